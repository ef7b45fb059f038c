package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class OAuthData implements Parcelable
{

	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("token_type")
	private String tokenType;
	@SerializedName("scope")
	private String scope;
	@SerializedName("expires_in")
	private int expiresIn;

	private boolean active = false;

	public OAuthData()
	{
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; changing one side without the
	 * other shifts every later value.
	 */
	protected OAuthData(Parcel in)
	{
		this.accessToken = in.readString();
		this.tokenType = in.readString();
		this.scope = in.readString();
		this.expiresIn = in.readInt();
		// The flag travels as one byte, where any nonzero value reads as true.
		this.active = in.readByte() != 0;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public boolean getActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two tokens are equal when their access token strings match, and TextUtils.equals treats
		// two nulls as equal.
		if (o instanceof OAuthData)
		{
			return TextUtils.equals(accessToken, ((OAuthData) o).accessToken);
		}
		return super.equals(o);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.accessToken);
		dest.writeString(this.tokenType);
		dest.writeString(this.scope);
		dest.writeInt(this.expiresIn);
		dest.writeByte(this.active ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<OAuthData> CREATOR = new Parcelable.Creator<OAuthData>() {
		@Override
		public OAuthData createFromParcel(Parcel source)
		{
			return new OAuthData(source);
		}

		@Override
		public OAuthData[] newArray(int size)
		{
			return new OAuthData[size];
		}
	};

}
