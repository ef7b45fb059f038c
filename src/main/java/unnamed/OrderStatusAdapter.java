/*
 * Lists past orders, each row showing the vendor name and logo plus a time-or-status line. Orders
 * are appended with addOrders and removed with clearOrders, and neither call notifies the list, so
 * a refresh must be requested separately. getView inflates or reuses a row, and
 * OrderStatusViewHolder.bind fills it. Recent orders show their status, orders from today show a
 * relative time, and older ones show a locale date.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusBaseResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDate;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDisplay;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class OrderStatusAdapter extends BaseAdapter {

    protected ArrayList<OrderStatusListResponse> orders = new ArrayList<>();
    /**
     * Static, and replaced with the application context by each constructor. The view holder reads
     * it to resolve vendor logo URLs and dimensions.
     */
    private static Context context;

    public OrderStatusAdapter(Context context) {
        OrderStatusAdapter.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }


    public OrderStatusListResponse getOrder(final int position) {
        return this.orders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderStatusViewHolder holder;

        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.ordered_item_layout, parent, false);

            // The holder's constructor tags the view with itself, which is what the recycle branch
            // below reads back.
            holder = new OrderStatusViewHolder(convertView);

        } else {
            holder = (OrderStatusViewHolder) convertView.getTag();
        }

        final OrderStatusListResponse order = getOrder(position);
        holder.bind(order);

        return convertView;
    }

    public void clearOrders() {
        orders.clear();
    }

    public void addOrders(Collection<? extends OrderStatusListResponse> collection) {
        // A null collection is ignored; otherwise its elements are appended after the existing
        // orders.
        if(collection != null) orders.addAll(collection);
    }

    public static class OrderStatusViewHolder {
        public final FoodPandaTextView vendorNameView;
        public final FPImageView vendorLogoView;
        public final FoodPandaTextView orderTimeView;

        public final View root;

        public OrderStatusViewHolder(View view) {
            vendorNameView = (FoodPandaTextView) view.findViewById(R.id.vendorNameTextView);
            vendorLogoView = (FPImageView) view.findViewById(R.id.vendorLogoImageView);
            orderTimeView = (FoodPandaTextView) view.findViewById(R.id.orderTimeTextView);

            view.setTag(this);

            this.root = view;
        }

        public void bind(OrderStatusBaseResponse order) {

            // A null order returns before anything is set, so a recycled row keeps the previous
            // order's content.
            if (order == null) {
                return;
            }

            //bind date
            OrderStatusDate orderDate = order.orderedAt;

            // Without an order date the time line is blanked and the status branch is skipped
            // entirely.
            if (orderDate == null) {
                orderTimeView.setText("");
            } else {

                Calendar calendar = orderDate.toCalendar();

                // Recent orders show a status instead of a time. A late report takes priority over
                // every status code.
                if (order.isOrderedRecently()) {
                    // -1 marks that no fixed message was chosen. Resource ids are positive, so the
                    // check below tells the two apart.
                    int message = -1;
                    final OrderStatusDisplay latestStatus = order.getLatestStatus();

                    if (latestStatus != null) {
                        if (order.hasBeenReportedLate) {
                            message = R.string.NEXTGEN_REPORTED_LATE;
                        } else if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_EARLY, latestStatus.code) ||
                                1 == latestStatus.code) {
                            // Reached for an early-group code or for code 1, which is treated the
                            // same way.
                            message = R.string.NEXTGEN_PROCESSING;
                        } else if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_MIDDLE, latestStatus.code)) {
                            message = R.string.NEXTGEN_PREPARING;
                        } else if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_LATE, latestStatus.code)) {

                            message = R.string.NEXTGEN_DELIVERED;
                        } else if (ViewUtils.containsInt(OrderStatusDisplay.STATUS_CODES_TRANSIENT, latestStatus.code)) {

                            message = R.string.NEXTGEN_CANCELED;
                        }
                    }

                    if (message > 0) {
                        orderTimeView.setCustomText(message);
                    } else if (latestStatus == null || TextUtils.isEmpty(latestStatus.message)) {
                        orderTimeView.setText("");

                    } else {
                        orderTimeView.setCustomText(latestStatus.message);
                    }

                } else if (DateUtils.isToday(calendar.getTimeInMillis())) {
                    // Non-recent orders from today show relative text such as "2 hours ago";
                    // earlier days use the device's date format.
                    orderTimeView.setText(DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis()));
                } else {
                    final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(orderTimeView.getContext());
                    orderTimeView.setText(dateFormat.format(calendar.getTime()));
                }
            }

            //bind vendor
            if (order.getVendor() != null) {
                // With no vendor, the name and logo views are not updated.
                vendorNameView.setText(order.getVendor().name);

                // The same dimension is used for both width and height, truncated to int, so the
                // logo is requested square at the vendor image size.
                String imageUrl = new ImageUrlBuilder().resolveUrl(context, order.getVendor().getLogo(),
                        (int) context.getResources().getDimension(R.dimen.vendor_image_size),
                        (int) context.getResources().getDimension(R.dimen.vendor_image_size),
                        vendorLogoView.getLayoutParams());

                vendorLogoView.setImageUrlWithPlaceholder(imageUrl, R.drawable.ic_jumia_placeholder,
                        FPImageView.getDefaultImageLoader());

            }

        }
    }
}
