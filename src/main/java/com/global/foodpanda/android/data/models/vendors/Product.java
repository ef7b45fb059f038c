/*
 * Models a menu product on top of ProductBase by adding its list of variations and a cached
 * cheapest variation, which supplies the lowest formatted price. Cart quantity and subtotal are
 * looked up in the current ShoppingCart, and both are 0 when no cart is current. The parcel holds
 * the base fields first, then the variation list, then the cached cheapest variation, so the
 * Parcel constructor reads them back in that order after super(in).
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.global.foodpanda.android.data.models.checkout.ShoppingCart;

import java.util.ArrayList;

import unnamed.Countable;
import unnamed.HashHelper;
import com.google.gson.annotations.SerializedName;

public class Product extends ProductBase implements Parcelable, Countable {
    @SerializedName("product_variations")
    public ArrayList<ProductVariation> variations;
    /**
     * Filled lazily by getCheapestVariation and carried through the parcel. Null means it is not
     * computed yet or there are no variations.
     */
    public ProductVariation cheapestVariation;

    public Product() {
        this.variations = new ArrayList<>();
    }

    /**
     * super(in) must run first because ProductBase writes its fields before this class writes its
     * own.
     */
    protected Product(Parcel in) {
        super(in);
        this.variations = in.createTypedArrayList(ProductVariation.CREATOR);
        this.cheapestVariation = in.readParcelable(ProductVariation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.variations);
        dest.writeParcelable(this.cheapestVariation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public ArrayList<ProductVariation> getVariations() {
        return variations;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getDescription() {
        return HashHelper.nullToEmpty(description);
    }

    public String getName() {
        return HashHelper.nullToEmpty(name);
    }

    public boolean hasFilePath() {
        // True only when filePath is neither null nor empty, as TextUtils.isEmpty judges it.
        return !TextUtils.isEmpty(filePath);
    }

    public String getFilePath() {
        return HashHelper.nullToEmpty(filePath);
    }

    public boolean hasVariations() {
        return variations != null && !variations.isEmpty();
    }

    public boolean isExpressItem() {
        return expressItem;
    }

    public int getCartCount() {
        // getCurrent is called twice, once for the null check and once for the lookup. The result
        // is 0 when no cart is current.
        return ShoppingCart.getCurrent() != null ? ShoppingCart.getCurrent().getQuantityOf(this) : 0;
    }

    public double getCartPrice() {
        return ShoppingCart.getCurrent() != null ? ShoppingCart.getCurrent().getSubtotalOf(this) : 0;
    }

    public boolean hasMultipleVariations() {
        // hasVariations guards against a null list before size is read. The result is true for two
        // or more variations.
        return hasVariations() && variations.size() > 1;
    }

    public String getCheapestPrice() {
        // Gives an empty string when there is no cheapest variation, that is, when the list is
        // null or empty.
        return getCheapestVariation() != null ? getCheapestVariation().getFormattedPrice() : "";
    }

    public ProductVariation getCheapestVariation() {
        // Scans the list once and caches the winner. Only a strictly lower price replaces the
        // current pick, so ties keep the earliest entry; for example, prices 5.0, 3.5, 3.5 select
        // the second entry. A list changed after the first call is not scanned again.
        if (cheapestVariation == null && hasVariations()) {
            for (ProductVariation pv : variations) {
                if (cheapestVariation == null || pv.price < cheapestVariation.price) {
                    cheapestVariation = pv;
                }
            }
        }
        return cheapestVariation;
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator() {
        public Product create(Parcel source) {
            return new Product(source);
        }

        public Product[] createArray(int size) {
            return new Product[size];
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
}
