/*
 * Collects a mobile number, submits it, and passes the outcome to the enclosing
 * SmsVerificationListener. The country code field is prefilled from the session's API
 * configuration, and it opens a dialing-code picker when that configuration allows. The number
 * comes from saved state or the "mobile_number" argument. Submitting shows progress on the
 * CheckButton and sends an UpdatePhoneNumberRequest. UserDataCallback stores the returned user in
 * the session and then either goes back or moves on to code entry. Errors reset the button and may
 * open the already-registered dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.account.SocialConnect;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.net.base.ApiError;

public class PhoneNumberFragment extends BaseFragment implements View.OnClickListener {

    private CheckButton submitButton;
    private SmsVerificationListener listener;
    private FoodPandaEditText phoneNumberField;
    private FoodPandaEditText countryCodeField;
    /**
     * The number to prefill, read once in onCreate; saved state wins over arguments, so an edited
     * number survives recreation.
     */
    private String initialPhoneNumber;

    public PhoneNumberFragment() {
    }

    public static PhoneNumberFragment newInstance(String countryCode, String mobileNumber) {
        PhoneNumberFragment fragment = new PhoneNumberFragment();
        Bundle args = new Bundle();

        args.putString("mobile_code", countryCode);
        args.putString("mobile_number", mobileNumber);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            initialPhoneNumber = savedInstanceState.getString("mobile_number");
        } else if (getArguments() != null) {
            initialPhoneNumber = getArguments().getString("mobile_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_phone_number_view, container, false);
        submitButton = (CheckButton) view.findViewById(R.id.submitPhoneNumber);
        // The button gets this fragment as its host; its deferred actions are cancelled in onPause
        // and run again in onResume.
        submitButton.setHostAndText(this, R.string.NEXTGEN_SEND);
        submitButton.setOnClickListener(this);

        FoodPandaTextView msgText = (FoodPandaTextView) view.findViewById(R.id.msg);

        FoodPandaTextView facebookLabel = (FoodPandaTextView) view.findViewById(R.id.withFacebook);

        // The label is shown only for a signed-in user whose social connection of that type is
        // active; guest users never see it.
        UserData userData = CustomerSession.getUserData();
        if (userData != null) {
            SocialConnect facebook = userData.findSocialConnect("facebook");

            if (facebook != null && facebook.active) {
                facebookLabel.setVisibility(View.VISIBLE);
            }
        }

        phoneNumberField = (FoodPandaEditText) view.findViewById(R.id.editPhoneNumber);
        countryCodeField = (FoodPandaEditText) view.findViewById(R.id.countryCode);

        // The code field reacts to clicks only when the configuration makes the mobile code
        // visible; showCountryPicker checks the same flag again.
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCountryCodeMobileVisible()) {
            countryCodeField.setOnClickListener(this);
        }

        // Without SMS confirmation in the configuration, the message asks the user to complete the
        // account instead of showing the layout's own text.
        if (!CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().hasCustomerSmsConfirmation()) {
            msgText.setCustomText(R.string.NEXTGEN_COMPLETE_YOUR_ACCOUNT_TO_ORDER);
        }

        // The "+" is always prepended, so the string is never empty and the field is always set; a
        // configured code of 49 shows "+49".
        String countryCode = "+" + CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCountryCodeMobile();
        if (!TextUtils.isEmpty(countryCode)) {
            countryCodeField.setText(countryCode);
        }

        if (!TextUtils.isEmpty(initialPhoneNumber)) {
            phoneNumberField.setText(initialPhoneNumber);
        }

        phoneNumberField.setDrawAtStartOfParent(false);
        phoneNumberField.setShouldKeepSpaceForHintAlways(true);
        // Hands the submit button to the parent, so its later code verification can drive this
        // same button's progress and success states.
        if (listener != null) {
            listener.setCheckButton(submitButton);
        }
        // Moving the cursor to the end means typing appends to a prefilled number.
        moveCursorToEnd();
        return view;
    }


    public void moveCursorToEnd() {
        if (phoneNumberField != null) {
            phoneNumberField.setSelection(phoneNumberField.getText().length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deferred button actions must not run while the fragment is paused; onResume runs them
        // again.
        submitButton.cancelCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof SmsVerificationListener) {
            listener = (SmsVerificationListener) getParentFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        submitButton.runPendingActions();
    }

    /**
     * Both fields are saved, but onCreate reads back only the number.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (countryCodeField != null) {
            outState.putString("mobile_code", countryCodeField.getText().toString());
        }

        if (phoneNumberField != null) {
            outState.putString("mobile_number", phoneNumberField.getText().toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected String getScreenName() {
        return "Enter Phone Number Screen";
    }

    /**
     * Clicks do nothing at all when no SmsVerificationListener parent is attached.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            int clickedResId = v.getId();

            if (clickedResId == R.id.submitPhoneNumber) {
                submitPhone(countryCodeField.getText().toString(), phoneNumberField.getText().toString());
            } else if (clickedResId == R.id.countryCode) {
                showCountryPicker();
            }
        }
    }

    /**
     * The country code is sent exactly as the field shows it, including the leading "+".
     */
    public void submitPhone(String countryCode, String phoneNumber) {
        submitButton.showProgress();

        new UpdatePhoneNumberRequest(countryCode, phoneNumber, new UserDataCallback(), null).send();
    }

    public void showCountryPicker() {
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isCountryCodeMobileVisible()) {
            // The chosen entry replaces the field with "+" and its mobile code, for example "+65".
            ChoiceDialogFactory.createChoiceDialog(getActivity(), new ResultCallback2() {
                @Override
                public void onResult(Country2 dialingCode) {
                    countryCodeField.setText(String.format("+%s", dialingCode.getMobileCode()));
                }
            }).show();
        }
    }

    /**
     * Work on success runs only after the button's success animation, so session updates and
     * navigation follow it.
     */
    class UserDataCallback implements ResponseListener<UserData> {
        @Override
        public void onResponse(final UserData userData) {
            if (userData != null) {
                submitButton.showSuccessThen(new Runnable() {
                    @Override
                    public void run() {
                        if (CustomerSession.getUserData() != null) {
                            // Whichever session user exists is updated, the registered one first;
                            // if neither exists, the returned data is only tracked.
                            CustomerSession.setUserData(userData);
                        } else if (CustomerSession.getGuestUserData() != null) {
                            CustomerSession.setGuestUserData(userData);
                        }

                        TrackingHelper.storeUserData(userData);

                        if (listener != null) {
                            // An extras value of "false" in any case for sms_verification_needed
                            // means no code is needed, so the parent goes back. A missing key or
                            // any other value continues to code entry through onCodeSent.
                            if (userData.getExtras().containsKey("sms_verification_needed")
                                    && ((String) userData.getExtras().get("sms_verification_needed")).equalsIgnoreCase(String.valueOf(false))) {
                                listener.goBack();

                                return;
                            }

                            listener.onCodeSent();
                        } else {
                            // Without a parent listener the screen stands alone and closes through
                            // the activity's back handling.
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(VolleyError error) {
            // The button is reset first, so the user can retry whatever the error was.
            submitButton.reset();
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                // The sign-up error event uses the customer error text when there is any, and the
                // plain message only otherwise.
                if (apiError.getCustomerErrors() != null) {
                    AnalyticsTracker2.trackSignUpError("checkout", apiError
                            .getCustomerErrorsText());
                } else if (apiError.getMessage() != null) {
                    AnalyticsTracker2.trackSignUpError("checkout", apiError
                            .getMessage());
                }

                // This exception type, matched ignoring case, means the number is already
                // verified, so the parent shows its dialog instead of leaving the form open.
                if (apiError.getExceptionType() != null
                        && "ApiCustomerMobileAlreadyVerifiedException".equalsIgnoreCase(apiError.getExceptionType())
                        && listener != null) {
                    listener.showAlreadyRegisteredDialog();
                    return;
                }
            }
        }
    }
}
