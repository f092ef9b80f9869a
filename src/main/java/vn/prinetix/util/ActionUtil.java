/*
 * Static helpers for validating request values and for reading fields out of BSON documents and
 * JSON objects. The check methods share one pattern: on a bad value they put a message into the
 * Synapse context's faultMessage property through returnError and return false, and otherwise they
 * return true. getStringDBObject and getStringJSONObject turn null, blank or the literal text
 * "null" into "" so callers get a trimmed string.
 */
package vn.prinetix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.axis2.databinding.types.UnsignedShort;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.synapse.MessageContext;
import org.bson.Document;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtil {
	
	/**
	 * Checks only the digit layout: the month's first digit must be 0 or 1 and the day's 0 to 3,
	 * and (.*?) lets any tail such as a time follow, since matches() needs the whole string to
	 * match.
	 */
	public static final String REGEX_DATE = "^\\d{4}-[0-1]{1}\\d-[0-3]{1}\\d(.*?)";
	public static final String REGEX_0_1 = "^[01]$";
	public static final DateFormat DATE_FORMAT_FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final DateFormat DATE_FORMAT_dd_MM_yyyy = new SimpleDateFormat("dd/MM/yyyy");
	
	public static boolean isNull(Object object) {
		if(object == null) {
			return true ;
		}
		return false;
	}
	
	public static boolean isNotNull(Object object) {
		if(object != null) {
			return true ;
		}
		return false;
	}
	
	/**
	 * Treats null, text that trims to empty or to "null" in any case, and a zero-length object
	 * array as empty; e.g. " NULL " counts as empty, while a non-empty array's String.valueOf text
	 * is never blank, so arrays reach the length check.
	 */
	public static boolean isNullOrEmpty(Object object) {
		if(object == null) {
			return true ;
		}
		if( String.valueOf(object).trim().equalsIgnoreCase("null")) {
			return true ;
		}
		if( String.valueOf(object).trim().isEmpty()) {
			return true ;
		}
		if( object.getClass().isArray() && ((Object[]) object).length < 1) {
			return true ;
		}
		return false; 
	}
	
	/**
	 * True only when the string is longer than length; a null string throws NullPointerException.
	 */
	public static boolean isNotValidStringLength(String strValue, int length) {
		if (strValue.length() > length) {
			return true ;
		}
		return false;
	}
	
	/**
	 * Only a ParseException counts as invalid; DateFormat.parse(String) accepts text that has a
	 * valid date as its prefix.
	 */
	public static boolean isNotValidDate(String strValue, DateFormat dateFormat) {
		try {
			dateFormat.parse(strValue);
			return false;
		} catch (ParseException e) {
			return true;
		}
	}
	
	/**
	 * Valid means the UnsignedShort constructor accepts the text; anything it rejects with
	 * NumberFormatException counts as invalid.
	 */
	public static boolean isNotValidNumber(String strValue) {
		try {
			new UnsignedShort(strValue);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}
	
	/**
	 * Always returns true.
	 */
	public static boolean returnError(String value, MessageContext context) {
		context.setProperty("faultMessage", value);
		return true ;
	}
	
	/**
	 * The null case is routed through a thrown NullPointerException so both failures share the
	 * catch-and-report shape; e.g. "12" passes, while "1.5" sets "<key> must be type Integer".
	 */
	public static boolean checkNull_Integer(String key, Object value, MessageContext context) {
		try {
			if(isNull(value)) {
				throw new NullPointerException();
			}
			Integer.parseInt(String.valueOf(value));
			return true;
		} catch (NullPointerException e) {
			returnError(key + " is not found", context);
			return false; 
		}catch (NumberFormatException e) {
			returnError(key + " must be type Integer", context);
			return false; 
		}
	}
	
	/**
	 * A null value passes; only a present value of the wrong shape sets the fault message, and
	 * DateParseException is thrown only as a jump to that branch.
	 */
	public static boolean checkREGEX_DATE(String key, Object value, MessageContext context) {
		try {
			if(isNotNull(value)) {
				String strValue = String.valueOf(value).trim();
				if( !  strValue.matches(REGEX_DATE) ) {
					throw new DateParseException();
				}
			}
		} catch (DateParseException e) {
			returnError(key + " must be date format yyyy-MM-dd", context);
			return false; 
		}
		return true;
	}
	
	/**
	 * Same flow as checkREGEX_DATE, accepting only a trimmed "0" or "1".
	 */
	public static boolean checkREGEX_0_1(String key, Object value, MessageContext context) {
		try {
			if(isNotNull(value)) {
				String strValue = String.valueOf(value).trim();
				if( !  strValue.matches(REGEX_0_1) ) {
					throw new DateParseException();
				}
			}
		} catch (DateParseException e) {
			returnError(key + " must be value 0 or 1", context);
			return false; 
		}
		return true;
	}
	
	/**
	 * Missing or empty-looking values come back as "" rather than null.
	 */
	public static String getStringDBObject(Document dbObject , String key) {
		if(isNullOrEmpty(dbObject.get(key))) {
			return "";
		}
		return String.valueOf(dbObject.get(key)).trim();
	}
	
	/**
	 * Returns null for a missing key; a present value that is not a Date makes getDate throw
	 * ClassCastException.
	 */
	public static Date getDateDBObject(Document dbObject , String key) {
		if( isNull(dbObject.get(key)) ) {
			return null;
		}
		return dbObject.getDate(key);
	}

	/**
	 * A missing key makes get throw JSONException, which is printed and then treated as empty;
	 * JSONObject.NULL prints as "null" and so also gives "".
	 */
	public static String getStringJSONObject(JSONObject jsonObject, String key) {
		Object object = null;
		try {
			object = jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(isNullOrEmpty(object)) {
			return "";
		}
		return object.toString().trim();
	}
	
	/**
	 * Escapes the markup characters of text placed into generated XML; null gives "null".
	 */
	public static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Unlike getStringDBObject this neither trims nor maps "null" text or blank strings to "".
	 */
	public static String getStringFromObject( Object object) {
		if (isNotNull(object)) {
			return String.valueOf(object);
		}
		return "";
	}
	
	
}
