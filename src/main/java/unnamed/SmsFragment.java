/*
 * Hosts the phone-verification flow in a child frame and switches it between phone entry, phone
 * edit, code entry and call screens, serving as their SmsVerificationListener. showFragment reads
 * the number from the session user, picks the child, and starts verification once a number and
 * code are known. Verification requests a code within the attempt limit and polls every 60
 * seconds. After a code is sent, an SMS receiver, a resend countdown and a help countdown start.
 * Codes go to VerifyCodeRequest, and a confirmed mobile leads to goBack. onDestroyView stops the
 * timers, the polling and the receiver.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.activities.SmsVerificationActivity;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.smsVerification.Verification;
import com.global.foodpanda.android.net.base.ApiError;

public class SmsFragment extends BaseFragment implements RefreshListener, View.OnClickListener, ConfirmationDialogFragment.ConfirmationListener, SmsVerificationListener {

    /**
     * Runs polling and the delayed finish on the thread that created the fragment; goBack and
     * onDestroyView remove both runnables.
     */
    private final Handler handler = new Handler();
    /**
     * Reschedules itself in finally, so polling repeats every 60 seconds even when a request
     * throws, until its callbacks are removed.
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                pollVerificationStatus();
            } catch (Exception e) {
            } finally {
                handler.postDelayed(this, 60000L);
            }
        }
    };
    /**
     * Posted 500 ms after the call screen shows its tick, so the tick is visible before the flow
     * is left.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            goBack();
        }
    };
    private LoadListener navigationListener;
    private RefreshListener outerListener;
    private CheckButton checkButton;
    /**
     * Caches the current child; getInnerFragment fills it from the frame when it is null, and
     * showFragment replaces it before adding a new child.
     */
    private Fragment currentFragment;
    private String mobileNumber = null;
    private String mobileCountryCode = null;
    /**
     * Makes startVerification run only once per view; it is restored from arguments or saved state
     * and cleared in onDestroyView.
     */
    private boolean verificationStarted = false;
    /**
     * The duration is read from the session configuration when the fragment is constructed. Each
     * tick shows whole seconds left, so 45300 ms remaining displays "45".
     */
    private CountDownTimer codeTimer = new CountDownTimer(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getSmsResendTimeoutMillis(), 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            long time = millisUntilFinished / 1000L;
            Fragment fragment = getInnerFragment();
            if (fragment instanceof SmsVerificationFragment) {
                ((SmsVerificationFragment) fragment).updateResendTimer("" + time);
            }
            codeTimerRunning = true;
        }

        @Override
        public void onFinish() {
            Fragment fragment = getInnerFragment();
            if (fragment instanceof SmsVerificationFragment) {
                ((SmsVerificationFragment) fragment).showResendButton();
            }
            codeTimerRunning = false;
            codeTimerFinished = true;
        }
    };
    /**
     * Counts down to offering help on the code screen. Ticks only mark it as running, and once
     * ivrTimerFinished is set it does not start again.
     */
    private CountDownTimer ivrTimer = new CountDownTimer(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getMillisToShowIvrPopup(), 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            ivrTimerRunning = true;
        }

        @Override
        public void onFinish() {
            Fragment fragment = getInnerFragment();
            if (fragment instanceof SmsVerificationFragment) {
                ((SmsVerificationFragment) fragment).showNeedHelp();
            }
            ivrTimerRunning = false;
            ivrTimerFinished = true;
        }
    };
    private BroadcastReceiver smsReceiver;
    private boolean codeTimerRunning;
    private boolean ivrTimerRunning;
    private boolean ivrTimerFinished;
    private boolean codeTimerFinished;

    public static SmsFragment newInstance() {
        return new SmsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority, and saved state is read only when there are none. The key
        // was_ivr_timer_running carries ivrTimerFinished here and in onSaveInstanceState.
        if (getArguments() != null) {
            verificationStarted = getArguments().getBoolean("verification_started", false);
            ivrTimerFinished = getArguments().getBoolean("was_ivr_timer_running", false);
        } else if (savedInstanceState != null) {
            verificationStarted = savedInstanceState.getBoolean("verification_started", false);
            ivrTimerFinished = savedInstanceState.getBoolean("was_ivr_timer_running", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sms_verification_frame, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops everything tied to the view and clears verificationStarted, so a recreated view starts
     * verification again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(pollingRunnable);
        handler.removeCallbacks(finishRunnable);
        codeTimer.cancel();
        ivrTimer.cancel();
        codeTimerRunning = false;
        ivrTimerRunning = false;
        unregisterSmsReceiver();
        verificationStarted = false;
    }

    /**
     * The null check prevents a second unregister, and clearing the field lets registerSmsReceiver
     * register again.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is set on its own; the parent may implement either interface, both or
        // neither.
        if (getParentFragment() instanceof LoadListener) {
            navigationListener = (LoadListener) getParentFragment();
        }
        if (getParentFragment() instanceof RefreshListener) {
            outerListener = (RefreshListener) getParentFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no type, showFragment chooses phone entry or the code screen depending on whether a
        // number is stored.
        showFragment(null);
    }

    /**
     * "new_phone_fragment", or no stored number, forces phone entry. With a number,
     * "edit_phone_fragment" gives edit, "CallFragment" gives the call screen, and any other type,
     * null included, gives the code screen. A child is added only when it differs from the current
     * one.
     */
    private void showFragment(String type) {
        if (getChildFragmentManager() != null) {
            Fragment current = getInnerFragment();

            loadPhoneNumber();

            if (!"new_phone_fragment".equalsIgnoreCase(type) && !TextUtils.isEmpty(mobileNumber)) {
                if ("edit_phone_fragment".equalsIgnoreCase(type)) {
                    if (!(current instanceof EditPhoneNumberFragment)) {
                        currentFragment = EditPhoneNumberFragment.newInstance(mobileCountryCode, mobileNumber);
                    }
                } else if ("CallFragment".equalsIgnoreCase(type)) {
                    if (!(current instanceof IvrCallFragment)) {
                        currentFragment = IvrCallFragment.newInstance(mobileCountryCode + mobileNumber);
                    }
                } else {
                    if (!(current instanceof SmsVerificationFragment)) {
                        // Entering the code screen polls at once rather than waiting the first 60
                        // seconds.
                        pollVerificationStatus();
                        currentFragment = SmsVerificationFragment.newInstance(mobileCountryCode + mobileNumber);
                    }
                }
            } else if (!(current instanceof PhoneNumberFragment)) {
                currentFragment = PhoneNumberFragment.newInstance(mobileCountryCode, mobileNumber);
            }

            if (current != currentFragment && currentFragment != null) {
                addFragmentAnimated(R.id.sms_frame, currentFragment, false, null, R.anim.slide_in_right, R.anim
                        .slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // Starts verification at most once per view, and only when both number and country
            // code are non-empty.
            if (!verificationStarted && !TextUtils.isEmpty(mobileNumber) && !TextUtils
                    .isEmpty(mobileCountryCode)) {
                verificationStarted = true;
                startVerification();
            }
        }
    }

    /**
     * The registered user takes precedence over the guest, and extras overwrite the fields only
     * when present. With no country code known, the configured one is used with "+", for example
     * "+49".
     */
    private void loadPhoneNumber() {
        UserData userData = CustomerSession.getUserData() != null ? CustomerSession.getUserData() : null;
        if (userData == null && CustomerSession.getGuestUserData() != null) {
            userData = CustomerSession.getGuestUserData();
        }

        if (userData != null && userData.getExtras() != null) {
            String mobileNum = (String) userData.getExtras().get("mobile_number");
            String mobileCountry = (String) userData.getExtras().get("mobile_country_code");
            if (mobileCountry != null) {
                mobileCountryCode = mobileCountry;
            }
            if (mobileNum != null) {
                mobileNumber = mobileNum;
            }
        }

        if (TextUtils.isEmpty(mobileCountryCode) && CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCountryCodeMobile() != null) {
            mobileCountryCode = "+" + CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCountryCodeMobile();
        }
    }

    private void pollVerificationStatus() {
        new SmsVerificationRequest(new CheckVerificationCallback(), null).send();
    }

    /**
     * Cancels earlier polling and the resend countdown, then requests a code only while the
     * configured limit exceeds stored attempts. A limit of 3 with 3 attempts sends nothing, yet
     * polling is still scheduled 60 seconds later.
     */
    private void startVerification() {
        handler.removeCallbacks(pollingRunnable);
        codeTimer.cancel();

        int requestLimit = CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getSmsVerificationResendAllowed();
        if (requestLimit > PreferencesStore.getCodeAttempts()) {
            requestCode();
        }

        handler.postDelayed(pollingRunnable, 60000L);
    }

    @Override
    public void requestCode() {
        // Success and failure both lead to the code screen through SendCodeCallback.
        new ResendCodeRequest(new SendCodeCallback(), this).prefetch().send();
    }

    @Override
    public void setCheckButton(CheckButton checkButton) {
        this.checkButton = checkButton;
    }

    /**
     * Called by the phone screen after the number is saved. It starts listening and the countdowns
     * as SendCodeCallback does, then shows the code screen.
     */
    @Override
    public void onCodeSent() {
        registerSmsReceiver(true);

        // A running resend countdown is not restarted; the help countdown starts only until
        // resetVerification clears its finished flag.
        if (!codeTimerRunning) {
            codeTimerFinished = false;
            codeTimer.start();
        }

        if (!ivrTimerFinished && !ivrTimerRunning) {
            ivrTimer.start();
        }

        showFragment("code_fragment");
    }

    private void registerSmsReceiver(boolean showRationale) {
        // Registers only when the RECEIVE_SMS permission check passes and no receiver exists yet;
        // showRationale is passed on to ensurePermissions.
        if (ensurePermissions(new String[]{android.Manifest.permission.RECEIVE_SMS}, showRationale) && smsReceiver == null) {
            smsReceiver = new SmsReceiver();
            IntentFilter filter;
            // From API 19 the platform constant supplies the SMS-received action; older versions
            // use the same action as a literal string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            } else {
                filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            }
            getContext().registerReceiver(smsReceiver, filter);
        }
    }

    @Override
    public void sendVerificationCode(String code) {
        // Uses the button last handed over through setCheckButton; with none, the request is still
        // sent.
        if (checkButton != null) {
            checkButton.reset();
            checkButton.showProgress();
        }

        new VerifyCodeRequest(code, new VerifyCallback(), null).send();
    }

    @Override
    public void editPhoneNumber() {
        showFragment("edit_phone_fragment");
    }

    @Override
    public void cancelCodeTimer() {
        codeTimer.cancel();
        codeTimerRunning = false;
    }

    @Override
    public void cancelIvrTimer() {
        ivrTimer.cancel();
        ivrTimerRunning = false;
    }

    @Override
    public boolean isIvrTimerFinished() {
        return ivrTimerFinished;
    }

    @Override
    public void showCallMeDialog() {
        // Formats the offer with the code and number separated by a space; the
        // "SmsVerificationIvr" tag lets onPositiveClick recognise this dialog.
        showDialog(ConfirmDialog.newInstance(LocalizedStrings.getInstance().translateId(getContext(), null, null, R.string
                .NEXTGEN_OFFER_CALLBACK, new Object[]{mobileCountryCode + " " + mobileNumber}), R.string.NEXTGEN_NEED_HELP, R.string.NEXTGEN_CALL_ME,
                R.string.NEXTGEN_NO_THANKS, "SmsVerificationIvr"), "SmsVerificationIvr", getChildFragmentManager());
    }

    @Override
    public void showCallFragment() {
        showFragment("CallFragment");
    }

    @Override
    public void showAlreadyRegisteredDialog() {
        // Shown only inside RestaurantActivity while the fragment is attached; otherwise nothing
        // happens.
        if (getActivity() != null && getActivity() instanceof RestaurantActivity
                && isAdded() && !isDetached()) {
            showDialog(AlreadyRegisteredDialogFragment.newInstance(true), "AlreadyRegisteredDialogFragment", getChildFragmentManager());
        }
    }

    /**
     * Inside SmsVerificationActivity the result is set to OK and the activity finishes. Otherwise
     * the parent's onLoadFinished is called, or the back press is used as the last resort.
     */
    @Override
    public void goBack() {
        handler.removeCallbacks(pollingRunnable);
        handler.removeCallbacks(finishRunnable);

        if (getActivity() != null && getActivity() instanceof SmsVerificationActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (navigationListener != null) {
            navigationListener.onLoadFinished();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Clears the stored attempt counters so the limit check passes again, clears every timer flag,
     * and requests a new code at once.
     */
    @Override
    public void resetVerification() {
        PreferencesStore.setSmsAttempts(0);
        PreferencesStore.setCodeAttempts(0);
        codeTimerFinished = false;
        codeTimerRunning = false;
        ivrTimerRunning = false;
        ivrTimerFinished = false;
        requestCode();
    }

    @Override
    public boolean isCodeTimerFinished() {
        return codeTimerFinished;
    }

    @Override
    public void showCodeFragment() {
        showFragment("code_fragment");
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("verification_started", verificationStarted);
        outState.putBoolean("was_ivr_timer_running", ivrTimerFinished);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationListener = null;
        outerListener = null;
    }

    @Override
    public Fragment getInnerFragment() {
        if (null == currentFragment) {
            currentFragment = getChildFragmentManager().findFragmentById(R.id.sms_frame);
        }
        return currentFragment;
    }

    /**
     * Returns false on the code or phone screen. On any other child it switches back to the code
     * screen and returns true. isNavigationEnabled behaves the same way.
     */
    @Override
    public boolean isModal() {
        Fragment current = getInnerFragment();

        if (current instanceof SmsVerificationFragment || current instanceof PhoneNumberFragment) {
            return false;
        } else {
            showFragment("code_fragment");
            return true;
        }
    }

    @Override
    public boolean isNavigationEnabled() {
        Fragment current = getInnerFragment();

        if (current instanceof SmsVerificationFragment || current instanceof PhoneNumberFragment) {
            return false;
        } else {
            showFragment("code_fragment");
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonChangePhone) {
            showFragment("edit_phone_fragment");
        }
    }

    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first message is read. Example: with the prefix at index 10 of a
            // 30-character body, the substring from 10 to 19 (prefix plus four characters) is
            // taken. A body that ends sooner is ignored.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                SmsMessage message = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// Android 4.4>=
                    SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                    message = messages[0];
                } else {// android 4.3<=
                    Bundle bundle = intent.getExtras();
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    if (pdus != null) {
                        message = SmsMessage.createFromPdu((byte[]) pdus[0]);
                    }
                }

                if (message != null) {
                    String body = message.getMessageBody();

                    if (body != null) {
                        // the code is the prefix followed by four characters
                        int index = body.indexOf("FOOD-");
                        int length = "FOOD-".length() + 4;

                        if (index >= 0 && body.length() >= index + length) {
                            onSmsCodeReceived(body.substring(index, index + length));
                        }
                    }
                }

            }
        }
    }

    /**
     * On the code screen the code is only filled in (the screen strips the prefix when it submits).
     * On any other screen it is submitted at once, without the prefix.
     */
    public void onSmsCodeReceived(String code) {
        Fragment fragment = getInnerFragment();
        if (fragment instanceof SmsVerificationFragment) {
            ((SmsVerificationFragment) fragment).setCode(code);
        } else {
            sendVerificationCode(SmsVerificationFragment.extractCode(code));
        }
    }

    /**
     * Success and error are handled the same way, so the code screen appears even if the resend
     * failed, but only once a check button has been handed over.
     */
    class SendCodeCallback implements ResponseListener<Void> {
        @Override
        public void onResponse(Void response) {
            showCodeAfterSend();
        }

        @Override
        public void onError(final VolleyError error) {
            showCodeAfterSend();
        }

        private void showCodeAfterSend() {
            if (checkButton != null) {
                checkButton.showSuccessThen(new Runnable() {
                    @Override
                    public void run() {
                        // The success animation may end after the fragment has left, in which case
                        // this work is skipped.
                        if (isAdded() && !isDetached()) {
                            registerSmsReceiver(true);

                            if (!codeTimerRunning) {
                                codeTimerFinished = false;
                                codeTimer.start();
                            }

                            if (!ivrTimerFinished && !ivrTimerRunning) {
                                ivrTimer.start();
                            }

                            showFragment("code_fragment");
                        }
                    }
                });
            }
        }
    }

    /**
     * A confirmed mobile unregisters the receiver, leaves through finishOrShowCall and tracks
     * success. An unconfirmed response counts as a failed verification without the limit flag.
     */
    class VerifyCallback implements ResponseListener<Verification> {

        @Override
        public void onResponse(final Verification verification) {
            if (checkButton != null) {
                checkButton.showSuccessThen(new Runnable() {
                    @Override
                    public void run() {
                        if (verification != null && isAdded() && !isDetached()) {
                            if (verification.isMobileConfirmed()) {
                                unregisterSmsReceiver();
                                finishOrShowCall();
                                AnalyticsTracker2.trackSmsVerify(true);
                            } else {
                                handleVerificationError(null);
                            }
                        }

                    }
                });
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (checkButton != null) {
                checkButton.reset();
            }

            if (isAdded() && !isDetached()) {
                handleVerificationError(error);
            }
        }
    }

    /**
     * For a poll only a confirmed mobile matters; errors and unconfirmed results simply wait for
     * the next poll.
     */
    class CheckVerificationCallback implements ResponseListener<Verification> {

        @Override
        public void onResponse(Verification verification) {
            if (verification != null && isAdded() && !isDetached()) {
                if (verification.isMobileConfirmed()) {
                    finishOrShowCall();
                }
            }

        }

        @Override
        public void onError(VolleyError error) {
        }
    }

    /**
     * Tracks a failure and tells the code screen whether the exception type shows the confirmation
     * limit was reached; other screens are not told.
     */
    private void handleVerificationError(VolleyError error) {
        AnalyticsTracker2.trackSmsVerify(false);

        Fragment fragment = getInnerFragment();
        boolean reachedLimit = error != null
                && error instanceof ApiError && "ApiCustomerConfirmationLimitReachedException".equalsIgnoreCase(((ApiError) error).getExceptionType());

        if (fragment instanceof SmsVerificationFragment) {
            ((SmsVerificationFragment) fragment).onVerificationResult(reachedLimit);
        }
    }

    /**
     * On the call screen it shows the tick and leaves 500 ms later; on any other screen it leaves
     * at once.
     */
    private void finishOrShowCall() {
        Fragment fragment = getInnerFragment();

        if (fragment instanceof IvrCallFragment) {
            ((IvrCallFragment) fragment).showTick();
            handler.postDelayed(finishRunnable, 500L);
        } else {
            goBack();
        }
    }

    @Override
    public void onRefresh() {
        // The refresh is forwarded only when the parent implements RefreshListener.
        if (outerListener != null) {
            outerListener.onRefresh();
        }
    }

    @Override
    public void onPositiveClick(ConfirmationDialogFragment confirmDialog, String dialogTag) {
        // Only the positive button of the help dialog opens the call screen.
        if ("SmsVerificationIvr".equalsIgnoreCase(dialogTag)) {
            showCallFragment();
        }
    }

    @Override
    public void onNegativeClick(ConfirmationDialogFragment confirmDialog, String dialogTag) {

    }

}
