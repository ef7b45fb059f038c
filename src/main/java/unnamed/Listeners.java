/*
 * Supplies two notifiers for ListenerRegistry that each deliver one event to a Callback:
 * StateListener passes the store it was built with to onStateUpdate, and ResetListener calls
 * onReset.
 */
package unnamed;

public final class Listeners
{
    public interface Callback
    {
        void onStateUpdate(final GeofenceStore state);

        void onReset();
    }

    public static final class StateListener implements ListenerRegistry.Notifier<Callback>
    {
        private GeofenceStore state;

        public StateListener(GeofenceStore state)
        {
            this.state = state;
        }

        @Override
        public void notifyListener(final Callback callback)
        {
            // Every callback notified receives this same store reference, not a copy.
            callback.onStateUpdate(state);
        }
    }

    public static final class ResetListener implements ListenerRegistry.Notifier<Callback>
    {
        @Override
        public void notifyListener(final Callback callback)
        {
            callback.onReset();
        }
    }
}
