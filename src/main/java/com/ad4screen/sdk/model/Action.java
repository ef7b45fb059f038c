/*
 * Holds one action attached to a Message2 and turns it into an Android Parcel and back.
 * writeToParcel writes the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must always change together.
 */
package com.ad4screen.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ad4screen.sdk.model.Message2.MessageType;

import java.util.HashMap;
import java.util.Set;

/**
 * Actions attached to a {@link Message2}.
 */
public class Action implements Parcelable {
    /**
     * Action Label
     */
    public String label;

    /**
     * Action Payload
     */
    public String payload;

    /**
     * Action Type
     */
    public MessageType type;

    /**
     * Action Category
     */
    public String category;

    /**
     * Action Target
     */
    public String target;

    /**
     * Action Parameters
     */
    public HashMap<String, String> parameters;

    public Action() {
    }

    /**
     * The Parcel framework uses CREATOR to rebuild Actions; its extra helper methods only forward
     * to the private constructor or allocate the array.
     */
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        public Action readAction(Parcel src) {
            return new Action(src);
        }

        @Override
        public Action createFromParcel(Parcel source) {
            return readAction(source);
        }

        public Action[] newActionArray(int size) {
            return new Action[size];
        }

        @Override
        public Action[] newArray(int size) {
            return newActionArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(payload);
        // The type is stored by its constant name and restored with MessageType.valueOf, so
        // renaming a constant breaks reading data written under the old name.
        dest.writeString(type.name());
        dest.writeString(category);
        dest.writeString(target);
        // A count comes before the key/value pairs. Two entries write 2 and then four strings. A
        // null map writes 0 and is read back as an empty map, not null.
        dest.writeInt(parameters == null ? 0 : parameters.size());
        if (parameters != null) {
            Set<String> keys = parameters.keySet();
            for (String key : keys) {
                dest.writeString(key);
                dest.writeString(parameters.get(key));
            }
        }

    }

    private Action(Parcel src) {
        label = src.readString();
        payload = src.readString();
        type = MessageType.valueOf(src.readString());
        category = src.readString();
        target = src.readString();

        parameters = new HashMap<String, String>();
        int pmapSize = src.readInt();
        for (int i = 0; i < pmapSize; i++) {
            parameters.put(src.readString(), src.readString());
        }
    }
}
