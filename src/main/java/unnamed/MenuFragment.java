/*
 * Titled fragment that finds an optional paging listener on its parent fragment or activity, drops
 * it on detach, and asks the activity to rebuild its options menu each time it starts.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class MenuFragment extends TitledFragment {
	public interface PagingListener extends VisibilityListeners.VisibilityListener {
		boolean hasMore();
		void onReload();
		void onLoadMore();
	}

	protected PagingListener pagingListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parent fragment wins, and if neither implements it pagingListener stays null.
		if ( getParentFragment() instanceof PagingListener ) {
			pagingListener = (PagingListener) getParentFragment();
		} else if (getActivity() instanceof PagingListener){
			pagingListener = (PagingListener) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		pagingListener = null;
	}

	public void onRestoreState( Bundle savedInstanceState ) {

	}
}
