/*
 * Shows the user's past orders for the current area, fetched thirty at a time. onViewCreated calls
 * reloadOrders, which resets paging and requests the first page. Each OrdersCallback records the
 * total, advances offset and passes the page to appendOrders. appendOrders drops orders in a
 * transient status placed over six hours ago, rebuilds the adapter, and then either fetches the
 * next page or updates the empty view. Scrolling to the end fetches more while offset is below
 * totalCount and nothing is pending. An order code from the arguments is looked for in the list
 * held at the first append, then discarded.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusListResponse;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Displays the orders the user has placed in the past
 */
public class OrderHistoryFragment extends AreaAwareFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private OrderStatusAdapter adapter;
    private ListView listView;
    private View emptyView;
    private FoodPandaTextView loadingText;
    private FoodPandaTextView titleText;
    private FoodPandaTextView descriptionText;
    private FoodPandaTextView findNearbyButton;

    /**
     * Null after reloadOrders until a page arrives. onScroll treats null as a reason not to page.
     */
    private ArrayList<OrderStatusListResponse> orders;

    /**
     * totalCount comes from the server. offset counts orders received, including those later
     * filtered out, so the next request starts after them.
     */
    private int totalCount = 0;
    private int offset = 0;

    // An order code that should be automatically opened for display, if the arguments supply one
    private String orderCode;

    /**
     * Matching ignores case and opens only the first hit. Orders without a code are skipped.
     */
    private void openOrderByCode(ArrayList<OrderStatusListResponse> orders) {

        for (int i = 0; i < orders.size(); i++) {
            OrderStatusListResponse order = orders.get(i);
            if (order.orderCode != null && order.orderCode.equalsIgnoreCase(orderCode)) {
                openOrderDetails(order);
                break;
            }
        }
    }

    public static OrderHistoryFragment newInstance() {

        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orders = new ArrayList<>();
        adapter = new OrderStatusAdapter(getContext());
        // Arguments are read only on first creation, with "oc" taking precedence over "o". After
        // recreation the saved code is used, which is null once appendOrders has run.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                orderCode = getArguments().getString("oc");
                if (orderCode == null) {
                    orderCode = getArguments().getString("o");
                }
            }
        } else {
            orderCode = savedInstanceState.getString("oc");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VendorReviewDialog.showIfEligible("orders", this);

        reloadOrders();

        AnalyticsTracker.trackArea();

        listView.setOnScrollListener(this);

    }

    /**
     * Reloads all orders
     */
    private void reloadOrders() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        offset = 0;
        totalCount = 0;
        // Set to null rather than emptied; appendOrders creates a new list when the first page
        // comes in.
        orders = null;
        adapter.clearOrders();
        adapter.notifyDataSetChanged();
        OrdersCallback callback = new OrdersCallback(0);
        // The first page always starts at offset 0 with a page size of 30.
        OrderStatusListRequest request = new OrderStatusListRequest(0, 30, area, this, callback);
        request.send();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The code saved here is null once an append has happened, so a recreated fragment does
        // not search for it again.
        outState.putString("oc", orderCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onAreaChanged() {
        // Clears the adapter and passes null to addOrders. The orders list, offset and totalCount
        // are left as they are.
        updateAdapter((ArrayList<OrderStatusListResponse>) null);
    }

    private void updateAdapter(ArrayList<OrderStatusListResponse> orders) {
        if (adapter != null) {
            adapter.clearOrders();
            adapter.addOrders(orders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reorder_page, container, false);
        loadingText = (FoodPandaTextView) root.findViewById(R.id.textViewLoading);
        listView = (ListView) root.findViewById(R.id.orderedItemsListView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        emptyView = root.findViewById(R.id.emptyListView);
        titleText = (FoodPandaTextView) root.findViewById(R.id.titleTextView);
        descriptionText = (FoodPandaTextView) root.findViewById(R.id.descriptionTextView);
        findNearbyButton = (FoodPandaTextView) root.findViewById(R.id.findNearbyButton);
        findNearbyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an area the button asks for a reload; with one it asks to load more.
                if (area == null) {
                    pagingListener.onReload();
                } else
                    pagingListener.onLoadMore();
            }
        });
        return root;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the scroll listener, so onScroll cannot start page loads after the view is
        // gone.
        listView.setOnScrollListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openOrder(position);
    }

    private void openOrder(int position) {
        if (adapter != null) {
            OrderStatusListResponse order = adapter.getOrder(position);
            openOrderDetails(order);
        }
    }

    private void openOrderDetails(OrderStatusListResponse order) {
        if (order != null && order.vendor != null) {
            Intent intent = IntentFactory.createOrderStatusIntent(getActivity());
            // Pass on this fragment's arguments to the new intent.
            if (getArguments() != null) {
                intent.putExtras(getArguments());
            }
            // The flag is true only when the latest status code equals 16.
            boolean isOrderFinal = 16 == order.getLatestStatus().getCode();
            intent.putExtra("is_order_final", isOrderFinal);
            // Added after the fragment's arguments, so keys from createArguments replace any
            // arguments with the same name.
            intent.putExtras(OrderStatusFragment2.createArguments(order.orderCode, order.vendor, order.isOrderedRecently()));
            startActivity(intent);
        }
    }

    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        super.onLoadingStarted(show, messageRes);
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        super.onLoadingFinished(show, messageRes);
        // Hide the loading text view when the pending response count is 0.
        if (getPendingCount() <= 0 && loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
    }

    private void appendOrders(ArrayList<OrderStatusListResponse> orders) {
        // A null page is treated as empty, so the next-page and empty-state logic below still
        // runs.
        if (orders == null) {
            orders = new ArrayList<OrderStatusListResponse>();
        }
        if (this.orders == null) {
            this.orders = new ArrayList<OrderStatusListResponse>();
        }

        // Check for timeout
        ArrayList<OrderStatusListResponse> recentOrders = filterRecentOrders(orders);
        if (recentOrders != null) {
            this.orders.addAll(recentOrders);
        }

        // The adapter is rebuilt from the whole accumulated list on every page.
        updateAdapter(this.orders);
        // If every order so far was filtered out but the server has more, the next page is fetched
        // instead of showing the empty view. For example, with offset 30 and totalCount 45,
        // dropping all 30 orders requests orders from 30 on.
        if (this.orders.size() == 0 && offset < totalCount) {
            loadNextPage();
        } else {
            updateEmptyState(this.orders);
        }
        if (orderCode != null) {
            openOrderByCode(this.orders);
            // Only try to open the order once
            orderCode = null;
        }
    }

    private ArrayList<OrderStatusListResponse> filterRecentOrders(ArrayList<OrderStatusListResponse> orders) {
        // Six hours in milliseconds
        long timeoutTime = 21600000L;

        // The passed list is changed in place and returned. Both i and l shrink on removal, so the
        // element that moves into slot i is checked next.
        int l = orders.size();
        for (int i = 0; i < l; i++) {

            OrderStatusListResponse order = orders.get(i);

            // Only orders with a current status in the transient set and a known order time can be
            // removed; all others are kept.
            if (order.currentStatus == null
                    || !ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, order.currentStatus.code)
                    || order.orderedAt == null) {
                continue;
            }

            long difference = OrderTimeUtils.getOffsetDifference(Calendar.getInstance(), order.orderedAt.toCalendar());
            // A difference of 25200000 ms (seven hours) is above the 21600000 ms limit, so that
            // order is dropped.
            if (difference > timeoutTime) {
                orders.remove(order);
                // Since the current item was removed, reduce the loop counter by one
                i--;
                l--;
            }
        }
        return orders;
    }

    private void loadNextPage() {
        OrdersCallback callback = new OrdersCallback(offset);
        // Continues from the current offset with the same page size of 30 as the first page.
        OrderStatusListRequest request = new OrderStatusListRequest(offset, 30, area, this, callback);
        applyRequest(request);
    }

    private void updateEmptyState(ArrayList<OrderStatusListResponse> orders) {
        // Treats null like an empty list, showing the no-orders texts and hiding the list.
        if (orders == null || orders.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            titleText.setCustomText(R.string.NEXTGEN_NO_ORDERS_YET);
            descriptionText.setCustomText(R.string.NEXTGEN_PLACE_ORDER_SHOW);
            findNearbyButton.setCustomText(R.string.NEXTGEN_FIND_RESTAURANTS_NEARBY);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle(Context activity) {
        return LocalizedStrings.getInstance().translate(activity, null, titleCallback, R.string.NEXTGEN_YOUR_RECENT_ORDERS);
    }

    class OrdersCallback implements ResponseListener<PagedResponse<OrderStatusListResponse>> {
        private int requestOffset;

        public OrdersCallback(int requestOffset) {
            this.requestOffset = requestOffset;
        }

        @Override
        public void onResponse(PagedResponse<OrderStatusListResponse> response) {
            if (response != null) {
                // A page for offset 0 that arrives after later pages were counted discards the
                // accumulated list, so appendOrders starts a new one from this page.
                if (requestOffset <= 0 && orders != null && offset > 0) {
                    // If offset = 0 is requested and we have items in the list, then reload the orders
                    orders = null;
                }
                // The total is taken even when the page has no items, which affects the next
                // paging checks.
                totalCount = response.getTotalCount();
                if (response.getItems() != null) {
                    // Advance the offset by the number of orders received
                    offset += response.getItems().size();
                    appendOrders(response.getItems());
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 10 visible rows starting at index 25 of 35 gives 25 + 10 >= 35, so the last
        // row counts as visible.
        boolean hasVisibleLastItem = (firstVisibleItem + visibleItemCount) >= totalItemCount;

        // A null orders list means a reload is still waiting for its first page. The pending count
        // keeps a second page request from starting while one is in flight.
        if (hasVisibleLastItem && this.orders != null && this.offset < this.totalCount && getPendingCount() <= 0) {
            loadNextPage();
        }

    }
}
