/*
 * A BaseCartChoice that adds a list of Option entries and a half-and-half flag, and exposes the
 * options as expandable children. Its Parcel form is the base fields, then the typed options list,
 * then a flag byte. getQuantityMinimum caps the inherited minimum at the number of options, and
 * isSelectionRequired depends on that cap.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import unnamed.ExpandableItem;

public class Choice extends BaseCartChoice implements Parcelable, ExpandableItem<Option> {

    @SerializedName("options")
    private ArrayList<Option> options = new ArrayList<>();

    @SerializedName("is_half_half_applicable")
    private boolean halfHalfApplicable;

    /**
     * Set only by the copy constructor; otherwise it stays 0.
     */
    private int index;

    public Choice() {
    }

    protected Choice(final Parcel in) {
        // Base fields must be read before the options and the flag, mirroring the order in
        // writeToParcel.
        super(in);
        options = in.createTypedArrayList(Option.CREATOR);
        halfHalfApplicable = in.readByte() != 0;
    }

    /**
     * Copies another choice under a new index; getId() supplies the id. The options list is
     * shared with the source, not copied, and index is not parcelled.
     */
    public Choice(final Choice other, final int index) {
        super(other.type, other.getId(), other.getName(), other.getQuantityMinimum(), other.getQuantityMaximum(), other.getSelectedQuantity());
        options = other.getOptions();
        halfHalfApplicable = other.isHalfHalfApplicable();
        this.index = index;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(options);
        dest.writeByte((byte) (halfHalfApplicable ? 1 : 0));
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public boolean isHalfHalfApplicable() {
        return halfHalfApplicable;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Choice) {
            return this.id == ((Choice) o).id;
        }
        return super.equals(o);
    }

    @Override
    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    @Override
    public void setSelectedQuantity(final int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * Caps the minimum at the option count. A minimum of 3 with 2 options gives 2; null or empty
     * options give 0.
     */
    @Override
    public int getQuantityMinimum() {
        int quantity = super.getQuantityMinimum();
        int numItems = (options != null) ? options.size() : 0;
        if (numItems >= quantity) {
            return quantity;
        }
        return numItems;
    }

    public boolean hasOptions() {
        return options != null && options.size() > 0;
    }

    /**
     * False when there are no options, because the capped minimum is then 0.
     */
    public boolean isSelectionRequired() {
        return getQuantityMinimum() > 0;
    }

    @Override
    public List<Option> getItems() {
        return options;
    }

    /**
     * Always true, so every choice is treated as expandable even when it has no options.
     */
    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(final Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(final int size) {
            return new Choice[size];
        }
    };
}
