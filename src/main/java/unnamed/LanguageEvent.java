/*
 * Immutable event that adds a Language to a timestamp.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Language;

public class LanguageEvent extends TimestampedEvent {
	public final Language language;

	public LanguageEvent(Language language, long timestamp) {
		super(timestamp);
		this.language = language;
	}

}
