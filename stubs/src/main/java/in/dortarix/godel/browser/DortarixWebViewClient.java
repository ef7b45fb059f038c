/*
 * Stand-in for the payment browser SDK's web view client (in.dortarix.godel.browser.DortarixWebViewClient),
 * whose core can't be had here. It fills an OTP into the bank page's one-time-password field and
 * submits its form; a host watches the pages by overriding the WebViewClient callbacks.
 */
package in.dortarix.godel.browser;

import android.webkit.WebViewClient;

import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.util.DortarixLogger;

public class DortarixWebViewClient extends WebViewClient {

    private static final String LOG_TAG = DortarixWebViewClient.class.getName();
    private final DortarixBrowserFragment browserFragment;

    public DortarixWebViewClient(DortarixBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    public void clickApproveOTP(String otp) {
        String value = otp.replaceAll("[^0-9A-Za-z]", "");
        browserFragment.getWebView().loadUrl("javascript:(function(){var f=document.querySelector("
                + "'input[type=password],input[name*=otp],input[type=tel],input[type=number]');"
                + "if(f){f.value='" + value + "';if(f.form){f.form.submit();}}})();");
    }

    public void fragmentInitialized(String fragmentName) {
        DortarixLogger.d(LOG_TAG, "Fragment initialized: " + fragmentName);
    }
}
