/*
 * Holds a date together with the name of its time zone, as read from JSON, and passes both through
 * an Android Parcel. toCalendar turns the pair into a Calendar, which the other classes here use
 * for age checks and ordering.
 */
package com.global.foodpanda.android.data.models.checkout.orderStatus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

public class OrderStatusDate implements Parcelable {
    @SerializedName("date")
    public final Date date;

    @SerializedName("timezone_type")
    public final int timezoneType;

    @SerializedName("timezone")
    public final String timezone;

    public OrderStatusDate() {
        this(null, null);
    }

    public OrderStatusDate(Date date, String timezone) {
        this.date = date;
        this.timezone = timezone;
        // This constructor has no parameter for timezoneType and sets it to 0; only JSON mapping
        // or a parcel gives it another value.
        this.timezoneType = 0;
    }

    protected OrderStatusDate(Parcel in) {
        long miliseconds = in.readLong();
        // -1 is the marker that writeToParcel writes for a null date, so it is read back as null.
        this.date = miliseconds != -1 ? new Date(miliseconds) : null;
        timezoneType = in.readInt();
        timezone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(timezoneType);
        dest.writeString(timezone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderStatusDate> CREATOR = new Creator<OrderStatusDate>() {
        @Override
        public OrderStatusDate createFromParcel(Parcel in) {
            return new OrderStatusDate(in);
        }

        @Override
        public OrderStatusDate[] newArray(int size) {
            return new OrderStatusDate[size];
        }
    };

    public Date getDate() {
        return date;
    }

    /**
     * Shifts the date by the offset between the device time zone and this date's time zone.
     */
    public Calendar toCalendar() {
        final TimeZone timeZone = TimeZone.getTimeZone(timezone);
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);

            long time = date.getTime();
            // Both offsets are taken at the date's own instant, so daylight saving in either zone
            // applies for that moment rather than for today.
            final int fromOffset = calendar.getTimeZone().getOffset(time);
            final int toOffset = timeZone.getOffset(time);

            // Adds the device zone's offset and subtracts the stored zone's offset. With the
            // device at UTC+2 and timezone at UTC+8, the result is the instant 6 hours earlier.
            // When date is null, the calendar keeps the current time.
            calendar.setTimeInMillis(time + fromOffset - toOffset);
        }
        return calendar;
    }
}
