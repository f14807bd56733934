/*
 * Lists the saved schedules and lets the user view or delete them. onResume rebuilds the list from
 * scratch by probing schedule_1.xml to schedule_10.xml and turning each existing file's
 * preferences into a RowItem whose title starts with the schedule number. Tapping a row parses the
 * leading number from the item's text, reopens the same preferences and shows a details dialog. A
 * long press confirms, deletes the file, broadcasts to Smsreceiver and refreshes the list. Back
 * must be pressed twice within two seconds to leave.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Tab2 extends Activity {
	
	ListView listView;
	private List<RowItem> myList;
	/**
	 * Set by the first Back press and cleared by a delayed task two seconds later. A second press
	 * while it is true finishes the activity.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	SharedPreferences schedulePrefs;
	SharedPreferences selectedPrefs;
	SharedPreferences unusedPrefs;
	int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab2);
		
		// The adapter and click listeners are attached in onResume rather than here, so they are
		// rebuilt whenever the activity resumes, including after a delete, which calls onResume
		// directly.
		listView = (ListView) findViewById(R.id.listView1);
		
	}	
    
	@Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the main thread's Looper here, so the reset runs on the same
        // thread as onBackPressed and needs no synchronization.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;                       
            }
        }, 2000);
    }
	@Override
	public void onResume(){
		super.onResume();
		
		// Building a new list each time lets deleted schedules drop out. Rows appear in ascending
		// schedule number with gaps skipped, so with files 1 and 3 present, schedule 3 sits in row
		// 2.
		myList = new ArrayList<RowItem>();  
		for(int i=1 ; i< 11 ; i++){
        File check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_" + i + ".xml");
        // Only indexes with a file on disk become rows, and any missing key reads as an empty
        // string.
        if (check.exists()) {
        	schedulePrefs = getSharedPreferences("schedule_"+i, Context.MODE_PRIVATE);
   		 	String name = schedulePrefs.getString("name", "");
   		 	String ftime = schedulePrefs.getString("ftime", "");
   		 	String utime = schedulePrefs.getString("utime", "");
   		 	String message = schedulePrefs.getString("message", "");
   		 	String voice = schedulePrefs.getString("voice", "");
   		 	String frequency = schedulePrefs.getString("frequency", "");
   		 	String day = schedulePrefs.getString("day", "");
   		 	String datatoshow;
   		 	// matches tests the whole string as a regex, so only the exact values all and week are
   		 	// recognised. Anything else, including an empty frequency, is shown as Once.
   		 	if(frequency.matches("all")){
   		 		datatoshow = "Everyday";
   		 	}else if(frequency.matches("week")){
   		 		datatoshow = "Weekly";
   		 	}
   		 	else{
   		 		datatoshow = "Once";
   		 	}
   		 	
   		 	// Two spaces separate the number from the name: schedule 3 named Work gets the title 3
   		 	// Work, which the tap handler relies on when it reads characters 0 and 1.
   		 	RowItem rowItem = new RowItem(i +"  " + name, ftime + " to " + utime, datatoshow); 
            myList.add(rowItem);
        }
		}
		
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
                R.layout.listadap, myList);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
     	   @Override
     	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
     		  // Trace: for 3  Work, character 1 is a space that trim turns into an empty string,
     		  // giving 3; for 10  Work it gives 10. The text needs at least two characters, or
     		  // charAt throws StringIndexOutOfBoundsException.
     		  String value = listView.getItemAtPosition(arg2).toString();
     		  // the row title starts with the schedule number (one or two digits)
     		  String fileNumber = String.valueOf(value.charAt(0)) + String.valueOf(value.charAt(1)).trim();
     		  // This is the 1-based row position, not the schedule number, and the dialog shows it
     		  // before the > sign. With files 1 and 3, tapping schedule 3 shows 2>.
     		  int selectedPosition1 = arg2 +1;
     		  // Opening the preferences by the parsed number, not the row position, makes the
     		  // dialog read the schedule that was actually tapped even when there are gaps.
     		  selectedPrefs = getSharedPreferences("schedule_"+fileNumber, Context.MODE_PRIVATE);
        		 String name = selectedPrefs.getString("name", "");
        		 String ftime = selectedPrefs.getString("ftime", "");
        		 String utime = selectedPrefs.getString("utime", "");
        		 String message = selectedPrefs.getString("message", "");
        		 String voice = selectedPrefs.getString("voice", "");
        		 // vo picks the layout: 1 shows only the voice message, 2 shows text and voice,
        		 // and any other value, including empty, shows only the text. A day equal to 0
        		 // leaves the Day line out.
        		 String vo = selectedPrefs.getString("vo", "");
        		 String day = selectedPrefs.getString("day", "");
          		   AlertDialog popup = new AlertDialog.Builder(Tab2.this).create();
          		   popup.setTitle("Details");
          		   if (vo.matches("1")){
          			if (day.matches("0")){
          			   popup.setMessage(selectedPosition1+">" + name+ " time starts from" +" " + ftime + " to " + utime +  "." + 
          					"\nVoice message is : " + voice);
          		   }else{
          	   		popup.setMessage(selectedPosition1+">" + name+ " time starts from" +" " +ftime + " to " + utime +  "." + 
          	   				"\nVoice message is : " +  voice + "\nDay : " + day);
          	   		}
          		   }else if (vo.matches("2")){
              			if (day.matches("0")){
              		popup.setMessage(selectedPosition1+">" + name+ " time starts from" +" " +ftime + " to " + utime +  "." + 
                 					"\nText message is : " + message + "\nVoice message is : " +voice);
              			}else{ 
              		  popup.setMessage(selectedPosition1+">" + name+ " time starts from"+" " + ftime + " to " + utime +  "." + 
                 					"\n" + "Text message is : " + message + "\nVoice message is : " + voice + "\nDay : " + day  );
              			}
          		   }else{
          			   if (day.matches("0")){
              		   popup.setMessage(selectedPosition1+">" + name + " time starts from" +" " +ftime + " to " + utime +  "." + 
                 					"\nText message is : " +  message);
          			   }else{
              		   popup.setMessage(selectedPosition1+">" + name+ " time starts from" +" " + ftime + " to " + utime +  "." + 
              				"\nText message is : " + message + "\nDay : " + day);
          			   }
          		   }
          		   
          		   // Ok only closes the dialog; no preference is read or written after this point.
          		   popup.setButton("Ok", new DialogInterface.OnClickListener() {
                  	   public void onClick(DialogInterface dialog, int which) {
                     		  dialog.dismiss();
                     		   return;
                     	   }
                  	   	});             

          		   popup.show();
     	   }   	
     });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

     	   @Override
     	   public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,long arg3) {
     		   ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
     		  String value = listView.getItemAtPosition(arg2).toString();
     		  // Declared final so the Yes handler, which runs after this method has returned, can
     		  // still build the file name from it.
     		  final String fileNumber = String.valueOf(value.charAt(0)) + String.valueOf(value.charAt(1)).trim();
     		  selectedPosition = arg2 + 1;
               final AlertDialog popup = new AlertDialog.Builder(Tab2.this).create();
 			  
               popup.setTitle("Delele");
               popup.setMessage("Do you want to delete this?");

               popup.setButton("Yes",new DialogInterface.OnClickListener() {                                    	   
                   public void onClick(DialogInterface dialog, int which) {
                     	   // Deleting the file is what removes the schedule; Smsreceiver then stops its
                     	   // manager. Calling onResume then rebuilds the list straight away.
                     	   final File newFile = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_"+fileNumber+".xml");
                     	   newFile.delete();
                     	   // The intent names Smsreceiver as its component, so it reaches that
                     	   // receiver directly without needing any intent filter, and the receiver
                     	   // re-checks all ten schedules.
                     	   sendBroadcast(new Intent(getBaseContext(), Smsreceiver.class));
                     	   onResume();
                    }
                 });    
                 // No closes the dialog and leaves the file and the list untouched.
                 popup.setButton2("No", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                         dialog.cancel();
                     }
                 });   
                 popup.show();
                 // Returning true consumes the long press, so no item click follows it.
                 return true;
     	   }	
     });
	}
}
