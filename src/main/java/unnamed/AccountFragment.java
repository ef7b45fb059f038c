/*
 * Hosts one child fragment in a container and swaps it between a logged-in account screen and a
 * user-details screen, depending on CustomerSession.isLoggedIn(). showContent makes the swap and
 * runs on every start, on every dismiss callback, and on a checkout-closed event while logged out.
 * The current child is cached in contentFragment, which is filled lazily from the child fragment
 * manager. Modal state and navigation enablement are passed through to whatever child is current.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;

public class AccountFragment extends MenuFragment implements DismissListener {

    private Fragment contentFragment;

    @Override
    public Fragment getInnerFragment() {
        // The field is null on a fresh instance, so any child already in the container is found by
        // its id and cached rather than replaced.
        if(contentFragment == null)
            contentFragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        return contentFragment;
    }

    @Override
    public boolean isModal() {
        Fragment fragment = getInnerFragment();
        // instanceof is false for null, so with no child this answers false.
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).isModal();
    }

    @Override
    public void onStart() {
        super.onStart();
        showContent();
    }

    public void showContent() {
        if (getChildFragmentManager() == null)
            return;
        Fragment content = getInnerFragment();
        if (CustomerSession.isLoggedIn()) {
            // A new child is added only when the current one is the wrong kind, so repeated
            // onStart calls keep the existing screen.
            if(!(content instanceof LoggedInAccountFragment)) {
                contentFragment = new LoggedInAccountFragment();
                addFragment(R.id.fragmentContainer, contentFragment, false);
            }
        } else {
            if (!(contentFragment instanceof UserDetailsFragment)) {
                contentFragment = UserDetailsFragment.newInstance(R.string.NEXTGEN_ACCOUNT);
                addFragment(R.id.fragmentContainer, contentFragment, false);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_container, container, false);
        return fragmentView;
    }

    @SuppressWarnings("unused")
    public void onEvent(CheckoutClosedEvent event) {
        // Only the logged-out screen is rebuilt here; a logged-in screen is left as it is.
        if (!CustomerSession.isLoggedIn() )
            showContent();
    }

    @Override
    public void onDismiss() {
        showContent();
    }

    @Override
    protected String getScreenName() {
        return "Account Screen";
    }

    @Override
    public boolean isNavigationEnabled() {
        Fragment fragment = getInnerFragment();
        // Returns false when there is no child or when the child is not a TitledFragment.
        return fragment instanceof TitledFragment ? ((TitledFragment)fragment).isNavigationEnabled() : false;
    }

    @Override
    public String getTitle(Context context) {
        return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_ACCOUNT);
    }
}
