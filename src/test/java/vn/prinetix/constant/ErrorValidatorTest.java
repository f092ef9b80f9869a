/*
 * Checks how ErrorValidator turns a schema validation message into a key of the form
 * letter.parent.element. maxLength maps to R, pattern to T, and both missing-child and
 * unexpected-content messages map to N. A message it does not recognise yields an empty string.
 */
package vn.prinetix.constant;

import static org.junit.Assert.assertEquals;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.junit.Test;

public class ErrorValidatorTest {

	@Test
	public void getErrorString() {
		OMElement soCMND = OMAbstractFactory.getOMFactory().createOMElement("SoCMND", null);
		assertEquals("R.ThongTinHoSo.SoCMND", new ErrorValidator(soCMND,
				"cvc-maxLength-valid: Value '1234567890123' with length = '13' is not facet-valid", "ThongTinHoSo")
				.getErrorString());
		assertEquals("T.ThongTinHoSo.SoCMND",
				new ErrorValidator(soCMND, "cvc-pattern-valid: Value 'abc' is not facet-valid", "ThongTinHoSo")
						.getErrorString());
		// The element name here comes from the expected name quoted in the message ('Subject'),
		// not from the SoCMND element passed in.
		assertEquals("N.MessageHeader.Subject", new ErrorValidator(soCMND,
				"cvc-complex-type.2.4.b: The content of element 'edXML:MessageHeader' is not complete. One of "
						+ "'{\"http://angiang.gov.vn/schemas/agesb/edXML\":Subject}' is expected.", "MessageHeader")
				.getErrorString());
		assertEquals("N.ThongTinHoSo.SoCMND", new ErrorValidator(soCMND, "cvc-complex-type.2.4.d: Invalid content was found "
				+ "starting with element 'SoCMND'. No child element is expected at this point.", "ThongTinHoSo").getErrorString());
		assertEquals("", new ErrorValidator(soCMND, "cvc-datatype-valid.1.2.1", "ThongTinHoSo").getErrorString());
	}
}
