/*
 * Fetches metadata for an already loaded vendor in an area and delivers that same Vendor object
 * with the metadata set on it, not the parsed metadata. The response body is parsed as the
 * MetaDataParent type given to the constructor.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.vendors.MetaDataParent;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

public class VendorDetailsRequest extends FoodpandaRequest<Vendor> {

 private Vendor vendor;
 private Area area;

 public VendorDetailsRequest(Vendor vendor, Area area, VisibilityListeners.VisibilityListener errorListener, ResponseListener<Vendor> listener) {
  // vendor is dereferenced here to build the URL, so it must not be null.
  super(Method.GET, ApiUrls.vendorMetadataUrl(vendor.getId(), area), null, listener, errorListener,
				new TypeToken<MetaDataParent>() {
				}.getType());

  // createCopy passes this same Vendor object on, so a repeated request updates the same instance.
  this.vendor = vendor;
  this.area = area;
 }

 @Override
 protected FoodpandaRequest<Vendor> createCopy() {
  return new VendorDetailsRequest(vendor, area, loadingListener, responseListener);
 }

 @Override
 protected Response<Vendor> parseNetworkResponse(NetworkResponse response) {
  if (!ResponseChecker.isError(response)) {
   try {
    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    MetaDataParent data = (MetaDataParent) parseJson(json);

    // When parsing gives null, the vendor is still delivered as a success with its metadata
    // unchanged.
    if ((data != null) && (vendor != null)) {
     vendor.setMetadata(data.getMetadata());
    }

    return Response.success(vendor, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 @Override
 protected int getMessageResId() {
  return R.string.NEXTGEN_DOWNLOADING_RESTAURANT;
 }

}
