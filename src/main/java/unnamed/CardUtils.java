/*
 * Static helpers for card entry: guessing a card brand from leading digits, looking up the valid
 * card lengths and CVV length for a brand, Luhn checksum validation, stripping non-digits, and
 * random bytes from one shared SecureRandom. Brands are plain strings ('amex', 'mastercard',
 * 'cup', 'jcb', 'visa' or 'unknown') that act as keys in two insertion-ordered maps, so a result
 * from detectBrand can be passed straight to validLengths and cvvLength.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardUtils {

    private final static String[] amexPrefixes = new String[] {
            "34", "37"
    };
    private final static String[] mastercardPrefixes = new String[] {
            "51", "52", "53", "54", "55", "22", "23", "24", "25", "26", "27"
    };
    private final static String[] visaPrefixes = new String[] {
            "4"
    };

    private final static String[] jcbPrefixes = new String[] {
            "3", "2131", "1800"
    };
    private final static String[] cupPrefixes = new String[] {
            "62"
    };

    private static SecureRandom random = new SecureRandom();

   /**
    * Insertion order matters because detectBrand returns the first brand with a matching prefix.
    * This is why numbers starting with 34 or 37 are reported as amex and not as jcb through jcb's
    * shorter '3' prefix.
    */
   private static final LinkedHashMap<String, String[]> prefixesByBrand = new LinkedHashMap<String, String[]>();

   static {
        prefixesByBrand.put("amex", amexPrefixes);
        prefixesByBrand.put("mastercard", mastercardPrefixes);
        prefixesByBrand.put("cup", cupPrefixes);
        prefixesByBrand.put("jcb", jcbPrefixes);
        prefixesByBrand.put("visa", visaPrefixes);
   }

   private static final LinkedHashMap<String, int[]> lengthsByBrand = new LinkedHashMap<String, int[]>();

   static {
       lengthsByBrand.put("amex", new int[] { 15 });
       lengthsByBrand.put("mastercard", new int[] { 16 });
       lengthsByBrand.put("cup", new int[] { 13, 14, 15, 16, 17, 18, 19 });
       lengthsByBrand.put("jcb", new int[] { 16 });
       lengthsByBrand.put("visa", new int[] { 13, 16, 19 });
   }

    /**
     * Input that is null or shorter than four characters gives 'unknown'. For example, '4111...'
     * matches visa's '4', while '3530...' matches no amex prefix and falls through to jcb's '3'.
     */
    public static String detectBrand(String creditCardNumber) {
        String brand = "unknown";
        if (creditCardNumber != null && creditCardNumber.length() >= 4) {
            for (Map.Entry<String, String[]> entry : prefixesByBrand.entrySet()) {
                String[] prefixes = entry.getValue();
                for (String prefix : prefixes) {
                    if (creditCardNumber.startsWith(prefix)) {
                        return entry.getKey();
                    }
                }
            }
        }
        return brand;
    }

    /**
     * Any brand not in the map, including 'unknown', gets a single valid length of 16.
     */
    public static int[] validLengths(String brand) {
        if (lengthsByBrand.containsKey(brand)) {
            return lengthsByBrand.get(brand);
        } else {
            return new int[] { 16 };
        }
    }

    /**
     * Non-digits are dropped first, so cardNo must not be null. Starting from the rightmost digit,
     * every second digit is doubled, and 9 is subtracted when the result is above 9. For example,
     * '79927398713' sums to 70 and passes. Input with no digits sums to 0 and also returns true.
     */
    public static boolean isValidLuhn(String cardNo) {
        int nSum = 0;
        boolean isSecond = false;
        String cleanedCardNo = digitsOnly(cardNo);
        for (int i = cleanedCardNo.length() - 1; i >= 0; i--) {
            int d = Integer.parseInt(cleanedCardNo.substring(i, i + 1));
            if (isSecond) {
                d = d * 2;
                if (d > 9) {
                    d = d - 9;
                }
            }
            nSum += d;
            isSecond = !isSecond;
        }
        return nSum % 10 == 0;
    }

    public static String digitsOnly(String str) {
        StringBuffer digitsOnly = new StringBuffer();
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if (Character.isDigit(c)) {
                digitsOnly.append(c);
            }
        }
        return digitsOnly.toString();
    }

    /**
     * Only 'amex' gets 4; a null brand throws NullPointerException from equals.
     */
    public static int cvvLength(String brand) {
        if (brand.equals("amex")) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * 'master' is mapped onto the 'mastercard' key used by the maps above; a switch on a null
     * string throws NullPointerException.
     */
    public static String normalizeBrand(String brand) {
        switch (brand) {
            case "master":
                return "mastercard";
            default:
                return brand;
        }
    }

    /**
     * Synchronized, so concurrent callers take turns with the single SecureRandom.
     */
    public static synchronized byte[] randomBytes(int numOfBytes) {
        byte[] bytes = new byte[numOfBytes];
        random.nextBytes(bytes);
        return bytes;
    }

}
