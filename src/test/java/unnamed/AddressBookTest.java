/*
 * Drives the address book activity through adding, editing, pinning and deleting addresses. Before
 * each test the session gets the fixture's country data with its selected area cleared, and a
 * customer is logged in; after each test the activity is torn down if it is still alive. Helpers
 * find fragments through nested fragment managers, skipping any being removed, and wait on the
 * main looper with a 10-second limit. pinAt places a pin by turning a map coordinate into a screen
 * point on the laid-out pin dialog map and tapping there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.AddressBookActivity;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.maps.MapRendererView;

/**
 * Jane's address book from IntentFactory.createAddressBookIntent, against the stand-in API
 * server, her location chosen as Singapore › Central › Orchard.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends HomeFixture {

	private ActivityController<AddressBookActivity> book;

	@Before
	public void logInWithALocation() throws Exception {
		CountryLocalData local = inOrchard();
		// Clears the area chosen by inOrchard while keeping the rest of the local data.
		local.setSelectedArea(null);
		CustomerSession.setCountryData(local);
		logInJane();
	}

	@After
	public void closeBook() {
		// book is null when a test never opened it, and it may already be destroyed when the book
		// closed itself.
		if (book != null && !book.get().isDestroyed()) {
			book.pause().stop().destroy();
		}
	}

	@Test
	public void addsAnAddressWithAPinThenEditsAndDeletesIt() throws Exception {
		openBook();
		AddAddressFragment add = shown(AddAddressFragment.class);
		add.getView().findViewById(R.id.addressButton).performClick();
		AddressSearchFragment search = shown(AddressSearchFragment.class);
		search.setSearchText("Orchard");
		final ListView results = (ListView) search.getView().findViewById(android.R.id.list);
		await(() -> results.getAdapter().getCount() > 0);
		results.performItemClick(null, 0, 0);
		// After the pick, the test waits until no CountryDataPickerDialog remains before filling
		// in the form.
		await(() -> find(CountryDataPickerDialog.class) == null);
		AccountTest.field(add.getView(), "address_line2").setText("#05-01");
		// A touch on the small map opens the pin dialog.
		await(() -> child(add.getView(), VendorMapFragment.TouchInterceptLayout.class) != null);
		long t = SystemClock.uptimeMillis();
		// A single down event at (1, 1) is all that is sent; pinAt then waits for the dialog to
		// appear.
		child(add.getView(), VendorMapFragment.TouchInterceptLayout.class).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pinAt(new LatLng(1.3050, 103.8320));
		add.getView().findViewById(R.id.buttonSaveAddress).performClick();

		Address saved = row(0);
		assertEquals(1011, saved.getAreaId());
		assertEquals(1.3050, saved.getCustomerLatitude(), 1e-4);
		assertEquals("#05-01", saved.getFormValues().get("address_line2"));

		edit(0);
		AddAddressFragment edit = shown(AddAddressFragment.class);
		AccountTest.field(edit.getView(), "address_line2").setText("#06-02");
		edit.getView().findViewById(R.id.buttonSaveAddress).performClick();
		await(() -> "#06-02".equals(row(0).getFormValues().get("address_line2")));
		// The same id after the edit shows the address was updated in place rather than recreated.
		assertEquals(saved.getId(), row(0).getId());

		edit(0);
		shown(AddAddressFragment.class).getView().findViewById(R.id.buttonDeleteAddress).performClick();
		// With its last address gone the address book closes.
		await(() -> book.get().isFinishing());
	}

	@Test
	public void aPinlessAddressAsksForAPinInsideTheAreaBeforeItOpens() throws Exception {
		// The address is created with an area but no coordinates, so opening it for editing must
		// first ask for a pin.
		JSONObject orchardRoad = new JSONObject().put("address_line1", "1 Orchard Road").put("area_id", 1011);
		AccountTest.Answer<Address> pinless = new AccountTest.Answer<>();
		new CreateAddressRequest(orchardRoad, null, pinless).send();
		pinless.await();
		openBook();
		AddressBookListFragment list = shown(AddressBookListFragment.class);
		edit(0);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// A point outside the area is refused with the pin error toast, and the dialog stays open
		// for the next try.
		pinAt(new LatLng(1.40, 103.80));
		assertEquals(list.getString(R.string.NEXTGEN_PLEASE_PIN_ERROR), ShadowToast.getTextOfLatestToast());
		pinAt(new LatLng(1.3060, 103.8330));
		await(() -> row(0).hasCustomerCoordinates());
		assertEquals(103.8330, row(0).getCustomerLongitude(), 1e-4);
	}

	private void openBook() {
		book = Robolectric.buildActivity(AddressBookActivity.class, IntentFactory.createAddressBookIntent(RuntimeEnvironment.getApplication())).setup();
	}

	/** Taps the point on the pin dialog's map, then saves it (a tap outside the area moves no pin). */
	private void pinAt(LatLng point) throws Exception {
		PinLocationDialog pin = shown(PinLocationDialog.class);
		await(() -> child(pin.getView(), MapRendererView.class) != null);
		MapRendererView map = child(pin.getView(), MapRendererView.class);
		// The view is measured and laid out at 1080 by 1920, so the map has a size and
		// toScreenLocation returns real pixels.
		pin.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		pin.getView().layout(0, 0, 1080, 1920);
		// Waits for any camera animation to end; otherwise the screen point would belong to a
		// moving map.
		await(() -> !map.isAnimating());
		Point p = map.toScreenLocation(point);
		long t = SystemClock.uptimeMillis();
		// A down and then an up at the same point and time make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
		pin.getView().findViewById(R.id.save_pin).performClick();
	}

	private RecyclerView rows() throws Exception {
		RecyclerView rows = (RecyclerView) shown(AddressBookListFragment.class).getView().findViewById(R.id.listAddress);
		await(() -> rows.getAdapter().getItemCount() > 0);
		return rows;
	}

	private Address row(int position) throws Exception {
		return ((AddressListAdapter) rows().getAdapter()).getAddress(position);
	}

	private void edit(int position) throws Exception {
		RecyclerView rows = rows();
		// Measuring with unspecified specs and then laying out at a fixed size makes the
		// RecyclerView create its view holders, so findViewHolderForAdapterPosition returns one.
		rows.measure(0, 0);
		rows.layout(0, 0, 1080, 1920);
		rows.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	private <T extends Fragment> T find(Class<T> type) {
		return find(book.get().getSupportFragmentManager(), type);
	}

	private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			// Fragments on their way out are skipped, so a closing screen is never returned in
			// place of the next one; fragments that don't match are searched through their
			// children.
			T found = type.isInstance(fragment) && !fragment.isRemoving() ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private <T extends Fragment> T shown(Class<T> type) throws Exception {
		// A fragment counts as shown only once it has a view, so callers can use getView right
		// away.
		await(() -> find(type) != null && find(type).getView() != null);
		return find(type);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// The limit is ten seconds of wall-clock time, with the looper clock moved 100 ms on each
		// pass.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
