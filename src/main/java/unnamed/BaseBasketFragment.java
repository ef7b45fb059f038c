package unnamed;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;

/**
 * Base for checkout steps that work on the basket: the step's next button is the proceed button,
 * and the cart answers of the host's view model reach onCartResponse.
 */
public abstract class BaseBasketFragment extends CheckoutStep {

    /**
     * The view holding the step's content and its proceed button; set before createView runs.
     */
    protected View rootView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before createView so subclasses can use it while building. It is the container, not
        // the view createView returns.
        rootView = container;
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the step's content; steps that build it in createContentView need not override this.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity must be an AppCompatActivity; any other host throws ClassCastException
        // here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Applied on every start, so a step coming back to the front restores its own up-arrow
            // setting.
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
        }
    }

    @Override
    protected void onCartError(ShoppingCartResponse response, VolleyError error) {
        // Errors reach the same onCartResponse as answers, with the error set.
        onCartResponse(response, error);
    }

    /**
     * The latest cart answer of the host, or the error of its request.
     */
    protected abstract void onCartResponse(ShoppingCartResponse response, VolleyError error);

    @Override
    protected void onNextButtonClick() {
        onProceedClicked();
    }

    @Override
    protected int getNextButtonLabel() {
        return getProceedButtonText();
    }

    @Override
    protected boolean isNextButtonEnabled() {
        // Both must hold: a step that allows proceeding still disables the button when
        // hasCartItems is false.
        return canProceed() && hasCartItems();
    }

    @Override
    protected boolean isNextButtonVisible() {
        // A hidden button cannot be clicked, so onProceedClicked does not run for steps that
        // return false here.
        return isBasketVisible();
    }

    protected void onProceedClicked() {
    }

    protected int getProceedButtonText() {
        return R.string.NEXTGEN_NEXT_STEP;
    }

    protected boolean canProceed() {
        return true;
    }

    protected boolean hasCartItems() {
        return true;
    }

    /**
     * Whether the step shows the proceed button; steps that move on from their own list return
     * false.
     */
    protected boolean isBasketVisible() {
        return true;
    }

    protected boolean showsVoucher() {
        return true;
    }

    protected int getFooterLayoutId() {
        return 0;
    }

    protected void onCartCleared() {
    }

    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Back reaches the step here; by default it goes on to the visible child fragments.
     */
    public boolean consumeBackPress() {
        // Calls the base behaviour directly; calling consumeBack here would loop back into this
        // method.
        return super.consumeBack();
    }

    @Override
    public boolean consumeBack() {
        // Every back press goes through consumeBackPress, the method subclasses override.
        return consumeBackPress();
    }

    protected CartContract.CartViewModel getCartViewModel() {
        return getCallbacks();
    }

    /**
     * Asks the host for a new cart calculation; its answer arrives in onCartResponse.
     */
    protected void refreshCart() {
        if (getCartViewModel() != null) {
            // Skipped while no view model is attached, so no answer reaches onCartResponse then.
            getCartViewModel().hasPendingRequest();
        }
    }

    protected void updateProceedButton() {
        refreshNextButton();
    }
}
