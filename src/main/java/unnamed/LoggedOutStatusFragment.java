/*
 * Shows a post-order screen to a user who is not logged in. It hands the checkout response and
 * this fragment to a CreateAccountGuestView, and a skip button leads back. The checkout response
 * arrives as a parcelable argument set by newInstance and is read in onCreate.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.checkout.CreateAccountGuestView;
import com.global.foodpanda.android.data.models.CheckoutResponse;

public class LoggedOutStatusFragment extends BaseFragment implements View.OnClickListener {
    private CheckoutResponse checkoutResponse;

    public static LoggedOutStatusFragment newInstance(CheckoutResponse checkoutResponse) {
        LoggedOutStatusFragment fragment = new LoggedOutStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable("checkout_response", checkoutResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // newInstance always sets the arguments bundle, and they are read here without a null
        // check.
        checkoutResponse = arguments.getParcelable("checkout_response");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_status_logged_out, container, false);
        CreateAccountGuestView accountGuestView = (CreateAccountGuestView) view.findViewById(R.id.createAccountView);
        accountGuestView.setData(checkoutResponse, this, getScreenName());

        view.findViewById(R.id.skip).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.skip) {
            // The back press is posted so it runs after the click handling returns. An
            // IllegalStateException from it, for example after state was saved, is logged instead
            // of being thrown.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().onBackPressed();
                    } catch (IllegalStateException e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
            });
        }
    }
}
