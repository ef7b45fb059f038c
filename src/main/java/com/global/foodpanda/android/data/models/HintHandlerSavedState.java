package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of the hint handler
 */
public class HintHandlerSavedState implements Parcelable {
    /**
     * Saved hint handler state; the index presumably lies within the count, but nothing here
     * checks it.
     */
    public final boolean shown;
    public final boolean dismissed;
    public final boolean expanded;
    public final int hintCount;
    public final int hintIndex;

    /**
     * @param hintCount     The hint count
     * @param hintIndex     The hint index
     * @param shown         If hints are shown
     * @param dismissed     If hint is dismissed
     * @param expanded      If hints are expanded or not
     */
    public HintHandlerSavedState(int hintCount, int hintIndex, boolean shown, boolean dismissed, boolean expanded) {
        this.hintIndex = hintIndex;
        this.hintCount = hintCount;
        this.shown = shown;
        this.dismissed = dismissed;
        this.expanded = expanded;
    }

    /**
     * private constructor used by the Parcelable CREATOR
     *
     * @param pc passed in by the CREATOR
     */
    private HintHandlerSavedState(Parcel pc) {
        // Reads three flags as ints in the same order as writeToParcel, then count and index; only
        // 1 means true.
        shown = pc.readInt() == 1;
        dismissed = pc.readInt() == 1;
        expanded = pc.readInt() == 1;
        hintCount = pc.readInt();
        hintIndex = pc.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shown ? 1 : 0);
        dest.writeInt(dismissed ? 1 : 0);
        dest.writeInt(expanded ? 1 : 0);
        // Count comes before index, unlike the constructor's argument order.
        dest.writeInt(hintCount);
        dest.writeInt(hintIndex);
    }

    /**
     * Parcelable creator
     */
    public static final Creator<HintHandlerSavedState> CREATOR = new Creator<HintHandlerSavedState>() {

        @Override
        public HintHandlerSavedState[] newArray(int size) {
            return new HintHandlerSavedState[size];
        }

        @Override
        public HintHandlerSavedState createFromParcel(Parcel source) {
            return new HintHandlerSavedState(source);
        }
    };
}
