/*
 * Host fragment that decides which child fills the childFragmentReorder container. Logged-in
 * customers get order history, guests whose stored checkout is under six hours old get the
 * recent-order view, and other guests get user details. updateChildFragment runs on view creation,
 * on onStart, on dismissal and on checkout-closed events (guests only), and it swaps the child
 * only when the required type differs. Title, navigation and modality are delegated to the current
 * child.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.data.models.CheckoutResponse;

public class ReorderFragment extends MenuFragment implements DismissListener {

    /**
     * Cache of the current child; it is filled lazily from the child fragment manager so that a
     * restored child is reused.
     */
    private Fragment childFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateChildFragment();
        // Resets the unseen-orders count to 0 and redraws the drawer; the cast requires the host
        // activity to be a HomeActivity.
        PreferencesStore.setOrdersNotSeen(0);
        HomeActivity activity = (HomeActivity) getActivity();
        activity.refreshDrawer();
    }

    @Override
    protected Fragment getInnerFragment() {
        // Looks up the child only while the cache is empty; later swaps assign the field directly.
        if (childFragment == null) {
            childFragment = getChildFragmentManager().findFragmentById(R.id.childFragmentReorder);
        }
        return childFragment;
    }

    @Override
    public boolean isModal() {
        Fragment fragment = getInnerFragment();
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).isModal();
        }
        return false;
    }

    private void updateChildFragment() {
        // Called for its side effect of filling childFragment, so the instanceof checks below see
        // a restored child instead of adding a duplicate.
        getInnerFragment();
        if (CustomerSession.isLoggedIn()) {
            if (!(childFragment instanceof OrderHistoryFragment)) {
                childFragment = OrderHistoryFragment.newInstance();
                // Passes this fragment's own arguments on to the history child.
                childFragment.setArguments(getArguments());
                addFragment(R.id.childFragmentReorder, childFragment, false);
            }
        } else {
            // Screen tracking runs only on the guest path.
            trackScreen();
            CheckoutResponse response = PreferencesStore.getCheckout(PreferencesStore.getSelectedCountryCode());
            // 21600000 ms = six hours
            boolean anonymousOrderRecent = PreferencesStore.getCheckoutTime(PreferencesStore.getSelectedCountryCode()) + 21600000L > System.currentTimeMillis();

            // The stored checkout time plus six hours must exceed the current time; for example, a
            // checkout saved 5 hours ago shows recent orders, while one saved 7 hours ago falls
            // through to user details.
            if (response != null && anonymousOrderRecent) {
                if (!(childFragment instanceof RecentOrdersFragment)) {
                    // Reads the checkout from the store again instead of reusing response.
                    childFragment = RecentOrdersFragment.newInstance(PreferencesStore.getCheckout(PreferencesStore.getSelectedCountryCode()));
                    addFragment(R.id.childFragmentReorder, childFragment, false);
                }
            } else if (!(childFragment instanceof UserDetailsFragment)) {
                // The user-details child is given the order-history string resource.
                childFragment = UserDetailsFragment.newInstance(R.string.NEXTGEN_ORDER_HISTORY);
                addFragment(R.id.childFragmentReorder, childFragment, false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateChildFragment();
    }

    /**
     * Logged-in customers are skipped because their child does not depend on the guest checkout.
     */
    public void onEvent(CheckoutClosedEvent checkoutClosedEvent) {
        if (!CustomerSession.isLoggedIn()) {
            updateChildFragment();
        }
    }

    @Override
    public void onDismiss() {
        updateChildFragment();
    }

    @Override
    public String getScreenName() {
        return "Order History Screen";
    }

    @Override
    public boolean isNavigationEnabled() {
        // Returns false when the child is missing or not a TitledFragment.
        Fragment fragment = getInnerFragment();
        if (fragment instanceof TitledFragment) {
            return ((TitledFragment) fragment).isNavigationEnabled();
        }
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // Looks up the child directly rather than through the cache, and returns null when it has
        // no title.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.childFragmentReorder);
        if (fragment instanceof TitledFragment) {
            return ((TitledFragment) fragment).getTitle(context);
        }
        return null;
    }
}
