/*
 * Lists deals for the current area, optionally narrowed to a single vendor passed in the
 * arguments. onStart sends an area deals request when an area is known. DealsCallback then refills
 * the deals list, hands it to DealsAdapter and switches between the list and an empty view.
 * Tapping a deal either opens that deal's vendor screen with its condition target or, for a deal
 * without a vendor, sets a search query and asks the paging listener to load more. An area change
 * from the base class clears the list until the next response.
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
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.utils.VendorFilterHandler;

import java.util.ArrayList;

/**
 * Shows deals from vendors. May filter the collection according to a given vendor if one is given
 */
public class DealsFragment extends AreaAwareFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private View emptyView;
	private DealsAdapter adapter;

	// Used only while filtering the vendors based on the given vendor
	private Vendor vendor;
	private FoodPandaTextView findNearbyButton;

	/**
	 * onItemClick reads this list by row position, so it relies on this list matching the rows the
	 * adapter shows.
	 */
	private ArrayList<Deal> deals = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			vendor = getArguments().getParcelable("v");
		}
		adapter = new DealsAdapter(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without an area the list is hidden and the empty view's button offers location setup.
		// The button's click handler below checks the same condition.
		if (area == null) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			findNearbyButton.setCustomText(R.string.NEXTGEN_SETUP_LOCATION);
		} else {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			emptyView.setVisibility(View.GONE);
		}

		VendorReviewDialog.showIfEligible("deals", this);
	}

	@Override
	protected void onAreaChanged() {
		deals.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_deals, container, false);
		listView = (ListView) root.findViewById(R.id.listViewDeals);
		emptyView = root.findViewById(R.id.emptyListView);
		findNearbyButton = (FoodPandaTextView) root.findViewById(R.id.findNearbyButton);
		findNearbyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no area, the click asks the paging listener to reload.
				if (area == null) {
					pagingListener.onReload();
				} else if (deals == null) {
					pagingListener.onLoadMore();
				}
			}
		});
		return root;

	}

	@Override
	public void onStart() {
		super.onStart();

		// Requesting in onStart fetches again each time the fragment becomes visible. No request
		// is sent while no area is known.
		if (area != null) {
			AreaDealsRequest request = new AreaDealsRequest(area, this, new DealsCallback());
			request.prefetch().send();
		}
	}

	// Opens the deal's vendor, or searches by the deal's name when it has no vendor.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Deal deal = deals.get(position);
		AdjustTracker.trackDealView(deal);

		Intent vendorIntent = IntentFactory.createRestaurantIntent(getActivity());
		Bundle bundle = new Bundle();

		// A vendor id of 0 marks a deal with no vendor, so the deal's name becomes the search
		// query instead of opening a vendor.
		if (deal.getVendorId() == 0) {
			VendorFilterHandler.getInstance().setSearchQuery(deal.getName());
			pagingListener.onLoadMore();
		} else {

			bundle.putParcelable("v", new Vendor(deal.getVendorId()));

			// The condition type decides which extra carries the condition object, with case
			// ignored. For example, type "Product" with object 42 puts 42 under "p". Any other
			// type adds no extra.
			if (deal.getConditionType() != null) {
				if ("menu".equalsIgnoreCase(deal.getConditionType())) {
					bundle.putInt("m", deal.getConditionObject());
				} else if ("menucategory".equalsIgnoreCase(deal.getConditionType())) {
					bundle.putInt("k", deal.getConditionObject());
				} else if ("product".equalsIgnoreCase(deal.getConditionType())) {
					bundle.putInt("p", deal.getConditionObject());
				} else if ("productvariation".equalsIgnoreCase(deal.getConditionType())) {
					bundle.putInt("pv", deal.getConditionObject());
				}
			}

			// The current area and a search flag go along with the vendor, so the vendor screen
			// opens for this fragment's area.
			bundle.putParcelable("a", area);
			bundle.putBoolean("search", true);
			vendorIntent.putExtras(bundle);
			startActivity(vendorIntent);
		}
	}

	@Override
	public String getTitle(Context activity) {
		return LocalizedStrings.getInstance().translateKey(activity, null, activity.getString(R.string.NEXTEN_JUMIA_DEALS));
	}

	class DealsCallback implements ResponseListener<ArrayList<Deal>> {
		@Override
		public void onResponse(ArrayList<Deal> response) {
			// A null response leaves the current list and views unchanged. The analytics count
			// below uses the full response size, even when the list was narrowed to one vendor.
			if (response != null) {
				deals.clear();
				adapter.notifyDataSetChanged();

				// Keep only the deals of the given vendor, if any.
				if (vendor != null) {
					for (Deal deal : response) {
						if (deal.getVendorId() == vendor.getId()) {
							deals.add(deal);
						}
					}
				} else {
					deals = response;
				}

				adapter.setDeals(deals);
				adapter.notifyDataSetChanged();
				if (deals != null && deals.size() > 0) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					findNearbyButton.setCustomText(R.string.NEXTGEN_FIND_RESTAURANTS_NEARBY);
					// Replaces the listener set in onCreateView, so once a response comes back
					// empty the button always asks for more, whatever the area.
					findNearbyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pagingListener.onLoadMore();
						}
					});
				}
				// Track the number of loaded deals.
				AnalyticsTracker.trackQuantityDeals(response.size());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}

	@Override
	protected String getScreenName() {
		return "Deals Screen";
	}
}
