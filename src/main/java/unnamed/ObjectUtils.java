package unnamed;

import java.util.Arrays;

/**
 * Null-tolerant equality and hash codes for equals/hashCode implementations.
 */
public class ObjectUtils {

    /**
     * @return true when both are null or a.equals(b)
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        // Order matters: hash(a, b) and hash(b, a) usually differ. Null values hash as 0.
        return Arrays.hashCode(values);
    }
}
