package com.global.foodpanda.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;

import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import unnamed.LocalizedStrings;
import unnamed.PaymentWebFragment;
import unnamed.ViewUtils;

/**
 * The payment page of a placed order (extras "external_url", "payment_method" and "payment_params"
 * from CheckoutOrderManager), in PaymentWebFragment, or in the payment browser when "is_jus_pay" is
 * set. The result is RESULT_OK when the page reports the payment done, 88 when it reports it not
 * completed, and RESULT_CANCELED when the user leaves.
 */
public class CardPaymentActivity extends FoodPandaActivity {

    /**
     * Callers compare the result code against this value to tell an incomplete payment from a
     * cancel.
     */
    public static final int RESULT_PAYMENT_FAILED = 88;
    private static final String TAG_PAYMENT = "payment";

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        loadingView = findViewById(R.id.payment_loading);

        Intent intent = getIntent();
        // The amount to pay is the subtitle. A launch without "cost" shows 0.
        showMessage(LocalizedStrings.getInstance().translate(this, null, null, R.string.NEXTGEN_PAY_ONLINE), ViewUtils.formatPrice(intent.getDoubleExtra("cost", 0)));

        // A new page's fragment is not in the manager until its transaction runs.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_PAYMENT);
        // Only a fresh start builds the page. After recreation, the fragment found by tag above is
        // the restored one.
        if (savedInstanceState == null) {
            String url = intent.getStringExtra("external_url");
            String method = intent.getStringExtra("payment_method");
            String params = intent.getStringExtra("payment_params");
            if (intent.getBooleanExtra("is_jus_pay", false)) {
                // The browser gets the payment params only for a POST method, compared without
                // case. For any other method it gets null.
                fragment = DortarixBrowserFragment.newInstance(url, "POST".equalsIgnoreCase(method) ? params : null, null);
            } else {
                fragment = PaymentWebFragment.newInstance(url, method, params);
            }
            showFragment(fragment, TAG_PAYMENT, false, R.id.payment_content);
        }
        // This runs after recreation too, so a restored browser fragment gets a new watcher each
        // time.
        if (fragment instanceof DortarixBrowserFragment) {
            DortarixBrowserFragment browser = (DortarixBrowserFragment) fragment;
            browser.setWebViewClient(new PaymentPageWatcher(browser));
        }
    }

    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void finishWithFailure() {
        setResult(RESULT_PAYMENT_FAILED);
        finish();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Ends the payment browser's visit at the same pages PaymentWebFragment watches for.
     */
    private class PaymentPageWatcher extends DortarixWebViewClient {

        PaymentPageWatcher(DortarixBrowserFragment browserFragment) {
            super(browserFragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Page URLs are matched by substring as each page starts loading. The first match
            // finishes the activity with its result.
            if (url.contains("3d-secure-complete-redirect") || url.contains("/payment-gateway/complete-web-flow-payment")) {
                finishWithSuccess();
            } else if (url.contains("/incompleteorder/")) {
                finishWithFailure();
            }
        }
    }
}
