/*
 * A screen for editing a phone number and its country code. The fields are prefilled from saved
 * state or from the fragment's arguments. Submitting sends an UpdatePhoneNumberRequest whose
 * callback updates the session's user data and then tells the parent's SmsVerificationListener
 * either to reset verification or to show the code fragment. The listener is taken from the parent
 * fragment in onAttach and cleared in onDetach, and every click is ignored while it is null.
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
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.data.models.account.UserData;

public class EditPhoneNumberFragment extends BaseFragment implements View.OnClickListener
{
    private FoodPandaEditText countryCodeField;
    private FoodPandaEditText phoneNumberField;
    private String mobileNumber;
    private String mobileCode;

    private SmsVerificationListener listener;

    /**
     * Stores both values under the keys "mobile_code" and "mobile_number", which onCreate and
     * onSaveInstanceState also use, so all three must stay in step.
     */
    public static EditPhoneNumberFragment newInstance(String mobileCode, String mobileNumber)
    {
        EditPhoneNumberFragment fragment = new EditPhoneNumberFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mobile_code",mobileCode);
        bundle.putString("mobile_number",mobileNumber);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getScreenName()
    {
        return "Edit Phone Number Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state is checked before the arguments, so text the user edited survives recreation
        // instead of reverting to the values first passed in.
        if (savedInstanceState != null)
        {
            mobileCode = savedInstanceState.getString("mobile_code");
            mobileNumber = savedInstanceState.getString("mobile_number");
        }
        else if (getArguments() != null)
        {
            mobileCode = getArguments().getString("mobile_code");
            mobileNumber = getArguments().getString("mobile_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.edit_phone_number_view, container, false);

        v.findViewById(R.id.buttonCancel).setOnClickListener(this);
        v.findViewById(R.id.submitPhoneNumber).setOnClickListener(this);
        phoneNumberField = (FoodPandaEditText) v.findViewById(R.id.editPhoneNumber);
        countryCodeField = (FoodPandaEditText)v.findViewById(R.id.countryCode);
        // The country code field only reacts to clicks when the country configuration allows it;
        // showCountryCodePicker repeats the same check.
        if (CustomerSession.getCountryDataOrDefault().getApiConfiguration().isCountryCodeMobileVisible())
        {
            countryCodeField.setOnClickListener(this);
        }
        phoneNumberField.setDrawAtStartOfParent(false);
        phoneNumberField.setShouldKeepSpaceForHintAlways(true);
        if (!TextUtils.isEmpty(mobileNumber))
        {
            phoneNumberField.setText(mobileNumber);
        }
        if (!TextUtils.isEmpty(mobileCode))
        {
            countryCodeField.setText(mobileCode);
        }
        // Runs after the prefill so the cursor sits after the digits; for a prefilled "12345" the
        // selection becomes 5.
        moveCursorToEnd();
        return v;
    }

    public void moveCursorToEnd()
    {
        if (phoneNumberField != null)
        {
            phoneNumberField.setSelection(phoneNumberField.getText().length());
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The listener is only set when the parent fragment implements the interface; if the
        // fragment is hosted any other way, it stays null and onClick ignores every button, cancel
        // included.
        if (getParentFragment() instanceof SmsVerificationListener)
        {
            listener = (SmsVerificationListener)getParentFragment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The null checks cover a save that happens before onCreateView has assigned the fields.
        if (countryCodeField != null)
        {
            outState.putString("mobile_code", countryCodeField.getText().toString());
        }
        if (phoneNumberField != null)
        {
            outState.putString("mobile_number", phoneNumberField.getText().toString());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view)
    {
        if (listener != null)
        {
            if (view.getId() == R.id.buttonCancel)
            {
                getActivity().onBackPressed();
            }
            else if (view.getId() == R.id.submitPhoneNumber)
            {
                submitPhoneNumber(countryCodeField.getText().toString(), phoneNumberField.getText().toString());
            }
            else if (view.getId() == R.id.countryCode)
            {
                showCountryCodePicker();
            }
        }
    }

    public void submitPhoneNumber(String mobileCode, String mobileNumber)
    {
        // Sends the typed values, not the fields loaded in onCreate, and passes this fragment
        // along with the callback.
        new UpdatePhoneNumberRequest(mobileCode, mobileNumber, new PhoneUpdateCallback(), this).prefetch().send();
    }

    public void showCountryCodePicker()
    {
        if (CustomerSession.getCountryDataOrDefault().getApiConfiguration().isCountryCodeMobileVisible())
        {
            ChoiceDialogFactory.createChoiceDialog(getActivity(), new ResultCallback2()
            {
                @Override
                public void onResult(Country2 result)
                {
                    // Adds a leading plus to the picked country's mobile code, so "49" is shown as
                    // "+49".
                    countryCodeField.setText(String.format("+%s", result.getMobileCode()));
                }
            }).show();
        }
    }

    /**
     * Non-static inner class, so the callback reads the fragment's current listener and its
     * mobileNumber and mobileCode fields.
     */
    class PhoneUpdateCallback implements ResponseListener<UserData>
    {
        private PhoneUpdateCallback()
        {
        }

        @Override
        public void onSuccess(UserData response)
        {
            if (response != null)
            {
                // Registered user data takes precedence over guest data; if neither is present,
                // the session is left unchanged but tracking still stores the response.
                if (CustomerSession.getUserData() != null)
                {
                    CustomerSession.setUserData(response);
                }
                else if (CustomerSession.getGuestUserData() != null)
                {
                    CustomerSession.setGuestUserData(response);
                }
                TrackingHelper.storeUserData(response);
                // The comparison uses the fields set in onCreate, not the submitted text.
                // equalsIgnoreCase returns false for a null argument, so a missing key in the
                // extras also resets verification. When the extras themselves are null, the code
                // fragment is shown directly.
                if (listener != null && mobileNumber != null && mobileCode != null)
                {
                    if (response.getExtras() != null)
                    {
                        if (!mobileNumber.equalsIgnoreCase((String) response.getExtras().get("mobile_number"))
                                || !mobileCode.equalsIgnoreCase((String) response.getExtras().get("mobile_country_code")))
                        {
                            // Stored number does not match the one returned by the phone change API
                            listener.resetVerification();
                            return;
                        }
                    }
                    listener.showCodeFragment();
                }
            }
        }

        /**
         * Failures leave the screen unchanged; no message is shown and no listener is called.
         */
        @Override
        public void onError(VolleyError error)
        {
            //Do nothing
        }
    }
}
