/*
 * Holds a month and a year, each -1 while unset, and renders them as expiry text; the setters
 * range-check their values and throw IllegalStateException on bad input. Unfinished mode allows
 * month 0 and shows a lone month as one digit, and single-digit-year mode shows the year without
 * padding.
 */
package unnamed;

import java.util.Locale;

class ExpiryDateBuilder {
	private int month = -1, year = -1;
	private boolean unfinishedMode = false;
	private boolean singleDigitYear = false;

	public void setMonth(int month) {
		validateMonth(month);
		this.month = month;
	}

	private void validateMonth(int month) {
		//  edge cases
		if (month == 0) {
			// Month 0 passes only if unfinished mode was turned on first, so callers must set the
			// mode before the month.
			if (!unfinishedMode) {
				throw new IllegalStateException("Month can only be 0 if in unfinishedMonth mode!");
			}
			return;
		} else {
			//  regular cheking
			if (month < 0 || month > 12) {
				throw new IllegalStateException("Please ensure month in [1 - 12]: Was " + month);
			}
		}
	}

	/**
	 * Produces representation of the builder.
	 * @return formatted month / year text
	 */
	public String toText() {
		if (month == -1) {
			if (year != -1) {
				throw new IllegalStateException("Set month before calling this method");
			}
			return "";
		}
		String str = formatTwoDigits(month);

		if (year != -1) {
			// Month 1 with single-digit year 3 gives "01 / 3", and with year 25 it gives "01 /
			// 25"; %01d adds no padding, so a two-digit value still prints whole.
			str += " / " + (singleDigitYear ? formatOneDigit(year) : formatTwoDigits(year));
		} else {
			if (unfinishedMode) {
				// A month with no year in unfinished mode prints bare, e.g. month 1 gives "1" with
				// no slash.
				return formatOneDigit(month);
			}
			return str + " / ";
		}
		//  month and year
		return str;
	}

	/**
	 * Formats single digit month with leading zero
	 */
	private String formatTwoDigits(int i) {
		return String.format(Locale.ENGLISH, "%02d", i);
	}

	private String formatOneDigit(int i) {
		return String.format(Locale.ENGLISH, "%01d", i);
	}

	public void setUnfinishedMode(boolean unfinishedMonth) {
		this.unfinishedMode = unfinishedMonth;
	}

	public void setSingleDigitYear(boolean singleDigitYear) {
		this.singleDigitYear = singleDigitYear;
	}

	public boolean isSingleDigitYear() {
		return singleDigitYear;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		validateYear(year);
		this.year = year;
	}

	private void validateYear(int year) {
		if (year < 0 || year > 99) {
			throw new IllegalStateException("Please ensure year in [0 - 99]: Was " + year);
		}
	}


}
