/*
 * Stand-in for the payment browser SDK's browser fragment (in.dortarix.godel.ui.DortarixBrowserFragment),
 * whose core can't be had here. It opens the payment page of its arguments ("url", and "postData"
 * to POST it; "bank" for the payment details) in a DortarixWebView watched by a DortarixWebViewClient
 * (the host may set its own before the view is made), and shows the OTP screens in a panel below the
 * page. There is no SMS reader, so the automatic OTP screen is the manual one.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;

import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.ui.uber.Uber;

public class DortarixBrowserFragment extends GodelFragment {

    private static final String MANUAL_OTP_FRAGMENT = "in.dortarix.godel.ui.ManualOTPFragment";

    public Uber uber;
    private DortarixWebView webView;
    private DortarixWebViewClient webViewClient;
    private final DortarixSecureFooter secureFooter = new DortarixSecureFooter();
    private FrameLayout otpPanel;
    private boolean manualOtpInputSelected;

    public static DortarixBrowserFragment newInstance(String url, String postData, String bank) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("postData", postData);
        args.putString("bank", bank);
        DortarixBrowserFragment fragment = new DortarixBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new DortarixWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        otpPanel = new FrameLayout(getActivity());
        otpPanel.setId(View.generateViewId());
        root.addView(otpPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        uber = new Uber(this);
        if (webViewClient == null) {
            webViewClient = new DortarixWebViewClient(this);
        }
        webView.setWebViewClient(webViewClient);
        String url = getArguments().getString("url");
        String postData = getArguments().getString("postData");
        if (postData != null) {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
        return root;
    }

    public void setWebViewClient(DortarixWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public DortarixWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public DortarixWebView getWebView() {
        return webView;
    }

    public PaymentDetails getPaymentDetails() {
        return new PaymentDetails(getArguments().getString("bank"));
    }

    public DortarixSecureFooter getDortarixSecureFooter() {
        return secureFooter;
    }

    public Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(otpPanel.getId());
    }

    public void showOtpFragment() {
        showManualOtpFragment();
    }

    public void showManualOtpFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(otpPanel.getId(), Fragment.instantiate(getActivity(), MANUAL_OTP_FRAGMENT))
                .commitAllowingStateLoss();
    }

    /** A tap on the screen folds the OTP panel away, leaving the bank page. */
    public void setupMinimize(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimize();
            }
        });
    }

    /** A downward fling on the screen folds the OTP panel away. */
    public void setupFling(View view) {
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > 0 && !manualOtpInputSelected) {
                    minimize();
                    return true;
                }
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /** Gives the page the room the OTP panel leaves. */
    public void setWebViewHeight() {
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setManualOTPInputSelected(boolean selected) {
        manualOtpInputSelected = selected;
    }

    public void requestKeyboardHide() {
        InputMethodManager imm = (InputMethodManager) getAttachedActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    private void minimize() {
        otpPanel.setVisibility(otpPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
