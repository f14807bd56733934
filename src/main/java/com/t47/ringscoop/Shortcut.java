/*
 * Lets the user enable or disable the dial-code shortcut with a checkbox, its label or the
 * surrounding row. The setting is whether shortcut.xml exists. Enabling writes into the "shortcut"
 * preferences, which creates the file, and disabling deletes it. Outchecker checks only that
 * file's existence when the code is dialed, so no service is started or stopped here.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.content.Context;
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

public class Shortcut extends Activity implements OnClickListener{

	Button button;
	CheckBox checkBox;
	TextView textView;
	TextView textView2;
	int counter=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);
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
				// The row follows whether the file exists: if it is absent the row enables the
				// shortcut, and if it is present the row disables it.
				File shortcutFile = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");
				  
			       // Checking whether file exists or not
			       if (!shortcutFile.exists()){
			    	   checkBox.setChecked(true);
						// If the box was unchecked, setChecked(true) already ran doChange through
						// the change listener; this second call stores the same value again.
						doChange();
			       }else{	       
			    	   // Unchecking here also fires the listener, which deletes the file first;
			    	   // the exists check below then skips a second delete.
			    	   checkBox.setChecked(false);
						
			    
			    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");  
			    	   		if(fileToBeModified.exists())
			    	   			 fileToBeModified.delete();

			    	   		}
			       }
        	
			        
        });
        
       // The box is set before the listener is attached, so restoring it when the screen opens
       // doesn't rewrite the preferences.
       File shortcutFile = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");
		  
       // Checking whether file exists or not
       if(shortcutFile.exists()){
     	 
    	   checkBox.setChecked(true);
       }
        
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Tapping the box itself enables or disables the shortcut from its new checked
				// state.
				if (checkBox.isChecked()){
					doChange();
			          
			       }else{
			    	   		
			    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");  
			    	   		if(fileToBeModified.exists())
			    	   			 fileToBeModified.delete();
			    	   	
			       }
			
			}
			
        	
        });
        
	}
	
	
	
	@Override
	public void onClick(View arg0) {
		 if (arg0==button)
	        {
	      finish();
	        }
		 
		 // The label works the same way as the row.
		 if (arg0==textView)
	        {
			 File shortcutFile = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");
			  
		       // Checking whether file exists or not
		       if (!shortcutFile.exists()){
		    	   checkBox.setChecked(true);
					doChange();
		       }else{	       
		    	   checkBox.setChecked(false);
					
		    
		    	   		File fileToBeModified = new File("/data/data/com.t47.ringscoop/shared_prefs/shortcut.xml");  
		    	   		if(fileToBeModified.exists())
		    	   			 fileToBeModified.delete();

		    	   		}
		       }

		 }
	 
	 
	 
	 
	 /**
	  * Outchecker never reads the stored key or value; only the file that this commit creates
	  * matters.
	  */
	 public void doChange(){
		 
		 SharedPreferences myPrefs = getSharedPreferences("shortcut", 
         Context.MODE_PRIVATE);
SharedPreferences.Editor e = myPrefs.edit();
e.putString("val", "ok");
e.commit();

}
}
