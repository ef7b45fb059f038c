package unnamed;

/**
 * Something that can show a validation error given as a string resource; an id of 0 or below
 * clears it (see InputErrorHandler).
 */
public interface ErrorDisplay {
    /**
     * Implementations treat 0 and negative ids as a request to clear, not as a string to look up.
     */
    void showErrorResource(int resId);
}
