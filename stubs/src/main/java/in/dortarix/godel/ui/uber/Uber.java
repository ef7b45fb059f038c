/*
 * Stand-in for the payment browser SDK's assistant overlay over the bank page (the object its
 * JavaScript bridge drives): it shows or hides the browser's web view and its soft keyboard (the
 * keyboard type asked for is not kept: the page's own field decides it).
 */
package in.dortarix.godel.ui.uber;

import android.content.Context;
import android.text.InputType;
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
        showKeyboard(InputType.TYPE_CLASS_TEXT);
    }

    public void requestNumericKeyboardShow() {
        showKeyboard(InputType.TYPE_CLASS_NUMBER);
    }

    public void requestPasswordKeyboardShow() {
        showKeyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void requestPhoneKeyboardShow() {
        showKeyboard(InputType.TYPE_CLASS_PHONE);
    }

    public void requestKeyboardHide() {
        inputMethodManager().hideSoftInputFromWindow(browserFragment.getWebView().getWindowToken(), 0);
    }

    private void showKeyboard(int type) {
        browserFragment.getWebView().requestFocus();
        inputMethodManager().showSoftInput(browserFragment.getWebView(), InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) browserFragment.getAttachedActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
