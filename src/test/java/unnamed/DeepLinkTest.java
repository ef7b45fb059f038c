/*
 * Follows links of the app's foodorder scheme through DeepLinkActivity and checks which screen
 * each one starts, reading the intents Robolectric records rather than launching them. Each link
 * gets a fresh activity, and its started intent is inspected; for the order link that intent is
 * then fed to HomeActivity to see the next hop. The second test also checks, then clears, the
 * application-wide deep-link flag and launch parameters its links set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.activities.DeepLinkActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.OrderStatusActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Links of the app's scheme open the screen they name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends HomeFixture {

	private static ActivityController<DeepLinkActivity> follow(String link) {
		return Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("foodorder://" + link))).setup();
	}

	@Test
	public void orderStatusLinkOpensTheOrderThroughHome() {
		DeepLinkActivity link = follow("sg/s/k?oc=ORDER1").get();
		Intent homeIntent = shadowOf(link).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
		assertTrue(link.isFinishing());

		// Home is built from the very intent the link started, so whatever extras the link put on
		// it reach home, which then starts the order screen itself.
		home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
		Intent order = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(OrderStatusActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("ORDER1", order.getStringExtra("oc"));
	}

	@Test
	public void linksOfRestaurantVoucherAndAnotherCountry() {
		Intent restaurant = shadowOf(follow("sg/s/c?v=1&a=101").get()).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
		assertEquals(1, ((Vendor) restaurant.getParcelableExtra("v")).getId());
		assertEquals("Central", ((Area) restaurant.getParcelableExtra("a")).getName());
		assertTrue(FoodpandaApplication.isDeepLinkActive());

		Intent voucher = shadowOf(follow("sg/s/s?voucher=WELCOME10&description=Ten").get()).getNextStartedActivity();
		assertTrue(voucher.getStringExtra("voucher").contains("WELCOME10"));

		// A link of a country other than the selected one waits for the launcher.
		Intent launcher = shadowOf(follow("my/s/t").get()).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		assertEquals("t", FoodpandaApplication.getLaunchParams().get("s"));
		assertEquals("my", FoodpandaApplication.getLaunchParams().get("country"));
		// Clears the launch parameters and deep-link flag that the links above set on the
		// application.
		FoodpandaApplication.clearLaunchState();
		FoodpandaApplication.setDeepLinkActive(false);
	}
}
