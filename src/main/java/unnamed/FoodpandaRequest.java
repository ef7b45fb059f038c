/*
 * Base class for the app's JSON API calls over Volley. The constructor adds chain, language and
 * serialize_null parameters to the URL and picks a retry policy by HTTP method. send either hands
 * the request to OAuthTokenRequest when a token is required but absent, or counts it as loading
 * and adds it to RequestQueue2's queue. Replies pass through parseResponse and parseJson, which
 * unwrap the "data" envelope into responseType. Failures pass through parseNetworkError,
 * deliverError and handleErrorResponse, which show messages, log to Crashlytics and may re-send a
 * duplicate after an auth error. pendingCount pairs each beginRequest with one notifyFinished.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class FoodpandaRequest<T> extends JsonRequest<T> {

    /**
     * Crash report keys: send records the request URL under urlKey, and the constructor records
     * the body size under paramsKey.
     */
    public static String urlKey = "URL";
    public static String paramsKey = "PARAMS";
    /**
     * Exception type names compared case-insensitively with ApiError.getExceptionType(). A match
     * on any of these three makes handleErrorResponse treat the reply as an auth failure.
     */
    public static String insufficientAuthKey = "InsufficientAuthenticationException";
    public static String oauthFailedKey = "ApiOAuthFailedException";
    public static String accessDeniedKey = "AccessDeniedHttpException";
    public static String objectNotExistKey = "ApiObjectDoesNotExistException";
    /**
     * Crash report keys that reportErrorDetails fills with the status code, last URL, customer
     * error text and message.
     */
    public static String errorKey="API_error";
    public static String errorCodeKey=" API_error_code";
    public static String lastUrlKey="API_last_url";
    public static String extraInfoKey="API_extra_info";
    public static String errorMessageKey="API_error_message";

    /**
     * May be null; in that case beginRequest counts nothing and notifyFinished does nothing.
     */
    protected final VisibilityListeners.VisibilityListener loadingListener;
    protected ResponseListener<T> responseListener;
    protected String dateFormat;
    /**
     * Optional deserializer and the class it is registered for. parseJson adds it only when
     * typeAdapter is set.
     */
    protected JsonDeserializer<?> typeAdapter;
    protected Class<?> typeAdapterClass;
    protected Type responseType;
    /**
     * Passed as the first argument of every loading callback and copied into duplicates. prefetch
     * turns it on.
     */
    protected boolean prefetched = false;
    /**
     * Cleared on the duplicate that handleAuthError sends, so an auth failure re-sends a request
     * at most once.
     */
    private boolean canRefreshAuth = true;
    private Request.Priority priority = Request.Priority.NORMAL;
    private int retryCount = 0;
    /**
     * Counts beginRequest calls not yet matched by notifyFinished. It never drops below zero.
     */
    private int pendingCount = 0;

    /**
     * Set by suppressErrors. handleErrorResponse then returns true at once, with no messages or
     * logging, and handleAuthError shows no toast.
     */
    private boolean silent = false;

    /**
     * Returns a request rebuilt by duplicate, not the field-by-field copy that Object.clone would
     * make.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    /**
     * @param method          - Request method to be called.
     * @param url             - URL to fetch the JSON from.
     * @param requestBody     - if any, a proper request body.
     * @param listener        - Listener to receive the JSON response.
     * @param loadingListener - Listener use to inform the user about the current load status
     * @param responseType    - Type the "data" element of the response is parsed into
     */
    public FoodpandaRequest(int method, String url, String requestBody, ResponseListener<T> listener, VisibilityListeners.VisibilityListener
            loadingListener, Type
                                    responseType) {
        // The chain and language parameters are added first and serialize_null=false after them.
        // The listener serves as both the success and the error listener, which ResponseListener
        // allows because it extends both interfaces.
        super(method, addSerializeNullFlag(appendChainAndLanguage(url)), requestBody, listener, listener);

        this.loadingListener = loadingListener;
        this.responseListener = listener;

        // Any other method is logged as GET and keeps the retry policy that Volley's Request sets
        // by default.
        String loggedMethod = "GET";
        // set retry policy by method.
        if (method == Method.GET) {
            // Only GET is retried: 12 s timeout, 3 retries, backoff 1.5. POST, PUT and DELETE
            // get 60 s and no retry, so a write is never resent by the queue.
            setRetryPolicy(new DefaultRetryPolicy(12000, 3, 1.5f));
        } else if (method == Method.POST) {
            loggedMethod = "POST";
            setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.5f));
        } else if (method == Method.PUT) {
            loggedMethod = "PUT";
            setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.5f));
        } else if (method == Method.DELETE) {
            loggedMethod = "DELETE";
            setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.5f));
        }

        Logger.logInfo("FoodpandaRequest", "METHOD: " + loggedMethod);
        String loggedParams = requestBody == null ? null : "<" + requestBody.length() + " chars>";
        Logger.logInfo("FoodpandaRequest", "PARAMS: " + loggedParams);
        // Only the size of the body is recorded for crash reports, never its content; null is
        // passed on for bodies that have none.
        Crashlytics.setString(paramsKey,loggedParams);

        this.responseType = responseType;
    }

    private static String addSerializeNullFlag(String url){
        return ApiUrls.appendQuery(url,"serialize_null=false");
    }

    /**
     * Reads the saved chain, the use_chains resource and the language at construction, so later
     * changes reach only requests built afterwards, including copies from createCopy. The chain is
     * added only when use_chains is true and the chain is non-empty. language_id is skipped when
     * the URL already contains that text. Example: "x/cities" with chain "c1" and language id 2
     * gives "x/cities?chain=c1&chain_id=c1&language_id=2"; a URL that already has a "?" gets "&"
     * instead.
     */
    private static String appendChainAndLanguage(String url) {
        CountryLocalData countryLocalData = CustomerSession.getCountryDataOrDefault();
        String savedChain = CustomerSession.getSavedChain();
        boolean shouldUseChain = FoodpandaApplication.getAppContext().getResources().getBoolean(R.bool.use_chains);
        if (shouldUseChain && !TextUtils.isEmpty(savedChain)) {
            String chainParam = String.format("chain=%1$s&chain_id=%2$s", savedChain, savedChain);
            if (url.contains("?")) {
                url += "&" + chainParam;
            } else {
                url += "?" + chainParam;
            }
        }
        if (countryLocalData.getLanguage() != null) {
            if (!url.contains("language_id")){
                String langParam = String.format("language_id=%s", countryLocalData.getLanguage().getLanguageId());
                if (url.contains("?")) {
                    url += "&" + langParam;
                } else {
                    url += "?" + langParam;
                }
            }
        }

        return url;
    }

    /**
     * Acts once per request. For each load already started, it replays a
     * started(true)/finished(false) pair to loadingListener, then sets prefetched so that later
     * callbacks pass true. pendingCount is positive only when a listener exists, so the loop never
     * meets a null listener. A second call does nothing.
     */
    public FoodpandaRequest<T> prefetch() {
        if (!prefetched) {
            if (pendingCount > 0) {
                for (int i = 0; i < pendingCount; i++) {
                    loadingListener.onLoadingStarted(true, getMessageResId());
                    loadingListener.onLoadingFinished(false, getMessageResId());
                }
            }
            prefetched = true;
        }
        return this;
    }

    public FoodpandaRequest<T> setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public FoodpandaRequest<T> suppressErrors() {
        this.silent = true;
        return this;
    }

    /**
     * Sets the Volley tag that RequestQueue.cancelAll(tag) matches on. Duplicates do not get it,
     * because copyFields leaves the tag out.
     */
    public FoodpandaRequest<T> withTag(Object tag) {
        setTag(tag);
        return this;
    }

    /**
     * The listener is skipped when it is null, but notifyFinished always runs, so the loading
     * count still drops.
     */
    @Override
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            super.deliverResponse(response);
        }
        notifyFinished();
    }

    /**
     * Runs on Volley's worker thread and hands off to parseResponse, so subclasses such as
     * ValidateRequest can change parsing alone.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parseResponse(response);
    }

    /**
     * A reply that ResponseChecker flags becomes an ApiError, which is reported to the crash logs
     * and returned as the error. Otherwise the body is decoded in the charset from the headers,
     * parsed by parseJson and returned with cache entries from the headers. A body without a
     * usable data element gives success with a null result.
     */
    protected Response<T> parseResponse(NetworkResponse response) {
        if (ResponseChecker.isError(response)) {
            ApiError apiError = new ApiError(response);
            reportErrorDetails(new VolleyError(),apiError);
            return Response.error(apiError);
        }

        try {
            String jsonArray = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T data = (T) parseJson(jsonArray);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            VolleyError parsingError = new VolleyError();
            reportErrorDetails(parsingError,new ApiError(response));
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Builds a fresh Gson per call with DateAdapter for Date, the optional typeAdapter and the
     * UserData deserializer, and uses dateFormat or "HH:mm" when dateFormat is null. The body must
     * be a JSON object. For {"data":{"items":[...]}} the items are parsed into responseType,
     * falling back to the whole data object on JsonSyntaxException. {"data":{...}} and
     * {"data":[...]} parse the data element itself. A missing, null or primitive data element
     * gives null. Any Exception or OutOfMemoryError while mapping is logged, and null is returned.
     */
    protected <X> X parseJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateAdapter());
        if (typeAdapter != null)
            builder.registerTypeAdapter(typeAdapterClass, typeAdapter);

        builder.registerTypeAdapter(UserData.class, UserData.deserializer);

        Gson gson;
        if (dateFormat == null) {
            gson = builder.setDateFormat("HH:mm").create();
        } else {
            gson = builder.setDateFormat(dateFormat).create();
        }
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(json);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Object response = null;
        Logger.logInfo("FoodpandaRequest"," Response: " +jsonElement);
        try {
            if (jsonObject.has("data")) {
                JsonElement jsonElementData = jsonObject.get("data");
                if (jsonElementData instanceof JsonObject) {
                    JsonObject data = jsonElementData.getAsJsonObject();
                    if (data.has("items")) {
                        //Trying to parse the "data" element and it's "items sub element"
                        try {
                            response = gson.fromJson(data.get("items").toString(), responseType);
                        } catch (JsonSyntaxException e) {
                            //For some reason object with "items" element cannot be parsed
                            //lets try to parse the entire data element
                            response = gson.fromJson(jsonElementData.toString(), responseType);
                        }
                    } else { //No items? then we can try to parse the whole data object
                        response = gson.fromJson(jsonElementData.toString(), responseType);
                    }
                } else if (jsonElementData instanceof JsonArray) {
                    response = gson.fromJson(jsonElementData.toString(), responseType);
                }
            }
        }
        catch (OutOfMemoryError | Exception e) {
            Logger.logException(e.getMessage(), e);
        }

        return (X) response;
    }

    /**
     * Called from deliverResponse, deliverError and cancel. The pendingCount guard stops a second
     * call, such as cancel after delivery, from sending an extra finished callback.
     */
    public void notifyFinished() {
        if (loadingListener != null && pendingCount > 0) {
            --pendingCount;
            loadingListener.onLoadingFinished(prefetched, getMessageResId());
        }
    }

    /**
     * Uses plain Gson with no adapters. data must be a JSON array, or getAsJsonArray throws; a
     * missing data element gives null.
     */
    protected T parseData(String jsonObject) {
        Gson gson = new Gson();

        JsonParser parser = new JsonParser();
        JsonObject jsonObj = parser.parse(jsonObject).getAsJsonObject();
        T response = jsonObj.has("data") ? gson.fromJson(
                jsonObj.get("data").getAsJsonArray()
                , responseType) : null;

        return response;
    }

    /**
     * Only one adapter pair is kept, and a second call replaces the first. Subclasses call it in
     * their constructors, so it is set before any response is parsed.
     */
    public void setTypeAdapter(JsonDeserializer<?> typeAdapter, Class<?> typeAdapterClass) {
        this.typeAdapter = typeAdapter;
        this.typeAdapterClass = typeAdapterClass;
    }

    /**
     * The loading count ends here, since Volley delivers neither a response nor an error to a
     * cancelled request.
     */
    @Override
    public void cancel() {
        super.cancel();
        notifyFinished();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        if (forceAuth() || (requiresAuth() && RequestQueue2.getOAuthData() != null)) {
            headers.put("Authorization", "Bearer " + RequestQueue2.getOAuthData().getAccessToken());
        }
        headers.put("X-FP-API-KEY", "android");
        headers.put("APP-VERSION", FoodpandaApplication.getBrand() + "_" + ViewUtils.getAppVersionName());
        headers.put("X-Brand", FoodpandaApplication.getBrand());
        return headers;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    public void setPriority(Request.Priority priority) {
        this.priority = priority;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        if (error != null && error.networkResponse != null && ResponseChecker.isError(error.networkResponse)) {
            return new ApiError(error.networkResponse);
        } else {
            return error;
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // super.deliverError is skipped when the error was handled here, for example by a re-sent request
        // after auth failed. notifyFinished still runs.
        final boolean notifyError = handleErrorResponse(error);
        if (notifyError) {
            super.deliverError(error);
        }
        notifyFinished();
    }

    /**
     * Returns whether the error listener should be called. Without a reply, the no-connection
     * message is shown. 500 and 502 show the unknown-error message and are tracked; 408 and 504
     * show the timeout message. For 401, handleAuthError runs but notifyError stays true, so the
     * listener is called as well. All other codes reach the default branch.
     */
    protected boolean handleErrorResponse(VolleyError error) {
        Context context = FoodpandaApplication.getAppContext();
        if (context == null || error == null || silent) {
            return true;
        }
        boolean notifyError = true;

        Logger.logInfo("FoodpandaRequest", " Response: " + error.getMessage());


        if (error.networkResponse == null) {
            ViewUtils.showStringResource(context, R.string.NEXTGEN_NO_INTERNET_CONNECTION);
            logError(error);
        } else {
            switch (error.networkResponse.statusCode) {
                case 500:
                case 502:
                    AnalyticsTracker2.trackUnknownError(error, this.getUrl());
                    ViewUtils.showStringResource(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);
                    break;
                case 408:
                case 504:
                    ViewUtils.showStringResource(context, R.string.NEXTGEN_STRING_TIMEOUT);
                    break;
                case 401: //unauthorized request
                    handleAuthError(error);
                    break;
                default:
                    // Example: a 403 ApiError typed AccessDeniedHttpException, on a request with
                    // requiresAuth false and canRefreshAuth true, logs the customer out, sends one
                    // duplicate and returns false. Nothing is shown and the listener is not
                    // called; the duplicate's own failure then takes the normal path.
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        //If the error code has to do with authentication, then we try to re run this error
                        if(apiError.getExceptionType()!=null && ((insufficientAuthKey.equalsIgnoreCase(apiError.getExceptionType())
                                || oauthFailedKey.equalsIgnoreCase(apiError.getExceptionType()) || accessDeniedKey.equalsIgnoreCase(apiError.getExceptionType())))){
                                logError(error);
                                notifyError = handleAuthError(error);
                        }
                        if (notifyError) {
                            // With no customer errors, the user sees nothing. A non-empty message
                            // is only logged, after a location exception first posts an IntHolder
                            // event on EventBus; an empty message is tracked as unknown. When
                            // customer errors exist, their text is shown as a toast.
                            if (apiError.getCustomerErrors() == null) {
                                if (apiError.getMessage() != null && apiError.getMessage().length() != 0) { //trying to handle exception yet unhandled without disturbing the user.
                                    if ("ApiLocationInvalidException".equalsIgnoreCase(apiError.getExceptionType())) {
                                            EventBus.getDefault().post(new IntHolder(2));
                                    }
                                    logError(error);
                                } else {
                                    AnalyticsTracker2.trackUnknownError(error, this.getUrl());
                                    logError(error);
                                }
                            } else {
                                ViewUtils.showToast(context, apiError.getCustomerErrorsText());
                                reportErrorDetails(error,apiError);

                            }
                        }
                    } else {

                        // Replies that are not ApiError show the unknown-error message and are
                        // sent to Answers with the status code, plus the body text when it is
                        // present.
                        ViewUtils.showStringResource(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);

                        AnalyticsTracker2.trackUnknownError(error, this.getUrl());
                        logError(error);

                        if (error.networkResponse.data != null) {
                            try {
                                String dataText = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                Answers.getInstance().logCustom(new CustomEvent("Unknown error appeared")
                                        .putCustomAttribute("Errors", "Code : " + error.networkResponse.statusCode + " : " + dataText));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Answers.getInstance().logCustom(new CustomEvent("Unknown error appeared")
                                    .putCustomAttribute("Errors", "Code : " + error.networkResponse.statusCode));
                        }
                    }
                    break;
            }
        }
        return notifyError;
    }

    /**
     * Always logs the customer out first. A request that does not require auth and has not yet
     * been re-sent is duplicated with canRefreshAuth false and sent, and false is returned so the
     * original error stays hidden. Otherwise true is returned and, unless the request is silent,
     * the ApiError message or the unknown-error message is shown.
     */
    protected boolean handleAuthError(VolleyError error) {
        CustomerSession.logout();
        boolean notifyError = false;
        if (!requiresAuth() && canRefreshAuth) {
            FoodpandaRequest<T> request = this.duplicate();
            request.canRefreshAuth = false;
            request.send();
        } else {

            notifyError = true;
        }
        Context context = FoodpandaApplication.getAppContext();
        if (notifyError && context != null  && !silent && error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            if (apiError.getMessage() != null && apiError.getMessage().length() != 0) {
                ViewUtils.showToast(context, apiError.getMessage());
            } else {
                AnalyticsTracker2.trackUnknownError(error, this.getUrl());
                ViewUtils.showStringResource(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);

            }

        }
        return notifyError;
    }

    /**
     * createCopy rebuilds the request through its constructor, so the URL parameters and default
     * retry policy are computed anew; copyFields then carries over the flags. pendingCount starts
     * at zero on the copy.
     */
    public FoodpandaRequest<T> duplicate() {
        FoodpandaRequest<T> newRequest = createCopy();
        return copyFields(newRequest);
    }

    /**
     * When forceAuth holds and there is no access token, the OAuth data is cleared and the request
     * goes to OAuthTokenRequest.enqueue instead of the queue. Otherwise beginRequest runs before
     * the request is added, so the count is already up before any delivery can call
     * notifyFinished.
     */
    public void send() {
        if ((RequestQueue2.getOAuthData() == null || RequestQueue2.getOAuthData().getAccessToken() == null) && forceAuth()) {
            RequestQueue2.setOAuthData((OAuthData) null);
            OAuthTokenRequest.enqueue(this);
        } else {
            beginRequest();
            try {
                // the bearer token is kept out of the log
                Map<String, String> loggedHeaders = new HashMap<>(getHeaders());
                loggedHeaders.remove("Authorization");
                Logger.logCrash("FoodpandaRequest",loggedHeaders.toString());
            } catch (AuthFailureError authFailureError) {
                Logger.logException(authFailureError.getMessage(), authFailureError);
            }

            Logger.logInfo("FoodpandaRequest",this.getUrl());
            Crashlytics.setString(urlKey,this.getUrl());

            RequestQueue2.getRequestQueue().add(this);
        }
    }

    /**
     * Copies the retry policy, retryCount, dateFormat, prefetched, canRefreshAuth, priority and
     * silent. Listeners, body and type adapter come from createCopy. Returns the same object it
     * was given.
     */
    protected FoodpandaRequest<T> copyFields(FoodpandaRequest<T> request) {
        request.setRetryPolicy(getRetryPolicy());
        request.retryCount = retryCount;
        request.dateFormat = dateFormat;
        request.prefetched = prefetched;
        request.canRefreshAuth = canRefreshAuth;
        request.priority = priority;
        request.silent = silent;

        return request;
    }

    /**
     * Each call must be matched by one notifyFinished. With no listener, nothing is counted.
     */
    public void beginRequest() {
        if (loadingListener != null) {
            loadingListener.onLoadingStarted(prefetched, getMessageResId());
            ++pendingCount;
        }
    }

    private void logError(VolleyError error){
        reportErrorDetails(error,null);
    }

    /**
     * A null error is ignored. The status code is recorded, or " NO NETWORK " under the message
     * key when there is no reply; an ApiError's message then overwrites that key. The error is
     * also logged and recorded as a non-fatal exception.
     */
    private void reportErrorDetails(VolleyError error,ApiError apiError){
        if(error!=null){
            if(error.networkResponse!=null){
                Crashlytics.setString(errorCodeKey,String.valueOf(error.networkResponse.statusCode));
            }else{
                Crashlytics.setString(errorMessageKey," NO NETWORK ");
            }
            Crashlytics.setString(lastUrlKey,this.getUrl());
            if(apiError!=null){
                Crashlytics.setString(extraInfoKey,apiError.getCustomerErrorsText());
                Crashlytics.setString(errorMessageKey,apiError.getMessage());
            }
            Crashlytics.log(1,errorKey,error.getMessage());
            Crashlytics.logException(error);
        }
    }

    /**
     * Default false: no bearer header is sent without a token, and handleAuthError may re-send the
     * request once.
     */
    protected boolean requiresAuth() {
        return false;
    }

    /**
     * Must build a new request from the same constructor inputs. duplicate, clone and the auth
     * re-send all use it.
     */
    protected abstract FoodpandaRequest<T> createCopy();

    /**
     * When true, send fetches a token first if none is held, and getHeaders always adds the bearer
     * header.
     */
    protected boolean forceAuth(){
        return false;
    }

    protected abstract int getMessageResId();
}
