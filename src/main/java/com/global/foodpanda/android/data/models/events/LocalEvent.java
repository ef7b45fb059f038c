/*
 * Models a named event that carries a list of EventAction entries, read from the JSON keys name
 * and actions and sent through Parcels. The list is written with writeTypedList and rebuilt with
 * EventAction.CREATOR, so each action goes through EventAction's own parcel methods.
 */
package com.global.foodpanda.android.data.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LocalEvent implements Parcelable {
    public static final Parcelable.Creator<LocalEvent> CREATOR = new Parcelable.Creator<LocalEvent>() {
        @Override
        public LocalEvent createFromParcel(Parcel source) {
            return new LocalEvent(source);
        }

        @Override
        public LocalEvent[] newArray(int size) {
            return new LocalEvent[size];
        }
    };
    @SerializedName("name")
    private String name;
    @SerializedName("actions")
    private List<EventAction> actions;

    protected LocalEvent(Parcel in) {
        name = in.readString();
        // A null actions list written by writeTypedList comes back as null, not as an empty list.
        actions = in.createTypedArrayList(EventAction.CREATOR);
    }

    public LocalEvent() {

    }

    public String getName() {
        return name;
    }

    public List<EventAction> getActions() {
        return actions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(actions);
    }
}
