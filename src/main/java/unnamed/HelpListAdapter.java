/*
 * The adapter holds a list of help pages and shows each title in one platform simple_list_item_1
 * row. Recycled rows are reused.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.global.foodpanda.android.data.models.HelpPage;

import java.util.ArrayList;

/**
 * Rows of help page titles.
 */
public class HelpListAdapter extends BaseAdapter {

	private ArrayList<HelpPage> helpPages = new ArrayList<>();

	/**
	 * The given list itself is kept, not copied, and the view is told to redraw.
	 */
	public void setHelpPages(ArrayList<HelpPage> helpPages) {
		this.helpPages = helpPages;
		notifyDataSetChanged();
	}

	public HelpPage getHelpPage(int position) {
		return helpPages.get(position);
	}

	@Override
	public int getCount() {
		return helpPages.size();
	}

	@Override
	public Object getItem(int position) {
		return getHelpPage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setHelpPages replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getHelpPage(position).getTitle());
		return convertView;
	}
}
