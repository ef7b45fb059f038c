/*
 * Exercises the checkout's saved payment instruments under Robolectric. Each test first pays with
 * a save flag, which stores a card or a mobile number on the server. It then builds a cart and
 * starts the checkout activity on its payment tab, taps a direct payment type and swipes the first
 * saved item away. The deletion is checked by fetching the list from the server again. The
 * activity controller is kept in a field so that closeCheckout can end it after every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.payment.CardList;
import com.global.foodpanda.android.data.models.payment.MobileNumbersList;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Jane's saved payment instruments where the checkout offers them, against the stand-in API
 * server: a card and a mobile number saved with earlier payments are listed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPaymentsTest extends HomeFixture {

	/**
	 * Set only by openPaymentStep, so it stays null when a test fails before the checkout is
	 * built.
	 */
	private ActivityController<CheckoutActivity> checkout;

	@After
	public void closeCheckout() {
		if (checkout != null) {
			// Runs the remaining lifecycle steps in order so the activity does not outlive the
			// test.
			checkout.pause().stop().destroy();
		}
	}

	@Test
	public void aSavedCardIsListedAndDeleted() throws Exception {
		logInJane();
		// Makes the server accept the payment, so the details sent next are stored rather than
		// rejected.
		server.setPaymentsSucceed(true);
		HashMap<String, String> payment = new HashMap<>();
		// A payment needs an order code, so an order is placed first.
		payment.put("order_code_key", OrderStatusTest.placeOrder(true));
		payment.put("card_key", "4111111111111111");
		payment.put("save_card", "true");
		AccountTest.Answer<Boolean> paid = new AccountTest.Answer<>();
		new AddCardRequest(payment, paid, null).send();
		// Blocks until the server answers, so the card is stored before the checkout loads its
		// list.
		paid.await();

		PaymentOptionsFragment options = openSavedItems("direct_pay_card");
		// The single row is the card saved above.
		assertEquals(1, options.optionsList.getAdapter().getItemCount());
		deleteFirst(options);
		AccountTest.Answer<CardList> left = new AccountTest.Answer<>();
		new GetCardListRequest(left, null).send();
		// The list is fetched again from the server, so this proves the deletion reached the
		// server and did not only clear the adapter.
		assertEquals(0, left.await().getCards().size());
	}

	@Test
	public void aProviderShowsTheSavedMobileNumberWhichIsDeleted() throws Exception {
		logInJane();
		server.setPaymentsSucceed(true);
		HashMap<String, String> payment = new HashMap<>();
		payment.put("order_code_key", OrderStatusTest.placeOrder(true));
		payment.put("mobile_phone_number", "91234567");
		payment.put("mobile_provider_name", "grabpay");
		payment.put("save_mobile", "true");
		AccountTest.Answer<String> paid = new AccountTest.Answer<>();
		new AddMobileNumberRequest(payment, paid, null).send();
		paid.await();

		PaymentOptionsFragment options = openSavedItems("direct_pay_mobile");
		RecyclerView providers = options.mainOptionsList;
		// Two provider rows; the one at position 1 is tapped below.
		assertEquals(2, providers.getAdapter().getItemCount());
		// RecyclerView creates no view holders until it is measured and laid out, so
		// findViewHolderForAdapterPosition would return null without these calls.
		providers.measure(0, 0);
		providers.layout(0, 0, 1080, 1920);
		providers.findViewHolderForAdapterPosition(1).itemView.performClick();
		// The tap is verified through the current cart's extras, where the chosen provider's name
		// is written.
		assertEquals("grabpay", ShoppingCart.getCurrent().getExtras().get("mobile_provider_name"));
		RecyclerView numbers = options.optionsList;
		// Row 0 is bound directly, and its name field must show the number saved above.
		assertEquals("91234567", ((TextView) bindRow(numbers.getAdapter(), numbers, 0).findViewById(R.id.item_name)).getText().toString());
		deleteFirst(options);
		AccountTest.Answer<MobileNumbersList> left = new AccountTest.Answer<>();
		new GetMobileNumbersRequest(left, null).send();
		assertEquals(0, left.await().toDpObjects().size());
	}

	/** The checkout's list of saved items of a direct payment type, once loaded. */
	private PaymentOptionsFragment openSavedItems(String code) throws Exception {
		CheckoutBasketFragment basket = openPaymentStep();
		choose(basket, code);
		// The saved items load asynchronously, and the adapter stays null until they arrive, so
		// the wait checks both the inner fragment and the adapter.
		waitFor(() -> basket.getInnerFragment() instanceof PaymentOptionsFragment && ((PaymentOptionsFragment) basket.getInnerFragment()).optionsList.getAdapter() != null);
		return (PaymentOptionsFragment) basket.getInnerFragment();
	}

	/** Swipes the first saved item away and confirms. */
	private static void deleteFirst(PaymentOptionsFragment options) throws Exception {
		RecyclerView items = options.optionsList;
		// Calls the swipe handler directly with a new holder of view type 0 and the LEFT
		// direction, skipping the touch gesture.
		options.onItemSwiped(items.getAdapter().onCreateViewHolder(items, 0), ItemTouchHelper.LEFT, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion is asynchronous, and the list is expected to be empty afterwards because
		// each test saves exactly one item.
		waitFor(() -> items.getAdapter().getItemCount() == 0);
	}

	/** Two Pepperoni pizzas from Pizza Planet, in the checkout at its payment step. */
	private CheckoutBasketFragment openPaymentStep() throws Exception {
		// Both vendor requests use the same area.
		final Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
		AccountTest.Answer<Vendor> loaded = new AccountTest.Answer<>();
		new VendorByIdRequest(1, area, null, loaded).send();
		AccountTest.Answer<Vendor> withMetadata = new AccountTest.Answer<>();
		// The menus read below come from this second, detailed result, not from the first lookup.
		new VendorDetailsRequest(loaded.await(), area, null, withMetadata).send();
		Vendor vendor = withMetadata.await();
		ShoppingCart.currentOrNew().initForVendor(vendor);
		// Takes the second product of the first category of the first menu, so it depends on the
		// vendor data the server returns.
		Product pepperoni = vendor.getMenus().get(0).getMenuCategories().get(0).getProducts().get(1);
		LocalShoppingCartProduct item = new LocalShoppingCartProduct();
		item.setProduct(pepperoni);
		item.setVariation(pepperoni.getVariations().get(0));
		item.setQuantity(2);
		AnalyticsTracker.startTracking(Robolectric.buildActivity(Activity.class).get());
		ShoppingCart.getCurrent().addProduct(item);

		// setup() runs the activity through create, start and resume, and the activity reads the
		// cart built above.
		checkout = Robolectric.buildActivity(CheckoutActivity.class).setup();
		CheckoutBasketFragment basket = (CheckoutBasketFragment) checkout.get().getSupportFragmentManager().findFragmentByTag(CheckoutBasketFragment.TAG);
		// Waits for the server's cart response before the basket switches to its payment tab.
		waitFor(() -> basket.getCartResponse() != null);
		basket.updateField("PaymentMethodsTabFragment", "BasketShoppingCartDataFragment");
		// The tab switch is asynchronous, so the wait also requires the payment page's view to
		// exist.
		waitFor(() -> basket.getInnerFragment() instanceof PaymentMethodsFragment && page(basket) != null);
		return basket;
	}

	/**
	 * Returns the first child of the inner fragment that is a CodChangeHost with a view, or null,
	 * which keeps waitFor polling.
	 */
	private static CodChangeHost page(CheckoutBasketFragment basket) {
		for (Fragment page : basket.getInnerFragment().getChildFragmentManager().getFragments()) {
			if (page instanceof CodChangeHost && page.getView() != null) {
				return (CodChangeHost) page;
			}
		}
		return null;
	}

	/** Taps the payment type with this code in the payment tab's list. */
	private static void choose(CheckoutBasketFragment basket, String code) {
		CodChangeHost page = page(basket);
		// Assumes that positions in paymentTypes match adapter positions in payments_list.
		for (int i = 0; i < page.paymentTypes.size(); i++) {
			PaymentType type = page.paymentTypes.get(i);
			if (code.equals(type.getPaymentTypeCode())) {
				RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.payments_list);
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				list.findViewHolderForAdapterPosition(i).itemView.performClick();
			}
		}
	}
}
