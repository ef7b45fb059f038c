/*
 * Wraps the list of form fields that Gson reads from form_elements, and carries it through a
 * Parcel with the generic writeList and readArrayList pair. ApiConfiguration keeps three of these,
 * for the customer, address and payment forms.
 */
package com.global.foodpanda.android.data.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class FormConfiguration implements Parcelable {

  @SerializedName("form_elements")
  private ArrayList<FormElement> formElements;

  public FormConfiguration(Parcel parcel) {
    // readArrayList rebuilds each element from the class name that writeList stored, using
    // FormElement's class loader.
    formElements = parcel.readArrayList(FormElement.class.getClassLoader());
  }

  public ArrayList<FormElement> getFormElements() {
    return formElements;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeList(formElements);
  }

  public static final Creator<FormConfiguration> CREATOR = new Creator<FormConfiguration>() {
    @Override
    public FormConfiguration createFromParcel(Parcel in) {
      return new FormConfiguration(in);
    }

    @Override
    public FormConfiguration[] newArray(int size) {
      return new FormConfiguration[size];
    }
  };
}
