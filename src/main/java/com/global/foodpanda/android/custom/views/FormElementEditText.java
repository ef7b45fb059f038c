/*
 * Configures a FoodPandaEditText from a FormElement and checks its content against the required
 * flag and an optional regex. The element supplies the field name and tag, the required and
 * disabled flags, the hint, the default text, the keyboard type, the id, the validation pattern
 * and the text colour. A hint translation returned at once is used inside bindElement, and one
 * delivered later goes to validationListener. Both wrap the label in NEXTGEN_FORM_FIELD_OPTIONAL
 * when the field is not required. isValid reports failures through setCustomError.
 */
package com.global.foodpanda.android.custom.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.account.BaseAccountView;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LocalizedStrings;
import unnamed.LocalizedStrings.TranslationCallback;
import unnamed.ViewUtils;

public class FormElementEditText extends FoodPandaEditText implements BaseAccountView.Validatable {

    private boolean required;
    private boolean disabled;
    protected Pattern pattern;
    protected Matcher matcher;
    private String fieldName;

    private Context context;
    /**
     * Handles a hint translation that arrives after bindElement returned, reading the required
     * flag at delivery time.
     */
    protected TranslationCallback validationListener = new TranslationCallback() {
        @Override
        public void onTranslated(String result) {
            if (isRequired()) {
                FormElementEditText.this.setHintText(result);
            } else {
                setCustomHintWithArgs(R.string.NEXTGEN_FORM_FIELD_OPTIONAL, result);
            }
        }
    };

    /**
     * The context is kept for the colour lookups at the end of bindElement.
     */
    public FormElementEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public FormElementEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FormElementEditText(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * setIsRequired must run before the hint logic below, which branches on isRequired.
     */
    public void bindElement(FormElement element) {
        final boolean isEnabled = !element.isDisabled();
        String independentHint = element.getUpperCaseLabel();
        setFieldName(element.getFieldName());
        setTag(element.getFieldName());
        setIsRequired(element.isRequired());
        setIsDisabled(element.isDisabled());

        String translatedHint = LocalizedStrings.getInstance().translate(getContext(), null, validationListener, independentHint, false);
        if (isRequired()) {
            // Use translated hint or default hard-coded hint
            setHintText(TextUtils.isEmpty(translatedHint) ? independentHint : translatedHint);
        } else {
            // With no translation, the raw label is formatted into the optional-field string
            // resource directly.
            if (TextUtils.isEmpty(translatedHint)) {
                String optionalHint = getContext().getString(R.string.NEXTGEN_FORM_FIELD_OPTIONAL, independentHint);
                setHintText(optionalHint);
            } else {
                setCustomHintWithArgs(R.string.NEXTGEN_FORM_FIELD_OPTIONAL, translatedHint);
            }
        }

        // The cursor is moved to the end of the default text.
        if (element.getDefaultValue() != null) {
            setText(element.getDefaultValue());
            setSelection(getText().length());
        }

        // "number" is matched case-sensitively, while "email" and "phone" ignore case. Any other
        // value gives capitalised text, and a null type leaves the input type unchanged.
        if (element.getKeyboardType() != null) {
            if ("number".equals(element.getKeyboardType())) {
                setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("email".equalsIgnoreCase(element.getKeyboardType())) {
                setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if ("phone".equalsIgnoreCase(element.getKeyboardType())) {
                setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_FILTER
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        }

        // An id is assigned only when none is set, derived from the field name through
        // ViewUtils.hashColor.
        if (getId() <= 0) {
            setId(ViewUtils.hashColor(element.getFieldName()));
        }

        // A null validation keeps any pattern from an earlier bind.
        if (element.getValidation() != null) {
            pattern = Pattern.compile(element.getValidation());
        }

        setEnabled(isEnabled);
        if (!isEnabled) {
            // A disabled field is greyed out by text colour as well as by setEnabled.
            setTextColor(ContextCompat.getColor(context, R.color.grey_disabled));
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    public void setIsRequired(boolean required) {
        this.required = required;
    }

    public void setIsDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isRequired() { return required; }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Blank and required gives the mandatory error. Otherwise the pattern must match the whole
     * text, for example "\d{5}" rejects "12345a". A blank optional field is still checked, so ""
     * also fails "\d{5}".
     */
    @Override
    public boolean isValid() {
        int errorResId = -1;

        if (isBlank() && isRequired()) {
            errorResId = R.string.NEXTGEN_ERROR_FIELD_MANDATORY;
        } else if (pattern != null) {
            matcher = pattern.matcher(getText().toString());

            if (!matcher.matches()) {
                errorResId = R.string.NEXTGEN_ERROR_INVALID_INPUT;
            }
        }

        if (errorResId >= 0) {
            setCustomError(errorResId);
        }

        // errorResId stays -1 when nothing fails, giving true; a string resource id makes it
        // false.
        return errorResId <= 0;
    }
}
