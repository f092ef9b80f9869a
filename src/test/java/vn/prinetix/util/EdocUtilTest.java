/*
 * Checks EdocUtil.parseEdoc and parseStatus, which turn base64 edXML built by TestSupport into an
 * EdocAGESB. Input they cannot use raises ErrorCodeException whose message is the error code.
 */
package vn.prinetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import vn.prinetix.TestSupport;

public class EdocUtilTest {

	@Test
	public void parseEdoc() throws Exception {
		EdocAGESB edoc = EdocUtil.parseEdoc(TestSupport.edoc("DOC-1", "000.00.01.H01", "DOC-0", "000.00.02.H01", "000.00.03.H01"));
		assertEquals("DOC-1", edoc.getDocId());
		assertEquals("12", edoc.getDocCode());
		assertEquals("Về việc thử", edoc.getSubject());
		assertEquals("000.00.01.H01", edoc.getSenderId());
		assertEquals(Arrays.asList("000.00.02.H01", "000.00.03.H01"), edoc.getReceiverId());
		assertEquals("DOC-0", edoc.getResponseForDocId());
		// A parsed edoc always gets status code 00 and type edoc.
		assertEquals("00", edoc.getStatusCode());
		assertEquals("edoc", edoc.getType());
		// With no ResponseFor, the answered document id is an empty string, not null.
		assertEquals("", EdocUtil.parseEdoc(TestSupport.edoc("DOC-2", "A", null, "B")).getResponseForDocId());
	}

	@Test
	public void parseStatus() throws Exception {
		EdocAGESB status = EdocUtil.parseStatus(TestSupport.status("DOC-1", "000.00.02.H01", "000.00.01.H01", "03"));
		assertEquals("000.00.02.H01", status.getSenderId());
		assertEquals(Arrays.asList("000.00.01.H01"), status.getReceiverId());
		assertEquals("DOC-1", status.getResponseForDocId());
		// For a status, the document code is the Code of its ResponseFor.
		assertEquals("12/UBND-VP", status.getDocCode());
		assertEquals("03", status.getStatusCode());
		assertEquals("status", status.getType());
	}

	@Test
	public void errorCodes() {
		// HTML parses as XML but has the wrong root, plain text is not XML, an edoc with no
		// receivers and a status with an empty code all give 81. Only a missing document id gives
		// 20.
		assertCode("81", TestSupport.base64("<html><body>not edXML</body></html>"), true);
		assertCode("81", TestSupport.base64("plain text"), false);
		assertCode("20", TestSupport.edoc(null, "A", null, "B"), true);
		assertCode("81", TestSupport.edoc("DOC-3", "A", null), true);
		assertCode("81", TestSupport.status("DOC-1", "B", "A", ""), false);
	}

	/**
	 * fail throws AssertionError, which is not an ErrorCodeException, so a parse that succeeds is
	 * not swallowed by the catch.
	 */
	private static void assertCode(String code, String edXml, boolean edoc) {
		try {
			if (edoc) {
				EdocUtil.parseEdoc(edXml);
			} else {
				EdocUtil.parseStatus(edXml);
			}
			fail("expected " + code);
		} catch (ErrorCodeException e) {
			assertEquals(code, e.getMessage());
		}
	}
}
