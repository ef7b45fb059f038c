/*
 * Timestamped event that, at construction, fills deviceId from the selected country code and
 * userId from the current user's id. userId stays null when no user data is present.
 */
package unnamed;

public class UserEvent extends TimestampedEvent {
	public final String deviceId;
	public final String userId;

	public UserEvent(long timestamp) {
		super(timestamp);
		deviceId = PreferencesStore.getSelectedCountryCode();
		if (CustomerSession.getUserData() != null) {
			userId = String.valueOf(CustomerSession.getUserData().id);
		} else {
			userId = null;
		}
	}

}
