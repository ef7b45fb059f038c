package unnamed;

/**
 * Map a value to a different form. This could also be written as a {@link java.util.function.Function}
 *
 * @param <T> the input type
 * @param <S> the output type
 */
public interface Mapper<T, S> {
    /**
     * Should not assume non-null input in general, though Deferred never passes null.
     */
    S apply(T t);
}
