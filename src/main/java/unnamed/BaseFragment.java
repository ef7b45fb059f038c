/*
 * Base for the app's screens: it relays loading start and finish calls to the parent fragment or
 * activity, records them so onDetach can balance them, and reports each replacement to a
 * FragmentListener. Requests sent through applyRequest carry the class name in their tag, and that
 * name is passed to ViewUtils.cancelRequestsByTagPart on detach. A navigation request made before
 * the id of the view's parent is known is stored, and onViewCreated replays it. Activity results
 * go up to the top fragment and come back down through the inner fragments, and back presses go
 * down through the visible children.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.facebook.login.LoginManager;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.DeepLinkActivity;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.LastOrder;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Base fragment: forwards visibility to its parent, defers navigation until a container id is
 * known, and registers with the event bus while its view exists.
 */
public abstract class BaseFragment extends Fragment implements VisibilityListeners.VisibilityListener {
	public interface FragmentListener {
		public void onFragmentReplaced(Fragment currentFragment, Fragment newFragment);
	}

	protected VisibilityListeners.VisibilityListener parentListener;
	protected PickerHistory visibilityStack = new PickerHistory();
	/**
	 * Id of the ViewGroup that holds this fragment's view; 0 means it is not yet known, which
	 * makes showFragmentWhenReady defer.
	 */
	protected int containerId;
	/**
	 * Holds at most one deferred navigation; a later call made before the view exists overwrites
	 * it.
	 */
	private Fragment pendingFragment;
	private FragmentListener fragmentListener;
	private String pendingTag;
	private boolean pendingAddToBackStack;
	private FragmentManagerHelper fragmentHelper = new FragmentManagerHelper( this );
	private static String logTag = "amt";

	protected boolean ensurePermissions( String[] permissions, boolean ignoreGranted ) {
		return PermissionHelper.requestFragmentPermissions( this, permissions, ignoreGranted );
	}

	@Override
	public void onLoadingStarted( boolean show, int messageRes ) {
		if ( parentListener != null ) {
			parentListener.onLoadingStarted( show, messageRes );
		}
		visibilityStack.onLoadingStarted(show, messageRes);
	}

	@Override
	public void onLoadingFinished( boolean show, int messageRes ) {
		visibilityStack.onLoadingFinished(show, messageRes);
		if ( parentListener != null ) {
			parentListener.onLoadingFinished( show, messageRes );
		}
	}

	protected void onLoggedIn( String targetScreen, UserData userData, boolean wasRegistration ) {
		// Read before setUserData below, so it is true only when no user was stored before this
		// login.
		boolean isFirstLogin = CustomerSession.getUserData() == null;

		ShoppingCart cart = ShoppingCart.getCurrent();
		if ( cart != null ) {
			cart.setMetadata(null);
			cart.setAddress(null);
		}
		CustomerSession.setUserData(userData);

		if ( isFirstLogin && userData != null ) {
			TrackingHelper.onLogin( userData, targetScreen, wasRegistration );
		}

		Intent i;
		HashMap<String, String> launchParams = FoodpandaApplication.getLaunchParams();
		// When launch parameters exist, the deep link screen takes over with them and they are
		// cleared so they are used only once; otherwise a LogoutEvent is posted, the same event
		// performLogout sends.
		if ( launchParams != null && !launchParams.isEmpty() ) {
			i = new Intent( getContext(), DeepLinkActivity.class );
			i.putExtra( DeepLinkActivity.deepLinkMapExtra, launchParams );
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			getContext().startActivity( i );
			FoodpandaApplication.clearLaunchState();
		} else {
			EventBus.getDefault().post( new LogoutEvent() );
		}
	}

	/**
	 * Show a new fragment, depending on the context it can be nested
	 */
	protected void showFragment( Fragment fragment, boolean addToBackStack ) {
		showFragmentWhenReady( fragment, null, addToBackStack );
	}

	protected void showFragmentWhenReady( Fragment fragment, String tag, boolean addToBackStack ) {
		// Worked case: before onViewCreated getView is null, so containerId stays 0 and the
		// request is stored; a parent with no id gives View.NO_ID (-1), which also fails the > 0
		// test and is stored.
		if ( containerId == 0 ) {
			containerId = getContainerId( getView() );
		}

		if ( containerId > 0 ) {
			replaceFragment( containerId, fragment, tag, addToBackStack );
		} else {
			this.pendingFragment = fragment;
			this.pendingTag = tag;
			this.pendingAddToBackStack = addToBackStack;
		}
	}

	protected int getContainerId( View view ) {
		// Returns the id of the ViewGroup holding the view, or 0 when there is no view or it has
		// no parent yet.
		if ( view == null || view.getParent() == null ) {
			return 0;
		} else {
			return ((ViewGroup) view.getParent()).getId();
		}
	}

	protected void replaceFragment( int containerId, Fragment fragment, String tag, boolean addToBackStack ) {
		// Without a fragment manager the fragment is not attached, so the request is dropped and
		// the listener is not told.
		if ( getFragmentManager() != null ) {
			fragmentHelper.replaceFragment( containerId, fragment, tag, addToBackStack );
			if ( fragmentListener != null ) {
				fragmentListener.onFragmentReplaced( this, fragment );
			}
		}
	}

	protected void addFragment( int containerId, Fragment fragment, boolean addToBackStack ) {
		addFragmentWithTag( containerId, fragment, addToBackStack, null );
	}

	protected void addFragmentWithTag( int containerId, Fragment fragment, boolean addToBackStack, String tag ) {
		fragmentHelper.replaceFragmentWithTag( containerId, fragment, addToBackStack, tag );
	}

	protected void addFragmentAnimatedWithTag( int containerId, Fragment fragment, boolean addToBackstack, String tag, String backstackTag, int enter, int exit, int popEnter, int popExit ) {
		fragmentHelper.replaceFragmentAnimatedWithTag(containerId, fragment, addToBackstack, tag, backstackTag, enter, exit, popEnter, popExit );
	}

	protected void addFragmentAnimated ( int containerId, Fragment fragment, boolean addToBackstack, String backstackTag, int enter, int exit, int popEnter, int popExit ) {
		fragmentHelper.replaceFragmentAnimated(containerId, fragment, addToBackstack, backstackTag, enter, exit, popEnter, popExit );
	}

	public void showDialog( DialogFragment dialog, String tag, FragmentManager fragmentManager ){
		// Skips showing the dialog when the activity is gone or finishing.
		if ( getActivity() != null && !getActivity().isFinishing() ) {
			fragmentHelper.showDialog(dialog, tag, fragmentManager);
		}
	}

	protected boolean canGoBack() {
		return fragmentHelper.isEnabled();
	}

	protected void applyRequest( FoodpandaRequest request ) {
		if ( request != null ) {
			request.setTag( buildScreenKey( (String) request.getTag() ) );
			request.send();
		}
	}

	protected String buildScreenKey( String screenKey ) {
		String cn = getClass().getName();
		if ( screenKey == null ) {
			screenKey = "";
		}
		if ( !screenKey.contains( cn ) ) {
			screenKey += "_" + cn;
		}
		return screenKey;
	}

	@Override
	public void startActivity( Intent intent ) {
		if ( getActivity() != null ) {
			super.startActivity( intent );
		}
	}

	@Override
	public void startActivityForResult( Intent intent, int requestCode ) {
		// Sends the request up through the parent fragment, so the result arrives at the top
		// fragment and reaches this one only through onActivityResult passing it down.
		if ( getParentFragment() != null ) {
			getParentFragment().startActivityForResult( intent, requestCode );
		} else if ( getActivity() != null ) {
			super.startActivityForResult( intent, requestCode );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Passes the result to the child at R.id.innerFragment; when that child is a BaseFragment
		// it repeats the step, so a result goes down the whole nesting.
		if ( isAdded() && !isDetached() ) {
			Fragment f = getInnerFragment();
			if ( f != null ) {
				f.onActivityResult( requestCode, resultCode, data );
			}
		}
	}

	@Override
	public void onAttach( Context context ) {
		super.onAttach( context );
		// The activity branches cast without a check, so unless the parent fragment implements
		// each interface, the host activity must implement VisibilityListener and FragmentListener
		// or the cast throws ClassCastException.
		if ( getParentFragment() instanceof VisibilityListeners.VisibilityListener ) {
			parentListener = (VisibilityListeners.VisibilityListener) getParentFragment();
		} else {
			parentListener = (VisibilityListeners.VisibilityListener) getActivity();
		}
		if ( getParentFragment() instanceof FragmentListener ) {
			fragmentListener = (FragmentListener) getParentFragment();
		} else {
			fragmentListener = (FragmentListener) getActivity();
		}
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		Logger.logCrash( logTag, getClass().getName() );

		// The view exists here, so the id is refreshed and any navigation stored earlier is
		// replayed.
		containerId = getContainerId( view );

		if ( pendingFragment != null ) {
			showFragmentWhenReady( pendingFragment, pendingTag, pendingAddToBackStack );
			pendingFragment = null;
			pendingTag = null;
			pendingAddToBackStack = false;
		}

		// The check prevents a second registration, which EventBus rejects; onDestroyView
		// unregisters.
		if ( !EventBus.getDefault().isRegistered(this) ) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if ( getScreenName() != null ) {
			TrackingHelper.trackScreen( getScreenName() );
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fragmentHelper.commitPending();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		fragmentHelper.enable();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		fragmentHelper.enable();
		// Hiding the keyboard needs the view's window token, so the step is skipped when there is
		// no view.
		if ( getActivity() != null && getView() != null ) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( getView().getWindowToken(), 0 );
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if ( EventBus.getDefault().isRegistered(this) ) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		fragmentHelper.enable();
		// Drains the recorded loads so the parent gets a matching onLoadingFinished for each
		// before the reference is cleared.
		if ( visibilityStack.getCount() > 0 ) {
			// Each pass depends on visibilityStack.onLoadingFinished lowering getCount, or the
			// loop would not end.
			while (visibilityStack.getCount() > 0) {
				boolean show = visibilityStack.getFrontCount() > 0;
				int messageRes = visibilityStack.getCurrent();
				parentListener.onLoadingFinished(show, visibilityStack.getCurrent());
				visibilityStack.onLoadingFinished(show, messageRes);
			}
		}
		trackScreen();
		parentListener = null;
	}

	protected void trackScreen() {
		ViewUtils.cancelRequestsByTagPart(getClass().getName());
	}

	protected Fragment getInnerFragment() {
		if ( isAdded() ) {
			// Only the child at R.id.innerFragment is returned, so other children do not receive
			// results.
			return getChildFragmentManager().findFragmentById( R.id.innerFragment );
		} else {
			return null;
		}
	}

	protected void performLogout() {
		LoginManager.getInstance().logOut();
		ShoppingCart cart = ShoppingCart.getCurrent();
		if ( cart != null ) {
			cart.setMetadata(null);
			cart.setAddress(null);
		}

		CustomerSession.logout();
		CustomerSession.setLastSavedAddress( null );
		CustomerSession.setLastActiveOrder( null );

		//clear the state
		EventBus.getDefault().post( new LogoutEvent() );
	}

	/**
	 * Gives EventBus a subscriber method to find when this fragment registers; subclasses override
	 * it.
	 */
	public void onEvent( Event2 event ) {

	}

	/**
	 * Count of entries in visibilityStack, which onDetach drains to zero.
	 */
	protected int getPendingCount() {
		return visibilityStack.getCount();
	}
	/**
	 * Offers back to this fragment; by default it goes on to the visible child fragments.
	 *
	 * @return true when back was handled
	 */
	public boolean consumeBack() {
		return isAdded() && offerBack( getChildFragmentManager() );
	}

	/**
	 * Offers back to the manager's visible fragments, in turn, until one handles it.
	 */
	public static boolean offerBack( FragmentManager fragmentManager ) {
		// Depth first: a visible BaseFragment child offers back to its own children through the
		// default consumeBack before the next sibling is tried; hidden children and those of other
		// types are skipped, and the first true stops the search.
		for ( Fragment fragment : fragmentManager.getFragments() ) {
			if ( fragment instanceof BaseFragment && fragment.isVisible() && ((BaseFragment) fragment).consumeBack() ) {
				return true;
			}
		}
		return false;
	}

	public boolean isNavigationEnabled() {
		return false;
	}

	/**
	 * Returning null means onStart reports no screen.
	 */
	protected abstract String getScreenName();

	public boolean isModal() {
		return false;
	}


}
