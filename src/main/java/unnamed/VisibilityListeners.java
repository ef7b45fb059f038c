package unnamed;

public class VisibilityListeners {
	/**
	 * isLast and pos name the same int position argument.
	 */
	public interface VisibilityListener {
		void onDeselected( boolean selected, int isLast );

		void onSelected( boolean selected, int pos );
	}
}
