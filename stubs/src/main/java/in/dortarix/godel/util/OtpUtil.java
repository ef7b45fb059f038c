/*
 * Stand-in for the payment browser SDK's OTP reader (in.dortarix.godel.util.OtpUtil), whose
 * per-bank message rules can't be had here: the OTP is the first run of 4 to 8 digits in the text,
 * whatever the bank.
 */
package in.dortarix.godel.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.dortarix.godel.core.OtpSms;

public class OtpUtil {

    private static final Pattern OTP = Pattern.compile("(?<![0-9])[0-9]{4,8}(?![0-9])");

    public OtpUtil(Context context) {
    }

    public OtpSms extractOtpFromText(String bank, String text) {
        Matcher matcher = OTP.matcher(text);
        return matcher.find() ? new OtpSms(text, matcher.group()) : new OtpSms(null, null);
    }
}
