/*
 * Describes a voucher read from JSON by Gson and passed as a Parcelable, and turns it into short
 * display text in toString. The text depends on type, compared without regard to case: a money
 * amount, a whole percent, or a localized message for free delivery or a free gift. Dates travel
 * through a Parcel as epoch milliseconds, with -1 standing for a missing date.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;

import java.util.ArrayList;
import java.util.Date;

import unnamed.Logger;
import unnamed.LocalizedStrings;
import unnamed.ViewUtils;
import com.google.gson.annotations.SerializedName;

public class Voucher implements Parcelable {
	@SerializedName("value_type")
	public final String valueType;
	@SerializedName("id")
	public final int id;
	@SerializedName("type")
	public final String type;
	@SerializedName("code")
	public final String code;
	@SerializedName("value")
	public final double value;
	@SerializedName("customer_code")
	public final String customerCode;
	@SerializedName("start_date")
	public final Date startDate;
	@SerializedName("end_date")
	public final Date endDate;
	@SerializedName("minimum_order_value")
	public final double minimumOrderValue;
	@SerializedName("payment_types_ids")
	public final ArrayList<String> paymentTypeIds;

	/**
	 * An empty voucher whose payment type list is empty rather than null.
	 */
	public Voucher() {
		valueType = null;
		id = 0;
		type = null;
		code = null;
		value = 0D;
		customerCode = null;
		startDate = null;
		endDate = null;
		minimumOrderValue = 0D;
		paymentTypeIds = new ArrayList<String>();
	}

	/**
	 * The field order differs from declaration order, with valueType read near the end; it must
	 * match writeToParcel exactly.
	 */
	protected Voucher(Parcel in) {
		this.id = in.readInt();
		this.type = in.readString();
		this.code = in.readString();
		this.value = in.readDouble();
		this.customerCode = in.readString();
		long tmpStartDate = in.readLong();
		this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
		long tmpEndDate = in.readLong();
		this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
		this.minimumOrderValue = in.readDouble();
		this.valueType = in.readString();
		this.paymentTypeIds = in.createStringArrayList();
	}

	public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
		@Override
		public Voucher createFromParcel(Parcel source) {
			return new Voucher(source);
		}

		@Override
		public Voucher[] newArray(int size) {
			return new Voucher[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Type amount with value 5 gives a minus sign and the formatted price, falling back to -5.0 if
	 * formatting throws. Type percentage with value 12.5 gives -12% because the int cast
	 * truncates. Any other type, or a null type, gives an empty string.
	 */
	@Override
	public String toString() {
		String result = "";
		if ("amount".equalsIgnoreCase(type)) {
			try {
				result = "-" + ViewUtils.formatPrice(value);
			} catch (Exception e) {
				Logger.logException(e.getMessage(), e);
				result = "-" + value;
			}
		} else if ("percentage".equalsIgnoreCase(type)) {
			try {
				result = "-" + (int) value + "%";
			} catch (Exception e) {
				Logger.logException(e.getMessage(), e);
				result = "-" + value + "%";
			}
		} else if ("delivery_fee".equalsIgnoreCase(type)) {
			result = LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null,
					R.string.NEXTGEN_VOUCHER_FREE_DELVIERY);
		} else if ("free_gift".equalsIgnoreCase(type)) {
			result = LocalizedStrings.getInstance().translate(FoodpandaApplication.getAppContext(), null, null,
					R.string.NEXTGEN_VOUCHER_FREE_GIFT);
		}
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.type);
		dest.writeString(this.code);
		dest.writeDouble(this.value);
		dest.writeString(this.customerCode);
		// A null date is written as -1, which the Parcel constructor turns back into null.
		dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
		dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
		dest.writeDouble(this.minimumOrderValue);
		dest.writeString(this.valueType);
		dest.writeStringList(this.paymentTypeIds);
	}

}
