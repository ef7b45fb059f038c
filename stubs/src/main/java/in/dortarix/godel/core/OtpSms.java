/*
 * Stand-in for the payment browser SDK's OTP message (in.dortarix.godel.core.OtpSms): the message
 * text an OTP was found in (null when none was) and the OTP.
 */
package in.dortarix.godel.core;

public class OtpSms {

    private final String sms;
    private final String otp;

    public OtpSms(String sms, String otp) {
        this.sms = sms;
        this.otp = otp;
    }

    public String getSms() {
        return sms;
    }

    public String getOtp() {
        return otp;
    }
}
