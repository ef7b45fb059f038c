/*
 * Hosts the order status flow in a single container. It starts on OrderStatusFragment2, can switch
 * to a full-screen map through showOrderStatus, and on back or navigation either finishes the
 * activity or first shows LoggedOutStatusFragment to a guest. currentFragment tracks the last
 * child added, so the same screen is not added twice in a row. Opening the screen marks the order
 * closed in PreferencesStore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;

public class OrderStatusContainerFragment extends TitledFragment {

    private CheckoutResponse checkoutResponse;
    /**
     * The most recently added child; the instanceof checks below read it before adding another.
     */
    private Fragment currentFragment;
    private VendorOrderHistory vendorHistory;
    private boolean reorderAvailable;


    public static OrderStatusContainerFragment newInstance(CheckoutResponse checkoutResponse,
                                                           VendorOrderHistory vendorHistory,
                                                           boolean isReorderAvailable) {
        OrderStatusContainerFragment fragment = new OrderStatusContainerFragment();
        Bundle args = createArguments(checkoutResponse, vendorHistory, isReorderAvailable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys written here must match the keys onCreate reads back.
     */
    public static Bundle createArguments(CheckoutResponse checkoutResponse,
                                         VendorOrderHistory vendorHistory,
                                         boolean isReorderAvailable) {
        Bundle args = new Bundle();
        args.putParcelable("checkout_response", checkoutResponse);
        args.putParcelable("vendor", vendorHistory);
        args.putBoolean("isReorderAvailable", isReorderAvailable);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        checkoutResponse = arguments.getParcelable("checkout_response");
        vendorHistory = arguments.getParcelable("vendor");
        reorderAvailable = arguments.getBoolean("isReorderAvailable");
        // Runs in onCreate, before the view exists. On recreation, the child manager already holds
        // the restored child, which showInitialFragment finds and keeps.
        showInitialFragment();
        PreferencesStore.markOrderClosed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    private void showInitialFragment() {
        if (currentFragment == null) {
            currentFragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        }

        // Nothing is added when the child is already OrderStatusFragment2 or when checkoutResponse
        // is null; in the null case the container stays empty.
        if (!(currentFragment instanceof OrderStatusFragment2) && checkoutResponse != null) {
            currentFragment = OrderStatusFragment2.newInstance(checkoutResponse.code, vendorHistory, reorderAvailable);
            addFragment(R.id.fragmentContainer, currentFragment, true);
        }
    }

    /**
     * Navigation and back both go through goBack and always report the event as handled.
     */
    @Override
    public boolean isNavigationEnabled() {
        goBack();
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_YOUR_ORDER);
    }

    private void goBack() {
        // Example: a guest's first back press shows LoggedOutStatusFragment; the second press
        // finds it as currentFragment and finishes with RESULT_OK. A logged-in user finishes on
        // the first press.
        if (CustomerSession.isLoggedIn() || currentFragment instanceof LoggedOutStatusFragment) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            currentFragment = LoggedOutStatusFragment.newInstance(checkoutResponse);
            addFragment(R.id.fragmentContainer, currentFragment, false);
        }
    }

    @Override
    public boolean isModal() {
        goBack();
        return true;
    }

    public void onEvent(CheckoutClosedEvent event) {
        // The null check covers an event that arrives after the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showOrderStatus(OrderStatusDetailsResponse orderDetails, Coordinates packageCoordinates, Coordinates restaurantCoordinates, Coordinates customerCoordinates) {
        // Updates that arrive while the map is showing are ignored, so the map keeps the arguments
        // it was first created with.
        if (!(currentFragment instanceof OrderStatusMapFragment)) {
            currentFragment = OrderStatusMapFragment.newInstance(orderDetails, packageCoordinates, restaurantCoordinates, customerCoordinates);
            addFragment(R.id.fragmentContainer, currentFragment, false);
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
