package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.TestApi;
import com.global.foodpanda.android.activities.CardPaymentActivity;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

/**
 * Checkout (J10, J11) from the payment step of CheckoutBasketFragment to the order's status, against
 * the stand-in API server: a guest paying cash with change, a customer paying on the card page.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends HomeFixture {

	private ActivityController<CheckoutActivity> checkout;
	private CheckoutBasketFragment basket;

	@After
	public void closeCheckout() throws Exception {
		TestApi.start().setCardPaymentsSucceed(false);
		if (checkout != null) {
			checkout.pause().stop().destroy();
		}
		ShoppingCart.clearCurrent();
		RequestQueue2.setOAuthData(null);
	}

	@Test
	public void guestPaysCashWithChangeAndSeesTheOrderStatus() throws Exception {
		TreeMap<String, String> details = new TreeMap<>();
		details.put("first_name", "Ann");
		details.put("mobile_country_code", "+65");
		details.put("mobile_number", "98765432");
		UserData guest = new UserData(details);
		CustomerSession.setGuestUserData(guest);
		openPaymentStep();

		pay("cod");
		final CodChangeHost cash = paymentPage("cod");
		waitFor(() -> cash.getChildFragmentManager().findFragmentByTag(CodChangeDialog.TAG) != null);
		CodChangeDialog change = (CodChangeDialog) cash.getChildFragmentManager().findFragmentByTag(CodChangeDialog.TAG);
		change.changeEditText.setText("50");
		change.okButton.performClick();
		assertEquals(50.0, ShoppingCart.getCurrent().getChangeFor(), 0);

		placeOrder();
		waitFor(() -> basket.getInnerFragment() instanceof OrderStatusContainerFragment);
		assertNull(ShoppingCart.getCurrent());
	}

	@Test
	public void customerPaysOnTheCardPageAndSeesTheOrderStatus() throws Exception {
		logIn();
		TestApi.start().setCardPaymentsSucceed(true);
		openPaymentStep();

		pay("creditcard");
		placeOrder();
		assertEquals(Activity.RESULT_OK, visitPaymentPage());
		waitFor(() -> basket.getInnerFragment() instanceof OrderStatusContainerFragment);
	}

	@Test
	public void unpaidCardPageLeavesTheOrderUnplacedWithTheCodesMessage() throws Exception {
		logIn();
		openPaymentStep();

		pay("creditcard");
		placeOrder();
		assertEquals(CardPaymentActivity.RESULT_PAYMENT_FAILED, visitPaymentPage());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(basket.getString(R.string.NEXTGEN_ISSUE_APPEARED_WHILE_VALIDATING_CARD), ShadowToast.getTextOfLatestToast());
		assertTrue(basket.getInnerFragment() instanceof OrderSummaryFragment);
	}

	/** Two Pepperoni pizzas (S$29) from Pizza Planet, in the checkout at its payment step. */
	private void openPaymentStep() throws Exception {
		final Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		final Vendor[] vendor = new Vendor[1];
		new VendorByIdRequest(1, area, null, new Answer<Vendor>() {
			@Override
			public void onResponse(Vendor loaded) {
				new VendorDetailsRequest(loaded, area, null, new Answer<Vendor>() {
					@Override
					public void onResponse(Vendor withMetadata) {
						vendor[0] = withMetadata;
					}
				}).send();
			}
		}).send();
		waitFor(() -> vendor[0] != null);
		ShoppingCart.currentOrNew().initForVendor(vendor[0]);
		Product pepperoni = vendor[0].getMenus().get(0).getMenuCategories().get(0).getProducts().get(1);
		LocalShoppingCartProduct item = new LocalShoppingCartProduct();
		item.setProduct(pepperoni);
		item.setVariation(pepperoni.getVariations().get(0));
		item.setQuantity(2);
		// In the app the menu adds it, with the tracking its activity started.
		AnalyticsTracker.startTracking(Robolectric.buildActivity(Activity.class).get());
		ShoppingCart.getCurrent().addProduct(item);

		checkout = Robolectric.buildActivity(CheckoutActivity.class).setup();
		basket = (CheckoutBasketFragment) checkout.get().getSupportFragmentManager().findFragmentByTag(CheckoutBasketFragment.TAG);
		waitFor(() -> basket.getCartResponse() != null);
		basket.updateField("PaymentMethodsTabFragment", "BasketShoppingCartDataFragment");
		waitFor(() -> basket.getInnerFragment() instanceof PaymentMethodsFragment && paymentPage("cod") != null);
	}

	/** The payment tab's list that offers the payment type with this code. */
	private CodChangeHost paymentPage(String code) {
		for (Fragment page : basket.getInnerFragment().getChildFragmentManager().getFragments()) {
			if (page instanceof CodChangeHost && page.getView() != null) {
				for (PaymentType type : ((CodChangeHost) page).paymentTypes) {
					if (code.equals(type.getPaymentTypeCode())) {
						return (CodChangeHost) page;
					}
				}
			}
		}
		return null;
	}

	private void pay(String code) throws Exception {
		CodChangeHost page = paymentPage(code);
		for (int i = 0; i < page.paymentTypes.size(); i++) {
			if (code.equals(page.paymentTypes.get(i).getPaymentTypeCode())) {
				RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.payments_list);
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				list.findViewHolderForAdapterPosition(i).itemView.performClick();
			}
		}
	}

	private void placeOrder() throws Exception {
		waitFor(() -> basket.getInnerFragment() instanceof OrderSummaryFragment && basket.getInnerFragment().getView() != null);
		((OrderSummaryFragment) basket.getInnerFragment()).nextButton.performClick();
	}

	/**
	 * Opens the card page the checkout started, as a browser would (Robolectric's WebView loads
	 * nothing): the page's final address goes to the payment web view, and the page's result back
	 * to the checkout.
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
		ActivityController<CardPaymentActivity> card = Robolectric.buildActivity(CardPaymentActivity.class, started.intent).setup();
		WebView webView = (WebView) card.get().findViewById(R.id.webView);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		page.getResponseCode();
		shadowOf(webView).getWebViewClient().onPageStarted(webView, page.getURL().toString(), null);
		int result = shadowOf(card.get()).getResultCode();
		shadow.receiveResult(started.intent, result, null);
		return result;
	}

	/** Jane, as the login screen leaves her: her token and her data. */
	private void logIn() throws Exception {
		new LoginRequest(new Answer<OAuthData>() {
			@Override
			public void onResponse(OAuthData token) {
				RequestQueue2.setOAuthData(token);
				new UserDataRequest(null, new Answer<UserData>() {
					@Override
					public void onResponse(UserData user) {
						CustomerSession.setUserData(user);
					}
				}, null).send();
			}
		}, null, "jane@example.com", "panda123").send();
		waitFor(CustomerSession::isLoggedIn);
	}

	/** A listener of answers; an error fails the test. */
	private abstract static class Answer<T> implements ResponseListener<T> {
		@Override
		public void onErrorResponse(VolleyError error) {
			throw new AssertionError(error);
		}
	}
}
