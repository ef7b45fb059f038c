/*
 * Holds a server reply for a cart: the price breakdown, the per-vendor product lines and the
 * vouchers, all in final public fields mapped from JSON keys by Gson annotations. ShoppingCart
 * reads the first vendorCart entry to find unavailable lines and to rebuild its products. The
 * object is Parcelable, so it can be passed between Android components, with one constructor for
 * reading and writeToParcel for writing in the same field order.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ShoppingCartResponse implements Parcelable
{
	@SerializedName("subtotal")
	public final double subtotal;

	@SerializedName("subtotal_before_discount")
	public final double subtotalBeforeDiscount;

	@SerializedName("subtotal_after_discount")
	public final double subtotalAfterDiscount;

	@SerializedName("subtotal_after_discount_and_delivery_fee")
	public final double subtotalAfterDiscountAndDeliveryFee;

	@SerializedName("subtotal_after_discount_and_service_fee")
	public final double subtotalAfterDiscountAndServiceFee;

	@SerializedName("subtotal_after_discount_and_delivery_fee_and_service_fee")
	public final double subtotalAfterDiscountAndDeliveryFeeAndServiceFee;

	@SerializedName("total_value")
	public final double totalValue;

	@SerializedName("group_joiner_total")
	public final double groupJoinerTotal;

	@SerializedName("container_charge")
	public final double containerCharge;

	@SerializedName("delivery_fee")
	public final double deliveryFee;

	@SerializedName("vat_total")
	public final double vatTotal;

	@SerializedName("voucher_total")
	public final double voucherTotal;

	@SerializedName("delivery_fee_discount")
	public final double deliveryFeeDiscount;

	@SerializedName("service_tax_total")
	public final double serviceTaxTotal;

	@SerializedName("service_fee_total")
	public final double serviceFeeTotal;

	@SerializedName("discount_total")
	public final double discountTotal;

	@SerializedName("is_express_delivery_available")
	public final boolean expressDeliveryAvailable;

	/**
	 * The cart code reads only the first entry, so a usable reply holds at least one vendor cart.
	 */
	@SerializedName("vendor_cart")
	public final ArrayList<VendorCartResult> vendorCart;

	@SerializedName("voucher")
	public final ArrayList<Voucher> vouchers;

	@SerializedName("coins_discount")
	public final int coinsDiscount;

	@SerializedName("payable_amount")
	public final double payableAmount;

	@SerializedName("credits_redeemed")
	public final int creditsRedeemed;

	@SerializedName("credits_left")
	public final int creditsLeft;

	/**
	 * When Gson builds an instance through this no-arg constructor, keys missing from the JSON
	 * keep these defaults: zero amounts, false flags and empty lists.
	 */
	public ShoppingCartResponse()
	{
		this(0.0, 0.0);
	}

	/**
	 * Sets only the total value and delivery fee; every other amount is zero and both lists start
	 * empty, so getCartProducts cannot be used on such an object.
	 */
	public ShoppingCartResponse(double totalValue, double deliveryFee)
	{
		this.subtotal = 0.0;
		this.subtotalBeforeDiscount = 0.0;
		this.subtotalAfterDiscount = 0.0;
		this.subtotalAfterDiscountAndDeliveryFee = 0.0;
		this.subtotalAfterDiscountAndServiceFee = 0.0;
		this.subtotalAfterDiscountAndDeliveryFeeAndServiceFee = 0.0;
		this.totalValue = totalValue;
		this.groupJoinerTotal = 0.0;
		this.containerCharge = 0.0;
		this.deliveryFee = deliveryFee;
		this.vatTotal = 0.0;
		this.voucherTotal = 0.0;
		this.deliveryFeeDiscount = 0.0;
		this.serviceTaxTotal = 0.0;
		this.serviceFeeTotal = 0.0;
		this.discountTotal = 0.0;
		this.expressDeliveryAvailable = false;
		this.coinsDiscount = 0;
		this.vendorCart = new ArrayList<>();
		this.vouchers = new ArrayList<>();
		this.payableAmount = 0.0;
		this.creditsRedeemed = 0;
		this.creditsLeft = 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, including coinsDiscount before
	 * the express flag and the last three fields after the lists; changing one side means changing
	 * the other.
	 */
	protected ShoppingCartResponse(Parcel in)
	{
		this.subtotal = in.readDouble();
		this.subtotalBeforeDiscount = in.readDouble();
		this.subtotalAfterDiscount = in.readDouble();
		this.subtotalAfterDiscountAndDeliveryFee = in.readDouble();
		this.subtotalAfterDiscountAndServiceFee = in.readDouble();
		this.subtotalAfterDiscountAndDeliveryFeeAndServiceFee = in.readDouble();
		this.totalValue = in.readDouble();
		this.groupJoinerTotal = in.readDouble();
		this.containerCharge = in.readDouble();
		this.deliveryFee = in.readDouble();
		this.vatTotal = in.readDouble();
		this.voucherTotal = in.readDouble();
		this.deliveryFeeDiscount = in.readDouble();
		this.serviceTaxTotal = in.readDouble();
		this.serviceFeeTotal = in.readDouble();
		this.discountTotal = in.readDouble();
		this.coinsDiscount = in.readInt();
		this.expressDeliveryAvailable = in.readByte() != 0;
		this.vendorCart = in.createTypedArrayList(VendorCartResult.CREATOR);
		this.vouchers = in.createTypedArrayList(Voucher.CREATOR);
		this.payableAmount = in.readDouble();
		this.creditsRedeemed = in.readInt();
		this.creditsLeft = in.readInt();
	}

	public static final Creator<ShoppingCartResponse> CREATOR = new Creator<ShoppingCartResponse>()
	{
		@Override
		public ShoppingCartResponse createFromParcel(Parcel in)
		{
			return new ShoppingCartResponse(in);
		}

		@Override
		public ShoppingCartResponse[] newArray(int size)
		{
			return new ShoppingCartResponse[size];
		}
	};

	public ArrayList<VendorCartResult> getVendorCart()
	{
		return this.vendorCart;
	}

	public ArrayList<Voucher> getVouchers()
	{
		return this.vouchers;
	}

	/**
	 * Returns the product lines of the first vendor cart only. With an empty vendorCart list,
	 * get(0) throws an IndexOutOfBoundsException.
	 */
	public ArrayList<VendorCartProductResult> getCartProducts()
	{
		return this.vendorCart.get(0).getProducts();
	}

	public boolean getExpressDeliveryAvailable()
	{
		return expressDeliveryAvailable;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Booleans are written as a single byte, 1 or 0, and read back as true for any non-zero byte;
	 * the lists are written as typed lists of their own Parcelable items.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(this.subtotal);
		dest.writeDouble(this.subtotalBeforeDiscount);
		dest.writeDouble(this.subtotalAfterDiscount);
		dest.writeDouble(this.subtotalAfterDiscountAndDeliveryFee);
		dest.writeDouble(this.subtotalAfterDiscountAndServiceFee);
		dest.writeDouble(this.subtotalAfterDiscountAndDeliveryFeeAndServiceFee);
		dest.writeDouble(this.totalValue);
		dest.writeDouble(this.groupJoinerTotal);
		dest.writeDouble(this.containerCharge);
		dest.writeDouble(this.deliveryFee);
		dest.writeDouble(this.vatTotal);
		dest.writeDouble(this.voucherTotal);
		dest.writeDouble(this.deliveryFeeDiscount);
		dest.writeDouble(this.serviceTaxTotal);
		dest.writeDouble(this.serviceFeeTotal);
		dest.writeDouble(this.discountTotal);
		dest.writeInt(this.coinsDiscount);
		dest.writeByte((byte) (this.expressDeliveryAvailable ? 1 : 0));
		dest.writeTypedList(this.vendorCart);
		dest.writeTypedList(this.vouchers);
		dest.writeDouble(this.payableAmount);
		dest.writeInt(this.creditsRedeemed);
		dest.writeInt(this.creditsLeft);
	}
}
