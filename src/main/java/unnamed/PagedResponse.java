/*
 * Gson-mapped, Java-serializable page of results holding available and total counts plus the items
 * of one page.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class PagedResponse<T> implements Serializable{
    private static final long serialVersionUID = 7223198085754862014L;
    @SerializedName("available_count")
    private int availableCount;

    @SerializedName("total_count")
    private int totalCount;

    /**
     * Starts as an empty list, which remains when the JSON has no items key.
     */
    @SerializedName("items")
    private ArrayList<T> items = new ArrayList<>();

    public int getAvailableCount() {
        return availableCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
