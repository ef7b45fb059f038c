package unnamed;

/**
 * Argument checks that fail fast.
 */
public class Preconditions {

    /**
     * @return the reference, which must not be null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // There is no message, so only the stack trace identifies the failing call.
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * @return the reference, which must not be null; the exception carries the message
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Throws IllegalArgumentException, so use these checks for arguments rather than for object
     * state.
     */
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void check(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
