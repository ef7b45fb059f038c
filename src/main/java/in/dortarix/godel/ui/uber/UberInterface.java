/*
 * Exposes methods to JavaScript running in a WebView through Android's @JavascriptInterface
 * bridge, so that the script can drive the fragment's uber component and the ACS WebView and can
 * report analytics. Bridge calls arrive on a WebView background thread. Every method that touches
 * views therefore posts a Runnable to the attached activity's UI thread. The tracking methods
 * instead build an Event and hand it to the GodelTracker singleton directly from the calling
 * thread. Results reach the ACS page by loading a javascript: URL that calls GK.resultFromUber.
 */
package in.dortarix.godel.ui.uber;

import android.webkit.JavascriptInterface;

import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;
import in.dortarix.godel.util.DortarixLogger;

import java.util.Date;

public class UberInterface {
    /**
     * Read from the fragment once, when this object is built, and then shared by every later call;
     * the fragment is not asked again.
     */
    private DortarixWebView acsWebView;
    private DortarixBrowserFragment browserFragment;
    private static final String LOG_TAG = UberInterface.class.getName();

    /**
     * The fragment must already hold its WebView here, because getWebView is called only in this
     * constructor.
     */
    public UberInterface(DortarixBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
        this.acsWebView = browserFragment.getWebView();
    }

    @JavascriptInterface
    public void callAcsFunction(final String jsFunction) {
        // The javascript: scheme makes loadUrl run the text in the ACS page instead of navigating;
        // for example, foo() becomes "javascript: foo()".
        String prefix = "javascript: ";
        final String execJsFunction = prefix + jsFunction;
        // loadUrl has to run on the UI thread, so the call is posted there rather than made on the
        // bridge thread.
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                acsWebView.loadUrl(execJsFunction);
            }
        });
    }

    @JavascriptInterface
    public void hideUber() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.setUberVisibility(false);
            }
        });
    }

    @JavascriptInterface
    public void destroyUber() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.destroyAllUberInstance();
            }
        });
    }

    @JavascriptInterface
    public void sendResponseToAcs(final String result) {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The result is escaped before it goes inside the single-quoted argument, so any
                // quote, backslash or line break in it stays part of the string literal.
                String jsFunc = String.format("javascript:GK.resultFromUber('%s');", escapeJsString(result));
                acsWebView.loadUrl(jsFunc);
                // All uber instances are torn down only after the result call has been queued in
                // the ACS WebView.
                browserFragment.uber.destroyAllUberInstance();
            }
        });
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                // Casting to int gives the UTF-16 code unit, which always fits in four hex digits
                // because a char is at most 0xffff.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void loadUrlInAcsWebView(final String url) {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The uber overlay is hidden and the ACS WebView then navigates, both inside the
                // same UI-thread task, so the two steps keep their order.
                browserFragment.uber.setUberVisibility(false);
                acsWebView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void trackJsInfo(String label, String value) {
        // Runs on the calling bridge thread; nothing here is posted to the UI thread.
        Event event = new Event()
                .setCategory(Event.Category.UBER)
                .setAction(Event.Action.INFO)
                .setLabel(label)
                .setCategory(Event.Category.UBER)
                .setValue(value);
        GodelTracker.getInstance().trackEvent(event);
    }

    @JavascriptInterface
    public void trackJsError(String errMsg) {
        DortarixLogger.jsError(LOG_TAG, errMsg);
        GodelTracker.getInstance().trackJsError(new Date(), errMsg);
    }

    @JavascriptInterface
    public void trackFallback(String reason) {
        // The reason is written to the debug log and also sent as the event value.
        DortarixLogger.d(LOG_TAG, "Backing off: " + reason);
        Event event = new Event()
                .setCategory(Event.Category.ACS)
                .setAction(Event.Action.FALLBACK)
                .setLabel("reason")
                .setCategory(Event.Category.UBER)
                .setValue(reason);
        GodelTracker.getInstance().trackEvent(event);
    }

    @JavascriptInterface
    public void trackUserError(String errMsg) {
        Event event = new Event()
                .setCategory(Event.Category.GODEL)
                .setAction(Event.Action.INFO)
                .setLabel("user_errors")
                .setCategory(Event.Category.UBER)
                .setValue(errMsg);
        GodelTracker.getInstance().trackEvent(event);
        DortarixLogger.i(LOG_TAG, "User error: " + errMsg);
    }

    @JavascriptInterface
    public void trackDomCheckFailure(String objectName) {
        Event event = new Event()
                .setCategory(Event.Category.ACS)
                .setAction(Event.Action.CHECK)
                .setLabel("dom_check_failure")
                .setCategory(Event.Category.UBER)
                .setValue(objectName);
        GodelTracker.getInstance().trackEvent(event);
    }

    @JavascriptInterface
    public void trackJsOnPageLoad() {
        Event event = new Event()
                .setCategory(Event.Category.ACS)
                .setAction(Event.Action.INFO)
                .setLabel("js_page_load")
                .setCategory(Event.Category.UBER)
                .setValue(String.valueOf(new Date().getTime()));
        GodelTracker.getInstance().trackEvent(event);
    }

    @JavascriptInterface
    public void trackEvent(String category, String action, String label, String objectName) {
        // Action and label come straight from the script's strings, and objectName becomes the
        // event value.
        Event event = new Event()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCategory(Event.Category.UBER)
                .setValue(objectName);
        GodelTracker.getInstance().trackEvent(event);
    }

    @JavascriptInterface
    public void requestKeyboardShow() {
        // Each keyboard request is forwarded to the fragment's uber on the UI thread; the numeric,
        // password and phone variants also log a debug line from that thread after forwarding.
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.requestKeyboardShow();
            }
        });
    }

    @JavascriptInterface
    public void requestNumericKeyboardShow() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.requestNumericKeyboardShow();
                DortarixLogger.d(LOG_TAG, "Requesting to show Numeric keyboard in uberInterface");
            }
        });
    }

    @JavascriptInterface
    public void requestPasswordKeyboardShow() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.requestPasswordKeyboardShow();
                DortarixLogger.d(LOG_TAG, "Requesting to show Password keyboard in uberInterface");
            }
        });
    }

    @JavascriptInterface
    public void requestKeyboardHide() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.requestKeyboardHide();
            }
        });
    }

    @JavascriptInterface
    public void requestPhoneKeyboardShow() {
        browserFragment.getAttachedActivity().runOnUiThread(new Runnable() {
            public void run() {
                browserFragment.uber.requestPhoneKeyboardShow();
                DortarixLogger.d(LOG_TAG, "Requesting to show Phone keyboard in uberInterface");
            }
        });
    }
}
