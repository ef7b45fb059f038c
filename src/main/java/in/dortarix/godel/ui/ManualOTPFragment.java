/*
 * Lets the user fill an OTP field by typing or by pulling an OTP out of clipboard text, then hands
 * the entered value to the parent browser fragment's web view client on approve. The parent is
 * captured in onAttach, and its activity, payment details, footer and keyboard helpers are used
 * throughout, so onAttach must run before any view setup. Clipboard text goes through OtpUtil's
 * bank-specific extraction. When an OTP is found it goes into the input box, whose text watcher
 * then enables the approve button and updates the footer status. Focus on the field slides a help
 * hint in and out, and most user steps and outcomes are reported to GodelTracker.
 */
package in.dortarix.godel.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.core.OtpSms;
import in.dortarix.godel.util.CustomFont;
import in.dortarix.godel.util.FragmentConfig;
import in.dortarix.godel.util.DortarixLogger;
import in.dortarix.godel.util.OtpUtil;

/**
 * Screen for typing or pasting an OTP by hand; it lives inside a DortarixBrowserFragment and
 * forwards the approved OTP to that fragment's web view client.
 */
public class ManualOTPFragment extends GodelFragment {
    
    private static final String LOG_TAG = ManualOTPFragment.class.getName();
    private DortarixBrowserFragment browserFragment;
    private Animation animFromBottom, animToBottom;
    View otpFragmentView;
    EditText otpValue;
    Button approveButton;
    /**
     * Holds the OTP taken from the clipboard, but the text watcher overwrites it with the field's
     * contents on every non-empty edit, so after any typing it mirrors the field; it is only read
     * for the log line on approve.
     */
    private String otpCopiedFromClipboard;
    DortarixWebViewClient webViewClient;
    private boolean smsIntentLaunched = false;
    /**
     * Set when the user taps the input box and cleared in onResume when an SMS intent launch is
     * being acknowledged.
     */
    private boolean manualOtpEntry = false;
    private TextView otpFieldHint;
    /**
     * Gates the clipboard read in onResume, which clears it before reading, so one setting of the
     * flag gives one clipboard read.
     */
    private boolean readingSmsFromInbox = false;
    
    
    public ManualOTPFragment() {
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment must be a DortarixBrowserFragment, or this cast throws; every later
        // step reads browserFragment without a null check.
        browserFragment = (DortarixBrowserFragment) getParentFragment();
        // Cached once here; onActivityCreated and the approve click use this copy rather than
        // asking the parent again, and onActivityCreated skips its notification when it is null.
        webViewClient = browserFragment.getWebViewClient();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (readingSmsFromInbox) {
            readingSmsFromInbox = false;
            if (smsIntentLaunched) {
                // Reports that the screen came back after an SMS intent launch and resets both
                // entry flags for the next round.
                Event event = (new Event()).setCategory(Event.Category.GODEL)
                        .setAction(Event.Action.INFO)
                        .setLabel("manual_otp_fragment_resumed");
                GodelTracker.getInstance().trackEvent(event);
                smsIntentLaunched = false;
                manualOtpEntry = false;
            }
            takeSmsFromClipboard();
        }
    }

    @TargetApi(11)
    private void takeSmsFromClipboard() {
        // Any Throwable from the clipboard chain or the extraction, for example when the clipboard
        // holds no clip, is logged and tracked here instead of escaping from onResume.
        try {
            String s = getTextFromClipboard();
            DortarixLogger.d(LOG_TAG, "Text extracted from clipboard");
            setOtpFromMessageText(s);
        } catch (Throwable e) {
            DortarixLogger.trackAndLogException(LOG_TAG, "Exception caught during regex match-insertion for OTP from clipboard. CASE: NoSMSReadPermission", e);
        }
    }

    private void trackOtpSource(String source) {
        Event event = (new Event()).setCategory(Event.Category.GODEL)
                .setAction(Event.Action.INFO)
                .setLabel("otp_detected")
                .setValue(source);
        GodelTracker.getInstance().trackEvent(event);
    }

    /**
     * Outcomes by input: empty or null text gives a toast and a no_text_detected event; a null
     * OtpSms is only logged and tracked; an OtpSms whose SMS is null counts as no match and gives
     * a toast; only an OtpSms carrying an SMS fills the field.
     */
    private void setOtpFromMessageText(String msgText) {
        OtpSms matchedOtpSms = null;
        if (msgText != null && msgText.length() > 0) {
            OtpUtil otpUtil = new OtpUtil(browserFragment.getAttachedActivity());
            matchedOtpSms = otpUtil.extractOtpFromText(browserFragment.getPaymentDetails().getBank(), msgText);
            if (matchedOtpSms != null) {
                if (matchedOtpSms.getSms() != null) {
                    otpCopiedFromClipboard = matchedOtpSms.getOtp();
                    DortarixLogger.d(getTag(), "OTP found");
                    trackOtpSource("clipboard");
                    // The field is null until onCreateView has run; once it exists, setting its
                    // text fires the text watcher, which enables approve, resets its label and
                    // sets the footer to RECEIVED_OTP.
                    if (otpValue != null) {
                        otpValue.setText(otpCopiedFromClipboard);
                    }
                } else {
                    DortarixLogger.d(getTag(), "no match for OTP found");
                    Event event = (new Event())
                                    .setCategory(Event.Category.GODEL)
                                    .setAction(Event.Action.INFO)
                                    .setLabel("otp_from_clipboard")
                                    .setValue("no_match_found");
                    GodelTracker.getInstance().trackEvent(event);
                    Toast.makeText(browserFragment.getAttachedActivity(),
                            "No OTP found in Clipboard text: " + msgText,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                DortarixLogger.i(LOG_TAG,"OTP SMS is null");
                GodelTracker.getInstance().trackInfo("OTP SMS is null");
            }
        } else {
            DortarixLogger.d(getTag(), "OTP could not be found from clipboard: No text detected");
            Event event = (new Event())
                    .setCategory(Event.Category.GODEL)
                    .setAction(Event.Action.INFO)
                    .setLabel("otp_from_clipboard")
                    .setValue("no_text_detected");
            GodelTracker.getInstance().trackEvent(event);
            Toast.makeText(browserFragment.getAttachedActivity(),
                    "No OTP found in Clipboard text: " + msgText,
                    Toast.LENGTH_LONG).show();
        }
    }

    // API 11 introduced the content clipboard; older versions only have the text clipboard
    @SuppressWarnings("deprecation")
    @TargetApi(11)
    private String getTextFromClipboard() {
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) getAttachedActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the first item of the primary clip is read; a missing clip or an item with no
            // text throws here, and takeSmsFromClipboard catches it.
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getAttachedActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            return String.valueOf(clipboard.getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manual_otp_fragment, container, false);
        this.otpFragmentView = v;

        // Both animations are loaded once and reused by the delayed first show of the hint and by
        // every later focus change.
        this.animFromBottom = AnimationUtils.loadAnimation(browserFragment.getAttachedActivity(),
                R.anim.otpfield_help_from_bottom);
        this.animToBottom = AnimationUtils.loadAnimation(browserFragment.getAttachedActivity(),
                R.anim.otpfield_help_to_bottom);

        // The hint view must be found before setupOtpFieldHelp, which writes into it; the input
        // box's watcher touches approveButton only when text changes, by which time
        // setupApproveButton below has assigned it.
        otpFieldHint = (TextView) v.findViewById(R.id.otp_field_help);
        setupOtpFieldHelp();
        setupOtpInputBox(v);
        setupApproveButton(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browserFragment.setupMinimize(view);
        browserFragment.setupFling(view);
        browserFragment.getDortarixSecureFooter().setFooter(view, false);
        browserFragment.getDortarixSecureFooter().setFooterStatusText(view, EventType.REACHED_MANUAL_OTP_STATE);
        // The hint slides in half a second after the view is created, posted through a Handler on
        // this UI thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                otpFieldHint.startAnimation(animFromBottom);
                otpFieldHint.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells the web view client this screen is ready, identifying it by its simple class name,
        // ManualOTPFragment.
        if (webViewClient != null) {
            webViewClient.fragmentInitialized(this.getClass().getSimpleName());
        }
    }

    private void setupOtpFieldHelp() {
        FragmentConfig.setStringContentToView("manual_otp_help", this.otpFieldHint);
        otpFieldHint.setTypeface(CustomFont.getInstance(getActivity()).getTypeFace());
    }

    private void setupApproveButton(View v) {
        approveButton = (Button) v.findViewById(R.id.otp_approve_button);
        // Starts disabled; the text watcher turns it on once the field holds at least one
        // character.
        approveButton.setEnabled(false);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DortarixLogger.d(LOG_TAG, "Approve clicked, OTP from clipboard present: " + (otpCopiedFromClipboard != null));
                String otp = otpValue.getText().toString();
                DortarixLogger.d(LOG_TAG, "Approve clicked with OTP");
                // Disabling both the button and the field before handing off stops a second submit
                // of the same OTP; nothing in this class enables the field again.
                approveButton.setText("Processing...");
                approveButton.setEnabled(false);
                otpValue.setEnabled(false);
                // The OTP is passed exactly as typed or pasted, with no trimming or length check.
                webViewClient.clickApproveOTP(otp);
                Event event = (new Event())
                        .setCategory(Event.Category.UI)
                        .setAction(Event.Action.CLICK)
                        .setLabel("approve_otp")
                        .setValue("manual_fragment");
                GodelTracker.getInstance().trackEvent(event);
                browserFragment.requestKeyboardHide();
            }
        });
    }

    private void setupOtpInputBox(View v) {
        otpValue = (EditText) v.findViewById(R.id.otp_value);
        otpValue.setEnabled(true);
        otpValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Event event = new Event()
                           .setCategory(Event.Category.GODEL)
                           .setAction(Event.Action.CLICK)
                           .setLabel("manual_otp_box");
                GodelTracker.getInstance().trackEvent(event);
                // Marks that the user tapped into the box by hand; onResume resets this flag.
                manualOtpEntry = true;
            }
        });

        otpValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit; both set the enabled state from the
                // length, so deleting the last digit leaves length 0 and disables approve.
                approveButton.setEnabled((s.length() > 0));
                browserFragment.getDortarixSecureFooter()
                        .setFooterStatusText(otpFragmentView, EventType.RECEIVED_OTP);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field also resets the label from Processing... and copies the text
                // into otpCopiedFromClipboard, typed text included; an empty field leaves that
                // field at its last non-empty value.
                if (otpValue.getText().length() > 0) {
                    approveButton.setText("APPROVE");
                    approveButton.setEnabled(true);
                    otpCopiedFromClipboard = otpValue.getText().toString();
                } else {
                    approveButton.setEnabled(false);
                }
            }
        });

        otpValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Forwards every focus change, gained or lost, to the parent before animating the
                // hint.
                browserFragment.setManualOTPInputSelected(hasFocus);
                // Showing waits 500 ms, as the first show in onViewCreated does, while hiding is
                // immediate.
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otpFieldHint.startAnimation(animFromBottom);
                            otpFieldHint.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    otpFieldHint.startAnimation(animToBottom);
                    otpFieldHint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    

}
