/*
 * Returns the stored replies for one document as an edXML MessageBody that replaces the SOAP body.
 * mediate reads docId and appId from the jsonEdocInput property and always searches the status
 * queue. For each queue entry that has a stored document record, it writes a packet whose header
 * comes from the entry and the record and whose Data holds the attached file as Base64.
 */
package vn.prinetix.mediator.tnmt;

import static vn.prinetix.util.ActionUtil.escapeXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocQueue;

public class GetListReceivedStatus extends AbstractMediator {

	/**
	 * Defaults to "", so the stored value is used unchanged as the file path unless a prefix is
	 * configured.
	 */
	String FilePath = "";
	public static SynapseLog _log;
	
	public static final String _messageId = "messageId";
	public static final String _action = "action";
	public static final String _action_json = "json";
	public static final String _action_xml = "xml";
	
	public static final String _docType = "docType";
	public static final String _docType_edoc = "edoc";
	public static final String _docType_status = "status";
	
	@Override
	public boolean mediate(MessageContext messageContext) {

		if (_log == null)
			_log = getLog(messageContext);
		
		// The cast throws ClassCastException if the property holds a non-String value; a missing
		// property or invalid JSON also throws, from the JSONObject constructor.
		String strInput = (String) messageContext.getProperty("jsonEdocInput");
		JSONObject jsonInput = new JSONObject(strInput);
		String appId = "";
		// Fixed to the status queue; the request cannot select a different one.
		String docType = _docType_status;
		String docId = "";
		try {
			docId = jsonInput.getString(MongoDBDataSource._DocId);
		} catch (Exception ex) {
			
		}
		
		try {
			appId = jsonInput.getString("appId");
		} catch (Exception ex) {
			
		}		
		
		List<EdocQueue> edocQueues = MongoDBDataSource.getInstance().findDocumentsFromQueue(appId, docId, docType);
		
		String result = "<edx:MessageBody xmlns:edx=\"http://angiang.gov.vn/schemas/agesb/edXML\" xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\">"; 
		result += "<ages:BusinessData>";
		
		for (EdocQueue eq : edocQueues) {
			EdocAGESB dbObject = MongoDBDataSource.getInstance().findOneEdoc(eq.getMessageId());
			// Queue entries whose document record is gone are skipped without error.
			if (dbObject != null) {
				String value = "";
				
				File file = new File(FilePath + dbObject.getValue());
				// A missing file leaves Value empty. A read error throws through handleException,
				// and since this class does not override it, ERROR_CODE is not set.
				if(file.exists()) {
					try (FileInputStream input = new FileInputStream(file)) {
						byte[] encode = Base64.encodeBase64(IOUtils.toByteArray(input));
						value = new String(encode,StandardCharsets.UTF_8);
					} catch (FileNotFoundException e) {
						handleException("-1", messageContext);
					} catch (IOException e) {
						handleException("-1", messageContext);
					}
				}
				
				// Type and DocId come from the queue entry, the rest from the document record.
				// ReceiverId is the list's toString, so receivers A and B give "[A, B]". Value
				// needs no escaping because Base64 output uses only letters, digits, +, / and =.
				result += "<edx:EdXmlPacket>"
							+ "<edx:Header>"
								+ "<edx:Type>"+ escapeXml(eq.getType()) + "</edx:Type>"
								+ "<edx:DocId>"+ escapeXml(eq.getDocId()) + "</edx:DocId>" 
								+ "<edx:DocCode>" + escapeXml(dbObject.getDocCode()) + "</edx:DocCode>"
								+ "<edx:Subject>" + escapeXml(dbObject.getSubject()) + "</edx:Subject>"
								+ "<edx:SenderId>" + escapeXml(dbObject.getSenderId()) + "</edx:SenderId>"
								+ "<edx:ReceiverId>" + escapeXml(dbObject.getReceiverId().toString()) + "</edx:ReceiverId>"
								+ "<edx:ResponseForDocId>" + escapeXml(dbObject.getResponseForDocId()) + "</edx:ResponseForDocId>"
							+ "</edx:Header>"
							+ "<edx:Data>" 
								+ "<edx:Value>" + value + "</edx:Value>"
							+ "</edx:Data>"
						+ "</edx:EdXmlPacket>";
			}
		}
		
		result += "</ages:BusinessData>";
		result += "</edx:MessageBody>";
		
		try {
			
			// If the assembled string fails to parse, the call ends in handleException("-1").
			OMElement omXML = AXIOMUtil.stringToOM(result);
		    messageContext.getEnvelope().getBody().removeChildren();
		    messageContext.getEnvelope().getBody().addChild(omXML);
			
		} catch (Exception ex) {
			handleException("-1", messageContext);
		}
		
		return true;
	}	
	
	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	
}
