/*
 * Shows a full-screen map of an order in progress, with a status banner, a countdown headline and
 * a progress bar. It builds a TrackingMapFragment from the coordinates in its arguments and shows
 * the first status from the order details. After that, onEvent callbacks drive it: status codes
 * update the banner or the timer area, timer events update the countdown, and coordinate events
 * move the courier. Late or cancelled orders leave through the activity's back press.
 * currentStatus guards the banner, so a repeated code does not animate it again.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;

public class OrderStatusMapFragment extends BaseFragment implements View.OnClickListener {

    private Coordinates packageCoordinates;
    private Coordinates restaurantCoordinates;
    private Coordinates customerCoordinates;
    private OrderStatusDetailsResponse orderDetails;
    private ProgressBar timeBar;
    private FoodPandaTextView headline;
    private View liveTimerLabel;
    private View topToast;
    private TextView statusText;
    /**
     * Last status code shown in the banner; it is 0 until the first update, so any nonzero first
     * code is displayed.
     */
    private int currentStatus;
    private View rootContainer;
    private TrackingMapFragment mapFragment;
    private long lastTimerValue;
    private boolean timerStarted;

    @Override
    protected String getScreenName() {
        return OrderStatusMapFragment.class.getSimpleName();
    }

    public OrderStatusMapFragment() {
        this.currentStatus = 0;
        this.lastTimerValue = 0;
        this.timerStarted = false;
    }

    public static OrderStatusMapFragment newInstance(OrderStatusDetailsResponse orderDetails, Coordinates packageCoordinates, Coordinates restaurantCoordinates, Coordinates customerCoordinates) {
        Bundle args = new Bundle();
        args.putParcelable("order_details_response", orderDetails);
        args.putParcelable("package_coordinates", packageCoordinates);
        args.putParcelable("restaurant_coordinates", restaurantCoordinates);
        args.putParcelable("customer_coordinates", customerCoordinates);

        OrderStatusMapFragment orderStatusFragment2 = new OrderStatusMapFragment();
        orderStatusFragment2.setArguments(args);
        return orderStatusFragment2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.full_screen_map_layout, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            packageCoordinates = arguments.getParcelable("package_coordinates");
            restaurantCoordinates = arguments.getParcelable("restaurant_coordinates");
            customerCoordinates = arguments.getParcelable("customer_coordinates");
            orderDetails = arguments.getParcelable("order_details_response");
        }

        // The map is labelled with the vendor name, or with an empty string when the response has
        // no vendor.
        mapFragment = TrackingMapFragment.newInstance(orderDetails.getVendor() != null ? orderDetails.getVendor().getName()
                : "", packageCoordinates, restaurantCoordinates, customerCoordinates);
        // commitAllowingStateLoss lets the child be added even after state was saved, though such
        // a commit is then missing from the saved state.
        getChildFragmentManager().beginTransaction()
                .add(R.id.map_fragment, mapFragment)
                .commitAllowingStateLoss();

        v.findViewById(R.id.close).setOnClickListener(this);

        rootContainer = v.findViewById(R.id.root_constraint_container);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeBar = (ProgressBar) view.findViewById(R.id.time_bar);
        headline = (FoodPandaTextView) view.findViewById(R.id.headline);
        liveTimerLabel = view.findViewById(R.id.live_timer_label);

        topToast = view.findViewById(R.id.top_toast);
        topToast.setOnClickListener(this);

        statusText = (TextView) view.findViewById(R.id.order_status);

        // Here, codes 92 and 15 still pass through updateStatus first; in onEvent(StringIntPair)
        // they only change the timer views.
        if (orderDetails != null) {
            OrderStatusDisplay status = orderDetails.getLatestStatus();
            int code = status.getCode();
            updateStatus(status.getMessage(), code);

            if (code == 92) {
                hideLiveTimer();
            }

            if (code == 15) {
                showRiderArrived();
            }
        }
    }

    /**
     * Example: a message with a new code sets the text and fades the banner in, and a later event
     * with the same code is ignored. An empty message with a new code fades the banner out and
     * leaves the old text in place.
     */
    private void updateStatus(String status, int code) {
        if (currentStatus != code) {
            currentStatus = code;
            if (!status.isEmpty()) {
                statusText.setText(status);

                showTopToast();
            } else {
                hideTopToast();
            }
        }
    }


    private void showTopToast() {
        ViewAnimations.fadeIn(topToast);
    }

    private void hideTopToast() {
        ViewAnimations.fadeOut(topToast);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().onBackPressed();
                break;
            case R.id.top_toast:
                hideTopToast();
                break;
        }
    }

    private void hideLiveTimer() {
        liveTimerLabel.setVisibility(View.GONE);
    }

    private void showRiderArrived() {
        timeBar.setVisibility(View.GONE);
        headline.setText(LocalizedStrings.getInstance().translateKey(FoodpandaApplication.getAppContext(), null, getString(R.string.NEXTGEN_RIDER_ARRIVED)));
    }

    private void updateTimer(long value, int progress) {
        // The translated template receives the value as a string. The progress goes straight to
        // the bar, so its range follows the bar's maximum from the layout.
        headline.setText(String.format(LocalizedStrings.getInstance().translateKey(FoodpandaApplication.getAppContext(), null, getString(R.string.NEXTGEN_MINUTES_LEFT_PARAM)), String.valueOf(value)));
        timeBar.setProgress(progress);
    }

    public void onEvent(StringIntPair event) {
        int code = event.getCount();
        // Late codes are checked before the switch: any code in STATUS_CODES_LATE leaves the
        // screen.
        if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_LATE, code)) {
            getActivity().onBackPressed();
        } else {
            switch (code) {
                case 92:
                    hideLiveTimer();
                    break;
                case 15:
                    showRiderArrived();
                    break;
                default:
                    updateStatus(event.getName(), code);
            }
        }
    }


    public void onEvent(LongIntPair event) {
        updateTimer(event.getTimestamp(), event.getItemCount());
    }

    public void onEvent(CoordinatesHolder event)
    {
        // mapFragment is set in onCreateView, so this callback relies on the view having been
        // created.
        mapFragment.moveCourierTo(event.coordinates);
    }


    public void onEvent(RiderLowSignalEvent event) {
        Toast toast = Toast.makeText(getContext(), LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_RIDER_LOW_SIGNAL), Toast.LENGTH_LONG);
        // The offset from the bottom is the root container's measured height plus 20 pixels, so
        // the position depends on the layout having been measured.
        toast.setGravity(Gravity.BOTTOM, 0, rootContainer.getMeasuredHeight() + 20);
        toast.show();
    }


    public void onEvent(OrderCancelledEvent event) {
        getActivity().onBackPressed();
    }

}
