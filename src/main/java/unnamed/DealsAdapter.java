/*
 * Supplies rows for an adapter-backed list, one per Deal, each showing a title, a description and
 * an image loaded lazily from the deal's file name. The data comes from setDeals and is empty
 * until then. Each row caches its child views in a DealViewHolder stored as the row's tag, so
 * reused rows skip findViewById.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.vendors.Deal;

import java.util.ArrayList;

public class DealsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Deal> deals;

    public DealsAdapter(final Context context) {
	this.context = context;
    }

    @Override
    public int getCount() {
	// Reports zero until setDeals supplies a non-null list.
	return deals != null ? deals.size() : 0;
    }

    @Override
    public Object getItem(final int i) {
	return deals.get(i);
    }

    @Override
    public long getItemId(final int i) {
	// The position doubles as the row id, so ids follow positions rather than deals.
	return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
	// view holder pattern
	DealViewHolder dealViewHolder;
	if (view == null) {
	    dealViewHolder = new DealViewHolder();
	    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = layoutInflater.inflate(R.layout.adapter_deals, viewGroup, false);

	    dealViewHolder.descriptionView = (FoodPandaTextView) view.findViewById(R.id.textViewDescription);
	    dealViewHolder.titleView = (FoodPandaTextView) view.findViewById(R.id.textViewTitle);
	    dealViewHolder.imageView = (FPImageView) view.findViewById(R.id.imageView);
	    view.setTag(dealViewHolder);
	} else {
	    // re-using rows
	    dealViewHolder = (DealViewHolder) view.getTag();
	}

	// get deal
	final Deal deal = deals.get(i);
	// A null field hides its view instead of showing empty text. Because visibility is set both
	// ways, reused rows are reset too.
	if (deal.getDescription() != null) {
	    dealViewHolder.descriptionView.setText(deal.getDescription());
	    dealViewHolder.descriptionView.setVisibility(View.VISIBLE);
	} else {
	    dealViewHolder.descriptionView.setVisibility(View.GONE);
	}

	if (deal.getName() != null) {
	    dealViewHolder.titleView.setText(deal.getName());
	    dealViewHolder.titleView.setVisibility(View.VISIBLE);
	} else {
	    dealViewHolder.titleView.setVisibility(View.GONE);
	}

	final String imageUrl = deal.getFileName();

	// A placeholder drawable is shown until the image loads.
	dealViewHolder.imageView.setLazyImageUrl(imageUrl, R.drawable.ic_jumia_placeholder, FPImageView.getDefaultImageLoader());

	return view;
    }

    public void setDeals(final ArrayList<Deal> deals) {
	// Only the reference is replaced and the adapter is not notified here, so the caller has to
	// call notifyDataSetChanged.
	this.deals = deals;
    }

    /**
     * Data holder
     */
    class DealViewHolder {

	FPImageView imageView;
	FoodPandaTextView descriptionView;
	FoodPandaTextView titleView;

	private DealViewHolder() {}
    }

}
