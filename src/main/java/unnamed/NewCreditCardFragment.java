package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.account.CardFormView;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Checkout step for a card that is not saved yet: the country's card form and whether to save the
 * card. A valid form goes into the cart's payment extras ("card_key", which AddCardRequest sends
 * encrypted once the order exists, and "save_card") and the order summary follows.
 */
public class NewCreditCardFragment extends CheckoutStep {

    private CardFormView cardFormView;
    private CompoundButton saveCardCheckbox;

    public static NewCreditCardFragment newInstance() {
        return new NewCreditCardFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_credit_card, container, false);
        cardFormView = (CardFormView) view.findViewById(R.id.card_form);
        saveCardCheckbox = (CompoundButton) view.findViewById(R.id.save_card);
        return view;
    }

    @Override
    protected void onNextButtonClick() {
        // An invalid form does nothing here. A detached fragment has no callbacks to advance with.
        if (cardFormView.isFormValid() && getCallbacks() != null) {
            HashMap<String, String> extras = ShoppingCart.currentOrNew().getExtras();
            // A new card replaces any saved card chosen before, so only one card reaches the
            // order.
            extras.remove("card_id");
            // TreeMap gives the JSON keys a stable, sorted order.
            extras.put("card_key", new JSONObject(cardFormView.getValues(new TreeMap<String, String>())).toString());
            // The flag is sent as "1" or "0" because the extras hold only strings.
            extras.put("save_card", saveCardCheckbox.isChecked() ? "1" : "0");
            getCallbacks().updateField("OrderSummaryFragment", "NewCreditCardFragment");
        }
    }

    @Override
    protected void onCartError(ShoppingCartResponse response, VolleyError error) {
        // The card form does not depend on the cart.
    }

    @Override
    protected int getNextButtonLabel() {
        return R.string.NEXTGEN_NEXT_STEP;
    }

    @Override
    protected boolean isNextButtonEnabled() {
        // The button stays enabled; the form is validated on click instead.
        return true;
    }

    @Override
    protected boolean shouldRefreshOnStart() {
        // There is no cart refresh on start, since the form does not use cart data.
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_ADD_NEW_CREDIT_CARD);
    }

    @Override
    protected String getScreenName() {
        return "New Credit Card Screen";
    }
}
