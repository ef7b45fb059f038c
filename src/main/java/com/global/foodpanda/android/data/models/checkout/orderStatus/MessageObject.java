/*
 * Holds one message with its enabled and hidden flags, priority, type, text, timestamp, author and
 * a private note, and flattens it to an Android Parcel and back. The Parcel constructor must read
 * the fields in the exact order writeToParcel writes them: two flag bytes, two ints, the text, the
 * timestamp as a Serializable, the author, then the note.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class MessageObject implements Parcelable {
    public boolean enabled;

    public boolean hidden;

    public int priority;

    public int type;

    public String text;

    public Calendar timestamp;

    public String author;

    private String note;

    /**
     * Takes every field except note, which starts as an empty string until setNote replaces it.
     */
    public MessageObject(boolean enabled, boolean hidden,
                         int priority, int type, String text, Calendar timestamp, String author) {
        this.enabled = enabled;
        this.hidden = hidden;
        this.priority = priority;
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
        this.author = author;
        this.note = "";
    }

    protected MessageObject(Parcel in) {
        // Any nonzero byte reads as true, and writeToParcel only writes 0x01 or 0x00 for these
        // flags.
        enabled = in.readByte() != 0x00;
        hidden = in.readByte() != 0x00;
        priority = in.readInt();
        type = in.readInt();
        text = in.readString();
        // The Calendar goes through the parcel as a Serializable, so this cast gets back the type
        // that writeSerializable stored.
        timestamp = (Calendar) in.readSerializable();
        author = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 0x01 : 0x00));
        dest.writeByte((byte) (hidden ? 0x01 : 0x00));
        dest.writeInt(priority);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeSerializable(timestamp);
        dest.writeString(author);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageObject> CREATOR = new Creator<MessageObject>() {
        @Override
        public MessageObject createFromParcel(Parcel in) {
            return new MessageObject(in);
        }

        @Override
        public MessageObject[] newArray(int size) {
            return new MessageObject[size];
        }
    };

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getNote() {
        return note;
    }
}
