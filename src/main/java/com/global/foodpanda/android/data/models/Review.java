package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable
{
	@SerializedName("id")
	public final int reviewId;
	@SerializedName("customer_name")
	public final String customerName;
	@SerializedName("comment")
	public final String comment;
	@SerializedName("rating")
	public final int rating;
	@SerializedName("date")
	public final Date reviewDate;
	@SerializedName("title")
	public final String title;

	public Review()
	{
		reviewId = 0;
		customerName = null;
		comment = null;
		rating = 0;
		reviewDate = null;
		title = null;
	}

	/**
	 * Must mirror writeToParcel; the date travels as a long.
	 */
	protected Review(Parcel in)
	{
		this.reviewId = in.readInt();
		this.customerName = in.readString();
		this.comment = in.readString();
		this.rating = in.readInt();
		// A value of -1 stands for a missing date, so it is restored as null.
		final long tmp = in.readLong();
		this.reviewDate = tmp == -1 ? null : new Date(tmp);
		this.title = in.readString();
	}

	public int getRating()
	{
		return rating;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.reviewId);
		dest.writeString(this.customerName);
		dest.writeString(this.comment);
		dest.writeInt(this.rating);
		// A null date is written as -1, which the parcel constructor turns back into null.
		dest.writeLong(reviewDate != null ? this.reviewDate.getTime() : -1);
		dest.writeString(this.title);
	}

	public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
		@Override
		public Review createFromParcel(Parcel source)
		{
			return new Review(source);
		}

		@Override
		public Review[] newArray(int size)
		{
			return new Review[size];
		}
	};

}
