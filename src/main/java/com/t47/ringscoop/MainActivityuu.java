/*
 * Shows the activity_main_activityuu layout when the activity is created and adds no behaviour of
 * its own.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.os.Bundle;

public class MainActivityuu extends Activity {

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main_activityuu); 
	        
	        
	    }
	

}
