package com.global.foodpanda.android.data.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * This class contains information for a specific fragment.
 * Can be serialized so that it can be transferred with intent/bundles.
 */
public class FragmentData implements Parcelable {
    /**
     * View and tag are set by callers after construction and are never parceled; the constructor
     * ignores its view and tag arguments.
     */
    public View view;
    public String tag;
    public final Bundle arguments;
    public final String className;
    public final String name;
    public final int containerId;
    public final int position;
    public final boolean hidden;
    public final int spanSize;
    public final int padding;
    public final int minWidth;
    public final int maxWidth;
    /**
     * The fragment is never parceled; a parceled copy has it null and keeps className and
     * arguments so it can be recreated.
     */
    public final transient Fragment fragment;

    public FragmentData(Fragment fragment, String name, int containerId, int position) {
        // Defaults: visible, span and padding 0.
        this(fragment, name, containerId, position, false, 0, 0);
    }

    public FragmentData(Fragment fragment, String name, int containerId, int position, boolean hidden, int spanSize, int padding) {
        this(fragment, name, containerId, position, hidden, spanSize, padding, 0, 0);
    }

    public FragmentData(Fragment fragment, String name, int containerId, int position, boolean hidden, int spanSize, int padding, int minWidth, int maxWidth) {
        // Width limits default to 0, view to null and tag to "", and the last two are not stored.
        this(fragment, name, containerId, position, hidden, spanSize, padding, minWidth, maxWidth, null, "");
    }

    /**
     * @param fragment    The Fragment
     * @param name        The name
     * @param containerId The container id
     * @param position    The position
     * @param hidden      Whether the fragment is hidden
     * @param spanSize    The span size
     * @param padding     The padding
     * @param minWidth    The minimum width
     * @param maxWidth    The maximum width
     * @param view        Not stored
     * @param tag         Not stored
     */
    public FragmentData(Fragment fragment, String name, int containerId, int position, boolean hidden, int spanSize, int padding, int minWidth, int maxWidth, View view, String tag) {
        // With a null fragment, arguments and className stay null.
        this.arguments = fragment != null ? fragment.getArguments() : null;
        this.className = fragment != null ? fragment.getClass().getName() : null;
        this.fragment = fragment;
        this.name = name;
        this.containerId = containerId;
        this.position = position;
        this.hidden = hidden;
        this.spanSize = spanSize;
        this.padding = padding;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    /**
     * protected constructor used by the Parcelable CREATOR
     *
     * @param pc passed in by the CREATOR
     */
    protected FragmentData(Parcel pc) {
        // Order must match writeToParcel exactly; className and arguments come in the middle, not
        // first.
        name = pc.readString();
        containerId = pc.readInt();
        className = pc.readString();
        arguments = pc.readBundle();
        position = pc.readInt();
        hidden = pc.readByte() != 0;
        spanSize = pc.readInt();
        padding = pc.readInt();
        minWidth = pc.readInt();
        maxWidth = pc.readInt();
        fragment = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(containerId);
        dest.writeString(className);
        dest.writeBundle(arguments);
        dest.writeInt(position);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(spanSize);
        dest.writeInt(padding);
        dest.writeInt(minWidth);
        dest.writeInt(maxWidth);
    }

    /**
     * Parcelable creator
     */
    public static final Creator<FragmentData> CREATOR = new Creator<FragmentData>() {

        @Override
        public FragmentData[] newArray(int size) {
            return new FragmentData[size];
        }

        @Override
        public FragmentData createFromParcel(Parcel source) {
            return new FragmentData(source);
        }
    };
}
