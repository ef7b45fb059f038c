package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.events.LocalEvent;
import com.global.foodpanda.android.data.models.vendors.Banner;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VendorsResponse implements Parcelable
{

	@SerializedName("returned_count")
	private int returnedCount;

	@SerializedName("available_count")
	private int availableCount;

	@SerializedName("items")
	private List<Vendor> vendors;

	@SerializedName("banner")
	private Banner banner;

	@SerializedName("events")
	private List<LocalEvent> events;

	@SerializedName("close_reasons")
	private List<String> closeReasons;

	/**
	 * Starts with an empty vendor list, so getVendors does not return null before any data
	 * arrives.
	 */
	public VendorsResponse()
	{
		this.vendors = new ArrayList<>();
	}

	public List<Vendor> getVendors()
	{
		return vendors;
	}

	public List<LocalEvent> getEvents()
	{
		return events;
	}

	public void setEvents(List<LocalEvent> events)
	{
		this.events = events;
	}

	public List<String> getCloseReasons()
	{
		// Never returns null. A missing list gives a new empty list that is not stored.
		return closeReasons == null ? new ArrayList<>() : closeReasons;
	}

	public void setCloseReasons(List<String> closeReasons)
	{
		this.closeReasons = closeReasons;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order (counts, events, banner, vendors, reasons) must match the parcel
		// constructor field by field.
		dest.writeInt(this.returnedCount);
		dest.writeInt(this.availableCount);
		dest.writeTypedList(this.events);
		dest.writeParcelable(this.banner, flags);
		dest.writeTypedList(this.vendors);
		dest.writeStringList(this.closeReasons);
	}

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	protected VendorsResponse(Parcel in)
	{
		this.returnedCount = in.readInt();
		this.availableCount = in.readInt();
		this.events = in.createTypedArrayList(LocalEvent.CREATOR);
		// The banner is a nested Parcelable, so it needs the Banner class loader to be rebuilt.
		this.banner = in.readParcelable(Banner.class.getClassLoader());
		this.vendors = in.createTypedArrayList(Vendor.CREATOR);
		this.closeReasons = in.createStringArrayList();
	}

	public static final Parcelable.Creator<VendorsResponse> CREATOR = new Parcelable.Creator<VendorsResponse>() {
		@Override
		public VendorsResponse createFromParcel(Parcel source)
		{
			return new VendorsResponse(source);
		}

		@Override
		public VendorsResponse[] newArray(int size)
		{
			return new VendorsResponse[size];
		}
	};
}
