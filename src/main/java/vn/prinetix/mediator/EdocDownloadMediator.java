/*
 * Looks up one stored e-document and returns it as JSON, together with its file contents in
 * Base64. The request JSON comes from the "jsonEdocInput" property. With action "json" the queue
 * entry is found by appId and messageId. Otherwise it is found by appId, docId and a doc type
 * derived from "type", and the entry supplies the messageId. That messageId loads the stored
 * document, and its "value" names a file under FilePath that is read and encoded. The result
 * replaces the message body.
 */
package vn.prinetix.mediator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.axis2.AxisFault;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.commons.json.JsonUtil;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.ActionUtil;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocQueue;

@SuppressWarnings({"unchecked","rawtypes","deprecation"})
public class EdocDownloadMediator extends AbstractMediator {
	// Directory prefix joined directly to each document's stored value, so it needs its own
	// trailing separator. It is set through setFilePath, for example from a class-mediator
	// property.
	String FilePath ="";
	// Static and shared by all instances; it is filled from the first message context that reaches
	// mediate and reused after that.
	public static SynapseLog _log;
	
	public static final String _messageId = "messageId";
	public static final String _action = "action";
	public static final String _action_json = "json";
	public static final String _action_xml = "xml";
	
	public static final String _docType = "docType";
	public static final String _docType_edoc = "edoc";
	public static final String _docType_status = "status";
	
    public boolean mediate(MessageContext messageContext) {
        // Only the first call fetches a log; later calls keep the one already stored.
        _log        = (_log == null ) ? getLog(messageContext) : _log;

        String strInput = (String)messageContext.getProperty("jsonEdocInput");
        JSONObject jsonInput = new JSONObject(strInput);
        String appId = "";
        String docType = _docType_edoc;
        String messageId = "";
        String docId = "";
        
        String action =  "";
        try {
        	// org.json throws when the key is missing, so a missing action leaves "" and the
        	// request takes the non-json branch below.
        	action = jsonInput.getString(_action);
        }catch (Exception e) {
        	e.printStackTrace();
		}
        if(action.equalsIgnoreCase(_action_json)) {
	        try {
	        	messageId = jsonInput.getString(_messageId);
	        }catch (Exception e) {
			}
        }else {
	        try {
	        	docId = jsonInput.getString(MongoDBDataSource._DocId);
	        }catch (Exception e) {}
	        
	        try {
	        	String type  = jsonInput.getString(MongoDBDataSource._Type);
	        	// Only type "3" maps to "edoc"; any other value, such as "1", maps to "status". A
	        	// missing type keeps the default "edoc".
	        	if(type.equals("3")) {
					docType = _docType_edoc;
				}else {
					docType = _docType_status;
				}
	        }catch (Exception e) {
			}
        }
        
        try {
        	appId = jsonInput.getString("appId");
        }catch (Exception e) {
		}
        JSONObject jsonObject = new JSONObject();
        EdocQueue edocQueue = null;
        if(action.equalsIgnoreCase(_action_json)) {
        	edocQueue = MongoDBDataSource.getInstance().findMessageIdFromQueue(appId, messageId);
        }else {
        	_log.error(appId);
        	_log.error(docId);
        	_log.error(docType);
        	// The document lookup needs the messageId from the queue entry, so it is copied out
        	// here before findOneEdoc is called.
        	edocQueue = MongoDBDataSource.getInstance().findDocumentFromQueue(appId, docId, docType);
        	_log.error(ActionUtil.isNotNull(edocQueue));
        	if(edocQueue != null) {
        		messageId = edocQueue.getMessageId();
        	}
        }
		// When no queue entry or stored document is found, the response is an empty JSON object
		// "{}" rather than an error.
		if(edocQueue != null) {
			EdocAGESB dbObject = MongoDBDataSource.getInstance().findOneEdoc(messageId);
			if(ActionUtil.isNotNull(dbObject)) {
				jsonObject.put(MongoDBDataSource._Type, dbObject.getType());
				jsonObject.put(MongoDBDataSource._DocId, dbObject.getDocId());
				jsonObject.put(MongoDBDataSource._DocCode, dbObject.getDocCode());
				jsonObject.put(MongoDBDataSource._Subject, dbObject.getSubject());
				jsonObject.put(MongoDBDataSource._SenderId, dbObject.getSenderId());
				// The receiver collection's toString wraps its items in brackets, so [A, B]
				// becomes the plain string "A, B".
				jsonObject.put(MongoDBDataSource._ReceiverId, dbObject.getReceiverId().toString().replace("[", "").replace("]", ""));
				jsonObject.put(MongoDBDataSource._ResponseForDocId, dbObject.getResponseForDocId());
				
				//Đọc file từ ổ cứng
				File file = new File(FilePath+dbObject.getValue());
				String value = "";
				// A missing file is not an error: the "value" field is still written, as an empty
				// string.
				if(file.exists()) {
					byte[] encode;
					try (FileInputStream input = new FileInputStream(file)) {
						encode = Base64.encodeBase64(IOUtils.toByteArray(input));
						value = new String(encode, StandardCharsets.UTF_8);
					} catch (FileNotFoundException e) {
						// Stores "-1" as ERROR_CODE; the parent handler in Synapse then raises an
						// exception, so no payload is built for this message.
						handleException("-1", messageContext);
					} catch (IOException e) {
						handleException("-1", messageContext);
					}
					
				}
				jsonObject.put(MongoDBDataSource._Value, value);
			}
		}
        try {
	    	// The content type is set before the body is replaced so that the new payload goes out
	    	// as JSON.
	    	messageContext.setProperty("messageType", "application/json");
    		JsonUtil.getNewJsonPayload(((Axis2MessageContext) messageContext).getAxis2MessageContext(), jsonObject.toString(), true, true);
		} catch (AxisFault e) {
			_log.error(e.getMessage());
		}
     	
        return true;

    }
    
    @Override
    protected void handleException(String msg, MessageContext msgContext) {
        msgContext.setProperty("ERROR_CODE", msg.trim());
        super.handleException(msg, msgContext);
    }

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
