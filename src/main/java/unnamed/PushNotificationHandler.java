package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.global.foodpanda.android.data.models.PushVoucher;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The vouchers that reached the app by push and are kept in VoucherStore, next to the ones the
 * server lists.
 */
public class PushNotificationHandler {

    /**
     * A voucher is for every device when it names none, else only when it names Android.
     */
    public static boolean matchesDevices(List<String> devices) {
        if (devices == null || devices.isEmpty()) {
            return true;
        }
        for (String device : devices) {
            // The match ignores case, so "Android" and "ANDROID" match as well.
            if ("android".equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The server's vouchers (none when null) followed by the saved push vouchers of the selected
     * country that are neither expired, used nor already listed.
     */
    public static ArrayList<PushVoucher> prepareVouchers(ArrayList<PushVoucher> vouchers) {
        ArrayList<PushVoucher> result = new ArrayList<>();
        if (vouchers != null) {
            // Server vouchers come first, so a saved voucher equal to one of them is the one left
            // out.
            result.addAll(vouchers);
        }
        String countryCode = PreferencesStore.getSelectedCountryCode();
        // Expired vouchers are purged before listing, so they never reach the result.
        VoucherStore.removeExpiredVouchers(countryCode);
        String[] savedCodes = VoucherStore.getSavedVoucherCodes(countryCode);
        if (savedCodes != null) {
            for (String code : savedCodes) {
                PushVoucher saved = VoucherStore.loadVoucher(code, countryCode);
                // Used vouchers stay saved but are not listed. contains relies on
                // PushVoucher.equals to spot duplicates.
                if (saved != null && !VoucherStore.isVoucherUsed(code, countryCode) && !result.contains(saved)) {
                    result.add(saved);
                }
            }
        }
        return result;
    }

    /**
     * The extras home was opened with may carry a pushed voucher (its JSON under "voucher"): a new
     * one of the selected country is saved and announced as a PushVoucherHolder, as
     * VoucherPushRequest does with the vouchers it fetches.
     */
    public static void processExtras(Bundle extras) {
        // extras must not be null. A missing "voucher" key passes null to fromJson.
        PushVoucher voucher = PushVoucher.fromJson(extras.getString("voucher"));
        // Vouchers of another country are ignored. An event is posted only when saveVoucher
        // reports a save, so a voucher already kept is not announced again.
        if (voucher != null && TextUtils.equals(voucher.getCountryCode(), PreferencesStore.getSelectedCountryCode())
                && VoucherStore.saveVoucher(voucher)) {
            EventBus.getDefault().post(new PushVoucherHolder(voucher));
        }
    }

    /**
     * Keeps a picked voucher among the saved ones of the selected country.
     */
    public static void saveSelectedVoucher(String voucherCode, String description) {
        // The voucher is stored under the selected country, so prepareVouchers lists it for that
        // country.
        VoucherStore.saveVoucher(new PushVoucher(PreferencesStore.getSelectedCountryCode(), voucherCode, description, 0, null));
    }
}
