package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.AddressBookActivity;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.maps.MapRendererView;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends HomeFixture {

	private ActivityController<AddressBookActivity> book;

	@After
	public void closeBook() {
		if (book != null) {
			book.pause().stop().destroy();
		}
	}

	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() >= end) { System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); for (android.app.Activity a : new android.app.Activity[0]) {} }
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
				T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void dump(FragmentManager m, String p) { for (Fragment f : m.getFragments()) { System.out.println(p + f + " added=" + f.isAdded() + " view=" + (f.getView() != null)); dump(f.getChildFragmentManager(), p + "  "); } }

	<T extends Fragment> T shown(Class<T> type) throws Exception {
		try { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); } finally { dump(book.get().getSupportFragmentManager(), "DUMP "); }
		await(() -> find(book.get().getSupportFragmentManager(), type) != null && find(book.get().getSupportFragmentManager(), type).getView() != null);
		return find(book.get().getSupportFragmentManager(), type);
	}

	static <T extends View> T child(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = child(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	static FormElementEditText field(View view, String name) {
		if (view instanceof FormElementEditText && name.equals(((FormElementEditText) view).getFieldName())) {
			return (FormElementEditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			FormElementEditText found = field(((ViewGroup) view).getChildAt(i), name);
			if (found != null) return found;
		}
		return null;
	}

	private static void logIn() throws Exception {
		new LoginRequest(new ResponseListener<OAuthData>() {
			@Override
			public void onResponse(OAuthData token) {
				RequestQueue2.setOAuthData(token);
				new UserDataRequest(null, new ResponseListener<UserData>() {
					@Override
					public void onResponse(UserData data) {
						CustomerSession.setUserData(data);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null).send();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, null, "jane@example.com", "panda123").send();
		waitFor(CustomerSession::isLoggedIn);
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void addsAnAddressWithAPin() throws Exception {
		logIn();
		CountryLocalData local = CustomerSession.getCountryData();
		City singapore = new City();
		singapore.setId(1);
		singapore.setName("Singapore");
		local.setCity(singapore);
		local.setPrimaryArea(local.getSelectedArea());
		local.setDefaultArea(local.getSelectedArea().getSubAreas().get(0));
		local.setSelectedArea(null);
		CustomerSession.setCountryData(local);
		book = Robolectric.buildActivity(AddressBookActivity.class, IntentFactory.createAddressBookIntent(RuntimeEnvironment.getApplication())).setup();
		AddAddressFragment add = shown(AddAddressFragment.class);
		View view = add.getView();
		view.findViewById(R.id.addressButton).performClick();
		AddressSearchFragment search = shown(AddressSearchFragment.class);
		search.setSearchText("Orchard");
		final ListView list = (ListView) search.getView().findViewById(android.R.id.list);
		await(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		await(() -> find(book.get().getSupportFragmentManager(), CountryDataPickerDialog.class) == null);
		System.out.println("ADDR " + ((android.widget.TextView) view.findViewById(R.id.addressButton)).getText());
		System.out.println("MAP " + view.findViewById(R.id.map_container).getVisibility());
		field(view, "address_line2").setText("#05-01");
		view.findViewById(R.id.map_container).performClick();
		PinLocationDialog pin = shown(PinLocationDialog.class);
		await(() -> child(pin.getView(), MapRendererView.class) != null);
		MapRendererView map = child(pin.getView(), MapRendererView.class);
		pin.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		pin.getView().layout(0, 0, 1080, 1920);
		await(() -> !map.isAnimating());
		Point p = map.toScreenLocation(new LatLng(1.3050, 103.8320));
		tap(map, p.x, p.y);
		pin.getView().findViewById(R.id.save_pin).performClick();
		view.findViewById(R.id.buttonSaveAddress).performClick();
		AddressBookListFragment listFragment = shown(AddressBookListFragment.class);
		RecyclerView rows = (RecyclerView) listFragment.getView().findViewById(R.id.listAddress);
		await(() -> rows.getAdapter().getItemCount() == 1);
		System.out.println("ROW " + ((android.widget.TextView) bindRow(rows.getAdapter(), rows, 0).findViewById(R.id.address_line)).getText());
		Address saved = ((AddressListAdapter) rows.getAdapter()).getAddress(0);
		System.out.println("SAVED " + saved.getCustomerLatitude() + " " + saved.getCustomerLongitude() + " " + saved.getFormValues() + " area=" + saved.getAreaId() + " " + saved.getAddressLine());
	}
}
