package com.t47.ringscoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the Robolectric host look like a device to the app: its data folder is reached at
 * /data/data/com.t47.ringscoop, where the app looks for its preference files, and it lists the
 * services that the app asks ActivityManager about.
 */
public final class Device {
	static final String PREFS = "/data/data/com.t47.ringscoop/shared_prefs/";

	private Device() {
	}

	public static Context linkDataDir() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Path link = Paths.get("/data/data/com.t47.ringscoop");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, app.getDataDir().toPath());
		return app;
	}

	static boolean exists(String prefs) {
		return new File(PREFS + prefs + ".xml").exists();
	}

	/** Lists the services as running, the way the app asks ActivityManager. */
	static void running(Class<?>... services) {
		Context app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> service : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service);
			infos.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	static void put(String prefs, String... keysAndValues) {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor edit = app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keysAndValues.length; i += 2)
			edit.putString(keysAndValues[i], keysAndValues[i + 1]);
		edit.commit();
	}
}
