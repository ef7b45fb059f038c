/*
 * Colours every case-insensitive occurrence of each space-separated search word inside a text, and
 * returns the result as a SpannableStringBuilder or sets it on a TextView. Each static entry point
 * builds a one-shot instance. Its constructor splits the words and copies the text.
 * applyHighlights then runs Match.findMatches for each word against the original text and adds one
 * foreground span per non-empty match to the copy.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightSpanner {

    private final CharSequence text;
    private final String[] words;
    private final Context context;
    private final int color;
    private SpannableStringBuilder spannable;

    private HighlightSpanner(CharSequence text, CharSequence wordsString, Context context, int color) {
        this.text = text;
        // Splits on single spaces, so "red  car" yields "red", "", "car". The empty entry later
        // produces only zero-length matches, which hasRange drops. Null or empty input becomes one
        // empty word with the same effect, so nothing is coloured.
        this.words = splitWords(wordsString);
        this.context = context;
        this.color = color;
        this.spannable = new SpannableStringBuilder(text);
    }

    private static String[] splitWords(CharSequence words) {
        if (!TextUtils.isEmpty(words)) {
            return words.toString().split(" ");
        }
        return new String[]{""};
    }

    public static void highlightInto(TextView target, CharSequence text, CharSequence colorMatchWords, int color) {
        target.setText(highlight(target.getContext(), text, colorMatchWords, color));
    }

    public static CharSequence highlight(Context context, CharSequence text, CharSequence colorMatchWords, int color) {
        HighlightSpanner highlightSpanner = new HighlightSpanner(text, colorMatchWords, context, color);
        highlightSpanner.applyHighlights();
        return highlightSpanner.spannable;
    }

    private void applyHighlights() {
        for (String colorMatchWord : words) {
            highlightWord(colorMatchWord);
        }
    }

    private void highlightWord(String colorMatchWord) {
        List<Match> matches = Match.findMatches(this.text, colorMatchWord);
        for (Match match : matches) {
            if (match.hasRange()) {
                // Each match gets a fresh span object, because setting one span instance twice on
                // a spannable moves it rather than duplicating it. INCLUSIVE_INCLUSIVE lets the
                // colour extend over text later inserted at either edge of the match.
                spannable.setSpan(createColorSpan(), match.start, match.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    private ForegroundColorSpan createColorSpan() {
        return new ForegroundColorSpan(resolveColor());
    }

    private int resolveColor() {
        // The color argument is passed to ContextCompat as a resource reference, not used as a
        // colour value directly.
        return ContextCompat.getColor(context, color);
    }

    public static class Match {

        public final int start;
        public final int end;

        public Match(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public static List<Match> findMatches(CharSequence text, CharSequence substring) {
            Matcher matcher = compileMatcher(text, substring);
            ArrayList<Match> matches = new ArrayList<>();
            while (matcher.find()) {
                addMatch(matcher, matches);
            }
            return matches;
        }

        private static Matcher compileMatcher(CharSequence text, CharSequence substring) {
            // Pattern.quote makes the word match literally, so characters such as '.' or '*' are
            // not regex operators. CASE_INSENSITIVE lets "Cat" also find "cat".
            return Pattern.compile(Pattern.quote(substring.toString()), Pattern.CASE_INSENSITIVE).matcher(text);
        }

        private static void addMatch(Matcher matcher, List<Match> matches) {
            matches.add(new Match(matcher.start(), matcher.end()));
        }

        public boolean hasRange() {
            // False for zero-length matches, such as those an empty search word yields at every
            // position. The -1 test only matters for a Match built directly, since Matcher never
            // reports a negative start after a successful find.
            return this.start != -1 && this.start != this.end;
        }
    }
}
