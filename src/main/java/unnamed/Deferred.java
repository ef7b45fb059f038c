package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A promise is pending until exactly one of cancelled, completed or failed becomes true. Values
 * may arrive several times while pending; each reaches current result listeners.
 */
public class Deferred<T> implements Promise<T>, Resolver<T> {
    private T value;
    private boolean completed;
    private boolean cancelled;
    private Throwable failure;

    /**
     * Concurrent sets let listeners be added or removed while another thread iterates during
     * notification, without ConcurrentModificationException.
     */
    private Set<ResultCallback2<? super T>> resultListeners = Collections.newSetFromMap(new ConcurrentHashMap<ResultCallback2<? super T>, Boolean>());
    private Set<ErrorCallback> errorListeners = Collections.newSetFromMap(new ConcurrentHashMap<ErrorCallback, Boolean>());
    private Set<CompleteCallback> completeListeners = Collections.newSetFromMap(new ConcurrentHashMap<CompleteCallback, Boolean>());

    public static <T> Deferred<T> create() {
        return new Deferred<T>();
    }

    public static <T> Deferred<T> failed(Throwable t){
        return new Deferred<T>().setFailure(t);
    }

    public static <T> Deferred<T> ofValue(T t) {
        return new Deferred<T>()
                .setValue(t)
                .setCompleted();
    }

    public static <T> Deferred<T> succeededEmpty() {
        return new Deferred<T>()
                .setCompleted();
    }

    @Override
    public Resolver<T> resolve(T t) {
        return setValue(t);
    }

    @Override
    public Resolver<T> reject(Throwable throwable) {
        return setFailure(throwable);
    }

    @Override
    public Resolver<T> finish() {
        return setCompleted();
    }

    /**
     * Add a listener to be executed when a new result is available.
     *
     * If the promise already holds a value, the listener will be fired immediately.
     *
     * @param callback callback to add to the deferred result computation
     * @return this
     */
    @Override
    public Promise<T> addResultListener(ResultCallback2<? super T> callback) {
        // Replays only the latest value; earlier values are not kept. A completed promise fires
        // once here but does not retain the listener.
        if(!cancelled && failure == null) {
            if(value != null) {
                callback.onResult(this, value);
            }
            if(!this.completed) {
                resultListeners.add(callback);
            }
        }
        return this;
    }

    /**
     * Add an error listener to the deferred result computation.
     *
     * If the promise is failed, the listener will be fired immediately.
     *
     * @param callback callback to add to the deferred result computation
     * @return this
     */
    @Override
    public Promise<T> addErrorListener(ErrorCallback callback) {
        // After completion error listeners are dropped, since failure can no longer occur; after
        // failure they fire once.
        if(!cancelled && !this.completed) {
            if(failure != null) {
                callback.onError(this, failure);
            } else {
                errorListeners.add(callback);
            }
        }
        return this;
    }

    /**
     * Add an listener to the completion of the deferred result computation.
     *
     * If the promise is already completed, the listener will be fired immediately.
     *
     * @param callback callback to add to the deferred result computation
     * @return this
     */
    @Override
    public Promise<T> addCompleteListener(CompleteCallback callback) {
        // Completion listeners never fire on a failed or cancelled promise.
        if(!cancelled && failure == null) {
            if(completed) {
                callback.onComplete(this);
            } else {
                completeListeners.add(callback);
            }
        }
        return this;
    }

    @Override
    public <S extends ResultCallback2<? super T> & ErrorCallback & CompleteCallback> Promise<T> addSubscriber(S subscriber) {
        addResultListener(subscriber);
        addErrorListener(subscriber);
        addCompleteListener(subscriber);
        return this;
    }

    /**
     * Mark this deferred result as cancelled and clear out its result and error listeners.
     */
    public void cancel() {
        // Only pending promises can be cancelled. Completion listeners are kept, but never fire,
        // since setCompleted requires pending.
        if(!isPending()) {
            return;
        }
        cancelled = true;
        resultListeners.clear();
        errorListeners.clear();
    }

    /**
     * Explicitly remove an result callback
     * @param callback the result callback to remove
     * @return this
     */
    public Promise<T> removeResultListener(ResultCallback2<? super T> callback) {
        resultListeners.remove(callback);
        return this;
    }

    /**
     * Explicitly remove an error callback
     * @param callback the error callback to remove
     * @return this
     */
    public Promise<T> removeErrorListener(ErrorCallback callback) {
        errorListeners.remove(callback);
        return this;
    }

    /**
     * Explicitly remove an complete callback
     * @param callback the complete callback to remove
     * @return this
     */
    public Promise<T> removeCompleteListener(CompleteCallback callback) {
        completeListeners.remove(callback);
        return this;
    }

    /**
     * Explicitly remove the callbacks of a subscriber
     * @param subscriber the subscriber to remove
     * @return this
     */
    @Override
    public <S extends ResultCallback2<? super T> & ErrorCallback & CompleteCallback> Promise<T> removeSubscriber(S subscriber) {
        removeResultListener(subscriber);
        removeErrorListener(subscriber);
        removeCompleteListener(subscriber);
        return this;
    }

    /**
     * Check if the computation was cancelled or not
     *
     * @return true if the computation was cancelled before successful completion
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Has the deferred computation finished
     *
     * @return true if the asynchronous computation has finished without error and hasn't been cancelled
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Has an error occurred while attempting to complete the deferred computation
     *
     * @return true if an error occurred during the computation
     */
    @Override
    public boolean isFailed() {
        return failure != null;
    }

    /**
     * Has the deferred computation neither been completed, failed nor cancelled
     *
     * @return true if the computation has neither been completed, failed nor cancelled
     */
    public boolean isPending() {
        return !isCancelled() && !isCompleted() && !isFailed();
    }

    @Override
    public <S> Deferred<S> map(Mapper<? super T, ? extends S> mapper) {
        return transform(mapper);
    }

    /**
     * Apply a transform to the value of the deferred result a new deferred value of a different type.
     *
     * @param mapper mapper to transform the value of the deferred result
     * @param <S> type to transform to
     * @return a transformed deferred result value
     */
    public <S> Deferred<S> transform(Mapper<? super T, ? extends S> mapper) {
        return new MappedDeferred<T, S>(this, mapper);
    }

    @Override
    public Promise<T> chainTo(final Resolver<? super T> resolver) {
        // Chaining to itself would resolve into its own listeners, so it is skipped.
        if(resolver == this) {
            return this;
        }
        return addSubscriber(new Subscriber<T>() {
            @Override
            public void onResult(Promise<?> initiator, T result) {
                resolver.resolve(result);
            }

            @Override
            public void onError(Promise<?> promise, Throwable error) {
                resolver.reject(error);
            }

            @Override
            public void onComplete(Promise<?> initiator) {
                resolver.finish();
            }
        });
    }

    /**
     * Set the value part of this deferred result and trigger any listeners.
     *
     * The value will only be assigned if the deferred result is still pending and the incoming value is non-null.
     *
     * @param t the value of the result
     * @return this
     */
    public Deferred<T> setValue(T t) {
        // Null values are ignored, so a null result can never reach listeners; succeededEmpty
        // completes with no value.
        if(!isPending() || t == null) {
            return this;
        }
        this.value = t;
        for(ResultCallback2<? super T> listener : resultListeners) {
            listener.onResult(this, t);
        }
        return this;
    }

    /**
     * Set the failure part of this deferred result and trigger any error listeners.
     *
     * The failure will only be captured if the deferred result is still pending.
     *
     * @param throwable the throwable indicating the failure
     * @return this
     */
    public Deferred<T> setFailure(Throwable throwable) {
        if(!isPending()) {
            return this;
        }
        // A null throwable leaves isFailed false, so the promise stays pending after notifying
        // listeners.
        this.failure = throwable;
        for(ErrorCallback listener : errorListeners) {
            listener.onError(this, throwable);
        }
        // Listeners are cleared after notification since no further events can occur.
        clearListeners();
        return this;
    }

    private void clearListeners() {
        resultListeners.clear();
        errorListeners.clear();
        completeListeners.clear();
    }

    /**
     * Set the deferred result to indicate that the computation has completed.
     *
     * The state will only change if the deferred result is still pending.
     *
     * @return this
     */
    public Deferred<T> setCompleted() {
        if(!isPending()) {
            return this;
        }
        // The flag is set before notifying, so a listener that adds more callbacks sees the
        // completed state.
        this.completed = true;
        for(CompleteCallback listener : completeListeners) {
            listener.onComplete(this);
        }
        clearListeners();
        return this;
    }

    static class MappedDeferred<T, S> extends Deferred<S> implements Promise.CompleteCallback, Promise.ErrorCallback, Promise.ResultCallback2<T> {
        private final Deferred<T> source;
        private final Mapper<? super T, ? extends S> mapper;

        MappedDeferred(Deferred<T> source, Mapper<? super T, ? extends S> mapper) {
            this.source = source;
            this.mapper = mapper;
            // Subscribes in the constructor; events the source already emitted are replayed by the
            // add methods.
            source.addSubscriber(this);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling the mapped result also cancels the source, affecting any other
            // subscribers of it.
            source.cancel();
        }

        @Override
        public void onError(Promise<?> initiator, Throwable error) {
            setFailure(error);
        }

        @Override
        public void onResult(Promise<?> initiator, T result) {
            S mapped;
            try {
                mapped = mapper.apply(result);
            } catch(Throwable t) {
                setFailure(t);
                return;
            }
            setValue(mapped);
        }

        @Override
        public void onComplete(Promise<?> initiator) {
            setCompleted();
        }
    }

}
