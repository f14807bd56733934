/*
 * Keeps ten background services in step with the schedule files in the app's shared_prefs
 * directory, and does so each time a broadcast arrives. For each index n from 1 to 10, it starts
 * Manager(n-1) if schedule_n.xml exists and stops it otherwise, so schedule_1 maps to Manager0 and
 * schedule_10 maps to Manager9. Tab2 sends this receiver an explicit broadcast after it deletes a
 * schedule file, and the receiver then re-checks all ten.
 */
package com.t47.ringscoop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class Smsreceiver extends BroadcastReceiver {

    public Smsreceiver() {
    }

    /**
     * The intent's action and extras are never read, so every broadcast delivered here runs the
     * same full pass. The pass is ten File.exists checks, each followed by a start or stop
     * request, and it runs on the main thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //first schedule
        File check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_1.xml");
        // Only existence is tested, so a schedule file with any content, even none, counts as
        // active. The path is fixed to this package's shared_prefs directory.
        if(check.exists()) {
            // Calling startService on a service that is already running does not create a second
            // instance. Android hands the intent to that instance's onStartCommand again, so
            // repeated broadcasts re-deliver rather than duplicate.
            Intent service1 = new Intent(context, Manager0.class);
            context.startService(service1);
        }else{
            // stopService on a service that is not running just returns false. That is why every
            // absent schedule can be stopped on each pass without tracking which services were
            // started.
            Intent service1 = new Intent(context, Manager0.class);
            context.stopService(service1);
        }

        //2nd schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_2.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager1.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager1.class);
            context.stopService(service1);
        }

        //3rd schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_3.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager2.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager2.class);
            context.stopService(service1);
        }

        //4th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_4.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager3.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager3.class);
            context.stopService(service1);
        }

        //5th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_5.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager4.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager4.class);
            context.stopService(service1);
        }

        //6th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_6.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager5.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager5.class);
            context.stopService(service1);
        }

        //7th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_7.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager6.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager6.class);
            context.stopService(service1);
        }

        //8th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_8.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager7.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager7.class);
            context.stopService(service1);
        }

        //9th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_9.xml");
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager8.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager8.class);
            context.stopService(service1);
        }

        //10th schedule
        check = new File("/data/data/com.t47.ringscoop/shared_prefs/schedule_10.xml");
        // Indexes run from 1 to 10, the same range Tab2 lists. The two ranges must change together
        // if the number of schedules changes.
        if(check.exists()) {
            Intent service1 = new Intent(context, Manager9.class);
            context.startService(service1);
        }else{
            Intent service1 = new Intent(context, Manager9.class);
            context.stopService(service1);
        }

    }

}
