package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.CardPaymentActivity;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.dortarix.godel.ui.DortarixBrowserFragment;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import stubs.maps.MapRendererView;

/**
 * Checkout, card page included, from the basket the menu filled to the order's status (its
 * courier map, the review prompt), through the steps as CheckoutBasketFragment joins them, against the
 * stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends HomeFixture {

	private static final long MINUTE = 60_000;

	private ActivityController<RestaurantActivity> restaurant;
	private ActivityController<CheckoutActivity> checkout;
	/** The payment page the checkout last opened. */
	private CardPaymentActivity paymentPage;

	@After
	public void closeCheckout() throws Exception {
		if (checkout != null) {
			checkout.pause().stop().destroy();
		}
		if (restaurant != null) {
			restaurant.pause().stop().destroy();
		}
	}

	/** A guest gives the details the login step asks for (it signs him up) and pays cash with change, once the connection is back. */
	@Test
	public void guestOrdersForDeliveryPayingCashWithChange() throws Exception {
		chooseTheStreet();
		openBasket(2).nextButton.performClick();
		shown(DeliveryMethodFragment.class).nextButton.performClick();
		assertEquals("delivery", ShoppingCart.getCurrent().getExpeditionType());
		EmailVerificationFragment prompt = shown(EmailVerificationFragment.class);
		AccountTest.view(prompt, R.id.emailEditText).setText("ann" + System.nanoTime() + "@example.com");
		AccountTest.click(prompt, R.id.nextStepButton);
		AccountTest.register(shown(UserDataFragment.class), "81234567");
		SmsVerificationFragment code = shown(SmsVerificationFragment.class);
		AccountTest.await(() -> server.lastCodeSentTo("81234567") != null);
		AccountTest.view(code, R.id.confirmationCode).setText("FOOD-" + server.lastCodeSentTo("81234567"));

		AddAddressFragment address = shown(AddAddressFragment.class);
		AccountTest.field(address.getView(), "address_line2").setText("#05-01");
		address.getView().findViewById(R.id.buttonSaveAddress).performClick();
		CodChangeHost cash = pay("cod");
		CodChangeDialog change = (CodChangeDialog) cash.getChildFragmentManager().findFragmentByTag(CodChangeDialog.TAG);
		change.changeEditText.setText("50");
		change.okButton.performClick();
		assertEquals(50.0, ShoppingCart.getCurrent().getChangeFor(), 0);

		// With the connection lost, placing the order says so and leaves it to be placed again.
		shown(OrderSummaryFragment.class);
		String countryUrl = PreferencesStore.getSelectedCountryUrl();
		try (ServerSocket closed = new ServerSocket(0)) {
			PreferencesStore.setSelectedCountry("sg", new URL("http", new URL(countryUrl).getHost(), closed.getLocalPort(), "/sg").toString());
		}
		placeOrder();
		shadowOf(Looper.getMainLooper()).idle();
		AccountTest.await(() -> checkout.get().getSupportFragmentManager().findFragmentByTag("loading_overlay") == null);
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
		PreferencesStore.setSelectedCountry("sg", countryUrl);
		placeOrder();
		assertStatusOfThePlacedOrder();

		// Pizza Planet's rider (tracked by a third party) is on the way: the status screen shows him on its map.
		server.advanceClock(21 * MINUTE);
		OrderStatusTest.pass(MINUTE);
		View courierMap = shown(OrderStatusFragment2.class).getView().findViewById(R.id.courier_map_container);
		waitFor(() -> child(courierMap, MapRendererView.class) != null && child(courierMap, MapRendererView.class).getMarkers().size() == 2);
	}

	/** Jane ordered seven hours ago: the order history asks her to rate Pizza Planet. */
	@Test
	public void customerPaysOnTheCardPageAndIsLaterAskedToRateTheRestaurant() throws Exception {
		logInJane();
		server.setPaymentsSucceed(true);
		server.setClockOffset(-7 * 60 * MINUTE);
		chooseTheStreet();
		openBasket(2).nextButton.performClick();
		shown(DeliveryMethodFragment.class).nextButton.performClick();
		shown(AddAddressFragment.class).getView().findViewById(R.id.buttonSaveAddress).performClick();
		pay("creditcard");
		placeOrder();
		assertEquals(Activity.RESULT_OK, visitPaymentPage());
		assertStatusOfThePlacedOrder();

		HomeActivity activity = openHome("t");
		waitFor(() -> AccountTest.find(activity.getSupportFragmentManager(), VendorReviewDialog.class) != null);
		View prompt = AccountTest.find(activity.getSupportFragmentManager(), VendorReviewDialog.class).getView();
		assertEquals("Did you enjoy your order from Pizza Planet?", ((TextView) prompt.findViewById(R.id.rating_subtitle_textview)).getText().toString());
	}

	/** PayPal pays in the payment browser; a basket below the minimum order goes on, the difference charged; its comment box starts empty. */
	@Test
	public void payPalOpensThePaymentBrowserForAnOrderBelowTheMinimum() throws Exception {
		logInJane();
		server.setPaymentsSucceed(true);
		chooseTheStreet();
		BasketFragment basket = openBasket(1);
		TextView comment = (TextView) basket.getView().findViewById(R.id.additionalComments);
		assertTrue(comment.isShown());
		assertEquals("", comment.getText().toString());
		View difference = basket.getView().findViewById(R.id.diffToMinLine);
		assertEquals(View.VISIBLE, difference.getVisibility());
		assertEquals(ViewUtils.formatPrice(0.5), ((TextView) difference.findViewById(R.id.priceItemPriceText)).getText().toString());
		basket.nextButton.performClick();
		shown(DeliveryMethodFragment.class).nextButton.performClick();
		shown(AddAddressFragment.class).getView().findViewById(R.id.buttonSaveAddress).performClick();
		pay("paypal");
		placeOrder();
		assertEquals(Activity.RESULT_OK, visitPaymentPage());
		assertTrue(paymentPage.getSupportFragmentManager().findFragmentByTag("payment") instanceof DortarixBrowserFragment);
		assertStatusOfThePlacedOrder();
	}

	@Test
	public void pickupSkipsTheAddressAndAnUnpaidCardPageLeavesTheOrderUnplaced() throws Exception {
		logInJane();
		openBasket(2).nextButton.performClick();
		shown(DeliveryMethodFragment.class).getView().findViewById(R.id.pickupView).performClick();
		pay("creditcard");
		placeOrder();
		assertEquals(CardPaymentActivity.RESULT_PAYMENT_FAILED, visitPaymentPage());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(checkout.get().getString(R.string.NEXTGEN_ISSUE_APPEARED_WHILE_VALIDATING_CARD), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(OrderSummaryFragment.class).isResumed());
		assertNull(AccountTest.find(checkout.get().getSupportFragmentManager(), AddAddressFragment.class));
	}

	/** Malaysia has no guest checkout: a delivery to Siti's saved address makes home offer that address. */
	@Test
	public void aDeliveryToASavedAddressIsOfferedAtHome() throws Exception {
		chooseArea("my", 201);
		logIn("siti@example.com", "secret123");
		openBasket(11, 1, 0, 4).nextButton.performClick();
		shown(DeliveryMethodFragment.class).nextButton.performClick();
		AddressBookListFragment book = shown(AddressBookListFragment.class);
		RecyclerView addresses = (RecyclerView) book.getView().findViewById(R.id.listAddress);
		waitFor(() -> addresses.getAdapter().getItemCount() == 1);
		addresses.measure(0, 0);
		addresses.layout(0, 0, 1080, 1920);
		addresses.findViewHolderForAdapterPosition(0).itemView.performClick();
		book.nextButton.performClick();
		CodChangeHost cash = pay("cod");
		((CodChangeDialog) cash.getChildFragmentManager().findFragmentByTag(CodChangeDialog.TAG)).okButton.performClick();
		placeOrder();
		assertStatusOfThePlacedOrder();

		openHome(null);
		View saved = home.get().findViewById(R.id.address_view_pager);
		waitFor(saved::isShown);
		assertTrue(((TextView) home.get().findViewById(R.id.last_used_address)).getText().toString().contains("168 Jalan Bukit Bintang"));
	}

	/** Home's location has no street: the checkout's address form refuses it and sends nothing. */
	@Test
	public void anAddressWithoutItsStreetIsRefused() throws Exception {
		logInJane();
		openBasket(2).nextButton.performClick();
		shown(DeliveryMethodFragment.class).nextButton.performClick();
		AddAddressFragment address = shown(AddAddressFragment.class);
		address.getView().findViewById(R.id.buttonSaveAddress).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((FoodPandaTextView) address.getView().findViewById(R.id.addressButton)).hasError());
		assertTrue(address.isResumed());
	}

	/** Home's location as its pickers and address search leave it: Singapore, Central, Orchard, 1 Orchard Road. */
	private void chooseTheStreet() throws Exception {
		CountryLocalData local = inOrchard();
		AccountTest.Answer<Area> street = new AccountTest.Answer<>();
		new AreaDetailsRequest("sg-1", null, street).send();
		local.setSelectedArea(street.await());
		CustomerSession.setCountryData(local);
	}

	/** Pepperoni pizzas (S$14.50 each) put in the basket from Pizza Planet's menu; the basket opened. */
	private BasketFragment openBasket(int pizzas) throws Exception {
		return openBasket(1, 0, 1, pizzas);
	}

	/** The product at the position of a page of the vendor's menu put in the basket, this many times; the basket opened. */
	private BasketFragment openBasket(int vendorId, int page, int position, int count) throws Exception {
		Intent intent = IntentFactory.createVendorIntent(RuntimeEnvironment.getApplication(), new Vendor(vendorId),
				CustomerSession.getCountryDataOrDefault().getEffectiveArea());
		restaurant = Robolectric.buildActivity(RestaurantActivity.class, intent).setup();
		AccountTest.awaitShown(restaurant.get(), ProductsListFragment.class);
		ViewPager pages = (ViewPager) restaurant.get().findViewById(R.id.products_fragment_pager);
		pages.setCurrentItem(page);
		ProductsListFragment shown = (ProductsListFragment) pages.getAdapter().instantiateItem(pages, page);
		waitFor(() -> shown.getView() != null);
		RecyclerView products = (RecyclerView) shown.getView().findViewById(R.id.products_list);
		for (int i = 0; i < count; i++) {
			waitFor(() -> products.findViewHolderForAdapterPosition(position) != null);
			products.findViewHolderForAdapterPosition(position).itemView.performClick();
		}
		restaurant.get().findViewById(R.id.basket_button).performClick();
		checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(restaurant.get()).getNextStartedActivity()).setup();
		return shown(BasketFragment.class);
	}

	/** Taps the payment type with this code in the payment step's tab that offers it. */
	private CodChangeHost pay(String code) throws Exception {
		CodChangeHost[] page = new CodChangeHost[1];
		int[] row = new int[1];
		AccountTest.await(() -> {
			for (Fragment f : shown(PaymentMethodsFragment.class).getChildFragmentManager().getFragments()) {
				for (int i = 0; f instanceof CodChangeHost && f.getView() != null && i < ((CodChangeHost) f).paymentTypes.size(); i++) {
					if (code.equals(((CodChangeHost) f).paymentTypes.get(i).getPaymentTypeCode())) {
						page[0] = (CodChangeHost) f;
						row[0] = i;
					}
				}
			}
			return page[0] != null;
		});
		RecyclerView list = (RecyclerView) page[0].getView().findViewById(R.id.payments_list);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		View method = list.findViewHolderForAdapterPosition(row[0]).itemView;
		// The express-only hint stays hidden when the order is not express.
		assertEquals(View.GONE, method.findViewById(R.id.payment_message).getVisibility());
		method.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page[0];
	}

	private void placeOrder() throws Exception {
		shown(OrderSummaryFragment.class).nextButton.performClick();
	}

	/** The order's status shows the code the server gave the order, as the server's status answer has it. */
	private void assertStatusOfThePlacedOrder() throws Exception {
		OrderStatusFragment2 status = shown(OrderStatusFragment2.class);
		String code = status.getArguments().getString("oc");
		AccountTest.await(() -> status.getView().findViewById(R.id.order_code) != null
				&& code.equals(((TextView) status.getView().findViewById(R.id.order_code)).getText().toString()));
		assertTrue(ShoppingCart.getCurrent().isProductsEmpty());
	}

	/**
	 * Opens the card page the checkout started, as a browser would (Robolectric's WebView loads
	 * nothing): the page's final address goes to the web view that shows it (the payment web view's
	 * or the payment browser's), and the page's result back to the checkout.
	 */
	private int visitPaymentPage() throws Exception {
		final ShadowActivity shadow = shadowOf(checkout.get());
		final ShadowActivity.IntentForResult[] payment = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& CardPaymentActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
				payment[0] = next;
			}
			return payment[0] != null;
		});
		ShadowActivity.IntentForResult started = payment[0];
		paymentPage = Robolectric.buildActivity(CardPaymentActivity.class, started.intent).setup().get();
		WebView webView = child(paymentPage.findViewById(R.id.payment_content), WebView.class);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		page.getResponseCode();
		shadowOf(webView).getWebViewClient().onPageStarted(webView, page.getURL().toString(), null);
		int result = shadowOf(paymentPage).getResultCode();
		shadow.receiveResult(started.intent, result, null);
		return result;
	}

	/** The resumed step (or screen inside one) of this type. */
	private <T extends Fragment> T shown(Class<T> type) throws Exception {
		T fragment = AccountTest.awaitShown(checkout.get(), type);
		AccountTest.await(fragment::isResumed);
		return fragment;
	}
}
