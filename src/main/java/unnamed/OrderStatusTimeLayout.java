/*
 * Vertical LinearLayout base for order-status views. It sets fixed padding and offers a helper
 * that shows a message's time or hides the time view.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.orderStatus.MessageObject;

public class OrderStatusTimeLayout extends LinearLayout {

    public OrderStatusTimeLayout(Context context) {
        super(context);
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(LinearLayout.VERTICAL);
        int padding16 = (int) getContext().getResources().getDimension(R.dimen.padding_16);
        int paddingLeft = (int) getContext().getResources().getDimension(R.dimen.padding_24);
        // Padding is 24dp on the left, twice the 16dp value on top, and 16dp on the right and
        // bottom.
        setPadding(paddingLeft, padding16 * 2, padding16, padding16);
    }

    protected void bindTime(TextView textView, MessageObject messageObject) {
        // The time follows the device's 12- or 24-hour setting; a missing message or timestamp
        // hides the view.
        if (messageObject != null && messageObject.timestamp != null) {
            textView.setText(DateFormat.getTimeFormat(getContext()).format(messageObject.timestamp.getTime()));
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }
}
