package unnamed;

import java.util.Locale;

/**
 * Matches a text that contains every space-separated word of the query, ignoring case; an empty
 * query matches every text.
 */
public class WordMatcher {
    private final String[] words;

    public WordMatcher(String query) {
        // Splits on single spaces, so double spaces or an empty query yield an empty word, which
        // every text contains.
        this.words = query == null ? new String[0] : query.toLowerCase(Locale.getDefault()).split(" ");
    }

    public boolean matches(String text) {
        String lowerText = text == null ? "" : text.toLowerCase(Locale.getDefault());
        for (String word : words) {
            if (!lowerText.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
