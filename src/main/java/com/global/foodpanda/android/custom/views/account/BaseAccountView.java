/*
 * Builds form fields from a FormConfiguration and provides recursive helpers that fill, collect,
 * validate, mark errors on and enable or disable FormElementEditText fields in a view tree,
 * matching each field by its field name. buildFields turns each FormElement into an edit text, or
 * turns mobile_number into a two-field phone line. Subclasses supply the configuration and may
 * replace createEditText or collectValue. The helpers recurse into every nested ViewGroup, so
 * fields can sit at any depth. Field texts are saved into a Bundle keyed by field name when
 * instance state is saved, and written back on restore. Several helpers treat mobile_country_code
 * specially and default it to a plus sign followed by the selected country's dialing code.
 */
package com.global.foodpanda.android.custom.views.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.data.models.CustomerError;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ChoiceDialogFactory;
import unnamed.CustomerSession;
import unnamed.Country2;
import unnamed.DialogOptions;
import unnamed.PreferencesStore;
import unnamed.ResultCallback2;
import unnamed.ViewUtils;

public abstract class BaseAccountView extends LinearLayout {

    public BaseAccountView(Context context) {
        super(context);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true only if every non-GONE Validatable in the tree reports valid. A null group
     * gives false and an empty one gives true. The first invalid field in layout order takes focus
     * and is scrolled into view.
     */
    public static boolean isValid(ViewGroup group) {
        return validateChildren(group, true);
    }

    /**
     * Depth-first walk that carries the running result in allValid. Every Validatable is still
     * asked isValid() after a failure. A failing field takes focus and scrolls only while allValid
     * is still true, so only the first failing field does. Children that are neither groups nor
     * Validatable leave the result unchanged.
     */
    private static boolean validateChildren(ViewGroup group, boolean allValid) {
        boolean areValid = allValid;
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    if (child instanceof ViewGroup) {
                        // The nested call receives the current allValid, so once a field has
                        // failed, nothing deeper grabs focus either.
                        areValid = validateChildren((ViewGroup) child, allValid)
                                && allValid;
                    } else if (child instanceof Validatable) {
                        boolean isValid = ((Validatable) child).isValid();
                        if (allValid && !isValid) {
                            child.requestFocus();
                            scrollToView(child);
                        }
                        areValid = isValid && allValid;
                    }
                    // Carries the result forward to the next sibling and into any later recursive
                    // call.
                    allValid = areValid;
                }
            }
        }
        return group != null && allValid;
    }

    public static boolean applyErrors(ViewGroup parent, ArrayList<CustomerError> errorList) {
        return applyErrors(parent, errorList, false);
    }

    /**
     * Marks every FormElementEditText whose field name equals an error's field name, ignoring
     * case. Returns true if an error was shown here or had already been shown before the call
     * (showedError). Passing showedError down the recursion means only the first shown error, in
     * layout order, requests focus.
     */
    public static boolean applyErrors(ViewGroup parent,
                                      ArrayList<CustomerError> errorList,
                                      boolean showedError) {
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View view = parent.getChildAt(i);
                if (view instanceof ViewGroup) {
                    showedError = applyErrors((ViewGroup) view, errorList, showedError)
                            || showedError;
                } else if (view instanceof FormElementEditText) {
                    final FormElementEditText editText = ((FormElementEditText) view);
                    for (CustomerError error : errorList) {
                        if (editText.getFieldName().equalsIgnoreCase(error.getFieldName())) {
                            showedError = showCustomError(editText, error, showedError)
                                    || showedError;
                        }
                    }
                }
            }
        }
        return showedError;
    }

    /**
     * GONE fields are skipped and leave errorShown unchanged. Otherwise the violation text is set
     * and true is returned. Focus moves only if no earlier error has taken it: with errors on two
     * fields A then B in layout order, only A gets focus.
     */
    public static boolean showCustomError(FormElementEditText editText,
                                          CustomerError error,
                                          boolean errorShown) {
        if (editText.getVisibility() != View.GONE) {
            editText.setCustomError(error.getViolationText());
            if (!errorShown) {
                editText.requestFocus();
            }
            return true;
        }
        return errorShown;
    }

    /**
     * Makes each field focusable or not according to its own isDisabled() flag, and colours it
     * black or grey. A field that is the first child of its immediate parent (i == 0 within that
     * group, at any depth) also requests focus, moves its cursor to the end and opens the
     * keyboard. The mobile country code field is never given focus this way.
     */
    public static void updateFieldStates(ViewGroup group, Context context) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    updateFieldStates((ViewGroup) child, context);
                } else if (child instanceof FormElementEditText) {
                    final FormElementEditText editText = (FormElementEditText) child;
                    if (!"mobile_country_code".equalsIgnoreCase(editText.getFieldName())) {
                        applyFieldState(context, editText, !editText.isDisabled(), i == 0);
                    } else if ("mobile_country_code".equalsIgnoreCase(editText.getFieldName())) {
                        applyFieldState(context, editText, !editText.isDisabled(), false);
                    }
                }
            }
        }
    }

    /**
     * Like updateFieldStates, but passes enabled = false for every field, so all fields become
     * non-focusable, non-clickable and grey. First-child fields still go through the focus and
     * keyboard step.
     */
    public static void refreshFieldStates(ViewGroup group, Context context) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    refreshFieldStates((ViewGroup) child, context);
                } else if (child instanceof FormElementEditText) {
                    final FormElementEditText editText = (FormElementEditText) child;
                    if (!"mobile_country_code".equalsIgnoreCase(editText.getFieldName())) {
                        applyFieldState(context, editText, false, i == 0);
                    } else if ("mobile_country_code".equalsIgnoreCase(editText.getFieldName())) {
                        applyFieldState(context, editText, false, false);
                    }
                }
            }
        }
    }

    /**
     * Changes only focusability, clickability and text colour. Unlike setFieldEnabled, it does not
     * call setEnabled.
     */
    private static void applyFieldState(Context context,
                                        FormElementEditText editText,
                                        boolean enabled,
                                        boolean focused) {
        editText.setFocusable(enabled);
        editText.setClickable(enabled);
        editText.setFocusableInTouchMode(enabled);
        if (focused) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            ViewUtils.showKeyboard(context, editText);
        }
        if (!enabled) {
            editText.setTextColor(ContextCompat
                    .getColor(context, R.color.grey_disabled));
        } else {
            editText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * Applies to every field in the tree whose name matches, ignoring case. It also toggles
     * setEnabled, which applyFieldState does not.
     */
    public static void setFieldEnabled(ViewGroup group, String fieldName,
                                       boolean state, Context context) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    setFieldEnabled((ViewGroup) child, fieldName, state, context);
                } else if (child instanceof FormElementEditText) {
                    final FormElementEditText editText = (FormElementEditText) child;
                    if (editText.getFieldName().equalsIgnoreCase(fieldName)) {
                        editText.setFocusable(state);
                        editText.setClickable(state);
                        editText.setEnabled(state);
                        editText.setFocusableInTouchMode(state);
                        if (!state) {
                            editText.setTextColor(ContextCompat
                                    .getColor(context, R.color.grey_disabled));
                        } else {
                            editText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by field views that validateChildren should check. Any other non-group view is
     * ignored by validation.
     */
    public interface Validatable {

        boolean isValid();
    }

    /**
     * Computes the view's vertical offset inside the nearest enclosing ScrollView or ListView by
     * adding the top of each ancestor in between, then scrolls that container to it. For example,
     * a field at top 40 in a layout whose top is 200 inside a ScrollView gives y = 240. If the
     * walk reaches a non-ViewGroup parent without finding either container, nothing scrolls.
     */
    public static void scrollToView(View view) {
        // Find the scroll view
        ViewParent viewParent = view.getParent();
        int y = view.getTop();
        while (!(viewParent instanceof ScrollView)
                && !(viewParent instanceof ListView)
                && viewParent instanceof ViewGroup) {
            y = y + ((ViewGroup) viewParent).getTop();
            viewParent = viewParent.getParent();
        }
        // Scroll to the view
        if (viewParent instanceof ScrollView) {
            ((ScrollView) viewParent).scrollTo(0, y);
        } else if (viewParent instanceof ListView) {
            ((ListView) viewParent).scrollTo(0, y);
        }
    }

    /**
     * Sets the text of each non-GONE field from the map by its exact field name. A null map sets
     * every field to empty text, apart from the country code default below. An empty
     * mobile_country_code becomes a plus sign plus the dialing code found for the selected
     * country, e.g. "+49" if the lookup returns "49". group must not be null.
     */
    public static void fillValues(ViewGroup group, Map<String, String> values) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                fillValues((ViewGroup) child, values);
            } else if (child instanceof FormElementEditText
                    && child.getVisibility() != GONE) {
                String value = null;
                final FormElementEditText editText = (FormElementEditText) child;
                if (values == null) {
                    value = "";
                } else {
                    value = values.get(editText.getFieldName());
                }
                if (editText.getFieldName().equalsIgnoreCase("mobile_country_code")
                        && TextUtils.isEmpty(value)) {
                    String dialingCode = "+" + DialogOptions
                            .findMobileCodeByCountryCode(PreferencesStore.getSelectedCountryCode());
                    value = dialingCode;
                }
                editText.setText(value);
            }
        }
    }

    /**
     * Same as fillValues but reads from a Bundle. onRestoreInstanceState uses it to put back the
     * texts that saveValuesToBundle stored.
     */
    public static void fillValuesFromBundle(ViewGroup group, Bundle values) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                fillValuesFromBundle((ViewGroup) child, values);
            } else if (child instanceof FormElementEditText && child.getVisibility() != GONE) {
                String value = null;
                final FormElementEditText editText = (FormElementEditText) child;
                if (values == null) {
                    value = "";
                } else {
                    value = values.getString(editText.getFieldName());
                }
                if (editText.getFieldName().equalsIgnoreCase("mobile_country_code")
                        && TextUtils.isEmpty(value)) {
                    String dialingCode = "+" + DialogOptions
                            .findMobileCodeByCountryCode(PreferencesStore.getSelectedCountryCode());
                    value = dialingCode;
                }
                editText.setText(value);
            }
        }
    }

    /**
     * Returns true as soon as any non-GONE field's text differs from the map entry for its name.
     * The comparison ignores case, so "Main St" against "main st" counts as unchanged, while a
     * field with no map entry counts as changed. A null group gives false.
     */
    protected static boolean hasChangedValues(ViewGroup group, TreeMap<String, String> values) {
        boolean hasChangedForm = false;
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    // A nested group's result replaces the running flag. That is enough because
                    // any true result returns at once just below.
                    hasChangedForm = hasChangedValues((ViewGroup) child, values);
                } else if (child instanceof FormElementEditText && child.getVisibility() != GONE) {
                    final FormElementEditText editText = (FormElementEditText) child;
                    boolean isChangedValue = !editText.getText().toString()
                            .equalsIgnoreCase(values.get(editText.getFieldName()));
                    hasChangedForm = isChangedValue;
                }
                if (hasChangedForm) {
                    return hasChangedForm;
                }
            }
            return hasChangedForm;
        }
        return false;
    }

    /**
     * Stores each field's text under its field name. A group that is not VISIBLE is skipped
     * together with everything inside it, while leaf fields are saved whatever their own
     * visibility.
     */
    public static void saveValuesToBundle(ViewGroup group, Bundle values) {
        if (group != null && group.getVisibility() == VISIBLE) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    saveValuesToBundle((ViewGroup) child, values);
                } else if (child instanceof FormElementEditText) {
                    FormElementEditText editText = (FormElementEditText) child;
                    values.putString(editText.getFieldName(), editText.getText().toString());
                }
            }
        }
    }

    /**
     * Adds one view per configured element, in FormElement's natural order; the list returned by
     * the configuration is sorted in place. With ignoreAppended the group is emptied first;
     * otherwise fields are appended after existing children. A null configuration adds nothing.
     */
    @SuppressLint("NewApi")
    protected void buildFields(ViewGroup group, FormConfiguration formConfig,
                               Map<String, String> values, Bundle state,
                               boolean ignoreAppended, boolean phoneVisible) {
        if (formConfig != null) {
            if (ignoreAppended) {
                group.removeAllViews();
            }
            final ArrayList<FormElement> fields = formConfig.getFormElements();
            Collections.sort(fields);
            for (final FormElement field : fields) {
                // mobile_country_code gets no view of its own here. createPhoneLine builds the
                // code field together with mobile_number, and when phoneVisible is false neither
                // appears.
                if (!field.getFieldName().equalsIgnoreCase("mobile_country_code")) {
                    if (!field.getFieldName()
                            .equalsIgnoreCase("mobile_number")) {
                        final FormElementEditText editText = createFieldView(field, group, values, group.getContext());
                        // A null return means the element is an address picker type, which this
                        // builder does not show.
                        if (editText != null) {
                            // When a saved state is given, its entry replaces the text that
                            // createFieldView took from values.
                            if (state != null) {
                                editText.setText(state.getString(editText.getFieldName()));
                            }
                            editText.setId(ViewUtils.hashColor(editText.getFieldName()));
                            group.addView(editText);
                        }
                    } else if (phoneVisible) {
                        group.addView(createPhoneLine(field, group, values, state, group.getContext()));
                    }
                }
            }
        }
    }

    /**
     * Returns null for elements whose picker type matches, ignoring case, any name in
     * FormElement.addressFields. Otherwise the view comes from createEditText, which subclasses
     * may override. It is then bound to the element and filled from values when a map is given.
     */
    protected FormElementEditText createFieldView(FormElement field, ViewGroup parent,
                                                  Map<String, String> values, final Context context) {
        for (final String fieldName : FormElement.addressFields) {
            if (fieldName.equalsIgnoreCase(field.getPickerType())) {
                return null;
            }
        }
        FormElementEditText editText = createEditText(field, context, parent);
        editText.setShouldKeepSpaceForHintAlways(true);
        editText.bindElement(field);
        if (values != null) {
            editText.setText(values.get(editText.getFieldName()));
        }
        return editText;
    }

    /**
     * Inflates the phone layout, which holds a country code field and a number field bound to the
     * mobile_number element. The code text comes from saved state if the bundle has the key,
     * otherwise from values. If that text is empty, it falls back first to the selected country's
     * dialing code, then to the configured mobile country code, each formatted with
     * NEXTGEN_PLUS_STRING. If both are missing, the layout's own text stays.
     */
    private static View createPhoneLine(FormElement field, ViewGroup parent,
                                        Map<String, String> values, Bundle state,
                                        final Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View phoneView = layoutInflater.inflate(R.layout.phone_line, parent, false);
        final FormElementEditText codeEditText = (FormElementEditText) phoneView.findViewById(R.id.mobileCountryCode);
        codeEditText.setFieldName("mobile_country_code");
        String inMap = null;
        if (state != null && state.containsKey("mobile_country_code")) {
            inMap = state.getString("mobile_country_code");
        } else if (values != null) {
            inMap = values.get("mobile_country_code");
        }

        if (TextUtils.isEmpty(inMap)) {
            if (!TextUtils.isEmpty(DialogOptions.findMobileCodeByCountryCode(PreferencesStore.getSelectedCountryCode()))) {
                codeEditText.setText(context
                        .getString(R.string.NEXTGEN_PLUS_STRING,
                                DialogOptions.findMobileCodeByCountryCode(PreferencesStore.getSelectedCountryCode())));
            } else if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getCountryCodeMobile() != null) {
                codeEditText.setText(context.getString(R.string.NEXTGEN_PLUS_STRING, CustomerSession
                        .getCountryDataOrDefault().getApiConfigurationOrDefault().getCountryCodeMobile()));
            }
        } else {
            // Uses the code taken from the saved state or, failing that, from values.
            codeEditText.setText(inMap);
        }
        codeEditText.setErrorTextView((TextView) phoneView
                .findViewById(R.id.mobileErrorView));
        codeEditText.setErrorBkgResource(R.drawable.edit_text_phone_error_bkg);
        codeEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The country picker opens only when the configuration shows the mobile country code.
                // Otherwise tapping the field does nothing.
                if (CustomerSession.getCountryDataOrDefault()
                        .getApiConfigurationOrDefault().isCountryCodeMobileVisible()) {
                    // The chosen country's mobile code replaces the field text, using the same
                    // plus formatting as the default.
                    final Dialog choiceDialog = ChoiceDialogFactory
                            .createChoiceDialog(context, new ResultCallback2() {

                                @Override
                                public void onResult(Country2 country) {
                                    codeEditText
                                            .setText(context
                                                    .getString(
                                                            R.string.NEXTGEN_PLUS_STRING,
                                                            country.getMobileCode()));
                                }
                            });
                    choiceDialog.show();
                }
            }
        });

        final FormElementEditText editText = (FormElementEditText) phoneView
                .findViewById(R.id.editText);
        editText.setShouldKeepSpaceForHintAlways(true);
        editText.setHintLeftPadding(codeEditText.getPaddingLeft());
        editText.setDrawAtStartOfParent(true);
        editText.setErrorTextView((TextView) phoneView
                .findViewById(R.id.errorView));
        editText.setErrorBkgResource(R.drawable.edit_text_phone_error_bkg);
        editText.bindElement(field);
        editText.setId(ViewUtils.hashColor(field.getFieldName()));
        // The number text follows the same precedence as the code: saved state first, then values.
        if (state != null && state.containsKey("mobile_number")) {
            editText.setText(state.getString("mobile_number"));
        } else if (values != null) {
            editText.setText(values.get("mobile_number"));
        }
        return phoneView;
    }

    /**
     * Default field view factory. CardFormView overrides it for the card-number field.
     */
    protected FormElementEditText createEditText(FormElement field, final Context context,
                                                 ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FormElementEditText editText = (FormElementEditText)
                inflater.inflate(R.layout.edit_text_form_element, parent, false);
        return editText;
    }

    /**
     * Single point where collected values are written; collectValue calls it.
     */
    protected void putValue(final String key, final String value, final Map<String, String> values) {
        values.put(key, value);
    }

    /**
     * Only FormElementEditText children contribute, and their text is trimmed before it is stored.
     */
    protected void collectValue(View child, final Map<String, String> values) {
        if (child instanceof FormElementEditText) {
            FormElementEditText editText = (FormElementEditText) child;
            putValue(editText.getFieldName(), editText.getText().toString().trim(), values);
        }
    }

    /**
     * Walks the tree and writes every field, GONE ones included, into inputValues, which is filled
     * in place and returned. A later field with the same name overwrites an earlier one.
     */
    protected TreeMap<String, String> collectValues(ViewGroup group, TreeMap<String, String> inputValues) {
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    inputValues = collectValues((ViewGroup) child, inputValues);
                } else {
                    collectValue(child, inputValues);
                }
            }
        }
        return inputValues;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Field texts are stored alongside the default view state so that they survive recreation.
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.savedBundle = new Bundle();
        saveValuesToBundle(this, savedState.savedBundle);
        return (savedState);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState produced by onSaveInstanceState. The base state is restored
        // before the texts are written back.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        fillValuesFromBundle(this, savedState.savedBundle);
    }

    /** Saved view state for this view. */
    static class SavedState extends BaseSavedState {

        /**
         * Field texts keyed by field name, as written by saveValuesToBundle.
         */
        Bundle savedBundle;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the bundle in the same position where writeToParcel wrote it, after the parent
            // state.
            savedBundle = in.readBundle(getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(savedBundle);
        }

        @Override
        public String toString() {
            return "BaseAccountView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this));
        }

        /**
         * Parcelable requires this so that SavedState can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
