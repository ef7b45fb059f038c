/*
 * Checks home's navigation drawer and its start actions under Robolectric. The drawer test clicks
 * each row after the header in order. For each expected target it checks either the intent that
 * was started or the fragment that shownPage finds in the content frame; the last row logs out and
 * the drawer shrinks. The start-action test rebuilds home with different extras and checks which
 * activity, if any, it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.AddressBookActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.activities.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer of home, every item to its screen, and home's start actions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest extends HomeFixture {

	/**
	 * The first fragment in the content frame that is not detached is the page on screen; detached
	 * pages stay in the manager after a switch, so they are skipped. Returns null if there is
	 * none.
	 */
	private static Fragment shownPage(HomeActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getId() == R.id.home_activity_content_frame && !fragment.isDetached()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void everyDrawerItemOpensItsScreen() throws Exception {
		logInJane();
		HomeActivity activity = openHome(null);
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.leftDrawer);
		// Header, then the enabled items in their order; live chat first asks to draw over apps.
		Object[] opens = {AddressPagerFragment.class, RestaurantListFragment.class, DealsFragment.class,
				AccountFragment.class, ReorderFragment.class, AddressBookActivity.class, SettingsFragment.class,
				LiveChatItem.class, InfoFragment.class, LogOutItem.class};
		// The one extra row is the header.
		assertEquals(opens.length + 1, drawer.getAdapter().getItemCount());
		// Row p maps to opens[p - 1] because row 0 is the header. The loop stops before the last
		// entry, log out, which is clicked on its own after the other checks.
		for (int position = 1; position < opens.length; position++) {
			bindRow(drawer.getAdapter(), drawer, position).performClick();
			// Idling the main looper runs the queued navigation before the result is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (opens[position - 1] == LiveChatItem.class) {
				assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
			} else if (opens[position - 1] == AddressBookActivity.class) {
				assertEquals(AddressBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			} else {
				assertEquals(opens[position - 1], shownPage(activity).getClass());
			}
		}
		// The loop ends on InfoFragment, whose inner frame must hold the help list.
		assertTrue(shownPage(activity).getChildFragmentManager().findFragmentById(R.id.innerFragment) instanceof HelpListFragment);

		bindRow(drawer.getAdapter(), drawer, opens.length).performClick();
		assertFalse(CustomerSession.isLoggedIn());
		// Logging out drops two rows: with 10 entries, the count goes from 11 to 9.
		assertEquals(opens.length - 1, drawer.getAdapter().getItemCount());
	}

	@Test
	public void homeRoutesItsStartAction() throws Exception {
		// Start action "r" must start UserLoginActivity with screen_tag "homescreen".
		HomeActivity activity = openHome("r");
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("homescreen", login.getStringExtra("screen_tag"));
		// Each home is torn down before the next is built; home is the controller left by
		// openHome.
		home.pause().stop().destroy();

		// A restaurant action opens the restaurant with search on only when it names the area.
		activity = openHome("i");
		// Action "i" without an area extra starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		home.pause().stop().destroy();
		// Adding the selected area under "a" makes home start RestaurantActivity with search on
		// and the action passed on as "s".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("s", "i")
				.putExtra("a", CustomerSession.getCountryDataOrDefault().getSelectedArea());
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		Intent restaurant = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
		assertTrue(restaurant.getBooleanExtra("search", false));
		assertEquals("i", restaurant.getStringExtra("s"));
	}
}
