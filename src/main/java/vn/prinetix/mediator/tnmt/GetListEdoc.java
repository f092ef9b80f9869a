/*
 * Lists the queued items for an application as an XML MessageResponse that replaces the SOAP body.
 * mediate picks the edoc or the status queue from the request type. For each queued entry it looks
 * up the newest EVENT_CODE_01 status and writes one EdXmlPacketStatus element with the message id,
 * document id, status code and organ id.
 */
package vn.prinetix.mediator.tnmt;

import static vn.prinetix.util.ActionUtil.escapeXml;

import java.util.List;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.bson.Document;
import org.json.JSONObject;

import vn.prinetix.constant.DocType;
import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.ActionUtil;
import vn.prinetix.util.EdocQueue;
import vn.prinetix.util.EventConstant;

public class GetListEdoc extends AbstractMediator {
	
	public static SynapseLog _log;
	public static final String _docType_edoc = "edoc";
	public static final String _docType_status = "status";
	
	public boolean mediate(MessageContext messageContext) {
		
		_log = getLog(messageContext);
		
		String appId = "";
		String docType = "";
		
		String strInput = messageContext.getProperty("jsonEdocInput").toString();
		// Required: a missing jsonEdocInput property or invalid JSON throws out of mediate.
		JSONObject jsonInput = new JSONObject(strInput);
		
		try {
			appId = jsonInput.getString("appId");
		} catch (Exception ex) {
			
		}
		
		try {
			String type = jsonInput.getString(MongoDBDataSource._Type);
			// Type "5" selects the edoc queue and any other value the status queue; a missing type
			// throws before the assignment, leaving docType as "" for findAllQueue.
			if(type.equals("5")) // Lay Ban Hanh
				docType = _docType_edoc;
			else	// lấy phản hồi, kết quả phản hồi
				docType = _docType_status;
		} catch (Exception ex) {
			
		}
		
		String result = "<edx:MessageResponse xmlns:edx=\"http://angiang.gov.vn/schemas/agesb/edXML\" xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\">";
		List<EdocQueue> values = MongoDBDataSource.getInstance().findAllQueue(appId, docType);
		
		for (EdocQueue temp : values) {			
			Document status = MongoDBDataSource.getInstance().findStatusByEdocMessageIdNewest(temp.getMessageId(), EventConstant.EVENT_CODE_01);
			
			// Entries with no EVENT_CODE_01 status are left out, so an empty queue, or one where
			// no entry has such a status, yields an empty MessageResponse.
			if(status != null) {
				result += "<edx:EdXmlPacketStatus>";                
				result += "<edx:MessageId>" + escapeXml(temp.getMessageId()) + "</edx:MessageId>";
				// For status items the DocId reported is the document being replied to, not the
				// item's own id.
				if(DocType.isEdoc(docType))
					result += "<edx:DocId>" + escapeXml(temp.getDocId()) + "</edx:DocId>";
				else	
					result += "<edx:DocId>" + escapeXml(temp.getResponseForDocId()) + "</edx:DocId>";
				
				// Each text value is escaped, so characters such as < or & in stored data cannot
				// break the XML parsed below.
				result += "<edx:StatusCode>" + escapeXml(ActionUtil.getStringFromObject(status.getString(MongoDBDataSource._StatusCode))) + "</edx:StatusCode>";
				result += "<edx:OrganId>" + escapeXml(ActionUtil.getStringFromObject(status.getString(MongoDBDataSource._OrgId))) + "</edx:OrganId>";
				result += "<edx:Timestamp></edx:Timestamp>";
				result += "</edx:EdXmlPacketStatus>";
			}
		}
		
		result += "</edx:MessageResponse>";
		
		try {
			OMElement omXML = AXIOMUtil.stringToOM(result);
		    // Existing body children are removed first so that the response is the body's only
		    // element.
		    messageContext.getEnvelope().getBody().removeChildren();
		    messageContext.getEnvelope().getBody().addChild(omXML);
		} catch (Exception ex) {
			handleException("-1", messageContext);
		}
		
		return true;
	}
	
	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		msgContext.setProperty("ERROR_CODE", msg.trim());
		super.handleException(msg, msgContext);
	}
}
