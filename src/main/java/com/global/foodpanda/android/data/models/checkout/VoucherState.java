/*
 * Tracks the outcome of applying a voucher code (no voucher, an error or success), together with
 * the code and a message, and can be passed as a Parcelable.
 */
package com.global.foodpanda.android.data.models.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherState implements Parcelable {
	public enum Status {
		NO_VOUCHER, ERROR, SUCCESS
	}

	private Status state;
	private String code;
	private String message;

	public VoucherState() {
		state = Status.NO_VOUCHER;
	}

	protected VoucherState(Parcel in) {
		// The status travels as its enum name; valueOf throws IllegalArgumentException if the name
		// matches no constant.
		this.state = Status.valueOf(in.readString());
		this.code = in.readString();
		this.message = in.readString();
	}

	public static final Parcelable.Creator<VoucherState> CREATOR = new Parcelable.Creator<VoucherState>() {
		@Override
		public VoucherState createFromParcel(Parcel source) {
			return new VoucherState(source);
		}

		@Override
		public VoucherState[] newArray(int size) {
			return new VoucherState[size];
		}
	};

	/**
	 * Clears the code and message along with the status.
	 */
	public void reset() {
		setState(Status.NO_VOUCHER, null, null);
	}

	/**
	 * A null status becomes NO_VOUCHER, so state is never null; writeToParcel relies on that when
	 * it calls name().
	 */
	public void setState(Status state, String code, String message) {
		if (state == null) {
			state = Status.NO_VOUCHER;
		}
		this.state = state;
		this.code = code;
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.state.name());
		dest.writeString(this.code);
		dest.writeString(this.message);
	}

	public Status getState() {
		return state;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
