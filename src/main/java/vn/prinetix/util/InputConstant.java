/*
 * Holds the key names appId and secretKey as shared string constants.
 */
package vn.prinetix.util;

public class InputConstant {
	public static final String _appId = "appId";
	public static final String _secretKey = "secretKey";
}
