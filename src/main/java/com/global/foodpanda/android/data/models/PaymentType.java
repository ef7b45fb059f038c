package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A payment method as returned by the API. Equality is by paymentId only.
 */
public class PaymentType implements Parcelable {

	@SerializedName("id")
	public final int paymentId;
	@SerializedName("isHosted")
	public final boolean hosted;
	@SerializedName("name")
	public final String paymentName;
	@SerializedName("description")
	public final String paymentDescription;
	@SerializedName("file_name")
	public final String iconFileName;
	@SerializedName("payment_type_code")
	public final String paymentTypeCode;
	@SerializedName("checkout_text")
	public final String checkoutText;
	@SerializedName("has_need_for_change")
	public final boolean hasNeedForChange;
	@SerializedName("is_need_for_change_required")
	public final boolean needForChangeRequired;
	@SerializedName("is_express_delivery_eligible")
	public final boolean expressDeliveryEligible;
	@SerializedName("is_using_dortarix")
	public final boolean usingDortarix;
	@SerializedName("is_wallet_eligible")
	public final boolean walletEligible;

	public String getPaymentName() {
		return paymentName;
	}

	public String getPaymentDescription() {
		return paymentDescription;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public String getPaymentTypeCode() {
		return paymentTypeCode;
	}

	/**
	 * Sets every final field to its default so the JSON converter can create an empty instance.
	 */
	public PaymentType() {
		paymentId = 0;
		paymentName = null;
		paymentDescription = null;
		iconFileName = null;
		paymentTypeCode = null;
		checkoutText = null;
		hasNeedForChange = false;
		needForChangeRequired = false;
		expressDeliveryEligible = false;
		usingDortarix = false;
		hosted = false;
		walletEligible = false;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: id, five strings, then six flag bytes.
	 */
	protected PaymentType(Parcel in) {
		paymentId = in.readInt();
		paymentName = in.readString();
		paymentDescription = in.readString();
		iconFileName = in.readString();
		paymentTypeCode = in.readString();
		checkoutText = in.readString();
		hasNeedForChange = in.readByte() != 0;
		needForChangeRequired = in.readByte() != 0;
		expressDeliveryEligible = in.readByte() != 0;
		usingDortarix = in.readByte() != 0;
		hosted = in.readByte() != 0;
		walletEligible = in.readByte() != 0;
	}

	public boolean getExpressDeliveryEligible() {
		return expressDeliveryEligible;
	}

	public boolean isAdyen() {
		// The type code comparisons ignore case, and a null code never matches.
		return "adyen".equalsIgnoreCase(paymentTypeCode);
	}

	/**
	 * Also true for any hosted method, whatever its type code.
	 */
	public boolean isPaytm() {
		return "paytm".equalsIgnoreCase(paymentTypeCode) || hosted;
	}

	public boolean isDirectPayCard() {
		return "direct_pay_card".equalsIgnoreCase(paymentTypeCode);
	}

	public boolean isDirectPayMobile() {
		return "direct_pay_mobile".equalsIgnoreCase(paymentTypeCode);
	}

	public boolean isManualOnlinePayment() {
		return "manual_online_payment".equalsIgnoreCase(paymentTypeCode);
	}

	public boolean getHasNeedForChange() {
		return hasNeedForChange;
	}

	public boolean getNeedForChangeRequired() {
		return needForChangeRequired;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PaymentType) {
			return this.paymentId == ((PaymentType) o).paymentId;
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		// Returns the type code, which may be null.
		return paymentTypeCode;
	}

	/**
	 * When change is required, only a positive amount passes, so 0 or a negative value fails.
	 * Otherwise every amount is allowed.
	 */
	public boolean isAmountAllowed(double amount) {
		if (needForChangeRequired) {
			return amount > 0;
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(paymentId);
		dest.writeString(paymentName);
		dest.writeString(paymentDescription);
		dest.writeString(iconFileName);
		dest.writeString(paymentTypeCode);
		dest.writeString(checkoutText);
		dest.writeByte((byte) (hasNeedForChange ? 1 : 0));
		dest.writeByte((byte) (needForChangeRequired ? 1 : 0));
		dest.writeByte((byte) (expressDeliveryEligible ? 1 : 0));
		dest.writeByte((byte) (usingDortarix ? 1 : 0));
		dest.writeByte((byte) (hosted ? 1 : 0));
		dest.writeByte((byte) (walletEligible ? 1 : 0));
	}

	public static final Parcelable.Creator<PaymentType> CREATOR = new Parcelable.Creator<PaymentType>() {
		@Override
		public PaymentType createFromParcel(Parcel in) {
			return new PaymentType(in);
		}

		@Override
		public PaymentType[] newArray(int size) {
			return new PaymentType[size];
		}
	};

}
