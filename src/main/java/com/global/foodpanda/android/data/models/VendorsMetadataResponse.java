package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.events.LocalEvent;
import com.global.foodpanda.android.data.models.vendors.MetaDataParent;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VendorsMetadataResponse implements Parcelable
{
	@SerializedName("returned_count")
	private int returnedCount;
	@SerializedName("available_count")
	private int availableCount;
	@SerializedName("items")
	private List<MetaDataParent> items;
	@SerializedName("events")
	private List<LocalEvent> events;
	@SerializedName("close_reasons")
	private List<String> closeReasons;

	public List<MetaDataParent> getItems()
	{
		return items;
	}

	public List<LocalEvent> getEvents()
	{
		return events;
	}

	public List<String> getCloseReasons()
	{
		// Never returns null. A missing list gives a new empty list that is not stored, so adding
		// to it changes nothing.
		return closeReasons == null ? new ArrayList<>() : closeReasons;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here (counts, events, items, reasons) must match the parcel constructor
		// exactly.
		dest.writeInt(this.returnedCount);
		dest.writeInt(this.availableCount);
		dest.writeTypedList(events);
		dest.writeTypedList(items);
		dest.writeStringList(closeReasons);
	}

	/**
	 * Reads counts, events, items and close reasons in the order writeToParcel writes them.
	 */
	protected VendorsMetadataResponse(Parcel in)
	{
		this.returnedCount = in.readInt();
		this.availableCount = in.readInt();
		// The lists are rebuilt through each element type's CREATOR, so LocalEvent and
		// MetaDataParent must themselves be Parcelable.
		this.events = in.createTypedArrayList(LocalEvent.CREATOR);
		this.items = in.createTypedArrayList(MetaDataParent.CREATOR);
		this.closeReasons = in.createStringArrayList();
	}

	public static final Parcelable.Creator<VendorsMetadataResponse> CREATOR = new Parcelable.Creator<VendorsMetadataResponse>() {
		@Override
		public VendorsMetadataResponse createFromParcel(Parcel source)
		{
			return new VendorsMetadataResponse(source);
		}

		@Override
		public VendorsMetadataResponse[] newArray(int size)
		{
			return new VendorsMetadataResponse[size];
		}
	};
}
