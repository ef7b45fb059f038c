/*
 * Models one configured form field, filled by Gson and carried through a Parcel in one fixed field
 * order. findByPickerType looks up an element in the address form of the current session's country
 * data. compareTo and compareRequiredTo let a list of elements be sorted so that required fields
 * come before optional ones.
 */
package com.global.foodpanda.android.data.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

import com.google.gson.annotations.SerializedName;
import unnamed.CustomerSession;

public class FormElement implements Parcelable, Comparable {

  public static final String[] addressFields = {"city", "area", "address", "district"};

  @SerializedName("field_name")
  private String fieldName;
  @SerializedName("label")
  private String label;
  @SerializedName("validation")
  private String validation;
  @SerializedName("keyboard_type")
  private String keyboardType;
  @SerializedName("is_required")
  private boolean isRequired;
  @SerializedName("default_value")
  private String defaultValue;
  @SerializedName("picker_type")
  private String pickerType;
  @SerializedName("disabled")
  private boolean isDisabled;

  /**
   * Reads in writeToParcel's order; a boolean is true only for byte 1, which is the only non-zero
   * value writeToParcel writes.
   */
  public FormElement(Parcel parcel) {
    fieldName = parcel.readString();
    label = parcel.readString();
    validation = parcel.readString();
    keyboardType = parcel.readString();
    isRequired = parcel.readByte() == 1;
    defaultValue = parcel.readString();
    pickerType = parcel.readString();
    isDisabled = parcel.readByte() == 1;
  }

  // Returns the last address form element with the given picker type, or null
  public static FormElement findByPickerType(String pickerType) {
    FormConfiguration configuration =
        CustomerSession.getCountryDataOrDefault().getApiConfiguration().getCustomerAddressConfiguration();

    FormElement result = null;
    // A missing configuration or a null element list both return null. The loop never breaks, so a
    // later match replaces an earlier one: two elements with the same picker type return the
    // second.
    if (configuration != null && configuration.getFormElements() != null) {
      for (FormElement formElement : configuration.getFormElements()) {
        // TextUtils.equals treats two nulls as equal, so a null argument matches an element that
        // has no picker type.
        if (TextUtils.equals(pickerType, formElement.pickerType)) {
          result = formElement;
        }
      }
    }
    return result;

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(fieldName);
    out.writeString(label);
    out.writeString(validation);
    out.writeString(keyboardType);
    out.writeByte((byte) (isRequired ? 1 : 0));
    out.writeString(defaultValue);
    out.writeString(pickerType);
    out.writeByte((byte) (isDisabled ? 1 : 0));
  }

  public String getUpperCaseLabel() {
    // Throws NullPointerException when label is null, for example when the JSON element has no
    // label key.
    return label.toUpperCase(new Locale("en_US"));
  }

  public String getValidation() {
    return validation;
  }

  @SuppressWarnings("unused short_method")
  public String getKeyboardType() {
    return keyboardType;
  }

  public String getFieldName() {
    return fieldName;
  }

  public boolean isRequired() {
    return isRequired;
  }

  @SuppressWarnings("unused short_method")
  public String getDefaultValue() {
    return defaultValue;
  }

  @SuppressWarnings("WeakerAccess")
  public String getPickerType() {
    return pickerType;
  }

  public boolean isDisabled() {
    return isDisabled;
  }

  @Override
  public int compareTo(Object o) {
    // Casts the argument, so comparing with anything other than a FormElement throws
    // ClassCastException. Collections.sort is stable, so sorting puts required elements first and
    // keeps the original order inside each group.
    return compareRequiredTo((FormElement) o);
  }

  // Required elements sort before optional ones
  public int compareRequiredTo(FormElement e) {
    // Required before optional gives -1, optional before required gives 1, and two elements with
    // the same flag give 0.
    return  (e.isRequired == isRequired) ? 0 : (isRequired ? -1 : 1);
  }

  public static final Creator<FormElement> CREATOR = new Creator<FormElement>() {
    @Override
    public FormElement createFromParcel(Parcel in) {
      return new FormElement(in);
    }

    @Override
    public FormElement[] newArray(int size) {
      return new FormElement[size];
    }
  };
}
