/*
 * Minimal holder for a possibly null value; its only operation runs a consumer when the value is
 * non-null.
 */
package unnamed;

public class Optional<T> {
    /**
     * Built with null, so ifPresent on it never calls the consumer.
     */
    private static final Optional EMPTY = of(null);
    private final T value;

    public static <T> Optional<T> empty() {
        return EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<T>(value);
    }

    private Optional(T value) {
        this.value = value;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if(value != null) {
            consumer.accept(value);
        }
    }
}
