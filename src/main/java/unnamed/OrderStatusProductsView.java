/*
 * Order-status card listing the ordered products with quantities and prices, the first voucher,
 * taxes, order time, delivery address and order code. bind fills everything from the server's
 * order details and inflates one row per product into the basket layout. Each row's text views are
 * reached through a small holder class, and a null order leaves the view untouched.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.CartTaxesView;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDate;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;

import java.util.ArrayList;

public class OrderStatusProductsView extends OrderStatusTimeLayout {

    private CartTaxesView cartTaxesView;
    public OrderStatusProductsView(Context context) {
        super(context);
        setupLayout();
    }

    private void setupLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_status_products_view, this, true);
        // Removes all padding from this container after inflating.
        setPadding(0, 0, 0, 0);
        cartTaxesView = (CartTaxesView) findViewById(R.id.cartTaxesView);
    }

    public void bind(OrderStatusDetailsResponse serverOrder, VendorOrderHistory vendorOrderHistory) {
        if (serverOrder != null) {
            ViewGroup basketLayout = (ViewGroup) findViewById(R.id.basketProductsLayout);
            // The basket is cleared first, so a repeated bind replaces the rows instead of adding
            // to them.
            basketLayout.removeAllViews();
            if(serverOrder.getOrderCart()!=null && !serverOrder.getOrderCart().vendorCart.isEmpty()) {
                // Only the first vendor cart's products are listed.
                ArrayList<VendorCartProductResult> products = serverOrder.getOrderCart().vendorCart.get(0).products;
                int productCount = products.size();
                for (int i = 0; i < productCount; i++) {
                    if(TextUtils.isEmpty(products.get(i).groupOrderUserCode)) { //hide products belonging to other users's in case of GOF
                        addProductView(products.get(i), basketLayout);
                    }
                }
                // Only the first voucher is shown, via its toString, and with no vouchers the
                // voucher row is hidden. With no cart or an empty vendor cart list, the row's
                // visibility is left unchanged.
                if (serverOrder.getOrderCart().vouchers!=null && !serverOrder.getOrderCart().vouchers.isEmpty()) {
                    findViewById(R.id.cartVoucherLayout).setVisibility(VISIBLE);
                    ((TextView) findViewById(R.id.voucherValue)).setText(
                            serverOrder.getOrderCart().vouchers.get(0).toString());
                } else {
                    findViewById(R.id.cartVoucherLayout).setVisibility(GONE);
                }
            }
            // Tax lines use the whole order cart and the vendor history, and every bind turns the
            // coins discount line on.
            cartTaxesView.updateLines(serverOrder.getOrderCart(), vendorOrderHistory);
            cartTaxesView.setIsCoinsDiscountVisible(true);
            setOrderTime((TextView) findViewById(R.id.orderTime), serverOrder.orderedAt);

            // A null or empty address hides the delivery section and its separator line.
            if(TextUtils.isEmpty(serverOrder.orderAddress)){
                findViewById(R.id.deliveryView).setVisibility(GONE);
                findViewById(R.id.line_separator).setVisibility(GONE);
            }else {
                findViewById(R.id.deliveryView).setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.addressView)).setText(serverOrder.orderAddress);
            }

            ((TextView) findViewById(R.id.order_code)).setText(String.valueOf(serverOrder.orderCode));

        }
    }

    private void addProductView(VendorCartProductResult product, ViewGroup basketLayout) {
        // The row is inflated with the basket as parent but not attached, so it gets the parent's
        // layout params; it is added only after binding.
        View productView = LayoutInflater.from(getContext())
                .inflate(R.layout.order_status_product_list_item, basketLayout, false);
        bindProductView(product, productView);
        basketLayout.addView(productView);
    }

    private void setOrderTime(TextView timeView, OrderStatusDate orderedAt) {
        if (orderedAt != null && orderedAt.date != null) {
            // Formatted with the device's 12- or 24-hour time setting; a missing date object or
            // date value hides the time view instead.
            String timeText = DateFormat.getTimeFormat(getContext())
                    .format(orderedAt.toCalendar().getTime());
            timeView.setText(timeText);
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
    }

    private void bindProductView(VendorCartProductResult cartProductResult, View productView) {
        // Uses a holder from the row's tag when present, and otherwise builds one from the row's
        // child views.
        ProductViewHolder holder = (ProductViewHolder) productView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder(productView);
            productView.setTag(productView);
        }

        // Quantity appears only for more than one item, e.g. 3 fills the quantity format resource
        // with "3"; single items hide it.
        if (cartProductResult.quantity > 1) {
            holder.quantityView.setCustomTextFormat(R.string.NEXTGEN_QUANTITY_TIMES,
                    String.valueOf(cartProductResult.quantity));
            holder.quantityView.setVisibility(VISIBLE);
        } else {
            holder.quantityView.setVisibility(GONE);
        }
        // Clears earlier custom text on the title before setting the product's display name.
        holder.titleView.clearCustomText();
        holder.titleView.setCustomText(cartProductResult.getDisplayName());
        // The price is the product's total price as formatted by ViewUtils.formatPrice.
        holder.priceView.setText(ViewUtils.formatPrice(cartProductResult.getTotalPrice()));
    }

    /**
     * Caches the row's title, price and quantity text views, so each is looked up once when the
     * holder is built.
     */
    static class ProductViewHolder {
        final FoodPandaTextView titleView;
        final FoodPandaTextView priceView;
        final FoodPandaTextView quantityView;

        ProductViewHolder(View productView) {
            titleView = (FoodPandaTextView) productView.findViewById(R.id.productTitle);
            priceView = (FoodPandaTextView) productView.findViewById(R.id.productPrice);
            quantityView = (FoodPandaTextView) productView.findViewById(R.id.productQuantity);
        }
    }
}
