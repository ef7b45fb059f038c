/*
 * Shows the last stage of an order-status screen by putting up one child panel for each numeric
 * state and passing that panel's button and rating events to an OrderStatusListener. updateState
 * is the entry point: it ignores a repeated state, sets the visibility of this view and the given
 * root view, builds the panel for the new state and animates it in over the previous one. This
 * view registers itself as each panel's callback, so clicks return through onContactClicked,
 * onOkClicked, onCancelClicked and onRatingSelected. Those do nothing until setListener has
 * supplied a listener, and state 2 also needs the orderId from setListener.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.orderStatus.MessageObject;

import java.util.Calendar;

import unnamed.AnalyticsTracker2;
import unnamed.LocalizedStrings;
import unnamed.OrderStatusCallLateView;
import unnamed.OrderStatusFinalMessageView;
import unnamed.OrderStatusTimeLayout;
import unnamed.RateRestaurantView;
import unnamed.ViewAnimations;

public class OrderStatusFinishedView extends FrameLayout
        implements OrderStatusCallLateView.ContactListener,
        OrderStatusFinalMessageView.FinalMessageListener,
        RateRestaurantView.RatingListener {
    /**
     * Last panel added. It decides between a fade-in and a cross-fade and lets a rating panel be
     * updated in place.
     */
    private View currentView;

    /**
     * -1 means no state. Because it starts at -1, a first call with -1 changes nothing and the
     * view stays as laid out.
     */
    private int state = -1;

    private OrderStatusListener listener;

    private String orderId;

    public OrderStatusFinishedView(Context context) {
        super(context);
    }

    public OrderStatusFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderStatusFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderStatusFinishedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The contact action tells the listener to disable itself; a later cancel click enables it
     * again.
     */
    @Override
    public void onContactClicked() {
        if (listener != null) {
            listener.setEnabled(false);
        }
    }

    /**
     * Confirms arrival to the listener and records a positive arrival event. Nothing is tracked
     * while no listener is set.
     */
    @Override
    public void onOkClicked(MessageObject messageObject) {
        if (listener != null) {
            listener.onAccepted();
            AnalyticsTracker2.trackMealArrived(true);
        }
    }

    /**
     * Re-enables the listener and records a negative arrival event, again only when a listener is
     * set.
     */
    @Override
    public void onCancelClicked(MessageObject messageObject) {
        if (listener != null) {
            listener.setEnabled(true);
            AnalyticsTracker2.trackMealArrived(false);
        }
    }

    public void setListener(OrderStatusListener listener, String orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    public int getState() {
        return state;
    }

    /**
     * Visibility is set before the panel switch, so a state with no case below still shows this
     * view but adds no panel.
     */
    public void updateState(View rootView, int state, Calendar date, int rating, String comment) {
        if (state != this.state) {
            this.state = state;
            if (state == -1) {
                setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }

            // A null date is replaced with the current time, so every MessageObject built below
            // has a timestamp.
            if (date == null) {
                date = Calendar.getInstance();
            }

            OrderStatusTimeLayout newView = null;

            switch (state) {
                case 4:
                    OrderStatusCallLateView orderStatusCallLateView = new OrderStatusCallLateView(getContext());
                    String message = LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_CALL_RESTAURANT_HELP);
                    orderStatusCallLateView.bind(new MessageObject(false, false, R.string.NEXTGEN_RESTAURANT_HANDLES_YOUR_DELIVERY, -1, message, date, comment), this, state);
                    newView = orderStatusCallLateView;
                    break;
                case 5:
                    OrderStatusCallLateView orderStatusLateView = new OrderStatusCallLateView(getContext());
                    orderStatusLateView.bind(new MessageObject(false, false, R.string.NEXTGEN_OUR_TEAM_NOTIFIED_TITLE, -1, null, date, comment), this, state);
                    newView = orderStatusLateView;
                    break;
                case 6:
                    OrderStatusFinalMessageView cancelledMessage = new OrderStatusFinalMessageView(getContext());
                    cancelledMessage.setMessage(new MessageObject(false, false, R.string.NEXTGEN_ORDER_CANCELED, -1, null, date, null), this);
                    newView = cancelledMessage;
                    break;
                case 0:
                    OrderStatusFinalMessageView arrivedMessage = new OrderStatusFinalMessageView(getContext());
                    arrivedMessage.setMessage(new MessageObject(true, false, R.string.NEXTGEN_HAS_ORDER_ARRIVED, -1, null, date, null), this);
                    newView = arrivedMessage;
                    break;
                case 1:
                    OrderStatusFinalMessageView notifiedMessage = new OrderStatusFinalMessageView(getContext());
                    String contactMessage = LocalizedStrings.getInstance().translateId(getContext(), null, null, R.string.NEXTGEN_CONTACT_YOU_PARAM, 10);
                    // This panel gets no listener, so its buttons call none of this view's
                    // handlers.
                    notifiedMessage.setMessage(new MessageObject(false, true, R.string.NEXTGEN_OUR_TEAM_NOTIFIED_TITLE, -1, contactMessage, date, null), null);
                    newView = notifiedMessage;
                    break;
                case 2:
                    // Rating not given yet
                    if (currentView instanceof RateRestaurantView) {
                        RateRestaurantView rateView = (RateRestaurantView) currentView;
                        rateView.setRated(false, rating);
                    } else {
                        RateRestaurantView rate = new RateRestaurantView(getContext());
                        if (orderId != null) {
                            rate.bind(this, orderId, rating);
                            newView = rate;
                        }
                    }
                    break;
                case 3:
                    // Rating already given
                    if (currentView instanceof RateRestaurantView) {
                        RateRestaurantView rateView = (RateRestaurantView) currentView;
                        rateView.setRated(true, rating);
                    } else {
                        RateRestaurantView rate = new RateRestaurantView(getContext());
                        newView = rate;
                        rate.setRated(true, rating);
                        rate.bind(this, orderId, rating);
                    }
                    break;
            }

            // The first panel simply fades in; later ones cross-fade from the panel they replace.
            if (newView != null) {
                addView(newView);

                if (currentView == null) {
                    ViewAnimations.fadeIn(newView);
                } else {
                    ViewAnimations.crossFadeFlip(currentView, newView);
                }
                currentView = newView;
            }
        }
    }

    /**
     * Passes the chosen rating straight to the listener, if one is set.
     */
    @Override
    public void onRatingSelected(int rating) {
        if (listener != null) {
            listener.onRatingSelected(rating);
        }
    }


    /**
     * Extends the rating callback so a single listener receives ratings as well as the accept and
     * enable/disable calls.
     */
    public interface OrderStatusListener extends RateRestaurantView.RatingListener {
        void onAccepted();

        void setEnabled(final boolean enabled);
    }
}
