/*
 * Holds one product line of a vendor cart, read from JSON by Gson through the serialized names and
 * passed between Android components as a Parcelable. Choices and toppings are merged lazily into
 * one cached options list by getOptions. getCartKey, toString, getDisplayName and getOptionsText
 * all read that list, so whichever runs first fixes its contents. getCartKey sorts the cached list
 * in place, so text built afterwards follows the sorted order.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VendorCartProductResult implements Parcelable {
	@SerializedName("product_variation_id")
	public final int variationId;
	@SerializedName("total_price")
	private double totalPrice;
	@SerializedName("total_price_before_discount")
	public final double totalPriceBeforeDiscount;
	@SerializedName("quantity")
	public final int quantity;
	@SerializedName("name")
	public final String name;
	@SerializedName("variation_name")
	public final String variationName;
	@SerializedName("group_order_user_name")
	private String groupOrderUserName;
	@SerializedName("group_order_user_code")
	public final String groupOrderUserCode;
	@SerializedName("is_available")
	public final boolean available;
	@SerializedName("toppings")
	public final ArrayList<CartOption> toppings;
	@SerializedName("choices")
	public final ArrayList<CartOption> choices;
	@SerializedName("is_express_item")
	public final boolean expressItem;
	/**
	 * Merged choices and toppings. It stays null until getOptions builds it, unless the full
	 * constructor or a Parcel supplied one. Once set it is not rebuilt, so later edits to choices
	 * or toppings do not show here.
	 */
	private ArrayList<CartOption> allOptions;
	private String note;

	public VendorCartProductResult(int variationId, double totalPriceBeforeDiscount, int quantity, String name,
			String variationName, boolean available, ArrayList<CartOption> toppings, ArrayList<CartOption> choices,
			String groupOrderUserCode, boolean expressItem, String groupOrderUserName, double totalPrice,
			ArrayList<CartOption> allOptions, String note) {

		this.variationId = variationId;
		this.totalPriceBeforeDiscount = totalPriceBeforeDiscount;
		this.quantity = quantity;
		this.name = name;
		this.variationName = variationName;
		this.available = available;
		this.toppings = toppings;
		this.choices = choices;
		this.groupOrderUserCode = groupOrderUserCode;
		this.expressItem = expressItem;
		this.groupOrderUserName = groupOrderUserName;
		this.totalPrice = totalPrice;
		this.allOptions = allOptions;
		this.note = note;
	}

	public VendorCartProductResult() {
		variationId = 0;
		totalPrice = 0;
		totalPriceBeforeDiscount = 0;
		quantity = 0;
		name = null;
		variationName = null;
		groupOrderUserName = null;
		groupOrderUserCode = null;
		available = false;
		toppings = null;
		choices = null;
		expressItem = false;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A list written as null comes
	 * back null, so allOptions may be rebuilt later by getOptions.
	 */
	protected VendorCartProductResult(Parcel in) {
		this.variationId = in.readInt();
		this.totalPriceBeforeDiscount = in.readDouble();
		this.quantity = in.readInt();
		this.name = in.readString();
		this.variationName = in.readString();
		this.available = in.readByte() != 0x00;
		this.toppings = in.createTypedArrayList(CartOption.CREATOR);
		this.choices = in.createTypedArrayList(CartOption.CREATOR);
		this.groupOrderUserCode = in.readString();
		this.expressItem = in.readByte() != 0x00;
		this.groupOrderUserName = in.readString();
		this.totalPrice = in.readDouble();
		this.allOptions = in.createTypedArrayList(CartOption.CREATOR);
		this.note = in.readString();
	}

	public static final Parcelable.Creator<VendorCartProductResult> CREATOR = new
			Parcelable.Creator<VendorCartProductResult>() {

				@Override
				public VendorCartProductResult createFromParcel(Parcel source) {
					return new VendorCartProductResult(source);
				}

				@Override
				public VendorCartProductResult[] newArray(int size) {
					return new VendorCartProductResult[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getGroupOrderUserName() {
		return groupOrderUserName;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getNote() {
		return note;
	}

	/**
	 * With a group order user code, the key is that code alone, such as U1. Otherwise it is the
	 * variation id followed by each option id in CartOption's natural order. For example,
	 * variation 42 with option ids 7 and 3, ordered 3 then 7, gives 42_3_7, so the same product
	 * with the same options gets one key whatever order they were picked in.
	 */
	public String getCartKey() {
		String key = "";
		if (!TextUtils.isEmpty(groupOrderUserCode)) {
			key = "" + groupOrderUserCode;
		} else {
			key = "" + variationId;
			if (getOptions() != null) {
				// Sorts the cached list itself, so the order later seen by toString and
				// getOptionsText changes too; this needs CartOption to be Comparable.
				Collections.sort(getOptions());
				for (CartOption option : getOptions()) {
					key += "_" + option.id;
				}
			}
		}

		return key;
	}

	/**
	 * Choices come before toppings, and a null list of either kind is skipped, so the result is
	 * never null.
	 */
	public ArrayList<CartOption> getOptions() {
		if (allOptions == null) {
			allOptions = new ArrayList<CartOption>();
			if (choices != null) {
				allOptions.addAll(choices);
			}

			if (toppings != null) {
				allOptions.addAll(toppings);
			}
		}
		return allOptions;
	}

	/**
	 * Quantity 2, name Soup, variation Large and options printing Egg and Chili give 2 x Soup
	 * (Large) Egg, Chili; a quantity of 1 or less drops the prefix.
	 */
	@Override
	public String toString() {
		String quantityString = quantity > 1 ? quantity + " x " : "";
		String result = quantityString + name;
		if (!TextUtils.isEmpty(variationName)) {
			result += " (" + variationName + ")";
		}
		String optionsString = joinOptions(getOptions());
		if (!TextUtils.isEmpty(optionsString)) {
			result += " " + optionsString;
		}
		return result;
	}

	/**
	 * Entries whose text is empty are skipped, so no doubled separators appear; a null list gives
	 * an empty string.
	 */
	public String joinOptions(List<?> options) {
		StringBuilder optionTextBuilder = new StringBuilder();
		if (options != null) {
			boolean isFirst = true;
			for (Object option : options) {
				if (!TextUtils.isEmpty(option.toString())) {
					if (!isFirst) {
						optionTextBuilder.append(", ");
					}
					optionTextBuilder.append(option.toString());
					isFirst = false;
				}
			}
		}
		String optionText = optionTextBuilder.toString();
		return optionText;
	}

	/**
	 * Gives the same text as joinOptions(getOptions()).
	 */
	public String getOptionsText() {
		List<?> options = getOptions();
		StringBuilder optionTextBuilder = new StringBuilder();
		if (options != null) {
			boolean isFirst = true;
			for (Object option : options) {
				if (!TextUtils.isEmpty(option.toString())) {
					if (!isFirst) {
						optionTextBuilder.append(", ");
					}
					optionTextBuilder.append(option.toString());
					isFirst = false;
				}
			}
		}
		String optionText = optionTextBuilder.toString();

		return optionText;
	}

	/**
	 * Same text as toString without the quantity prefix; a null name shows as the word null
	 * because of the string concatenation.
	 */
	public String getDisplayName() {
		String result = "" + name;
		if (!TextUtils.isEmpty(variationName)) {
			result += " (" + variationName + ")";
		}
		String optionsString = joinOptions(getOptions());
		if (!TextUtils.isEmpty(optionsString)) {
			result += " " + optionsString;
		}
		return result;
	}

	/**
	 * The order here must match the Parcel constructor field by field; booleans go as single
	 * bytes, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.variationId);
		dest.writeDouble(this.totalPriceBeforeDiscount);
		dest.writeInt(this.quantity);
		dest.writeString(this.name);
		dest.writeString(this.variationName);
		dest.writeByte(this.available ? (byte) 0x01 : (byte) 0x00);
		dest.writeTypedList(this.toppings);
		dest.writeTypedList(this.choices);
		dest.writeString(this.groupOrderUserCode);
		dest.writeByte(this.expressItem ? (byte) 0x01 : (byte) 0x00);
		dest.writeString(this.groupOrderUserName);
		dest.writeDouble(this.totalPrice);
		dest.writeTypedList(this.allOptions);
		dest.writeString(this.note);
	}

	public int getVariationId() {
		return variationId;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getName() {
		return name;
	}

	public String getVariationName() {
		return variationName;
	}
}
