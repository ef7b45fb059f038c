package unnamed;

/**
 * The write-side of the deferred result.
 *
 * @param <T> The promised value
 */
public interface Resolver<T> {

    /**
     * Set the value for the result.
     *
     * @param t the value of the deferred result
     * @return this
     */
    Resolver<T> resolve(T t);

    /**
     * Set the failure for this deferred result.
     *
     * Calls should be ignored once the result is no longer pending.
     *
     * @return this
     */
    Resolver<T> reject(Throwable throwable);

    /**
     * Set the computation as complete
     *
     * The deferred result will become completed only if it is still pending. Otherwise this
     * should be a no-op.
     *
     * @return this
     */
    Resolver<T> finish();

}
