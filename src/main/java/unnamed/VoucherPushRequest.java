/*
 * Downloads the pushed-voucher file from the API base and filters it in parseNetworkResponse;
 * onVouchersReceived then saves, picks and announces vouchers. Parsing drops any voucher that
 * fails the device match, is already saved or used, or belongs to another country; it clears the
 * device list of each voucher it keeps. Delivery passes the list to the base class and saves each
 * voucher. It then posts the first one both saved and in the selected country on the EventBus, and
 * finally removes expired vouchers.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Fetches pushed vouchers from the global API base. It passes no response listener, so the results are
 * handled here and through the event bus.
 */
public class VoucherPushRequest extends FoodpandaRequest<ArrayList<PushVoucher>> {

 public VoucherPushRequest(VisibilityListeners.VisibilityListener listener) {
  // The URL is the application's API base plus a fixed path, not one built by ApiUrls.
  super(Method.GET, FoodpandaApplication.getApiUrl() + "/uploads/voucher.json", null, null, listener,
			new TypeToken<ArrayList<PushVoucher>>() {
			}.getType());
 }

 @Override
 protected void deliverResponse(ArrayList<PushVoucher> response) {
  onVouchersReceived(response);
 }

 protected void onVouchersReceived(ArrayList<PushVoucher> vouchers) {
  super.deliverResponse(vouchers);

  if ((vouchers != null) && (vouchers.size() > 0)) {
   ArrayList<PushVoucher> matched = new ArrayList<PushVoucher>();
   String countryCode = PreferencesStore.getSelectedCountryCode();

   for (PushVoucher voucher : vouchers) { // keep vouchers matching the selected country
    if (VoucherStore.saveVoucher(voucher) && TextUtils.equals(countryCode, voucher.getCountryCode())) {
     matched.add(voucher);
    }
   }

   if (matched.size() > 0) { // announce the first matching voucher
    EventBus.getDefault().post(new PushVoucherHolder(matched.get(0)));
   }
  }

  // Runs on every delivery, even when the list is null or empty.
  VoucherStore.removeExpiredVouchers((String) null);

 }

 @SuppressWarnings("unchecked")
 @Override
 protected Response<ArrayList<PushVoucher>> parseNetworkResponse(NetworkResponse response) {
  if (!ResponseChecker.isError(response)) {
   try {
    // The body is always read as UTF-8, whatever charset the headers name.
    String json = new String(response.data, "utf-8");
    ArrayList<PushVoucher> vouchers = (ArrayList<PushVoucher>) parseData(json);

    if (vouchers != null) { // keep only unsaved, unused vouchers for these devices and the selected country

     ArrayList<PushVoucher> selected = new ArrayList<PushVoucher>();

     for (PushVoucher voucher : vouchers) {

      // The selected list collects the vouchers to drop, and one hit on any of the four tests
      // drops a voucher; a voucher for another country is removed even if it matches the devices
      // and is new.
      if (!PushNotificationHandler.matchesDevices(voucher.getDevices())
          || VoucherStore.isVoucherSaved(voucher.getVoucherCode(), voucher.getCountryCode()) || VoucherStore.isVoucherUsed(voucher.getVoucherCode(), voucher.getCountryCode())
          || !TextUtils.equals(voucher.getCountryCode(), PreferencesStore.getSelectedCountryCode())) {
       selected.add(voucher);
      }
      else {
       voucher.setDevices((ArrayList<String>) null);
      }
     }

     vouchers.removeAll(selected);
    }

    return Response.success(vouchers, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 @Override
 protected FoodpandaRequest<ArrayList<PushVoucher>> createCopy() {
  return new VoucherPushRequest(loadingListener);
 }

 @Override
 protected int getMessageResId() {
  return 0;
 }

}
