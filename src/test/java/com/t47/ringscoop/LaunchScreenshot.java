/*
 * Launches whatever activity the manifest's launch intent names, with the data folder linked as on
 * a device. It draws that activity's window into a bitmap, saves it as a PNG and prints the file's
 * path.
 */
package com.t47.ringscoop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on the Robolectric host: launches the manifest's MAIN/LAUNCHER activity and
 * writes a picture of its screen to target/launcher.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreenshot {

	@Test
	public void start() throws Exception {
		Context app = Device.linkDataDir();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolved by name so the picture follows the manifest rather than a fixed class.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window so the decor view has a laid-out width and height to size
		// the bitmap.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/launcher.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + png);
	}
}
