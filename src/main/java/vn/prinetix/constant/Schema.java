/*
 * Namespace URIs for the edXML, agesbXML and onegateXML message schemas, plus the standard SOAP
 * 1.1 envelope and W3C XLink namespaces, kept as string constants.
 */
package vn.prinetix.constant;

/*
 * Schema.class chua danh sach schema cua cac thong diep
 */

public class Schema {
	public static final String edXML = "http://angiang.gov.vn/schemas/agesb/edXML";
	public static final String agesbXML = "http://angiang.gov.vn/schemas/agesb/agesbXML";
	public static final String onegateXML = "http://angiang.gov.vn/schemas/agesb/onegateXML";
	public static final String soapenv = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String xlink = "http://www.w3.org/1999/xlink";
}
