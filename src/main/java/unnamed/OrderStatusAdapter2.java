/*
 * RecyclerView adapter for an order's status timeline, with one row per OrderStatusDisplay.
 * getItemViewType turns each display's status code into a view type, onCreateViewHolder inflates a
 * matching layout, and onBindViewHolder casts the holder back to its subclass and fills it. Plain
 * status rows draw connecting lines between indicators, and the top row blinks while its status is
 * not final. The rating and final-message rows forward button taps to a listener. The listener and
 * the rating request code are static fields set by the constructor, so every instance shares the
 * values from the latest construction.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.OrderStatusFinishedView;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;

import java.util.ArrayList;

public class OrderStatusAdapter2 extends RecyclerView.Adapter<OrderStatusAdapter2.OrderStatusViewHolder> {

    /**
     * Static so the static nested holders can read it without an adapter reference; each
     * constructor call overwrites it.
     */
    static int ratingRequestCode;
    final ArrayList<OrderStatusDisplay> displays;
    final Context context;
    final LayoutInflater inflater;
    /**
     * Shared by the click handlers of the rating and final-message holders, which call it
     * directly, so a constructor must have set it before any of those rows is tapped.
     */
    static OrderStatusFinishedView.OrderStatusListener listener;
    /**
     * May be null; bindRateRestaurant then leaves the title as inflated.
     */
    final VendorOrderHistory orderHistory;

    /**
     * Base holder for all row types; subclasses add their own views to the timeline views looked
     * up here, and the adapter casts to the subclass that matches the view type.
     */
    public static class OrderStatusViewHolder extends RecyclerView.ViewHolder {
        View topLine;
        View bottomLine;
        TextView orderTime;
        FoodPandaTextView orderTitle;
        ImageView orderIndicator;
        TextView extraSteps;

        OrderStatusViewHolder(View view) {
            super(view);
            this.topLine = view.findViewById(R.id.top_line);
            this.bottomLine = view.findViewById(R.id.bottom_line);
            this.orderTime = (TextView) view.findViewById(R.id.order_time);
            this.orderTitle = (FoodPandaTextView) view.findViewById(R.id.order_title);
            this.orderIndicator = (ImageView) view.findViewById(R.id.order_indicator);
            this.extraSteps = (TextView) view.findViewById(R.id.order_extra_steps);
        }
    }

    static class OrderItemViewHolder extends OrderStatusViewHolder {
        OrderItemViewHolder(View view) {
            super(view);
        }
    }

    static class RateRestaurantViewHolder extends OrderStatusViewHolder implements View.OnClickListener {
        View rateVendor;

        RateRestaurantViewHolder(View view) {
            super(view);
            this.rateVendor = view.findViewById(R.id.rate_vendor);
            // Only rate_vendor is wired to this holder, so onClick sees just that id.
            this.rateVendor.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rate_vendor:
                    OrderStatusAdapter2.listener.onRatingSelected(OrderStatusAdapter2.ratingRequestCode);
                    break;
            }
        }
    }

    static class FinalMessageViewHolder extends OrderStatusViewHolder implements View.OnClickListener {
        View cancelButton;
        View okButton;
        TextView message;
        TextView phoneNumberLabel;

        FinalMessageViewHolder(View view) {
            super(view);
            this.message = (TextView) view.findViewById(R.id.message);
            this.okButton = view.findViewById(R.id.ok_button);
            this.cancelButton = view.findViewById(R.id.cancel_button);
            this.phoneNumberLabel = (TextView) view.findViewById(R.id.phone_number_label);
            // Both buttons share this holder as their listener, and onClick tells them apart by
            // view id.
            this.okButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ok_button:
                    OrderStatusAdapter2.listener.onAccepted();
                    break;
                case R.id.cancel_button:
                    OrderStatusAdapter2.listener.setEnabled(true);
                    break;
            }
        }
    }

    public OrderStatusAdapter2(Context context, ArrayList<OrderStatusDisplay> displays, VendorOrderHistory orderHistory, OrderStatusFinishedView.OrderStatusListener listener, int ratingRequestCode) {
        this.context = context;
        this.displays = displays;
        this.inflater = LayoutInflater.from(context);
        this.orderHistory = orderHistory;
        // Writes the static fields, so holders from earlier adapters now report to this listener
        // and request code.
        OrderStatusAdapter2.listener = listener;
        OrderStatusAdapter2.ratingRequestCode = ratingRequestCode;
    }

    @Override
    public OrderStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType and the casts in onBindViewHolder: types 3 and 4
        // share the final-message layout, and type 1 or any other value gets the plain status
        // layout.
        switch (viewType) {
            case 1:
                return createOrderItemViewHolder(this.context, parent);
            case 2:
                return createRateRestaurantViewHolder(parent);
            case 3:
            case 4:
                return createFinalMessageViewHolder(parent);
            default:
                return createOrderItemViewHolder(this.context, parent);
        }
    }

    @Override
    public void onBindViewHolder(OrderStatusViewHolder holder, int position) {
        // The type is recomputed from the position and equals the type onCreateViewHolder received
        // for this holder, so each cast matches the holder's class.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                bindOrderItem((OrderItemViewHolder) holder, position);
                return;
            case 2:
                bindRateRestaurant((RateRestaurantViewHolder) holder, position);
                return;
            case 3:
            case 4:
            case 5:
            case 6:
                bindFinalMessage((FinalMessageViewHolder) holder, viewType, position);
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        return this.displays.size();
    }


    private FinalMessageViewHolder createFinalMessageViewHolder(ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.order_status_final_message, parent, false);
        return new FinalMessageViewHolder(view);
    }

    private void bindFinalMessage(FinalMessageViewHolder holder, int viewType, int position) {
        // Type 4 fills the arrival prompt; type 3 falls to default and keeps the layout's own
        // content.
        switch (viewType) {
            case 4:
                showFinalMessage(holder);
                return;
            case 5:
            case 6:
                bindCanceledMessage(holder, position);
                return;
            default:
                return;
        }
    }

    private void showFinalMessage(FinalMessageViewHolder holder) {
        // The indicator blinks and the time and message views are hidden; the title is the arrival
        // question passed through LocalizedStrings.
        ViewAnimations.blink(holder.orderIndicator);
        holder.orderTime.setVisibility(View.GONE);
        holder.orderTitle.setText(LocalizedStrings.getInstance().translateKey(this.context, null, this.context.getString(R.string.NEXTGEN_HAS_ORDER_ARRIVED)));
        SpannableString phoneNumberMessage = SpannableStrings.formatMaskedPhone(this.context, R.string.NEXTGEN_YOUR_PHONE_NUMBER_IS_PARAM);
        // formatMaskedPhone may return null, and then the phone label keeps whatever text it
        // already has.
        if (phoneNumberMessage != null) {
            holder.phoneNumberLabel.setText(phoneNumberMessage);
        }
        holder.message.setVisibility(View.GONE);
    }

    private void bindCanceledMessage(FinalMessageViewHolder holder, int position) {
        OrderStatusDisplay display = this.displays.get(position);
        // The changedAt date is shown as a time only, in the device's 12- or 24-hour format from
        // DateFormat.getTimeFormat.
        holder.orderTime.setText(DateFormat.getTimeFormat(this.context).format(Long.valueOf(display.getChangedAt().getDate().getTime())));
        holder.orderTitle.setText(this.context.getString(R.string.NEXTGEN_ORDER_CANCELED));
    }

    private RateRestaurantViewHolder createRateRestaurantViewHolder(ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.order_status_rate_restaurant, parent, false);
        return new RateRestaurantViewHolder(view);
    }

    private void bindRateRestaurant(RateRestaurantViewHolder holder, int position) {
        if (this.orderHistory != null) {
            // The translated template is filled with the vendor name by String.format, so it needs
            // one placeholder for that name.
            holder.orderTitle.setText(String.format(LocalizedStrings.getInstance().translateKey(this.context, null, this.context.getString(R.string.NEXTGEN_WHAT_DO_YOU_THINK_OF_PARAM)), this.orderHistory.getName()));
        }
    }


    private OrderItemViewHolder createOrderItemViewHolder(Context context, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.order_status_item, parent, false);
        return new OrderItemViewHolder(view);
    }

    /**
     * Draws one step of a vertical timeline: a row shows its top line only if a row sits above it,
     * and its bottom line only if a row sits below. With 3 rows, position 0 takes the first
     * branch, position 2 the last-row branch and position 1 the middle branch.
     */
    private void bindOrderItem(OrderItemViewHolder holder, int position) {
        OrderStatusDisplay display = this.displays.get(position);
        int code = display.getCode();
        // With one row this is 0, but the first branch needs more than one row, so a single row
        // reaches the maxIndex branch.
        int maxIndex = getItemCount() - 1;
        if (display != null) {
            holder.orderTime.setText(DateFormat.getTimeFormat(this.context).format(Long.valueOf(display.getChangedAt().getDate().getTime())));
            holder.orderTitle.setText(display.getMessage());
            String notes = ShoppingCart.currentOrNew().getNotes();
            // Cart notes show only on the row whose code is 4. Empty notes or any other code hide
            // the extra-steps text, which also resets recycled rows.
            if (notes.isEmpty() || code != 4) {
                holder.extraSteps.setVisibility(View.GONE);
            } else {
                holder.extraSteps.setVisibility(View.VISIBLE);
                holder.extraSteps.setText(notes);
            }
            // Top row of several: it blinks while its code is not in STATUS_CODES_FINAL, and code
            // 16 gets the check outline icon.
            if (position == 0 && getItemCount() > 1) {
                if (!ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_FINAL, display.getCode())) {
                    ViewAnimations.blink(holder.orderIndicator);
                }
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.topLine.setVisibility(View.INVISIBLE);
                if (code == 16) {
                    holder.orderIndicator.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.check_outline));
                }
            } else if (position == maxIndex) {
                if (getItemCount() == 1) {
                    // A single row is both top and bottom, so both lines are hidden. It blinks
                    // unless its status is final, and the early return leaves its indicator icon
                    // unchanged.
                    if (!ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_FINAL, code)) {
                        ViewAnimations.blink(holder.orderIndicator);
                    } else {
                        holder.orderIndicator.setAnimation(null);
                    }
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                    holder.topLine.setVisibility(View.INVISIBLE);
                    return;
                }
                // Bottom row of several: it always gets the check icon and no animation, and shows
                // only its top line.
                holder.orderIndicator.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.check_outline));
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.topLine.setVisibility(View.VISIBLE);
                holder.orderIndicator.setAnimation(null);
            } else {
                holder.orderIndicator.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.check_outline));
                // setAnimation(null) clears any blink left on this indicator by an earlier bind of
                // the recycled holder.
                holder.orderIndicator.setAnimation(null);
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.topLine.setVisibility(View.VISIBLE);
            }
        }
    }

    // Maps status codes to view types: 2 rating prompt, 3 and 4 final message, 1 plain status item
    @Override
    public int getItemViewType(int position) {
        OrderStatusDisplay display = this.displays.get(position);
        // Codes are matched exactly in the order 90, 92, 91, so code 16 maps to 1 and code 92 maps
        // to 4.
        return display.getCode() == 90 ? 2 : display.getCode() == 92 ? 4 : display.getCode() == 91 ? 3 : 1;
    }


}
