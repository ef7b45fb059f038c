/*
 * Form of customer fields that is built on construction from a FormConfiguration and prefilled
 * with the extras of the logged-in or guest user in CustomerSession. While attached, the view is
 * registered on the default EventBus. A CheckoutClosedEvent or detaching from the window reloads
 * those extras, unless setValues has supplied a map, which then stays in place. isFormValid
 * compares the form with the current values map, and getValues collects the edited texts.
 */
package com.global.foodpanda.android.custom.views.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;

import java.util.TreeMap;

import unnamed.CheckoutClosedEvent;
import unnamed.CustomerSession;

import de.greenrobot.event.EventBus;

public class UserFormView extends BaseAccountView {

    /**
     * Baseline map used for prefilling and for isFormValid's change check. It is null when the
     * session has no matching user data.
     */
    private TreeMap<String, String> values;
    /**
     * Controls whether buildFields adds the phone line. It is read from the PhoneVisibility
     * attribute and stays true with the one-argument constructor.
     */
    private boolean phoneVisible = true;

    /**
     * Set once setValues supplies a map. From then on refreshValues no longer overwrites the form
     * from the session.
     */
    private boolean valuesSet;

    public UserFormView(Context context) {
        super(context);
        initView();
    }

    public UserFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView();
    }

    public UserFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    public UserFormView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initView();
    }

    /**
     * readAttributes must run before this so that phoneVisible is known when the fields are built.
     * Fields are appended with no saved state.
     */
    @SuppressLint("NewApi")
    private void initView() {
        loadValues();
        setOrientation(VERTICAL);
        buildFields(UserFormView.this, getFormConfig(), values, null, false, phoneVisible);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Picks the logged-in user's extras or the guest's extras. values stays null if the matching
     * data is missing.
     */
    private void loadValues() {
        values = null;
        if (CustomerSession.isLoggedIn()) {
            if (CustomerSession.getUserData() != null) {
                values = CustomerSession.getUserData().getExtras();
            }
        } else {
            if (CustomerSession.getGuestUserData() != null) {
                if (CustomerSession.getGuestUserData() != null) {
                    values = CustomerSession.getGuestUserData().getExtras();
                }
            }
        }

    }

    protected FormConfiguration getFormConfig() {
        return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerConfiguration();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.PhoneVisibility);
        // The first attribute of the PhoneVisibility styleable; when it is absent the default is
        // true, which shows the phone line.
        phoneVisible = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshValues();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refreshValues() {
        if (!valuesSet) {
            loadValues();
            fillValues(UserFormView.this, values);
        }
    }

    /**
     * EventBus delivers events to methods named onEvent once the view is registered in initView.
     */
    public void onEvent(final CheckoutClosedEvent event) {
        refreshValues();
    }

    public boolean isFormValid() {
        // Both an edit and a valid form are needed. The change check runs first, so validation,
        // with its focus and scroll, happens only when something changed.
        return hasChangedValues(UserFormView.this, values) && isValid(UserFormView.this);
    }

    /**
     * Fills and returns the given map, creating one when it is null. The stored values field is
     * not read here.
     */
    public TreeMap<String, String> getValues(TreeMap<String, String> values) {
        if (values == null) {
            values = new TreeMap<String, String>();
        }
        values = collectValues(UserFormView.this, values);
        return values;
    }

    /**
     * Null is ignored. The given map becomes the new baseline for isFormValid and is written into
     * the fields.
     */
    public void setValues(final TreeMap<String, String> values) {
        if (values != null) {
            valuesSet = true;
            this.values = values;
            fillValues(UserFormView.this, this.values);
        }
    }
}
