/*
 * Fetches one page of the customer's order history for an area, reading dates in the body as
 * "yyyy-MM-dd HH:mm:ss". The request needs authentication. The page, page size and area are stored
 * so createCopy can rebuild the same URL with the same listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusListResponse;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

public class OrderStatusListRequest extends FoodpandaRequest<PagedResponse<OrderStatusListResponse>> {

    private Area area;
    private int pageSize;
    private int page;

    public OrderStatusListRequest(
        final int page,
        final int pageSize,
        final Area area,
        final VisibilityListener loadingListener,
        final ResponseListener<PagedResponse<OrderStatusListResponse>> responseListener) {

        super(Method.GET, ApiUrls.orderHistoryUrl(area, page, pageSize), null, responseListener, loadingListener,
            new TypeToken<PagedResponse<OrderStatusListResponse>>() {}.getType());
        this.area = area;
        this.pageSize = pageSize;
        this.page = page;
        // Uses the same date pattern as the order status details request, set after the super call
        // on this instance.
        setDateFormat("yyyy-MM-dd HH:mm:ss");

    }

    @Override
    protected FoodpandaRequest<PagedResponse<OrderStatusListResponse>> createCopy() {
        return new OrderStatusListRequest(page, pageSize, area, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_ORDERS;
    }

}
