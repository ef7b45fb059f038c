package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PackagePositionInfo implements Parcelable
{

	@SerializedName("estimated_delivery_time")
	private int estimatedDeliveryTime;
	@SerializedName("package_position")
	private Coordinates packagePosition;
	@SerializedName("customer_position")
	private Coordinates customerPosition;

	/**
	 * Reads the estimated delivery time and the two positions in the order writeToParcel writes them.
	 */
	protected PackagePositionInfo(Parcel in)
	{
		this.estimatedDeliveryTime = in.readInt();
		// The Coordinates class loader lets the nested Parcelable be found when it is rebuilt.
		this.packagePosition = in.readParcelable(Coordinates.class.getClassLoader());
		this.customerPosition = in.readParcelable(Coordinates.class.getClassLoader());
	}

	public Coordinates getPackagePosition()
	{
		return packagePosition;
	}

	public Coordinates getCustomerPosition()
	{
		return customerPosition;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.estimatedDeliveryTime);
		dest.writeParcelable(this.packagePosition, flags);
		dest.writeParcelable(this.customerPosition, flags);
	}

	public int getEstimatedDeliveryTime()
	{
		return estimatedDeliveryTime;
	}

	public static final Parcelable.Creator<PackagePositionInfo> CREATOR = new Parcelable.Creator<PackagePositionInfo>() {
		@Override
		public PackagePositionInfo createFromParcel(Parcel source)
		{
			return new PackagePositionInfo(source);
		}

		@Override
		public PackagePositionInfo[] newArray(int size)
		{
			return new PackagePositionInfo[size];
		}
	};

}
