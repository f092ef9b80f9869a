/*
 * Turns the edXML text in the first element of the SOAP body into a new SOAP envelope. It parses
 * the edXML with EdocUtil into an EdocAGESB, builds a header from the "sessionKey" property and
 * the sender id, and builds a body from the parsed fields plus the original edXML. createHeader
 * and createBody assemble these as escaped XML strings. The finished envelope string is parsed
 * with Axiom and replaces the message's envelope.
 */
package vn.prinetix.mediator;

import static vn.prinetix.util.ActionUtil.escapeXml;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.apache.synapse.util.AXIOMUtils;

import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocUtil;

public class EdocVNPTConvert extends AbstractMediator {

	public static SynapseLog _log;

	public boolean mediate(MessageContext context) {
		_log = getLog(context);
		SOAPEnvelope soapEnvelope = null;
		
		// getText returns the element's text, so the edXML must arrive as escaped text inside that
		// element, not as child elements.
		String edXML =  context.getEnvelope().getBody().getFirstElement().getText();
		EdocAGESB edocAGESB = new EdocAGESB();
		try {
			edocAGESB = EdocUtil.parseEdoc(edXML);
		}catch (Exception e) {
			// A parse failure goes to handleException, which in Synapse throws, so the empty
			// EdocAGESB is not used to build a message.
			handleException(e.getMessage(), context);
		}
		String sessionKey = "";
		try {
			// String concatenation turns a missing property into the text "null" rather than
			// leaving it empty.
			sessionKey = context.getProperty("sessionKey")+"";
		}catch (Exception e) {
		}
		String header = createHeader(sessionKey, edocAGESB.getSenderId(), "", "");
		
		// The type is fixed at "01". The whole original edXML is sent again, escaped, as the
		// packet's Value.
		String body = createBody("01", edocAGESB.getDocId(), edocAGESB.getDocCode(),edocAGESB.getSubject() ,edocAGESB.getSenderId(), edocAGESB.getReceiverId().toArray(new String[0]), edocAGESB.getResponseForDocId(), edXML);

		String env = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:edx=\"http://angiang.gov.vn/schemas/agesb/edXML\" xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\">"
				+ "<soapenv:Header>" +header+ "</soapenv:Header>" 
				+ "<soapenv:Body>" +body+ "</soapenv:Body>" 
				+ "</soapenv:Envelope>";
		
		try {
			soapEnvelope = AXIOMUtils.getSOAPEnvFromOM(AXIOMUtil.stringToOM(env));
		} catch (XMLStreamException e) {
			e.printStackTrace();
			handleException("-1", context);
		}

		if (soapEnvelope != null) {
			try {
				// If building fails with an AxisFault, the exception is ignored and the original
				// envelope stays on the message.
				soapEnvelope.buildWithAttachments();
				context.setEnvelope(soapEnvelope);
			} catch (AxisFault e) {

			}
		}
		return true;
	}

	/**
	 * The sender's organ id goes into From, and the field and process codes are written as given,
	 * "" from mediate. SessionKey comes after the closing MessageHeader tag, as a sibling inside
	 * the SOAP header.
	 */
	public static String createHeader(String sessionKey , String organId , String fieldCode, String processCode) {
		String header = "<edx:MessageHeader xmlns:edx=\"http://angiang.gov.vn/schemas/agesb/edXML\" xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\">";

		header += "<edx:From>";
		header += "<edx:OrganId>" + escapeXml(organId) + "</edx:OrganId>";
		header += "</edx:From>";
		
		header += "<ages:FieldCode>" + escapeXml(fieldCode) + "</ages:FieldCode>";
		header += "<ages:ProcessCode>" + escapeXml(processCode) + "</ages:ProcessCode>";

		header += "</edx:MessageHeader>";
		header += "<edx:SessionKey>" + escapeXml(sessionKey) + "</edx:SessionKey>";
		return header;
	}

	/**
	 * Every value passes through escapeXml, so characters such as < or & in a subject or in the
	 * embedded edXML become text, not markup.
	 */
	public static String createBody(String type, String docId, String docCode, String subject, String senderId, String[] receiverId, String responseForDocId, String value) {
		String body = "<edx:MessageBody xmlns:edx=\"http://angiang.gov.vn/schemas/agesb/edXML\" xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\">";
		body += "<ages:BusinessData>";
		body += "<edx:EdXmlPacket>";
		body += "<edx:Header>";
		body += "<edx:Type>" + escapeXml(type) + "</edx:Type>";
		body += "<edx:DocId>" + escapeXml(docId) + "</edx:DocId>";
		body += "<edx:DocCode>" + escapeXml(docCode) + "</edx:DocCode>";
		body += "<edx:Subject>" + escapeXml(subject) + "</edx:Subject>";
		body += "<edx:SenderId>" + escapeXml(senderId) + "</edx:SenderId>";
		// A null receiver array writes no ReceiverId elements at all; two receivers write two
		// elements, in array order.
		if (receiverId != null) {
			for (String rece : receiverId) {
				body += "<edx:ReceiverId>" + escapeXml(rece) + "</edx:ReceiverId>";
			}

		}
		body += "<edx:ResponseForDocId>" + escapeXml(responseForDocId) + "</edx:ResponseForDocId>";
		body += "</edx:Header>";
		body += "<edx:Data>";
		body += "<edx:Value>" + escapeXml(value) + "</edx:Value>";
		body += "</edx:Data>";
		body += "</edx:EdXmlPacket>";
		body += "</ages:BusinessData>";
		body += "</edx:MessageBody>";
		return body;
	}

	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		msgContext.setProperty("ERROR_CODE", msg.trim());
		super.handleException(msg, msgContext);
	}

}
