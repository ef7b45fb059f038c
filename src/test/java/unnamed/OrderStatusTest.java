/*
 * Places an order through the request classes, then opens its status screen with the vendor's data
 * fetched from the selected country's URL. Two clocks are moved: the server's through
 * setClockOffset and advanceClock, and the main looper's through pass, which runs the screen's own
 * timers and polls. Each server step is followed by pass so the next poll picks it up. Assertions
 * read the title, the finished view's state and the map markers, waiting with waitFor since every
 * change arrives asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.OrderStatusActivity;
import com.global.foodpanda.android.custom.views.checkout.OrderStatusFinishedView;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.maps.MapRendererView;

/**
 * A placed order's status screen as the server's clock moves on: the timeline to delivered, the
 * arrived and late answers, and the courier on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest extends HomeFixture {

	private static final long MINUTE = 60_000;

	/** Two pepperoni pizzas from Pizza Planet, cash, delivered to Central; the order's code. */
	static String placeOrder(boolean loggedIn) throws Exception {
		return placeOrder(loggedIn, "vendor_id:1,variation_id:1010");
	}

	/** Two of the vendor's variation, cash, delivered to Central; the order's code. */
	static String placeOrder(boolean loggedIn, String variation) throws Exception {
		// org.json accepts the unquoted keys and single-quoted strings; the variation text is
		// spliced into the product object as key pairs, and the quantity is always 2.
		JSONObject body = new JSONObject("{products:[{" + variation + ",quantity:2,choices:[],toppings:[]}],"
				+ "payment_type_id:1,expedition_type:'delivery',location:{area_id:101},first_name:'Tom',last_name:'Tan',"
				+ "email:'tom@example.com',mobile_number:'91234567',mobile_country_code:'+65'}");
		AccountTest.Answer<CheckoutResponse> listener = new AccountTest.Answer<>();
		// A logged-in order is sent at once and a guest order is queued through OAuthTokenRequest;
		// either way await blocks until the listener has the response, whose code names the order.
		if (loggedIn) {
			new CreateOrderRequest2(body, listener, null).send();
		} else {
			OAuthTokenRequest.enqueue(new CreateOrderRequest(body, listener, null));
		}
		return listener.await().code;
	}

	/** The status screen of a Pizza Planet order as the order history opens it. */
	static ActivityController<OrderStatusActivity> openStatus(String code) throws Exception {
		return openStatus(code, 1);
	}

	static ActivityController<OrderStatusActivity> openStatus(String code, int vendorId) throws Exception {
		JsonObject vendor;
		// The vendor's data object is mapped to the order history type the screen's arguments
		// expect, and try-with-resources closes the stream.
		try (InputStreamReader in = new InputStreamReader(new URL(PreferencesStore.getSelectedCountryUrl() + "/vendors/" + vendorId).openStream(), StandardCharsets.UTF_8)) {
			vendor = new Gson().fromJson(in, JsonObject.class).getAsJsonObject("data");
		}
		Intent intent = new Intent().putExtras(OrderStatusFragment2.createArguments(code,
				new Gson().fromJson(vendor, VendorOrderHistory.class), true));
		return Robolectric.buildActivity(OrderStatusActivity.class, intent).setup();
	}

	static String title(ActivityController<OrderStatusActivity> status) {
		return ((TextView) status.get().findViewById(R.id.title)).getText().toString();
	}

	static void waitForTitle(ActivityController<OrderStatusActivity> status, int res) throws Exception {
		// The expected text is resolved once, while the title is read again on every poll.
		String expected = status.get().getString(res);
		waitFor(() -> expected.equals(title(status)));
	}

	/** Lets the screen's own timers run for the given time. */
	static void pass(long millis) {
		// Advances the main looper's clock and runs every task that falls due in that span, so
		// delayed posts and repeating polls fire in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Noodle House's rider (not tracked by a third party) is on the way (placed 21 of 25 minutes
	 * ago, by the server's clock and the device's) and the screen's countdown has run out.
	 */
	private ActivityController<OrderStatusActivity> askedWhetherArrived() throws Exception {
		// The offset makes the server record the order 21 minutes before its present; resetting it
		// to 0 before opening keeps both clocks agreeing. Ten more minutes run the countdown out,
		// and state 0 is the question the two answer tests tap.
		server.setClockOffset(-21 * MINUTE);
		String code = placeOrder(false, "vendor_id:2,variation_id:2000");
		server.setClockOffset(0);
		ActivityController<OrderStatusActivity> status = openStatus(code, 2);
		waitFor(() -> title(status).startsWith("Your rider"));
		pass(10 * MINUTE);
		OrderStatusFinishedView finished = (OrderStatusFinishedView) status.get().findViewById(R.id.finishedView);
		assertEquals(0, finished.getState());
		return status;
	}

	private static View visibleChild(View root, int id) {
		// getTouchables holds only touchable views, and isShown skips any hidden view with the
		// same id, so the visible button is the one clicked.
		for (View view : root.getTouchables()) {
			if (view.getId() == id && view.isShown()) {
				return view;
			}
		}
		throw new AssertionError("no " + root.getResources().getResourceEntryName(id));
	}

	@Test
	public void statusMovesOnWithTheServerClockUntilDelivered() throws Exception {
		String code = placeOrder(false);
		ActivityController<OrderStatusActivity> status = openStatus(code);
		waitForTitle(status, R.string.NEXTGEN_PROCESSING_YOUR_ORDER);

		// Ten minutes after placing, the order shows as confirmed, and 35 minutes after it shows
		// as delivered; each minute of looper time lets a poll see the new server time.
		server.advanceClock(10 * MINUTE);
		pass(MINUTE);
		waitForTitle(status, R.string.NEXTGEN_ORDER_CONFIRMED);

		server.advanceClock(25 * MINUTE);
		pass(MINUTE);
		waitForTitle(status, R.string.NEXTGEN_THANKS_FOR_YOUR_ORDER);
		// Delivered and not reviewed yet: the rating prompt.
		assertEquals(2, ((OrderStatusFinishedView) status.get().findViewById(R.id.finishedView)).getState());
	}

	@Test
	public void arrivedAnswerDeliversTheOrder() throws Exception {
		ActivityController<OrderStatusActivity> status = askedWhetherArrived();
		visibleChild(status.get().findViewById(R.id.finishedView), R.id.ok_button).performClick();
		waitForTitle(status, R.string.NEXTGEN_THANKS_FOR_YOUR_ORDER);
	}

	@Test
	public void notArrivedAnswerReportsTheOrderLate() throws Exception {
		ActivityController<OrderStatusActivity> status = askedWhetherArrived();
		visibleChild(status.get().findViewById(R.id.finishedView), R.id.cancel_button).performClick();
		waitForTitle(status, R.string.NEXTGEN_SORRY_FOR_DELAY);
		// Not tracked by a third party: the team is told and will call.
		assertEquals(1, ((OrderStatusFinishedView) status.get().findViewById(R.id.finishedView)).getState());
	}

	private static MapRendererView renderer(View root) {
		if (root instanceof MapRendererView) {
			return (MapRendererView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				MapRendererView found = renderer(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The courier marker, drawn above the customer's. */
	private static LatLng courier(MapRendererView map) {
		// Index 1 depends on the customer's marker having been added first.
		return map.getMarkers().get(1).getPosition();
	}

	/** Where the server puts the courier: from Pizza Planet towards Central, the share of the ride done. */
	private static void assertCourierAt(MapRendererView map, double share) {
		// Linear interpolation from (1.303, 103.835) to (1.295, 103.845): share 0.1 gives (1.3022,
		// 103.836) and 0.6 gives (1.2982, 103.841), each within 0.0002.
		assertEquals(1.303 + (1.295 - 1.303) * share, courier(map).latitude, 2e-4);
		assertEquals(103.835 + (103.845 - 103.835) * share, courier(map).longitude, 2e-4);
	}

	@Test
	public void courierOfAThirdPartyDeliveryMovesOnTheMaps() throws Exception {
		String code = placeOrder(false);
		// Opened 21 minutes after placing, the courier is at share 0.1; five minutes later the
		// expected share is 0.6, so the asserted shares grow by a tenth a minute.
		server.advanceClock(21 * MINUTE);
		ActivityController<OrderStatusActivity> status = openStatus(code);

		// The small map in the status screen: the rider has done a tenth of the ride.
		View container = status.get().findViewById(R.id.courier_map_container);
		waitFor(() -> child(container, MapRendererView.class) != null && child(container, MapRendererView.class).getMarkers().size() == 2);
		MapRendererView small = child(container, MapRendererView.class);
		assertCourierAt(small, 0.1);

		// A tap opens the full-screen map, which follows the courier.
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and point form a tap, which swaps the content for the
		// full-screen map fragment.
		small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> status.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof OrderStatusMapFragment);
		View full = status.get().findViewById(R.id.map_fragment);
		waitFor(() -> child(full, MapRendererView.class) != null && child(full, MapRendererView.class).getMarkers().size() == 2);
		assertCourierAt(child(full, MapRendererView.class), 0.1);

		// Five minutes on, the next position poll moves the courier over ten seconds.
		LatLng before = courier(child(full, MapRendererView.class));
		server.advanceClock(5 * MINUTE);
		// 30 s of looper time reaches the next position poll. Once the marker has moved, 11 more
		// seconds let its ten-second move finish before the end point is checked.
		pass(30_000);
		waitFor(() -> !before.equals(courier(child(full, MapRendererView.class))));
		pass(11_000);
		assertCourierAt(child(full, MapRendererView.class), 0.6);
		assertTrue(child(full, MapRendererView.class).getMarkers().get(1).isVisible());
	}
}
