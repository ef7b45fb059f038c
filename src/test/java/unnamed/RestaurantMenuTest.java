/*
 * Opens a restaurant with the intent the area list builds, then clicks through the menu, product
 * picker, basket, details and voucher list, checking the shopping cart, the server's basket
 * calculation and the text on screen. Helpers reach into the pager's first page and its recycler
 * views and return null until each part exists, so waitFor can poll on them. Every click is
 * followed by idling the main looper so posted work and fragment changes finish before the
 * assertions. The restaurant and checkout controllers stay in fields so the after-test step can
 * close whichever were built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.AvailableVouchersActivity;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.activities.FPClosedDialogActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A restaurant's menu opened as the area's list opens it, products put into the basket from it,
 * and the basket with the server's calculation, vouchers and the voucher list.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantMenuTest extends HomeFixture {

	/**
	 * openRestaurant and openBasket overwrite these, so only the last built controller of each
	 * kind is closed after the test.
	 */
	private ActivityController<RestaurantActivity> restaurant;
	private ActivityController<CheckoutActivity> checkout;

	@After
	public void closeRestaurant() {
		// Checkout is torn down before the restaurant that started it, and either is null when a
		// test never built it.
		if (checkout != null) {
			checkout.pause().stop().destroy();
		}
		if (restaurant != null) {
			restaurant.pause().stop().destroy();
		}
	}

	/** Pizza Planet opened as the area's list opens it, with its menu shown. */
	private RestaurantActivity openPizzaPlanet() throws Exception {
		return openRestaurant(1);
	}

	private RestaurantActivity openRestaurant(int vendorId) throws Exception {
		// The current country data's effective area goes into the intent as the list would pass
		// it; waiting for the first product row means the menu has loaded and been laid out.
		Intent intent = IntentFactory.createVendorIntent(RuntimeEnvironment.getApplication(), new Vendor(vendorId),
				CustomerSession.getCountryDataOrDefault().getEffectiveArea());
		restaurant = Robolectric.buildActivity(RestaurantActivity.class, intent).setup();
		waitFor(() -> productRow(0) != null);
		return restaurant.get();
	}

	private ProductsListFragment firstPage() {
		ViewPager pager = (ViewPager) restaurant.get().findViewById(R.id.products_fragment_pager);
		if (pager == null || pager.getAdapter() == null) {
			return null;
		}
		// A fragment pager adapter's instantiateItem hands back the fragment already added for
		// page 0 rather than a new one; null while the pager or adapter is missing keeps polling
		// callers from throwing.
		return (ProductsListFragment) pager.getAdapter().instantiateItem(pager, 0);
	}

	private View productRow(int position) {
		// Each step yields null when its part is missing, so a poll before the menu has loaded
		// gets null instead of an exception.
		View page = firstPage() == null ? null : firstPage().getView();
		RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.products_list);
		RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
		return holder == null ? null : holder.itemView;
	}

	private void clickProduct(final int position) throws Exception {
		waitFor(() -> productRow(position) != null);
		productRow(position).performClick();
		// Idling runs what the click posted, such as adding to the cart or showing the picker.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickRow(View dialogView, int listId, final int position) throws Exception {
		final RecyclerView list = (RecyclerView) dialogView.findViewById(listId);
		waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMenuOpensAndProductsGoIntoTheBasket() throws Exception {
		RestaurantActivity activity = openPizzaPlanet();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.products_fragment_pager);
		assertEquals("Pizzas", pager.getAdapter().getPageTitle(0));
		assertEquals("Drinks", pager.getAdapter().getPageTitle(1));
		assertEquals("30-40", ((TextView) activity.findViewById(R.id.range_dt)).getText().toString());

		// Margherita's picture opens in the zoom, which shows it until it is tapped.
		waitFor(() -> productRow(0).findViewById(R.id.image_container).getVisibility() == View.VISIBLE);
		productRow(0).findViewById(R.id.product_list_image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ZoomImageDialog zoom = (ZoomImageDialog) firstPage().getChildFragmentManager().findFragmentByTag("zoom_image");
		ImageView picture = (ImageView) zoom.getView().findViewById(R.id.zoom_image);
		waitFor(() -> picture.getDrawable() != null);
		picture.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(firstPage().getChildFragmentManager().findFragmentByTag("zoom_image"));

		// Pepperoni has one variation and no choices: a tap puts it straight into the basket.
		clickProduct(1);
		assertEquals(1, ShoppingCart.getCurrent().getProducts().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.basket_button).getVisibility());
		// The cart holds just the Pepperoni, so the shown total is its price of 14.5.
		assertEquals(ViewUtils.formatPrice(14.5), ((TextView) activity.findViewById(R.id.cart_total)).getText().toString());

		// Margherita has two variations: the picker opens.
		clickProduct(0);
		ProductOptionsDialog picker = (ProductOptionsDialog) firstPage().getChildFragmentManager().findFragmentByTag("picker_tag");
		View dialog = picker.getView();
		// Variation row 1 sets the price to 18.0. Adding it without the required crust is refused
		// with the mandatory-choices toast, and the cart still holds one product.
		clickRow(dialog, R.id.variations_list, 1);
		assertEquals(ViewUtils.formatPrice(18.0), ((TextView) dialog.findViewById(R.id.current_total_price)).getText().toString());

		// The crust is required: adding without it is refused and the crust list opens.
		dialog.findViewById(R.id.add_to_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.NEXTGEN_SELECT_MANDATORY_CHOICES), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShoppingCart.getCurrent().getProducts().size());

		// The opened crust group shows its options below it; "Stuffed" costs 3.50 more.
		clickRow(dialog, R.id.expandable_choices, 2);
		// Stuffed adds 3.50, so 18.0 + 3.5 = 21.5, and a second add closes the picker.
		assertEquals(ViewUtils.formatPrice(21.5), ((TextView) dialog.findViewById(R.id.current_total_price)).getText().toString());
		dialog.findViewById(R.id.add_to_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(firstPage().getChildFragmentManager().findFragmentByTag("picker_tag"));
		// The Large line is index 1 because it was added after the Pepperoni; the cart total is
		// 14.5 + 21.5 = 36.0.
		LocalShoppingCartProduct large = ShoppingCart.getCurrent().getProducts().get(1);
		assertEquals("Large", large.getVariation().getName());
		assertNull(large.getFirstError());
		assertEquals(36.0, ShoppingCart.getCurrent().getProductsTotal(), 0.001);
		assertTrue(((TextView) activity.findViewById(R.id.items_count)).getText().toString().startsWith("2"));

		// The basket's Large line edited: its crust unticked, then the dialog closed with X; the line is as before.
		BasketFragment basket = openBasket(activity);
		// Basket row 1 is the Large line. In its edit dialog, row 0 opens the crust group and row
		// 2 unticks Stuffed, so the shown price falls back to 18.0.
		clickRow(basket.getView(), R.id.basket_products, 1);
		View edit = ((ProductOptionsDialog) basket.getChildFragmentManager().findFragmentByTag("picker_tag")).getView();
		clickRow(edit, R.id.expandable_choices, 0);
		clickRow(edit, R.id.expandable_choices, 2);
		assertEquals(ViewUtils.formatPrice(18.0), ((TextView) edit.findViewById(R.id.current_total_price)).getText().toString());
		Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
		// Every image button in the toolbar is clicked, including the close button; closing
		// without adding leaves the line at 21.5 and the cart at 36.0.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21.5, large.getTotalPrice(), 0.001);
		View line = ((RecyclerView) basket.getView().findViewById(R.id.basket_products)).findViewHolderForAdapterPosition(1).itemView;
		assertEquals(ViewUtils.formatPrice(21.5), ((TextView) line.findViewById(R.id.product_price)).getText().toString());
		assertEquals(36.0, ShoppingCart.getCurrent().getProductsTotal(), 0.001);
	}

	/** The basket the restaurant's basket button opens. */
	private BasketFragment openBasket(RestaurantActivity activity) {
		activity.findViewById(R.id.basket_button).performClick();
		// The checkout screen is built from the intent the basket button started; its host
		// fragment sits in the content container and the basket in the host's inner container.
		checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		CheckoutBasketFragment host = (CheckoutBasketFragment) checkout.get().getSupportFragmentManager().findFragmentById(R.id.content);
		return (BasketFragment) host.getChildFragmentManager().findFragmentById(R.id.innerFragment);
	}

	private static String totalShown(BasketFragment basket) {
		// The price text of the taxes line is the total the basket shows.
		View total = basket.getView().findViewById(R.id.totalLineTaxes);
		return ((TextView) total.findViewById(R.id.priceItemPriceText)).getText().toString();
	}

	/** Whether a text view shown in the tree under view (the view itself included) holds text. */
	private static boolean showsText(View view, String text) {
		// Depth first, the view itself before its children; only shown text views count, so hidden
		// text never matches.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void enterVoucher(BasketFragment basket, String code) {
		FoodPandaEditText voucher = (FoodPandaEditText) basket.getView().findViewById(R.id.editTextVoucherCode);
		voucher.setText(code);
		// The keyboard's done key validates the code.
		voucher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, KeyEvent.FLAG_EDITOR_ACTION));
	}

	@Test
	public void theBasketShowsTheServersTotalsAndAppliesVouchers() throws Exception {
		RestaurantActivity activity = openPizzaPlanet();
		// Two taps on the single-variation Pepperoni give one line of quantity 2, so the subtotal
		// is 2 × 14.5 = 29.0 and one swipe later empties the basket.
		clickProduct(1);
		clickProduct(1);
		final BasketFragment basket = openBasket(activity);
		final CheckoutBasketFragment host = (CheckoutBasketFragment) basket.getParentFragment();
		waitFor(() -> host.getCartResponse() != null);
		ShoppingCartResponse plain = host.getCartResponse();
		assertEquals(29.0, plain.subtotalBeforeDiscount, 0.001);
		assertEquals(ViewUtils.formatPrice(plain.totalValue), totalShown(basket));

		// A valid voucher lowers the total the server works out.
		enterVoucher(basket, "WELCOME10");
		// WELCOME10 takes 2.9, a tenth of the 29.0 subtotal; the wait is needed because the
		// recalculated response arrives later.
		waitFor(() -> host.getCartResponse().voucherTotal > 0);
		assertEquals(2.9, host.getCartResponse().voucherTotal, 0.001);
		assertTrue(host.getCartResponse().totalValue < plain.totalValue);
		assertEquals(ViewUtils.formatPrice(host.getCartResponse().totalValue), totalShown(basket));
		// The server's message for it shows under the field.
		final FoodPandaEditText voucher = (FoodPandaEditText) basket.getView().findViewById(R.id.editTextVoucherCode);
		assertTrue(showsText(basket.getView(), voucher.getCustomError()));

		// An unknown code shows the server's error, and the basket is worked out without it.
		enterVoucher(basket, "NOPE");
		// All three conditions are awaited together because the error and the recalculation return
		// separately; without a voucher the shown total matches the plain response again.
		waitFor(() -> voucher.getCustomError() != null && host.getCartResponse() != null && host.getCartResponse().voucherTotal == 0);
		assertEquals("The voucher NOPE does not exist", voucher.getCustomError());
		assertEquals(ViewUtils.formatPrice(plain.totalValue), totalShown(basket));

		// Swiping the only line away empties the basket.
		RecyclerView lines = (RecyclerView) basket.getView().findViewById(R.id.basket_products);
		// onItemSwiped is called directly with a left swipe instead of dragging the row.
		basket.onItemSwiped(lines.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
		assertTrue(ShoppingCart.getCurrent().isProductsEmpty());
		assertEquals(View.VISIBLE, basket.getView().findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void detailsShowHoursAndReviewsAndAClosedRestaurantSaysSo() throws Exception {
		final RestaurantActivity activity = openPizzaPlanet();
		activity.findViewById(R.id.action_info).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final RestaurantDetailsFragment details = (RestaurantDetailsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.restaurantContentFrame);
		// Two review children mean the reviews have loaded; the hours list then holds 7 rows, and
		// opening the details has started no other activity.
		waitFor(() -> ((ViewGroup) details.getView().findViewById(R.id.reviewLayout)).getChildCount() == 2);
		assertEquals(7, ((RecyclerView) details.getView().findViewById(R.id.opening_hours_list)).getAdapter().getItemCount());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The first restaurant is closed here because openRestaurant overwrites the field, and
		// closeRestaurant only closes the second.
		restaurant.pause().stop().destroy();

		// Late Night Burgers has no opening hours: its menu can be browsed, its details say it is closed.
		RestaurantActivity closed = openRestaurant(3);
		assertTrue(closed.findViewById(R.id.closed_tag).isShown());
		closed.findViewById(R.id.action_info).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// For this restaurant the info button starts the closed dialog activity instead, with the
		// name in the FP_restaurant_name extra.
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FPClosedDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Late Night Burgers", dialog.getStringExtra("FP_restaurant_name"));
	}

	@Test
	public void theVendorsVoucherListReturnsThePickedVoucher() throws Exception {
		// Row 0 is the header and three vouchers follow, with FREEDEL at row 2; a tap finishes the
		// activity and returns the picked PushVoucher in the CLICKED_VOUCHER_CODE extra.
		Intent intent = IntentFactory.createAvailableVouchersIntent(RuntimeEnvironment.getApplication(), null, 2);
		ActivityController<AvailableVouchersActivity> vouchers = Robolectric.buildActivity(AvailableVouchersActivity.class, intent).setup();
		final ViewGroup rows = (ViewGroup) vouchers.get().findViewById(R.id.voucherLayout);
		waitFor(() -> rows.getChildCount() > 0);
		// A header, then the live vouchers valid at Noodle House (not PIZZA5, which is Pizza Planet's).
		assertEquals(4, rows.getChildCount());
		assertEquals("FREEDEL", ((TextView) rows.getChildAt(2).findViewById(R.id.voucherCode)).getText().toString());
		rows.getChildAt(2).performClick();
		assertTrue(vouchers.get().isFinishing());
		PushVoucher picked = shadowOf(vouchers.get()).getResultIntent().getParcelableExtra("CLICKED_VOUCHER_CODE");
		assertEquals("FREEDEL", picked.getVoucherCode());
		vouchers.destroy();
	}
}
