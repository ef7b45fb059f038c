package unnamed;

import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.Comparator;

/**
 * Orders search matches for a normalised (trimmed, lower-case) query: names starting with the
 * query first, then names containing it, then the rest (matched by cuisine); ties go by name,
 * ignoring case.
 */
public class VendorComparator implements Comparator<Vendor> {

    /**
     * Only the vendor name is lower-cased, so a query with capitals matches no name and every
     * vendor ranks 2.
     */
    private final String query;

    public VendorComparator(String query) {
        this.query = query;
    }

    @Override
    public int compare(Vendor lhs, Vendor rhs) {
        // Rank 0 comes before 1 and 1 before 2; for "pi", "Pie Corner" (0) sorts before "Apple
        // Pie" (1).
        int byRank = Integer.compare(rank(lhs), rank(rhs));
        if (byRank != 0) {
            return byRank;
        }
        return HashHelper.nullToEmpty(lhs.name).compareToIgnoreCase(HashHelper.nullToEmpty(rhs.name));
    }

    private int rank(Vendor vendor) {
        String name = HashHelper.nullToEmpty(vendor.name).toLowerCase();
        if (name.startsWith(query)) {
            return 0;
        } else if (name.contains(query)) {
            return 1;
        }
        return 2;
    }
}
