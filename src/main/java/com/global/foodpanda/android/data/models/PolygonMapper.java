package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PolygonMapper implements Parcelable
{
	@SerializedName("type")
	private String polygonType;
	@SerializedName("coordinates")
	ArrayList<CoordinatesInformation> coordinateInfos;

	/**
	 * Restores the polygon type and its coordinates, in the order writeToParcel writes them.
	 */
	protected PolygonMapper(Parcel in)
	{
		this.polygonType = in.readString();
		this.coordinateInfos = in.createTypedArrayList(CoordinatesInformation.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.polygonType);
		dest.writeTypedList(this.coordinateInfos);
	}

	/**
	 * Uses only the first coordinates entry. With no coordinates it returns an empty list.
	 */
	public List<LatLng> getPoints()
	{
		List<LatLng> latLngs = new ArrayList<>();
		if (coordinateInfos != null && !coordinateInfos.isEmpty())
		{
			latLngs = coordinateInfos.get(0).toLatLngs();
		}
		return latLngs;
	}

	public static final Parcelable.Creator<PolygonMapper> CREATOR = new Parcelable.Creator<PolygonMapper>() {
		@Override
		public PolygonMapper createFromParcel(Parcel source)
		{
			return new PolygonMapper(source);
		}

		@Override
		public PolygonMapper[] newArray(int size)
		{
			return new PolygonMapper[size];
		}
	};
}
