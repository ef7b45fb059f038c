/*
 * Wraps a menu choice placed in the cart together with the options picked for it. hashCode
 * combines the base choice hash with the sorted options list, and equals, compareTo and
 * compareByHash all reduce to comparing those hashes. copy and clone build a new options list that
 * holds the same option objects.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.vendors.BaseCartChoice;

import java.util.ArrayList;
import java.util.Collections;

public class CartChoice extends BaseCartChoice implements Parcelable, Cloneable, Comparable {

    private ArrayList<CartOption> options = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        return compareByHash((CartChoice) o);
    }

    public CartChoice(Parcel in) {
        super(in);

        // Reads the options that writeToParcel writes after the base fields, using CartOption's
        // class loader for the list elements.
        options = in.readArrayList(CartOption.class.getClassLoader());
    }

    /**
     * Copies the base identity fields and the selected quantity; options start as an empty list.
     */
    public CartChoice(BaseCartChoice baseCartChoice) {
        super(baseCartChoice.type, baseCartChoice.id, baseCartChoice.name, baseCartChoice.getQuantityMaximum(), baseCartChoice.getQuantityMinimum());
        this.selectedQuantity = baseCartChoice.getSelectedQuantity();
    }

    public ArrayList<CartOption> getOptions() {
        return options;
    }

    /**
     * Sorts the list it is given in place by option id through CartOption.compareTo, so calling
     * hashCode reorders options as a side effect. Returns the list's toString.
     */
    private String optionsToString(ArrayList<CartOption> options) {
        String result = "";
        if (options != null) {
            Collections.sort(options);
            result += options.toString();
        }
        return result;
    }

    /**
     * Orders by hash value, not by any field, so two choices with the same hash compare as 0.
     */
    public int compareByHash(CartChoice another) {
        Integer thisHash = this.hashCode();
        Integer anotherHash = another.hashCode();
        return thisHash.compareTo(anotherHash);
    }

    @Override
    public int hashCode() {
        // Example: a base hash of 42 with options [a, b] hashes the string "42_" followed by the
        // options' toString.
        String hash = super.hashCode() + "_" + optionsToString(options);
        return hash.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CartChoice) {
            CartChoice o2 = (CartChoice) obj;
            // Equal when the hashes match, so the same base with the same options in any order
            // counts as equal.
            return this.hashCode() == o2.hashCode();
        }

        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(options);
    }

    /**
     * Shallow copy: a new list that holds the same CartOption objects.
     */
    public CartChoice copy() {
        CartChoice result = new CartChoice(this);
        result.options.addAll(this.options);
        return result;
    }

    public static final Creator<CartChoice> CREATOR = new Creator<CartChoice>() {
        public CartChoice createFromParcel(Parcel source) {
            return new CartChoice(source);
        }

        public CartChoice[] newArray(int size) {
            return new CartChoice[size];
        }
    };
}
