/*
 * Runs EdocVNPTConvert on edXML wrapped the way a VNPT caller sends it and checks the bus envelope
 * it builds. convert puts the given text inside a SOAP body under vnpt:sendEdoc and sets the
 * sessionKey property. It then runs the mediator and returns the same context, so the tests read
 * the rewritten header and body from it. The first test follows every copied field. The second
 * checks that escaped markup comes out as text and that unreadable edXML ends in code 81.
 */
package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseException;
import org.junit.Test;

import vn.prinetix.TestSupport;

public class EdocVNPTConvertTest {

	/**
	 * Axiom gives null when no such child exists, so a missing element shows up as a
	 * NullPointerException in the next chained call rather than as an assertion failure.
	 */
	private static OMElement child(OMElement parent, String namespace, String name) {
		return parent.getFirstChildWithName(new QName(namespace, name));
	}

	private static MessageContext convert(String edXml) throws Exception {
		MessageContext context = TestSupport.context("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><vnpt:sendEdoc xmlns:vnpt=\"urn:vnpt\">" + edXml + "</vnpt:sendEdoc></s:Body></s:Envelope>");
		context.setProperty("sessionKey", "session-1");
		new EdocVNPTConvert().mediate(context);
		return context;
	}

	@Test
	public void convertsVnptEdXmlToBusEnvelope() throws Exception {
		// The third argument is the answered document id (null here, so no ResponseFor), followed
		// by two receivers.
		String edXml = TestSupport.edoc("DOC-9", "000.00.01.H01", null, "000.00.02.H01", "000.00.03.H01");
		MessageContext context = convert(edXml);

		OMElement header = context.getEnvelope().getHeader();
		OMElement messageHeader = child(header, TestSupport.EDX, "MessageHeader");
		assertEquals("000.00.01.H01", child(child(messageHeader, TestSupport.EDX, "From"), TestSupport.EDX, "OrganId").getText());
		assertEquals("session-1", child(header, TestSupport.EDX, "SessionKey").getText());

		OMElement packet = child(child(context.getEnvelope().getBody().getFirstElement(), TestSupport.AGES, "BusinessData"),
				TestSupport.EDX, "EdXmlPacket");
		OMElement packetHeader = child(packet, TestSupport.EDX, "Header");
		assertEquals("DOC-9", child(packetHeader, TestSupport.EDX, "DocId").getText());
		assertEquals("12", child(packetHeader, TestSupport.EDX, "DocCode").getText());
		assertEquals("Về việc thử", child(packetHeader, TestSupport.EDX, "Subject").getText());
		assertEquals("000.00.01.H01", child(packetHeader, TestSupport.EDX, "SenderId").getText());
		// The list keeps document order, so comparing its toString checks both the order and that
		// there are exactly two ReceiverId elements.
		List<String> receivers = new ArrayList<>();
		for (Iterator<?> it = packetHeader.getChildrenWithName(new QName(TestSupport.EDX, "ReceiverId")); it.hasNext();) {
			receivers.add(((OMElement) it.next()).getText());
		}
		assertEquals("[000.00.02.H01, 000.00.03.H01]", receivers.toString());
		// Data/Value carries the received base64 text unchanged, not the decoded XML.
		assertEquals(edXml, child(child(packet, TestSupport.EDX, "Data"), TestSupport.EDX, "Value").getText());
	}

	@Test
	public void markupInFieldsStaysTextAndUnreadableEdXmlGivesCode81() throws Exception {
		// The subject is swapped for an XML-escaped one and the result is re-encoded. The parser
		// therefore yields "Đất & <nhà>", and the packet must hold it as text rather than as child
		// elements.
		String edXml = TestSupport.base64(new String(Base64.getDecoder().decode(TestSupport.edoc("DOC-9", "000.00.01.H01", null, "000.00.02.H01")),
				StandardCharsets.UTF_8).replace("Về việc thử", "Đất &amp; &lt;nhà&gt;"));
		OMElement packet = child(child(convert(edXml).getEnvelope().getBody().getFirstElement(), TestSupport.AGES, "BusinessData"),
				TestSupport.EDX, "EdXmlPacket");
		assertEquals("Đất & <nhà>", child(child(packet, TestSupport.EDX, "Header"), TestSupport.EDX, "Subject").getText());

		// "not xml" is valid base64, so the failure comes from XML parsing, which the mediator
		// reports as a SynapseException with message 81.
		try {
			convert(TestSupport.base64("not xml"));
			fail("unreadable edXML converted");
		} catch (SynapseException e) {
			assertEquals("81", e.getMessage());
		}
	}
}
