/*
 * Clickable span whose only drawing change is to turn underlining on or off as chosen at
 * construction.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class UnderlineClickableSpan extends ClickableSpan {
	/**
	 * The false default is always overwritten by the constructor.
	 */
	private boolean underlined = false;

	public UnderlineClickableSpan(boolean underlined) {
		this.underlined = underlined;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super is not called, so the text is underlined or not but keeps its own color instead of
		// the link color.
		ds.setUnderlineText(underlined);
	}
}
