/*
 * Builds a localized message that embeds the customer's mobile number, country code first, and
 * bolds the first place that number appears in the translated text. It returns null when neither
 * the user session nor the guest session holds extras.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

import com.global.foodpanda.android.custom.CustomTypefaceSpan;

import java.util.TreeMap;

public class SpannableStrings {

    public static SpannableString formatMaskedPhone(Context context, int textId) {

        TreeMap<String, String> extras = null;
        if (CustomerSession.getUserData() != null) {
            extras = CustomerSession.getUserData().getExtras();
        }
        // Checked after the regular user, so guest extras win when both sessions exist.
        if (CustomerSession.getGuestUserData() != null) {
            extras = CustomerSession.getGuestUserData().getExtras();
        }
        String mobileNumber = "";
        SpannableString spannableString = null;
        if (extras != null) {
            String mobileNumberTemp = extras.get("mobile_number");
            String mobilecode = extras.get("mobile_country_code");
            if (mobilecode != null) {
                mobileNumber += mobilecode;
            }
            if (mobileNumberTemp != null) {
                mobileNumber += mobileNumberTemp;
            }

            // The joined number is passed as the format argument; for example, code "+1" and
            // number "555" give "+1555".
            String rawText = LocalizedStrings.getInstance().translateId(context, null, null, textId, mobileNumber);
            spannableString = new SpannableString(rawText);
            // An empty number matches at index 0 and produces a zero-length span. A number that
            // the translation does not contain leaves the text unbolded.
            int index = rawText.indexOf(mobileNumber);
            if (index >= 0) {
                spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache.getTypeface(context, Typeface.BOLD)), index, index + mobileNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

}
