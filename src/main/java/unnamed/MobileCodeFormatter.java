package unnamed;

/**
 * Writes a mobile dialing code in its international form, e.g. "49" or " +49" as "+49".
 */
public class MobileCodeFormatter {

    public static String format(String code) {
        if (code == null) {
            return null;
        }
        // The code is trimmed first, so " +49" counts as already prefixed.
        String digits = code.trim();
        return digits.startsWith("+") ? digits : "+" + digits;
    }
}
