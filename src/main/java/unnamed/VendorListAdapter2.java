/*
 * Backs a RecyclerView with a list of vendors that can be narrowed by search text, cuisines, food
 * characteristics, budgets, a text flag and a rating value. Each setter stores its selection and
 * reruns the Filter. The Filter builds the narrowed list in performFiltering, and publishResults
 * hands it to updateVendors, which refreshes hasActiveFilters, reports the new count to the
 * CartListener and redraws. getItemCount, getItemViewType and the position helpers share one row
 * layout: an events row, then the filter summary or the favorites row, then the grouped row, the
 * title header, the vendor rows or one empty row, and a bottom row. The nested view holders read
 * the static appContext, which the constructor sets, so an adapter must be constructed before any
 * holder is created.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.components.CustomLinearLayoutManager;
import com.global.foodpanda.android.custom.views.BudgetView;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.events.LocalEvent;
import com.global.foodpanda.android.data.models.vendors.Cuisine;
import com.global.foodpanda.android.data.models.vendors.FoodCharacteristic;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.global.foodpanda.android.utils.VendorFilterHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VendorListAdapter2 extends RecyclerView.Adapter implements Filterable {
    /**
     * Gets the vendor count after each filter pass and the clear-filters and suggest-restaurant
     * actions from the filter and bottom rows; updateVendors and BottomViewHolder test it for null
     * before calling it.
     */
    private final CartListener vendorListener;
    private final VendorListCallback itemClickListener;
    /**
     * Starts as null, which makes matchesSearch accept every vendor. performFiltering keeps the
     * last constraint here, so each setter can rerun the same search.
     */
    private String searchText;
    /**
     * Created lazily and cached by getFilter, so every setter reuses a single Filter instance.
     */
    private Filter filter;
    private ArrayList<Vendor> vendors;
    /**
     * Stays null until the first filter pass publishes a result, and the row counts and positions
     * treat null as "no filtered list yet".
     */
    private ArrayList<Vendor> filteredVendors;
    private ArrayList<String> selectedCuisines;
    private ArrayList<FoodCharacteristic> selectedCharacteristics;
    private ArrayList<Integer> selectedBudgets;
    private String selectedFilterText;
    /**
     * Assigned only in the constructor from the full vendor list, so filtering never changes the
     * grouped row's contents.
     */
    private ArrayList<Vendor> groupedVendors;
    private ArrayList<Vendor> favoriteVendors;
    /**
     * Static and shared by every instance and by the static holder classes, so the adapter
     * constructed most recently decides the context that all of them use.
     */
    private static Context appContext;

    private LayoutInflater inflater;
    /**
     * Cached by updateVendors after each filter pass. Every count and position reads this flag, so
     * the row layout follows the last published result, not a selection whose filtering has not
     * finished yet.
     */
    private boolean hasActiveFilters = false;
    private ApiConfiguration apiConfiguration;
    private boolean showGrouped;
    private boolean showFavorites;
    private final String title;
    private ArrayList<LocalEvent> events;
    /**
     * A negative value turns the rating test off. The default of -1 passes every vendor.
     */
    private int selectedMinRating = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type comes from getItemViewType, so each created holder fits the row it will be
        // bound to.
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates extends BaseViewHolder, so the cast holds for its own
        // rows.
        bindViewHolder((BaseViewHolder) viewHolder, i);
    }

    public VendorListAdapter2(Context context, List<LocalEvent> events, String title, ArrayList<Vendor> vendors,
                              ArrayList<Vendor> favoriteVendors, CartListener vendorListener, VendorListCallback itemClickListener) {
        this.vendors = vendors;
        appContext = context;
        // Starts a filter pass on the vendors assigned just above, with a null search that matches
        // all of them. Android's Filter publishes the result later on the thread that started it,
        // so filteredVendors is still null when the constructor returns.
        getFilter().filter(searchText);
        this.vendorListener = vendorListener;
        this.itemClickListener = itemClickListener;
        this.title = title;
        groupedVendors = VendorFilterHandler.getInstance().filterAvailableVendors(this.vendors);
        this.favoriteVendors = favoriteVendors;
        apiConfiguration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();
        // Both flags are fixed here: a row shows only when the configuration enables it and its
        // list is non-null and non-empty. They are not recomputed when the lists change later.
        showGrouped = apiConfiguration.isVendorGroupDeliveryTimeEnabled() && groupedVendors != null && !groupedVendors.isEmpty();
        showFavorites = apiConfiguration.isVendorGroupFavoritesEnabled() && this.favoriteVendors != null && !this.favoriteVendors.isEmpty();
        // The given list must be an ArrayList or null: null becomes an empty list, and any other
        // List type fails the cast.
        this.events = events != null ? (ArrayList<LocalEvent>) events : new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The constraint must be a String or null, because setters pass the stored
                    // searchText back in here.
                    searchText = (String) constraint;
                    ArrayList<Vendor> filteredList = null;
                    // With a null source list, results.values stays null, and updateVendors then
                    // skips the count callback.
                    if (vendors != null) {
                        filteredList = new ArrayList<>();
                        for (Vendor vendor : vendors) {
                            // A vendor is kept only if it passes every test. Each test passes on
                            // its own when its selection is null or empty, so with nothing
                            // selected every vendor is kept.
                            if (matchesSearch(vendor, searchText)
                                    && matchesCharacteristics(vendor, selectedCharacteristics)
                                    && matchesCuisines(vendor, selectedCuisines)
                                    && matchesFilterText(vendor, selectedFilterText)
                                    && matchesBudgets(vendor, selectedBudgets)
                                    && matchesMinRating(vendor, selectedMinRating)) {
                                filteredList.add(vendor);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filteredList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the thread that started the filter, which lets updateVendors call
                    // notifyDataSetChanged.
                    updateVendors((ArrayList<Vendor>) results.values);
                }


                @SuppressLint("DefaultLocale")
                private boolean matchesSearch(Vendor vendor, String text) {
                    // Case-insensitive substring match on the name, with a null name treated as
                    // empty; for example, the search "piz" matches the name "Pizza Place".
                    return text == null || HashHelper.nullToEmpty(vendor.name).toLowerCase().contains(text.toLowerCase());
                }

                // Every selected characteristic must hold for the vendor. Built-in characteristics
                // are found by comparing their id with string resource ids, and a characteristic
                // with a non-null name must be contained in the vendor's own foodCharacteristics
                // list. The loop does not stop at the first failure, but once hasMatch is false
                // nothing sets it back to true.
                private boolean matchesCharacteristics(Vendor vendor, ArrayList<FoodCharacteristic> foodCharacteristics) {
                    boolean hasMatch = true;
                    if (foodCharacteristics != null && !foodCharacteristics.isEmpty()) {
                        for (FoodCharacteristic foodCharacteristic : foodCharacteristics) {
                            if (R.string.NEXTGEN_DELIVERY == foodCharacteristic.getId() && !vendor.getMetadata().isDeliveryAvailable()) {
                                hasMatch = false;
                            }
                            if (R.string.NEXTGEN_PICK_UP == foodCharacteristic.getId() && !vendor.getMetadata().isPickupAvailable()) {
                                hasMatch = false;
                            }
                            // Free delivery needs delivery to be available and a
                            // minimumDeliveryFee of exactly 0. A vendor that delivers with a fee
                            // of 1 fails this test.
                            if (R.string.NEXTGEN_FREE_DELIVERY == foodCharacteristic.getId() && (!vendor.getMetadata().isDeliveryAvailable() || vendor.minimumDeliveryFee != 0)) {
                                hasMatch = false;
                            }
                            if (R.string.NEXTGEN_HAS_DISCOUNT == foodCharacteristic.getId()) {
                                if (!vendor.hasMetaDataDiscount()) {
                                    hasMatch = false;
                                }
                            }
                            if (R.string.NEXTGEN_IS_OPEN == foodCharacteristic.getId() && !vendor.isMetaDataAvailable()) {
                                hasMatch = false;
                            }
                            if (R.string.NEXTGEN_ONLINE_PAYMENT_AVAILABLE == foodCharacteristic.getId() && !vendor.hasPaymentTypeFlag()) {
                                hasMatch = false;
                            }
                            if (R.string.NEXTGEN_ACCEPT_VOUCHERS == foodCharacteristic.getId() && !vendor.isVoucherEnabled()) {
                                hasMatch = false;
                            }
                            if (R.string.NEXTGEN_EXPRESS_DELIVERY == foodCharacteristic.getId() && !vendor.getMetadata().isExpressDeliveryAvailable()) {
                                hasMatch = false;
                            }
                            // Matching uses the list's contains, so it depends on how
                            // FoodCharacteristic defines equals.
                            if (foodCharacteristic.getName() != null && !vendor.foodCharacteristics.contains(foodCharacteristic)) {
                                hasMatch = false;
                            }
                        }
                    }
                    return hasMatch;
                }

                // A vendor passes when any one of the selected cuisines matches the name of any
                // one of its cuisines, ignoring case. For example, the selection ["Pizza",
                // "Sushi"] accepts a vendor whose only cuisine is "sushi". With a non-empty
                // selection, a vendor with null cuisines fails.
                private boolean matchesCuisines(Vendor vendor, ArrayList<String> cuisines) {
                    if (cuisines != null && !cuisines.isEmpty()) {
                        for (String cuisineValue : cuisines) {
                            if (vendor.getCuisines() != null) {
                                for (Cuisine cuisine : vendor.getCuisines()) {
                                    if (cuisineValue.equalsIgnoreCase(cuisine.getName())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        return true;
                    }
                    return false;
                }

                private boolean matchesFilterText(Vendor vendor, String filterText) {
                    // The text itself is not compared. Any non-null filter text only requires
                    // hasMetaDataDiscount.
                    return filterText == null || vendor.hasMetaDataDiscount();
                }

                // Any-of match by exact budget value. For example, with the selection [1, 3], a
                // vendor with budget 3 passes and a vendor with budget 2 fails.
                private boolean matchesBudgets(Vendor vendor, ArrayList<Integer> selectedBudgets) {
                    boolean result = true;
                    if (selectedBudgets != null && !selectedBudgets.isEmpty()) {
                        result = false;
                        for (int budget : selectedBudgets) {
                            if (vendor.getBudget() == budget) {
                                result = true;
                                break;
                            }
                        }
                    }
                    return result;
                }

                private boolean matchesMinRating(Vendor vendor, int minRating) {
                    // The test passes when it is turned off (a negative value), when the vendor
                    // has no chain, or when the chain's id equals the given value exactly.
                    return minRating < 0 || vendor.chain == null || vendor.chain.id == minRating;
                }
            };
        }
        return filter;
    }

    private void updateVendors(ArrayList<Vendor> filteredList) {
        filteredVendors = filteredList;
        // Counts as active when cuisines, characteristics or budgets are non-empty, when filter
        // text is set, or when the shared handler reports a non-zero sort mode. selectedMinRating
        // is not part of this test, so a rating value alone does not add the filter summary row.
        hasActiveFilters = selectedCuisines != null && !selectedCuisines.isEmpty() ||
                (selectedCharacteristics != null && !selectedCharacteristics.isEmpty()) || selectedFilterText != null
                || (selectedBudgets != null && !selectedBudgets.isEmpty()) || VendorFilterHandler.getInstance().getSortMode() != 0;
        if (filteredVendors != null && vendorListener != null) {
            vendorListener.onIndexChanged(filteredVendors.size());
        }
        // The header, favorites and grouped rows can appear or disappear with the new flag, so the
        // whole data set is redrawn rather than single items.
        notifyDataSetChanged();
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case ItemType.TYPE_FAVORITES:
                viewHolder = createFavoritesHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_GROUPED:
                viewHolder = createGroupedHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_FILTER:
                viewHolder = createFilterHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_VENDOR:
                viewHolder = createVendorHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_HEADER:
                viewHolder = createHeaderHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_EVENTS:
                viewHolder = createEventsHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_BOTTOM:
                viewHolder = createBottomHolder(parent.getContext(), parent);
                break;
            case ItemType.TYPE_EMPTY:
                viewHolder = createEmptyHolder(parent.getContext(), parent);
                break;
            default:
                // An unknown view type gets an empty placeholder view, so creation never fails.
                viewHolder = new BaseViewHolder(new View(parent.getContext()));
                break;
        }

        return viewHolder;
    }

    /**
     * The holder's class picks the bind method. Bottom, empty and placeholder holders match no
     * branch and need no per-position data.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof EventsViewHolder) {
            bindEventsHolder((EventsViewHolder) holder);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderHolder((HeaderViewHolder) holder);
        } else if (holder instanceof FavoritesViewHolder) {
            bindFavoritesHolder((FavoritesViewHolder) holder);
        } else if (holder instanceof GroupedViewHolder) {
            bindGroupedHolder((GroupedViewHolder) holder);
        } else if (holder instanceof VendorViewHolder) {
            bindVendorHolder((VendorViewHolder) holder, position);
        } else if (holder instanceof FilterViewHolder) {
            bindFilterHolder((FilterViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // vendors must be non-null here. Until the first filter result arrives, a non-empty source
        // gives a single row, which is whatever the position helpers place at position 0.
        if (filteredVendors != null && !vendors.isEmpty()) {
            // list items + header + bottom
            count = filteredVendors.size() + 1 + 1;
            // When filters are active, the filter summary row takes the place of both the
            // favorites row and the grouped row.
            if (hasActiveFilters) {
                count++;
            } else {
                if (hasFavoritesRow()) {
                    count++;
                }
                if (!groupedVendors.isEmpty() && showGrouped) {
                    count++;
                }
            }

            if (!events.isEmpty()) {
                count++;
            }
        } else if (vendors.isEmpty()) {
            // For an empty source: the leading rows, the header, one empty-state row and the
            // bottom row. For example, events plus favorites give 2 + 3 = 5 rows, at positions 0
            // events, 1 favorites, 2 header, 3 empty and 4 bottom.
            count = headerRowCount() + 3;
        } else {
            count = 1;
        }

        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // Helpers that do not apply return -1, which no adapter position equals, so the checks
        // below can run in a fixed order.
        int eventsPosition = eventsPosition();
        int filterPosition = filterPosition();
        int bottomPosition = bottomPosition();
        int favoritesPosition = favoritesPosition();
        int groupedPosition = groupedPosition();
        int headerCount = headerRowCount();

        if (position == eventsPosition) {
            return VendorListAdapter2.ItemType.TYPE_EVENTS;
        } else if (position == filterPosition) {
            return VendorListAdapter2.ItemType.TYPE_FILTER;
        } else if (position == favoritesPosition) {
            return VendorListAdapter2.ItemType.TYPE_FAVORITES;
        } else if (position == groupedPosition) {
            return VendorListAdapter2.ItemType.TYPE_GROUPED;
        } else if (position == headerCount) {
            return VendorListAdapter2.ItemType.TYPE_HEADER;
        } else if (position < bottomPosition) {
            return !vendors.isEmpty() ? VendorListAdapter2.ItemType.TYPE_VENDOR : VendorListAdapter2.ItemType.TYPE_EMPTY;
        } else {
            return VendorListAdapter2.ItemType.TYPE_BOTTOM;
        }
    }

    private int eventsPosition() {
        return !events.isEmpty() ? 0 : -1;
    }

    private int filterPosition() {
        // The filter row is at position 1 when an events row exists and at 0 otherwise, and is -1
        // when no filters are active.
        return hasActiveFilters() ? !events.isEmpty() ? 1 : 0 : -1;
    }

    private int favoritesPosition() {
        // Favorites take the same slot as the filter row and appear only when no filters are
        // active.
        return !hasActiveFilters() && hasFavoritesRow() ? !events.isEmpty() ? 1 : 0 : -1;
    }

    /**
     * Whether the list has a favorites row when no filters are active: only for a logged-in
     * customer. Every count and position of the rows asks this, so they agree on it.
     */
    private boolean hasFavoritesRow() {
        // favoriteVendors must be non-null here, because only showFavorites checks for null, and
        // it is evaluated last.
        return !favoriteVendors.isEmpty() && CustomerSession.isLoggedIn() && showFavorites;
    }

    private int groupedPosition() {
        boolean hasEvents = !events.isEmpty();
        int eventsCount = hasEvents ? 1 : 0;

        boolean hasFavorites = hasFavoritesRow();
        int favoritesCount = hasFavorites ? 1 : 0;

        // The grouped row follows the events and favorites rows. For example, with both of them it
        // is at position 2, and without either it is at 0.
        return !hasActiveFilters() && showGrouped ? eventsCount + favoritesCount : -1;

    }

    /**
     * The number of rows above the title header. getItemCount, getItemViewType, bottomPosition and
     * getVendor all depend on it, so all four change together if the row layout changes.
     */
    private int headerRowCount() {
        boolean hasEvents = !events.isEmpty();
        int eventCount = hasEvents ? 1 : 0;

        boolean hasFilters = hasActiveFilters();
        int filtersCount = hasFilters ? 1 : 0;

        boolean hasGrouped = !hasFilters && !groupedVendors.isEmpty() && showGrouped;
        int groupedCount = hasGrouped ? 1 : 0;

        boolean hasFavorites = !hasFilters && hasFavoritesRow();
        int favoritesCount = hasFavorites ? 1 : 0;

        return eventCount + filtersCount + groupedCount + favoritesCount;
    }

    private int bottomPosition() {
        if (filteredVendors != null && !vendors.isEmpty()) {
            // After the leading rows, the header and every vendor row. In the 8-row example, 3 + 3
            // + 1 puts the bottom row at position 7.
            return headerRowCount() + filteredVendors.size() + 1;
        }
        // For an empty source, the leading rows plus the header and the empty row come before it.
        // Before the first filter result it is 0, so no row is typed as a vendor.
        return vendors.isEmpty() ? headerRowCount() + 2 : 0;
    }

    private EventsViewHolder createEventsHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.events_list, parent, false);
        return new EventsViewHolder(view);
    }

    private HeaderViewHolder createHeaderHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.vendor_list_header, parent, false);
        return new HeaderViewHolder(view);
    }

    private FavoritesViewHolder createFavoritesHolder(Context context, ViewGroup parent) {
        // The favorites row and the grouped row inflate the same layout; only their holders and
        // their bound lists differ.
        View view = getInflater(context).inflate(R.layout.groups_list_layout, parent, false);
        return new FavoritesViewHolder(view, itemClickListener);
    }

    private GroupedViewHolder createGroupedHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.groups_list_layout, parent, false);
        return new GroupedViewHolder(view, itemClickListener);
    }

    private VendorViewHolder createVendorHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.vendor_list_item, parent, false);
        return new VendorViewHolder(view, itemClickListener);
    }

    private BottomViewHolder createBottomHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.vendor_list_bottom_layout, parent, false);
        return new BottomViewHolder(view, vendorListener);
    }

    private EmptyViewHolder createEmptyHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.empty_restaurant_list, parent, false);
        return new EmptyViewHolder(view);
    }

    private FilterViewHolder createFilterHolder(Context context, ViewGroup parent) {
        View view = getInflater(context).inflate(R.layout.restaurant_filter_layout, parent, false);
        return new FilterViewHolder(view, vendorListener);
    }

    private LayoutInflater getInflater(Context context) {
        // The inflater is made from the first context passed in and reused for every later parent.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Returns null for any row that is not a vendor row, so bind code can check for null instead
     * of a type.
     */
    public Vendor getVendor(int position) {
        if (getItemViewType(position) != ItemType.TYPE_VENDOR) {
            return null;
        }
        // The extra 1 skips the title header. In the 8-row example, position 5 minus an offset of
        // 4 gives filteredVendors index 1.
        int offset = headerRowCount() + 1;
        position -= offset;
        return filteredVendors.get(position);
    }

    /**
     * Builds a comma-separated summary in this order: sort label, cuisines, characteristics,
     * filter text, then budgets.
     */
    private void bindFilterHolder(FilterViewHolder holder) {
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vendorListener.onClearFilters();
            }
        });

        if (holder.filtersText != null) {
            // Every piece added below ends with ", ", which lets the final trim remove exactly the
            // last separator.
            String sortModeText = "";
            if (VendorFilterHandler.getInstance().getSortMode() != 0) {
                sortModeText = LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null, VendorFilterHandler.getInstance().getSortLabelResId()) + ", ";
            }

            if (selectedCuisines != null) {
                for (String cuisineValue : selectedCuisines) {
                    sortModeText = sortModeText + cuisineValue + ", ";
                }
            }
            if (selectedCharacteristics != null) {
                for (FoodCharacteristic foodCharacteristic : selectedCharacteristics) {
                    if (foodCharacteristic != null) {
                        if (foodCharacteristic.getName() != null) {
                            sortModeText = sortModeText + foodCharacteristic.getName() + ", ";
                        } else {
                            // A characteristic without a name shows the translation of its id, the
                            // same resource id that matchesCharacteristics compares.
                            sortModeText = sortModeText + LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null, foodCharacteristic.getId()) + ", ";
                        }
                    }
                }
            }
            if (selectedFilterText != null) {
                sortModeText = sortModeText + selectedFilterText + ", ";
            }
            if (selectedBudgets != null && !selectedBudgets.isEmpty()) {
                sortModeText = sortModeText + LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null, R.string.NEXTGEN_BUDGET) + " ";
                String currencyIcon = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCurrencySymbol();
                // Each budget is written as that many currency symbols. For example, budgets [1,
                // 2] with symbol "$" add "<budget label> $, $$, ", and the trim leaves "<budget
                // label> $, $$".
                for (int budget : selectedBudgets) {
                    for (int i = 0; i < budget; i++) {
                        sortModeText = sortModeText + currencyIcon;
                    }
                    sortModeText = sortModeText + ", ";
                }
            }

            if (!sortModeText.isEmpty()) {
                // Drops the trailing ", ", which is always 2 characters.
                sortModeText = sortModeText.substring(0, sortModeText.length() - 2);
            }
            holder.filtersText.setText(sortModeText);
        }
    }


    /**
     * Empty or null text hides the view. Otherwise the text is rendered as HTML and the view is
     * shown again, which a recycled view needs.
     */
    private void setHtmlText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(text));
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void bindEventsHolder(EventsViewHolder holder) {
        if (!events.isEmpty()) {
            // A new inner adapter is built on every bind from the shared events list.
            EventListAdapter eventListAdapter = new EventListAdapter(appContext, events);
            holder.eventsList.setAdapter(eventListAdapter);
        }
    }

    private void bindHeaderHolder(HeaderViewHolder holder) {
        holder.titleText.setText(title);
    }

    private void bindFavoritesHolder(final FavoritesViewHolder holder) {
        // The favorites row exists only when hasFavoritesRow is true, so this check is a second
        // guard on the same list and flag.
        if (!favoriteVendors.isEmpty() && showFavorites) {
            VendorListAdapter vendorListAdapter = new VendorListAdapter(appContext, favoriteVendors, holder.listener, Vendor.ListMode.FAVORITES);
            holder.groupList.setAdapter(vendorListAdapter);
            // expanded starts out true, so on the first bind the inner list jumps to item 1. After
            // 800 ms it smooth-scrolls back to item 0 and clears the flag, and later binds skip
            // the jump.
            if (holder.expanded) {
                holder.groupList.scrollToPosition(1);
            }
            // Handler() attaches to the current thread's looper. Binding runs on the main thread,
            // so the scroll runs there too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.groupList.smoothScrollToPosition(0);
                    holder.expanded = false;
                }
            }, 800);
        }
    }

    private void bindGroupedHolder(final GroupedViewHolder holder) {
        // Uses the same jump-then-scroll-back pattern as bindFavoritesHolder, with a list that is
        // fixed in the constructor.
        if (groupedVendors != null && !groupedVendors.isEmpty() && showGrouped) {
            VendorListAdapter vendorListAdapter = new VendorListAdapter(appContext, groupedVendors, holder.listener, Vendor.ListMode.GROUPED);
            holder.groupList.setAdapter(vendorListAdapter);
            if (holder.expanded) {
                holder.groupList.scrollToPosition(1);
            }

            if (groupedVendors.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.groupList.smoothScrollToPosition(0);
                        holder.expanded = false;
                    }
                }, 800);
            }
        }
    }

    /**
     * The holder may be recycled, so every view that the branches below set must be put back into
     * a known state on each bind.
     */
    private void bindVendorHolder(final VendorViewHolder holder, int position) {
        Vendor vendor = getVendor(position);
        ImageUrlBuilder imageUrlBuilder;
        // Both views start hidden and are shown again only by the metadata branch or by a
        // successful logo load.
        holder.deliveryRangeContainer.setVisibility(View.GONE);
        holder.vendorLogo.setVisibility(View.GONE);
        if (vendor != null) {
            if (vendor.reviewCount > 0) {
                holder.ratingView.setVisibility(View.VISIBLE);
                holder.reviewsCountText.setText(String.valueOf(vendor.getRating()) + " \u2022 ");
                holder.reviewsCountText.setOnClickListener(holder);
            } else {
                // This hides the rating view. The branch above shows it again when a recycled
                // holder gets a vendor with reviews.
                holder.ratingView.setVisibility(View.GONE);
            }

            // setHtmlText controls the title's visibility from the name. The text is then replaced
            // with getName on the next line.
            setHtmlText(holder.title, vendor.name);
            holder.title.setText(vendor.getName());
            holder.cuisineText.setText(vendor.getCuisineLabel());
            imageUrlBuilder = new ImageUrlBuilder();
            // Two URLs are tried. logoUrl feeds the large image, and vendorLogoUrl is an 80x80
            // version for the small logo view, used directly or as a fallback.
            String logoUrl = imageUrlBuilder.buildUrl(vendor.getLogo(), ImageUrlBuilder.imageWidth, ImageUrlBuilder.imageHeight);
            final String vendorLogoUrl = imageUrlBuilder.resolveUrl(appContext, vendor.getLogo(),
                    80, 80, holder.vendorLogo.getLayoutParams());

            // With no large-image URL, only the small logo is loaded. The large image gets the
            // placeholder in either outcome, and the shared-element transition is turned off.
            if (logoUrl.isEmpty()) {
                Glide.with(appContext).load(vendorLogoUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> glideTarget, boolean b) {
                        holder.vendorLogo.setVisibility(View.GONE);
                        holder.showTransition = false;
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.vendor_placeholder));
                        vendor.setOpen(false);
                        // Returning false lets Glide go on with its own handling of the request,
                        // such as applying the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> glideTarget, DataSource glideDataSource, boolean b) {
                        holder.showTransition = false;
                        holder.vendorLogo.setVisibility(View.VISIBLE);
                        holder.vendorLogo.setImageDrawable(drawable);
                        holder.logo.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.vendor_placeholder));
                        vendor.setOpen(false);
                        return false;
                    }
                }).apply(new RequestOptions().centerInside()).into(holder.vendorLogo);
            } else {
                // The large image loads with a crop and a placeholder. On success the small logo
                // stays hidden, and on failure the small logo is loaded instead.
                Glide.with(appContext).load(logoUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> glideTarget, boolean b) {
                        // The fallback loads into the small logo view; its listener only shows or
                        // hides that view, depending on the outcome.
                        Glide.with(appContext).load(vendorLogoUrl).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> glideTarget, boolean b) {
                                holder.vendorLogo.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> glideTarget, DataSource glideDataSource, boolean b) {
                                holder.vendorLogo.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).apply(new RequestOptions().centerInside()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.vendorLogo);
                        // The large image keeps its error drawable and fades in, and the
                        // transition is turned off for this holder.
                        Animation animation = ViewAnimations.createFadeIn();
                        holder.logo.startAnimation(animation);
                        holder.showTransition = false;
                        vendor.setOpen(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> glideTarget, DataSource glideDataSource, boolean b) {
                        holder.vendorLogo.setVisibility(View.GONE);
                        return false;
                    }
                }).apply(new RequestOptions().centerCrop().placeholder(R.drawable.vendor_placeholder).error(
                        R.drawable.vendor_placeholder)
                        .override(holder.vendorLogo.getMeasuredWidth(), holder.vendorLogo.getMeasuredHeight())
                        .fallback(R.drawable.ic_jumia_placeholder)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.logo);
            }
            Context context = FoodpandaApplication.getAppContext();
            // This decides whether a later click gives the transition name to the logo or to the
            // whole image layout.
            holder.useTransitionName = vendor.isMetaDataAvailable();
            if (vendor.isMetaDataAvailable()) {
                holder.closedBanner.setVisibility(View.GONE);
            } else {
                holder.closedBanner.setVisibility(View.VISIBLE);
            }

            if (vendor.hasHalalCharacteristic()) {
                holder.halalIcon.setVisibility(View.VISIBLE);
            } else {
                holder.halalIcon.setVisibility(View.GONE);
            }
            if (vendor.hasMetaDataDiscount()) {
                holder.dealsIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dealsIcon.setVisibility(View.GONE);
            }

            if (vendor.hasPaymentTypeFlag()) {
                holder.onlinePaymentIcon.setVisibility(View.VISIBLE);
            } else {
                holder.onlinePaymentIcon.setVisibility(View.GONE);
            }

            // The icon container is hidden only when all three icons are absent. Otherwise it is
            // shown.
            if (!vendor.hasHalalCharacteristic() && !vendor.hasPaymentTypeFlag() && !vendor.hasMetaDataDiscount()) {
                holder.iconsContainer.setVisibility(View.GONE);
            } else {
                holder.iconsContainer.setVisibility(View.VISIBLE);
            }

            // The condition reduces to vendor.promoted, so the promoted label wins over the new
            // label when both hold.
            if (vendor.isNew && vendor.promoted || vendor.promoted) {
                holder.labelImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ad_label));
                holder.labelContainer.setVisibility(View.VISIBLE);
            } else if (vendor.isNew) {
                holder.labelImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.new_label));
                holder.labelContainer.setVisibility(View.VISIBLE);
            } else {
                holder.labelContainer.setVisibility(View.GONE);
            }
            if (vendor.getBudget() != 0) {
                holder.budgetView.setBudget(vendor.getBudget());
                holder.budgetView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the budget view's space, so the row layout does not shift
                // between vendors with and without a budget.
                holder.budgetView.setVisibility(View.INVISIBLE);
            }

            // With metadata, the time range replaces the delivery value and label. Those two
            // become INVISIBLE so they keep their space; without metadata they are shown and the
            // range is hidden.
            if (vendor.getMetadata() != null) {
                if (vendor.getMetadata().isExpressDeliveryAvailable()) {
                    holder.expressDeliveryLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.expressDeliveryLogo.setVisibility(View.GONE);
                }
                holder.deliveryValueText.setVisibility(View.INVISIBLE);
                holder.deliveryLabel.setVisibility(View.INVISIBLE);
                holder.deliveryRangeContainer.setVisibility(View.VISIBLE);
                holder.rangeText.setText(vendor.getMinimumDeliveryTimeRange());
            } else {
                holder.expressDeliveryLogo.setVisibility(View.GONE);
                holder.deliveryValueText.setVisibility(View.VISIBLE);
                holder.deliveryLabel.setVisibility(View.VISIBLE);
                holder.deliveryRangeContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each setter stores its selection and reruns the filter with the last search text. The row
     * layout changes only when the result is published.
     */
    public void setCuisines(ArrayList<String> values) {
        selectedCuisines = values;
        getFilter().filter(searchText);
    }

    public void setMinRating(int minRating) {
        selectedMinRating = minRating;
        getFilter().filter(searchText);
    }

    public void setCharacteristics(ArrayList<FoodCharacteristic> foodCharacteristics) {
        selectedCharacteristics = foodCharacteristics;
        getFilter().filter(searchText);
    }

    public void setBudgets(ArrayList<Integer> budgets) {
        if (budgets != null) {
            // Sorts the caller's list in place, so the summary row lists budgets in ascending
            // order.
            Collections.sort(budgets);
        }
        selectedBudgets = budgets;
        getFilter().filter(searchText);
    }

    public void setFilterText(String filterText) {
        selectedFilterText = filterText;
        getFilter().filter(searchText);
    }


    private boolean hasActiveFilters() {
        return hasActiveFilters;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds the grouped row: a title filled in with the delivery-time threshold in minutes from
     * the configuration, and a horizontal list whose adapter is set on each bind.
     */
    static class GroupedViewHolder extends BaseViewHolder {
        final VendorListCallback listener;
        private FoodPandaTextView titleText;
        private RecyclerView groupList;
        /**
         * Starts true so the first bind does the jump-to-item-1 effect. The delayed scroll clears
         * it.
         */
        private boolean expanded = true;

        GroupedViewHolder(View itemView, VendorListCallback listener) {
            super(itemView);
            this.listener = listener;
            titleText = (FoodPandaTextView) itemView.findViewById(R.id.groups_title);
            int minutes = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getVendorGroupDeliveryTimeThreshold();
            titleText.setText(String.format(appContext.getString(R.string.NEXTGEN_GROUP_X_MINS),
                    minutes));

            groupList = (RecyclerView) itemView.findViewById(R.id.groups_list);
            groupList.setLayoutManager(new CustomLinearLayoutManager(FoodpandaApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
            groupList.setHasFixedSize(true);
            groupList.setItemViewCacheSize(20);
            groupList.setDrawingCacheEnabled(true);
            // Turning off nested scrolling keeps the inner horizontal list from taking the outer
            // list's vertical scroll.
            groupList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Same layout and list setup as GroupedViewHolder, but with a fixed favorites title.
     */
    static class FavoritesViewHolder extends BaseViewHolder {
        private RecyclerView groupList;
        final VendorListCallback listener;
        private boolean expanded = true;

        FavoritesViewHolder(View itemView, VendorListCallback listener) {
            super(itemView);
            this.listener = listener;
            TextView favoritesText = (TextView) itemView.findViewById(R.id.groups_title);
            favoritesText.setText(appContext.getString(R.string.NEXTGEN_FAVORITES));
            groupList = (RecyclerView) itemView.findViewById(R.id.groups_list);
            groupList.setLayoutManager(new CustomLinearLayoutManager(FoodpandaApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
            groupList.setHasFixedSize(true);
            groupList.setItemViewCacheSize(20);
            groupList.setDrawingCacheEnabled(true);
            groupList.setNestedScrollingEnabled(false);
        }
    }

    static class EventsViewHolder extends BaseViewHolder {
        RecyclerView eventsList;

        public EventsViewHolder(View itemView) {
            super(itemView);
            eventsList = (RecyclerView) itemView.findViewById(R.id.events_list);
            // A vertical list, because LinearLayoutManager is vertical by default.
            eventsList.setLayoutManager(new LinearLayoutManager(appContext));
            eventsList.setNestedScrollingEnabled(false);
        }
    }

    static class HeaderViewHolder extends BaseViewHolder {
        final FoodPandaTextView titleText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (FoodPandaTextView) itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * Handles clicks on the whole item and on the reviews text, which bindVendorHolder registers.
     * The two flags below are set per bind and read when a click comes in.
     */
    static class VendorViewHolder extends BaseViewHolder implements View.OnClickListener {
        final FoodPandaTextView title;
        final ImageView logo;
        //For transition animation.
        final View imageLayout;
        final ImageView vendorLogo;
        final View closedBanner;
        final ImageView halalIcon;
        final ImageView dealsIcon;
        final ImageView onlinePaymentIcon;
        final ImageView labelImage;
        final View labelContainer;
        final VendorListCallback listener;
        final FoodPandaTextView cuisineText;
        final FoodPandaTextView reviewsCountText;
        final View ratingView;
        final View iconsContainer;
        final FoodPandaTextView deliveryValueText;
        final FoodPandaTextView deliveryLabel;
        final BudgetView budgetView;
        final FoodPandaTextView expressDeliveryLogo;
        final View deliveryRangeContainer;
        final TextView rangeText;
        /**
         * Set to false by bindVendorHolder when a logo load goes down a fallback path. Once false,
         * clicks pass no shared views.
         */
        boolean showTransition = true;
        boolean useTransitionName = true;

        VendorViewHolder(View itemView, VendorListCallback listener) {
            super(itemView);
            title = (FoodPandaTextView) itemView.findViewById(R.id.vendorTitleTextView);
            logo = (ImageView) itemView.findViewById(R.id.vendorLogoImageView);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            vendorLogo = (ImageView) itemView.findViewById(R.id.vendor_logo);
            closedBanner = itemView.findViewById(R.id.closedBanner);
            halalIcon = (ImageView) itemView.findViewById(R.id.halalImageView);
            dealsIcon = (ImageView) itemView.findViewById(R.id.dealsImageView);
            onlinePaymentIcon = (ImageView) itemView.findViewById(R.id.onlinePaymentView);
            labelImage = (ImageView) itemView.findViewById(R.id.labelImage);
            labelContainer = itemView.findViewById(R.id.label_image_container);
            expressDeliveryLogo = (FoodPandaTextView) itemView.findViewById(R.id.express_delivery_logo);
            this.listener = listener;
            budgetView = (BudgetView) itemView.findViewById(R.id.vendor_list_item_budget);
            cuisineText = (FoodPandaTextView) itemView.findViewById(R.id.vendorCuisineTextView);
            reviewsCountText = (FoodPandaTextView) itemView.findViewById(R.id.textViewNumberOfReviews);
            deliveryLabel = (FoodPandaTextView) itemView.findViewById(R.id.vendorDeliveryTextView);
            deliveryValueText = (FoodPandaTextView) itemView.findViewById(R.id.vendorDeliveryValueTextView);
            ratingView = itemView.findViewById(R.id.rating_view);
            rangeText = (TextView) itemView.findViewById(R.id.range_dt);
            deliveryRangeContainer = itemView.findViewById(R.id.delivery_range_container);
            iconsContainer = itemView.findViewById(R.id.icons_container);
            itemView.setOnClickListener(this);

            setupBudgetView();
        }

        private void setupBudgetView() {
            // Passes a color resource id, not a resolved color value.
            budgetView.setActiveColor(R.color.dark_grey);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // getAdapterPosition can be RecyclerView.NO_POSITION during a layout change; it is
            // passed on unchanged.
            int position = getAdapterPosition();
            if (id == R.id.textViewNumberOfReviews) {
                if (listener != null) {
                    listener.onSelected(position);
                }
            } else {
                if (listener != null) {
                    List<View> sharedViews = new ArrayList<>();
                    // The logo and the delivery range container are shared with the next screen.
                    // setTransitionName exists only from Lollipop on, so older devices get the
                    // views without a name.
                    if (showTransition) {
                        sharedViews.add(logo);
                        sharedViews.add(deliveryRangeContainer);
                        if (useTransitionName) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                logo.setTransitionName(appContext.getString(R.string.transition_name));
                            }
                            listener.onViewsBound(sharedViews, position);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imageLayout.setTransitionName(appContext.getString(R.string.transition_name));
                            }
                            listener.onViewsBound(sharedViews, position);
                        }
                    } else {
                        // With the transition off, the listener still gets the click, with an
                        // empty list of shared views.
                        listener.onViewsBound(sharedViews, position);
                    }
                }
            }
        }
    }

    static class FilterViewHolder extends BaseViewHolder {
        final View filtersLayout;
        final FoodPandaTextView filtersText;
        final ImageView deleteButton;
        final CartListener listener;

        /**
         * The listener is stored here. The clear button is wired in bindFilterHolder instead, on
         * every bind.
         */
        FilterViewHolder(View itemView, CartListener listener) {
            super(itemView);
            filtersLayout = itemView.findViewById(R.id.filtersLayout);
            filtersText = (FoodPandaTextView) itemView.findViewById(R.id.filtersTextView);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteFiltersButton);
            this.listener = listener;
        }
    }

    static class BottomViewHolder extends BaseViewHolder implements View.OnClickListener {
        final CartListener listener;

        BottomViewHolder(View itemView, CartListener listener) {
            super(itemView);
            this.listener = listener;
            // Only the recommend button reacts to clicks, not the rest of the bottom row.
            itemView.findViewById(R.id.recommend_restaurant).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSuggestRestaurant();
            }
        }
    }

    static class EmptyViewHolder extends BaseViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The values are only keys that tie getItemViewType to the switch in createItemHolder, so they
     * just need to be distinct. The two private constants can still be used anywhere inside the
     * outer class.
     */
    public static class ItemType {
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_FAVORITES = 4;
        public static final int TYPE_GROUPED = 2;
        public static final int TYPE_VENDOR = 5;
        public static final int TYPE_BOTTOM = 7;
        public static final int TYPE_FILTER = 6;
        private static final int TYPE_EMPTY = 8;
        private static final int TYPE_EVENTS = 0;
    }
}
