/*
 * Checks Jane's order history, reorder and review against the test server. Both tests start from
 * deliveredOrder, which logs Jane in and places an order with the server's clock set 35 minutes
 * back, so the order counts as delivered. One test finds the order's row by code in home's list,
 * opens its status screen and reorders, expecting the basket to be filled. The other rates the
 * order and expects the review to appear in the reviews dialog and in the restaurant's rounded
 * rating.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.OrderStatusActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.views.checkout.OrderStatusFinishedView;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * Jane's past orders: the history, a reorder into the basket, a review of a delivered order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends HomeFixture {

	/**
	 * One minute in milliseconds, for server clock offsets.
	 */
	private static final long MINUTE = 60_000;

	/** An order of jane's placed 35 minutes ago, delivered by now. */
	private static String deliveredOrder() throws Exception {
		logInJane();
		// -35 * 60,000 = -2,100,000 ms while the order is placed; the next lines reset the offset
		// to 0 so later calls see the current time.
		server.setClockOffset(-35 * MINUTE);
		String code = OrderStatusTest.placeOrder(true);
		server.setClockOffset(0);
		return code;
	}

	/**
	 * Returns the first row whose order code matches, or -1 if there is none; the history test
	 * polls it until the list has loaded the order.
	 */
	private static int rowOf(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((OrderStatusListResponse) list.getAdapter().getItem(i)).orderCode)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void historyListsThePlacedOrderAndItsReorderFillsTheBasket() throws Exception {
		String code = deliveredOrder();
		HomeActivity activity = openHome("t");
		ListView list = (ListView) activity.findViewById(R.id.orderedItemsListView);
		waitFor(() -> rowOf(list, code) >= 0);
		int row = rowOf(list, code);
		// The row is built through the adapter directly, because the list may not have laid it out
		// yet.
		View view = list.getAdapter().getView(row, null, list);
		assertEquals("Pizza Planet", ((TextView) view.findViewById(R.id.vendorNameTextView)).getText().toString());
		// A delivered order shows the delivered label where a time would be.
		assertEquals(activity.getString(R.string.NEXTGEN_DELIVERED), ((TextView) view.findViewById(R.id.orderTimeTextView)).getText().toString());

		// The click must start the status screen with the order code under "oc".
		list.performItemClick(view, row, row);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(code, opened.getStringExtra("oc"));
		ActivityController<OrderStatusActivity> status = Robolectric.buildActivity(OrderStatusActivity.class, opened).setup();
		View reorder = status.get().findViewById(R.id.restaurantReorder);
		// Reorder becomes visible and enabled only once the status has loaded, so the test waits
		// before clicking it.
		waitFor(() -> reorder.getVisibility() == View.VISIBLE && reorder.isEnabled());
		reorder.performClick();

		Intent restaurant = shadowOf(status.get()).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), restaurant.getComponent().getClassName());
		Robolectric.buildActivity(RestaurantActivity.class, restaurant).setup();
		// The restaurant screen fills the basket from the reorder after setup, so the test waits
		// for a non-empty basket.
		waitFor(() -> ShoppingCart.getCurrent() != null && !ShoppingCart.getCurrent().getProducts().isEmpty());
		LocalShoppingCartProduct pizzas = ShoppingCart.getCurrent().getProducts().get(0);
		// The first basket product must be variation 1010 with quantity 2.
		assertEquals(1010, pizzas.getVariation().id);
		assertEquals(2, pizzas.getQuantity());
	}

	@Test
	public void reviewOfADeliveredOrderShowsInTheRestaurantsReviews() throws Exception {
		ActivityController<OrderStatusActivity> status = OrderStatusTest.openStatus(deliveredOrder());
		OrderStatusFinishedView finished = (OrderStatusFinishedView) status.get().findViewById(R.id.finishedView);
		// The finished view's state is polled until rating is offered; after the review is sent it
		// must move on again.
		waitFor(() -> finished.getState() == 2);
		finished.findViewById(R.id.rate_vendor).performClick();

		// The review dialog is in the child manager of the fragment in fragmentContainer, not in
		// the activity's manager.
		FragmentManager children = status.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
		waitFor(() -> children.findFragmentByTag(AddReviewDialog.fragmentTag) != null);
		View dialog = children.findFragmentByTag(AddReviewDialog.fragmentTag).getView();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) dialog.findViewById(R.id.editTextTitle)).setText("Hot and on time");
		((EditText) dialog.findViewById(R.id.editTextComment)).setText("The rider was quick");
		dialog.findViewById(R.id.buttonOk).performClick();
		waitFor(() -> finished.getState() == 3);

		// The dialog is built with an empty list, so the wait below lasts until its own list holds
		// at least one review.
		ReviewsDialogFragment reviews = ReviewsDialogFragment.newInstance(new ArrayList<>(), 0, 1);
		reviews.show(status.get().getSupportFragmentManager(), "reviews");
		waitFor(() -> reviews.getView() != null
				&& ((RecyclerView) reviews.getView().findViewById(android.R.id.list)).getAdapter().getItemCount() > 0);
		ReviewAdapter adapter = (ReviewAdapter) ((RecyclerView) reviews.getView().findViewById(android.R.id.list)).getAdapter();
		// The first review is expected to be the one just sent.
		assertEquals("Hot and on time", adapter.getReview(0).title);
		assertEquals(4, adapter.getReview(0).rating);

		// The menu the status screen opens rates the restaurant by its three reviews (5, 4, 4), rounded.
		reviews.dismiss();
		status.get().findViewById(R.id.restaurantMenuButton).performClick();
		ActivityController<RestaurantActivity> menu = Robolectric.buildActivity(RestaurantActivity.class,
				shadowOf(status.get()).getNextStartedActivity()).setup();
		waitFor(() -> menu.get().findViewById(R.id.rating_text) != null
				&& ((TextView) menu.get().findViewById(R.id.rating_text)).getText().length() > 0);
		// (5 + 4 + 4) / 3 = 4.33, shown to one decimal and followed by a bullet separator.
		assertEquals("4.3 \u2022 ", ((TextView) menu.get().findViewById(R.id.rating_text)).getText().toString());
		// The menu activity is torn down so it does not outlive the test.
		menu.pause().stop().destroy();
	}
}
