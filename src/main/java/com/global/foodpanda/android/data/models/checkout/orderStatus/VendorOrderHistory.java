/*
 * A snapshot of a vendor attached to an order: its identity, logo, VAT, service tax and service
 * fee settings, CMS content and an optional location. It can be built from a full Vendor, from
 * explicit values, from just an id, by JSON mapping or from an Android Parcel; writeToParcel and
 * the Parcel constructor share one fixed field order. Code, name, logo, the VAT values and the CMS
 * content are final, while setters can change the id and the service tax and fee settings. A
 * missing location travels through the parcel as a pair of -1 values.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.vendors.CmsContent;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import com.google.gson.annotations.SerializedName;

public class VendorOrderHistory implements Parcelable {
    /**
     * Indicates the numerical id of vendor.
     */
    @SerializedName("id")
    private int id;

    /**
     * Indicates the vendor code.
     */
    @SerializedName("code")
    public final String code;

    /**
     * Indicates the Vendor Name.
     */
    @SerializedName("name")
    public final String name;

    /**
     * logo (string): Indicates the Logo image path for vendor.
     */
    @SerializedName("logo")
    public final String logo;

    /**
     * is_vat_disabled (boolean): Indicates whether the Vendor has Vat disabled.
     */
    @SerializedName("is_vat_disabled")
    public final boolean isVatDisabled;

    /**
     * is_vat_visible (boolean): Indicates whether the Vendor's Vat is visible.
     */
    @SerializedName("is_vat_visible")
    public final boolean isVatVisible;

    /**
     * is_service_tax_enabled (boolean): Indicates whether the Vendor has service tax enabled.
     */
    @SerializedName("is_service_tax_enabled")
    private boolean serviceTaxEnabled;

    /**
     * is_service_tax_visible (boolean): Indicates whether the Vendor's service tax is visible.
     */
    @SerializedName("is_service_tax_visible")
    private boolean serviceTaxVisible;


    /**
     * is_service_fee_enabled (boolean): Indicates whether the Vendor has service fee enabled.
     */
    @SerializedName("is_service_fee_enabled")
    private boolean serviceFeeEnabled;


    /**
     * Set from the Vendor copy, from the explicit constructor or by setServiceTaxPercentageAmount;
     * the id-only constructor sets it to 0.
     */
    @SerializedName("service_tax_percentage_amount")
    private double serviceTaxPercentageAmount;

    /**
     * vat_percentage_amount (Double): Indicates the VAT percentage for vendor.
     */
    @SerializedName("vat_percentage_amount")
    public final double vatPercentageAmount;

    /**
     * service_fee_percentage_amount (Double): Indicates the service charges percentage for vendor.
     */
    @SerializedName("service_fee_percentage_amount")
    private double serviceFeePercentageAmount;

    /**
     * Indicates the cms data for vendor.
     */
    @SerializedName("cms_content")
    public final CmsContent cmsContent;

    /**
     * Boxed so that a missing location is null rather than 0.0; the Vendor copy and the Parcel
     * constructor assign latitude and longitude together.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * Copies each setting from the given Vendor, using its public fields and its getters; a null
     * vendor throws NullPointerException on the first line.
     */
    public VendorOrderHistory(Vendor vendor) {
        this.id = vendor.getId();
        this.code = vendor.code;
        this.name = vendor.name;
        this.logo = vendor.logo;
        this.isVatDisabled = vendor.isVatDisabled;
        this.isVatVisible = vendor.isVatVisible;
        this.serviceTaxEnabled = vendor.isServiceTaxEnabled();
        this.serviceTaxVisible = vendor.isServiceTaxVisible();
        this.serviceFeeEnabled = vendor.isServiceFeeEnabled();
        this.vatPercentageAmount = vendor.vatPercentageAmount;
        this.serviceFeePercentageAmount = vendor.getServiceFeePercentageAmount();
        this.serviceTaxPercentageAmount = vendor.getServiceTaxPercentageAmount();
        this.cmsContent = vendor.cmsContent;
        this.latitude = vendor.getLatitude();
        this.longitude = vendor.getLongitude();
    }

    /**
     * The three doubles come in the order VAT, service fee, service tax, which is also their
     * parcel order. This constructor takes no location, so latitude and longitude stay null.
     */
    public VendorOrderHistory(int id,
                              String code,
                              String name,
                              String logo,
                              boolean isVatDisabled,
                              boolean isVatVisible,
                              boolean serviceTaxEnabled,
                              boolean serviceTaxVisible,
                              boolean serviceFeeEnabled,
                              double vatPercentage,
                              double serviceFeePercentage,
                              double serviceTaxPercentageAmount,
                              CmsContent cmsContent) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.logo = logo;
        this.isVatDisabled = isVatDisabled;
        this.isVatVisible = isVatVisible;
        this.serviceTaxEnabled = serviceTaxEnabled;
        this.serviceTaxVisible = serviceTaxVisible;
        this.serviceFeeEnabled = serviceFeeEnabled;
        this.vatPercentageAmount = vatPercentage;
        this.serviceFeePercentageAmount = serviceFeePercentage;
        this.serviceTaxPercentageAmount = serviceTaxPercentageAmount;
        this.cmsContent = cmsContent;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public VendorOrderHistory() {
        this(0);
    }

    /**
     * Leaves every value empty except id, using CmsContent.EMPTY rather than null for the CMS
     * content, and sets no location; the no-argument constructor reaches here with id 0.
     */
    public VendorOrderHistory(int id) {
        this.id = id;
        this.code = null;
        this.name = null;
        this.logo = null;
        this.isVatDisabled = false;
        this.isVatVisible = false;
        this.serviceTaxEnabled = false;
        this.serviceTaxVisible = false;
        this.serviceFeeEnabled = false;
        this.serviceTaxPercentageAmount = 0;
        this.vatPercentageAmount = 0;
        this.serviceFeePercentageAmount = 0;
        this.cmsContent = CmsContent.EMPTY;
    }

    protected VendorOrderHistory(Parcel in) {
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        logo = in.readString();
        isVatDisabled = in.readByte() != 0;
        isVatVisible = in.readByte() != 0;
        serviceTaxEnabled = in.readByte() != 0;
        serviceTaxVisible = in.readByte() != 0;
        serviceFeeEnabled = in.readByte() != 0;
        // Reads the three percentage doubles in the order VAT, fee, tax, as writeToParcel writes
        // them.
        vatPercentageAmount = in.readDouble();
        serviceFeePercentageAmount = in.readDouble();
        serviceTaxPercentageAmount = in.readDouble();
        // Passes CmsContent's class loader so that the nested parcelable written by
        // writeParcelable can be recreated.
        cmsContent = in.readParcelable(CmsContent.class.getClassLoader());
        double lat = in.readDouble();
        double lon = in.readDouble();
        // -1 is written for a missing location
        if (lat != -1 && lon != -1) {
            latitude = lat;
            longitude = lon;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeByte((byte) (isVatDisabled ? 1 : 0));
        dest.writeByte((byte) (isVatVisible ? 1 : 0));
        dest.writeByte((byte) (serviceTaxEnabled ? 1 : 0));
        dest.writeByte((byte) (serviceTaxVisible ? 1 : 0));
        dest.writeByte((byte) (serviceFeeEnabled ? 1 : 0));
        dest.writeDouble(vatPercentageAmount);
        dest.writeDouble(serviceFeePercentageAmount);
        dest.writeDouble(serviceTaxPercentageAmount);
        // Writes cmsContent with the caller's flags, before the two location doubles that the
        // reader expects last.
        dest.writeParcelable(cmsContent, flags);
        // Always writes exactly two doubles, so the reader can take a fixed-size location whether
        // or not one is set: a vendor at 10.5, 20.25 writes those two values, one without a
        // location writes -1 and -1.
        if (latitude != null) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        } else {
            dest.writeDouble(-1);
            dest.writeDouble(-1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VendorOrderHistory> CREATOR = new Creator<VendorOrderHistory>() {
        @Override
        public VendorOrderHistory createFromParcel(Parcel in) {
            return new VendorOrderHistory(in);
        }

        @Override
        public VendorOrderHistory[] newArray(int size) {
            return new VendorOrderHistory[size];
        }
    };

    public CmsContent getCmsContent() {
        return cmsContent;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public boolean isServiceTaxEnabled() {
        return serviceTaxEnabled;
    }

    public boolean isServiceTaxVisible() {
        return serviceTaxVisible;
    }

    public boolean isServiceFeeEnabled() {
        return serviceFeeEnabled;
    }

    public double getServiceFeePercentageAmount() {
        return serviceFeePercentageAmount;
    }

    public double getServiceTaxPercentageAmount() {
        return serviceTaxPercentageAmount;
    }

    /**
     * The service tax and fee setters change only this snapshot, and writeToParcel then carries
     * the new values.
     */
    public void setServiceTaxEnabled(boolean serviceTaxEnabled) {
        this.serviceTaxEnabled = serviceTaxEnabled;
    }

    public void setServiceFeeEnabled(boolean serviceFeeEnabled) {
        this.serviceFeeEnabled = serviceFeeEnabled;
    }

    public void setServiceFeePercentageAmount(double serviceFeePercentageAmount) {
        this.serviceFeePercentageAmount = serviceFeePercentageAmount;
    }

    public void setServiceTaxPercentageAmount(double serviceTaxPercentageAmount) {
        this.serviceTaxPercentageAmount = serviceTaxPercentageAmount;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isServiceTaxActive() {
        // Active needs both flags: enabled true with visible false gives false.
        return serviceTaxEnabled && serviceTaxVisible;
    }

    public void setId(int id) {
        // id is the only identity value with a setter; code and name are final.
        this.id = id;
    }
}
