/*
 * Turns one schema-validation message about an XML element into a short code of the form
 * prefix.parent.element. The message text picks the prefix: length-facet failures give R., pattern
 * failures give T., complex-type failures give N., and any other message gives an empty string.
 * For complex-type messages, the element name can be taken from the message text instead of the
 * element.
 */
package vn.prinetix.constant;

import org.apache.axiom.om.OMElement;

public class ErrorValidator {
	OMElement omElement;
	String message;
	/**
	 * Defaults to empty, so a code built without a parent reads like "N..Name".
	 */
	String parentName = "";

	public ErrorValidator() {
	}

	public ErrorValidator(OMElement omElement, String message,
			String parentName) {
		super();
		this.omElement = omElement;
		this.message = message;
		this.parentName = parentName;
	}

	/**
	 * Needs omElement and message set; the message is also echoed to standard error. Example: a
	 * message containing cvc-pattern-valid, parent "ThongTinHoSo" and element SoCMND give
	 * "T.ThongTinHoSo.SoCMND".
	 */
	public String getErrorString() {
		String localName = omElement.getLocalName();
		String string = "";

		System.err.println(message);
		// Length facets are tested first, so a message that names both a length and a pattern
		// failure maps to R.
		if (message.contains("cvc-maxLength-valid")
				|| message.contains("cvc-minLength-valid")) {
			string = "R.";
		} else if (message.contains("cvc-pattern-valid")) {
			string = "T.";
		} else if (message.contains("cvc-complex-type")) {
			// The element name is read from the message text between the quoted edXML namespace
			// prefix and "}'". A message without both markers keeps the element's own name.
			if (message.contains("'{\"http://angiang.gov.vn/schemas/agesb/edXML\":") && message.contains("}'")) {
				localName = message.substring(message
						.indexOf("'{\"http://angiang.gov.vn/schemas/agesb/edXML\":"), message
						.indexOf("}'"));
				localName = localName.replace(
						"'{\"http://angiang.gov.vn/schemas/agesb/edXML\":", "").trim();
			}
			string = "N.";
		}

		// The parent and element are appended only when a prefix was chosen.
		if (!string.isEmpty()) {
			string = string + parentName + "." + localName;
		}

		return string;
	}

	public OMElement getOmElement() {
		return omElement;
	}

	public void setOmElement(OMElement omElement) {
		this.omElement = omElement;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
