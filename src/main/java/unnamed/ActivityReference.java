package unnamed;

import android.app.Activity;

/**
 * A special version of {@link OptionalWeakReference} that is specifically for holding a
 * single activity reference.
 */
public class ActivityReference<T extends Activity> extends OptionalWeakReference<T> {
    /**
     * One shared empty instance; it must never be handed a referent, since every empty() caller
     * sees it.
     */
    private static final ActivityReference<?> EMPTY = new ActivityReference<>(null);

    /**
     * Creates an {@link ActivityReference} using type inference. The compiler will figure out
     * a valid type T and assign that to this activity.
     */
    public static <T extends Activity> ActivityReference<T> of(T obj) {
        return new ActivityReference<>(obj);
    }

    /**
     * Creates an empty {@link ActivityReference} using type inference.
     */
    public static <T extends Activity> ActivityReference<T> empty() {
        // The cast is sound because the empty reference holds no T value.
        @SuppressWarnings("unchecked")
        ActivityReference<T> t = (ActivityReference<T>) EMPTY;
        return t;
    }

    /**
     * Create a new reference to a specific Activity instance.
     *
     * @param referent The referenced Activity. May be null.
     */
    protected ActivityReference(T referent) {
        super(referent);
    }

}
