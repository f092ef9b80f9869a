package vn.prinetix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates in the yyyy-MM-dd shape that ActionUtil.REGEX_DATE accepts.
 */
public class DateFormatUtil {
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats a date as yyyy-MM-dd; returns null for a null date. The one formatter is shared, so
	 * its users take turns.
	 */
	public static synchronized String format(Date value) {
		if (value != null) {
			return dateFormat.format(value);
		}
		return null;
	}

	public static synchronized Date parse(String value) throws ParseException {
		return dateFormat.parse(value);
	}
}
