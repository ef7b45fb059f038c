/*
 * Shows the minutes left in one text field, with a placeholder while the time is unknown. Every
 * constructor inflates the layout and shows the starting value of -1 as the placeholder.
 * setMinutesLeft stores a new value and redraws it, and getMinutesLeft returns the last value
 * stored.
 */
package com.global.foodpanda.android.custom.views.checkout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.global.foodpanda.android.R;

public class OrderStatusTimeLeftView extends FrameLayout {


    /**
     * -1 marks an unknown time; any negative value shows the placeholder.
     */
    private long minutesLeft = -1;
    private TextView minutesLeftText;


    public OrderStatusTimeLeftView(Context context) {
        super(context);
        initView();
    }

    public OrderStatusTimeLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderStatusTimeLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderStatusTimeLeftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.order_status_time_left_view, this, true);

        minutesLeftText = findViewById(R.id.minutesLeft);
        applyMinutesLeft(0,minutesLeft);
    }

    /**
     * The value is stored before it is displayed. A negative value shows "- -", and zero or more
     * is shown as a plain number, so 12 is shown as "12".
     */
    private void applyMinutesLeft( float progress, long minutesLeft) {
        this.minutesLeft = minutesLeft;

        if (minutesLeft < 0) {
            showUnknownTime();
        }
        else {
            showMinutes(progress,minutesLeft);
        }
    }

    private void showUnknownTime() {
        minutesLeftText.setText("- -");
    }

    private void showMinutes(float progress, long minutesLeft) {
        this.minutesLeft = minutesLeft;
        minutesLeftText.setText(String.valueOf(minutesLeft));
    }

    public long getMinutesLeft() {
        return minutesLeft;
    }

    public void setMinutesLeft( float progress,long minutesLeft) {
        applyMinutesLeft(progress,minutesLeft);
    }
}
