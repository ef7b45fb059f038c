package unnamed;

import com.global.foodpanda.android.data.models.vendors.Cuisine;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ranks the cuisines of a vendor list by the number of vendors that serve each.
 */
public class CuisineRanker {

    private final List<Vendor> vendors;

    public CuisineRanker(List<Vendor> vendors) {
        this.vendors = vendors;
    }

    /**
     * @return at most count cuisine names, the one most vendors serve first; ties go by name
     */
    public List<String> topCuisines(int count) {
        final Map<String, Integer> vendorCounts = new HashMap<>();
        for (Vendor vendor : vendors) {
            // A vendor without a cuisine list counts for no cuisine.
            if (vendor.getCuisines() != null) {
                // A cuisine listed twice by one vendor still counts once for it.
                Set<String> names = new HashSet<>();
                for (Cuisine cuisine : vendor.getCuisines()) {
                    names.add(cuisine.getName());
                }
                for (String name : names) {
                    Integer current = vendorCounts.get(name);
                    vendorCounts.put(name, current == null ? 1 : current + 1);
                }
            }
        }

        List<String> ranked = new ArrayList<>(vendorCounts.keySet());
        Collections.sort(ranked, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // rhs is compared against lhs so higher counts come first: counts 5 and 3 put the
                // 5 first.
                int byCount = vendorCounts.get(rhs).compareTo(vendorCounts.get(lhs));
                // Ties go by name, ignoring case, so the order does not rest on HashMap iteration.
                return byCount != 0 ? byCount : lhs.compareToIgnoreCase(rhs);
            }
        });
        // Returns a copy, not a view. A count above the number of cuisines returns them all; a
        // negative count throws.
        return new ArrayList<>(ranked.subList(0, Math.min(count, ranked.size())));
    }
}
