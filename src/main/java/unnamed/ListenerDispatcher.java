package unnamed;

/**
 * Dispatch of one call to listeners: an Action is applied to each listener in turn.
 */
public class ListenerDispatcher {

    /**
     * The call's arguments live in the action, since apply receives only the listener.
     */
    public interface Action<T> {
        void apply(T listener);
    }
}
