/*
 * A settings row inflated from settings_row_layout, with a title, a separator and either an
 * indicator text, a switch or neither, configured from XML attributes or the show methods. While
 * the switch is shown, a click anywhere on the row toggles it, and the overridden
 * setOnClickListener ignores outside listeners so that toggle stays in place. Indicator and
 * title-only modes clear the click listener. Title and indicator texts are run through
 * FoodPandaTextView.translateText after being set.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.global.foodpanda.android.R;

public class SettingsRow extends RelativeLayout {

    private SwitchCompat switchView;
    private FoodPandaTextView indicatorView;
    private FoodPandaTextView titleView;
    private View separator;

    public SettingsRow(Context context) {
        this(context, null);
    }

    public SettingsRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here. Views are inflated before the attributes are applied
     * because applyAttributes sets their visibility and text.
     */
    public SettingsRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children are added directly to this row.
        inflater.inflate(R.layout.settings_row_layout, this, true);

        titleView = (FoodPandaTextView) findViewById(R.id.settings_row_title);
        indicatorView = (FoodPandaTextView) findViewById(R.id.settings_row_indicator);
        switchView = (SwitchCompat) findViewById(R.id.settings_row_switch);
        separator = findViewById(R.id.settings_row_separator);
    }

    /**
     * Attributes are read by styleable index. By default the separator is shown and neither the
     * indicator nor the switch is, which gives title-only mode.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            final TypedArray attrValues = context.obtainStyledAttributes(attrs, R.styleable.SettingsRow);

                final boolean isFirstItem = attrValues.getBoolean(2, true);
                final boolean showIndicator = attrValues.getBoolean(1, false);
                final boolean showSwitch = attrValues.getBoolean(3, false);

                setupVisibility(isFirstItem, showIndicator, showSwitch);

                final CharSequence titleText = attrValues.getText(4);
                final CharSequence indicatorText = attrValues.getText(0);

                if(titleText != null) {
                    setTitleText(titleText.toString());
                }

                if(indicatorText != null) {
                    setIndicatorText(indicatorText.toString());
                }

            attrValues.recycle();
        }
    }

    /**
     * Setting both showIndicator and showSwitch throws instead of choosing one.
     */
    private void setupVisibility(boolean isFirstItem, boolean showIndicator, boolean showSwitch) {
        if(isFirstItem) {
            showSeparator();
        }
        else {
            // INVISIBLE keeps the separator's space in the layout, unlike GONE.
            hideSeparator();
        }

        if(showIndicator && showSwitch) {
            throw new IllegalStateException("Please only set showIndicator OR showSwitch!!");
        }

        if(showIndicator) {
            showIndicator();
        }
        else if(showSwitch) {
            showSwitch();
        }
        else {
            showTitleOnly();
        }

    }

    public void showSwitch() {
        switchView.setVisibility(VISIBLE);
        indicatorView.setVisibility(GONE);

        enableToggleOnClick();
    }

    /**
     * Calls super directly so the toggle listener is installed without going through this class's
     * override.
     */
    private void enableToggleOnClick() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                switchView.toggle();
            }
        });
    }

    public void showIndicator() {
        indicatorView.setVisibility(VISIBLE);
        switchView.setVisibility(GONE);

        disableClick();
    }

    /**
     * Goes through the override; callers hide the switch first, so isSwitchShown is false and the
     * listener is cleared.
     */
    private void disableClick() {
        setOnClickListener(null);
    }

    /**
     * While the switch is shown, outside listeners are dropped so the toggle listener set by
     * showSwitch stays.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        if(!isSwitchShown()) {
            super.setOnClickListener(listener);
        }
    }

    public void showTitleOnly() {
        indicatorView.setVisibility(GONE);
        switchView.setVisibility(GONE);

        disableClick();
    }

    public void showSeparator() {
        separator.setVisibility(VISIBLE);
    }

    public void hideSeparator() {
        separator.setVisibility(INVISIBLE);
    }

    /**
     * Only takes effect once the switch is shown; a listener passed before showSwitch is dropped.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if(isSwitchShown()) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * True only when the switch is visible and the indicator is not.
     */
    public boolean isSwitchShown() {
        return isSwitchVisible() && !isIndicatorVisible();
    }

    private boolean isSwitchVisible() {
        return switchView.getVisibility() == VISIBLE;
    }

    private boolean isIndicatorVisible() {
        return indicatorView.getVisibility() == VISIBLE;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * The new text is then treated as a translation key by translateText.
     */
    public void setTitleText(String itemText) {
        titleView.setText(itemText);
        titleView.translateText();
    }

    public void setTitleText(int itemText) {
        titleView.setText(itemText);
        titleView.translateText();
    }

    public void setIndicatorText(String indicatorText) {
        indicatorView.setText(indicatorText);
        indicatorView.translateText();
    }

    /**
     * The resource text is set first and then passed to translateText like the string overload.
     */
    public void setIndicatorText(int indicatorText) {
        indicatorView.setText(indicatorText);
        indicatorView.translateText();
    }
}
