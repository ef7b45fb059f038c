/*
 * Lists the payment types passed in the fragment arguments and routes a tap on one of them to the
 * parent payment fragment. onCreateView takes the parent fragment as the PaymentSelectionListener
 * and fills the list from the bundle. onItemClick records the tapped type in selectedPayment,
 * which the load callbacks later report again. Direct-pay card or mobile types are reported as
 * selected, types that need change open a change dialog, and every other type is reported as
 * removed. The listener is cleared in onDestroyView, so a tap after that does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.ArrayList;

public class CodChangeHost extends BaseFragment implements LoadStateListener, ItemClickListener {
    RecyclerView recyclerView;
    PaymentType selectedPayment;
    ArrayList<PaymentType> paymentTypes = new ArrayList<>();
    private CodChangeDialog childDialog;
    PaymentSelectionListener parentListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parentListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_list, container, false);
        // The cast assumes the parent is a PaymentMethodsFragment; any other parent throws
        // ClassCastException here.
        parentListener = (PaymentMethodsFragment) getParentFragment();
        Bundle bundle = getArguments();
        // Without the list key the RecyclerView gets no adapter, and paymentTypes stays the empty
        // list set at declaration.
        if (bundle != null && bundle.containsKey(BundleKeys.paymentsListKey)) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.payments_list);
            recyclerView.addItemDecoration(new SpacingItemDecoration(0, 10, 0, 0));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

            paymentTypes = bundle.getParcelableArrayList(BundleKeys.paymentsListKey);
            PaymentMethodAdapter adapter = new PaymentMethodAdapter(getContext(), paymentTypes, this);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(int position, View view) {
        selectedPayment = paymentTypes.get(position);
        if (parentListener != null) {
            ShoppingCart shoppingCart = ShoppingCart.currentOrNew();
            if (selectedPayment.isManualOnlinePayment()) {
                // A manual online payment copies its description into the cart notes before the
                // routing below.
                shoppingCart.setNotes(selectedPayment.getPaymentDescription());
            }

            if (selectedPayment.isDirectPayCard() || selectedPayment.isDirectPayMobile()) {
                parentListener.onPaymentSelected(selectedPayment);
            } else if (selectedPayment.getHasNeedForChange()) {
                // The child manager is checked by tag so that repeated taps do not stack a second
                // dialog.
                boolean alreadyShowing = getChildFragmentManager().findFragmentByTag(CodChangeDialog.TAG) != null;
                if (!alreadyShowing) {
                    childDialog = CodChangeDialog.newInstance(selectedPayment.getNeedForChangeRequired());
                    showDialog(childDialog, CodChangeDialog.TAG, getChildFragmentManager());
                }
            } else {
                parentListener.onPaymentRemoved(selectedPayment);
            }
        }
    }

    @Override
    public void onLoadStart() {
        parentListener.onPaymentRemoved(selectedPayment);
    }

    @Override
    public void onLoadEnd() {
        parentListener.onPaymentRemoved(selectedPayment);
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
