package vn.prinetix;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;

import vn.prinetix.stub.HostRunner;

/**
 * Builds what the host hands the mediators: message contexts over SOAP envelopes, and base64
 * edXML messages.
 */
public class TestSupport {
	public static final String EDX = "http://angiang.gov.vn/schemas/agesb/edXML";
	public static final String AGES = "http://angiang.gov.vn/schemas/agesb/agesbXML";

	public static String resource(String name) throws Exception {
		try (InputStream input = TestSupport.class.getResourceAsStream("/" + name)) {
			return IOUtils.toString(input, StandardCharsets.UTF_8);
		}
	}

	public static MessageContext context(String envelope) throws Exception {
		return HostRunner.messageContext(
				OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(envelope)).getSOAPEnvelope());
	}

	public static MessageContext emptyContext() throws Exception {
		return context("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body/></s:Envelope>");
	}

	public static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A base64 edoc edXMLEnvelope; a null docId leaves DocumentId out. */
	public static String edoc(String docId, String from, String responseFor, String... toes) {
		StringBuilder xml = new StringBuilder("<edXMLEnvelope xmlns=\"http://www.mic.gov.vn/TBT/QCVN_102_2016\"><edXMLHeader><MessageHeader>");
		xml.append("<From><OrganId>").append(from).append("</OrganId><OrganName>Sở</OrganName></From>");
		for (String to : toes) {
			xml.append("<To><OrganId>").append(to).append("</OrganId></To>");
		}
		if (docId != null) {
			xml.append("<DocumentId>").append(docId).append("</DocumentId>");
		}
		xml.append("<Code><CodeNumber>12</CodeNumber><CodeNotation>UBND-VP</CodeNotation></Code>");
		xml.append("<Subject>Về việc thử</Subject>");
		if (responseFor != null) {
			xml.append("<ResponseFor><OrganId>").append(from).append("</OrganId><Code>9/UBND</Code><DocumentId>")
					.append(responseFor).append("</DocumentId></ResponseFor>");
		}
		return base64(xml.append("</MessageHeader></edXMLHeader><edXMLBody/></edXMLEnvelope>").toString());
	}

	/** A base64 status edXMLEnvelope answering docId, sent by from to the document's organ. */
	public static String status(String docId, String from, String organ, String statusCode) {
		return base64("<edXMLEnvelope><edXMLHeader><Status><ResponseFor><OrganId>" + organ
				+ "</OrganId><Code>12/UBND-VP</Code><DocumentId>" + docId + "</DocumentId></ResponseFor><From><OrganId>"
				+ from + "</OrganId></From><StatusCode>" + statusCode
				+ "</StatusCode></Status></edXMLHeader><edXMLBody/></edXMLEnvelope>");
	}
}
