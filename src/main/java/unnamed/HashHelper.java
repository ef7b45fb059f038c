package unnamed;

/**
 * Text helper of the models and screens: a null string reads as the empty one.
 */
public class HashHelper {

    /**
     * @return the text, or "" for null
     */
    public static String nullToEmpty(String text) {
        // Any other string, including an empty one, is returned as it is.
        return text == null ? "" : text;
    }
}
