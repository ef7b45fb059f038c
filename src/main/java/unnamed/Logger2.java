/*
 * The logger fills "{}" placeholders with the arguments in order. It then hands the message,
 * together with the tag, to Logger.logDebug.
 */
package unnamed;

/**
 * Logger of one class whose messages take "{}" placeholders, filled in order with the arguments.
 */
public class Logger2 {

    private final String tag;

    Logger2(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        Logger.logDebug(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        StringBuilder message = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            // For "a {} b {}" with one argument 1, the result is "a 1 b {}". Arguments beyond the
            // last placeholder are dropped once indexOf returns -1.
            int index = format.indexOf("{}", start);
            if (index < 0) {
                break;
            }
            message.append(format, start, index).append(arg);
            start = index + 2;
        }
        return message.append(format.substring(start)).toString();
    }
}
