/*
 * Stand-in for the payment browser SDK's assistant overlay over the bank page (the object its
 * JavaScript bridge drives): it shows or hides the browser's web view and its soft keyboard (the
 * keyboard type asked for is not kept: the page's own field decides it).
 */
package in.dortarix.godel.ui.uber;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.dortarix.godel.ui.DortarixBrowserFragment;

public class Uber {

    private final DortarixBrowserFragment browserFragment;

    public Uber(DortarixBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    public void setUberVisibility(boolean visible) {
        browserFragment.getWebView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void destroyAllUberInstance() {
        requestKeyboardHide();
        setUberVisibility(true);
    }

    public void requestKeyboardShow() {
        showKeyboard();
    }

    public void requestNumericKeyboardShow() {
        showKeyboard();
    }

    public void requestPasswordKeyboardShow() {
        showKeyboard();
    }

    public void requestPhoneKeyboardShow() {
        showKeyboard();
    }

    public void requestKeyboardHide() {
        browserFragment.requestKeyboardHide();
    }

    private void showKeyboard() {
        browserFragment.getWebView().requestFocus();
        inputMethodManager().showSoftInput(browserFragment.getWebView(), InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) browserFragment.getAttachedActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
