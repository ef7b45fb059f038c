/*
 * Payment card form built from the payment form configuration. It reuses UserFormView's building,
 * prefilling and validation. It swaps in a dedicated layout for the card-number field and strips
 * spaces from that field's value when values are collected. The superclass constructor builds the
 * fields first, so initView can afterwards look up the card-number view by its tag.
 */
package com.global.foodpanda.android.custom.views.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.custom.views.checkout.CreditCardNumberEditText;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.Map;

import unnamed.CustomerSession;

public class CardFormView extends UserFormView {

    private FoodPandaEditText creditCardNumberEditText;

    public CardFormView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // findViewWithTag returns null when no view carries this tag, and
        // getCreditCardNumberEditText then returns null too.
        creditCardNumberEditText = (FoodPandaEditText) findViewWithTag("payment_handler_adyen_cse_payment_type[adyen-encrypted-form-number]");
    }

    public CardFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CardFormView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called from the superclass constructor before this class's own fields are assigned, so it
     * must not use them.
     */
    @Override
    protected FormConfiguration getFormConfig() {
        return CustomerSession.getCountryDataOrDefault()
                .getApiConfigurationOrDefault().getPaymentFormConfiguration();
    }

    public FoodPandaEditText getCreditCardNumberEditText() {
        return creditCardNumberEditText;
    }

    @Override
    protected FormElementEditText createEditText(FormElement field, final Context context,
                                                 ViewGroup parent) {
        // Exact, case-sensitive match on the field name; all other fields use the default layout.
        if (TextUtils.equals(field.getFieldName(), "payment_handler_adyen_cse_payment_type[adyen-encrypted-form-number]")) {
            LayoutInflater inflater = LayoutInflater.from(context);
            FormElementEditText editText = (FormElementEditText) inflater.inflate(R.layout.credit_card_number_line, parent, false);
            return editText;
        } else return super.createEditText(field, context, parent);
    }

    @Override
    protected void collectValue(View child, Map<String, String> values) {
        // Spaces are removed instead of trimming the ends, so "1234 5678" is stored as "12345678".
        // Other children get the base class's trimming.
        if (child instanceof CreditCardNumberEditText) {
            FormElementEditText editText = (FormElementEditText) child;
            putValue(editText.getFieldName(), editText.getText().toString().replace(" ", ""), values);
        } else super.collectValue(child, values);
    }

}
