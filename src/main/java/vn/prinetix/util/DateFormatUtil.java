package vn.prinetix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates in the yyyy-MM-dd shape that ActionUtil.REGEX_DATE accepts.
 */
public class DateFormatUtil {
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats a date as yyyy-MM-dd; returns null for a null date.
	 */
	public static String format(Date value) {
		if (value != null) {
			return dateFormat.format(value);
		}
		return null;
	}
}
