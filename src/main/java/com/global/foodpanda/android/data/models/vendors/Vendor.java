/*
 * Models a restaurant by extending VendorOrderHistory with listing, pricing, delivery and menu
 * data mapped from JSON, plus runtime state: metadata, an attributes map and an open flag. Besides
 * the Parcel constructor, three constructors build vendors: by id with open set true, the default
 * one that passes id 0 to the id constructor, and one that copies the header fields of a
 * VendorOrderHistory with open set false. The formatted fee, the formatted minimum order and the
 * cuisine label are built lazily and cached. writeToParcel writes the superclass fields first and
 * then this class's fields and caches, in exactly the order the Parcel constructor reads them.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.Chain;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.PaymentType;
import com.global.foodpanda.android.data.models.checkout.orderStatus.VendorOrderHistory;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ViewUtils;
import com.google.gson.annotations.SerializedName;

public class Vendor extends VendorOrderHistory implements Parcelable {

    public enum ListMode {
        GROUPED, FAVORITES
    }

    @SerializedName("description")
    public final String description;
    @SerializedName("rating")
    public final double rating;
    @SerializedName("review_number")
    public final int reviewCount;
    @SerializedName("city")
    public final City city;
    @SerializedName("chain")
    public final Chain chain;
    @SerializedName("address")
    public final String address;
    @SerializedName("post_code")
    public final String postCode;
    /**
     * Formatted and cached by getFormattedMinimumOrderAmount.
     */
    @SerializedName("minimum_order_amount")
    public final double minimumOrderAmount;
    /**
     * Formatted and cached by getFormattedDeliveryFee.
     */
    @SerializedName("minimum_delivery_fee")
    public final double minimumDeliveryFee;
    @SerializedName("minimum_delivery_time")
    public final int minimumDeliveryTime;
    @SerializedName("minimum_pickup_time")
    public final int minimumPickupTime;
    @SerializedName("is_voucher_enabled")
    public final boolean voucherEnabled;
    @SerializedName("is_checkout_comment_enabled")
    public final boolean checkoutCommentEnabled;
    @SerializedName("is_test")
    public final boolean test;
    @SerializedName("cuisines")
    public final ArrayList<Cuisine> cuisines;
    @SerializedName("payment_types")
    public final ArrayList<PaymentType> paymentTypes;
    @SerializedName("menus")
    public final ArrayList<Menu> menus;
    @SerializedName("discounts")
    public final ArrayList<Deal> deals;
    @SerializedName("custom_location_url")
    public final String customLocationUrl;
    @SerializedName("redirection_url")
    public final String redirectionUrl;
    @SerializedName("food_characteristics")
    public final ArrayList<FoodCharacteristic> foodCharacteristics;
    @SerializedName("is_new")
    public final boolean isNew;
    @SerializedName("is_promoted")
    public final boolean promoted;
    @SerializedName("maximum_express_order_amount")
    public final double maximumExpressOrderAmount;
    @SerializedName("delivery_fee_type")
    public final String deliveryFeeType;
    @SerializedName("budget")
    public final int budget;
    /**
     * A string, unlike the int minimumDeliveryTime. The shown constructors set it to an empty
     * string.
     */
    @SerializedName("minimum_delivery_time_range")
    public final String minimumDeliveryTimeRange;

    /**
     * Replaced through setMetadata. While it is null, hasMetaDataDiscount,
     * isDeliveryOrPickupAvailable and isMetaDataAvailable all return false.
     */
    @SerializedName("metadata")
    private MetaData metadata;
    @SerializedName("web_path")
    private String webPath;
    @SerializedName("vertical")
    private String vertical = "";
    /**
     * Cache for getFormattedDeliveryFee. It is null until the first call unless a parcel supplied
     * it.
     */
    private String formattedDeliveryFee;
    /**
     * Cache for getFormattedMinimumOrderAmount, which follows the same lazy rule as the delivery
     * fee cache.
     */
    private String formattedMinimumOrderAmount;
    /**
     * Cache built by getCuisineLabel. The getter rebuilds it only while it is empty.
     */
    private String cuisineLabel = "";
    /**
     * Not mapped from JSON. setAttributes replaces the whole map, and the parcel carries it
     * through Java serialization.
     */
    private HashMap<String, String> attributes = new HashMap<>();
    /**
     * Not mapped from JSON. It is set by the constructors, by setOpen and by a parcel read.
     */
    private boolean open;

    /**
     * Starts open. The VendorOrderHistory copy constructor starts closed instead.
     */
    public Vendor(int id) {
        super(id);
        description = null;
        rating = 0;
        reviewCount = 0;
        city = null;
        chain = null;
        address = null;
        postCode = null;
        minimumOrderAmount = 0;
        minimumDeliveryFee = 0;
        minimumDeliveryTime = 0;
        minimumPickupTime = 0;
        voucherEnabled = false;
        checkoutCommentEnabled = false;
        test = false;
        // cuisines is the only list given an empty ArrayList. Payment types, menus, deals and food
        // characteristics start null, so their getters can return null.
        cuisines = new ArrayList<>();
        paymentTypes = null;
        menus = null;
        deals = null;
        customLocationUrl = null;
        redirectionUrl = null;
        foodCharacteristics = null;
        isNew = false;
        promoted = false;
        maximumExpressOrderAmount = 0;
        deliveryFeeType = null;
        budget = 0;
        webPath = "";
        cuisineLabel = "";
        minimumDeliveryTimeRange = "";
        open = true;
    }

    public Vendor() {
        // Delegates to the id constructor, so the default vendor has id 0 and is open.
        this(0);
    }

    public Vendor(VendorOrderHistory vendor) {
        // Copies identity, VAT, service fee and tax, and CMS fields from the history record, and
        // resets every vendor-specific field below.
        super(vendor.getId(),
                vendor.code,
                vendor.name,
                vendor.logo,
                vendor.isVatDisabled,
                vendor.isVatVisible,
                vendor.isServiceTaxEnabled(),
                vendor.isServiceTaxVisible(),
                vendor.isServiceFeeEnabled(),
                vendor.vatPercentageAmount,
                vendor.getServiceFeePercentageAmount(),
                vendor.getServiceTaxPercentageAmount(),
                vendor.cmsContent);
        description = null;
        rating = 0;
        reviewCount = 0;
        city = null;
        chain = null;
        address = null;
        postCode = null;
        minimumOrderAmount = 0;
        minimumDeliveryFee = 0;
        minimumDeliveryTime = 0;
        minimumPickupTime = 0;
        voucherEnabled = false;
        checkoutCommentEnabled = false;
        test = false;
        cuisines = new ArrayList<>();
        paymentTypes = null;
        menus = null;
        deals = null;
        customLocationUrl = null;
        redirectionUrl = null;
        foodCharacteristics = null;
        isNew = false;
        promoted = false;
        maximumExpressOrderAmount = 0;
        deliveryFeeType = null;
        budget = 0;
        webPath = "";
        cuisineLabel = "";
        minimumDeliveryTimeRange = "";
        // A vendor built from order history stays closed until setOpen is called.
        open = false;
    }
    public boolean isOpen(){
        return open;
    }

    public int getMinimumDeliveryTime() {
        return minimumDeliveryTime;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public ArrayList<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }


    public boolean hasMetaDataDiscount() {
        return metadata != null && metadata.hasDiscount();
    }

    public boolean isDeliveryOrPickupAvailable() {
        return metadata != null && metadata.isDeliveryOrPickupAvailable();
    }

    public boolean isMetaDataAvailable() {
        // Gives the same result as isDeliveryOrPickupAvailable, because both ask the metadata
        // whether delivery or pickup is available.
        return metadata != null && metadata.isDeliveryOrPickupAvailable();
    }

    public String getWebPath() {
        return webPath;
    }

    /**
     * The vendor's vertical, e.g. "food"; "" when the server sends none.
     */
    public String getVertical() {
        return vertical;
    }

    public double getRating() {
        return rating;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public ArrayList<Deal> getDeals() {
        return deals;
    }

    public void setMetadata(MetaData metadata) {
        this.metadata = metadata;
    }

    public String getFormattedDeliveryFee() {
        if (formattedDeliveryFee == null) {
            // Formats once. A cached string read from a parcel is used as it is.
            formattedDeliveryFee = ViewUtils.formatPrice(minimumDeliveryFee);
        }
        return formattedDeliveryFee;
    }

    public String getFormattedMinimumOrderAmount() {
        if (formattedMinimumOrderAmount == null) {
            formattedMinimumOrderAmount = ViewUtils.formatPrice(minimumOrderAmount);
        }
        return formattedMinimumOrderAmount;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        // Stores the given map itself, so later changes the caller makes show through
        // getAttributes.
        this.attributes = attributes;
    }

    public ArrayList<Cuisine> getCuisines() {
        return cuisines;
    }

    public String getCuisineLabel() {
        // Built only while the label is empty, joining the names in the list's order. Example: A,
        // B, C gives "A • B • C".
        if (cuisineLabel.isEmpty() && cuisines != null && !cuisines.isEmpty()) {
            // If the only cuisine has an empty name, the label stays empty, so the loop runs again
            // on the next call.
            int len = cuisines.size();
            for (int i = 0; i < len; i++) {
                cuisineLabel += cuisines.get(i).getName();
                if (i < cuisines.size() - 1) {
                    cuisineLabel += " \u2022 ";
                }
            }
        }
        return cuisineLabel;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean hasHalalCharacteristic() {
        if (foodCharacteristics != null) {
            for (FoodCharacteristic foodCharacteristic : foodCharacteristics) {
                // Matches case-insensitively, so "halal" and "HALAL" also count, and it stops at
                // the first match. A null list gives false.
                if ("Halal".equalsIgnoreCase(foodCharacteristic.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPaymentTypeFlag() {
        if (paymentTypes != null) {
            for (PaymentType paymentType : paymentTypes) {
                // True if any payment type reports isPaytm. A null list gives false.
                if (paymentType.isPaytm()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getBudget() {
        return budget;
    }

    @Override
    public String toString() {
        // Prints only the id; for example, id 42 becomes "42".
        return getId() + "";
    }

    public boolean isVoucherEnabled() {
        return this.voucherEnabled;
    }

    public int getReviewCount() {
        return this.reviewCount;
    }

    public String getMinimumDeliveryTimeRange() {
        return minimumDeliveryTimeRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first. The Parcel constructor calls super(in) before its own reads,
        // which keeps both sides aligned.
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        dest.writeDouble(this.rating);
        dest.writeInt(this.reviewCount);
        // The nested parcelables are written with flags 0 rather than the incoming flags.
        dest.writeParcelable(this.city, 0);
        dest.writeParcelable(this.chain, 0);
        dest.writeString(this.address);
        dest.writeString(this.postCode);
        dest.writeDouble(this.minimumOrderAmount);
        dest.writeDouble(this.minimumDeliveryFee);
        dest.writeInt(this.minimumDeliveryTime);
        dest.writeInt(this.minimumPickupTime);
        dest.writeByte(this.voucherEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkoutCommentEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.test ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.cuisines);
        dest.writeTypedList(this.paymentTypes);
        dest.writeTypedList(this.menus);
        dest.writeTypedList(this.deals);
        dest.writeString(this.customLocationUrl);
        dest.writeString(this.redirectionUrl);
        dest.writeTypedList(this.foodCharacteristics);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promoted ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.maximumExpressOrderAmount);
        // attributes goes through Java serialization, and the reader casts it back to
        // HashMap<String, String>.
        dest.writeSerializable(this.attributes);
        dest.writeParcelable(this.metadata, 0);
        // Caches are written as they are. A null cache stays null after reading and is built on
        // first use.
        dest.writeString(this.formattedDeliveryFee);
        dest.writeString(this.formattedMinimumOrderAmount);
        dest.writeString(this.deliveryFeeType);
        dest.writeInt(this.budget);
        dest.writeString(this.webPath);
        // The cached cuisine label is carried over, so the receiver does not build it again unless
        // it was empty.
        dest.writeString(this.cuisineLabel);
        dest.writeString(this.minimumDeliveryTimeRange);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        // vertical is written last, so the Parcel constructor must also read it last.
        dest.writeString(this.vertical);
    }

    protected Vendor(Parcel in) {
        super(in);
        this.description = in.readString();
        this.rating = in.readDouble();
        this.reviewCount = in.readInt();
        // Each nested type's class loader is passed so that readParcelable can find its CREATOR.
        this.city = in.readParcelable(City.class.getClassLoader());
        this.chain = in.readParcelable(Chain.class.getClassLoader());
        this.address = in.readString();
        this.postCode = in.readString();
        this.minimumOrderAmount = in.readDouble();
        this.minimumDeliveryFee = in.readDouble();
        this.minimumDeliveryTime = in.readInt();
        this.minimumPickupTime = in.readInt();
        this.voucherEnabled = in.readByte() != 0;
        this.checkoutCommentEnabled = in.readByte() != 0;
        this.test = in.readByte() != 0;
        this.cuisines = in.createTypedArrayList(Cuisine.CREATOR);
        this.paymentTypes = in.createTypedArrayList(PaymentType.CREATOR);
        this.menus = in.createTypedArrayList(Menu.CREATOR);
        this.deals = in.createTypedArrayList(Deal.CREATOR);
        this.customLocationUrl = in.readString();
        this.redirectionUrl = in.readString();
        this.foodCharacteristics = in.createTypedArrayList(FoodCharacteristic.CREATOR);
        this.isNew = in.readByte() != 0;
        this.promoted = in.readByte() != 0;
        this.maximumExpressOrderAmount = in.readDouble();
        // An unchecked cast. It depends on writeToParcel having put a HashMap<String, String> in
        // this position.
        this.attributes = (HashMap<String, String>) in.readSerializable();
        this.metadata = in.readParcelable(MetaData.class.getClassLoader());
        this.formattedDeliveryFee = in.readString();
        this.formattedMinimumOrderAmount = in.readString();
        this.deliveryFeeType = in.readString();
        this.budget = in.readInt();
        this.webPath = in.readString();
        this.cuisineLabel = in.readString();
        this.minimumDeliveryTimeRange = in.readString();
        this.open = in.readByte() != 0;
        this.vertical = in.readString();
    }

    /**
     * A raw Creator; the Object-returning overrides forward to the typed create and createArray.
     */
    public static final Parcelable.Creator<Vendor> CREATOR = new Parcelable.Creator() {
        public Vendor create(Parcel source) {
            return new Vendor(source);
        }

        public Vendor[] createArray(int size) {
            return new Vendor[size];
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
