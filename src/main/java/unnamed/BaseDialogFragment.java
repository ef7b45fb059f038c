/*
 * Base dialog fragment that relays loading start and finish calls to the parent fragment or
 * activity and records them so they can be balanced on detach. Requests sent through applyRequest
 * carry the class name in their tag, and on detach that name goes to
 * ViewUtils.cancelRequestsByTagPart. A DialogListener found on the parent fragment or activity
 * hears when the dialog is built and when it is dismissed. The fragment stays registered on the
 * default EventBus from onViewCreated to onDestroyView, and subclasses may supply a prebuilt
 * dialog, a screen name or full-width sizing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

public class BaseDialogFragment extends DialogFragment implements VisibilityListeners.VisibilityListener {
	public interface DialogListener {
		void onDialogCreated( BaseDialogFragment fragment );
		void onDialogDismissed( BaseDialogFragment fragment );
	}

	protected PickerHistory visibilityStack = new PickerHistory();

	private VisibilityListeners.VisibilityListener parentListener;
	private DialogListener listener;
	private FragmentManagerHelper fragmentHelper = new FragmentManagerHelper( this );
	/**
	 * Used by onCreateDialog in place of the default dialog when set, so it must be set before the
	 * dialog is created to have any effect.
	 */
	private Dialog customDialog = null;

	public void setCustomDialog( Dialog customDialog ) {
		this.customDialog = customDialog;
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		// The parent fragment wins over the activity; if neither implements DialogListener, the
		// listener stays null and its callbacks are skipped.
		if ( getParentFragment() instanceof DialogListener ) {
			listener = (DialogListener) getParentFragment();
		} else if ( activity instanceof DialogListener ) {
			listener = (DialogListener) activity;
		}

		// The activity branch casts without a check, so unless the parent fragment is a
		// VisibilityListener the host activity must implement it or the cast throws
		// ClassCastException.
		if ( getParentFragment() instanceof VisibilityListeners.VisibilityListener ) {
			parentListener = (VisibilityListeners.VisibilityListener) getParentFragment();
		} else {
			parentListener = (VisibilityListeners.VisibilityListener) getActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fragmentHelper.commitPending();
		if ( getDialog() != null ) {
			if ( isFullWidth() ) {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = getDialog().getWindow();
				lp.copyFrom( window.getAttributes() );
				// Integer math, multiplied before dividing: a 1080 px wide screen gives 1080 * 9 /
				// 10 = 972 px, and the height follows the content.
				lp.width = getActivity().getResources().getDisplayMetrics().widthPixels * 9 / 10;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes( lp );
			}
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
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		// The check prevents a second registration, which EventBus rejects with an exception;
		// onDestroyView undoes this.
		if ( !EventBus.getDefault().isRegistered(this) ) {
			EventBus.getDefault().register(this);
		}
	}

	protected void replaceChildFragment( int containerId, Fragment fragment, boolean addToBackstack, String tag ) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if ( tag != null ) {
			ft.replace( containerId, fragment, tag );
		} else {
			ft.replace( containerId, fragment );
		}
		if ( addToBackstack ) {
			ft.addToBackStack(null);
		}
		// Allows the commit even after state is saved, at the cost that the change can be lost if
		// the fragment is later restored from saved state.
		ft.commitAllowingStateLoss();
	}

	protected boolean canGoBack() {
		return fragmentHelper.isEnabled();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		trackScreen();
		// Pairs every recorded onLoadingStarted with an onLoadingFinished, so the parent is not left
		// showing loading after this dialog goes away.
		if ( visibilityStack.getCount() > 0 ) {
			while (visibilityStack.getCount() > 0) {
				boolean show = visibilityStack.getFrontCount() > 0;
				int messageRes = visibilityStack.getCurrent();
				parentListener.onLoadingFinished(show, visibilityStack.getCurrent());
				visibilityStack.onLoadingFinished(show, messageRes);
			}
		}
		parentListener = null;
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		// The listener is called before the dialog object exists, so getDialog does not yet return
		// it here.
		if ( listener != null ) {
			listener.onDialogCreated( this );
		}
		Dialog dialog = ( customDialog == null ) ? super.onCreateDialog( savedInstanceState ) : customDialog;
		// Applies to a custom dialog as well, so a tap outside cancels either kind.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public void onDismiss( DialogInterface dialog ) {
		super.onDismiss( dialog );
		if ( listener != null ) {
			listener.onDialogDismissed(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if ( getScreenName() != null ) {
			TrackingHelper.trackScreen( getScreenName() );
			TrackingHelper.putParam("screen_key", getScreenName());
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		fragmentHelper.enable();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		fragmentHelper.enable();
		super.onStop();
	}

	protected void trackScreen() {
		// The class name is the suffix that buildScreenKey adds to every tag sent through
		// applyRequest, so requests started from this class are matched.
		ViewUtils.cancelRequestsByTagPart(getClass().getName());
	}

	protected void applyRequest( FoodpandaRequest request ) {
		if ( request != null ) {
			request.setTag( buildScreenKey( (String) request.getTag() ) );
			request.send();
		}
	}

	/**
	 * Example: tag "search" from class a.B gives "search_a.B", a null tag gives "_a.B", and a tag
	 * already containing "a.B" comes back unchanged.
	 */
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
	public void onLoadingStarted( boolean show, int messageRes ) {
		if ( parentListener != null ) {
			parentListener.onLoadingStarted( show, messageRes );
		}
		// Records the load so onDetach can send the matching onLoadingFinished.
		visibilityStack.onLoadingStarted(show, messageRes);
	}

	@Override
	public void onLoadingFinished( boolean show, int messageRes ) {
		visibilityStack.onLoadingFinished(show, messageRes);
		if ( parentListener != null ) {
			parentListener.onLoadingFinished( show, messageRes );
		}
	}

	protected boolean isFullWidth() {
		return false;
	}

	/**
	 * Gives EventBus a public onEvent method to find, since registering an object with no
	 * subscriber method fails; subclasses override it.
	 */
	public void onEvent( Event2 event ) {

	}

	protected String getScreenName() {
		return null;
	}
}
