/*
 * Shows the live state of one placed order and keeps it current by polling. onCreate reads the
 * order code and vendor history from the arguments and sends a status request. Each response is
 * post-processed, then drives updateMessages, which keeps one message view per status entry, and
 * updateViews, which picks titles, countdown, finished-view state and reorder buttons from the
 * latest status code. Runnables on a single handler refresh the status, poll the courier position
 * for trackable orders, offer feedback and close the host activity; onDestroy and onDetach remove
 * all four. The late flag markedAsLate is static, so every instance in the process shares it, and
 * it is carried across recreation in the saved state.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.CheckoutActivity;
import com.global.foodpanda.android.activities.OrderStatusActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.OrderStatusFinishedView;
import com.global.foodpanda.android.custom.views.checkout.OrderStatusTimeLeftView;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.PackagePositionInfo;
import com.global.foodpanda.android.data.models.checkout.LastOrder;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.MessageObject;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDate;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener, review listener, finished-view listener and map arrival
 * listener. The overrides setEnabled and onAccepted send late or arrived requests whose success
 * ends in a fresh status request.
 */
public class OrderStatusFragment2 extends BaseFragment implements View.OnClickListener, AddReviewDialog.ReviewListener, OrderStatusFinishedView.OrderStatusListener, ArrivalListener {

    /**
     * String tag on the express-delivery message view. findViewWithTag on it stops that message
     * from being added twice, and updateMessages skips it while matching status views.
     */
    private static final String MESSAGE_VIEW_TAG = "expressDeliveryMessage";
    /**
     * String tag on the products view, which addProductsView finds and rebinds instead of creating
     * it again.
     */
    private static final String PRODUCT_VIEW_TAG = "products_view";
    /**
     * Static, so shared by every instance. It is 0 at class load, setEnabled sets it to 1 or 2,
     * and onCreate restores it from saved state. For a trackable order at code 17, updateViews
     * shows finished state 4 for 0 or 2 and state 5 for 1.
     */
    public static int markedAsLate = 0;
    private FPImageView vendorBanner;
    private ImageView orderStatusImage;
    private TextView orderStatusText;
    private OrderStatusFinishedView finishedView;
    private String orderCode;
    private View finishedViewContainer;
    private OrderStatusDetailsResponse orderDetails;
    private OrderStatusTimeLeftView timeLeftView;
    private View closeButton;
    private FoodPandaTextView titleText;
    private FoodPandaTextView messageText;
    /**
     * Null whenever no countdown runs. cancelTimer, onFinish and updateCountdown keep it that way
     * so a new timer can be built when the dates change.
     */
    private OrderCountDownTimer countDownTimer;
    /**
     * False when the latest code is in STATUS_CODES_TRANSIENT or falls through to the last branch
     * of updateViews. The timer's onFinish shows the finished view only while it is true.
     */
    private boolean isOrderActive;
    /**
     * Read from the arguments. When false, any active order goes straight to the finished state
     * and the time-left view stays hidden.
     */
    private boolean reorderAvailable;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment. Every delayed runnable here goes through it, so the lifecycle methods can remove
     * them all in one place.
     */
    private final Handler handler = new Handler();
    /**
     * Order code from the "o" argument or from saved state. When a status response carries the
     * same code and is repeatable, updateViews clears it and reorders once.
     */
    private String orderIndex;
    private boolean isCreated;
    private LinearLayout messagesLayout;
    private LinearLayout nonCollapsibleLayout;
    private View messagesLine;
    private VendorOrderHistory vendorHistory;
    /**
     * Posted 5000 ms after showFinishedState decides the screen is done, and only in a restaurant
     * or checkout activity.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishWithResult();
        }
    };
    /**
     * Posted 8000 ms after creation when the rate dialog may be shown, reordering is allowed and
     * the host is a RestaurantActivity.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            IntentUtils.showFeedbackIfEnabled(OrderStatusFragment2.this);
        }
    };
    /**
     * Posted again after every status response: 60,000 ms while the latest status is temporary,
     * otherwise 300,000 ms. An error also posts it at 300,000 ms.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestOrderStatus();
        }
    };
    /**
     * Tags of views that are not status messages. updateMessages compares each child's tag against
     * these before treating the tag as an integer status key.
     */
    private static final String[] viewTags = new String[]{PRODUCT_VIEW_TAG, MESSAGE_VIEW_TAG};
    private FoodPandaTextView startOverButton;
    private View orderView;
    private FoodPandaTextView restaurantMenuButton;
    private FoodPandaTextView restaurantReorderButton;
    private View courierMapContainer;
    /**
     * Latest courier answer. showCourierMap and onMapClicked read its package and customer
     * positions, so it must be set before either of them runs.
     */
    private PackagePositionInfo packagePosition;
    /**
     * Polls the courier's position while the rider of a trackable order is on the way.
     */
    private Runnable trackingRunnable = new Runnable() {
        @Override
        public void run() {
            requestPackagePosition();
        }
    };


    /**
     * The key names here must match the ones read in onCreate. The order "o" to reorder at once is not
     * written here; it comes as a string with a link's extras, the same order code OrderHistoryFragment
     * reads under "o".
     */
    public static Bundle createArguments(String orderCode, VendorOrderHistory vendorOrderHistory, boolean isAvailable) {
        Bundle bundle = new Bundle();
        bundle.putString("oc", orderCode);
        bundle.putParcelable("vendor", vendorOrderHistory);
        bundle.putBoolean("isReorderAvailable", isAvailable);
        return bundle;
    }

    public static OrderStatusFragment2 newInstance(String orderCode, VendorOrderHistory vendorOrderHistory, boolean isAvailable) {
        OrderStatusFragment2 fragment = new OrderStatusFragment2();
        fragment.setArguments(createArguments(orderCode, vendorOrderHistory, isAvailable));
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read before the rate check below, because that check depends on
        // reorderAvailable.
        if (getArguments() != null) {
            orderCode = getArguments().getString("oc");
            vendorHistory = getArguments().getParcelable("vendor");
            reorderAvailable = getArguments().getBoolean("isReorderAvailable");
        }

        if (PreferencesStore.canShowRateDialog() && reorderAvailable && (getActivity() instanceof RestaurantActivity)) {
            handler.postDelayed(checkRunnable, 8000);
        }

        isCreated = true;
        // On first creation only the arguments are read. After recreation, the saved bundle
        // supplies the reorder code, the vendor history and the static late flag, replacing what
        // the arguments gave.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                orderIndex = getArguments().getString("o");
            }
        } else {
            orderIndex = savedInstanceState.getString("o");
            vendorHistory = savedInstanceState.getParcelable("vendor");
            markedAsLate = savedInstanceState.getInt("marked_as_late");
        }
        // Runs before any view exists and while orderDetails is still null, so the callback is
        // told to build the products view on its first answer.
        requestOrderStatus();

        if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).addCheckoutFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.order_status_fragment_layout, container, false);
        vendorBanner = (FPImageView) rootView.findViewById(R.id.vendor_banner);
        restaurantMenuButton = (FoodPandaTextView) rootView.findViewById(R.id.restaurantMenuButton);
        restaurantReorderButton = (FoodPandaTextView) rootView.findViewById(R.id.restaurantReorder);
        orderStatusText = (TextView) rootView.findViewById(R.id.order_status);
        orderStatusImage = (ImageView) rootView.findViewById(R.id.order_status_image);

        restaurantMenuButton.setOnClickListener(this);
        restaurantReorderButton.setOnClickListener(this);

        titleText = (FoodPandaTextView) rootView.findViewById(R.id.title);
        messageText = (FoodPandaTextView) rootView.findViewById(R.id.message);
        timeLeftView = (OrderStatusTimeLeftView) rootView.findViewById(R.id.orderStatusStatusView);
        messagesLayout = (LinearLayout) rootView.findViewById(R.id.messagesLayout);
        messagesLine = rootView.findViewById(R.id.messages_line);
        nonCollapsibleLayout = (LinearLayout) rootView.findViewById(R.id.nonCollapsibleLayout);
        finishedView = (OrderStatusFinishedView) rootView.findViewById(R.id.finishedView);
        finishedViewContainer = rootView.findViewById(R.id.finished_view_container);
        closeButton = rootView.findViewById(R.id.close);
        courierMapContainer = rootView.findViewById(R.id.courier_map_container);

        // Without vendor history there is no name for the finished view and no banner to load, so
        // the finished container is hidden.
        if (vendorHistory != null) {
            finishedView.setListener(this, vendorHistory.name);
            String url = new ImageUrlBuilder().buildUrl(vendorHistory.getCmsContent().vendorHeroBanner, ImageUrlBuilder.imageWidth, ImageUrlBuilder.imageHeight);
            vendorBanner.setImageUrlWithPlaceholder(url, R.drawable.vendor_placeholder, FPImageView.getDefaultImageLoader());
        } else {
            finishedViewContainer.setVisibility(View.GONE);
        }

        orderView = rootView.findViewById(R.id.orderView);
        startOverButton = (FoodPandaTextView) rootView.findViewById(R.id.startOverButton);
        rootView.findViewById(R.id.call_support).setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // On first creation the field can still be null here. In that case updateViews only sets
        // the time-left visibility and hides the reorder buttons. After recreation or a response,
        // it redraws from the stored details.
        updateViews(orderDetails);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches onDetach: the timer and all four runnables are stopped, so nothing already
        // posted keeps calling into this fragment. trackScreen runs in both methods.
        cancelTimer();
        trackScreen();
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(trackingRunnable);
    }

    private void cancelTimer() {
        // The field is cleared after cancel, so updateCountdown sees no timer and builds a fresh
        // one on the next status that needs one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void requestOrderStatus() {
        // The cart from the previous response, if there is one, goes with the request. Its absence
        // also tells the callback to add the products view.
        ShoppingCartResponse cart = null;
        if (orderDetails != null) {
            cart = orderDetails.getOrderCart();
        }
        // Status requests are tagged with this same canonical name below, so a request still
        // pending from an earlier call can be matched by that tag before a new one is sent.
        ViewUtils.cancelRequestsByTagPart(OrderStatusDetailsRequest.class.getCanonicalName());
        Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
        // With no order code nothing is sent and no refresh is scheduled, because only a response
        // or an error posts refreshRunnable.
        if (orderCode != null) {
            boolean cartIsNull = cart == null;
            OrderStatusDetailsRequest request = new OrderStatusDetailsRequest(cart, orderCode, area, createOrderCallback(cartIsNull), this);
            applyRequest(request
                    .withTag(OrderStatusDetailsRequest.class.getCanonicalName())
                    .prefetch());
        }
    }

    private void updateReorderButtons() {
        // Null until onCreateView runs. A response that arrives earlier leaves the buttons to the
        // next updateViews call.
        if (restaurantReorderButton != null) {
            // The buttons show only for settled details. Before any response, or while the latest
            // status is temporary, both buttons are hidden.
            if (orderDetails != null && !orderDetails.isLatestStatusTemporary()) {
                // When no delivery area is set, the order's delivery address becomes the saved
                // address.
                if (CustomerSession.getCountryDataOrDefault().getEffectiveArea() == null) {
                    CustomerSession.setLastSavedAddress(orderDetails.getDeliveryAddress());
                }
                boolean vendorOpen = orderDetails.isVendorAvailable;
                restaurantReorderButton.setEnabled(vendorOpen);
                restaurantMenuButton.setEnabled(orderDetails.isVendorAvailable);

                if (vendorOpen) {
                    restaurantReorderButton.setCustomText(R.string.NEXTGEN_ADD_TO_BASKET_REORDER);
                } else {
                    // A closed vendor shows the server's error message on the reorder button when
                    // one is given, and otherwise the generic not-possible text.
                    if (orderDetails.errorMessage == null) {
                        restaurantReorderButton.setCustomText(R.string.NEXTGEN_REORDER_NOT_POSSIBLE);
                    } else {
                        restaurantReorderButton.setCustomText(orderDetails.errorMessage);
                    }
                }

                if (orderDetails.isVendorAvailable) {
                    restaurantMenuButton.setCustomText(R.string.NEXTGEN_EXPLORE_MENU);
                } else {
                    restaurantMenuButton.setCustomText(R.string.NEXTGEN_RESTAURANT_CLOSED_BUTTON);
                }

                restaurantReorderButton.setVisibility(View.VISIBLE);
                restaurantMenuButton.setVisibility(View.VISIBLE);
            } else {
                restaurantReorderButton.setVisibility(View.GONE);
                restaurantMenuButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saved under the same keys onCreate reads back. The order code and the reorder flag are
        // not saved; they come again from the arguments.
        outState.putString("o", orderIndex);
        outState.putParcelable("vendor", vendorHistory);
        outState.putInt("marked_as_late", markedAsLate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelTimer();
        trackScreen();
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(trackingRunnable);
    }


    private void updateCountdown(OrderStatusDetailsResponse orderDetails) {
        // Both dates must be present with their inner date set. Otherwise nothing changes and any
        // running timer keeps going.
        if (orderDetails.confirmedDeliveryTime != null && orderDetails.confirmedDeliveryTime.date != null
                && orderDetails.orderedAt != null && orderDetails.orderedAt.date != null) {
            // A positive offset of the confirmed delivery time against now starts or keeps the
            // countdown. Zero or less stops it and shows the finished view.
            if (OrderTimeUtils.getOffsetDifference(orderDetails.confirmedDeliveryTime.toCalendar(), Calendar.getInstance()) > 0) {
                // A timer is rebuilt only when the server's dates change. A poll that returns the
                // same dates leaves the running timer and its progress alone.
                if (countDownTimer == null || !countDownTimer.matchesDates(orderDetails.confirmedDeliveryTime, orderDetails.orderedAt)) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The confirmed delivery time goes in as the timer's start date, which sets
                    // its duration. The order time goes in as its end date, and together they give
                    // the total span used for progress.
                    countDownTimer = new OrderCountDownTimer(orderDetails.confirmedDeliveryTime, orderDetails.orderedAt);
                    countDownTimer.start();
                }
            } else {
                cancelTimer();
                updateFinishedView();
            }
        }
    }

    /**
     * Pickup orders never get the default finished state, and neither do orders whose history
     * holds code 16 or 17. With no details at all it returns true.
     */
    private boolean canShowFinishedView() {
        if (orderDetails != null) {
            if ("pickup".equalsIgnoreCase(orderDetails.expeditionType)) {
                return false;
            }
            if (orderDetails.statusHistory != null) {
                for (OrderStatusDisplay orderStatusDisplay : orderDetails.statusHistory) {
                    if (orderStatusDisplay.code == 16
                            || orderStatusDisplay.code == 17) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void updateFinishedView() {
        if (timeLeftView != null) {
            // 100 and -1 are the same values the other end-of-countdown paths pass to this view.
            timeLeftView.setMinutesLeft(100, -1);
        }

        if (finishedView != null) {
            // The result is either state 0 with the vendor phone, or the state chosen by
            // showFinishedState, which keeps state 3 if the view is already in it.
            if (canShowFinishedView()) {
                finishedView.updateState(finishedViewContainer, 0, null, 0, orderDetails.mainVendorPhone);
            } else {
                showFinishedState(finishedView.getState() == 3);
            }
        }
    }

    /**
     * Builds one message row and inserts it at index. It returns null when the message has no text
     * and no positive priority. Callers count an insert only for a non-null result, which keeps
     * their index arithmetic in step with the layout.
     */
    private View addMessageView(final MessageObject message, final LinearLayout layout, final Object tag, final int index, final int code) {
        if (layout != null && (!TextUtils.isEmpty(message.text) || message.priority > 0)) {
            OrderStatusFinalMessageView messageView = new OrderStatusFinalMessageView(getActivity());
            // For code 4, the current cart's notes are attached to the message when they are
            // present and non-empty.
            if (code == 4) {
                ShoppingCart cart = ShoppingCart.getCurrent();
                if (cart != null && cart.getNotes() != null && !cart.getNotes().isEmpty()) {
                    message.setNote(cart.getNotes());
                }
            }
            messageView.setTag(tag);
            messageView.setMessage(message, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.padding_16);
            layout.addView(messageView, index, lp);
            return messageView;
        }
        return null;
    }

    /**
     * Syncs messagesLayout with statusHistory in one ordered pass. Each status entry is keyed by
     * its hashCode, and each message child carries that integer as its tag. The children are
     * walked in order while j walks the list: entries before a child's match are inserted, a
     * matched child is kept, and a child with no match left is removed. Entries still unmatched
     * after the walk are appended.
     */
    private void updateMessages(OrderStatusDetailsResponse orderDetails) {
        if (messagesLayout != null && orderDetails != null && orderDetails.statusHistory != null && orderDetails.statusHistory.size() > 0) {
            ArrayList<OrderStatusDisplay> list = orderDetails.statusHistory;
            int count = list.size();
            int[] codes = new int[count];
            // The keys are hashCode values, so a status view survives a refresh only when the new
            // entry hashes the same as the one it was built from.
            for (int i = 0; i < list.size(); i++) {
                codes[i] = list.get(i).hashCode();
            }

            int childCount = messagesLayout.getChildCount();
            // Added before the walk, at index 0 and with a string tag, so the walk skips it.
            if (orderDetails.isExpressDelivery && messagesLayout.findViewWithTag(MESSAGE_VIEW_TAG) == null) {
                addExpressMessage(orderDetails);
            }

            // iterate through the children to find out if some views need to be removed
            int j = 0;
            int addCount = 0;
            for (int i = 0; i < childCount; i++) {
                View view = messagesLayout.getChildAt(i);
                if (view != null) {
                    boolean controlView = true;
                    for (String viewTag : viewTags) {
                        // String-tagged views, meaning the products view and the express message,
                        // are left in place.
                        if (viewTag.equalsIgnoreCase(view.getTag().toString())) {
                            controlView = false;
                            break;
                        }
                    }
                    if (controlView) {
                        // Every other child was given an int key by this method, so the cast
                        // unboxes it.
                        int tag = (int) view.getTag();
                        // add the views that came first or come in middle
                        for (; j < count; j++) {
                            OrderStatusDisplay statusDisplay;
                            if (tag == codes[j]) {
                                break;
                            }
                            statusDisplay = list.get(j);
                            View added = addMessageView(
                                    new MessageObject(false, false, -1, -1, getDisplayText(statusDisplay), statusDisplay.changedAt.toCalendar(), null),
                                    messagesLayout, codes[j], j, statusDisplay.code);
                            if (null != added) {
                                addCount++;
                                i++;
                                childCount++;
                            }
                        }
                        // remove the last views that came later
                        if (j >= count) {
                            messagesLayout.removeView(view);
                            childCount--;
                            i--;
                        }
                        else {
                            // The matched child counts toward addCount, which becomes the insert
                            // index for entries appended after the walk.
                            addCount++;
                            j++;
                        }
                    }
                }
            }


            // Continuing the example, C is left over and is appended at addCount 2, right after B.
            for (; j < count; j++) {
                OrderStatusDisplay info = list.get(j);
                View added = addMessageView(
                        new MessageObject(false, false, -1, -1, getDisplayText(info), info.changedAt.toCalendar(), null),
                        messagesLayout, codes[j], addCount, info.code);

                if (added != null) {
                    addCount++;
                }
            }

        }
    }

    private String getDisplayText(OrderStatusDisplay statusDisplay) {
        // Pickup orders at code 14 get the localized ready-for-pickup text; all others show the
        // server's message. The expedition type is read from the field, so orderDetails must be
        // set first, as onResponse does before updateMessages.
        return "pickup".equalsIgnoreCase(orderDetails.expeditionType) && statusDisplay.code == 14 ?
                LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_ORDER_READY_FOR_PICKUP) : statusDisplay.message;
    }

    private void addExpressMessage(OrderStatusDetailsResponse orderDetails) {
        int explainMinutes = 0;
        if (orderDetails.confirmedDeliveryTime != null && orderDetails.orderedAt != null) {
            // Whole minutes between the order time and the confirmed delivery time, truncated:
            // 1,950,000 ms gives 32. Without both dates the message says 0.
            long millisUntilFinished = OrderTimeUtils.getOffsetDifference(orderDetails.confirmedDeliveryTime.toCalendar(), orderDetails.orderedAt.toCalendar());
            explainMinutes = (int) ((millisUntilFinished / (1000 * 60)));
        }
        String text = LocalizedStrings.getInstance().translateId(getContext(), null, null,
                R.string.NEXTGEN_EXP_STATUS_MESSAGE_EXPRESS_DELIVERY, String.valueOf(explainMinutes));
        addMessageView(new MessageObject(false, false, -1, R.drawable.express_delivery, text, null, null), messagesLayout, MESSAGE_VIEW_TAG, 0, 0);
    }


    /**
     * Redraws from a status response by branching on the group of the latest code. With reordering
     * allowed, early codes stop the countdown, and middle codes either show the delay states for
     * code 17 or run the countdown. Late codes, or active orders without reordering, go to the
     * finished state. Anything else resets the finished view and marks the order inactive.
     */
    private void updateViews(OrderStatusDetailsResponse orderDetails) {
        // Attaches the vendor history to the stored details, which reorder later reads through
        // getVendor.
        if (this.orderDetails != null) {
            this.orderDetails.setVendor(vendorHistory);
        }

        boolean timeLeftVisible = true;

        if (orderDetails != null && orderDetails.getLatestStatus() != null) {
            OrderStatusDisplay status = orderDetails.getLatestStatus();
            setStatusTitle(status.code, status.message);
            // Any code outside STATUS_CODES_TRANSIENT counts as active. The last else branch below
            // can still turn it off.
            isOrderActive = !ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, status.code);

            if (reorderAvailable && ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_EARLY, status.code)) {
                cancelTimer();
            } else if (reorderAvailable && ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_MIDDLE, status.code)) {
                if (status.code == 17) {
                    cancelTimer();
                    // Trackable orders pass the vendor phone from the stored details; other orders
                    // get state 1 with no phone.
                    if (orderDetails.isThirdPartyTrackable()) {
                        if (markedAsLate == 0 || markedAsLate == 2) {
                            finishedView.updateState(finishedViewContainer, 4, status.changedAt.toCalendar(), 0, this.orderDetails.mainVendorPhone);
                        } else {
                            finishedView.updateState(finishedViewContainer, 5, status.changedAt.toCalendar(), 0, this.orderDetails.mainVendorPhone);
                        }
                    } else {
                        finishedView.updateState(finishedViewContainer, 1, status.changedAt.toCalendar(), 0, null);
                    }
                } else {
                    updateCountdown(orderDetails);
                }
            } else if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_LATE, status.code) || (!reorderAvailable && isOrderActive)) {
                cancelTimer();
                timeLeftView.setMinutesLeft(100, -1);
                showFinishedState(finishedView.getState() == 3);
            } else {
                // Reached by codes outside the early, middle and late groups when reordering is
                // allowed. It is also reached by inactive, non-late codes when reordering is off.
                isOrderActive = false;
                finishedView.updateState(finishedViewContainer, -1, null, 0, null);
                cancelTimer();
            }

            if (isOrderActive) {
                // Late codes hide the time-left view even while the order is active.
                timeLeftVisible = !ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_LATE, status.code);
                orderView.setVisibility(View.VISIBLE);
                startOverButton.setVisibility(View.GONE);
                messagesLayout.setVisibility(View.VISIBLE);
            } else {
                // A transient code replaces the order view with the cancelled banner and the
                // start-over button.
                if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, status.code)) {
                    orderView.setVisibility(View.GONE);
                    orderStatusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_24dp));
                    orderStatusText.setText(getString(R.string.NEXTGEN_ORDER_CANCELED));
                    startOverButton.setVisibility(View.VISIBLE);
                    startOverButton.setOnClickListener(this);
                    timeLeftVisible = false;
                } else {
                    orderView.setVisibility(View.VISIBLE);
                    startOverButton.setVisibility(View.GONE);
                    cancelTimer();
                    timeLeftVisible = true;
                }
                messagesLayout.setVisibility(View.GONE);
            }

            // Code 1 sends the user to the home screen, and the reorder check is skipped.
            if (status.code == 1) {
                openNextScreen();
            }
            else if (orderDetails.orderCode != null && orderDetails.orderCode.equalsIgnoreCase(orderIndex) && orderDetails.isOrderRepeatable) {
                // Cleared before reorder so the next poll with the same code does not open the
                // restaurant again.
                orderIndex = null;
                reorder();
            }
        }

        if (timeLeftView != null) {
            // Shown only when this pass allowed it and the arguments allowed reordering.
            timeLeftView.setVisibility((timeLeftVisible && reorderAvailable) ? View.VISIBLE : View.GONE);
        }


        if (nonCollapsibleLayout != null) {
            nonCollapsibleLayout.setVisibility(View.VISIBLE);
        }

        updateReorderButtons();
    }

    private void openNextScreen() {
        startActivity(IntentFactory.createHomeIntent(getActivity()));
    }

    /**
     * The view is created once, at the end of the layout, and found by its tag afterwards. Each
     * call only rebinds it to the new details and vendor history.
     */
    private void addProductsView(ViewGroup layout, OrderStatusDetailsResponse details) {
        if (layout != null) {
            View view = layout.findViewWithTag(PRODUCT_VIEW_TAG);
            if (view == null) {
                view = new OrderStatusProductsView(getActivity());
                view.setTag(PRODUCT_VIEW_TAG);
                layout.addView(view, layout.getChildCount(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ((OrderStatusProductsView) view).bind(details, vendorHistory);
        }
    }

    private boolean isOrderFinished() {
        // With a finished view, the order counts as finished only in state 3. Without one, it
        // counts as finished when details exist and are not reviewable. onResponse uses this to
        // clear the stored last order.
        boolean reviewable = orderDetails != null && !orderDetails.reviewable;
        return finishedView != null ? finishedView.getState() == 3 : reviewable;
    }

    /**
     * showProducts is true when the request went out without a cart from earlier details, as on
     * the first request after creation.
     */
    private ResponseListener<OrderStatusDetailsResponse> createOrderCallback(final boolean showProducts) {
        return new ResponseListener<OrderStatusDetailsResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure keeps polling at the slow rate. Removing first leaves at most one
                // refresh pending.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5 * 60 * 1000);
            }


            @Override
            public void onResponse(OrderStatusDetailsResponse response) {
                if (response != null) {
                    orderDetails = response;
                    // Records this order as the last order only if none is stored and the current
                    // cart still has a vendor. The order time falls back to now when the response
                    // has none.
                    if (CustomerSession.getLastOrder() == null) {
                        ShoppingCart cart = ShoppingCart.getCurrent();
                        if (cart != null && cart.getVendor() != null) {
                            Vendor vendor = cart.getVendor();
                            Calendar c = response.orderedAt == null ? Calendar.getInstance() : response.orderedAt.toCalendar();
                            CustomerSession.setLastOrder(new LastOrder(orderCode, vendor.name, vendor.getLogo(),
                                    vendor.getId(), c.getTimeInMillis(), orderDetails.isLatestStatusTemporary()));
                        }
                    }
                    // Runs after the record above, so a finished order's entry is dropped even if
                    // it was just set.
                    if (isOrderFinished()) {
                        CustomerSession.setLastOrder((LastOrder) null);
                    }
                    // Views are touched only while attached. The last-order bookkeeping above and
                    // the tracking and refresh scheduling below run either way.
                    if (isAdded() && !isDetached()) {

                        if (orderDetails.statusHistory != null) {
                            ArrayList<OrderStatusDisplay> list = orderDetails.statusHistory;
                            // Sorted by OrderStatusDisplay's own ordering, and the checks below
                            // rely on that order, starting from index 0.
                            Collections.sort(list);
                            int count = list.size();
                            Calendar orderCalendar = response.orderedAt == null ? Calendar.getInstance() : response.orderedAt.toCalendar();
                            // If more than 21,600,000 ms (six hours) have passed since ordering
                            // and code 11 is still first, a code 16 entry dated now is put in
                            // front.
                            if (count > 0 && OrderTimeUtils.getOffsetDifference(Calendar.getInstance(), orderCalendar) > (6 * 60 * 60 * 1000)
                                    && list.get(0).code == 11) {
                                OrderStatusDate date = new OrderStatusDate(Calendar.getInstance().getTime(), TimeZone.getDefault().getID());
                                list.add(0, new OrderStatusDisplay(16, null, null, date));
                            }

                            // When a code 17 entry is found at i, each of the i entries before it
                            // is visited once through j. Code 16 and transient entries are kept
                            // and j moves past them; any other entry is removed, so the next one
                            // slides into j. count is then cut by i and the scan restarts from
                            // index 0.
                            for (int i = 0; i < count; i++) {
                                if (list.get(i).code == 17) {
                                    for (int j = 0, k = 0; k < i; k++) {
                                        OrderStatusDisplay display = list.get(j);
                                        if (display.code == 16 || ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, display.code)) {
                                            j++;
                                        } else {
                                            list.remove(j);
                                        }
                                    }
                                    count = count - i;
                                    i = 0;
                                }
                            }
                        }
                        // Other listeners get the whole response on the event bus before this
                        // fragment redraws.
                        EventBus.getDefault().post(new OrderStatusHolder(response));
                        if (showProducts) {
                            addProductsView(nonCollapsibleLayout, response);
                        }
                        updateMessages(response);
                        updateViews(response);
                    }
                    // The full-screen map follows the status; a courier on the way is tracked.
                    OrderStatusDisplay latestStatus = response.getLatestStatus();
                    // Any pending courier poll is dropped. It restarts only for a trackable order
                    // at code 14 or 15, while a transient code posts a cancellation event instead.
                    handler.removeCallbacks(trackingRunnable);
                    if (latestStatus != null) {
                        // The latest message and code are posted as a pair for listeners on the
                        // bus.
                        EventBus.getDefault().post(new StringIntPair(latestStatus.message, latestStatus.code));
                        if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, latestStatus.code)) {
                            EventBus.getDefault().post(new OrderCancelledEvent());
                        } else if (response.isThirdPartyTrackable() && (latestStatus.code == 14 || latestStatus.code == 15)) {
                            requestPackagePosition();
                        }
                    }
                    int delay = 5 * 60 * 1000;
                    if (response.isLatestStatusTemporary()) {
                        delay = 60 * 1000;
                    }
                    // Posted rather than run at once, so it runs after this callback returns and
                    // the layout has had a chance to measure the new message views. The vertical
                    // line is then stretched to the height of the messages.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("MEASURED_HEIGHT", " => " + messagesLayout.getMeasuredHeight());
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messagesLine.getLayoutParams();
                            layoutParams.height = messagesLayout.getMeasuredHeight();
                            messagesLine.setLayoutParams(layoutParams);
                        }
                    });
                    handler.removeCallbacks(refreshRunnable);
                    handler.postDelayed(refreshRunnable, delay);
                }
            }

        };
    }

    @Override
    public void setEnabled(boolean status) {
        boolean statusLate;

        // statusLate is true only for a trackable order with status true, and the static flag
        // becomes 2 or 1 to match. For example, a non-trackable order gives false and 1 whatever
        // status is. On success, the late request refreshes the status.
        statusLate = orderDetails.isThirdPartyTrackable() && status;
        markedAsLate = statusLate ? 2 : 1;
        applyRequest(new MarkOrderLateRequest(orderCode, statusLate, new RefreshCallback(), this).prefetch());
    }

    @Override
    public void onAccepted() {
        // Reports arrival. On success RefreshCallback fetches the new status; on failure nothing
        // happens.
        applyRequest(new OrderArrivedRequest(orderCode, new RefreshCallback(), this).prefetch());
    }

    @Override
    public void onRatingSelected(int rating) {
        // Needs vendorHistory. The finished view that calls this gets its listener only when
        // vendor history exists.
        showDialog(AddReviewDialog.newInstance(vendorHistory.getId(), vendorHistory.name, rating,
                orderCode), AddReviewDialog.fragmentTag, getChildFragmentManager());
    }

    @Override
    public void onReviewSubmitted() {
        // A submitted review goes straight to state 3 and schedules the close where the host
        // allows it.
        showFinishedState(true);
    }

    /**
     * flag asks for the final state. Reviewable orders get state 3 and are finished when flag is
     * set, and otherwise state 2 with the rating, which is 0 when none is stored. Non-reviewable
     * orders get state -1 and are finished. With no details, only the timer and the title change.
     */
    private void showFinishedState(boolean flag) {
        cancelTimer();
        if (timeLeftView != null) {
            timeLeftView.setMinutesLeft(100, -1);
        }
        // Removed first, so repeated calls leave one pending close, timed from the latest call.
        handler.removeCallbacks(finishRunnable);

        setStatusTitle(16, null);
        boolean finishFragment = false;
        if (orderDetails != null) {
            if (orderDetails.reviewable) {
                int rating = orderDetails.orderRating != null ? orderDetails.orderRating.rating : 0;
                if (flag) {
                    finishFragment = true;
                    finishedView.updateState(finishedViewContainer, 3, null, rating, null);
                } else {
                    finishedView.updateState(finishedViewContainer, 2, null, rating, null);
                }
            } else {
                finishedView.updateState(finishedViewContainer, -1, null, 0, null);
                finishFragment = true;
            }

            // Other hosts keep the screen open; only restaurant and checkout hosts close, 5000 ms
            // later.
            if (finishFragment && (getActivity() instanceof RestaurantActivity || getActivity() instanceof CheckoutActivity)) {
                handler.postDelayed(finishRunnable, 5000);
            }

        }
    }

    /**
     * Codes without fixed text (14, 15 and any other) show the server message and an empty second
     * line. clearCustomText runs before setText in those cases, because the fixed cases set custom
     * text on the same views.
     */
    private void setStatusTitle(int code, String message) {
        if (titleText != null) {
            switch (code) {
                case 3: {
                    titleText.setCustomText(R.string.NEXTGEN_VERIFYING_PREORDER);
                    messageText.setCustomText(R.string.NEXTGEN_VERIFYING_PREORDER_MESSAGE);
                    break;
                }
                case 4: {
                    titleText.setCustomText(R.string.NEXTGEN_VERIFYING_YOUR_ORDER);
                    // Codes 4 and 2 fill the same may-take text with 5.
                    messageText.setCustomTextFormat(R.string.NEXTGEN_MAY_TAKE_PARAM, 5);
                    break;
                }
                case 11: {
                    titleText.setCustomText(R.string.NEXTGEN_ORDER_CONFIRMED);
                    // Without vendor history, the message line keeps whatever it showed before.
                    if (vendorHistory != null) {
                        messageText.setCustomTextFormat(R.string.NEXTGEN_VENDOR_IS_PREPARING_MEAL, vendorHistory.name);
                    }
                    break;
                }
                case 2: {
                    titleText.setCustomText(R.string.NEXTGEN_PROCESSING_YOUR_ORDER);
                    messageText.setCustomTextFormat(R.string.NEXTGEN_MAY_TAKE_PARAM, 5);
                    break;
                }
                case 12: {
                    titleText.setCustomText(R.string.NEXTGEN_ORDER_CANCELED);
                    messageText.setCustomText(R.string.NEXTGEN_PLEASE_PLACE_NEW_ORDER);
                    // Codes 12 and 13 also label the start-over button, which updateViews shows
                    // for transient codes.
                    startOverButton.setCustomText(R.string.NEXTGEN_START_OVER);
                    break;
                }
                case 13: {
                    titleText.setCustomText(R.string.NEXTGEN_ORDER_DECLINED_BY_RESTAURANT);
                    messageText.setCustomText(R.string.NEXTGEN_PLEASE_PLACE_NEW_ORDER);
                    startOverButton.setCustomText(R.string.NEXTGEN_START_OVER);
                    break;
                }
                case 14:
                case 15: {
                    titleText.clearCustomText();
                    titleText.setText(message);
                    messageText.clearCustomText();
                    messageText.setText("");
                    break;
                }
                case 16: {
                    titleText.setCustomText(R.string.NEXTGEN_THANKS_FOR_YOUR_ORDER);
                    messageText.setCustomText(R.string.NEXTGEN_ENJOY_YOUR_MEAL);
                    break;
                }
                case 17: {
                    titleText.setCustomText(R.string.NEXTGEN_SORRY_FOR_DELAY);
                    messageText.setCustomText(R.string.NEXTGEN_SORRY_FOR_DELAY_DETAIL);
                    break;
                }
                default: {
                    titleText.clearCustomText();
                    titleText.setText(message);
                    messageText.clearCustomText();
                    messageText.setText("");
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startOverButton:
                // From the status activity, a home screen is started with the "s" extra. The
                // current activity finishes in every case.
                if (getActivity() instanceof OrderStatusActivity) {
                    Intent intent = IntentFactory.createHomeIntent(getActivity());
                    intent.putExtra("s", "s");
                    startActivity(intent);
                }
                getActivity().finish();
                break;
            case R.id.restaurantReorder:
                reorder();
                break;
            case R.id.restaurantMenuButton:
                if (vendorHistory != null) {
                    openRestaurant();
                }
                break;
            case R.id.call_support:
                break;
            case R.id.close:
                // The status activity handles back navigation itself; any other host simply
                // finishes.
                if (getActivity() instanceof OrderStatusActivity) {
                    ((OrderStatusActivity) getActivity()).navigateBack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    private void reorder() {
        // The analytics call is skipped when no vendor is attached. The whole details object goes
        // to the restaurant screen under "reorder_stuff".
        if (orderDetails != null && orderDetails.getVendor() != null) {
            AnalyticsTracker2.trackReorderLastRestaurant(orderDetails.getVendor().getId());
        }
        Intent intent = IntentFactory.createRestaurantIntent(getActivity());
        intent.putExtra("reorder_stuff", orderDetails);
        startActivity(intent);
    }

    private void openRestaurant() {
        Intent intent = IntentFactory.createRestaurantIntent(getActivity());
        // A Vendor built from the order history tells the restaurant screen which vendor to open.
        intent.putExtra("v", new Vendor(vendorHistory));
        startActivity(intent);
    }

    private void finishWithResult() {
        // Runs from a delayed post, so the activity may already be gone; in that case nothing
        // happens.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    protected String getScreenName() {
        return "Order Status Screen";
    }

    /**
     * Asks where the courier is. The small map shows the position and the full-screen map hears of it
     * on the bus; a failed request is told to it as a weak rider signal. Polled every 30 seconds.
     */
    private void requestPackagePosition() {
        // Each answer, success or failure, clears any pending poll and posts the next one 30,000
        // ms later while the fragment still has an activity. Polling therefore stops once the
        // fragment is detached.
        new PackagePositionRequest(new ResponseListener<PackagePositionInfo>() {
            @Override
            public void onResponse(PackagePositionInfo response) {
                packagePosition = response;
                EventBus.getDefault().post(new CoordinatesHolder(response.getPackagePosition()));
                showCourierMap();
                handler.removeCallbacks(trackingRunnable);
                if (getActivity() != null) {
                    handler.postDelayed(trackingRunnable, 30 * 1000);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().post(new RiderLowSignalEvent());
                handler.removeCallbacks(trackingRunnable);
                if (getActivity() != null) {
                    handler.postDelayed(trackingRunnable, 30 * 1000);
                }
            }
        }, orderCode).send();
    }

    private void showCourierMap() {
        if (isAdded() && courierMapContainer != null) {
            // The first answer adds the map fragment and shows its container. Later answers only
            // pass the new package position to the static updatePackageLocation.
            if (getChildFragmentManager().findFragmentById(R.id.courier_map_container) == null) {
                CourierTrackingMapFragment mapFragment = CourierTrackingMapFragment.newInstance(packagePosition.getPackagePosition(),
                        getRestaurantCoordinates(), packagePosition.getCustomerPosition());
                mapFragment.setListener(this);
                // commitAllowingStateLoss lets the add go through even after the state was saved,
                // since a courier answer can arrive at any time.
                getChildFragmentManager().beginTransaction().add(R.id.courier_map_container, mapFragment).commitAllowingStateLoss();
                courierMapContainer.setVisibility(View.VISIBLE);
            } else {
                CourierTrackingMapFragment.updatePackageLocation(packagePosition.getPackagePosition());
            }
        }
    }

    private Coordinates getRestaurantCoordinates() {
        // Null when no vendor history is known, so the map then gets no restaurant position.
        return vendorHistory == null ? null : new Coordinates(vendorHistory.getLatitude(), vendorHistory.getLongitude());
    }

    /**
     * A tap on the small courier map opens the full-screen one.
     */
    @Override
    public void onMapClicked() {
        // Reads packagePosition, so it relies on a courier answer having arrived, which is when
        // the map exists.
        if (getActivity() instanceof OrderStatusActivity) {
            ((OrderStatusActivity) getActivity()).showOrderDetails(orderDetails, courierMapContainer, packagePosition.getPackagePosition(),
                    getRestaurantCoordinates(), packagePosition.getCustomerPosition());
        } else if (getParentFragment() instanceof OrderStatusContainerFragment) {
            ((OrderStatusContainerFragment) getParentFragment()).showOrderStatus(orderDetails, packagePosition.getPackagePosition(),
                    getRestaurantCoordinates(), packagePosition.getCustomerPosition());
        }
    }

    /**
     * Shared by the late and arrived requests. Success fetches the status again so the screen
     * shows the server's new state; errors are ignored.
     */
    class RefreshCallback implements ResponseListener<Void> {

        private RefreshCallback() {
        }

        @Override
        public void onResponse(Void response) {
            requestOrderStatus();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

    }

    /**
     * Counts down to the confirmed delivery time, ticking every 250 ms, and turns the remaining
     * time into a percentage of the whole span between order and delivery.
     */
    class OrderCountDownTimer extends CountDownTimer {

        private final long totalMillis;
        private final Calendar startTime;
        private final Calendar endTime;

        public OrderCountDownTimer(OrderStatusDate startDate, OrderStatusDate endDate) {
            // The duration comes from the start date alone. The end date only feeds totalMillis
            // and matchesDates.
            super(OrderTimeUtils.getMillisUntil(startDate), 250);

            startTime = startDate.toCalendar();
            endTime = endDate.toCalendar();
            totalMillis = OrderTimeUtils.getOffsetDifference(startTime, endTime);
        }

        public boolean matchesDates(OrderStatusDate startDate, OrderStatusDate endDate) {
            return endTime.equals(endDate.toCalendar()) && startTime.equals(startDate.toCalendar());
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Example: a 1,800,000 ms span with 600,000 ms left gives progress 1 - 0.333 = 0.667,
            // shown as 66.7 percent passed. Progress is clamped to the range 0 to 1 before
            // scaling.
            float progress = 1f - (millisUntilFinished / (float) totalMillis);
            float percentLeftDelta = progress < 0 ? 0f : progress;
            percentLeftDelta = percentLeftDelta > 1 ? 1f : percentLeftDelta;
            float totalPercentPassed = percentLeftDelta * 100;


            long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
            // Minutes are truncated, so under a minute left reads as 0 and is shown as 1. 599,999
            // ms reads as 9.
            minutes = minutes == 0 ? 1 : minutes;

            timeLeftView.setMinutesLeft(totalPercentPassed, minutes);
            // The same minutes and percentage go out on the event bus for other views.
            EventBus.getDefault().post(new LongIntPair(minutes, (int) totalPercentPassed));
        }

        @Override
        public void onFinish() {
            // Forces the full bar and, for an active order, the finished view. The field is then
            // cleared so updateCountdown can start a new timer.
            timeLeftView.setMinutesLeft(100, -1);
            if (isOrderActive) {
                updateFinishedView();
            }
            countDownTimer = null;
        }
    }
}
