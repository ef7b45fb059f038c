package unnamed;

/**
 * Read side of a deferred result: listeners for value, failure and completion.
 */
public interface Promise<T> {

    /**
     * Adds a callback which will be executed when the promise is resolved with a value. Callbacks
     * on the same Promise are not guaranteed to execute in a specific order.
     *
     * Late listeners (added after the promise is resolved) will be executed immediately.
     *
     * @param callback the callback to add to this promise
     * @return this
     */
    Promise<T> addResultListener(ResultCallback2<? super T> callback);

    /**
     * Adds a callback which will be executed if the promise fails to be resolved. Callbacks on the
     * same Promise are not guaranteed to execute in a specific order.
     *
     * If the promise is already resolved, adding an error listener will have no effect.
     *
     * @param callback the callback to add to this promise
     * @return this
     */
    Promise<T> addErrorListener(ErrorCallback callback);

    /**
     * Adds a callback which will be executed when the promise is fully resolved (i.e. not pending or cancelled).
     * Callbacks on the same promise are not guaranteed to execute in a specific order.
     * Late listeners will be executed immediately.
     *
     * @param callback the callback to add to this promise
     * @return this
     */
    Promise<T> addCompleteListener(CompleteCallback callback);

    /**
     * Adds a {@link Subscriber} listening to the resolution events of this promise. Callbacks on
     * the same promise are not guaranteed to execute in a specific order. Late listeners will be
     * executed immediately.
     *
     * @param subscriber the subscriber to add to this promise
     * @return this
     */
    <S extends ResultCallback2<? super T> & ErrorCallback & CompleteCallback> Promise<T> addSubscriber(S subscriber);

    /**
     * Removes the callbacks of a subscriber from this promise.
     *
     * @param subscriber the subscriber to remove
     * @return this
     */
    <S extends ResultCallback2<? super T> & ErrorCallback & CompleteCallback> Promise<T> removeSubscriber(S subscriber);

    boolean isCancelled();

    boolean isCompleted();

    boolean isFailed();

    /**
     * Set together for one off subscription
     */
    interface Subscriber<T> extends CompleteCallback, ErrorCallback, ResultCallback2<T> { }

    /**
     * Forwards the result, failure and completion of this promise to the given resolver.
     */
    Promise<T> chainTo(Resolver<? super T> resolver);

    /**
     * Map values of this promise to another promise as they complete
     */
    <S> Promise<S> map(Mapper<? super T, ? extends S> mapper);

    /**
     * Callback to receive a computation's successful result.
     *
     * @param <T> the computation's result type
     */
    interface ResultCallback2<T> {

        /**
         *
         * @param initiator the promise that initiated the callback event
         * @param result the result
         */
        void onResult(Promise<?> initiator, T result);
    }

    /**
     * Callback to receive a failure from a computation.
     */
    interface ErrorCallback {

        /**
         * initiator is the promise raising the event, which lets one callback serve several
         * promises.
         */
        void onError(Promise<?> initiator, Throwable error);
    }

    /**
     * Callback to be fired when a computation has completed.
     */
    interface CompleteCallback {
        void onComplete(Promise<?> initiator);
    }

}
