/*
 * Gets a client-credentials token and holds other requests back until it arrives. enqueue adds a
 * request to the pending list of the shared instance from getInstance and then sends that
 * instance; the dispatched flag lets it reach the Volley queue only once, so requests enqueued
 * together share one token call. On success the token goes to RequestQueue2, and a duplicate of
 * each pending request is sent. On error each pending request gets the error instead. In both
 * cases the static instance is cleared, pending requests are told they are finished and the list
 * is emptied.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OAuthTokenRequest extends FoodpandaRequest {

 /**
  * getInstance replaces it once it has had a response delivered or has been canceled; it is also
  * set to null as soon as a token or an error arrives.
  */
 private static OAuthTokenRequest instance;

 private ArrayList<FoodpandaRequest<?>> pendingRequests;
 private boolean dispatched;

 @Override
 protected void deliverResponse(Object response) {
  onTokenReceived((OAuthData) response);
 }

 private OAuthTokenRequest() {
  super(Method.POST, ApiUrls.tokenUrl(), buildTokenBody(), null, null, new TypeToken<OAuthData>() {
  }.getType());

  setShouldCache(false);
 }

 /**
  * Builds the form-encoded client-credentials body, with a fresh random 10-character state each
  * time a new instance is made.
  */
 private static String buildTokenBody() {
  Map<String, String> map = new HashMap<String, String>();

  map.put("client_secret", "YOUR_CLIENT_SECRET");
  map.put("client_id", "android");
  map.put("grant_type", "client_credentials");
  map.put("scope", "API_CONSUMER API_GROUP_ORDERS");
  map.put("state", ViewUtils.randomString(10));

  return StringUtils.buildQueryString(map);
 }

 public static void enqueue(FoodpandaRequest<?> request) { // queue a request to be resent once a token is received
  OAuthTokenRequest instance = OAuthTokenRequest.getInstance();

  if (instance.pendingRequests == null) {
   instance.pendingRequests = new ArrayList<FoodpandaRequest<?>>();
  }

  request.beginRequest();

  instance.pendingRequests.add(request);
  instance.setShouldCache(false);
  instance.send();
 }

 public static OAuthTokenRequest getInstance() {
  if ((instance == null) || instance.hasHadResponseDelivered() || instance.isCanceled()) {
   instance = new OAuthTokenRequest();
  }

  return instance;
 }

 @Override
 public String getBodyContentType() {
  return "application/x-www-form-urlencoded; charset=utf-8";
 }

 @Override
 protected String getParamsEncoding() {
  return "utf-8";
 }

 protected void onTokenReceived(OAuthData oauth) {
  if (oauth != null) {
   RequestQueue2.setOAuthData(oauth);
  }

  // Cleared before the resend loop, so any request enqueued from now on starts a new token request
  // instead of joining this finished one.
  OAuthTokenRequest.instance = null;

  if (pendingRequests != null) {
   for (FoodpandaRequest<?> request : pendingRequests) { // send saved requests
    request.duplicate().send();
    request.notifyFinished();
   }

   pendingRequests.clear();
  }
 }

 @Override
 protected Response<OAuthData> parseNetworkResponse(NetworkResponse response) {
  // Only HTTP 200 counts as success; any other status, or a null response, becomes an ApiError.
  // Time values in the token data are parsed with the HH:mm pattern.
  if ((response != null) && (response.statusCode == HttpURLConnection.HTTP_OK)) {
   try {
    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    OAuthData oauth = new GsonBuilder().setDateFormat("HH:mm").create().fromJson(json, new TypeToken<OAuthData>() {
    }.getType());

    return Response.success(oauth, HttpHeaderParser.parseCacheHeaders(response));
   }
   catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    return Response.error(new ParseError(e));
   }
  }

  return Response.error(new ApiError(response));
 }

 @Override
 protected FoodpandaRequest<OAuthData> createCopy() {
  return null;
 }

 @Override
 protected int getMessageResId() {
  return 0;
 }

 @Override
 public void notifyFinished() {

  if (pendingRequests != null) { // notify the listeners of the saved requests when the current request is finished

   for (FoodpandaRequest<?> request : pendingRequests) {
    request.notifyFinished();
   }
  }
 }

 @Override
 public Request.Priority getPriority() {
  // Volley takes higher-priority requests from its queue first, so the token call goes ahead of
  // normal requests that are already waiting.
  return Request.Priority.IMMEDIATE;
 }

 @Override
 public void deliverError(VolleyError volleyError) {

  if (volleyError.networkResponse != null) { // an error response from the server invalidates our session

   CustomerSession.logout();
  }

  OAuthTokenRequest.instance = null;

  for (FoodpandaRequest<?> request : pendingRequests) { // deliver the error to the saved requests

   request.deliverError(volleyError);
   request.notifyFinished();
  }

  pendingRequests.clear();
 }

 @Override
 public void send() {

  if (!dispatched) {
   dispatched = true;

   Logger.logCrash("FoodpandaRequest", getUrl());

   try {
    Logger.logCrash("FoodpandaRequest", getHeaders().toString());
   }
   catch (AuthFailureError afe) {
    Logger.logException(afe.getMessage(), afe);
   }

   RequestQueue2.getRequestQueue().add(this);
  }
 }

}
