/*
 * Customer address form that works exactly like UserFormView, except that its fields, prefill and
 * checks come from the customer address configuration in the session's country data.
 */
package com.global.foodpanda.android.custom.views.account;

import android.content.Context;
import android.util.AttributeSet;

import com.global.foodpanda.android.data.models.configuration.FormConfiguration;

import unnamed.CustomerSession;

public class AddressFormView extends UserFormView {

    public AddressFormView(Context context) {
        super(context);
    }

    public AddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddressFormView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected FormConfiguration getFormConfig() {
        // This runs from the UserFormView constructor while the fields are being built, so it must
        // not depend on any state set in this class.
        return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCustomerAddressConfiguration();
    }
}
