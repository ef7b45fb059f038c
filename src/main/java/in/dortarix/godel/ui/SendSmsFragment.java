/*
 * Asks the user to send an SMS with a preset body to a preset number, both taken from fragment
 * arguments, and sends it with SmsManager when they tap next. A one-shot broadcast receiver
 * listening for the SMS_SENT action learns the send outcome. It then moves the parent browser
 * fragment on to its OTP screen on success or to the manual OTP screen on failure. When no phone
 * number was given, tapping next skips sending and goes straight to the manual OTP screen. The
 * parent must be a DortarixBrowserFragment, captured in onAttach before any view setup uses it.
 */
package in.dortarix.godel.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.util.CustomFont;
import in.dortarix.godel.util.FragmentConfig;
import in.dortarix.godel.util.DortarixLogger;

public class SendSmsFragment extends GodelFragment {

    private static final String LOG_TAG = SendSmsFragment.class.getName();
    Button nextButton;
    private static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    private static final String EXTRA_MESSAGE = "message";
    private String phoneNumber;
    private String message;
    DortarixBrowserFragment browserFragment;
    View sendSmsFragment;

    public SendSmsFragment() {
    }

    public static SendSmsFragment newInstance(String number, String message) {
        SendSmsFragment fragment = new SendSmsFragment();
        // Capacity hint for the two extras; either value may be null, and a null number switches
        // the screen to its fallback behaviour.
        Bundle args = new Bundle(2);
        args.putString(EXTRA_PHONE_NUMBER, number);
        args.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, which the screen treats the same as a missing
        // number.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(EXTRA_PHONE_NUMBER);
            message = getArguments().getString(EXTRA_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.send_sms_fragment, container, false);
        TextView initiateOtpText = (TextView) v.findViewById(R.id.initiate_otp);
        TextView sendSmsMessageText = (TextView) v.findViewById(R.id.send_sms_message);
        initiateOtpText.setTypeface(CustomFont.getInstance(getActivity()).getTypeFace());
        setupMessageText(sendSmsMessageText);
        sendSmsFragment = v;

        nextButton = (Button) v.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled after the first tap, so each view sends at most one
                // SMS; the next screen is chosen by sendSms or its receiver.
                nextButton.setText("Sending Sms...");
                nextButton.setEnabled(false);
                sendSms();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browserFragment.getDortarixSecureFooter().setFooter(view, false);
        browserFragment.getDortarixSecureFooter().setFooterStatusText(view, EventType.REACHED_SEND_SMS_STATE);
        browserFragment.setupMinimize(view);
        browserFragment.setupFling(view);
        browserFragment.setWebViewHeight();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (browserFragment.getWebViewClient() != null) {
            browserFragment.getWebViewClient().fragmentInitialized(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        browserFragment = (DortarixBrowserFragment) getParentFragment();
    }

    private void setupMessageText(TextView messageTextView) {
        messageTextView.setTypeface(CustomFont.getInstance(getActivity()).getTypeFace());
        // With no number the label is a fixed SEND SMS; otherwise the text comes from the config
        // key sms_text, not from the message argument.
        if (phoneNumber == null) {
            messageTextView.setText("SEND SMS");
        } else {
            FragmentConfig.setStringContentToView("sms_text", messageTextView);
        }
    }

    private void sendSms() {
        if (phoneNumber == null) {
            Toast.makeText(getAttachedActivity(), "Unable to send SMS", Toast.LENGTH_LONG).show();
            browserFragment.showManualOtpFragment();
            return;
        }
        // Request code 0 and flags 0 with a fixed action mean repeated sends reuse the same
        // PendingIntent, which fires the SMS_SENT broadcast once the send result is known.
        PendingIntent sentPI = PendingIntent.getBroadcast(browserFragment.getAttachedActivity(), 0, new Intent("SMS_SENT"), 0);

        // Registered before sending so the SMS_SENT broadcast cannot be missed; the receiver is
        // anonymous, so only it can unregister itself.
        browserFragment.getAttachedActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The result code is the one SmsManager attaches to the sent intent; any code
                    // other than RESULT_OK, such as a radio-off or generic failure, is treated as
                    // a failed send.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            browserFragment.showOtpFragment();
                            break;
                        default:
                            Toast.makeText(getAttachedActivity(), "Unable to send SMS", Toast.LENGTH_LONG).show();
                            browserFragment.showManualOtpFragment();
                            break;
                    }
                } catch (Exception e) {
                    DortarixLogger.trackAndLogException(LOG_TAG, "Failed to receive sms in sendsmsreceiver ", e);
                }
                // Runs after the try/catch, so the receiver unregisters even if routing throws;
                // each registration handles one send.
                uregisterSelf();
            }

            private void uregisterSelf() {
                try {
                    browserFragment.getAttachedActivity().unregisterReceiver(this);
                } catch (Exception e) {
                    DortarixLogger.trackAndLogException(LOG_TAG, "Exception while unregistering receiver ", e);
                }
            }
        }, new IntentFilter("SMS_SENT"));
        SmsManager sms = SmsManager.getDefault();
        DortarixLogger.d(LOG_TAG, "Sending sms " + message + " to " + phoneNumber);
        // No delivery intent is passed, so only the sent status is observed, not delivery to the
        // recipient.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
        // Tracked right after the send request, before its outcome is known.
        Event event = new Event()
                .setCategory(Event.Category.GODEL)
                .setAction(Event.Action.OTHER)
                .setLabel("sent_sms_otp")
                ;
        GodelTracker.getInstance().trackEvent(event);

    }

}
