/*
 * Fetches metadata for the vendors of an area and merges it into a VendorsResponse obtained
 * earlier; that response is what the listener receives. Each metadata item is matched to a vendor
 * by id, and the events and close reasons are copied onto the response. The given response object
 * is changed in place, and createCopy reuses the same object.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.VendorsMetadataResponse;
import com.global.foodpanda.android.data.models.VendorsResponse;
import com.global.foodpanda.android.data.models.vendors.MetaDataParent;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

public class VendorsWithMetadataRequest extends FoodpandaRequest<VendorsResponse> {

 private VendorsResponse vendorsResponse;
 private Area area;

 public VendorsWithMetadataRequest(Area area, VendorsResponse vendorsResponse, VisibilityListeners.VisibilityListener errorListener,
			ResponseListener<VendorsResponse> listener) {
  super(Method.GET, ApiUrls.vendorsMetadataUrl(area), null, listener, errorListener, new TypeToken<VendorsMetadataResponse>() {
  }.getType());

  this.vendorsResponse = vendorsResponse;
  this.area = area;
 }

 @Override
 protected Response<VendorsResponse> parseNetworkResponse(NetworkResponse response) {
  if (!ResponseChecker.isError(response)) {
   try {
    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    Gson gson = new GsonBuilder().setDateFormat("HH:mm").create();
    JsonObject object = new JsonParser().parse(json).getAsJsonObject();
    VendorsMetadataResponse data = null;

    // Only an object under "data" is parsed. Anything else leaves data null, and the vendors are
    // then delivered with no metadata, events or close reasons added.
    if (object.has("data")) {
     JsonElement dataElement = object.get("data");

     if (dataElement instanceof JsonObject) {
      data = gson.fromJson(dataElement, responseType);
     }
    }

    // Without an earlier response, a new VendorsResponse is created and stored in the field.
    if (vendorsResponse == null) {
     vendorsResponse = new VendorsResponse();
    }

    if ((data != null) && (data.getItems() != null)) {
     for (MetaDataParent metadata : data.getItems()) {
      // match each metadata entry to its vendor by id
      for (Vendor v : vendorsResponse.getVendors()) {
       // The break stops at the first vendor with the matching id, and an item whose id matches no
       // vendor is dropped. For example, items with ids 5 and 9 checked against vendors 5 and 7
       // give metadata to vendor 5 only.
       if (metadata.getId() == v.getId()) {
        v.setMetadata(metadata.getMetadata());
        break;
       }
      }
     }

     vendorsResponse.setEvents(data.getEvents());
     vendorsResponse.setCloseReasons(data.getCloseReasons());
    }

    return Response.success(vendorsResponse, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 @Override
 protected FoodpandaRequest<VendorsResponse> createCopy() {
  return new VendorsWithMetadataRequest(area, vendorsResponse, loadingListener, responseListener);
 }

 @Override
 protected int getMessageResId() {
  return 0;
 }

}
