/*
 * Dialog shell that places a header child fragment above content built by a subclass and drives
 * the header's loading indicator from a loading flag. The flag comes from the show_loading
 * argument on first creation and from loading calls after that, and onResume replays it onto the
 * header. A back press from the header or the back key dismisses this dialog, or the enclosing
 * dialog when this one sits inside a ViewPager.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;

public abstract class HeaderDialogFragment extends BaseDialogFragment implements VisibilityListeners.VisibilityListener,
	DialogInterface.OnKeyListener, ItemPickerHeaderFragment.HeaderListener, ItemPickerHeaderFragment.ItemPickerListener
{
	private boolean loading = false;
	private boolean hasViewPager;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setStyle( DialogFragment.STYLE_NO_TITLE, R.style.TransparentBackgroundDialogFullWidth );
		// Runs only on first creation: after recreation the child fragment manager restores the
		// header, and loading keeps its false default.
		if ( savedInstanceState == null ) {
			if ( getArguments() != null ) {
				loading = getArguments().getBoolean( "show_loading" );
			}
			replaceChildFragment( R.id.headerLayout, ItemPickerHeaderFragment.newInstance( getHeaderTitle(), getHeaderIconRes(), getHeaderColor(), getHeaderSubtitle(), showsCloseButton() ), false, "ItemPickerHeaderFragment" );
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		if ( getDialog() != null ) {
			getDialog().setOnKeyListener( this );
		}
	}

	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		ViewGroup root = (ViewGroup) inflater.inflate( R.layout.dialog_with_header, container, false );
		View content = createContent( inflater, root, savedInstanceState );
		// A view can have only one parent, so the content is detached first or addView would
		// throw.
		if ( content.getParent() != null ) {
			((ViewGroup)content.getParent()).removeView( content );
		}
		root.addView( content );
		return root;
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		// Decides whether onBackClicked closes the enclosing dialog instead, and in that case the
		// parent fragment must be a DialogFragment.
		this.hasViewPager = view.getParent() instanceof ViewPager;
	}

	@Override
	public void onBackClicked() {
		if ( hasViewPager ) {
			((DialogFragment)getParentFragment()).dismissAllowingStateLoss();
		} else {
			dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the flag because the header may not have existed when it was set.
		if(loading){
			onLoadingStarted(false, 0);
		} else {
			onLoadingFinished(false, 0);
		}
	}

	protected ItemPickerHeaderFragment getHeaderFragment() {
		if ( isAdded() && !isDetached() && !isRemoving() ) {
			return (ItemPickerHeaderFragment) getChildFragmentManager().findFragmentByTag("ItemPickerHeaderFragment");
		} else {
			return null;
		}
	}

	/**
	 * Unlike the base class, these neither forward to a parent listener nor record in
	 * visibilityStack; they only toggle the header's indicator and the flag.
	 */
	@Override
	public final void onLoadingStarted( boolean show, int messageRes ) {
		ItemPickerHeaderFragment f = getHeaderFragment();
		if ( f != null ) {
			f.setLoading( true );
		}
		loading = true;
	}

	@Override
	public final void onLoadingFinished( boolean show, int messageRes ) {
		ItemPickerHeaderFragment f = getHeaderFragment();
		if ( f != null ) {
			f.setLoading( false );
		}
		loading = false;
	}

	public abstract int getLayoutId();

	protected abstract View createContent( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState );

	protected abstract String getHeaderTitle();

	protected abstract int getHeaderIconRes();

	protected int getHeaderColor() {
		return Color.WHITE;
	}

	protected String getHeaderSubtitle() {
		return null;
	}

	protected boolean showsCloseButton() {
		return true;
	}

	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isVisible() ) {
			// While the child back stack has entries the key is consumed, with a pop only when
			// canGoBack is false; returning false lets the dialog handle back itself.
			if ( getChildFragmentManager().getBackStackEntryCount() > 0 ) {
				if ( !canGoBack() ) {
					getChildFragmentManager().popBackStackImmediate();
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
