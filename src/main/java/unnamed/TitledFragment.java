/*
 * Fragment that shows its title and subtitle either through a TitleListener found on its parent
 * fragment or activity, or directly in the activity's support action bar. updateActionBar runs on
 * each start, and titleCallback applies a title that arrives later. It can also swap the window
 * background while started and put back the one saved in onActivityCreated when it stops.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

public abstract class TitledFragment extends BaseFragment {

	private TitleListener titleListener;
	private boolean updatingTitle = false;
	protected LocalizedStrings.TranslationCallback titleCallback = new LocalizedStrings.TranslationCallback() {
		@Override
		public void onTranslated(String title) {
			// Skipped while updateActionBar runs, so a translation delivered during getTitle or
			// getSubtitle does not overwrite the pair being set.
			if ( isAdded() && isVisible() && !updatingTitle ) {
				if ( titleListener == null ) {
					// Assumes the host is an AppCompatActivity; any other activity makes this cast
					// throw.
					ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
					if (actionBar != null) {
						actionBar.setTitle(title);
					}
				} else {
					titleListener.onTitleChanged( title, getSubtitle( getActivity() ) );
				}
			}
		}
	};

	public interface TitleListener {
		void onTitleChanged( String title, String subtitle );
	}

	private int backgroundResId;
	private Drawable savedBackground;

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);
		this.savedBackground = getActivity().getWindow().getDecorView().getBackground();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the held drawable once the fragment is destroyed.
		this.savedBackground = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if ( getParentFragment() instanceof TitleListener ) {
			titleListener = (TitleListener) getParentFragment();
		} else if ( getActivity() instanceof TitleListener ) {
			titleListener = (TitleListener) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		updateActionBar();
		if ( backgroundResId > 0 && getActivity() != null && getActivity().getWindow() != null ) {
			getActivity().getWindow().getDecorView().setBackgroundResource(backgroundResId);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		titleListener = null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStop() {
		super.onStop();
		if ( savedBackground != null && backgroundResId > 0 ) {
			// setBackground exists only from Jelly Bean on, so older versions use the deprecated
			// setter.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ) {
				getActivity().getWindow().getDecorView().setBackgroundDrawable( savedBackground );
			} else {
				getActivity().getWindow().getDecorView().setBackground( savedBackground );
			}
		}
	}

	@SuppressLint("NewApi")
	protected void updateActionBar() {
		updatingTitle = true;
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		String subtitle = getSubtitle(activity);
		String title = getTitle(activity);

		// A null title leaves the action bar title as it was, while the subtitle is always set, so
		// a null subtitle clears it.
		if ( titleListener != null ) {
			titleListener.onTitleChanged(title, subtitle);
		} else {
			ActionBar actionBar = activity.getSupportActionBar();
			if( actionBar != null ) {
				if (title != null) {
					if ( TextUtils.isEmpty( title ) ) {
						// works around a bug when setting an empty title directly
						actionBar.setTitle("just because of the bug");
						actionBar.setTitle("");
					} else {
						actionBar.setTitle(title);
					}
				}
				actionBar.setSubtitle(subtitle);

			}
		}

		updatingTitle = false;
	}

	public abstract String getTitle(Context context);

	public String getSubtitle(Context context) {
		return null;
	}

	@Override
	public boolean isNavigationEnabled() {
		return false;
	}

}
