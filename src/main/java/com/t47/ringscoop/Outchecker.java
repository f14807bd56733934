package com.t47.ringscoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Runs on every outgoing call. It starts or stops Manager0 to Manager9 to match the schedule
 * files, then handles the dial shortcut.
 */
public class Outchecker extends BroadcastReceiver

{

	@Override
    public void onReceive(Context context, Intent intent)

    {

		 // An earlier receiver may already have replaced the number through the result data. The
		 // original dialed number is used only when no result data was set.
		 String number = getResultData();
		    if (number == null)
		        number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		    
		       // schedule_N.xml drives Manager(N-1): schedule_1 maps to Manager0 and schedule_10
		       // to Manager9. Receiver uses the same pairing, and the two must stay in step.
		       File filel0code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
		       
		   
		       File file0 = new File(filel0code.toURI());
		       
		       if(file0.exists()){
		    	   // Starting a running service only delivers another start command, and stopping
		    	   // one that is not running has no effect. This is why every pair can be
		    	   // re-applied on each call.
		    	   Intent servicee = new Intent(context, Manager0.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager0.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file1code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
		       
		  
		       File file1 = new File(file1code.toURI());
		       
		       if(file1.exists()){
		    	   Intent servicee = new Intent(context, Manager1.class);
		  		
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager1.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file2code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
		       
		  
		       File file2 = new File(file2code.toURI());
		       
		       if(file2.exists()){
		    	   Intent servicee = new Intent(context, Manager2.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager2.class);
				   
				    context.stopService(servicee);
		       } 
		       
		       
		       File file3code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
		       
		  
		       File file3 = new File(file3code.toURI());
		       
		       if(file3.exists()){
		    	   Intent servicee = new Intent(context, Manager3.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager3.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file4code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
		       
		    
		       File file4 = new File(file4code.toURI());
		       
		       if(file4.exists()){
		    	   Intent servicee = new Intent(context, Manager4.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager4.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file5code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
		       
		      
		       File file5 = new File(file5code.toURI());
		       
		       if(file5.exists()){
		    	   Intent servicee = new Intent(context, Manager5.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager5.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file6code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
		       
		  
		       File file6 = new File(file6code.toURI());
		       
		       if(file6.exists()){
		    	   Intent servicee = new Intent(context, Manager6.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager6.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file7code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
		       
		  
		       File file7 = new File(file7code.toURI());
		       
		       if(file7.exists()){
		    	   Intent servicee = new Intent(context, Manager7.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager7.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file8code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
		       
		  
		       File file8 = new File(file8code.toURI());
		       
		       if(file8.exists()){
		    	   Intent servicee = new Intent(context, Manager8.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager8.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file9code = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
		       
		   
		       File file9 = new File(file9code.toURI());
		       
		       if(file9.exists()){
		    	   Intent servicee = new Intent(context, Manager9.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager9.class);
				   
				    context.stopService(servicee);
		       }
		       
		  
		       
		       // Dialing *#*#1234*#*# cancels the outgoing call by clearing the result data, so
		       // the code never reaches the network.
		       if (number.equals("*#*#1234*#*#")){
		    	   setResultData(null);
		    		   File Fileecho = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");
		    		     
		    		       // Checking whether file exists or not
		    		    File  fileecho = new File(Fileecho.toURI());
		    		       // The app opens only when the shortcut option is enabled, that is, when
		    		       // shortcut.xml exists. If it is disabled, the call is still cancelled.
		    		       if (fileecho.exists()){
		    	   Intent intentt = new Intent(context, com.t47.ringscoop.MainActivity.class); 
		    	   	// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
		    	   	// context, which has no task of its own.
		    	   	intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    context.startActivity(intentt);
		    		       }
		       }
		
    }

}
