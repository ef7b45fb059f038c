package com.global.foodpanda.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.api.ApiServer;

/**
 * The app's start under Robolectric (the README's start command, not part of the test run): the
 * stand-in API server on a free loopback port, the launcher, and the screen it routes to. Prints
 * each activity and the texts it shows, and saves the last screen as a PNG ("start.png" in the
 * working directory, or the path in -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 takes a free port; the real address is known only through getBaseUrl after start.
		ApiServer server = ApiServer.start(0);
		// Stored before the splash screen is built, so its first requests go to this server.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(FoodpandaApplication.API_URL_KEY, server.getBaseUrl()).commit();
		Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		settle();
		show(activity);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		// Follows the launch chain while each screen finishes and starts another; a screen that
		// stays open ends the loop.
		while (next != null && next.getComponent() != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
			settle();
			show(activity);
			next = activity.isFinishing() ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
		}
		View root = activity.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so the decor view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String path = System.getProperty("start.png", "start.png");
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + path);
		server.stop();
	}

	/** Lets the loads the screen started answer: two seconds of main-looper time. */
	private static void settle() throws InterruptedException {
		// 40 rounds of idling and 50 ms sleeps, 40 × 50 = 2000 ms, let answers from other threads
		// post back.
		for (int i = 0; i < 40; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden views and everything below them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
