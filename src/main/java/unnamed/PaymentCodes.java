/*
 * Mutable public static payment values: the string "cod" and two ints.
 */
package unnamed;

public class PaymentCodes {
    public static String codPaymentCode = "cod";
    public static int defaultValue;
    public static int selectionCount = 1;
}
