/*
 * Shows one order-status message with its time, title, text and phone number, on top of
 * OrderStatusTimeLayout's padded vertical layout. bind stores the message, listener and type, then
 * calls bindViews, which reads those fields, so bind must come first. Type 5 hides the bottom
 * section and shows a small phone number under a fixed localized text. Any other type shows the
 * bottom section, the message text and a contact button whose clicks reach the listener. Touching
 * either phone number logs an analytics event on press.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.orderStatus.MessageObject;

public class OrderStatusCallLateView extends OrderStatusTimeLayout implements View.OnClickListener {

    public interface ContactListener {
        void onContactClicked();
    }

    private ContactListener listener;
    private MessageObject message;
    private int messageType;

    private void inflateLayout() {
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById on it finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.order_status_call_late, this, true);
    }

    public OrderStatusCallLateView(Context context) {
        super(context);
        inflateLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are dropped, and not tracked, while no listener is bound.
        if ((id == R.id.contactButton) && (listener != null)) {
            listener.onContactClicked();
            AnalyticsTracker2.trackContactFood();
        }
    }

    public void bind(MessageObject messageObject, ContactListener contactListener, int messageType) {
        message = messageObject;
        listener = contactListener;
        this.messageType = messageType;
        bindViews();
    }

    /**
     * Reads message without a null check, so it needs bind to have run.
     */
    public void bindViews() {
        FoodPandaTextView currentTimeTextView = (FoodPandaTextView) findViewById(R.id.currentTime);
        FoodPandaTextView messageTitleTextView = (FoodPandaTextView) findViewById(R.id.title);
        FoodPandaTextView messageTextView = (FoodPandaTextView) findViewById(R.id.message);
        FoodPandaTextView contactPhoneNumberTextView = (FoodPandaTextView) findViewById(R.id.phoneNumber);
        FoodPandaTextView contactButton = (FoodPandaTextView) findViewById(R.id.contactButton);
        View bottomLayout = findViewById(R.id.bottom_layout);
        FoodPandaTextView contactPhoneNumberSmallTextView = (FoodPandaTextView) findViewById(R.id.phoneNumberSmall);

        bindTime(currentTimeTextView, message);
        messageTitleTextView.setCustomText(message.priority);

        // Type 5 uses the compact variant; every other value takes the full one.
        if (messageType == 5) {
            bottomLayout.setVisibility(GONE);
            contactPhoneNumberSmallTextView.setVisibility(VISIBLE);

            //load text
            SpannableString messageText = SpannableStrings.formatMaskedPhone(getContext(), R.string.NEXTGEN_WE_WILL_CONTACT_YOU);
            // A null formatted string leaves the message view's previous text in place.
            if (messageText != null) {
                messageTextView.setText(messageText);
            }

            contactPhoneNumberSmallTextView.setText(message.author);

            contactPhoneNumberSmallTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AnalyticsTracker2.trackCallVendor();
                    }

                    // Returning false leaves the touch unconsumed, so the view's own click or link
                    // handling still runs.
                    return false;
                }
            });
        } else {
            bottomLayout.setVisibility(VISIBLE);
            contactPhoneNumberSmallTextView.setVisibility(GONE);

            //Clicks on the contact button are passed to the contact listener
            contactButton.setOnClickListener(this);

            messageTextView.setText(message.text);
            contactPhoneNumberTextView.setText(message.author);

            contactPhoneNumberTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AnalyticsTracker2.trackCallVendor();
                    }

                    return false;
                }
            });
        }
    }
}
