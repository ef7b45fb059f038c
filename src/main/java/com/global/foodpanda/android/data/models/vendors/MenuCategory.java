/*
 * A menu category with an id, name, description, image path, popular flag and products, read from
 * JSON and parcelled. Products are rebuilt through Product.CREATOR. label has no explicit JSON
 * name, is set through setLabel, and is parcelled last.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import unnamed.Countable;

public class MenuCategory implements Parcelable, Countable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("is_popular_category")
    private boolean isPopularCategory = false;
    @SerializedName("products")
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * With no SerializedName, Gson matches it by the field name itself. The app sets it through
     * setLabel.
     */
    private String label;

    public MenuCategory() {
        /* EMPTY */
    }

    /**
     * Reads fields in writeToParcel's order. Any nonzero byte counts as the popular flag, and
     * label comes last.
     */
    protected MenuCategory(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        filePath = in.readString();
        isPopularCategory = in.readByte() != 0;
        // Pairs with writeTypedList in writeToParcel. A list written as null comes back null, not
        // empty.
        products = in.createTypedArrayList(Product.CREATOR);
        label = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(filePath);
        dest.writeByte((byte) (isPopularCategory ? 1 : 0));
        dest.writeTypedList(products);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return name;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public static final Creator<MenuCategory> CREATOR = new Creator<MenuCategory>() {
        @Override
        public MenuCategory createFromParcel(final Parcel in) {
            return new MenuCategory(in);
        }

        @Override
        public MenuCategory[] newArray(final int size) {
            return new MenuCategory[size];
        }
    };
}
