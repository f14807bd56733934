/*
 * Lets the user turn the ongoing notification on or off with a checkbox, its label or the
 * surrounding row. The on/off state is whether ongoing.xml exists. Turning it on writes a value
 * into the "ongoing" preferences, which creates that file, and starts NotificationService. Turning
 * it off deletes the file and stops the service. The checkbox is set from the file once in
 * onCreate, before its change listener is attached.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class OngoingNoti extends Activity implements OnClickListener{

	Button button;
	CheckBox checkBox;
	TextView textView;
	TextView textView2;
	int counter=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ongoing_noti);
		button=(Button) findViewById(R.id.button1);
		 checkBox=(CheckBox) findViewById(R.id.checkBox1);
		button.setOnClickListener(this);
		
		textView=(TextView) findViewById(R.id.textView1);
		textView.setOnClickListener(this);
		textView2=(TextView) findViewById(R.id.textView2);
		
		textView.setTextColor(Color.BLACK);
        RelativeLayout backb=(RelativeLayout) findViewById(R.id.backbb);
        backb.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
        	
        });
        
	

		RelativeLayout rel1=(RelativeLayout) findViewById(R.id.rel1);
        
        rel1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The row toggles based on the file, not the checkbox: if the file is absent the
				// row turns the setting on, and if it is present the row turns it off.
				File ongoingFile = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");
				  
			       // Checking whether file exists or not
			       if (!ongoingFile.exists()){
			    	   checkBox.setChecked(true);
						// If the box was unchecked, setChecked(true) above already fired the
						// change listener, so doChange runs twice here. Both runs write the same
						// value, and the second start only delivers another start command to the
						// running service.
						doChange();
			       }else{	       
			    	   checkBox.setChecked(false);
						
			    
			    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");  
			    	   		if(fileToBeModified.exists())
			    	   			 fileToBeModified.delete();

			    	   		stopService(new Intent(getBaseContext(), NotificationService.class));
			    	   		}
			       }
        	
			        
        });
        
        File ongoingFile = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");
		  
       // Restoring the box before the listener is attached keeps this step from writing
       // preferences or starting the service each time the screen opens.
       if (ongoingFile.exists()){
    	   checkBox.setChecked(true);
			
       }
        
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Reads the box's new state rather than the file, so tapping the checkbox itself
				// triggers the same on/off actions as the row.
				if (checkBox.isChecked()){
					doChange();
			       }else{
			    	   		
			    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");  
			    	   		if(fileToBeModified.exists())
			    	   			 fileToBeModified.delete(); 
			    	   		
			    	   		
			    	   		stopService(new Intent(getBaseContext(), NotificationService.class));
			    	   	
			       }
			
			}
			
        	
        });
        
	}
	
	 public void doChange(){
		 
		 SharedPreferences myPrefs = getSharedPreferences("ongoing", 
         Context.MODE_PRIVATE);
SharedPreferences.Editor e = myPrefs.edit();
e.putString("val", "ok");
// commit writes synchronously, so ongoing.xml is on disk before NotificationService's start check
// looks for it.
e.commit();
startService(new Intent(getBaseContext(), NotificationService.class));

}
	
	
	@Override
	public void onClick(View arg0) {
		 if (arg0==button)
	        {
	      finish();
	        }
		 
		 // The label repeats the row's file-based toggle.
		 if (arg0==textView)
	        {
			 File ongoingFile = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");
			  
		       // Checking whether file exists or not
		       if (!ongoingFile.exists()){
		    	   checkBox.setChecked(true);
					doChange();
		       }else{	       
		    	   checkBox.setChecked(false);
					
		    
		    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/ongoing.xml");  
		    	   		if(fileToBeModified.exists())
		    	   			 fileToBeModified.delete();

		    	   		stopService(new Intent(getBaseContext(), NotificationService.class));
		    	   		}
		       }

		 }
	 
	
}
