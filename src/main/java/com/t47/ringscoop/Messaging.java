package com.t47.ringscoop;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Waits for a ring followed by a return to idle, then starts Test with the schedule code and the
 * caller's number.
 */
public class Messaging extends Service{

	String snum = "0";
	String callNumber = "";
	String code;
	String defaultValue = "default";
	Context context;
	Intent incomingIntent;
	SharedPreferences prefs; 
	SharedPreferences prefs1;
	String voiceFlag="0";
	String loop="0";
	
	PowerManager.WakeLock wakeLock;	
	PhoneStateListener listener;
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
    }

		public void onDestroy() {
		        super.onDestroy();
		        wakeLock.release();
		        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		}


        @Override
        public void onStart(Intent intent, int startId) {

        		 Log.d("start", "start");
        	 	    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	 	    if (wakeLock != null) wakeLock.release();
        	 	    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        	 	    wakeLock.acquire();
        	 	    
        	 	    // The code comes from the Manager that started this service and is passed on
        	 	    // to Test; "default" when the system restarts this sticky service without it.
        	 	    code = intent == null ? defaultValue : intent.getStringExtra("code");
        	 	   
        	            ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        	            // loop ends as "1" only when a Messaging entry is among the running
        	            // services; each non-matching entry before it sets "0".
        	            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        	                if (Messaging.class.getName().equals(service.service.getClassName())) {
        	                    loop= "1";
        	                    break;
        	                }
        	                loop="0";
        	            }
        	            
        	    		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        				// one listener for the service, however often it is started
        				if (listener == null)
        				telephony.listen(listener = new PhoneStateListener(){
                    		public void onCallStateChanged(int state, String incomingNumber){
                    			
                    			
                    			// the flag records that a ring happened, and the number is kept, since
                    			// idle comes without it
                    			if(state==TelephonyManager.CALL_STATE_RINGING){
                    				
                    				voiceFlag="1";
                    				callNumber=incomingNumber;
                    				
                    			}
                    			
                    			// Test starts only for an idle that follows a ring, and the flag is
                    			// reset so one ring starts it at most once.
                    			if(state==TelephonyManager.CALL_STATE_IDLE){
                    				
                    				if(voiceFlag.matches("1")){

                    					if(loop.matches("1")){
                			        	Intent r = new Intent(getBaseContext(), Test.class);
                			        	r.putExtra("code", code);
                			        	r.putExtra("number", callNumber);
                			        	startService(r);
                    					}
                    					
                    				}
                    				
                    				voiceFlag="0";
                    			}
                    			
                    			
                    		}
                    	
                    }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
