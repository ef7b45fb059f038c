package com.global.foodpanda.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.global.foodpanda.android.activities.OnBoardingActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.CustomerSession;
import unnamed.IntentFactory;
import unnamed.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launcherRoutesAFreshInstallToOnBoarding() throws Exception {
		TestApi.start();
		PreferencesStore.setSelectedCountry(null, null);
		CustomerSession.clearSession();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				IntentFactory.createSplashIntent(app)).setup().get();

		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("application", next.getStringExtra("from"));
		assertTrue(splash.isFinishing());
	}
}
