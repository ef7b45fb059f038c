/*
 * Describes one message and turns it into an Android Parcel and back, including its nested Action
 * array and custom key/value data. writeToParcel writes the fields in a fixed sequence, and the
 * private Parcel constructor, reached through CREATOR, reads them in exactly that sequence. The
 * Parcel stores no field names, so any added, removed or reordered write must be mirrored in the
 * constructor. The url is written after messageType, not next to id where it is declared.
 */
package com.ad4screen.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Abstraction of message content.
 */
public class Message2 implements Parcelable {

    /**
     * Message identifier and url
     */
    public String id, url;

    /**
     * Message title
     */
    public String title;

    /**
     * Date of the message
     */
    public Date date;

    /**
     * Source of the message
     */
    public String source;

    /**
     * Message subtitle
     */
    public String subtitle;

    /**
     * Message Sender
     */
    public String sender;

    /**
     * Campaign Id
     */
    public String campaign;

    /**
     * Message custom data associated with this message
     */
    public HashMap<String, String> customData;

    /**
     * Expiration date for the current message
     */
    public String expiry;

    /**
     * Message type<br/>
     * See {@link MessageType} for all types
     */
    public MessageType messageType;

    /**
     * Whether the message is hidden
     */
    public boolean hidden;

    /**
     * Message status
     */
    public String status;

    /**
     * Whether the message has been deleted
     */
    public boolean deleted;

    /**
     * Message is read
     */
    public boolean read;

    /**
     * Message is starred
     */
    public boolean starred;

    /**
     * Message has been sent
     */
    public boolean sent;

    /**
     * Whether the message is pinned
     */
    public boolean pinned;

    /**
     * A list of actions
     */
    public Action[] actions = new Action[0];

    /**
     * The constant names themselves are stored in parcels and parsed back with valueOf, so
     * renaming a constant changes the data format.
     */
    public enum MessageType {
        System,
        Text,
        Push,
        Web,
        Event,
        Url,
        Close,
    }

    /**
     * Default constructor
     */
    public Message2() {
    }

    /**
     * The Parcel framework uses CREATOR to rebuild messages and arrays of them; readMessage and
     * newMessageArray only forward to the constructor and the array allocation.
     */
    public static final Creator<Message2> CREATOR = new Creator<Message2>() {
        public Message2 readMessage(Parcel src) {
            return new Message2(src);
        }

        @Override
        public Message2 createFromParcel(Parcel source) {
            return readMessage(source);
        }

        public Message2[] newMessageArray(int size) {
            return new Message2[size];
        }

        @Override
        public Message2[] newArray(int size) {
            return newMessageArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // The date travels as milliseconds since the epoch and is rebuilt as a new Date with the
        // same instant.
        dest.writeLong(date.getTime());
        dest.writeString(source);
        dest.writeString(subtitle);
        dest.writeString(sender);
        dest.writeString(campaign);
        dest.writeString(expiry);
        dest.writeString(messageType.name());
        dest.writeString(url);
        dest.writeString(status);

        // The six flags go as one boolean array, and their position is their identity. Index 0 is
        // read, 1 deleted, 2 starred, 3 sent, 4 hidden and 5 pinned, matching the assignments in
        // the constructor.
        boolean booleans[] = new boolean[] {
                read, deleted, starred, sent, hidden, pinned
        };
        dest.writeBooleanArray(booleans);

        // writeArray records each element's Parcelable class, so the reader needs a class loader
        // that can find Action.
        dest.writeArray(actions);

        // Written as a size followed by key/value string pairs; a null map writes size 0.
        if (customData != null) {
            dest.writeInt(customData.size());
            Set<String> keys = customData.keySet();
            for (String key : keys) {
                dest.writeString(key);
                dest.writeString(customData.get(key));
            }
        } else {
            dest.writeInt(0);
        }

    }

    private Message2(Parcel src) {
        id = src.readString();
        title = src.readString();
        date = new Date(src.readLong());
        source = src.readString();
        subtitle = src.readString();
        sender = src.readString();
        campaign = src.readString();
        expiry = src.readString();
        messageType = MessageType.valueOf(src.readString());
        url = src.readString();
        status = src.readString();

        // readBooleanArray needs the array length to match the written one, so this must stay 6 as
        // long as six flags are written.
        boolean bools[] = new boolean[6];
        src.readBooleanArray(bools);
        read = bools[0];
        deleted = bools[1];
        starred = bools[2];
        sent = bools[3];
        hidden = bools[4];
        pinned = bools[5];

        // readArray returns Object[], so the elements are copied into a typed Action array. A null
        // result becomes an empty array, which keeps actions non-null after reading.
        Object[] actions = src.readArray(getClass().getClassLoader());
        if (actions != null) {
            this.actions = new Action[actions.length];
            System.arraycopy(actions, 0, this.actions, 0, actions.length);
        } else {
            this.actions = new Action[0];
        }

        // The map is always created, so a message written with null customData comes back with an
        // empty map.
        customData = new HashMap<String, String>();
        int _map_size = src.readInt();
        for (int _i = 0; _i < _map_size; _i++) {
            customData.put(src.readString(), src.readString());
        }
    }

}
