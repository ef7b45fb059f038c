/*
 * Holds the priced summary of one vendor's cart, read from JSON by Gson through the serialized
 * names and passed between Android components as a Parcelable. Every field is final, and the
 * products are VendorCartProductResult entries parcelled as a nested typed list after all scalar
 * fields. The constructors build an empty cart whose only caller-chosen value is the minimum order
 * amount difference.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class VendorCartResult implements Parcelable {
	@SerializedName("subtotal")
	public final double subtotal;
	@SerializedName("products")
	public final ArrayList<VendorCartProductResult> products;
	@SerializedName("subtotal_before_discount")
	public final double subtotalBeforeDiscount;
	@SerializedName("minimum_order_amount_difference")
	public final double minimumOrderAmountDifference;
	@SerializedName("subtotal_after_discount")
	public final double subtotalAfterDiscount;
	@SerializedName("subtotal_after_discount_and_delivery_fee")
	public final double subtotalAfterDiscountAndDeliveryFee;
	@SerializedName("subtotal_after_discount_and_service_fee")
	public final double subtotalAfterDiscountAndServiceFee;
	@SerializedName("subtotal_after_discount_and_delivery_fee_and_service_fee")
	public final double subtotalAfterDiscountDeliveryAndServiceFee;
	@SerializedName("total_value")
	public final double totalValue;
	@SerializedName("container_charge")
	public final double containerCharge;
	@SerializedName("delivery_fee")
	public final double deliveryFee;
	@SerializedName("vat_total")
	public final double vatTotal;
	@SerializedName("voucher_total")
	public final double voucherTotal;
	@SerializedName("discount_total")
	public final double discountTotal;
	@SerializedName("delivery_fee_discount")
	public final double deliveryFeeDiscount;
	@SerializedName("service_tax_total")
	public final double serviceTaxTotal;
	@SerializedName("service_fee_total")
	public final double serviceFeeTotal;
	@SerializedName("vendor_id")
	public final int vendorId;
	@SerializedName("minimum_order_amount")
	public final double minimumOrderAmount;
	@SerializedName("discount_text")
	public final String discountText;
	@SerializedName("wallet_confirmed_points_to_earn")
	public final int walletConfirmedPointsToEarn;
	@SerializedName("wallet_pending_points_to_earn")
	public final int walletPendingPointsToEarn;

	/**
	 * Same as an empty cart with a zero minimum order amount difference.
	 */
	public VendorCartResult() {
		this(0D);
	}

	/**
	 * Every amount, count and id is zero and discountText is null. products is a new empty list,
	 * so code that iterates products needs no null check for carts built here.
	 */
	public VendorCartResult(double minimumOrderAmountDifference) {
		subtotal = 0;
		products = new ArrayList<VendorCartProductResult>();
		subtotalBeforeDiscount = 0;
		this.minimumOrderAmountDifference = minimumOrderAmountDifference;
		subtotalAfterDiscount = 0;
		subtotalAfterDiscountAndDeliveryFee = 0;
		subtotalAfterDiscountAndServiceFee = 0;
		subtotalAfterDiscountDeliveryAndServiceFee = 0;
		totalValue = 0;
		containerCharge = 0;
		deliveryFee = 0;
		vatTotal = 0;
		voucherTotal = 0;
		discountTotal = 0;
		deliveryFeeDiscount = 0;
		serviceTaxTotal = 0;
		serviceFeeTotal = 0;
		vendorId = 0;
		minimumOrderAmount = 0;
		discountText = null;
		walletConfirmedPointsToEarn = 0;
		walletPendingPointsToEarn = 0;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. minimumOrderAmountDifference
	 * comes after minimumOrderAmount rather than in declaration order, and pending wallet points
	 * come before confirmed ones. products is read last, and a list written as null comes back
	 * null.
	 */
	protected VendorCartResult(Parcel in) {
		this.subtotal = in.readDouble();
		this.subtotalBeforeDiscount = in.readDouble();
		this.subtotalAfterDiscount = in.readDouble();
		this.subtotalAfterDiscountAndDeliveryFee = in.readDouble();
		this.subtotalAfterDiscountAndServiceFee = in.readDouble();
		this.subtotalAfterDiscountDeliveryAndServiceFee = in.readDouble();
		this.totalValue = in.readDouble();
		this.containerCharge = in.readDouble();
		this.deliveryFee = in.readDouble();
		this.vatTotal = in.readDouble();
		this.voucherTotal = in.readDouble();
		this.discountTotal = in.readDouble();
		this.deliveryFeeDiscount = in.readDouble();
		this.serviceTaxTotal = in.readDouble();
		this.serviceFeeTotal = in.readDouble();
		this.vendorId = in.readInt();
		this.minimumOrderAmount = in.readDouble();
		this.minimumOrderAmountDifference = in.readDouble();
		this.discountText = in.readString();
		this.walletPendingPointsToEarn = in.readInt();
		this.walletConfirmedPointsToEarn = in.readInt();
		this.products = in.createTypedArrayList(VendorCartProductResult.CREATOR);
	}

	public static final Parcelable.Creator<VendorCartResult> CREATOR = new Parcelable.Creator<VendorCartResult>() {
		@Override
		public VendorCartResult createFromParcel(Parcel source) {
			return new VendorCartResult(source);
		}

		@Override
		public VendorCartResult[] newArray(int size) {
			return new VendorCartResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added or moved here must move in the Parcel constructor too, or every value after
	 * it is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.subtotal);
		dest.writeDouble(this.subtotalBeforeDiscount);
		dest.writeDouble(this.subtotalAfterDiscount);
		dest.writeDouble(this.subtotalAfterDiscountAndDeliveryFee);
		dest.writeDouble(this.subtotalAfterDiscountAndServiceFee);
		dest.writeDouble(this.subtotalAfterDiscountDeliveryAndServiceFee);
		dest.writeDouble(this.totalValue);
		dest.writeDouble(this.containerCharge);
		dest.writeDouble(this.deliveryFee);
		dest.writeDouble(this.vatTotal);
		dest.writeDouble(this.voucherTotal);
		dest.writeDouble(this.discountTotal);
		dest.writeDouble(this.deliveryFeeDiscount);
		dest.writeDouble(this.serviceTaxTotal);
		dest.writeDouble(this.serviceFeeTotal);
		dest.writeInt(this.vendorId);
		dest.writeDouble(this.minimumOrderAmount);
		dest.writeDouble(this.minimumOrderAmountDifference);
		dest.writeString(this.discountText);
		dest.writeInt(this.walletPendingPointsToEarn);
		dest.writeInt(this.walletConfirmedPointsToEarn);
		dest.writeTypedList(this.products);
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public double getVatTotal() {
		return vatTotal;
	}

	public double getServiceTaxTotal() {
		return serviceTaxTotal;
	}

	public double getServiceFeeTotal() {
		return serviceFeeTotal;
	}

	public int getVendorId() {
		return vendorId;
	}

	public double getMinimumOrderAmountDifference() {
		return minimumOrderAmountDifference;
	}

	/**
	 * Returns the list itself, so changes by the caller show in this cart and in what it later
	 * writes to a Parcel.
	 */
	public ArrayList<VendorCartProductResult> getProducts() {
		return products;
	}
}
