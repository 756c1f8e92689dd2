/*
 * Static helpers that format Date values into display strings with fixed patterns and parse
 * pattern-based strings back into Date, all in the default time zone and locale. Each call builds
 * its own SimpleDateFormat, since that class is not thread-safe and cannot be shared as a static
 * field.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	private static final String DMY = "dd.MM.yy";
	private static final String YMDTHM = "yyyy-MM-dd'T'HH:mm";
	private static final String HM = "HH:mm";
	private static final String YMD = "yyyy MMMM dd";
	private static final String HMS = " HH:mm:ss";
	private static final String EDMY = "E, dd.MM.yy";

	/**
	 * DateFormat.parse(String) need not read the whole text, so anything after the minutes, such
	 * as seconds or a zone suffix, is ignored rather than rejected. A string that does not match
	 * the pattern is logged and yields null.
	 */
	public static Date convertISOStringToDate(String isoDateString) {
		Date date;
		DateFormat simpleDateFormat = new SimpleDateFormat(YMDTHM);
		try {
			date = simpleDateFormat.parse(isoDateString);
		} catch (ParseException e) {
			Logg.stackTrace(e);
			date = null;
		}
		return date;
	}

	/**
	 * A null date gives an empty string here and in the next two formatters, while
	 * formatDateToString returns null instead.
	 */
	public static String getFormattedDate(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(DMY);
		return simpleDateformat.format(date);
	}

	public static String getFormattedDateWithDayName(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(EDMY);
		return simpleDateformat.format(date);
	}

	public static String getAddFormattedDate(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(YMDTHM);
		return simpleDateformat.format(date);
	}

	public static String getFormattedTime(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(HM);
		return simpleDateformat.format(date);
	}

	public static String getCurrentTime() {
		// HMS starts with a space, so the combined pattern is "yyyy MMMM dd -  HH:mm:ss", with two
		// spaces before the hour. MMMM prints the full month name in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(YMD + " - " + HMS);
		Date resultdate = new Date(System.currentTimeMillis());
		return sdf.format(resultdate);
	}

	public static Date convertStringToDate(String dateString, String format) {
		Date date;
		DateFormat simpleDateFormat = new SimpleDateFormat(format);
		try {
			date = simpleDateFormat.parse(dateString);
		} catch (ParseException e) {
			Logg.stackTrace(e);
			date = null;
		}
		return date;
	}

	public static String formatDateToString(Date date, String format) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat simpleDateformat = new SimpleDateFormat(format);
		return simpleDateformat.format(date);
	}

	/**
	 * Returns the current date with hour, minute, second and millisecond set to zero in the
	 * default zone, which is the start of today.
	 */
	public static Calendar getToday() {
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

}
