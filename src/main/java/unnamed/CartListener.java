package unnamed;

/**
 * Listener of the vendor list's rows: clear the filters, suggest a restaurant, and the number of
 * matching vendors.
 */
public interface CartListener {
	void onClearFilters();

	void onSuggestRestaurant();

	void onIndexChanged(int index);

}
