package unnamed;

public class VisibilityListeners {
	/**
	 * Told when a load starts and when it finishes: whether it shows the loading indicator, and
	 * the resource of its message.
	 */
	public interface VisibilityListener {
		void onLoadingStarted( boolean show, int messageRes );

		void onLoadingFinished( boolean show, int messageRes );
	}
}
