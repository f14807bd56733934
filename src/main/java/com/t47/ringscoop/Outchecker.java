/*
 * Handles a broadcast that carries a dialed phone number, and does two jobs. First it syncs ten
 * schedule services with their files: when schedule_N.xml exists it starts Manager(N-1), and when
 * it is absent it stops that service, for N from 1 to 10. Then, if the dialed number equals a
 * fixed code, the call is dropped. MainActivity is launched only if shortcut.xml also exists.
 */
package com.t47.ringscoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class Outchecker extends BroadcastReceiver

{

	@Override
    public void onReceive(Context context, Intent intent)

    {

		 // The ordered-broadcast result holds the number as possibly rewritten by earlier
		 // receivers; the intent extra is the fallback when no result has been set.
		 String number = getResultData();
		    if (number == null)
		        number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		    
		       // Files are numbered from 1 but services from 0, so schedule_1.xml maps to Manager0
		       // and schedule_10.xml to Manager9. For example, deleting schedule_3.xml makes the
		       // next broadcast stop Manager2.
		       File file0 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
		       
		       if(file0.exists()){
		    	   Intent servicee = new Intent(context, Manager0.class);
		  		 
				    // Starting a service that is already running only delivers another start
				    // command, so repeating this on every broadcast does not create a second
				    // instance.
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager0.class);
				   
				    // Stopping a service that is not running has no effect, so the absent-file
				    // branch can run every time without checking the service's state.
				    context.stopService(servicee);
		       }
		       
		       File file1 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
		       
		       if(file1.exists()){
		    	   Intent servicee = new Intent(context, Manager1.class);
		  		
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager1.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file2 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
		       
		       if(file2.exists()){
		    	   Intent servicee = new Intent(context, Manager2.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager2.class);
				   
				    context.stopService(servicee);
		       } 
		       
		       
		       File file3 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
		       
		       if(file3.exists()){
		    	   Intent servicee = new Intent(context, Manager3.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager3.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file4 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
		       
		       if(file4.exists()){
		    	   Intent servicee = new Intent(context, Manager4.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager4.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file5 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
		       
		       if(file5.exists()){
		    	   Intent servicee = new Intent(context, Manager5.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager5.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file6 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
		       
		       if(file6.exists()){
		    	   Intent servicee = new Intent(context, Manager6.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager6.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file7 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
		       
		       if(file7.exists()){
		    	   Intent servicee = new Intent(context, Manager7.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager7.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file8 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
		       
		       if(file8.exists()){
		    	   Intent servicee = new Intent(context, Manager8.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager8.class);
				   
				    context.stopService(servicee);
		       }
		       
		       File file9 = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
		       
		       if(file9.exists()){
		    	   Intent servicee = new Intent(context, Manager9.class);
		  		 
				    context.startService(servicee);
		       }else{
		    	   Intent servicee = new Intent(context, Manager9.class);
				   
				    context.stopService(servicee);
		       }
		       
		  
		       
		       // Compares the whole dialed string exactly, so the code with any extra digits goes
		       // through as a normal call.
		       if (number.equals("*#*#1234*#*#")){
		    	   // Clearing the result data of the outgoing-call broadcast stops this number
		    	   // from being dialed, so the code never becomes a real call, even when the
		    	   // shortcut is off.
		    	   setResultData(null);
		    		   File shortcutFile = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");
		    		       if (shortcutFile.exists()){
		    	   Intent intentt = new Intent(context, com.t47.ringscoop.MainActivity.class); 
		    	   	// The new-task flag is needed because a receiver's context is not an Activity
		    	   	// and cannot start one without it.
		    	   	intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	    context.startActivity(intentt);
		    		       }
		       }
		
    }

}
