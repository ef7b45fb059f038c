/*
 * Models a priced variant of a product, with dietary flags, spiciness, characteristics and two
 * option groups, choices and toppings, mapped from JSON. getAllChoices merges choices and then
 * toppings into one cached list, and on its first call it sets each choice's selected quantity to
 * 1. Both hasRequiredChoice and writeToParcel go through that merged list. The parcel stores only
 * the merged list, not choices or toppings on their own. So after unparceling those two fields are
 * null, and the restored allChoices is what callers see.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.Countable;
import unnamed.ViewUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Product variation; its Countable id and its identity are both the id.
 */
public class ProductVariation implements Parcelable, Countable {
    @SerializedName("id")
    public final int id;
    @SerializedName("name")
    public final String name;
    @SerializedName("price_before_discount")
    public final double priceBeforeDiscount;
    @SerializedName("price")
    public final double price;
    @SerializedName("is_vegetarian")
    public final boolean vegetarian;
    @SerializedName("is_nonvegetarian")
    public final boolean nonVegetarian;
    @SerializedName("spiciness")
    public final String spiciness;
    @SerializedName("characteristics")
    public final List<ProductCharacteristic> characteristics;
    /**
     * Not final, unlike the other JSON fields. It is read only when allChoices is first built.
     */
    @SerializedName("choices")
    public List<Choice> choices;
    @SerializedName("toppings")
    public List<Choice> toppings;

    /**
     * Not set by any shown code except the Parcel constructor. It is carried through the parcel.
     */
    private String subtitle;
    /**
     * Cache for getFormattedPrice. Because price is final, it cannot fall out of date.
     */
    private String formattedPrice;
    /**
     * Cache for getAllChoices. It is null until the first call or a parcel read.
     */
    private ArrayList<Choice> allChoices;

    protected ProductVariation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.priceBeforeDiscount = in.readDouble();
        this.price = in.readDouble();
        this.vegetarian = in.readByte() != 0;
        this.nonVegetarian = in.readByte() != 0;
        this.spiciness = in.readString();
        this.characteristics = in.createTypedArrayList(ProductCharacteristic.CREATOR);
        // subtitle and formattedPrice follow characteristics, in the same place writeToParcel
        // writes them.
        this.subtitle = in.readString();
        this.formattedPrice = in.readString();
        this.allChoices = in.createTypedArrayList(Choice.CREATOR);
    }

    public static final Creator<ProductVariation> CREATOR = new Creator() {
        public ProductVariation create(Parcel source) {
            return new ProductVariation(source);
        }

        public ProductVariation[] createArray(int size) {
            return new ProductVariation[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        @Override
        public Object[] newArray(int n) {
            return this.createArray(n);
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.priceBeforeDiscount);
        dest.writeDouble(this.price);
        dest.writeByte(this.vegetarian ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nonVegetarian ? (byte) 1 : (byte) 0);
        dest.writeString(this.spiciness);
        dest.writeTypedList(this.characteristics);
        dest.writeString(this.subtitle);
        dest.writeString(this.formattedPrice);
        // Calls getAllChoices rather than reading the field. If the list is not built yet, writing
        // builds it and, as a side effect, sets each choice's quantity to 1.
        dest.writeTypedList(getAllChoices());
    }

    public String getFormattedPrice() {
        if (formattedPrice == null) {
            formattedPrice = ViewUtils.formatPrice(price);
        }
        return formattedPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return id;
    }


    @Override
    public boolean equals(Object o) {
        // Variations compare by id. Any other object falls through to Object.equals, which
        // compares by reference.
        if (o instanceof ProductVariation) {
            return this.id == ((ProductVariation) o).id;
        }

        return super.equals(o);
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean hasRequiredChoice() {
        boolean hasRequiredChoice = false;
        // True as soon as any merged entry has options. An empty list gives false without entering
        // the loop.
        if (getAllChoices().size() > 0) {
            for (Choice choice : getAllChoices()) {
                if (choice.hasOptions()) {
                    hasRequiredChoice = true;
                    break;
                }
            }
        }
        return hasRequiredChoice;
    }

    public ArrayList<Choice> getAllChoices() {
        if (allChoices == null) {
            // Choices are added first and toppings after. Only choices get their selected quantity
            // set to 1, and the cache makes this happen once per instance.
            allChoices = new ArrayList<>();
            if (choices != null) {
                for (Choice choice : choices) {
                    choice.setSelectedQuantity(1);
                }
                allChoices.addAll(choices);
            }
            if (toppings != null) {
                allChoices.addAll(toppings);
            }
        }
        return allChoices;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders variations by ascending price. For example, 4.0 against 6.5 gives -1, 6.5 against 4.0
     * gives 1, and equal prices give 0.
     */
    public static class PriceComparator implements Comparator<ProductVariation> {
        @Override
        public int compare(ProductVariation first, ProductVariation second) {
            return comparePrices(first, second);
        }

        public int comparePrices(ProductVariation first, ProductVariation second) {
            return compareValues(first.getPrice(), second.getPrice());
        }

        private int compareValues(double first, double second) {
            // A NaN price is neither less than nor equal to anything, so it yields 1 whichever
            // side it is on.
            return (first < second) ? -1 : ((first == second) ? 0 : 1);
        }
    }

}
