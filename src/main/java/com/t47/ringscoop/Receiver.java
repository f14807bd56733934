/*
 * Syncs each of the app's background services with the schedule preference files whenever its
 * broadcast arrives. NotificationService is started when any of schedule_1.xml to schedule_10.xml
 * exists, and stopped when none does. Next, each schedule file starts or stops its own Manager
 * service, numbered one lower than the file. Finally, Autoanswer is always started. Outchecker
 * uses the same file-to-manager mapping, so renaming a file or a manager here means changing both.
 */
package com.t47.ringscoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class Receiver extends BroadcastReceiver

{

    @Override
    public void onReceive(Context context, Intent intent)

    {
        
    	   File file1 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
	       
	       File file2 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
	       
	       File file3 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
	       
	       File file4 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
	       
	       File file5 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
	       
	       File file6 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
	       
	       File file7 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
	       
	       File file8 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
	       
	       File file9 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
	       
	       File file10 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
	       
	       // Any single file is enough; for example, if only schedule_7.xml exists, the service
	       // still starts. Whether a notification then appears also depends on ongoing.xml, which
	       // NotificationService checks itself.
	       if(file1.exists() || file2.exists() || file3.exists() || file4.exists() || file5.exists() || file6.exists() || file7.exists() || file8.exists() || file9.exists() || file10.exists()){
	       Intent service = new Intent(context, NotificationService.class);
	       context.startService(service );
	       }else{
	    	     Intent servicee = new Intent(context, NotificationService.class);
	    	    // With no schedules left, stopping the service lets its onDestroy cancel the
	    	    // ongoing notification.
	    	    context.stopService(servicee);
	       }
         // These are the same paths as file1 to file10 above, checked again one by one to drive
         // the individual managers.
         File file0 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
        
        // schedule_1.xml governs Manager0, and each following file governs the next manager, up to
        // schedule_10.xml and Manager9.
        if(file0.exists()){
        	Intent servicee = new Intent(context, Manager0.class);
   		 
		    // Starting a service that is already running delivers one more start command to it
		    // instead of creating a second instance.
		    context.startService(servicee);
        }else{
        	Intent servicee = new Intent(context, Manager0.class);
   		   
		    // Stopping a service that isn't running does nothing, so this branch needs no check of
		    // the service's state.
		    context.stopService(servicee);
        }
         
         File file11 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
	        
	        // Each block checks its file's existence at the time of the broadcast, so a file
	        // removed since the last broadcast stops its manager on this one.
	        if(file11.exists()){
	        	Intent servicee = new Intent(context, Manager1.class);
	   		 
			    context.startService(servicee);
	        }else{
	        	Intent servicee = new Intent(context, Manager1.class);
	   		   
			    context.stopService(servicee);
	        }
	        
	         File file12 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
		        
		        if(file12.exists()){
		        	Intent servicee = new Intent(context, Manager2.class);
		   		 
				    context.startService(servicee);
		        }else{
		        	Intent servicee = new Intent(context, Manager2.class);
		   		   
				    context.stopService(servicee);
		        }
		        
		         File file13 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
			        
			        if(file13.exists()){
			        	Intent servicee = new Intent(context, Manager3.class);
			   		 
					    context.startService(servicee);
			        }else{
			        	Intent servicee = new Intent(context, Manager3.class);
			   		   
					    context.stopService(servicee);
			        }
			        
			         File file14 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
				        
				        if(file14.exists()){
				        	Intent servicee = new Intent(context, Manager4.class);
				   		 
						    context.startService(servicee);
				        }else{
				        	Intent servicee = new Intent(context, Manager4.class);
				   		   
						    context.stopService(servicee);
				        }
				        
				         File file15 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
					        
					        if(file15.exists()){
					        	Intent servicee = new Intent(context, Manager5.class);
					   		 
							    context.startService(servicee);
					        }else{
					        	Intent servicee = new Intent(context, Manager5.class);
					   		   
							    context.stopService(servicee);
					        }
					        
					         File file16 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
						        
						        if(file16.exists()){
						        	Intent servicee = new Intent(context, Manager6.class);
						   		 
								    context.startService(servicee);
						        }else{
						        	Intent servicee = new Intent(context, Manager6.class);
						   		   
								    context.stopService(servicee);
						        }
						        
						         File file17 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
							        
							        if(file17.exists()){
							        	Intent servicee = new Intent(context, Manager7.class);
							   		 
									    context.startService(servicee);
							        }else{
							        	Intent servicee = new Intent(context, Manager7.class);
							   		   
									    context.stopService(servicee);
							        }
							        
							         File file18 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
								        
								        if(file18.exists()){
								        	Intent servicee = new Intent(context, Manager8.class);
								   		 
										    context.startService(servicee);
								        }else{
								        	Intent servicee = new Intent(context, Manager8.class);
								   		   
										    context.stopService(servicee);
								        }
								        
								         File file19 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
									        
									        // Files beyond schedule_10.xml are never checked, so
									        // at most ten managers are driven from here.
									        if(file19.exists()){
									        	Intent servicee = new Intent(context, Manager9.class);
									   		 
											    context.startService(servicee);
									        }else{
									        	Intent servicee = new Intent(context, Manager9.class);
									   		   
											    context.stopService(servicee);
									        }
        
        
        
	        // Autoanswer is started on every broadcast, whichever schedule files exist; nothing in
	        // this receiver stops it.
	        Intent autoanswer = new Intent(context, Autoanswer.class);
	  		context.startService(autoanswer);
        
        }
  
}
