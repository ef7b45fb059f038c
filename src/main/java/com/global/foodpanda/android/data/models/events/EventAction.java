/*
 * Holds one action of an event: a type string and a message text, filled from the JSON keys type
 * and message and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.global.foodpanda.android.data.models.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EventAction implements Parcelable {

    public static final Parcelable.Creator<EventAction> CREATOR = new Parcelable
        .Creator<EventAction>() {

        @Override
        public EventAction createFromParcel(Parcel source) {
            return new EventAction(source);
        }

        @Override
        public EventAction[] newArray(int size) {
            return new EventAction[size];
        }

    };

    @SerializedName("type")
    private String type;

    @SerializedName("message")
    private String message;

    protected EventAction(Parcel in) {
        type = in.readString();
        message = in.readString();
    }


    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
    }

    /**
     * TextUtils.equals is null-safe, so a missing type gives false instead of throwing. Only the
     * exact lowercase type "message" matches.
     */
    public boolean isMessage() {
        return TextUtils.equals("message", type);
    }
}
