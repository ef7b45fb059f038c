/*
 * Represents a menu with an id, name, description, opening and closing times, and its categories,
 * read from JSON and parcelled. The two Date fields travel through a Parcel as epoch-millisecond
 * strings via formatTimestamp and parseTimestamp, which keep null as null. isOpenInTimeZone
 * compares only the hour and minute of those times with the current clock in a named time zone,
 * and it also handles menus that close after midnight.
 */
package com.global.foodpanda.android.data.models.vendors;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import unnamed.Countable;

/**
 * Parcelable menu, known by its id.
 */
public class Menu implements Parcelable, Countable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("opening_time")
    private Date openingTime;
    @SerializedName("closing_time")
    private Date closingTime;
    @SerializedName("menu_categories")
    private ArrayList<MenuCategory> menuCategories = new ArrayList<>();

    public Menu() {
        /* EMPTY */
    }

    public Menu(final Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        openingTime = parseTimestamp(in.readString());
        closingTime = parseTimestamp(in.readString());
        // Categories are written with writeList and read back with readArrayList using
        // MenuCategory's class loader, so each entry is rebuilt through MenuCategory.CREATOR.
        menuCategories = in.readArrayList(MenuCategory.class.getClassLoader());
    }

    /**
     * Inverse of formatTimestamp: "1000" becomes one second after the epoch. A non-numeric string
     * throws NumberFormatException.
     */
    private Date parseTimestamp(final String string) {
        if (string == null) {
            return null;
        }
        return new Date(Long.parseLong(string));
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public ArrayList<MenuCategory> getMenuCategories() {
        return menuCategories;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);

        dest.writeString(formatTimestamp(openingTime));
        dest.writeString(formatTimestamp(closingTime));

        dest.writeList(menuCategories);
    }

    private String formatTimestamp(final Date date) {
        if (date == null) {
            return null;
        }
        return String.valueOf(date.getTime());
    }

    public boolean isOpenInTimeZone(final String tzString) {
        // If either time is missing, the menu is reported as closed.
        if (openingTime == null || closingTime == null) {
            return false;
        }

        // The hour and minute are read from the stored time in the device's default zone and
        // placed on a fixed day in tzString's zone. Only the time of day therefore takes part in
        // the comparisons below.
        Calendar tempOpeningTime = Calendar.getInstance();
        tempOpeningTime.setTime(openingTime);
        Calendar menuOpeningTime = Calendar.getInstance();
        // TimeZone.getTimeZone returns GMT for an id it does not recognise.
        menuOpeningTime.setTimeZone(TimeZone.getTimeZone(tzString));
        menuOpeningTime.set(1970, 1, 1, tempOpeningTime.get(Calendar.HOUR_OF_DAY), tempOpeningTime.get(Calendar.MINUTE), 0);

        Calendar tempClosingTime = Calendar.getInstance();
        tempClosingTime.setTime(closingTime);
        Calendar menuClosingTime = Calendar.getInstance();
        menuClosingTime.setTimeZone(TimeZone.getTimeZone(tzString));
        menuClosingTime.set(1970, 1, 1, tempClosingTime.get(Calendar.HOUR_OF_DAY), tempClosingTime.get(Calendar.MINUTE), 0);

        // if the menu closes after midnight, check if current time is between opening and midnight OR midnight and closing
        // in other case, check if current time between opening and closing
        boolean closingAfterMidnight = !menuOpeningTime.before(menuClosingTime);

        // current hour and minute as seen in the given time zone
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeZone(TimeZone.getTimeZone(tzString));
        currentTime.set(1970, 1, 1, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), 0);

        // Uses strict bounds: with opening at 10:00 and closing at 22:00, 15:00 counts as open and
        // 23:00 as closed.
        if (!closingAfterMidnight) {
            return currentTime.after(menuOpeningTime) && currentTime.before(menuClosingTime);
        } else {
            // Wrapping case, for example open 22:00 and close 02:00. At 23:30 the first test
            // passes, at 01:00 the second passes, and at 12:00 neither does. Equal opening and
            // closing times also land here, so nearly any time counts as open.
            boolean isAfterStart = currentTime.after(menuOpeningTime);
            boolean isBeforeEnd = currentTime.before(menuClosingTime);
            return isAfterStart || isBeforeEnd;
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(final Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(final int size) {
            return new Menu[size];
        }
    };
}
