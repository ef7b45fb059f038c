package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;

import com.global.foodpanda.android.R;

import java.util.ArrayList;

/**
 * Abstract picker dialog over a list of Parcelable items; subclasses supply the items through
 * loadItems(), which is expected to call setItems(). The selection is kept across recreation in
 * the saved state, and each click is reported to the listener.
 */
public abstract class ItemPickerFragment<T extends Parcelable> extends HeaderDialogFragment implements
		AdapterView.OnItemClickListener, Filter.FilterListener {

	private static final String SHOULD_DISMISS = "should_dismiss";
	private static final String SELECTED_ITEM = "selected_item";
	private static final String OFFSET = "offset";

	/**
	 * The items that can be selected in this picker. Subclasses are responsible
	 * for setting this. Make sure to update the adapter!
	 */
	private ArrayList<T> items;
	/** The item currently selected. */
	protected T selectedItem;
	/** The adapter instance for this fragment. */
	protected FilterablePickerAdapter<T> adapter;
	/** Whether once the data has loaded, we should scroll to the selected item. */
	private boolean pendingScroll = true;
	/** If true, the dialog is dismissed as soon as an item is clicked. */
	private boolean shouldDismiss;
	/** Listener for {@link ItemPickerFragment}. */
	private ItemPickerListener<T> listener;
	/** The list view for the fragment. */
	protected ListView listView;
	private String screenName;

	/** Abstract method for loading items to be put into the items list. */
	protected abstract void loadItems();

	/**
	 * Base arguments for instances of {@link ItemPickerFragment}. It's highly
	 * recommended that subclasses use these for their own instantiation.
	 */
	protected static <T extends Parcelable> Bundle createArguments(T item,
			String pageName, int iconLocal) {
		// The "title" and "title_local" keys written here are the same ones getHeaderTitle() and
		// getHeaderIconRes() read back. A null item leaves SELECTED_ITEM unset, so
		// restoreSelection() later reads null.
		Bundle result = new Bundle();
		result.putString("title", pageName);
		result.putInt("title_local", iconLocal);
		if (item != null)
			result.putParcelable(SELECTED_ITEM, item);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			screenName = getArguments().getString("screen_name");
		}

		// The adapter has to exist before loadItems() runs, because setItems() and
		// setSelectedItem() both reach it.
		adapter = createAdapter();

		if (savedInstanceState != null) {
			shouldDismiss = savedInstanceState.getBoolean(SHOULD_DISMISS);
			selectedItem = savedInstanceState.getParcelable(SELECTED_ITEM);
			// The items field only survives when the same instance is recreated, for example when
			// the fragment is retained. In that case the adapter is refilled without reloading,
			// and the restored selection is assigned as it stands.
			if (items != null) {
				adapter.setItems(items);
			}  else {
				loadItems();
				setSelectedItem(selectedItem);
			}
		} else {
			// The selection is read before loadItems() so that setItems() can remap it by position
			// once the list arrives.
			restoreSelection();
			loadItems();
			setSelectedItem(selectedItem);
		}
	}

	/**
	 * Returns the adapter, creating it the first time this is called.
	 */
	@SuppressWarnings("unchecked")
	protected FilterablePickerAdapter<T> createAdapter() {
		if (adapter == null)
			adapter = new FilterablePickerAdapter<T>(this);
		return adapter;
	}

	/**
	 * Sets the selected item for the picker, moving the list to it in the
	 * event this is visible.
	 */
	public void setSelectedItem(T item) {
		// A null item, or one equal to the current selection, skips checking and scrolling but
		// still overwrites the field.
		if (item != null && !item.equals(selectedItem)) {
			checkItem(item, true);
		}
		selectedItem = item;
	}

	/**
	 * Reads the selected item from the arguments, if there is a valid one.
	 */
	private void restoreSelection() {
		if (getArguments() != null) {
			try {
				selectedItem = getArguments().getParcelable(SELECTED_ITEM);
			} catch (ClassCastException e) {
				// Invalid!
			}
		}
	}

	/**
	 * Checks the item's position in the list view and optionally scrolls to it.
	 */
	private void checkItem(T item, boolean scrollToItem) {
		// Before the list view exists this does nothing, and the check is applied later in
		// onViewCreated(). An unknown item can yield a negative position, which scrollToPosition()
		// ignores.
		int position = createAdapter().getItemPosition(item);
		if (listView != null && listView.getCheckedItemPosition() != position) {
			listView.setItemChecked(position, true);
			if (scrollToItem) {
				scrollToPosition(position, false);
			}
		}
	}

	@SuppressLint("NewApi")
	private void scrollToPosition(final int position, boolean smooth) {

		if (listView == null || position < 0)
			return;
		final int topOffset;
		// The resources are only reachable while attached. The selected row is placed a quarter of
		// the screen height below the top; on a 1920 px tall display that is 480 px.
		if (isAdded() && !isDetached()) {
			topOffset = getResources().getDisplayMetrics().heightPixels / 4;
		} else {
			topOffset = 0;
		}
		if (smooth) {
			if (Build.VERSION.SDK_INT < 11) {
				listView.smoothScrollToPosition(position);
			} else {
				listView.smoothScrollToPositionFromTop(position, topOffset);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 11)
				listView.setSelectionFromTop(position, topOffset);
			else
				listView.setSelection(position);
			// The selection is applied a second time after layout, because the first call can be
			// lost while the list is still measuring. In touch mode it is skipped, since
			// setSelection has no visible highlight there.
			listView.post(new Runnable() {

				@Override
				public void run() {
					if (!listView.isInTouchMode()) {
						if (Build.VERSION.SDK_INT >= 11)
							listView.setSelectionFromTop(position, topOffset);
						else
							listView.setSelection(position);
					}
				}
			});
		}
	}

	@Override
	protected String getHeaderTitle() {
		return getArguments() != null
				? getArguments().getString("title")
				: null;
	}

	@Override
	protected int getHeaderIconRes() {
		return getArguments() != null
				? getArguments().getInt("title_local")
				: 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// force scroll to selected item
		if (savedInstanceState == null)
			checkItem(selectedItem, true);
		else {
			// restore scroll position
			int offset = savedInstanceState.getInt(OFFSET);
			// The saved value is the first visible position, so the old scroll is restored without
			// recentering, and the item is checked with no scroll.
			listView.setSelection(offset);
			checkItem(selectedItem, false);
		}
	}

	@Override
	public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.items_picker_layout, container, false);
		listView = (ListView) result.findViewById(android.R.id.list);
		listView.setAdapter(createAdapter());
		listView.setOnItemClickListener(this);
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getParentFragment() instanceof ItemPickerListener) {
			try {
				listener = (ItemPickerListener<T>) getParentFragment();
			} catch (ClassCastException e) {
				// Invalid
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SHOULD_DISMISS, shouldDismiss);
		outState.putParcelable(SELECTED_ITEM, selectedItem);
		outState.putString("screen_name", screenName);

		if (listView != null) {
			// This saves the first visible row rather than a pixel offset, so partial scroll
			// within that row is lost.
			outState.putInt(OFFSET, listView.getFirstVisiblePosition());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseViews();
	}

	/** Drops the list view, which belongs to the destroyed view hierarchy. */
	private void releaseViews() {
		listView = null;
	}

	public void onEvent(CountryChangedEvent e) {
		clearItems();
	}

	/**
	 * Clears the item list and the adapter's content, then loads the items again.
	 */
	protected void clearItems() {
		// The cached list is dropped so that the areListsEqual check in setItems() cannot suppress
		// the reload that follows.
		items = null;
		if (adapter != null) {
			adapter.setItems((ArrayList<T>) null);
			adapter.notifyDataSetChanged();
		}
		loadItems();
	}

	@SuppressWarnings("unused")
	public void onEvent(LanguageEvent event) {
		clearItems();
	}

	@Override
	public void onSearchChanged(String query) {
		if (createAdapter() != null) {
			createAdapter().setHeaderText(query);
			createAdapter().getFilter().filter(query);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The selection is replaced before the null check, so clicking a position that yields null
		// also clears it.
		selectedItem = createAdapter().getItem(position);
		if (selectedItem != null) {
			// The isVisible() guard avoids dismissing a dialog that is not shown.
			// dismissAllowingStateLoss tolerates a click arriving after the state was saved.
			if (shouldDismiss && isVisible())
				dismissAllowingStateLoss();
			notifySelected();
		}
	}

	/** Notifies the listener that the selected item has changed. */
	protected void notifySelected() {
		if (listener != null)
			listener.onItemSelected(selectedItem);
	}

	/**
	 * Shows the header's loading state until the items are set.
	 */
	protected void showLoading() {
		onLoadingStarted(false, 0);
	}

	/**
	 * Change the items list and updates the adapter.
	 */
	protected void setItems(ArrayList<T> items) {
		onLoadingFinished(false, 0);
		// Only a real change resets the adapter and re-arms the scroll that runs once filtering
		// completes.
		if (!ViewUtils.listsEqual(this.items, items)) {
			this.items = items;
			if (createAdapter() != null) {
				createAdapter().setItems(items);
			}
			this.pendingScroll = true;
			if (items != null && listView != null) {
				// The position is looked up in the current, still-updated list, so the selection
				// is carried to whatever item now sits at the same index.
				int oldPosition = positionOf(selectedItem);
				if (oldPosition >= 0 && items.size() > oldPosition)
					selectedItem = items.get(oldPosition);
			}
		}
	}

	/**
	 * Gets the position of the specified item in the items list, or -1 if it is
	 * not in the list or the list is null.
	 */
	protected int positionOf(T item) {
		if (item == null || items == null)
			return -1;
		else
			return items.indexOf(item);
	}

	@Override
	public void onFilterComplete(int count) {
		// If we have a selected item and if the list isn't filtered out, select
		// the item and scroll.
		if (selectedItem == null || items == null) {
			if (listView != null)
				listView.setItemChecked(-1, true);
			return;
		}
		int position = createAdapter().getItemPosition(selectedItem);
		if (listView != null)
			listView.setItemChecked(position, true);
		// If new content caused this call, finish the scroll.
		if (pendingScroll) {
			scrollToPosition(position, false);
			pendingScroll = false;
		}
	}

	public void setShouldDismiss(boolean shouldDismiss) {
		this.shouldDismiss = shouldDismiss;
	}

	public interface ItemPickerListener<T> {
		void onItemSelected(T item);
	}
}
