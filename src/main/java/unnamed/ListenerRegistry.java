package unnamed;

/**
 * Notification of registered listeners: a Notifier carries one kind of call to each listener.
 */
public class ListenerRegistry {

    /**
     * The call's arguments live in the notifier; only the listener is passed in.
     */
    public interface Notifier<T> {
        void notifyListener(T listener);
    }
}
