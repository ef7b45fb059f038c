/*
 * Shows one vendor's menu, chosen by the launch intent's extras, inside the restaurantContentFrame
 * container. onNewIntent finds the vendor from the extras, a reorder response, the current cart or
 * a saved cart. It then opens checkout, applies a vendor that already has metadata, or fetches it
 * with VendorByIdRequest, whose VendorCallback ends in applyVendor. The shared state is
 * ShoppingCart's current cart: vendor selection sets it up, child fragments show or hide the
 * basket through the CartHost callbacks, and finish() clears it along with the saved copy. Back
 * and up either pop the fragment back stack or leave, possibly after a dialog about discarding the
 * cart.
 */
package com.global.foodpanda.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad4screen.sdk.Tag;
import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AdjustTracker;
import unnamed.AnalyticsTracker;
import unnamed.BaseRestaurantChildFragment;
import unnamed.CartSaveTask;
import unnamed.CheckoutBasketFragment;
import unnamed.CustomerSession;
import unnamed.EventMessageDialogFragment;
import unnamed.AddressSelectionFragment;
import unnamed.RestaurantCategoriesFragment;
import unnamed.RestaurantDetailsFragment;
import unnamed.OrderActionListener;
import unnamed.ResponseListener;
import unnamed.VendorByIdRequest;
import unnamed.IntentFactory;
import unnamed.LocalizedStrings;
import unnamed.ViewUtils;
import unnamed.ResultListener;
import unnamed.TitledFragment;
import unnamed.TrackingHelper;
import unnamed.PreferencesStore;

@Tag(name = "RestaurantActivity")
public class RestaurantActivity extends FoodPandaActivity implements ResultListener, View.OnClickListener,
	AdapterView.OnItemClickListener, BaseRestaurantChildFragment.CartHost,OrderActionListener
{

	/**
	 * Read from extra "m" and reset to 0 once the category list is shown.
	 */
	private int mode;
	/**
	 * Read from extra "k" and handed unchanged to the categories fragment.
	 */
	private int sourceKind;
	private int page;
	/**
	 * Entry source from extra "s". The values "b" and "i" select special paths in onNewIntent,
	 * applyVendor and completeReorder.
	 */
	private String source;
	/**
	 * When true, handleBack skips the back stack and uses plain finish() instead of the transition
	 * finish. It is reset after every leave attempt.
	 */
	private boolean exitPending;
	/**
	 * Attributes held while a different vendor is fetched in applyParams. VendorCallback applies
	 * them and swaps in a new map, so this field is never null.
	 */
	private HashMap<String , String> pendingParams;
    /**
     * Whether the toolbar's custom menu view is shown. It is written to the saved state and can be
     * overridden by the intent extra.
     */
    private boolean displayMenuOptions;
	private boolean searchMode = false;
	private int variant;//not in use currently
	/**
	 * Set when the activity opens to reorder a past order. It is cleared once the cart has been
	 * loaded from it.
	 */
	private OrderStatusDetailsResponse reorderDetails;

	private View basketButton;
	private TextView itemsCountView;
	private TextView cartTotalView;

	private View customMenuView;
	/**
	 * Delivery area from extra "a". loadVendorMenu falls back to the country's effective area when
	 * this is null.
	 */
	private Area area;

	public RestaurantActivity()
	{
		pendingParams = new HashMap<>();
	}

	/**
	 * Runs when the "change restaurant" dialog is confirmed. Before leaving, it reports the last
	 * product as an abandoned cart, marks the cart as having no menu products and saves it in the
	 * background. The finish() call then also clears the current cart.
	 */
	private DialogInterface.OnClickListener cartClearListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(which==DialogInterface.BUTTON_POSITIVE)
			{
				final ShoppingCart cart = ShoppingCart.getCurrent();
				if(cart!=null)
				{
					ArrayList<LocalShoppingCartProduct>list=cart.getProducts();
					if(list!=null && ! list.isEmpty())
					{
						LocalShoppingCartProduct product = list.get(list.size()-1);
						AnalyticsTracker.trackAbandonedCart(cart.getVendor().getName(),product);
					}
					cart.setHasMenuProducts(false);
					new CartSaveTask().execute(cart);
				}
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		// Postpones the activity enter transition. Content loaded later decides when it may run.
		supportPostponeEnterTransition();
		setContentView(R.layout.restaurant_activity_layout);
		setupToolbar((Toolbar) findViewById(R.id.toolbar));
		basketButton = findViewById(R.id.basket_button);
		itemsCountView = (TextView)findViewById(R.id.items_count);
		cartTotalView = (TextView)findViewById(R.id.cart_total);
		basketButton.setOnClickListener(this);

		// Only a fresh start processes the launch intent. After recreation the fragment manager
		// restores the content, and any dialog tagged "restaurant_dialog" is dismissed.
		if (savedState == null)
			onNewIntent(getIntent());
		else
		{
			DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("restaurant_dialog");
			if (dialog != null)
				dialog.dismiss();
		}
	}

	@Override
	protected void configureToolbar(Toolbar toolbar)
	{
		// Inflates the custom title layout into the toolbar. customMenuView must be assigned
		// before updateMenuOptionsVisibility, which dereferences it.
		View menuRoot = LayoutInflater.from(this).inflate(R.layout.restaurant_menu_layout, getToolbarContainer(), false);
		customMenuView = menuRoot.findViewById(R.id.customMenuView);
		((ImageView)customMenuView.findViewById(R.id.action_info)).setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		updateMenuOptionsVisibility();
		titleView = (FoodPandaTextView) menuRoot.findViewById(R.id.activityTitle);
		subtitleView = (FoodPandaTextView) menuRoot.findViewById(R.id.activitySubTitle);
		toolbar.addView(menuRoot);
	}

	@Override
	protected void onStop()
	{
		ViewUtils.hideKeyboard(this, itemsCountView);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedState)
	{
		// Saves the in-memory cart to preferences so that it survives process death while the
		// activity is in the background.
		if (ShoppingCart.getCurrent() != null)
			PreferencesStore.saveSavedCart(ShoppingCart.getCurrent());
		super.onSaveInstanceState(savedState);
		savedState.putBoolean("display_menu_options", displayMenuOptions);
	}

	@Override
	public void onBackPressed()
	{
		// A modal TitledFragment swallows back. Every other case goes through handleBack, which
		// may pop the stack or leave.
		if (!consumeBack())
		{
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.restaurantContentFrame);
			if (currentFragment instanceof TitledFragment)
			{
				TitledFragment titledFragment = (TitledFragment) currentFragment;
				if (titledFragment.isModal())
					return;//do nothing
				else
					handleBack();
			}
			else
				handleBack();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(intent!=null && intent.getExtras()!=null)
		{
			final Bundle extras = intent.getExtras();
			// The flag is only overwritten when the extra is present, so otherwise the current
			// value stays.
			if (extras.containsKey("display_menu_options"))
				displayMenuOptions = extras.getBoolean("display_menu_options", false);
			Vendor vendor = extras.getParcelable("v");
			source = extras.getString("s");
			area = extras.getParcelable("a");
			// The area is stored on the cart only when both a non-empty source and an area were
			// passed.
			if(source != null && !source.isEmpty() && area != null)
			{
				final ShoppingCart currentShoppingCart = ShoppingCart.currentOrNew();
				currentShoppingCart.setArea(area);
			}
			mode = extras.getInt("m");
			sourceKind = extras.getInt("k");
			page = extras.getInt("p");
			reorderDetails = extras.getParcelable("reorder_stuff");
			variant = extras.getInt("pv");
			searchMode = extras.getBoolean("search", false);


			// The vendor lookup runs in order: explicit extra "v", then the reorder response's
			// vendor, then the current cart's vendor, then, only for source "b", the cart saved
			// for the selected country.
			if (vendor == null && reorderDetails != null && reorderDetails.getVendor() != null)
				vendor = new Vendor(reorderDetails.getVendor());
			boolean hasVendor = true;
			if (vendor == null)
			{
				vendor = getCartVendor();
				// hasVendor is false exactly when the current cart supplied the vendor.
				hasVendor = (vendor == null);
			}
			if (vendor == null && "b".equals(source))
			{
				ShoppingCart savedCart = PreferencesStore.getSavedCartFor(PreferencesStore.getSelectedCountryCode());
				if (savedCart != null && savedCart.getArea() != null && savedCart.getVendor() != null)
				{
					ShoppingCart.setCurrent(savedCart);
					vendor = ShoppingCart.getCurrent().getVendor();
				}
			}
			if (vendor != null)
			{

				if (!TextUtils.isEmpty(vendor.getName())) setActivityTitle(vendor.getName());
				// Checkout opens directly only when the vendor came from the current cart and the
				// source is "b". A vendor that already has metadata is applied without a network
				// request, and anything else is fetched.
				if (!hasVendor && "b".equals(source))
				{
					openBasket();
				}
				else if (vendor.getMetadata() != null)
					applyVendor(vendor);
				else loadVendorMenu(vendor);
				AnalyticsTracker.trackVendorView( vendor );
				TrackingHelper.putParam("v", vendor.getId() + "");
			}
			else
			{
				// With no vendor from any source, the activity closes and goes to the home screen.
				finish();
				startActivity(IntentFactory.createHomeIntent(getApplicationContext()));
			}
		}
	}

	private void applyVendor(Vendor vendor)
	{
		if(reorderDetails != null)
		{
			// Rebuilds the cart from the past order against this vendor's menus. It calls
			// super.finish() so the overridden finish() does not clear the cart that checkout is
			// about to use.
			ShoppingCart.getCurrent().loadFromResponse(reorderDetails.getOrderCart(), vendor.menus);
			openBasket();
			reorderDetails = null;
			super.finish();
		}
		else
		{
			saveVendorToCart(vendor);
			showVendorDialog(vendor);
			// Source "i" opens the details screen in place of the category list, without adding it
			// to the back stack.
			if(source != null && source.equals("i"))
			{
				showMenuFragment(false);
			}
			else
			{
				showVendorContent(vendor);
			}
		}
	}


	@Override
	public void finish()
	{
		// Cancels pending requests whose tag contains "RestaurantActivity", then drops both the
		// current and the saved cart. Paths that must keep the cart call super.finish() instead.
		ViewUtils.cancelRequestsByTagPart("RestaurantActivity");
		ShoppingCart.clearCurrent();
		PreferencesStore.saveSavedCart((ShoppingCart) null);
		super.finish();
	}

	private void updateMenuOptionsVisibility()
	{
		customMenuView.setVisibility(displayMenuOptions ? View.VISIBLE : View.GONE);
	}

	public Vendor getCartVendor()
	{
		ShoppingCart cart = ShoppingCart.getCurrent();
		return cart != null ? cart.getVendor() : null;
	}

	@Override
	public void onCartVisibilityChanged(boolean changed)
	{
		// Invalidation happens only on a real change. The menu rebuild then calls
		// onPrepareOptionsMenu, which applies the new visibility.
		if (changed != displayMenuOptions)
		{
			displayMenuOptions = changed;
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		updateMenuOptionsVisibility();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			navigateUp();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void navigateUp()
	{
		if (!consumeBack())
		{
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.restaurantContentFrame);
			if (currentFragment instanceof TitledFragment)
			{
				// A TitledFragment with navigation disabled, other than the basket, leaves through
				// handleBack directly. Every other case follows the hardware back path, including
				// its modal check.
				if (!((TitledFragment) currentFragment).isNavigationEnabled() && !(currentFragment instanceof CheckoutBasketFragment))
					handleBack();
				else
					onBackPressed();
			}
			else
				onBackPressed();
		}
	}

	private void openBasket()
	{
		final Intent basketIntent = IntentFactory.createCheckoutIntent(getApplicationContext());
		startActivity(basketIntent);
	}

	private void loadVendorMenu(Vendor vendor)
	{
		if (vendor != null)
		{
			Area currentArea = area;
			if(currentArea == null)
			{
				currentArea = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
			}
			new VendorByIdRequest(vendor.getId(), currentArea, this, new VendorCallback()).send();
		}
	}

	private void animateBasketNewItem()
	{
		updateBasketView(R.anim.bounce_animation_basket_new_item_start);
	}

	@Override
	public void showCart()
	{
		updateBasketView(R.anim.bounce_animation_basket);
	}

	@Override
	public void hideCart()
	{
		basketButton.setVisibility(View.GONE);
	}

	/**
	 * Does nothing for an empty cart, so the button keeps its previous state. Only the new-item
	 * animation is started.
	 */
	private void updateBasketView(int animation)
	{
		ShoppingCart cart = ShoppingCart.currentOrNew();
		if (cart.getProducts() == null || cart.getProducts().isEmpty())
			return;

		final Animation bounceStartAnimation = AnimationUtils.loadAnimation(this, animation);

		basketButton.getVisibility();
		if (!isFinishing())
		{
			String str = LocalizedStrings.getInstance().translateKey(FoodpandaApplication.getAppContext(), null, getString(R.string.NEXTGEN_ITEMS_PLACEHOLDER));
			// Picks the singular format only for a count of exactly 1. For example, 3 items uses
			// the plural format, filled with 3.
			if(getCartItemCount() == 1)
			{
				str = LocalizedStrings.getInstance().translateKey(FoodpandaApplication.getAppContext(), null, getString(R.string.NEXTGEN_ITEM_PLACEHOLDER));
			}
			final String itemsFormat = str;
			final String itemsLabel = String.format(itemsFormat, getCartItemCount());
			itemsCountView.setText(itemsLabel);
			cartTotalView.setText(String.valueOf(ViewUtils.formatPrice(cart.getProductsTotal()	)));
			basketButton.setVisibility(View.VISIBLE);
		}
		if (animation == R.anim.bounce_animation_basket_new_item_start)
			basketButton.startAnimation(bounceStartAnimation);
	}

	/**
	 * Counts units, not lines. For example, two lines with quantities 2 and 1 give 3, and a
	 * missing cart or product list gives 0.
	 */
	private int getCartItemCount()
	{
		final ShoppingCart cart = ShoppingCart.getCurrent();
		int itemCount = 0;
		if(cart == null || cart.getProducts() == null)
		{
			return itemCount;
		}
		for (LocalShoppingCartProduct localShoppingCartProduct : cart.getProducts())
		{
			itemCount += localShoppingCartProduct.getQuantity();
		}
		return  itemCount;
	}

	private void saveVendorToCart(Vendor vendor)
	{
		final ShoppingCart currentShoppingCart = ShoppingCart.currentOrNew();
		// Resets the current cart, or a new one, to this vendor.
		currentShoppingCart.initForVendor(vendor);
		AdjustTracker.trackVendorView();
		setActivityTitle(vendor.name);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.basket_button:
				openBasket();
				break;
			case R.id.action_info:
				// The details screen goes onto the back stack so that back returns to the menu.
				showMenuFragment(true);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	public void showMenuFragment(boolean addToBackStack)
	{
		final Fragment menuFragment = Fragment.instantiate(this, RestaurantDetailsFragment.class.getName(), null);
		showFragment(menuFragment, RestaurantDetailsFragment.class.getName(), addToBackStack, R.id.restaurantContentFrame);
	}

	public void applyParams(HashMap<String, String> availableParams)
	{
		Vendor current = ShoppingCart.getCurrent() != null ? ShoppingCart.getCurrent().getVendor() : null;
		if(current == null)
		{
			return;
		}
		int vendorId = current.getId();
		// The "vendorId" parameter overrides the current vendor's id. A non-numeric value makes
		// parseInt throw NumberFormatException.
		if(availableParams != null && availableParams.containsKey("vendorId"))
		{
			vendorId = Integer.parseInt(availableParams.get("vendorId"));
		}
		// For the same vendor, the attributes are applied immediately. For another vendor, they
		// wait in pendingParams until VendorCallback applies them after the fetch.
		if(current.getId() == vendorId)
		{
			current.setAttributes(availableParams);
			completeReorder(current);
		}
		else
		{
			pendingParams = availableParams;
			loadVendorMenu(new Vendor(vendorId));
		}
	}

	private void completeReorder(Vendor vendor)
	{
		// Matches applyVendor's reorder branch. Otherwise checkout opens only when the launch
		// intent's "s" extra equals "b", ignoring case.
		if(reorderDetails != null)
		{
			//reorder
			ShoppingCart.getCurrent().loadFromResponse(reorderDetails.getOrderCart(),vendor.menus );
			openBasket();
			reorderDetails = null;
			super.finish();
		}
		else
		{
			Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
			final String source = extras != null ? extras.getString("s") : null;
			if("b".equalsIgnoreCase(source))
			{
				openBasket();
			}
		}
	}

	private void showVendorDialog(Vendor vendor)
	{
		// Opens the event message dialog only when the vendor's metadata has at least one enabled
		// event action.
		if (vendor == null || vendor.getMetadata() == null)
			return;
		ArrayList<String> categoryNames = ViewUtils.getEnabledActionNames(vendor.getMetadata().getEvents());
		if (categoryNames != null && !categoryNames.isEmpty())
		{
			DialogFragment dialog = (DialogFragment) EventMessageDialogFragment.newInstance(categoryNames);
			showDialog(dialog, (String) null);
		}
	}

	private void showVendorContent(Vendor vendor)
	{
		Bundle args = new Bundle();
		args.putParcelable("vendor", vendor);
		args.putInt("k", sourceKind);
		args.putBoolean("search", searchMode);
		final Fragment categoryFragment = Fragment.instantiate(this, RestaurantCategoriesFragment.class.getName(), args);
		showFragment(categoryFragment, null, false, R.id.restaurantContentFrame);
		mode = 0;
	}

	private void showDetailFragment(String customLocationUrl)
	{
		final Bundle arguments = AddressSelectionFragment.createArguments(customLocationUrl);
		final Fragment fragment = Fragment.instantiate(this, AddressSelectionFragment.class.getName(), arguments);
		showFragment(fragment, null, false, R.id.restaurantContentFrame);
	}

	public void setExitPending(boolean value)
	{
		exitPending = value;
	}

	private void handleBack()
	{
		// Pops a fragment only when the back stack is non-empty, no exit is pending and no deep
		// link is active. Otherwise it tries to leave.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !exitPending && !FoodpandaApplication.isDeepLinkActive())
			super.onBackPressed();
		else
		{
			// canLeaveCart returns false while its confirmation dialog is shown, and leaving then
			// depends on cartClearListener.
			if(canLeaveCart())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !exitPending)
					finishAfterTransition();
				else
					finish();
			}
			// Both flags are reset after every leave attempt, whether or not the activity
			// finished.
			exitPending = false;
			FoodpandaApplication.setDeepLinkActive(false);
		}
	}

	private boolean canLeaveCart()
	{
		// shouldAlert starts from whether the basket fragment is at its root screen. A cart
		// without menu products forces it to true, and an empty cart forces it to false. For
		// example, a cart with hasMenuProducts false and 2 items shows the dialog and returns
		// false. With menu products and no basket fragment, it returns true without asking. A null
		// cart always returns true.
		boolean shouldAlert = false;
		final int itemCount = getCartItemCount();
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.restaurantContentFrame);
		if(currentFragment != null && currentFragment instanceof CheckoutBasketFragment)
		{
			shouldAlert = ((CheckoutBasketFragment) currentFragment).isAtRootScreen();
		}
		if(ShoppingCart.getCurrent() != null)
		{
			boolean menuProducts = ShoppingCart.getCurrent().getHasMenuProducts();
			shouldAlert =  menuProducts ? shouldAlert : true;
			shouldAlert = itemCount > 0 && shouldAlert;
			if(shouldAlert)
			{
				String message = LocalizedStrings.getInstance().translate(getApplicationContext(), null, null, R.string.NEXTGEN_CHANGE_RESTAURANT_CART);
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
				builder.setMessage(message)
					.setPositiveButton(android.R.string.yes, cartClearListener)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
				builder.show();
				return false;
			}
		}

		return true;
	}

	@Override
	public void onNearbyRequested()
	{
		animateBasketNewItem();
	}

	class VendorCallback implements ResponseListener<Vendor>
	{

		@Override
		public void onSuccess(Vendor response)
		{
			// Results are dropped if the response is null or the activity is already finishing.
			if (response != null && !isFinishing())
			{
				saveVendorToCart(response);
				TrackingHelper.trackVendorView(response);
				// A redirection URL hands the vendor off to an external view if something can
				// resolve it. The activity finishes either way.
				if(response.redirectionUrl != null && !response.redirectionUrl.isEmpty())
				{
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.redirectionUrl));
					if (IntentFactory.canResolveIntent(getPackageManager(), intent))
						startActivity(intent);
					finish();
				}
				else
					if(response.customLocationUrl != null && !response.customLocationUrl.isEmpty() && pendingParams.isEmpty())
					{
						if(response.getMetadata() != null && response.getMetadata().isDeliveryOrPickupAvailable())
						{
							showDetailFragment(response.customLocationUrl);
						}
						else
						{
							showMenuFragment(false);
						}
					}
					else
					{
						response.setAttributes(pendingParams);
						pendingParams = new HashMap<>();
						applyVendor(response);
					}
			}
		}

		@Override
		public void onError(VolleyError error)
		{
			// A failed vendor fetch closes the screen through the overridden finish(), which
			// clears the cart.
			RestaurantActivity.this.finish();
		}
	}

}
