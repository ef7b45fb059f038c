/*
 * Full-screen dialog for choosing a product's variation, choices, options and quantity, either for
 * a new cart line or for one already in the cart. Which of the two factory methods built it
 * decides the mode. onCreateView then fills one working LocalShoppingCartProduct and a copy used
 * to undo changes. Variation clicks, choice toggles and quantity buttons all edit that working
 * object and refresh the total price. When the product supports halves, choices are split across
 * three lists tagged 0, 1 and 2, and the same numbers route selections and refreshes. The confirm
 * button checks for missing mandatory choices, then adds, replaces or merges the line in
 * ShoppingCart using the isEditing, variationChanged and choiceChanged flags, and notifies the
 * listeners.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.data.models.checkout.ErrorChoice;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Choice;
import com.global.foodpanda.android.data.models.vendors.Option;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;

import java.util.ArrayList;
import java.util.Collections;

public class ProductOptionsDialog extends BaseDialogFragment
	implements VariationAdapter.OnVariationClickListener,
		View.OnClickListener,
		ChoiceSelectionListener{

	/**
	 * The working line that every control edits; in edit mode it is the object taken from the
	 * arguments.
	 */
	private LocalShoppingCartProduct cartProduct;
	@Nullable private ArrayList<ProductVariation> variations = new ArrayList<>();
	private Product product;
	private ProductVariation selectedVariation;
	private RecyclerView variationsList, choicesList, leftChoicesList, rightChoicesList;

	private TextView totalPriceText, quantityText;
	private View addQuantityView, removeQuantityView, halvesContainer;

	//Basket fragment or restaurant activity
	@Nullable private OrderActionListener parentListener4;
	//If it's opened from product list
	@Nullable private ZoomImageListener fragmentListener;
	private NestedScrollView scrollView;

	/**
	 * isEditing fixes the mode for the dialog's life; the other two record what changed since
	 * opening and steer how confirm writes to the cart.
	 */
	private boolean isEditing = false, variationChanged = false, choiceChanged = false;
	private FPImageView headerImage;
	private CollapsingToolbarLayout collapsingToolbar;
	private Toolbar toolbar;
	private AppBarLayout appBarLayout;

	/**
	 * Copy taken when the dialog is built; the close button restores cartProduct from it.
	 */
	private LocalShoppingCartProduct originalCartProduct;

	/**
	 * Add mode: only the Product is passed, and a new cart line is created for it in onCreateView.
	 */
	public static ProductOptionsDialog createForProduct(Product product) {
		ProductOptionsDialog popup = new ProductOptionsDialog();
		Bundle args = new Bundle();
		args.putParcelable(BundleKeys.productKey, product);
		popup.setArguments(args);
		return popup;
	}

	/**
	 * Edit mode: the existing cart line is passed, and onCreateView sees this key and sets
	 * isEditing.
	 */
	public static ProductOptionsDialog createForCartProduct(LocalShoppingCartProduct product) {
		ProductOptionsDialog popup = new ProductOptionsDialog();
		Bundle args = new Bundle();
		args.putParcelable(BundleKeys.localProductKey, product);
		popup.setArguments(args);
		return popup;
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
	}

	/**
	 * Listeners are resolved on every start. fragmentListener is set only in the
	 * RestaurantActivity branch, so when opened from the basket only parentListener4 is notified.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//we can be opened from restaurant activity or basket fragment - set the listeners accordingly
		if (getParentFragment() instanceof BasketFragment) {
			parentListener4 = (BasketFragment) getParentFragment();
		} else if (getActivity() instanceof RestaurantActivity) {
			parentListener4 = (RestaurantActivity) getActivity();
			fragmentListener = (ProductsListFragment) getParentFragment();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.dialog_choices_toppings_layout, container, false);
		FoodPandaButton addToCart = (FoodPandaButton) rootView.findViewById(R.id.add_to_cart);
		addToCart.setOnClickListener(this);

		collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.action_bar_bkg));
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		setupToolbar();
		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.header_container);

		headerImage = (FPImageView) rootView.findViewById(R.id.header_image);

		variationsList = (RecyclerView) rootView.findViewById(R.id.variations_list);

		addQuantityView = rootView.findViewById(R.id.add_quantity);
		removeQuantityView = rootView.findViewById(R.id.remove_quantity);
		quantityText = (TextView) rootView.findViewById(R.id.quantity);
		scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
		totalPriceText = (TextView) rootView.findViewById(R.id.current_total_price);
		choicesList = (RecyclerView) rootView.findViewById(R.id.expandable_choices);
		choicesList.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 0));
		choicesList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
		halvesContainer = rootView.findViewById(R.id.halves_container);
		leftChoicesList = (RecyclerView) rootView.findViewById(R.id.left_choices_list);
		leftChoicesList.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 0));
		leftChoicesList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
		rightChoicesList = (RecyclerView) rootView.findViewById(R.id.right_choices_list);
		rightChoicesList.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 0));
		rightChoicesList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
		TextView description = (TextView) rootView.findViewById(R.id.description);
		addQuantityView.setOnClickListener(this);
		removeQuantityView.setOnClickListener(this);

		Bundle args = getArguments();
		if (null != args) {
			// In edit mode the line keeps its stored variation and choices, and the button text
			// changes to the update label.
			if (args.containsKey(BundleKeys.localProductKey)) {
				this.cartProduct = args.getParcelable(BundleKeys.localProductKey);
				this.product = cartProduct.getProduct();
				isEditing = true;
				addToCart.setText(LocalizedStrings.getInstance().translateKey(getContext(), null,
					getString(R.string.NEXTGEN_UPDATE_CART)));
				selectedVariation = cartProduct.getVariation();
			} else {
				this.cartProduct = new LocalShoppingCartProduct();
				product = args.getParcelable(BundleKeys.productKey);
				cartProduct.setProduct(product);
				// A new line starts on the product's cheapest variation.
				selectedVariation = product.getCheapestVariation();
			}

			// Copied after the mode is chosen, so the close button can restore exactly the state
			// the dialog opened with.
			originalCartProduct = new LocalShoppingCartProduct(cartProduct);

			// Without a visible product or an image path the header is collapsed and nested
			// scrolling is turned off, so the toolbar does not expand over an empty header.
			if (product.isVisible() && product.getFilePath() != null && !product.getFilePath().isEmpty()) {
				headerImage.setLazyImageUrl(product.getFilePath(), 0, FPImageView.getDefaultImageLoader());
			} else {
				scrollView.setNestedScrollingEnabled(false);
				appBarLayout.setExpanded(false);
			}

			updateQuantityText();
			description.setText(product.getDescription());

			variations = product.getVariations();

			// With no variations, price and choice lists are never set up; only the quantity and
			// description are shown.
			if (null != variations && !variations.isEmpty()) {
				//sort by price
				Collections.sort(variations, new ProductVariation.PriceComparator());
				// A single variation gets no selector list. indexOf runs after sorting, so the
				// highlighted row matches the sorted order.
				if (variations.size() > 1) {
					VariationAdapter adapter = new VariationAdapter(getContext(), variations, this);
					adapter.setSelectedPosition(variations.indexOf(selectedVariation));
					variationsList.setAdapter(adapter);
					variationsList.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 0));
					variationsList.setLayoutManager(new LinearLayoutManager(
							getActivity().getApplicationContext()));
				}

				TextView variationName = (TextView) rootView.findViewById(R.id.variation_name);
				// The product name takes precedence; the variation name is a fallback when the
				// product has none.
				if (product.getName() != null && !product.getName().isEmpty()) {
					variationName.setText(product.getName());
				} else if (selectedVariation.getName() != null && !selectedVariation.getName().isEmpty()) {
					variationName.setText(selectedVariation.getName());
				}
				totalPriceText.setText(selectedVariation.getFormattedPrice());
				updateChoiceLists();
			}
		}
		return rootView;
	}

	/**
	 * Rebuilds the choice adapters for selectedVariation and then refreshes the total, which also
	 * runs when no variation is selected.
	 */
	private void updateChoiceLists() {
		if (null != selectedVariation) {
			ArrayList<Choice> choices = selectedVariation.getAllChoices();
			// In add mode, switching lists also resets the line's selections. Edit mode keeps
			// them, so opening an existing line shows its saved choices.
			if (!isEditing) {
				cartProduct.setVariation(selectedVariation);
				cartProduct.clear();
			}
			if(!product.isHalfTypeAvailable()) {
				//classic type choices - 1 list
				ChoicesAdapter choicesAdapter = new ChoicesAdapter(getContext(), this, 0, choices, cartProduct);
				choicesList.setTag(0);
				choicesList.setAdapter(choicesAdapter);
				halvesContainer.setVisibility(View.GONE);
			} else {
				halvesContainer.setVisibility(View.VISIBLE);
				//2 half lists
				choices = ChoiceSorter.expandAndSort(true, choices);
				ArrayList<Choice> fullChoices = ChoiceSorter.filterByPosition(choices, 0);
				ArrayList<Choice> leftChoices = ChoiceSorter.filterByPosition(choices, 1);
				ArrayList<Choice> rightChoices = ChoiceSorter.filterByPosition(choices, 2);
				ChoicesAdapter emptyPositionAdapter = new ChoicesAdapter(getContext(), this, 0, fullChoices, cartProduct);
				ChoicesAdapter leftPositionAdapter = new ChoicesAdapter(getContext(), this, 1, leftChoices, cartProduct);
				final ChoicesAdapter rightPositionAdapter = new ChoicesAdapter(getContext(), this, 2, rightChoices, cartProduct);

				leftChoicesList.setTag(1);
				leftChoicesList.setAdapter(leftPositionAdapter);

				rightChoicesList.setTag(2);
				rightPositionAdapter.setListener(new ExpandableAdapter.Listener() {
					@Override
					public void onExpand(final int position) {
						// Posted so the scroll runs after the expanded rows have been laid out;
						// scrolling at once would stop short of the new content.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollView.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
					@Override
					public void onCollapse(final int position) {
					}
				});
				rightChoicesList.setAdapter(rightPositionAdapter);

				choicesList.setTag(0);
				choicesList.setAdapter(emptyPositionAdapter);
			}
		}
		updateTotalPrice();
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();

		ShoppingCart shoppingCart = ShoppingCart.currentOrNew();

		if (id == R.id.add_quantity) {
			// The quantity is capped at 20; further presses do nothing.
			if(cartProduct.getQuantity() < 20) {
				cartProduct.setQuantity(cartProduct.getQuantity() + 1);
				updateQuantityText();
				updateTotalPrice();
			}
		} else if(id == R.id.remove_quantity) {
			// Adding keeps at least 1, while editing may go to 0. For example, a line of 2 pressed
			// down twice reaches 0, and confirm then removes it from the cart.
			boolean canDecreaseQuantity = isEditing ? (cartProduct.getQuantity() > 0) : (cartProduct.getQuantity() > 1);
			if (canDecreaseQuantity) {
				cartProduct.setQuantity(cartProduct.getQuantity() - 1);
				updateQuantityText();
				updateTotalPrice();
			}
		} else if(id == R.id.add_to_cart) {
			// A zero quantity skips validation and removes the line straight away.
			if(cartProduct.getQuantity() == 0) {
				shoppingCart.removeProduct(cartProduct);
				notifyListeners();
				dismiss();
			} else if (null != shoppingCart) {
				//check if we are missing something
				ErrorChoice missingChoice = cartProduct.getFirstError();
				if (null != missingChoice) {
					scrollToMissingChoice(missingChoice);
					ViewUtils.showToast(getContext(), getString(R.string.NEXTGEN_SELECT_MANDATORY_CHOICES));
					return;
				}

				ViewUtils.hideKeyboard(getContext(), getView());
				// Editing with only a quantity change matches none of these branches, so no cart
				// method is called before the listeners are notified.
				if (!isEditing && !variationChanged) {
					shoppingCart.addProduct(cartProduct);
				} else if (variationChanged) {
					//variation changed
					if (shoppingCart.getDuplicateInfo(cartProduct).isEmpty()) {
						if (isEditing) {
							//remove the changed product and add it again
							shoppingCart.removeProduct(cartProduct);
							shoppingCart.addProduct(cartProduct);
						} else {
							//add the product
							shoppingCart.addProduct(cartProduct);
						}
					} else {
						//duplicate - merge the items
						shoppingCart.mergeDuplicates(cartProduct);
					}
					variationChanged = false;
				} else if(isEditing && choiceChanged) {
					choiceChanged = false;
					shoppingCart.mergeDuplicates(cartProduct);
				}
				notifyListeners();
				dismiss();
			}
		}
	}

	/**
	 * Notifies whichever listeners onStart resolved; either one may be null.
	 */
	private void notifyListeners() {
		if (null != parentListener4) {
			parentListener4.onNearbyRequested();
		}

		if (null != fragmentListener) {
			fragmentListener.onCartChanged();
		}
	}

	/**
	 * A new variation has different choices, so earlier choices and options are cleared in both
	 * modes before the lists are rebuilt.
	 */
	@Override
	public void onVariationClick(final ProductVariation variation) {
		//we want to track if we selected another variation so we know to merge or override
		selectedVariation = variation;
		//reset the other selections and prices
		cartProduct.setVariation(selectedVariation);
		cartProduct.getCartChoices().clear();
		cartProduct.getCartOptions().clear();
		variationChanged = true;
		updateChoiceLists();
	}

	void updateQuantityText() {
		if(null != cartProduct) {
			quantityText.setText(String.valueOf(cartProduct.getQuantity()));
		}
	}

	@Override
	public void onChoiceSelected(final int listPosition, @NonNull final Choice choice, final int optionPosition, final boolean itemSelected, final boolean forcedRefresh) {
		Option option = choice.getOptions().get(optionPosition);
		int quantity = choice.getId();
		// When forced, all options already picked for this choice in this list are cleared and the
		// list is redrawn before the toggle is applied.
		if (forcedRefresh) {
			cartProduct.clearOptions(listPosition, quantity);
			notifyAdapterChanged(listPosition);
		}
		// itemSelected means the option was already selected, so the click removes it; otherwise
		// it is added with the choice's selected quantity.
		if (itemSelected) {
			cartProduct.removeOption(listPosition, quantity, option);
		} else {
			cartProduct.addOption(listPosition, choice.getSelectedQuantity(), quantity, option);
		}
		choiceChanged = true;
		updateTotalPrice();
	}

	/**
	 * Maps a list position to the list with the same tag; any other value refreshes nothing.
	 */
	private void notifyAdapterChanged(final int listPosition) {
		if (listPosition == 0) {
			choicesList.getAdapter().notifyDataSetChanged();
		} else if (listPosition == 1) {
			leftChoicesList.getAdapter().notifyDataSetChanged();
		} else if (listPosition == 2) {
			rightChoicesList.getAdapter().notifyDataSetChanged();
		}
	}

	private void setupToolbar() {
		collapsingToolbar.setTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		// Close discards edits by restoring the opening copy, notifies only parentListener4 and
		// dismisses. The state-loss variant lets it run after the host has saved its state.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				resetCartProduct();
				if (null != parentListener4) {
					parentListener4.onNearbyRequested();
				}
				dismissAllowingStateLoss();
			}
		});

		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	/**
	 * Copies the opening values back into the same object instead of replacing it, so any holder
	 * of that reference sees the restored state.
	 */
	private void resetCartProduct() {
		cartProduct.copyFrom(originalCartProduct);
	}

	/**
	 * In half mode the error's count selects the list (0, 1 or 2), and the scroll lands halfway
	 * down that list. Any other count skips the scroll but still shows the message. Otherwise the
	 * single list is used.
	 */
	private void scrollToMissingChoice(final ErrorChoice missingChoice) {
		int lcount = missingChoice.getCount();
		Choice choice = missingChoice.getChoice();

		if (null != product && product.isHalfTypeAvailable()) {
			switch(lcount) {
				case 0:
					if(null != choicesList) {
						((ExpandableAdapter) choicesList.getAdapter()).expandChoice(choice);
						scrollView.scrollTo(scrollView.getScrollX(), choicesList.getTop() + (choicesList.getMeasuredHeight() / 2));
					}
					break;
				case 1:
					if(null != leftChoicesList) {
						((ExpandableAdapter) leftChoicesList.getAdapter()).expandChoice(choice);
						scrollView.scrollTo(scrollView.getScrollX(), leftChoicesList.getTop() + (leftChoicesList.getMeasuredHeight() / 2));
					}
					break;
				case 2:
					if(null != rightChoicesList) {
						((ExpandableAdapter) rightChoicesList.getAdapter()).expandChoice(choice);
						scrollView.scrollTo(scrollView.getScrollX(), rightChoicesList.getTop() + (rightChoicesList.getMeasuredHeight() / 2));
					}
					break;
				default:
			}
		} else if(null != choicesList) {
			((ExpandableAdapter) choicesList.getAdapter()).expandChoice(choice);
			scrollView.scrollTo(scrollView.getScrollX(), choicesList.getTop() + (choicesList.getMeasuredHeight() / 2));
		}
		String missingUnitsMessage = LocalizedStrings.getInstance().translateKey(
				getContext(), null, getString(R.string.NEXTGEN_YOU_ARE_MISSING));
		// The translated message is a format string and receives the missing choice's name.
		Toast.makeText(getActivity().getApplicationContext(), String.format(missingUnitsMessage, choice.getName()), Toast.LENGTH_SHORT).show();
		// The header is collapsed, with animation, so the scrolled-to list is not hidden behind
		// it.
		appBarLayout.setExpanded(false, true);
	}

	private void updateTotalPrice() {
		// The total comes from the working line, so it reflects quantity, variation and selected
		// options together.
		totalPriceText.setText(ViewUtils.formatPrice(cartProduct.getTotalPrice()));
	}

}
