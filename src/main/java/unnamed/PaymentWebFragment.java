/*
 * Shows a payment page inside a WebView and reports its outcome to the hosting
 * CardPaymentActivity. The factory stores the target URL, HTTP method and request body in the
 * fragment arguments, and onCreate reads them back. onCreateView then loads the page in one of
 * three ways: a POST of the parameters, a plain load of the URL, or inline HTML when no URL is
 * given. The view client checks every started or failed page URL for completion markers and tells
 * the activity to finish with success or failure. The chrome client shows or hides the activity's
 * loading indicator as the page progresses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.CardPaymentActivity;

import java.io.UnsupportedEncodingException;

public class PaymentWebFragment extends BaseFragment {

    private WebView webView;
    private String htmlBundle;
    private String externalUrl;
    private String paymentParams;
    private String paymentMethod;

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them again when
     * the fragment is recreated. When the method is POST, params must be non-null, because
     * postPaymentData calls getBytes on it.
     */
    public static PaymentWebFragment newInstance(String url, String paymentMethod, String params) {
        PaymentWebFragment fragment = new PaymentWebFragment();

        Bundle args = new Bundle();
        args.putString("payment_method", paymentMethod);
        args.putString("external_url", url);
        args.putString("payment_params", params);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, so onCreateView goes to the loadData branch.
        if(getArguments() != null) {
            htmlBundle = getArguments().getString("HTML_BUNDLE");
            externalUrl = getArguments().getString("external_url");
            paymentParams = getArguments().getString("payment_params");
            paymentMethod = getArguments().getString("payment_method");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new PaymentWebChromeClient());
        webView.setWebViewClient(new PaymentWebViewClient());

        // The URL takes priority over inline HTML. For example, a method of "post" matches
        // case-insensitively and sends the body, while a method of null or "GET" falls to loadUrl.
        if(externalUrl != null) {
            if("POST".equalsIgnoreCase(paymentMethod)) {
                postPaymentData();
            } else {
                webView.loadUrl(externalUrl);
            }
        } else {
            webView.loadData(htmlBundle, "text/html", "UTF-8");
        }

        webView.setVisibility(View.VISIBLE);
        return view;
    }

    private void postPaymentData() {
        try {
            // The params string is sent as its UTF-8 bytes exactly as given; nothing here
            // re-encodes it or adds parameters.
            webView.postUrl(externalUrl, paymentParams.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getScreenName() {
        return null;
    }

    class PaymentWebViewClient extends WebViewClient {

        private PaymentWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onLoadingStarted(false, -1);
            super.onPageStarted(view, url, favicon);
            // Checking the URL when a page starts means a redirect to a completion URL is caught
            // before that page finishes rendering.
            handleUrl(url);
        }

        private void handleUrl(String url) {
            // A null activity means the fragment is detached, so the URL is ignored. The cast
            // below requires the host to be a CardPaymentActivity.
            if(url != null && getActivity() != null) {
                // Matching uses contains, so a marker anywhere in the URL, including its query,
                // counts. Success is tested first, so a URL holding both a success marker and
                // "/incompleteorder/" counts as success. Hiding the WebView keeps the landing page
                // from showing while the activity finishes.
                if(url.contains("3d-secure-complete-redirect") || url.contains("/payment-gateway/complete-web-flow-payment")){
                    ((CardPaymentActivity)getActivity()).finishWithSuccess();
                    webView.setVisibility(View.GONE);
                } else if(url.contains("/incompleteorder/")) {
                    ((CardPaymentActivity)getActivity()).finishWithFailure();
                    webView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onLoadingFinished(false, -1);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Failed loads go through the same check, so a completion URL still ends the flow even
            // if the page itself cannot load.
            handleUrl(failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A null request or URL skips the check, since handleUrl needs the URL as a string.
            if(Build.VERSION.SDK_INT >= 21 && request != null && request.getUrl() != null) {
                handleUrl(request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if("staging".equalsIgnoreCase(FoodpandaApplication.getEnvironment())) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            handler.proceed("<username>", "<password>");
        }

    }

    class PaymentWebChromeClient extends WebChromeClient {

        private PaymentWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(getPaymentActivity() != null) {
                // Every progress value below 100 shows the indicator and exactly 100 hides it. For
                // example, updates of 10, 60 and 100 end with the indicator hidden.
                if(newProgress != 100) {
                    getPaymentActivity().showLoading();
                } else {
                    getPaymentActivity().hideLoading();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        private CardPaymentActivity getPaymentActivity() {
            return (CardPaymentActivity)getActivity();
        }

    }

}
