/*
 * Carries one validation error from the server, a field name with its violation messages, parsed
 * by Gson and passed between components as a Parcelable.
 */
package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CustomerError implements Parcelable {
    @SerializedName("field_name")
    protected String fieldName;

    @SerializedName("violation_messages")
    protected ArrayList<String> violationMessages;

    public CustomerError(Parcel in) {
        fieldName = in.readString();
        violationMessages = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldName);
        dest.writeList(violationMessages);
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Joins the messages with a newline between each pair, so ["too short", "invalid"] gives "too
     * short\ninvalid". A null or empty list gives an empty string.
     */
    public String getViolationText() {
        String violationText = "";
        int count = 0;

        if (violationMessages != null) {
            for (String violation : violationMessages) {
                // The count skips the separator before the first message, so the text neither
                // starts nor ends with a newline.
                if (count > 0) {
                    violationText += "\n";
                }
                violationText += violation;
                count++;
            }
        }

        return violationText;
    }

    public static final Creator<CustomerError> CREATOR = new Creator<CustomerError>() {
        @Override
        public CustomerError createFromParcel(Parcel in) {
            return new CustomerError(in);
        }

        @Override
        public CustomerError[] newArray(int size) {
            return new CustomerError[size];
        }
    };
}
