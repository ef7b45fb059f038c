/*
 * Shows a list of help pages fetched from the server and opens a detail screen for the tapped one.
 * The adapter is made in onCreate, bound to the list in onCreateView, and filled when the request
 * started in onStart answers. The fetched list is kept in helpPages, so a later start does not
 * fetch it again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.HelpPage;

import java.util.ArrayList;

public class HelpListFragment extends MenuFragment implements AdapterView.OnItemClickListener {

	private HelpListAdapter adapter;
	private ArrayList<HelpPage> helpPages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new HelpListAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help_list, container, false);
		
		ListView listHelp = (ListView) view.findViewById(R.id.listHelp);
		listHelp.setAdapter(adapter);
		listHelp.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The request is sent on each start until a response arrives; an error leaves helpPages
		// null, so the next onStart tries again.
		if (helpPages == null) {
			new HelpPagesRequest(this, listener).send();
		}
	}
	
	ResponseListener<ArrayList<HelpPage>> listener = new ResponseListener<ArrayList<HelpPage>>() {
		@Override
		public void onResponse(ArrayList<HelpPage> helpPages) {
			HelpListFragment.this.helpPages = helpPages;
			adapter.setHelpPages(HelpListFragment.this.helpPages);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	@Override
	public String getTitle(Context context) {
		return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_HELP);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HelpPage helpPage = adapter.getHelpPage(position);
		// The tapped page's title and content are passed to the detail screen as the "title" and
		// "text" extras.
		Intent showTC = IntentFactory.createHelpDetailIntent(getActivity());
		showTC.putExtra("title", helpPage.getTitle());
		String text = helpPage.getContent();
		showTC.putExtra("text", text);
		startActivity(showTC);
	}
	
	@Override
	protected String getScreenName() {
		return "About Screen";
	}

}
