/*
 * Lists saved contacts and offers view, edit and delete. onResume probes contact_1.xml to
 * contact_98.xml and turns each existing file's name and number into a row whose title begins with
 * the contact number. A tap parses that number back to show the stored name, number and voice in a
 * dialog. A long press opens an Edit/Delete chooser that either starts Editcontact with the number
 * as the code extra or goes through Dodelete's confirmation. The add button starts Addcontact, and
 * Back must be pressed twice within two seconds to exit.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Tab3 extends Activity implements View.OnClickListener{
ListView contactList;
SharedPreferences contactPrefs;
private List<RowItem> myList;
ImageButton addButton;
ImageButton firstButton;
ImageButton secondButton;
RelativeLayout filterLayout;
RelativeLayout findLayout;
FilterAnimation filterAnimation;
ArrayAdapter<String> adapterop;
int selectedPosition;
String cNumber;
String text;
String name;
String filenm;
String filenm1;
String hasPhone;
String dezValue;
String dezValue1;
private static final int READ_BLOCK_SIZE = 100;
String val;
int index;
/**
 * Set by the first Back press and cleared two seconds later by the posted task; a press while it
 * is true really exits.
 */
private boolean doubleBackToExitPressedOnce = false;
@Override   
protected void onCreate(Bundle savedInstanceState) {   	
	super.onCreate(savedInstanceState);  	
	setContentView(R.layout.activity_tab3);  
	addButton = (ImageButton)findViewById(R.id.button1);
	addButton.setOnClickListener(this);
	
	// Order matters: the long-press chooser handles position 0 as Edit and position 1 as Delete.
	String str[] = new String[] {"Edit", "Delete"};
	
	// getView forces black text on each item because the chooser ListView that uses this adapter
	// is given a white background.
	adapterop = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, str){
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view =super.getView(position, convertView, parent);

                TextView textView=(TextView) view.findViewById(android.R.id.text1);

                textView.setTextColor(Color.BLACK);
               
                return view;
        }};
	contactList = (ListView) findViewById(R.id.listView1);
}   

@Override
public void onClick(View arg0) {
	// Each click starts a new Addcontact screen. Coming back from it runs onResume, which rebuilds
	// the list from the files.
	Intent i = new Intent(this,Addcontact.class);  
		
		startActivity(i);
	}
	

@Override
public void onResume(){
	super.onResume();

	myList = new ArrayList<RowItem>();  
	// i runs from 1 to 98, so an index has at most two digits, which is all the leading-number
	// parsing in the click handlers reads.
	for(int i=1 ; i< 99 ; i++){
    File check = new File("/data/data/com.t47.ringscoop/shared_prefs/contact_" + i + ".xml");
    if (check.exists()) {
   	 	contactPrefs = getSharedPreferences("contact_"+i, Context.MODE_PRIVATE);
   	 	String name = contactPrefs.getString("name", "");
   	 	String number = contactPrefs.getString("number", "");
   	 	String voice = contactPrefs.getString("voice", "");
   		// The title uses the same number-then-two-spaces form as Tab2, and the third field is
   		// always the fixed text Home.
   		RowItem rowItem = new RowItem(i +"  " + name, number, "Home"); 
        myList.add(rowItem);
    }
	}
	
	// The adapter and both listeners are recreated on each resume, so a direct onResume call after
	// a delete refreshes the rows immediately.
	Customadap adapter = new Customadap(this,
            R.layout.listadap1, myList);
    
    contactList.setAdapter(adapter);
    contactList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 	   @Override
 	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
 		  // Trace: for 12  Ann both leading characters are digits, giving 12; for 7  Ann the space
 		  // trims to an empty string, giving 7.
 		  String value = contactList.getItemAtPosition(arg2).toString();
 		  // the row title starts with the contact number (one or two digits)
 		  String fileNumber = String.valueOf(value.charAt(0)) + String.valueOf(value.charAt(1)).trim();
 		  int selectedPosition1 = arg2 +1;
 		  SharedPreferences selectedPrefs = getSharedPreferences("contact_"+fileNumber, Context.MODE_PRIVATE);
 		  String name = selectedPrefs.getString("name", "");
 		  String number = selectedPrefs.getString("number", "");
 		  String voice = selectedPrefs.getString("voice", "");
        	   
           final AlertDialog popup = new AlertDialog.Builder(Tab3.this).create();
           
           popup.setTitle("Contact details");
            // Any key missing from the file shows as a blank field because each read defaults to
            // an empty string.
            popup.setMessage(" Name : " + name + "\n" + " Number : "
                    + number + "\n" + " Voice : " + voice);
          
           popup.setButton("Ok", new DialogInterface.OnClickListener() {
           	   public void onClick(DialogInterface dialog, int which) {
              		   dialog.dismiss();

              		   return;
              		   } });
           popup.show();
  		                    
         
 	   }	
 });
    
    contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

 	   @Override
 	   public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,long arg3) {
 		  
 		  String value = contactList.getItemAtPosition(arg2).toString();
 		  // Declared final so the chooser's item handler, which runs after this method returns,
 		  // can use it.
 		  final String fileNumber = String.valueOf(value.charAt(0)) + String.valueOf(value.charAt(1)).trim();
 		 ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
           selectedPosition = arg2 + 1;
           final AlertDialog alrtDialog = new AlertDialog.Builder(Tab3.this).create();
           
		   //Dialog view
		   alrtDialog.setTitle("Options");
		   // A new ListView is built for each long press, but every one shares the single
		   // adapterop adapter created in onCreate.
		   ListView modeList = new ListView(Tab3.this);   
		   modeList.setAdapter(adapterop);
		   modeList.setBackgroundColor(Color.WHITE);
		   modeList.setCacheColorHint(Color.WHITE);

		   alrtDialog.setView(modeList);
		   modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    @Override
			    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    	 // Edit passes the parsed number as the code extra, so Editcontact receives
			    	 // the same string used in the file name, such as 7 for contact_7.xml.
			    	 if (arg2 == 0) {
			         	Intent i = new Intent(Tab3.this, Editcontact.class);
			         i.putExtra("code", fileNumber);						         
			         startActivity(i);
			         }
			         
				         if (arg2 == 1) {
                        	 Dodelete(fileNumber);
					     }
			         // The chooser is dismissed after either option, so for Delete, Dodelete's
			         // confirmation is left showing on its own.
			         alrtDialog.dismiss();
				    }
			    
			});
		   alrtDialog.show();
 		   // true consumes the long press, so the details dialog does not open as well
 		   return true;
 	   }	
 });
}


@Override
public void onBackPressed() {
    if (doubleBackToExitPressedOnce) {
        super.onBackPressed();
        return;
    }

    this.doubleBackToExitPressedOnce = true;
    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;                       
        }
    }, 2000);
}

/**
 * Asks for confirmation and, only on Yes, removes contact_<fileNumber>.xml and rebuilds the list.
 * fileNumber must be the number exactly as it appears in the file name.
 */
public void Dodelete(final String fileNumber){
            // Built fresh on each call, so a pending fileNumber is captured per dialog and two
            // deletes never share state.
            final AlertDialog popup = new AlertDialog.Builder(Tab3.this).create();
            
            popup.setTitle("Delele");
            popup.setMessage("Do you want to delete this contact?");

            popup.setButton("Yes",new DialogInterface.OnClickListener() {                                    	   
                public void onClick(DialogInterface dialog, int which) {
                  	   // Only the file and the list change here; no broadcast is sent, unlike
                  	   // schedule deletion in Tab2.
                  	   final File newFile = new File("/data/data/com.t47.ringscoop/shared_prefs/contact_"+fileNumber+".xml");
                  	   newFile.delete();
                  	   // onResume is called directly to re-read the files and rebuild the adapter,
                  	   // so the deleted contact disappears without leaving the activity.
                  	   onResume();
                 }
              });    
              // No cancels the dialog and leaves the file and the list untouched.
              popup.setButton2("No", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                  }
              });   
              popup.show();
  }
}
