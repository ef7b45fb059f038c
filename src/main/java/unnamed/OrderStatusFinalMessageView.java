/*
 * Order-status card that shows a final message with OK and cancel buttons and passes each click,
 * along with the bound message, to a listener. The layout is inflated and both buttons wired in
 * the constructor. setMessage stores the message and listener and refreshes the views; until it is
 * called, updateViews leaves the inflated layout as it is.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.checkout.orderStatus.MessageObject;

public class OrderStatusFinalMessageView extends OrderStatusTimeLayout implements View.OnClickListener {
    public static String TAG = "OrderedArrivedView";
    private FinalMessageListener listener;
    private MessageObject message;

    public OrderStatusFinalMessageView(Context context) {
        super(context);
        setupLayout();
    }

    private void setupLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_status_final_message, this, true);

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        setTag(TAG);
        updateViews();
    }

    private void updateViews() {
        if(message!=null){
            //check for questions
            if(message.isEnabled()){
                // Enabled messages show the questions section and hide the additional-messages
                // section; disabled ones do the reverse.
                findViewById(R.id.questionsLayout).setVisibility(VISIBLE);
                findViewById(R.id.additionalMessagesLayout).setVisibility(GONE);
            } else{
                findViewById(R.id.questionsLayout).setVisibility(GONE);
                findViewById(R.id.additionalMessagesLayout).setVisibility(VISIBLE);

            }
            FoodPandaTextView titleView = (FoodPandaTextView) findViewById(R.id.title);

            if(message.priority > 0){//custom text
                titleView.setCustomText(message.priority);
                // With a positive priority, the message line is shown only when the text is
                // non-empty; for empty text its visibility is left as it was.
                if(!TextUtils.isEmpty(message.text)){
                    findViewById(R.id.message).setVisibility(VISIBLE);
                    ((TextView) findViewById(R.id.message)).setText(message.text);
                }
            }else{//default text
                // With a priority of 0 or below, the text becomes the title and the separate
                // message line is hidden.
                titleView.setText(message.text);
                findViewById(R.id.message).setVisibility(GONE);
            }

            if(message.isHidden()){
                // For hidden messages the label shows the masked phone-number text; if formatting
                // returns null, the label is shown with its earlier text.
                findViewById(R.id.phone_number_label).setVisibility(VISIBLE);
                SpannableString hiddenNumber = SpannableStrings.formatMaskedPhone(getContext(), R.string.NEXTGEN_YOUR_PHONE_NUMBER_IS_PARAM);
                if(hiddenNumber!=null){
                    ((FoodPandaTextView) findViewById(R.id.phone_number_label)).setText(hiddenNumber);
                }
            } else {
                findViewById(R.id.phone_number_label).setVisibility(GONE);
            }

            bindTime(((TextView)findViewById(R.id.currentTime)), message);

            String note = message.getNote();
            // A non-empty note takes over the same phone-number label and makes it visible,
            // replacing any masked phone text set above, whatever isHidden returned.
            if(note!=null&&!note.isEmpty()){
                findViewById(R.id.phone_number_label).setVisibility(VISIBLE);
                ((FoodPandaTextView) findViewById(R.id.phone_number_label)).setText(note);
            }
        }
    }

    public void setMessage(MessageObject message, FinalMessageListener listener) {
        this.message = message;
        this.listener = listener;
        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The OK button maps to onOkClicked, and any other clicked view, here the cancel
            // button, maps to onCancelClicked; with no listener, clicks are ignored.
            if (v.getId() == R.id.ok_button) {
                listener.onOkClicked(message);
            } else {
                listener.onCancelClicked(message);
            }
        }
    }

    public interface FinalMessageListener {
        void onCancelClicked(MessageObject message);
        void onOkClicked(MessageObject message);
    }
}
