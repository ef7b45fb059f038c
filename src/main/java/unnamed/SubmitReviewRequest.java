/*
 * Submits a vendor review as a JSON POST to the review URL and expects no payload. The constructor
 * builds the body from the order code, customer, vendor, title, comment and rating. It also stores
 * each value in a field, so createCopy can pass them back through the same constructor and produce
 * an identical body.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class SubmitReviewRequest extends FoodpandaRequest<Void> {

    /**
     * Kept per request, so a copy resends this review's values.
     */
    private int vendorId;

    private String comment;

    private int rating;

    private String title;

    private String customerName;

    private String customerId;

    private String orderCode;

    public SubmitReviewRequest(String orderCode, ResponseListener<Void> listener, VisibilityListener errorListener,
                               String customerName, String customerId, int vendorId, String title, String comment, int rating) {
        super(Method.POST, ApiUrls.reviewSubmitUrl(), buildReviewJson(orderCode, customerName, customerId,
                        vendorId, title, comment, rating), listener,
                errorListener, new TypeToken<Void>() {
        }.getType());

        this.vendorId = vendorId;
        this.comment = comment;
        this.rating = rating;
        this.title = title;
        this.customerName = customerName;
        this.customerId = customerId;
        this.orderCode = orderCode;
    }

    private static String buildReviewJson(String orderCode, String customerName, String customerId,
                                          int vendorId, String title, String comment, int rating) {
        JSONObject updateMobileJson = new JSONObject();
        try {

            updateMobileJson.put("order_code", orderCode);
            // Numbers are sent as JSON strings: vendorId 42 becomes "vendor_id":"42" and rating 4
            // becomes "rating":"4".
            updateMobileJson.put("vendor_id", Integer.toString(vendorId));
            // A null comment, title, customer name, customer id or order code leaves its key out
            // of the body, because org.json removes a key that is put with null.
            updateMobileJson.put("comment", comment);
            updateMobileJson.put("rating", Integer.toString(rating));
            updateMobileJson.put("title", title);
            updateMobileJson.put("customer_name", customerName);
            updateMobileJson.put("customer_id", customerId);

        } catch (JSONException e) {
            // A failed put is logged, and the partly filled object is still serialised and sent.
            Logger.logException(e.getMessage(), e);
        }
        return updateMobileJson.toString();
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        // The arguments follow the constructor's parameter order, which differs from the order of
        // the JSON keys.
        return new SubmitReviewRequest(orderCode, super.responseListener, super.loadingListener, customerName, customerId, vendorId, title, comment, rating);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CREATE_REVIEW_LOADING;
    }
}
