package unnamed;

/**
 * Hands out a Logger2 named after its class.
 */
public class LoggerProvider {

    public static Logger2 getLogger(Class<?> owner) {
        // Only the simple name is used, so same-named classes in different packages share a tag.
        return new Logger2(owner.getSimpleName());
    }
}
