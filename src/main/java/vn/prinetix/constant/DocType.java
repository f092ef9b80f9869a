/*
 * Case-insensitive checks of a type string against "edoc" and "status"; null or any other value
 * gives false.
 */
package vn.prinetix.constant;

public class DocType {
	public static String _edoc = "edoc";
	public static String _status = "status";

	public static boolean isEdoc(String edoc) {
		if (edoc != null && edoc.equalsIgnoreCase(_edoc)) {
			return true;
		}
		return false;
	}
	
	public static boolean isStatus(String edoc){
		if (edoc != null && edoc.equalsIgnoreCase(_status)) {
			return true;
		}
		return false;
	}
}
