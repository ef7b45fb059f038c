/*
 * Shows a price breakdown for the cart as a fixed column of lines, one per id in lineIds, inflated
 * hidden in the constructors and reused afterwards. updateLines reads the first vendor cart, the
 * order history and the country's API configuration, then decides each line's visibility and calls
 * setLine, which fills in the title and amount. The last cart response and order history are kept
 * so that the visibility setters and a layout change can redraw without new data. Lines appear on
 * screen in lineIds order, whatever order updateLines fills them in.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

import java.text.NumberFormat;

import unnamed.CustomerSession;
import unnamed.ViewUtils;

public class CartTaxesView extends LinearLayout {

    /**
     * The order here is the display order from top to bottom; every id passed to setLine for this
     * view must be in this list.
     */
    private static final int[] lineIds = {
        R.id.voucher_line, R.id.subtotalLineBeforeDiscount, R.id.discountLine, R.id.subtotalLine, R.id.serviceFeeLine, R.id.serviceTaxLine,
        R.id.containerChargesLine, R.id.vatLine, R.id.deliveryFeeLine, R.id.diffToMinLine, R.id.coinsDiscount, R.id.totalLineTaxes};

    /**
     * Layout inflated for each line; it must contain priceItemTitle and priceItemPriceText for
     * PriceLineHolder to find.
     */
    private int lineLayout = R.layout.shopping_cart_price_line;

    /**
     * Last data accepted by updateLines; both stay null until a call passes its checks, and any
     * redraw before then does nothing.
     */
    private ShoppingCartResponse cartResponse;
    private VendorOrderHistory orderHistory;
    private boolean coinsDiscountVisible = true;
    private boolean totalLineVisible = true;

    /**
     * Caches a line's title and price views and is stored as the row's tag, so setLine can reach
     * them from the line id alone.
     */
    public static class PriceLineHolder {
        final View row;
        final FoodPandaTextView titleView;
        final FoodPandaTextView priceView;

        public PriceLineHolder(View rootView) {
            this.row = rootView;
            titleView = row.findViewById(R.id.priceItemTitle);
            priceView = row.findViewById(R.id.priceItemPriceText);
        }
    }

    public CartTaxesView(Context context) {
        super(context);
        readAttributes(null);
    }

    public CartTaxesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public CartTaxesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartTaxesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Reads the line layout from the first attribute of the CartTaxesView styleable, keeping the
     * default when it is absent, and then builds the lines; every constructor calls it, so the
     * lines exist before any update.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CartTaxesView);
            lineLayout = array.getResourceId(0, lineLayout);
            array.recycle();
        }

        setOrientation(VERTICAL);
        createLines();
    }

    private void createLines() {
        // Earlier lines and their holders are discarded, so after a layout change nothing shows
        // until updateLines runs again.
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int id : lineIds) {
            View child = inflater.inflate(lineLayout, this, false);
            child.setVisibility(View.GONE);
            child.setTag(new PriceLineHolder(child));
            child.setId(id);
            this.addView(child);
        }
    }

    /**
     * Only a real change triggers a redraw, which uses the cached data.
     */
    public void setIsCoinsDiscountVisible(boolean coinsDiscountVisible) {
        if (this.coinsDiscountVisible != coinsDiscountVisible) {
            this.coinsDiscountVisible = coinsDiscountVisible;
            updateLines(cartResponse, orderHistory);
        }
    }

    public void setIsTotalLineVisible(boolean totalLineVisible) {
        if (this.totalLineVisible != totalLineVisible) {
            this.totalLineVisible = totalLineVisible;
            updateLines(cartResponse, orderHistory);
        }
    }

    /**
     * Rebuilding resets every line to hidden, so the cached data is applied again straight after.
     */
    public void setLineLayoutResource(int layoutResId) {
        if (lineLayout != layoutResId) {
            lineLayout = layoutResId;
            createLines();
            updateLines(cartResponse, orderHistory);
        }
    }

    /**
     * Returns without touching the cache or the lines when the response has no vendor cart or the
     * order history is null, leaving the previous figures on screen. Only the first vendor cart is
     * read, and only for the minimum-order difference.
     */
    public void updateLines(ShoppingCartResponse cartResponse, VendorOrderHistory orderHistory) {
        if (cartResponse == null
            || cartResponse.vendorCart == null
            || cartResponse.vendorCart.size() <= 0
            || orderHistory == null) {
            return;
        }

        this.cartResponse = cartResponse;
        this.orderHistory = orderHistory;
        VendorCartResult currentVCR = cartResponse.vendorCart.get(0);
        ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();

        double orderDiffToMin = 0d;
        if (currentVCR != null) {
            orderDiffToMin = currentVCR.minimumOrderAmountDifference;
        }

        setLine(this, R.id.voucher_line, R.string.NEXTGEN_VOUCHER, cartResponse.voucherTotal, cartResponse.voucherTotal > 0);
        // Both discount lines need the two subtotals to differ and a positive discount total; a
        // discount of 10 with equal subtotals shows neither.
        setLine(this, R.id.subtotalLineBeforeDiscount, R.string.NEXTGEN_SUBTOTAL_BEFORE_DISCOUNT, cartResponse.subtotalBeforeDiscount,
            cartResponse.subtotalBeforeDiscount != cartResponse.subtotalAfterDiscount && cartResponse.discountTotal > 0);
        setLine(this, R.id.discountLine, R.string.NEXTGEN_DISCOUNT, cartResponse.discountTotal,
            cartResponse.subtotalBeforeDiscount != cartResponse.subtotalAfterDiscount && cartResponse.discountTotal > 0);
        // Subtotal and delivery fee always show; an amount of zero or less displays the free
        // label.
        setLine(this, R.id.subtotalLine, R.string.NEXTGEN_SUBTOTAL, cartResponse.subtotalAfterDiscount, true);
        // The minimum-order gap shows only when it is positive and the configured minimum-order
        // value is not "deny_bellow_minimum", compared ignoring case.
        setLine(this, R.id.diffToMinLine, R.string.NEXTGEN_DIFF_TO_MIN, orderDiffToMin,
            !"deny_bellow_minimum".equalsIgnoreCase(configuration.getMinimumOrderValue()) && orderDiffToMin > 0);

        // Formats percentages with the default locale's number format, so 16.0 becomes "16" and
        // 7.5 becomes "7.5" in English locales; the result fills the placeholder in each title.
        NumberFormat percentFormatter = NumberFormat.getNumberInstance();
        setLine(this, R.id.serviceFeeLine, R.string.NEXTGEN_SERVICE_FEE_PARAMETER, cartResponse.serviceFeeTotal, orderHistory.isServiceFeeEnabled(),
            percentFormatter.format(orderHistory.getServiceFeePercentageAmount()));
        setLine(this, R.id.serviceTaxLine, R.string.NEXTGEN_SERVICE_TAX_PARAMETER, cartResponse.serviceTaxTotal, orderHistory.isServiceTaxActive(),
            percentFormatter.format(orderHistory.getServiceTaxPercentageAmount()));

        setLine(this, R.id.deliveryFeeLine, R.string.NEXTGEN_DELIVERY_FEE, cartResponse.deliveryFee, true);
        setLine(this, R.id.containerChargesLine, R.string.NEXTGEN_CONTAINER_CHARGES, cartResponse.containerCharge, cartResponse.containerCharge > 0);

        boolean isVatLineVisible = orderHistory.isVatVisible && !orderHistory.isVatDisabled;

        setLine(this, R.id.vatLine, R.string.NEXTGEN_VAT_PARAMETER, cartResponse.vatTotal, isVatLineVisible, percentFormatter.format(orderHistory.vatPercentageAmount));
        // Credits show only when they are nonzero, allowed through setIsCoinsDiscountVisible, and
        // the wallet is enabled in the configuration.
        setLine(this, R.id.coinsDiscount, R.string.NEXTGEN_FOODPANDA_CREDITS, cartResponse.creditsRedeemed,
            (cartResponse.creditsRedeemed != 0) && coinsDiscountVisible && configuration.isWalletEnabled());
        setLine(this, R.id.totalLineTaxes, R.string.NEXTGEN_TOTAL, cartResponse.totalValue, totalLineVisible);
    }

    /**
     * Same as the varargs form, with no format arguments for the title.
     */
    public static void setLine(View parent, int id, int titleId, double amount, boolean visible) {
        setLine(parent, id, titleId, amount, visible, (Object[]) null);
    }

    /**
     * When not visible, hides the line and returns, leaving its old texts. Positive amounts are
     * formatted and zero or negative ones show the free label. Discount and credits get a leading
     * minus, and credits are cut to a whole number, so 12.9 credits reads "-12"; the voucher line
     * gets its minus when the text is set.
     */
    public static void setLine(View parent, int id, int titleId, double amount, boolean visible, Object... params) {
        if (parent == null) {
            return;
        }
        // The id must name a line built by createLines inside parent, because its tag is cast to
        // PriceLineHolder.
        PriceLineHolder holder = (PriceLineHolder) parent.findViewById(id).getTag();
        if (!visible) {
            holder.row.setVisibility(GONE);
            return;
        }
        holder.row.setVisibility(VISIBLE);
        holder.titleView.setCustomTextFormat(titleId, params);
        if (amount > 0) {
            String priceText = "";
            if ((id == R.id.discountLine) || (id == R.id.coinsDiscount)) {
                priceText += "-";
            }

            if (id == R.id.coinsDiscount) {
                priceText += (int) amount;
            } else {
                priceText += ViewUtils.formatPrice(amount);
            }

            if (id == R.id.voucher_line) {
                holder.priceView.setText("-" + priceText);
            } else {
                holder.priceView.setText(priceText);
            }
        } else {
            holder.priceView.setCustomText(R.string.NEXTGEN_FREE);
        }

        // The total line is restyled on every visible call; the 50 passed to setMargins is in
        // pixels, and only this row is changed, so other lines keep the layout's style.
        if (id == R.id.totalLineTaxes) {
            holder.titleView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black_vendor_info));
            holder.titleView.setTextSize(16F);
            LayoutParams params1 = (LayoutParams) holder.row.getLayoutParams();
            params1.setMargins(0, 50, 0, 0);
            holder.row.setLayoutParams(params1);
            holder.priceView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black_vendor_info));
            holder.priceView.setTextSize(14);
        }
    }
}
