package com.global.foodpanda.android.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.vendors.Cuisine;
import com.global.foodpanda.android.data.models.vendors.FoodCharacteristic;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsTracker2;
import unnamed.CountHolder;
import unnamed.CuisineToggledEvent;
import unnamed.CustomerSession;
import unnamed.FilterChangedEvent;
import unnamed.IndexHolder;
import unnamed.IntBoolPair;
import unnamed.LocalizedStrings;
import unnamed.StringBoolPair;
import unnamed.TrackingHelper;
import unnamed.VendorSaveTask;
import unnamed.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Contains all the different active sorts and filters for the vendor request
 */
public class VendorFilterHandler implements Parcelable
{

	/*
	 * Singleton instance
	 */
	private static VendorFilterHandler instance;
	private static final String DELIVERY = "delivery";
	private static final String PICKUP = "pickup";
	private static final String HAS_DISCOUNT = "has_discount";
	private static final String ACCEPT_VOUCHER = "accept_voucher";
	private static final String FREE_DELIVERY = "free_delivery";
	private static final String ONLINE_PAYMENT = "onlinepayment";
	private static final String EXPRESS_DELIVERY = "express_delivery";
	private static final String IS_OPEN = "is_open";

	/*
	 * ID of sort mode used
	 */
	private int sortMode = 0;
	private int previousSortMode = 0;
	private String searchQuery;
	private int listType;
	/*
	 * Stores the IDs of cuisines selected
	 */
	private ArrayList<Integer> selectedCuisineIds = new ArrayList<Integer>();
	private ArrayList<String> selectedFilterTags = new ArrayList<String>();
	private ArrayList<FoodCharacteristic> selectedCharacteristics = new ArrayList<FoodCharacteristic>();// the
																																																// characteristics
																																																// fields
																																																// that
																																																// have
																																																// been
																																																// checked
																																																// to
																																																// be
																																																// filtered
	private ArrayList<FoodCharacteristic> availableCharacteristics;// all the
																																																// available
																																																// characteristics
																																																// fields
	private ArrayList<String> cuisineNames;
	private ArrayList<Vendor> vendors = null;

	/**
	 * 
	 * @return true if the singleton is not yet instantiated. Use this instead
	 *         of calling getInstance in order to avoid creating a whole new
	 *         instance of VendorFilterHandler if it doesn't exists.
	 */
	public static boolean isInstanceNull()
	{
		return instance == null;
	}

	/**
	 * 
	 * @return the only available VendorFilterHandler per application
	 */
	public static VendorFilterHandler getInstance()
	{
		if (instance == null)
		{
			instance = new VendorFilterHandler();
		}
		return instance;
	}

	/**
	 * Set the vendor filter handler
	 * 
	 * @param handler
	 *          the vendor filter handler
	 */
	public static void setInstance(VendorFilterHandler handler)
	{
		VendorFilterHandler.instance = handler;
	}

	/*
	 * Private constructor for singleton pattern
	 */
	private VendorFilterHandler()
	{

	}

	/**
	 * 
	 * @return true if either a sortMode has been set, or cuisines/filters have
	 *         been selected
	 */
	public boolean hasActiveFilters()
	{
		// previousSortMode only changes inside setSortMode. Mode 0 is relevance, so only a
		// non-zero sortMode counts as an active sort.
		return !selectedCharacteristics.isEmpty() || !selectedFilterTags.isEmpty() || !selectedCuisineIds.isEmpty() || sortMode != 0;
	}

	public void setVendors(ArrayList<Vendor> vendors)
	{
		// The vendors are handed to VendorSaveTask before the field is assigned. The same list
		// instance is shared by both.
		new VendorSaveTask().execute(vendors);
		this.vendors = vendors;
	}

	/**
	 * used when new vendors are received from the api
	 * 
	 * @param vendors
	 *          the received vendors
	 * @param selectedCuisines
	 *          a list of cuisine names that has been selected. VendorsFilterHandler
	 *          is reset on new vendors being set, so those cuisines will be
	 *          re-filtered. also used on updating cached object instance.
	 * @param filterTagNames
	 *          used on updating cached object instance
	 * @param characteristicNames
	 *          used on updating cached object instance
	 * @param sortKey
	 *          used on updating cached object instance
	 * @param cuisineIds
	 *          the IDs of cuisines to toggle
	 */
	public void updateFromVendors(List<Vendor> vendors, List<String> selectedCuisines, List<String> filterTagNames,
			List<String> characteristicNames, String sortKey, ArrayList<String> cuisineIds)
	{
		// new vendors obviously requires the cuisines to be re-evaluated
		ArrayList<String> cuisines = new ArrayList<String>();
		ArrayList<FoodCharacteristic> availableCharacteristics = new ArrayList<FoodCharacteristic>();
		HashMap<String, Boolean> filterFlags = new HashMap<String, Boolean>();
		ArrayList<String> promotedVendorList = new ArrayList<String>();

		// Collected only for the analytics call below. Every vendor counts as either open or
		// closed, so openRestaurants + closedRestaurants equals vendors.size().
		int discountedRestaurants = 0, openRestaurants = 0, newRestaurants = 0, promotedRestaurants = 0, closedRestaurants = 0;

		// Counts that will be used for trackings
		if (vendors != null)
		{
			for (Vendor vendor : vendors)
			{
				ArrayList<Cuisine> vendorCuisines = vendor.getCuisines();
				if (vendorCuisines != null)
				{
					for (Cuisine cuisine : vendorCuisines)
					{
						// Keeps cuisine names unique across vendors. The list is sorted
						// alphabetically afterwards, so insertion order does not matter.
						if (!cuisines.contains(cuisine.getName()))
						{
							cuisines.add(cuisine.getName());
						}
					}
				}
				ArrayList<FoodCharacteristic> characteristics = vendor.foodCharacteristics;
				if (characteristics != null)
				{
					for (FoodCharacteristic f : characteristics)
					{
						// Relies on FoodCharacteristic equality to drop duplicates that appear on
						// several vendors.
						if (!availableCharacteristics.contains(f))
							availableCharacteristics.add(f);
					}
				}

				if (vendor.getMetadata() != null && vendor.getMetadata().isDeliveryAvailable())
				{
					putFilterFlag(DELIVERY, filterFlags);
				}

				if (vendor.getMetadata() != null && vendor.getMetadata().isPickupAvailable())
				{
					putFilterFlag(PICKUP, filterFlags);
				}

				// Free delivery is flagged only when delivery is available and the minimum fee is
				// exactly 0.0. A vendor with fee 0 but without delivery does not qualify.
				if (vendor.getMetadata() != null && vendor.getMetadata().isDeliveryAvailable() && vendor.minimumDeliveryFee == 0d)
				{
					putFilterFlag(FREE_DELIVERY, filterFlags);
				}
				if (vendor.hasMetaDataDiscount())
				{
					putFilterFlag(HAS_DISCOUNT, filterFlags);
					discountedRestaurants++;

				}
				if (vendor.isOpen())
				{
					putFilterFlag(IS_OPEN, filterFlags);
					openRestaurants++;
				}
				else
				{
					closedRestaurants++;
				}

				if (vendor.hasPaymentTypeFlag())
					putFilterFlag(ONLINE_PAYMENT, filterFlags);

				if (vendor.isVoucherEnabled())
					putFilterFlag(ACCEPT_VOUCHER, filterFlags);

				if (vendor.getMetadata() != null && vendor.getMetadata().isExpressDeliveryAvailable())
					putFilterFlag(EXPRESS_DELIVERY, filterFlags);

				if (vendor.promoted)
				{
					promotedRestaurants++;
					promotedVendorList.add(String.valueOf(vendor.getId()));
				}

				if (vendor.isNew)
					newRestaurants++;
			}
			// Skipped entirely when vendors is null. In that case no analytics are sent, but the
			// filter state below is still cleared and rebuilt.
			AnalyticsTracker2.trackRestaurantQuantities(closedRestaurants, cuisines.size(), discountedRestaurants, vendors.size(), newRestaurants, openRestaurants, promotedRestaurants, promotedVendorList);
		}
		// Clearing happens after counting but before the sort, cuisine IDs and characteristics are
		// reapplied. The selections below therefore start from an empty state, and sortMode is
		// reset to 0 before setSortFromKey runs.
		clearFilters();
		Collections.sort(cuisines);
		cuisineNames = cuisines;
		// A null sortKey leaves sortMode at 0, which clearFilters set above.
		setSortFromKey(sortKey);
		toggleCuisineIds(cuisineIds);
		// Must run before selectFilterFlags and selectCharacteristicsByName. Both look
		// characteristics up in availableCharacteristics, and they would find nothing or stale
		// entries if the list were not rebuilt first.
		buildAvailableCharacteristics(availableCharacteristics, filterFlags);
		EventBus.getDefault().post(new FilterChangedEvent());

		// Runs after cuisineNames has been replaced, so names resolve against the cuisines of the
		// new vendors only.
		selectCuisines(selectedCuisines);
		selectFilterFlags(filterTagNames);
		selectCharacteristicsByName(characteristicNames);
	}

	/**
	 * Only the presence of a key is used later, through containsKey. The stored value is always
	 * true.
	 */
	private void putFilterFlag(String key, HashMap<String, Boolean> filterFlags)
	{
		if (filterFlags.get(key) == null)
		{
			filterFlags.put(key, true);
		}
	}

	/**
	 * clears all selected filters
	 */
	public void clearFilters()
	{
		selectedCuisineIds.clear();
		selectedFilterTags.clear();
		selectedCharacteristics.clear();
		searchQuery = null;
		sortMode = 0;
		EventBus.getDefault().post(new CountHolder(0));
	}

	private void setSortFromKey(String sortKey)
	{
		if (sortKey != null)
		{
			// Matching is case-insensitive. An unknown key such as "xx" falls back to mode 0. Mode
			// numbers 1–4 must stay in step with getSortLabelResId and getSortLabel.
			if ("rt".equalsIgnoreCase(sortKey))
				setSortMode(1);
			else if ("ov".equalsIgnoreCase(sortKey))
				setSortMode(2);
			else if ("df".equalsIgnoreCase(sortKey))
				setSortMode(3);
			else if ("dt".equalsIgnoreCase(sortKey))
				setSortMode(4);
			else
			{
				setSortMode(0);
			}
		}
	}

	/*
	 * Toggle the filter cuisines based on given cuisine IDs
	 */
	private void toggleCuisineIds(ArrayList<String> cuisineIds)
	{
		if (cuisineIds != null)
		{
			for (String s : cuisineIds)
			{
				// Integer.valueOf throws NumberFormatException on a non-numeric ID and aborts the
				// whole update. Because this toggles, an ID that appears twice ends up deselected.
				toggleCuisineId(Integer.valueOf(s));
			}
		}
	}

	/**
	 * Build the available characteristics from the configured filters and the
	 * flags found on the vendors.
	 * 
	 * @param availableCharacteristics
	 *          the characteristics found on the vendors
	 * @param filterFlags
	 *          the quick filter keys found on the vendors
	 */
	private void buildAvailableCharacteristics(ArrayList<FoodCharacteristic> availableCharacteristics, HashMap<String, Boolean> filterFlags)
	{
		ArrayList<FoodCharacteristic> tempCharacteristics = new ArrayList<FoodCharacteristic>();
		ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();
		ArrayList<FoodCharacteristic> foodCharacteristicAvailableFilters = configuration.getFoodCharacteristicAvailableFilters();

		// With no configured list, no vendor characteristic is offered. Only those present in both
		// the configuration and on some vendor are kept.
		if (foodCharacteristicAvailableFilters != null)
		{
			for (FoodCharacteristic fc : availableCharacteristics)
			{
				if (foodCharacteristicAvailableFilters.contains(fc))
					tempCharacteristics.add(fc);
			}
		}

		ArrayList<String> quickFiltertToBeApplied = configuration.getQuickFilters();
		// When the configuration has no quick filters, only the vendor characteristics collected
		// above are offered.
		if (quickFiltertToBeApplied != null)
		{
			// A quick filter appears only if the configuration enables it and at least one vendor
			// has the matching flag.
			if (quickFiltertToBeApplied.contains(DELIVERY) && filterFlags.containsKey(DELIVERY))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_DELIVERY));
			}
			if (quickFiltertToBeApplied.contains(PICKUP) && filterFlags.containsKey(PICKUP))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_PICK_UP));
			}
			if (quickFiltertToBeApplied.contains(FREE_DELIVERY) && filterFlags.containsKey(FREE_DELIVERY))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_FREE_DELIVERY));
			}
			if (quickFiltertToBeApplied.contains(HAS_DISCOUNT) && filterFlags.containsKey(HAS_DISCOUNT))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_HAS_DISCOUNT));
			}
			if (quickFiltertToBeApplied.contains(IS_OPEN) && filterFlags.containsKey(IS_OPEN))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_IS_OPEN));
			}
			if (quickFiltertToBeApplied.contains(ONLINE_PAYMENT) && filterFlags.containsKey(ONLINE_PAYMENT))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_ONLINE_PAYMENT_AVAILABLE));
			}
			if (quickFiltertToBeApplied.contains(ACCEPT_VOUCHER) && filterFlags.containsKey(ACCEPT_VOUCHER))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_ACCEPT_VOUCHERS));
			}
			if (quickFiltertToBeApplied.contains(EXPRESS_DELIVERY) && filterFlags.containsKey(EXPRESS_DELIVERY))
			{
				tempCharacteristics.add(new FoodCharacteristic(R.string.NEXTGEN_EXPRESS_DELIVERY));
			}
		}
		this.availableCharacteristics = tempCharacteristics;
	}

	private void selectCuisines(List<String> selectedCuisines)
	{
		if (selectedCuisines != null)
		{
			for (String s : selectedCuisines)
			{
				// Only names that resolve against the current cuisineNames are selected.
				// Unresolved names are dropped silently.
				String resolved = ViewUtils.findIgnoreCase(cuisineNames, s);
				if (resolved != null)
					setFilterTag(resolved, true);
			}
		}
	}

	private void selectFilterFlags(List<String> filterTagNames)
	{
		if (filterTagNames != null)
		{
			if (filterTagNames.contains(DELIVERY))
				setCharacteristic(R.string.NEXTGEN_DELIVERY, true);
			if (filterTagNames.contains(PICKUP))
				setCharacteristic(R.string.NEXTGEN_PICK_UP, true);
			if (filterTagNames.contains(FREE_DELIVERY))
				setCharacteristic(R.string.NEXTGEN_FREE_DELIVERY, true);
			if (filterTagNames.contains(HAS_DISCOUNT))
				setCharacteristic(R.string.NEXTGEN_HAS_DISCOUNT, true);
			if (filterTagNames.contains(IS_OPEN))
				setCharacteristic(R.string.NEXTGEN_IS_OPEN, true);
			if (filterTagNames.contains(ONLINE_PAYMENT))
				setCharacteristic(R.string.NEXTGEN_ONLINE_PAYMENT_AVAILABLE, true);
			if (filterTagNames.contains(ACCEPT_VOUCHER))
				setCharacteristic(R.string.NEXTGEN_ACCEPT_VOUCHERS, true);
			if (filterTagNames.contains(EXPRESS_DELIVERY))
				setCharacteristic(R.string.NEXTGEN_EXPRESS_DELIVERY, true);
		}
	}

	private void selectCharacteristicsByName(List<String> characteristicNames)
	{
		if (characteristicNames != null)
		{
			for (String s : characteristicNames)
			{
				FoodCharacteristic found = findCharacteristicByName(s);
				boolean changed = false;
				if (found != null && !selectedCharacteristics.contains(found))
					changed = selectedCharacteristics.add(found);
				if (changed)
					EventBus.getDefault().post(new IntBoolPair(found.getId(), true));
				// Tracking is sent once per input name, even when nothing changed.
				TrackingHelper.trackPair(getCharacteristicLabels(), getFilterTagLabels());
			}
		}
	}

	public void setFilterTag(String tag, boolean select)
	{
		boolean changed = false;
		if (select)
		{
			// Guards against duplicate tags. A tag that is already selected posts no event and is
			// not tracked again.
			if (!selectedFilterTags.contains(tag))
			{
				changed = selectedFilterTags.add(tag);
				TrackingHelper.trackFilters(selectedFilterTags);
			}
		}
		else
			changed = selectedFilterTags.remove(tag);

		if (changed)
			EventBus.getDefault().post(new StringBoolPair(tag, select));
		TrackingHelper.trackPair(getCharacteristicLabels(), getFilterTagLabels());
	}

	/**
	 * Adds or removes specific characteristic id to the list of selected
	 * characteristics Notify only if actual list change occurs
	 * 
	 * @param resId
	 *          characteristic to toggle
	 * @param select
	 *          whether to add or remove
	 */

	public void setCharacteristic(Integer resId, boolean select)
	{

		if (selectedCharacteristics == null)
		{
			selectedCharacteristics = new ArrayList<FoodCharacteristic>();
		}
		// The currently selected instance is preferred so that remove() hits that exact object.
		// The lookup falls back to the available list for new selections.
		FoodCharacteristic currentResId = findCharacteristicById(resId, selectedCharacteristics);
		if (currentResId == null)
		{
			currentResId = findCharacteristicById(resId, availableCharacteristics);
		}

		if (select && currentResId != null)
		{

			if (!selectedCharacteristics.contains(currentResId) && selectedCharacteristics.add(currentResId))
				EventBus.getDefault().post(new IntBoolPair(resId, true));
		}
		else if (!select && selectedCharacteristics.remove(currentResId))
		{
			EventBus.getDefault().post(new IntBoolPair(resId, false));
		}
		TrackingHelper.trackPair(getCharacteristicLabels(), getFilterTagLabels());
	}

	/**
	 * 
	 * @param name
	 *          the name to look for
	 * @return the CharacteristicField matching the name getting it from the
	 *         available characteristics. Case insensitive.
	 */
	public FoodCharacteristic findCharacteristicByName(String name)
	{
		if (availableCharacteristics == null || name == null)
			return null;
		for (FoodCharacteristic f : availableCharacteristics)
		{
			if (name.equalsIgnoreCase(f.getName()))
				return f;
		}
		return null;
	}

	public String getCharacteristicLabels()
	{
		String labels = "";
		for (FoodCharacteristic characteristic : selectedCharacteristics)
		{
			if (characteristic.getName() != null)
			{
				labels += characteristic.getName() + ", ";
			}
			else
			{
				// Characteristics without a name, such as the quick filters built from string
				// resources, are labelled by translating their ID.
				labels += LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null, characteristic.getId()) + ", ";
			}
		}
		// Strips the trailing ", ". For example, "Vegan, Halal, " becomes "Vegan, Halal".
		if (!TextUtils.isEmpty(labels))
			labels = labels.substring(0, labels.length() - 2);

		return labels;
	}

	public String getFilterTagLabels()
	{
		String tagsString = "";

		for (int i = 0; i < selectedFilterTags.size(); i++)
		{
			tagsString += selectedFilterTags.get(i);
			if (i != selectedFilterTags.size() - 1)
				tagsString += ", ";
		}
		return tagsString;
	}

	/**
	 * 
	 * @param id
	 *          the characteristic id to look for
	 * @return Finds the class having the same id as the given characteristic in
	 *         the given ArrayList.
	 */
	public FoodCharacteristic findCharacteristicById(int id, ArrayList<FoodCharacteristic> availableCharacteristics)
	{
		if (availableCharacteristics != null)
		{
			for (FoodCharacteristic f : availableCharacteristics)
			{
				// The ID is compared to the resource ID passed in, so quick filters created from
				// R.string values are found by that value.
				if (f.getId() == id)
					return f;
			}
		}
		return null;
	}

	public ArrayList<String> getCuisineNames()
	{
		return cuisineNames;
	}

	public ArrayList<String> getFilterTags()
	{
		return selectedFilterTags;
	}

	public ArrayList<FoodCharacteristic> getAvailableCharacteristics()
	{
		return availableCharacteristics;
	}

	public ArrayList<FoodCharacteristic> getSelectedCharacteristics()
	{
		return selectedCharacteristics;
	}

	public String getSearchQuery()
	{
		return searchQuery;
	}

	public int getListType()
	{
		return listType;
	}

	public void setListType(int type)
	{
		listType = type;
	}

	public void setSearchQuery(String searchQuery)
	{
		this.searchQuery = searchQuery;
	}

	/**
	 * 
	 * @return a list containing the IDs of cuisine objects selected/included in
	 *         filter
	 */
	public ArrayList<Integer> getSelectedCuisineIds()
	{
		return selectedCuisineIds;
	}

	/**
	 * Adds or removes cuisine whose ID is given
	 * 
	 * @param cuisineId
	 *          the id of cuisine to be added/removed
	 */
	public void toggleCuisineId(Integer cuisineId)
	{
		if (cuisineId != null)
		{
			if (selectedCuisineIds.contains(cuisineId))
			{
				// Passing an Integer object calls remove(Object), which removes the value, not the
				// element at that index.
				selectedCuisineIds.remove(cuisineId);
			}
			else
			{
				selectedCuisineIds.add(cuisineId);
				TrackingHelper.trackIdList(cuisineId.intValue(), selectedCuisineIds);
			}
			EventBus.getDefault().post(new CuisineToggledEvent());
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(sortMode);
		dest.writeList(cuisineNames);
		dest.writeList(availableCharacteristics);
		dest.writeList(selectedFilterTags);
		dest.writeList(selectedCharacteristics);
		dest.writeString(searchQuery);
		dest.writeList(selectedCuisineIds);
		dest.writeInt(listType);
	}

	public static final Parcelable.Creator<VendorFilterHandler> CREATOR = new Parcelable.Creator<VendorFilterHandler>()
			{
		public VendorFilterHandler createFromParcel(Parcel in)
				{
			return new VendorFilterHandler(in);
				}

		public VendorFilterHandler[] newArray(int size)
		{
			return new VendorFilterHandler[size];
		}
			};

	/*
	 * Construct VendorFilterHandler from a parcel
	 */
	public VendorFilterHandler(Parcel in)
	{
		// Reads fields in the order writeToParcel wrote them. previousSortMode and vendors are not
		// parcelled, so previousSortMode starts at 0 and hasActiveFilters compares sortMode
		// against 0.
		sortMode = in.readInt();
		cuisineNames = in.readArrayList(String.class.getClassLoader());
		availableCharacteristics = in.readArrayList(FoodCharacteristic.class.getClassLoader());
		selectedFilterTags = in.readArrayList(String.class.getClassLoader());
		selectedCharacteristics = in.readArrayList(FoodCharacteristic.class.getClassLoader());
		searchQuery = in.readString();
		selectedCuisineIds = in.readArrayList(Integer.class.getClassLoader());
		listType = in.readInt();
	}

	public String getCuisineIdsText()
	{
		String cuisineIdsString = "";

		for (int i = 0; i < selectedCuisineIds.size(); i++)
		{
			cuisineIdsString += String.valueOf(selectedCuisineIds.get(i));
			if (i != selectedCuisineIds.size() - 1)
				cuisineIdsString += ", ";
		}
		return cuisineIdsString;
	}

	@SuppressWarnings("ResourceType")
	public int getSortLabelResId()
	{
		// Reads the singleton's mode, not this instance's. A parcel-created instance that was not
		// installed via setInstance can therefore report a different label.
		int sortMode = VendorFilterHandler.getInstance().getSortMode();
		if (sortMode == 1)
		{
			return R.string.NEXTGEN_RATING;
		}
		else if (sortMode == 4)
		{
			return R.string.NEXTGEN_DELIVERY_TIME;
		}
		else if (sortMode == 3)
		{
			return R.string.NEXTGEN_DELIVERY_FEE;
		}
		else if (sortMode == 2)
		{
			return R.string.NEXTGEN_MINIMUM_ORDER;
		}
		// -1 means relevance, or any mode outside 1–4. Callers must check for it before using the
		// value as a resource ID.
		return -1;
	}

	public String getSortLabel()
	{
		int sortMode = VendorFilterHandler.getInstance().getSortMode();
		if (sortMode == 1)
		{
			return "rating";
		}
		else if (sortMode == 4)
		{
			return "time";
		}
		else if (sortMode == 3)
		{
			return "delivery fee";
		}
		else if (sortMode == 2)
		{
			return "minimum order";
		}
		else
			return "relevance";
	}

	/**
	 * @return {@link #sortMode}
	 */
	public int getSortMode()
	{
		return sortMode;
	}

	/*
	 * Set the sort mode
	 */
	public void setSortMode(int sortMode)
	{
		if (sortMode != this.sortMode)
		{
			// previousSortMode is updated only on an actual change, so setting the same mode again
			// keeps the earlier previous value and posts no event.
			previousSortMode = this.sortMode;
			this.sortMode = sortMode;
			EventBus.getDefault().post(new IndexHolder(sortMode));
		}
	}

	/**
	 * Filters the vendor list, keeping the open vendors whose minimum delivery
	 * time plus the configured range is within the configured threshold
	 * 
	 * @param vendors
	 *          the vendors to filter
	 * @return the matching vendors
	 */
	public ArrayList<Vendor> filterAvailableVendors(ArrayList<Vendor> vendors)
	{
		ArrayList<Vendor> availableVendors = new ArrayList<Vendor>();
		ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault();
		int dtRange = configuration.getDtRangeValue();
		int threshold = configuration.getVendorGroupDeliveryTimeThreshold();
		for (Vendor vendor : vendors)
		{
			// Closed vendors are always excluded. For example, a minimum time of 30 with dtRange
			// 10 gives 40, which passes a threshold of 40 and fails one of 39.
			if (vendor.isOpen() && (vendor.getMinimumDeliveryTime() + dtRange) <= threshold)
			{
				availableVendors.add(vendor);
			}
		}
		return availableVendors;
	}
}
