/*
 * Shows the vendors that match a search query, with the matched text highlighted, and a single
 * "not found" row when a non-empty query finds nothing. Filtering follows the Filterable contract.
 * VendorFilter scans the full vendor list off the main thread, sorts the matches and returns them.
 * publishResults then swaps in the new list and query on the main thread and rebinds everything.
 * Row count, view type and item ids all come from the current filtered list and query, so an empty
 * query gives no rows at all.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.images.FPImageView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VendorAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The full list, read on the filter's worker thread; it is the caller's list, not a copy.
     */
    private final List<Vendor> vendors;
    /**
     * What the rows show; it stays empty until the first filter result is published, so no rows
     * appear before the first filter call.
     */
    private List<Vendor> filteredVendors;
    private final VendorAdapter.VendorFilter vendorFilter;
    private final OnVendorClickListener vendorClickListener;
    /**
     * Null until the first publish; isEmptyState treats null the same as an empty query.
     */
    private String query;

    /**
     * Replaced on each publish so that highlighting follows the published query; the filter uses
     * its own matcher while filtering.
     */
    WordMatcher queryMatcher = new WordMatcher("");

    public VendorAdapter(List<Vendor> vendors, OnVendorClickListener vendorClickListener) {
        this.vendors = vendors;
        this.filteredVendors = new ArrayList<>();
        this.vendorClickListener = vendorClickListener;
        this.vendorFilter = new VendorFilter();
    }

    /**
     * Creates the holder for the given view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * According to the position of the item, the data should be bound with the views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseVendorHolder) holder, position);
    }

    public static class EmptyHolder extends BaseVendorHolder {
        public final FoodPandaTextView messageView;

        EmptyHolder(View itemView) {
            super(itemView);

            messageView = itemView.findViewById(R.id.chooseLocationTextView);
        }
    }

    public static class VendorHolder extends BaseVendorHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView cuisineView;
        public final FPImageView logoView;
        public final ViewGroup logoLayout;
        public final View closedBanner;

        private final OnVendorClickListener clickListener;

        /**
         * Set on each bind, so a click reports the vendor now shown rather than one from an
         * earlier use of this holder.
         */
        public Vendor vendor;

        public VendorHolder(View itemView, OnVendorClickListener clickListener) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.clickListener = clickListener;

            nameView = itemView.findViewById(R.id.search_restaurant_item_name_textview);
            cuisineView = itemView.findViewById(R.id.search_restaurant_item_cuisine_textview);
            logoView = itemView.findViewById(R.id.search_restaurant_item_logo_imageview);
            closedBanner = itemView.findViewById(R.id.search_restaurant_item_closed_banner);
            logoLayout = itemView.findViewById(R.id.search_restaurant_item_logo_layout);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can return NO_POSITION during pending updates, and that value
                // is passed on unchanged.
                clickListener.onVendorClick(vendor, getAdapterPosition());
            }
        }
    }

    /**
     * This interface helps to handle item clicks inside VendorAdapter.
     * When a vendor row is clicked, vendor and position data of the clicked vendor will be sent
     * to given OnVendorClickListener.
     */
    public interface OnVendorClickListener {
        void onVendorClick(Vendor vendor, int position);
    }

    static class BaseVendorHolder extends RecyclerView.ViewHolder {
        BaseVendorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * According to the view type that is provided, related ViewHolder instance should be created.
     */
    public BaseVendorHolder createHolder(ViewGroup parent, int viewType) {
        BaseVendorHolder baseVendorHolder;

        switch (viewType) {
            case 1:
                // Type 1 is the "not found" row and type 0 a vendor row; any other type gets a
                // bare holder that bindHolder leaves empty.
                baseVendorHolder = createEmptyHolder(parent.getContext(), parent);
                break;

            case 0:
                baseVendorHolder = createVendorHolder(parent.getContext(), parent);
                break;

            default:
                baseVendorHolder = new BaseVendorHolder(new View(parent.getContext()));
                break;
        }

        return baseVendorHolder;
    }

    private BaseVendorHolder createVendorHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_restaurant_item_layout, parent, false);
        return new VendorHolder(view, vendorClickListener);
    }

    private BaseVendorHolder createEmptyHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.empty_area_row, parent, false);
        return new EmptyHolder(view);
    }

    /**
     * This method is used to bind data with related ViewHolder.
     */
    public void bindHolder(BaseVendorHolder holder, int position) {
        if (holder instanceof VendorHolder) {
            bindVendorHolder((VendorHolder) holder, position);
        } else if (holder instanceof EmptyHolder) {
            bindEmptyHolder((EmptyHolder) holder);
        }
    }

    /**
     * This method helps to bind data with VendorHolder
     */
    private void bindVendorHolder(VendorHolder vendorHolder, int position) {
        // Reads from the filtered list, so positions refer to search results, not to the full
        // vendor list.
        Vendor vendor = filteredVendors.get(position);
        vendorHolder.vendor = vendor;

        String name = vendor.name;
        String cuisine = vendor.getCuisineLabel();

        setHighlightedText(vendorHolder.nameView, name);
        setHighlightedText(vendorHolder.cuisineView, cuisine);

        // The logo area is hidden when there is no logo URL; each branch sets visibility
        // explicitly because holders are reused.
        if (!TextUtils.isEmpty(vendor.logo)) {
            vendorHolder.logoLayout.setVisibility(View.VISIBLE);
            vendorHolder.logoView.setLazyImageUrl(vendor.logo, in.dortarix.godel.R.drawable.placeholder, FPImageView.getDefaultImageLoader());
        } else {
            vendorHolder.logoLayout.setVisibility(View.GONE);
        }

        // The closed banner is shown for vendors that are not open and hidden otherwise.
        if (vendor.isOpen()) {
            vendorHolder.closedBanner.setVisibility(View.GONE);
        } else {
            vendorHolder.closedBanner.setVisibility(View.VISIBLE);
        }
    }

    private void bindEmptyHolder(EmptyHolder emptyHolder) {
        emptyHolder.messageView.setCustomText(R.string.NEXTGEN_RESTAURANT_NOT_FOUND);
    }

    private void setHighlightedText(TextView textView, String text) {
        // Highlighting uses the published query and its matcher; when they don't match, plain text
        // replaces any earlier spans.
        if (queryMatcher.matches(text)) {
            HighlightSpanner.highlightInto(textView, text, query, R.color.color_primary);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Returns 1 for the single "not found" row shown when a query has no results, 0 for vendor rows.
     */
    @Override
    public int getItemViewType(int position) {
        return isEmptyState() ? 1 : 0;
    }

    private boolean isEmptyState() {
        // True only for a non-empty query with no matches, so an empty query with no rows is not
        // an empty state.
        return !TextUtils.isEmpty(query) && (filteredVendors == null || filteredVendors.isEmpty());
    }

    /**
     * Used to get the unique identifier that is defined for the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        if (isEmptyState()) {
            // The single "not found" row always gets id 1.
            return 1;
        }

        // Ids come from the vendor's hashCode widened to long, so vendors with equal hashes get
        // equal ids.
        return filteredVendors.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // For example, a query with no matches gives 1 row, an empty query gives 0, and three
        // matches give 3.
        return isEmptyState() ? 1 : filteredVendors.size();
    }

    @Override
    public Filter getFilter() {
        return vendorFilter;
    }

    public class VendorFilter extends Filter {

        /**
         * Worker-thread copies of the query and matcher, so filtering never writes the fields that
         * binding reads.
         */
        private String filterQuery;
        private WordMatcher filterMatcher;

        /**
         * Filter runs this off the main thread. It uses its own query and matcher; query and
         * queryMatcher, which binding reads, are set on the main thread in publishResults.
         */
        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            filterQuery = normalizeQuery(constraint);
            filterMatcher = new WordMatcher(filterQuery);

            // An empty or blank query returns no vendors and skips tracking.
            if (filterQuery.isEmpty()) {
                return emptyResults();
            } else {
                return filteredResults();
            }
        }

        /**
         * Called only from publishResults, on the main thread.
         */
        private void updateQuery(CharSequence constraint) {
            query = normalizeQuery(constraint);
            queryMatcher = new WordMatcher(query);
        }

        private FilterResults emptyResults() {
            FilterResults filterResults = new FilterResults();

            filterResults.values = new ArrayList<Vendor>();
            filterResults.count = 0;

            return filterResults;
        }

        private FilterResults filteredResults() {
            FilterResults filterResults = new FilterResults();

            // A local list that shadows the field; the field itself changes only in
            // publishResults.
            List<Vendor> filteredVendors = new ArrayList<>();
            for (Vendor vendor : vendors) {
                if (matchesVendor(vendor))
                    filteredVendors.add(vendor);
            }

            // Matches are put in VendorComparator order for this query before they are published.
            Collections.sort(filteredVendors, new VendorComparator(filterQuery));

            filterResults.values = filteredVendors;
            filterResults.count = filteredVendors.size();

            // Each non-empty search records the query and the match count as text, then asks
            // TrackingHelper to schedule a refresh, all on the worker thread.
            TrackingHelper.putParam("q", filterQuery);
            TrackingHelper.putParam("restaurant count", "" + filterResults.count);
            TrackingHelper.scheduleRefresh();

            return filterResults;
        }

        /**
         * The query and the vendor fields go through the same trim, lower-case and
         * HashHelper.nullToEmpty steps, so they can be compared with each other.
         */
        private String normalizeQuery(CharSequence constraint) {
            String trimmedQuery = (constraint == null ? "" : constraint.toString()).trim();
            String lowerCaseQuery = trimmedQuery.toLowerCase();
            // For example, "  Sushi Bar " becomes "sushi bar"; toLowerCase uses the default
            // locale.
            String normalizedQuery = HashHelper.nullToEmpty(lowerCaseQuery);

            return normalizedQuery;
        }

        private boolean matchesVendor(Vendor vendor) {
            // A null name or cuisine label normalizes to an empty string.
            String vendorName = normalizeQuery(vendor.name);
            String cuisine = normalizeQuery(vendor.getCuisineLabel());

            // The name is tried first; the cuisine label is checked only when it is non-empty.
            if (filterMatcher.matches(vendorName)) {
                return true;
            } else if (!cuisine.isEmpty()) {
                return filterMatcher.matches(cuisine);
            } else {
                return false;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Vendor> values = (List<Vendor>) results.values;

            // Null values become an empty list. The query is updated right after the list, so both
            // are current before notifyDataSetChanged rebinds the rows.
            filteredVendors = (values != null) ? values : new ArrayList<Vendor>();
            updateQuery(constraint);

            notifyDataSetChanged();
        }
    }
}
