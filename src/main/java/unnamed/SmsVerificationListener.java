/*
 * Callbacks the phone and code screens use to drive their verification host: sending and
 * requesting codes, switching screens, controlling both countdowns and leaving the flow.
 */
package unnamed;

import com.global.foodpanda.android.custom.views.CheckButton;

public interface SmsVerificationListener {
    void setCheckButton(CheckButton checkButton);

    void sendVerificationCode(String code);

    void requestCode();

    void onCodeSent();

    void editPhoneNumber();

    void cancelCodeTimer();

    void cancelIvrTimer();

    boolean isIvrTimerFinished();

    void showCallMeDialog();

    void showCallFragment();

    void showAlreadyRegisteredDialog();

    void goBack();

    void resetVerification();

    boolean isCodeTimerFinished();

    void showCodeFragment();
}
