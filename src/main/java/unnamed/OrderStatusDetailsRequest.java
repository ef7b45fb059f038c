/*
 * Fetches the status details of one order. When a shopping cart was given, it attaches that cart
 * to the decoded response before the response reaches the listener. The class extends the base
 * request as a raw type, so deliverResponse receives an Object and casts it to
 * OrderStatusDetailsResponse. It also sets a longer retry policy and a fixed date format for
 * reading timestamps.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

public class OrderStatusDetailsRequest extends FoodpandaRequest {
    private String orderId;
    private ShoppingCartResponse cart;
    private Area area;

    @Override
    protected void deliverResponse(final Object response) {
        // The cast holds because the base is given OrderStatusDetailsResponse as the type to
        // decode.
        OrderStatusDetailsResponse orderStatusDetailsResponse = (OrderStatusDetailsResponse) response;
        attachShoppingCart(orderStatusDetailsResponse);
    }

    public OrderStatusDetailsRequest(
        ShoppingCartResponse cart,
        final String orderId,
        final Area area,
        ResponseListener<OrderStatusDetailsResponse> responseListener,
        final VisibilityListener loadingListener) {

        // The second URL argument is true exactly when no cart is held.
        super(Method.GET, ApiUrls.orderInfoUrl(orderId, cart == null, area), null, responseListener, loadingListener,
            new TypeToken<OrderStatusDetailsResponse>() {}.getType());
        // Volley's DefaultRetryPolicy with a 30 s first timeout and up to 3 retries. Each retry
        // grows the timeout by 1.5 times itself, giving 30 s, 75 s, 187.5 s and 468.75 s.
        setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.5f));
        this.orderId = orderId;
        setDateFormat("yyyy-MM-dd HH:mm:ss");
        this.cart = cart;
        this.area = area;
    }

    /**
     * A null response or a null cart skips the attachment, but the response is still passed on to
     * the base delivery.
     */
    protected void attachShoppingCart(OrderStatusDetailsResponse response) {
        if (response != null && cart != null) {
            response.setOrderCart(cart);
        }
        super.deliverResponse(response);
    }

    @Override
    protected FoodpandaRequest<OrderStatusDetailsResponse> createCopy() {
        return new OrderStatusDetailsRequest(cart, orderId, area, responseListener, loadingListener);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }

}
