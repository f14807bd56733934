package com.t47.ringscoop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Receiver on every broadcast; it holds no behaviour of its own.
 */
public class Autoanswer extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
