/*
 * Event codes and display names that EdocMediatorUtil passes to insertEvent.
 */
package vn.prinetix.util;

public class EventConstant   {
	public static final String EVENT_CODE_01 = "01";
	public static final String EVENT_CODE_02 = "02";

	public static final String EVENT_NAME_01 = "Trạng thái văn bản điện tử";
	public static final String EVENT_NAME_02 = "Trạng thái liên thông";

}
