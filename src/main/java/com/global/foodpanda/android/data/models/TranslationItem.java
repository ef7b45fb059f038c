package com.global.foodpanda.android.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TranslationItem implements Parcelable
{

	@SerializedName("label_key")
	private String labelKey;

	@SerializedName("translation")
	private String translation;

	public TranslationItem()
	{

	}

	public TranslationItem(Parcel in)
	{
		this.labelKey = in.readString();
		this.translation = in.readString();
	}

	public String getLabelKey()
	{
		return labelKey;
	}

	public String getTranslation()
	{
		return translation;
	}

	/**
	 * The hash follows the label key so that it agrees with equals; without a key it falls back to
	 * identity.
	 */
	@Override
	public int hashCode()
	{
		return labelKey == null ? super.hashCode() : labelKey.hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		// Items with the same label key are equal regardless of translation. If either side is not
		// an item or this key is null, identity is used.
		return o instanceof TranslationItem && labelKey != null ? labelKey.equals(((TranslationItem) o).labelKey) : super.equals(o);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.labelKey);
		dest.writeString(this.translation);
	}

	public static final Parcelable.Creator<TranslationItem> CREATOR = new Parcelable.Creator<TranslationItem>() {
		@Override
		public TranslationItem createFromParcel(Parcel source)
		{
			return new TranslationItem(source);
		}

		@Override
		public TranslationItem[] newArray(int size)
		{
			return new TranslationItem[size];
		}
	};

}
