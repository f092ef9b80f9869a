/*
 * Returns an empty appId for any session key without reading it.
 */
package vn.prinetix.util;

public class SessionParse {
	public static String parseAppId(String sessionKey){
		String appId = "";
		return appId;
	}
}
