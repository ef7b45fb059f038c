/*
 * Keeps push vouchers per country in encrypted preference strings. Each voucher's JSON sits under
 * its own key, and separate saved and used index strings concatenate markers of the form "_CODE_".
 * Saving, marking as used, deleting and expiry cleanup keep the saved index and the voucher
 * entries in step. Membership checks are substring searches on the decrypted index. A null country
 * code falls back to the selected country throughout.
 */
package unnamed;

import com.global.foodpanda.android.data.models.PushVoucher;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class VoucherStore {
    /**
     * Rejects null vouchers, vouchers without a code and expired vouchers with false. For example,
     * code "ABC" with country "xx" writes "saved_voucher_ABC_xx" and appends "_ABC_" to
     * "saved_vouchers_xx".
     */
    public static boolean saveVoucher(PushVoucher voucher) {
        if (voucher == null || voucher.getVoucherCode() == null || isVoucherExpired(voucher)) {
            return false;
        }
        String countryCode = voucher.getCountryCode();
        if (countryCode == null) {
            countryCode = PreferencesStore.getSelectedCountryCode();
        }
        PreferencesStore.setEncryptedString(String.format("saved_voucher_%1$s_%2$s", voucher.getVoucherCode(), countryCode), voucher.toJson());
        String data = PreferencesStore.getDecryptedString(String.format("saved_vouchers_%s", countryCode), "");
        String toSave = voucherMarker(voucher.getVoucherCode());
        // Appending only when the marker is absent keeps one index entry per code even if the
        // voucher is saved again. The JSON is still overwritten.
        if (!data.contains(toSave)) {
            PreferencesStore.setEncryptedString(String.format("saved_vouchers_%s", countryCode), data + toSave);
        }
        return true;
    }

    /**
     * A null voucher or a missing expiration date never counts as expired. The date is compared
     * with the current moment, so an earlier time today already counts as expired.
     */
    private static boolean isVoucherExpired(PushVoucher voucher) {
        boolean couldExpire = false;
        if (voucher != null) {
            Date expD = voucher.getExpirationDate();
            if (expD != null) {
                Date today = Calendar.getInstance().getTime();
                couldExpire = expD.before(today);
            }
        }
        return couldExpire;
    }

    /**
     * Underscores on both sides stop one code from matching inside another. For example, "_AB_" is
     * not found in "_ABC_".
     */
    private static String voucherMarker(String voucherCode) {
        return "_" + voucherCode + "_";
    }

    /**
     * Adds the code to the selected country's used index and removes it from the saved index. The
     * voucher's JSON entry itself is kept.
     */
    public static void markVoucherUsed(String voucherCode) {
        if (voucherCode != null) {
            String countryCode = PreferencesStore.getSelectedCountryCode();
            String data = PreferencesStore.getDecryptedString(String.format("used_vouchers_%s", countryCode), "");
            String toSave = voucherMarker(voucherCode);
            if (!data.contains(toSave)) {
                PreferencesStore.setEncryptedString(String.format("used_vouchers_%s", countryCode), data + toSave);
            }
            removeSavedVoucher(voucherCode, countryCode);
        }
    }

    private static void removeSavedVoucher(String voucherCode, String countryCode) {
        String toRemove = voucherMarker(voucherCode);
        String savedVoucherListKey = String.format("saved_vouchers_%s", countryCode);
        String data = PreferencesStore.getDecryptedString(savedVoucherListKey, "");
        // Only the first occurrence is cut out. For example, removing "_A_" from "_A__B_" leaves
        // "_B_".
        int utf = data.indexOf(toRemove);
        if (utf >= 0) {
            PreferencesStore.setEncryptedString(savedVoucherListKey, data.substring(0, utf) + data.substring(utf + toRemove.length(), data.length()));
        }
    }

    /**
     * Returns false for a null code. Otherwise it searches the saved index of the given country,
     * or of the selected country when the country is null.
     */
    public static boolean isVoucherSaved(String voucherCode, String countryCode) {
        boolean retVal = false;
        if (voucherCode != null) {
            if (countryCode == null) {
                countryCode = PreferencesStore.getSelectedCountryCode();
            }
            String savedVoucherListKey = String.format("saved_vouchers_%s", countryCode);
            String data = PreferencesStore.getDecryptedString(savedVoucherListKey, "");
            String toSearch = voucherMarker(voucherCode);
            retVal = data.contains(toSearch);
        }
        return retVal;
    }

    /**
     * Same lookup as isVoucherSaved, but against the used index, which removeSavedVoucher never
     * shrinks.
     */
    public static boolean isVoucherUsed(String voucherCode, String countryCode) {
        boolean retVal = false;
        if (voucherCode != null) {
            if (countryCode == null) {
                countryCode = PreferencesStore.getSelectedCountryCode();
            }
            String usedVoucherListKey = String.format("used_vouchers_%s", countryCode);
            String data = PreferencesStore.getDecryptedString(usedVoucherListKey, "");
            String toSearch = voucherMarker(voucherCode);
            retVal = data.contains(toSearch);
        }
        return retVal;
    }

    /**
     * Loads each saved voucher and deletes the expired ones. When loadVoucher gives null,
     * isVoucherExpired returns false and nothing is deleted. One event is posted after the loop
     * when anything was removed.
     */
    public static void removeExpiredVouchers(String countryCode) {
        boolean updatedList = false;
        String[] vouchersCodes = getSavedVoucherCodes(countryCode);
        if (vouchersCodes != null) {
            for (String vouchersCode : vouchersCodes) {
                PushVoucher voucher = loadVoucher(vouchersCode, countryCode);
                if (isVoucherExpired(voucher)) {
                    deleteVoucher(voucher);
                    updatedList = true;
                }
            }
        }
        if (updatedList) {
            EventBus.getDefault().post(new VoucherChangedEvent());
        }
    }

    /**
     * Returns null when the index is missing or empty.
     */
    public static String[] getSavedVoucherCodes(String countryCode) {
        if (countryCode == null) {
            countryCode = PreferencesStore.getSelectedCountryCode();
        }
        String data = PreferencesStore.getDecryptedString(String.format("saved_vouchers_%s", countryCode), "");
        return parseVoucherList(data);
    }

    public static PushVoucher loadVoucher(String voucherCode, String countryCode) {
        if (countryCode == null) {
            countryCode = PreferencesStore.getSelectedCountryCode();
        }
        return PushVoucher.fromJson(PreferencesStore.getDecryptedString(String.format("saved_voucher_%1$s_%2$s", voucherCode, countryCode), null));
    }

    public static void deleteVoucher(PushVoucher voucher) {
        if (voucher != null && voucher.getVoucherCode() != null) {
            String countryCode = voucher.getCountryCode();
            if (countryCode == null) {
                countryCode = PreferencesStore.getSelectedCountryCode();
            }
            // The entry is overwritten with null through setEncryptedString, and the marker is
            // then removed from the saved index under the same resolved country.
            PreferencesStore.setEncryptedString(String.format("saved_voucher_%1$s_%2$s", voucher.getVoucherCode(), countryCode), null);
            removeSavedVoucher(voucher.getVoucherCode(), countryCode);
        }
    }

    /**
     * Splits on "__", the joint between adjacent markers, then strips the outer underscore from
     * the first and last pieces. For example, "_A__B_" gives ["_A", "B_"] and then ["A", "B"]. A
     * single "_A_" loses both underscores from one element and gives ["A"].
     */
    private static String[] parseVoucherList(String data) {
        String[] vouchersCodes = null;
        if (data.length() > 0) {
            vouchersCodes = data.split("__");
        }
        if ((vouchersCodes != null) && (vouchersCodes.length > 0) && (vouchersCodes[0].length() > 0)) {
            vouchersCodes[0] = vouchersCodes[0].substring(1);
            vouchersCodes[vouchersCodes.length - 1] = vouchersCodes[vouchersCodes.length - 1].substring(0, vouchersCodes[vouchersCodes.length - 1].length() - 1);
        }
        return vouchersCodes;
    }
}
