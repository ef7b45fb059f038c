/*
 * Drives the SMS code entry screen: the user types a four-character code after a fixed "FOOD-"
 * prefix, and a full entry is handed to the parent fragment for checking. Counts of manual
 * submissions and resend requests are loaded in onStart and stored in onStop, and are compared
 * with limits from the country's API configuration. refreshState turns those counts and the
 * parent's timers into one of two layouts: code entry, or a call-only view with just the IVR
 * button. The parent must implement SmsVerificationListener, which owns the timers, sends and
 * checks codes, and calls back through updateResendTimer, showResendButton, showNeedHelp, setCode
 * and onVerificationResult. Clicks and submissions do nothing while no listener is attached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.CustomTypefaceSpan;
import com.global.foodpanda.android.custom.views.CheckButton;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;

public class SmsVerificationFragment extends BaseFragment implements TextWatcher, ActionMode.Callback, View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * The number shown in bold inside the verification message, kept across recreation like the
     * IVR screen's number.
     */
    private String fullNumber;
    private CheckButton submitButton;
    private CheckButton ivrButton;

    private FoodPandaEditText codeInput;
    private FoodPandaTextView messageView;
    private FoodPandaTextView resendView;
    private FoodPandaTextView needHelpView;
    private FoodPandaTextView timeLeftView;

    /**
     * Set once by setCode and never cleared, so after an automatic fill no later submission counts
     * as an attempt.
     */
    private boolean autoFilled;

    /**
     * Read from PreferencesStore in onStart and written back in onStop, so they survive this
     * fragment instance.
     */
    private int attemptCount, resendCount;
    /**
     * Limits from the API configuration, reread in every onCreate.
     */
    private int attemptThreshold, resendThreshold;

    private SmsVerificationListener listener;

    public static SmsVerificationFragment newInstance(String fullNumber)
    {
        SmsVerificationFragment fragment = new SmsVerificationFragment();

        Bundle bundle = new Bundle();
        bundle.putString("full_number",fullNumber);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getScreenName()
    {
        return "SMS Verification Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            fullNumber = getArguments().getString("full_number");
        }
        else if (savedInstanceState != null)
        {
            fullNumber = savedInstanceState.getString("full_number");
        }
        // Falls back to default country data, so thresholds are read even before a country is
        // chosen.
        ApiConfiguration configuration = CustomerSession.getCountryDataOrDefault().getApiConfiguration();
        attemptThreshold = configuration.getSmsVerificationAttemptsAllowed();
        resendThreshold = configuration.getSmsVerificationResendAllowed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.sms_verification_code_view, container, false);

        submitButton = (CheckButton)v.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        submitButton.setHostAndText(this, R.string.NEXTGEN_VERIFY);

        ivrButton = (CheckButton)v.findViewById(R.id.goToIVR);
        ivrButton.setOnClickListener(this);
        ivrButton.setHostAndText(this, R.string.NEXTGEN_VERIFY_ME_VIA_CALL);

        messageView = (FoodPandaTextView)v.findViewById(R.id.msg);
        resendView = (FoodPandaTextView)v.findViewById(R.id.resendCode);

        codeInput = (FoodPandaEditText)v.findViewById(R.id.confirmationCode);
        // Long-click and a selection callback whose onCreateActionMode returns false together keep
        // the copy and paste menu from opening, so the prefix can only change by typing.
        codeInput.addTextChangedListener(this);
        codeInput.setOnFocusChangeListener(this);
        codeInput.setLongClickable(false);
        codeInput.setCustomSelectionActionModeCallback(this);

        needHelpView = (FoodPandaTextView)v.findViewById(R.id.needHelp);
        needHelpView.setOnClickListener(this);
        resendView.setOnClickListener(this);

        timeLeftView = (FoodPandaTextView)v.findViewById(R.id.timeLeftView);

        // Setting exactly the prefix re-enters afterTextChanged, but a five-character "FOOD-"
        // matches neither branch there, so nothing loops; the cursor then goes to the end.
        codeInput.setText("FOOD-");
        codeInput.setSelection(codeInput.getText().length());

        FoodPandaTextView changePhone = (FoodPandaTextView)v.findViewById(R.id.buttonChangePhone);
        changePhone.setOnClickListener(this);

        // onAttach runs before this, so the parent receives the submit button whenever it
        // implements the listener.
        if (listener != null)
        {
            listener.setCheckButton(submitButton);
        }
        return v;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only a parent fragment is accepted as the listener; a hosting activity is not checked.
        if (getParentFragment() instanceof SmsVerificationListener)
        {
            listener = (SmsVerificationListener)getParentFragment();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        resendCount = PreferencesStore.getSmsAttempts();
        attemptCount = PreferencesStore.getCodeAttempts();
        refreshState();
    }

    /**
     * Resend and timer views are hidden once resends reach the limit. The layout is then chosen by
     * attempts: with a threshold of 3, counts 0 to 3 keep code entry and 4 switches to the
     * call-only view.
     */
    private void refreshState()
    {
        if (listener != null && listener.isCodeTimerFinished())
        {
            showResendButton();
        }

        if (resendCount >= resendThreshold)
        {
            resendView.setVisibility(View.GONE);
            timeLeftView.setVisibility(View.GONE);
        }

        if (attemptCount <= attemptThreshold)
        {
            showCodeEntry();
        }
        else
        {
            showIvrOnly();
        }
    }

    public void showResendButton()
    {
        if (resendView != null)
        {
            resendView.setVisibility(View.VISIBLE);
        }

        if (timeLeftView != null) timeLeftView.setVisibility(View.GONE);
    }

    private void showCodeEntry()
    {
        showVerificationMessage();
        codeInput.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        ivrButton.setVisibility(View.GONE);
        // Help is offered once the IVR timer has finished, or once resends are used up even while
        // that timer is running.
        if (listener != null && listener.isIvrTimerFinished())
        {
            needHelpView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (resendCount < resendThreshold)
            {
                needHelpView.setVisibility(View.GONE);
            }
            else
            {
                needHelpView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showIvrOnly()
    {
        messageView.setCustomText(R.string.NEXTGEN_PLEASE_USE_IVR_WORDING);

        codeInput.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        resendView.setVisibility(View.GONE);
        needHelpView.setVisibility(View.GONE);
        ivrButton.setVisibility(View.VISIBLE);

        if (listener != null)
        {
            // The code timer is stopped so that its ticks cannot make the timer view visible again
            // through updateResendTimer.
            listener.cancelCodeTimer();
        }
        timeLeftView.setVisibility(View.GONE);
    }

    public void showVerificationMessage()
    {
        // Returns early, like the IVR screen, since the number is the message's format argument.
        if (TextUtils.isEmpty(fullNumber)) return;
        String message = LocalizedStrings.getInstance().translateId(getContext(), null, null, R.string.NEXTGEN_VERIFICATION_MSG, new Object[]{fullNumber});
        SpannableString ss = new SpannableString(message);
        int index = message.indexOf(fullNumber);
        if (index >= 0)
        {
            ss.setSpan(new CustomTypefaceSpan(TypefaceCache.getTypeface(getContext(), Typeface.BOLD)), index, index + fullNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageView.setText(ss);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("full_number", fullNumber);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Persisting here pairs with the reads in onStart, so counts carry over when the user
        // leaves and returns.
        PreferencesStore.setSmsAttempts(resendCount);
        PreferencesStore.setCodeAttempts(attemptCount);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that later timer callbacks and clicks find no listener and do nothing,
        // because every use is null-checked.
        listener = null;
    }

    /**
     * Called with the remaining time. Once resends are exhausted it stops the code timer instead
     * of showing it, and otherwise it shows the countdown in place of the resend link.
     */
    public void updateResendTimer(String value)
    {
        if (resendCount >= resendThreshold)
        {
            if (listener != null)
            {
                listener.cancelCodeTimer();
            }
            if (resendView != null) resendView.setVisibility(View.GONE);
            if (timeLeftView != null) timeLeftView.setVisibility(View.GONE);
        }
        else
        {
            if (resendView != null) resendView.setVisibility(View.GONE);
            if (timeLeftView != null)
            {
                timeLeftView.setVisibility(View.VISIBLE);
                String waitingTime = LocalizedStrings.getInstance().translateId(getContext(), null, null, R.string.NEXTGEN_RESEND_CODE_IN_SECONDS_PARAM, new Object[]{value});
                timeLeftView.setText(waitingTime);
            }
        }
    }

    public void showNeedHelp()
    {
        if (needHelpView != null) needHelpView.setVisibility(View.VISIBLE);
    }

    public void onVerificationResult(boolean success)
    {
        // A null input means the view has not been created yet, so the result is dropped.
        if (codeInput != null)
        {
            if (success)
            {
                // Pushing both counts past their limits makes refreshState choose the call-only
                // view and hide resend, and onStop stores these values.
                resendCount = resendThreshold + 1;
                attemptCount = attemptThreshold + 1;
                onVerificationSuccess();
            }
            else
            {
                codeInput.setCustomError(R.string.NEXTGEN_INCORRECT_VERIFICATION_CODE);
            }
        }
    }

    private void onVerificationSuccess()
    {
        if (listener != null)
        {
            // The IVR timer is cancelled and the call dialog is shown before the layout is
            // refreshed; nothing happens without a listener.
            listener.cancelIvrTimer();
            listener.showCallMeDialog();
            refreshState();
        }
    }

    public void setCode(String code)
    {
        // Marked before setting the text, so the submission that afterTextChanged triggers does
        // not count as an attempt. The text is submitted automatically only when it is exactly
        // nine characters long; other lengths go through the prefix normalisation.
        this.autoFilled = true;
        if (codeInput != null)
        {
            codeInput.setText(code);
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if (editable != null)
        {
            // For example, "FOOD-1234" has 5 + 4 = 9 characters and is submitted at once, checked
            // before the prefix so any nine-character text submits.
            if (editable.length() ==  CUSTOM_PREFIX.length() + 4)
            {
                // Full code entered, submit it
                if (listener != null && codeInput != null)
                {
                    submitCode(extractCode(codeInput.getText().toString()));
                }
            }
            else if (editable.length() <= CUSTOM_PREFIX.length() && !CUSTOM_PREFIX.equals(editable.toString())
                    || !editable.toString().startsWith(CUSTOM_PREFIX))
            {
                // Normalize Code entry
                codeInput.setText(CUSTOM_PREFIX);
                // Reached when text shorter than the prefix is not the prefix itself, or when the
                // text no longer starts with "FOOD-", for example "FOO" or "XFOOD-12"; the reset
                // re-enters this method with exactly the prefix, which matches no branch.
                codeInput.setSelection(codeInput.getText().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
    {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
    {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
    {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode)
    {

    }

    /**
     * Manual entries increment the attempt count before the limit check, so with a threshold of 3
     * the fourth manual entry goes down the success path, whose refreshState shows the call-only
     * view instead of sending the code. Auto-filled entries always send.
     */
    private void submitCode(String code)
    {
        if (listener == null) return;
        if (!autoFilled) attemptCount++;
        if (!autoFilled && attemptCount > attemptThreshold)
        {
            onVerificationSuccess();
        }
        else
        {
            String value = codeInput.getText().toString();
            value = this.extractCode(value);
            listener.sendVerificationCode(value);
        }
    }

    /**
     * Its length of 5 sets both the full-code length of 9 and the normalisation checks in
     * afterTextChanged.
     */
    private static final String CUSTOM_PREFIX = "FOOD-";

    static String extractCode(String code)
    {
        // Returns everything after the first hyphen: "FOOD-1234" gives "1234". With no hyphen,
        // indexOf gives -1, so the whole string is returned.
        return code.substring(code.indexOf("-") + 1);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Restores the prefix when the field gains focus holding fewer than five characters.
        if (hasFocus && codeInput != null
                && codeInput.getText().length() < CUSTOM_PREFIX.length() )
        {
            codeInput.setText(CUSTOM_PREFIX);
            codeInput.setSelection(codeInput.getText().length());
        }
    }

    @Override
    public void onClick(View view)
    {
        // Without a listener, every click on this screen is ignored.
        if (listener != null)
        {
            if (view.getId() == R.id.submit)
            {
                submitCode(extractCode(codeInput.getText().toString()));
            }
            else if (view.getId() == R.id.resendCode)
            {
                AnalyticsTracker2.trackResendCode();
                // The count goes up before the check, so with a threshold of 2 the first two
                // clicks request codes and the third only refreshes the layout, which hides the
                // resend link.
                resendCount ++;
                if (resendCount > resendThreshold)
                {
                    refreshState();
                }
                else
                {
                    listener.requestCode();
                }
            }
            else if (view.getId() == R.id.buttonChangePhone)
            {
                listener.editPhoneNumber();
            }
            else if (view.getId() == R.id.needHelp)
            {
                listener.showCallFragment();
            }
            else if (view.getId() == R.id.goToIVR)
            {
                // Both the help link and the IVR button open the same call screen.
                listener.showCallFragment();
            }
        }
    }
}
