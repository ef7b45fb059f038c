/*
 * Turns raw card-expiry keystrokes into "MM / YY" display text. format strips non-digits and first
 * tries parseInput's special cases on the raw text: a lone 1, a month followed by " /", or all
 * zeros. Otherwise it picks a handler by digit count; each handler writes month and year into a
 * fresh ExpiryDateBuilder, whose toText is the result. An optional reference date lets the year
 * checks reject years in the past or more than ten years ahead. A rejected or shortened year sets
 * unfinishedMonth, which parseExpiry returns as ExpiryResult.incomplete.
 */
package unnamed;

import java.util.Calendar;

public class CardExpiryFormatter {
	private boolean complete = false;
	private ExpiryDateBuilder builder;

	private int month = -1;
	private boolean unfinishedMonth = false;
	private Calendar referenceDate = null;

	/*
	Possible legal inputs:
	
	1 -> Could be January.. very likely to be completed into 10, 11, 12
	[2, 9] -> Borderline cases .. could also be years.
	10, 11, 12
	01, 02, ..., 09 (i.e., starts with 0)
	*/

	public static class ExpiryResult {
		public final String text;
		/**
		 * True when the year was dropped or cut to one digit, or when an all-zero month was typed;
		 * this is the value of unfinishedMonth at the end of parseExpiry.
		 */
		public final boolean incomplete;

		public ExpiryResult(String text, boolean incomplete) {
			this.text = text;
			this.incomplete = incomplete;
		}
	}

	/**
	 * Collapses a leading run of two or more zeros to a single zero, e.g. "0012" becomes "012"; a
	 * single leading zero is kept.
	 */
	private String stripLeadingZeros(String str) {
		if (str.startsWith("00")) {
			str = str.replaceFirst("0{2,}", "0");
		}
		return str;
	}

	private boolean startsWithOne(String str) {
		str = HashHelper.nullToEmpty(str);
		// After leading non-digits are skipped, the whole rest must be a 1 followed by exactly one
		// non-digit, e.g. "1/" or "1 "; "12" or "1" alone do not match.
		return str.replaceAll("^\\D*", "").matches("^1\\D");
	}

	private boolean startsWithMonthSlash(String s) {
		// Matches the text left after deleting back from "12 / ", e.g. "12 /"; the full "12 / ",
		// with its trailing space, does not match.
		return HashHelper.nullToEmpty(s).replaceAll("^\\D*", "").matches("\\d\\d /");
	}

	private boolean isValidMonth(int month) {
		return month <= 12 && month > 0;
	}

	private boolean isZero(String str) {
		try {
			return Integer.parseInt(str) == 0;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private boolean isSingleDigit(int year) {
		return year <= 9;
	}

	private boolean isYearUnambiguous(int year) {
		Preconditions.check(year >= 0 && year <= 9, "Should be single digit");

		// Treats the digit as a decade. For 3 it checks that 2030 is not more than ten years after
		// the reference year and that 2039 is not in the past; with no reference date, any digit
		// passes.
		int twentyX = year * 10;

		return !isTooFarAhead(twentyX) && !isInPast(twentyX + 9);
	}

	private boolean isTooFarAhead(int yearFirstAgg) {
		return referenceDate != null && (yearFirstAgg + 2000) > (referenceDate.get(Calendar.YEAR) + 10);
	}

	private boolean isInPast(int year) {
		if (referenceDate == null) {
			return false;
		}

		int referenceYear = referenceDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added before comparing with the 1-to-12 month
		// field.
		int referenceMonth = referenceDate.get(Calendar.MONTH) + 1;

		int twentyXX = (year + 2000);
		if (twentyXX < referenceYear) {
			return true;
		} else if (twentyXX == referenceYear) {
			// In the reference year itself, only months before the reference month count as past;
			// this reads the month field, so setMonth must run first.
			return month < referenceMonth;
		} else {
			return false;
		}
	}

	private void handleTwoDigits(String str) {
		int value = Integer.parseInt(str);
		if (isValidMonth(value)) {
			setMonth(value);
		} else {
			// The two digits are not a month, so they are split: 13 gives month 1 with year digit
			// 3, and 25 gives month 2 with year 5.
			int firstDigit = value / 10;
			setMonth(firstDigit);
			setYear(value - (firstDigit * 10));
		}
	}

	private void handleThreeOrFourDigits(String str) {
		String firstPart = str.substring(0, 2);
		String potentialYear = str.substring(2);
		handleTwoDigits(firstPart);
		// If the first two digits already gave a single-digit year, that digit is joined with the
		// third digit: "1320" gives month 1 and year 3, then year 32. Otherwise the digits after
		// the first two are the year.
		setYear(Integer.parseInt(builder.isSingleDigitYear() ? builder.getYear() + potentialYear.substring(0, 1) : potentialYear));
	}

	private void handleLongInput(String str) {
		// Only the first four digits count, so "122599" is read as "1225".
		str = str.substring(0, 4);
		handleThreeOrFourDigits(str);
	}

	private void setMonth(int month) {
		this.month = month;
		builder.setMonth(month);
	}

	private void setYear(int year) {
		// Enforces the call order: a year can only be resolved after a month, because isInPast
		// compares against the month field.
		if (month == -1) {
			throw new IllegalStateException("Update month before updating the year !!");
		}

		int resolvedYear = resolveYear(year);

		if (resolvedYear != -1) {
			// A resolved year from 0 to 9 is shown as one digit, marking the year as still being
			// typed.
			if (resolvedYear <= 9) {
				builder.setSingleDigitYear(true);
			}

			builder.setYear(resolvedYear);

		}

	}

	/**
	 *
	 * @param year - input that was received in the implicit assumption that it represents YEARS!!
	 * @return integer result if no interpretation happened, or failed interpretation (-1)
	 */
	private int resolveYear(int year) {
		if (isSingleDigit(year)) {
			if (!isYearUnambiguous(year)) {
				// An ambiguous single digit is not stored at all, so the builder's year stays
				// unset.
				unfinishedMonth = true;
				return -1;
			}
			return year;
		}

		// A two-digit year outside the allowed window is cut to its first digit and retried as a
		// decade. With a reference date in mid-2024, 23 becomes 2, because the 2020s still hold
		// future years. 19 becomes 1 and then -1, because all of 2010 to 2019 is past.
		if (isInPast(year) || isTooFarAhead(year)) {
			year = year / 10;
			unfinishedMonth = true;
			return resolveYear(year);
		}

		return year;
	}

	private void handleSingleDigit(String str) {
		int value = Integer.parseInt(str);
		// Only 0 and 1 can start a two-digit month, and unfinished mode must be set before
		// setMonth: "1" stays "1", while "5" becomes "05 / ".
		if (value < 2) {
			builder.setUnfinishedMode(true);
		}

		setMonth(value);
	}

	private void parseInput(String str) {
		// The special cases look at the raw text rather than just the digits, because the
		// separators matter; each one that matches marks the call complete, so the length rules
		// are skipped.
		if (startsWithOne(str)) {
			builder.setMonth(1);
			complete = true;
		}

		// Backspacing over the trailing space of "12 / " leaves "12 /"; only the first digit is
		// kept and shown on its own, here "1".
		if (startsWithMonthSlash(str)) {
			Preconditions.check(digits.length() >= 1);
			int month = Integer.parseInt(digits.substring(0, 1));
			builder.setUnfinishedMode(true);
			builder.setMonth(month);
			complete = true;
		}

		// An empty digit string fails to parse and is not treated as zero; "0" or "00" gives month
		// 0 in unfinished mode, shown as "0".
		if (isZero(digits)) {
			unfinishedMonth = true;
			builder.setUnfinishedMode(true);
			builder.setMonth(0);
			complete = true;
		}
	}

	private void applyLengthRules() {
		digits = stripLeadingZeros(digits);

		switch (digits.length()) {
			case 0:
				// logic will exit gracefully
				break;

			case 1:
				handleSingleDigit(digits);
				break;

			case 2:
				handleTwoDigits(digits);
				break;

			case 3:
			case 4:
				handleThreeOrFourDigits(digits);
				break;

			default:
				handleLongInput(digits);
		}
	}

	private String digits;

	public synchronized String format(String str) {
		complete = false;
		builder = new ExpiryDateBuilder();
		// Resets the per-call builder and digits; unfinishedMonth is reset by parseExpiry, not
		// here.
		digits = HashHelper.nullToEmpty(str).replaceAll("\\D", "");

		parseInput(str);

		if (!complete) {
			applyLengthRules();
		}

		// Builder output, e.g. "12 / 25", "05 / ", "1", or an empty string when there are no
		// digits.
		return builder.toText();
	}

	public boolean isValid(String str) {
		str = HashHelper.nullToEmpty(str);
		// Valid only when the text is exactly two digits, " / " and two digits, with a month from
		// 01 to 12; the year is not checked against the reference date.
		return matchesFormat(str) && isValidDate(str);
	}

	private boolean matchesFormat(String str) {
		return str.matches("\\d\\d / \\d\\d");
	}

	private boolean isValidDate(String str) {
		Preconditions.check(matchesFormat(str));

		String month = getMonth(str);
		return isValidMonth(Integer.parseInt(month));
	}

	public String getMonth(String str) {
		Preconditions.check(matchesFormat(str));
		return str.substring(0, 2);
	}

	public String getYear(String str) {
		Preconditions.check(matchesFormat(str));
		// Takes the characters from index 5 on, i.e. the two year digits after "MM / ".
		return str.substring(5);
	}

	public void setReferenceDate(Calendar referenceDate) {
		Preconditions.checkNotNull(referenceDate);
		this.referenceDate = referenceDate;
	}

	public ExpiryResult parseExpiry(String expiryText) {
		// The flag is cleared before formatting so that it reflects only this input.
		unfinishedMonth = false;
		String formatedInput = format(expiryText);
		return new ExpiryResult(formatedInput, unfinishedMonth);
	}
}
