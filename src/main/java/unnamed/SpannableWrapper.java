/*
 * Gives any CharSequence a Spannable view by copying it into a SpannableString and forwarding each
 * GetChars, Spannable and CharSequence method to that copy. TextStyler uses it to attach a style
 * span to text that is not already spannable. Because the text is copied at construction, later
 * changes to the original sequence are not seen here.
 */
package unnamed;

import android.text.GetChars;
import android.text.Spannable;
import android.text.SpannableString;

public class SpannableWrapper implements GetChars, Spannable, CharSequence {
    /**
     * Inner copy that holds both the characters and any spans set through this wrapper.
     */
    private SpannableString spannable;

    public SpannableWrapper(CharSequence text) {
        spannable = new SpannableString(text);
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destOff) {
        spannable.getChars(start, end, dest, destOff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        spannable.setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        spannable.removeSpan(what);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return spannable.getSpans(start, end, type);
    }

    @Override
    public int getSpanStart(Object tag) {
        return spannable.getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        return spannable.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return spannable.getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return spannable.nextSpanTransition(start, limit, type);
    }

    @Override
    public int length() {
        return spannable.length();
    }

    @Override
    public char charAt(int index) {
        return spannable.charAt(index);
    }

    /**
     * Returns a piece of the inner SpannableString, not a new wrapper.
     */
    @Override
    public CharSequence subSequence(int start, int end) {
        return spannable.subSequence(start, end);
    }

    /**
     * Hash code and equality come from the inner copy, not from the wrapper's identity.
     */
    @Override
    public int hashCode() {
        return spannable.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return spannable.equals(obj);
    }

    @Override
    public String toString() {
        return spannable.toString();
    }
}
