/*
 * Shows a guest's most recent order status next to a create-account view built from the
 * CheckoutResponse passed to newInstance. onViewCreated sends an OrderStatusListRequest.
 * onResponse keeps the first returned item in lastOrderStatus, and updateStatusViews then shows
 * either the bound status row or a "no orders yet" empty state. onCreateView also calls
 * updateStatusViews, so a status that was fetched earlier is drawn again when the view is
 * recreated. Tapping the status row opens an order-status screen for that order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.checkout.CreateAccountGuestView;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusListResponse;

import java.util.Calendar;

public class RecentOrdersFragment extends AreaAwareFragment implements View.OnClickListener,
        ResponseListener<PagedResponse<OrderStatusListResponse>> {

    /**
     * Read from the arguments in onCreate and handed unchanged to the create-account view.
     */
    private CheckoutResponse checkoutResponse;
    /**
     * Null until a non-empty response arrives; it lives on the fragment, not the view, so it
     * survives view recreation.
     */
    private OrderStatusListResponse lastOrderStatus;

    private View emptyView;
    private View createAccountLayout;
    private FoodPandaTextView titleView;
    private FoodPandaTextView descriptionView;
    private FoodPandaTextView findNearbyButton;
    private OrderStatusAdapter.OrderStatusViewHolder statusViewHolder;

    public static RecentOrdersFragment newInstance(CheckoutResponse checkoutResponse) {
        RecentOrdersFragment fragment = new RecentOrdersFragment();
        Bundle args = new Bundle();

        // The "checkout_response" key must match the one read back in onCreate.
        args.putParcelable("checkout_response", checkoutResponse);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onAreaChanged() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not null-checked, so the fragment must be built through newInstance.
        checkoutResponse = getArguments().getParcelable("checkout_response");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the request with the arguments 0 and 1 and the current area, passing this fragment
        // for the callbacks; onResponse below takes the result.
        applyRequest(new OrderStatusListRequest(0, 1, area, this, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reorder_create_account_guest, container, false);
        root.findViewById(R.id.orderStatusView).setOnClickListener(this);
        // The status row is clickable and routes to onClick, which opens the full order status.
        root.findViewById(R.id.orderStatusView).setBackgroundResource(R.color.grey_background);

        emptyView = root.findViewById(R.id.emptyListView);
        titleView = (FoodPandaTextView) root.findViewById(R.id.titleTextView);
        descriptionView = (FoodPandaTextView) root.findViewById(R.id.descriptionTextView);
        findNearbyButton = (FoodPandaTextView) root.findViewById(R.id.findNearbyButton);
        findNearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a known area, the paging listener reloads; otherwise it loads more.
                if (area == null) {
                    pagingListener.onReload();
                } else {
                    pagingListener.onLoadMore();
                }
            }
        });

        createAccountLayout = root.findViewById(R.id.createAccountViewLayout);

        statusViewHolder = new OrderStatusAdapter.OrderStatusViewHolder(root.findViewById(R.id.orderStatusView));

        CreateAccountGuestView createAccountView = (CreateAccountGuestView)
                root.findViewById(R.id.createAccountView);
        // The screen name passed here is whatever getScreenName returns, which is null in this
        // class.
        createAccountView.setData(checkoutResponse, this, getScreenName());

        // On the first creation lastOrderStatus is still null, so this hides the status row and
        // shows the create-account layout until the response arrives.
        updateStatusViews(statusViewHolder, lastOrderStatus);

        return root;
    }

    /**
     * Chooses among three layouts: the bound status row with create-account, the empty "no orders"
     * state, or, when there is no status yet, only create-account.
     */
    private void updateStatusViews(OrderStatusAdapter.OrderStatusViewHolder viewHolder, OrderStatusListResponse orderStatusListResponse) {
        if (viewHolder != null && orderStatusListResponse != null) {
            // A missing orderedAt falls back to the current time, so such an order always counts
            // as placed within the last six hours.
            Calendar lastOrderCalendar = orderStatusListResponse.orderedAt == null ? Calendar.getInstance() : orderStatusListResponse.orderedAt.toCalendar();

            // 21600000 ms = six hours
            if (!ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, orderStatusListResponse.getLatestStatus().code)
                    || lastOrderCalendar.getTimeInMillis() >= System.currentTimeMillis() - 21600000L) {
                // Reached when the latest status code is not in the transient list or the order is
                // under six hours old; for example, a transient status from 7 hours ago goes to
                // the empty-state branch instead.
                emptyView.setVisibility(View.GONE);
                createAccountLayout.setVisibility(View.VISIBLE);
                viewHolder.root.setVisibility(View.VISIBLE);
                viewHolder.bind(orderStatusListResponse);
            } else {
                // The status is hidden and the empty view offers to find restaurants nearby.
                emptyView.setVisibility(View.VISIBLE);
                createAccountLayout.setVisibility(View.GONE);

                titleView.setCustomText(R.string.NEXTGEN_NO_ORDERS_YET);
                descriptionView.setCustomText(R.string.NEXTGEN_PLACE_ORDER_SHOW);
                findNearbyButton.setCustomText(R.string.NEXTGEN_FIND_RESTAURANTS_NEARBY);

                viewHolder.root.setVisibility(View.GONE);
            }
        } else {
            // With no status to show, the create-account layout stays visible; if the holder does
            // not exist yet, nothing is touched.
            if (viewHolder != null) {
                viewHolder.root.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                createAccountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        // Returns the localized "your recent orders" string, with titleCallback passed to the
        // translator.
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_YOUR_RECENT_ORDERS);
    }

    /**
     * Errors are ignored, so the views keep whatever state they last had.
     */
    @Override
    public void onError(VolleyError volleyError) {

    }

    @Override
    public void onResponse(PagedResponse<OrderStatusListResponse> orderStatusListResponsePagedResponse) {
        // A null, item-less or empty page leaves lastOrderStatus and the views unchanged.
        if (orderStatusListResponsePagedResponse != null && orderStatusListResponsePagedResponse.getItems() != null &&
                orderStatusListResponsePagedResponse.getItems().size() > 0) {
            // Only the first item is used, as the latest order.
            lastOrderStatus = orderStatusListResponsePagedResponse.getItems().get(0);
            updateStatusViews(statusViewHolder, lastOrderStatus);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void openOrderStatus(OrderStatusListResponse orderStatusListResponse) {
        // Without a vendor, the tap does nothing.
        if (orderStatusListResponse != null && orderStatusListResponse.getVendor() != null) {
            Intent intent = IntentFactory.createOrderStatusIntent(getActivity());
            // The arguments carry the order code, the vendor and the isOrderedRecently flag.
            Bundle bundle = OrderStatusFragment2.createArguments(
                    orderStatusListResponse.orderCode, orderStatusListResponse.getVendor(),
                    orderStatusListResponse.isOrderedRecently());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the status row routes here; the find-nearby button has its own listener.
        if (v.getId() == R.id.orderStatusView) {
            openOrderStatus(lastOrderStatus);
        }
    }
}
