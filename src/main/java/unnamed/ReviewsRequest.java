/*
 * Fetches one page of a vendor's reviews and parses only the object under the top-level "data" key
 * into a PagedResponse of Review, reading dates as yyyy-MM-dd. The vendor id, page and page size
 * select the URL; they are kept so that createCopy asks for the same page.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Review;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

public class ReviewsRequest extends FoodpandaRequest<PagedResponse<Review>> {

 private int vendorId;
 private int page;
 private int pageSize;

 public ReviewsRequest(int vendorId, int page, int pageSize, VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<PagedResponse<Review>> listener) {
  super(Method.GET, ApiUrls.reviewsUrl(vendorId, page, pageSize), null, listener, errorListener, new TypeToken<PagedResponse<Review>>() {
  }.getType());

  this.vendorId = vendorId;
  this.page = page;
  this.pageSize = pageSize;

  // Saved in the dateFormat field, which parseNetworkResponse passes to GsonBuilder.
  setDateFormat("yyyy-MM-dd");
 }

 @Override
 protected FoodpandaRequest<PagedResponse<Review>> createCopy() {
  return new ReviewsRequest(vendorId, page, pageSize, loadingListener, responseListener);
 }

 @Override
 protected Response<PagedResponse<Review>> parseNetworkResponse(NetworkResponse response) {
  if (!ResponseChecker.isError(response)) {
   try {
    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
    // getAsJsonObject requires the body to be a JSON object at the top level.
    JsonObject object = new JsonParser().parse(json).getAsJsonObject();
    PagedResponse<Review> data = null;

    // A missing "data" key, or a "data" value that is an array, a primitive or JSON null, leaves
    // data null; the request still succeeds, with a null result.
    if (object.has("data")) {
     JsonElement dataElement = object.get("data");

     if (dataElement instanceof JsonObject) {
      json = dataElement.toString();
      data = gson.fromJson(json, responseType);
     }
    }

    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 @Override
 protected boolean forceAuth() {
  return true;
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_DOWNLOADING_REVIEWS_LOADING;
 }

}
