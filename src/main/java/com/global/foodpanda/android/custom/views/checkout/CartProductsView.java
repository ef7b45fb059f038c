/*
 * Shows the current shopping cart's unmatched products as rows added directly to this layout, each
 * with a struck-through title and quantity and a "currently unavailable" label. refreshProducts
 * reads the cart, reuses or inflates one row per product keyed by a view id derived from its cart
 * key, fills it through bindProductRow and then applyRowState, and finally drops rows whose
 * products are gone. Each row's delete button sends clicks back to onClick, which changes the
 * cart, reports to the listener and refreshes. The class also acts as a text watcher that caps a
 * typed quantity at 20.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringListener;
import unnamed.ViewUtils;

public class CartProductsView extends LinearLayout implements TextWatcher, View.OnClickListener {

    /**
     * Receives the cart key through onError after a delete has set a product's quantity to zero,
     * and a product id through onSuccess when a view tagged with an EmptyProductRow is clicked;
     * while null, both reports are skipped.
     */
    private StringListener listener;

    /**
     * Chooses between the edit and normal layouts in applyRowState; it starts false.
     */
    private boolean editMode;
    private boolean deletable = true;

    public CartProductsView(Context context) {
        super(context);
    }

    public CartProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CartProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(StringListener listener) {
        this.listener = listener;
    }

    /**
     * Sets visibility and colors of one row's views from editMode and the row type, so it must run
     * after the row's texts are bound, since the toppings check and the quantity text depend on
     * them. In normal mode a quantity of 3 formats the quantity string with "3" and shows it,
     * while 0 or less clears and hides it.
     */
    private void applyRowState(ProductRowViews r) {
        //edit mode
        if (editMode) {
            // Toppings are shown only when they have text, so an empty toppings line takes no
            // space.
            if (r.toppingsText.getText().length() > 0) {
                r.toppingsText.setVisibility(VISIBLE);
            }
            r.deleteButton.setVisibility(VISIBLE);
            // Product rows show the static quantity and hide the price and the editable quantity
            // area; other row types get the editable area instead.
            if (r instanceof ProductRow) {
                r.quantityText.setVisibility(VISIBLE);
                r.priceText.setVisibility(GONE);
                r.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_cart_toppings));
                r.quantityArea.setVisibility(GONE);
            } else {
                r.quantityText.setVisibility(GONE);
                r.quantityArea.setVisibility(VISIBLE);
            }
        }
        //normal mode
        else {
            r.quantityArea.setVisibility(GONE);
            r.deleteButton.setVisibility(GONE);
            r.toppingsText.setVisibility(GONE);

            boolean isProductRow = (r instanceof ProductRow);
            if (isProductRow) {
                r.priceText.setVisibility(VISIBLE);
                r.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_cart_toppings));
            }

            // Rows that are neither type keep qty at 0, so their quantity text is cleared and
            // hidden.
            int qty = 0;
            if (r instanceof EmptyProductRow) {
                qty = ((EmptyProductRow) r).product.quantity;
            } else if (isProductRow) {
                qty = ((ProductRow) r).product.quantity;
            }
            if (qty >= 1) {
                r.quantityText.setCustomTextFormat(R.string.NEXTGEN_QUANTITY_TIMES, new Object[]{String.valueOf(qty)});
                r.quantityText.setVisibility(VISIBLE);
            } else {
                r.quantityText.clearCustomText();
                r.quantityText.setText(null);
                r.quantityText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing is done until a current cart exists, since both branches below use it.
        if (ShoppingCart.getCurrent() == null) {
            return;
        }
        //productCartKey in case of delete
        //productId in case of empty row
        if (v.getId() == R.id.deleteProduct) {
            // The tag is the product's cart key, set on the delete button in refreshProducts.
            String productCartKey = (String) v.getTag();
            boolean refreshProductsView = false;
            // A true result from setting the quantity to zero is reported through listener.onError
            // with the key; only when that returns false is the product removed from the unmatched
            // list and the rows rebuilt.
            if (ShoppingCart.getCurrent().updateProductQuantity(productCartKey, 0)) {
                if (listener != null) {
                    listener.onError(productCartKey);
                }
            } else if (ShoppingCart.getCurrent().removeUnmatched(productCartKey)) {
                refreshProductsView = true;
            }
            if (refreshProductsView) {
                refreshProducts();
            }
        } else if (v.getTag() instanceof EmptyProductRow) {
            EmptyProductRow row = (EmptyProductRow) v.getTag();
            if (listener != null) {
                listener.onSuccess(row.productId);
            }
        }
    }

    /**
     * Rebuilds the rows from the cart's unmatched products without clearing the layout, so
     * existing row views are kept and rebound. A null or empty list adds nothing, and the cleanup
     * pass then removes every ProductRow child; children without a ProductRow tag are left in
     * place.
     */
    public void refreshProducts() {

        if (ShoppingCart.getCurrent() == null) {
            return;
        }

        List<VendorCartProductResult> products = ShoppingCart.getCurrent().getUnmatchedProducts();
        int productsSize = 0;
        if (products != null) {
            productsSize = products.size();
        }

        // Ids of rows still wanted; the cleanup pass below removes any ProductRow child whose id
        // is missing here.
        List<Integer> addedProductsIds = new ArrayList<>();
        if (productsSize > 0) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            // A product with no cart key still gets an id from hashColor. Two products with the
            // same key share one row.
            for (VendorCartProductResult vcpr : products) {
                String productId = vcpr.getCartKey();
                int generatedId = ViewUtils.hashColor(productId);

                addedProductsIds.add(generatedId);

                View listElement = findViewById(generatedId);
                ProductRow r;

                //get existing product row or create one
                if (listElement == null || !(listElement.getTag() instanceof ProductRow)) {
                    if (listElement != null) {
                        this.removeView(listElement);
                    }

                    listElement = inflater.inflate(R.layout.new_shopping_cart_product_item, this, false);
                    // Disabling state saving keeps the framework from saving and restoring these
                    // rows' views, whose inner ids repeat across every row inflated from the same
                    // layout.
                    listElement.setSaveFromParentEnabled(false);
                    listElement.setSaveEnabled(false);
                    r = new ProductRow(listElement, productId, vcpr);
                    r.priceText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));

                    listElement.setTag(r);
                    // The derived id is what lets the next refresh find and reuse this row.
                    listElement.setId(generatedId);
                } else {
                    //use existing view
                    r = (ProductRow) listElement.getTag();
                    // A reused row keeps its views but takes the new key and product data before
                    // being rebound.
                    r.productId = productId;
                    r.product = vcpr;
                }

                bindProductRow(r);

                // Set on every refresh so that reused rows also carry the current cart key.
                r.deleteButton.setOnClickListener(this);
                r.deleteButton.setTag(productId);

                // Reused rows already have this layout as parent; only new ones are appended, at
                // the end.
                if (listElement.getParent() == null) {
                    addView(listElement);
                }
            } // end of products list
        }
        int childCount = this.getChildCount();
        // Children to drop are collected first, because removing them while walking getChildAt by
        // index would shift the later children and skip some.
        ArrayList<View> elementsToBeRemoved = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            if (child != null
                && !addedProductsIds.contains(child.getId()) && child.getTag() instanceof ProductRow) {
                elementsToBeRemoved.add(child);
            }
        }

        if (elementsToBeRemoved.size() > 0) {
            for (final View item : elementsToBeRemoved) {
                final ViewGroup parent = (ViewGroup) item.getParent();
                if (parent != null) {
                    // Removal errors are swallowed so that one failing view does not stop the
                    // rest.
                    try {
                        parent.removeView(item);
                    } catch (Exception ignore) {

                    }
                }
            }
        }
    }

    /**
     * Fills one row from its product: the title is the plain name, or the name and variation
     * through a format string when a variation exists. Strike-through is ORed into the existing
     * paint flags so that other flags stay set, and applyRowState then decides what is visible.
     */
    private void bindProductRow(ProductRow r) {
        VendorCartProductResult product = r.product;
        if (TextUtils.isEmpty(product.variationName)) {
            r.titleText.clearCustomText();
            r.titleText.setText(product.name);
        } else {
            r.titleText.setCustomTextFormat(R.string.NEXTGEN_PRODUCT_NAME_AND_VARIATION, product.name, product.variationName);
        }
        r.titleText.setPaintFlags(r.titleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        r.quantityText.setPaintFlags(r.quantityText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        r.quantityText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_cart_toppings));
        // Every row drawn here is marked as currently unavailable.
        r.unavailableToppingsText.setCustomText(R.string.NEXTGEN_DISH_CURRENTLY_UNAVAILABLE);
        r.unavailableToppingsText.setVisibility(VISIBLE);
        if (r.product.quantity >= 1) {
            r.quantityText.setCustomTextFormat(R.string.NEXTGEN_QUANTITY_TIMES, new Object[]{String.valueOf(product.quantity)});
        } else {
            r.quantityText.clearCustomText();
            r.quantityText.setText(null);
        }
        applyRowState(r);
    }

    /**
     * Holds the views of one inflated row, looked up once so that rebinding needs no further
     * findViewById calls; productId is not final because reused rows take a new key.
     */
    static class ProductRowViews {
        String productId;

        //edit
        final View quantityArea;
        final FoodPandaEditText quantityEditText;
        final FoodPandaTextView quantityText;
        final View deleteButton;

        //title area
        final FoodPandaTextView titleText;
        final FoodPandaTextView toppingsText;
        final View unavailableView;
        final FoodPandaTextView unavailableToppingsText;
        final FoodPandaTextView priceText;
        final View expressBadge;

        ProductRowViews(View root, String productId) {
            this.productId = productId;
            quantityEditText = root.findViewById(R.id.quantityEditText);
            quantityArea = root.findViewById(R.id.itemQuantityArea);
            quantityText = root.findViewById(R.id.productQuantity);

            deleteButton = root.findViewById(R.id.deleteProduct);
            titleText = root.findViewById(R.id.productTitle);
            toppingsText = root.findViewById(R.id.productToppings);
            unavailableView = root.findViewById(R.id.unavailableProduct);
            unavailableToppingsText = root.findViewById(R.id.productUnavailableToppings);
            priceText = root.findViewById(R.id.productPrice);
            expressBadge = root.findViewById(R.id.notEligibleForExpress);

        }
    }

    /**
     * A row for one unmatched cart product; the product is replaced in place when the row is
     * reused.
     */
    static class ProductRow extends ProductRowViews {
        VendorCartProductResult product;

        ProductRow(View root, String productId, VendorCartProductResult product) {
            super(root, productId);
            this.product = product;
        }
    }

    static class EmptyProductRow extends ProductRowViews {
        VendorCartProductResult product;

        protected EmptyProductRow() {
            super(null, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Caps the typed quantity at 20. Only the digits are parsed, so "2a5" reads as 25 and the
     * whole text is replaced with "20". The replacement fires this watcher again, which then stops
     * because 20 is not above the cap; a value of 20 or less leaves the text as typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // Remove non digits
            String numbers = s.toString().replaceAll("\\D+", "");

            try {
                Integer value = Integer.valueOf(numbers);
                if (value > 20) {
                    s.clear();
                    s.append(String.valueOf(20));
                }
            } catch (NumberFormatException ignored) {
                // Fails if no digits remain or the number is too large
            }
        }
    }
}
