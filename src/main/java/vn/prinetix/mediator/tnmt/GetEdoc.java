/*
 * Returns one stored electronic document as a JSON payload. mediate takes docId, type and organId
 * from the jsonEdocInput property and maps organId to an appId through MySQL. It then finds the
 * queued entry and its document record in MongoDB and reads the attached file under FilePath as
 * Base64. The result replaces the message's JSON payload as {"JsonResult": {...}}, and the inner
 * object is empty when nothing is found.
 */
package vn.prinetix.mediator.tnmt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.axis2.AxisFault;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.commons.json.JsonUtil;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.mysql.MySQLDataSource;
import vn.prinetix.util.ActionUtil;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocQueue;

public class GetEdoc extends AbstractMediator {	

	public String FilePath;
	/**
	 * Static and set only on the first call, so every instance keeps the log from the first
	 * context it saw.
	 */
	public static SynapseLog _log;	
	
	public boolean mediate(MessageContext messageContext) {
		if(_log == null)
			_log = getLog(messageContext);
		
		String docId = "";
		String type = "";
		String organId = "";
		String appId = "";		
		
		// Unlike the keys read below, this property is required: a missing property or invalid
		// JSON throws out of mediate.
		String strInput = messageContext.getProperty("jsonEdocInput").toString();
		JSONObject jsonInput = new JSONObject(strInput);
		
		try {
			docId = jsonInput.getString(MongoDBDataSource._DocId);
		} catch (Exception ex) {
			
		}

		try {
			type = jsonInput.getString(MongoDBDataSource._Type);
		} catch (Exception ex) {
			
		}

		try {
			organId = jsonInput.getString(MongoDBDataSource._OrganId);
		} catch (Exception ex) {
			
		}
		
		try {
			// Only the first returned code is used; an empty list or a failed query is caught and
			// leaves appId as "".
			appId = MySQLDataSource.getInstance().findMaPhanMemByMaDonVi(Arrays.asList(organId)).get(0);
		} catch (Exception ex) {
			
		}		
		
		JSONObject jsonObject = new JSONObject();
		
		if (!ActionUtil.isNullOrEmpty(docId)) {
			EdocQueue edocQueue = MongoDBDataSource.getInstance().findDocumentFromQueue(appId, docId, type);
			
			if (edocQueue != null) {
				EdocAGESB dbObject = MongoDBDataSource.getInstance().findOneEdoc(edocQueue.getMessageId());
			
				if(ActionUtil.isNotNull(dbObject)) {				
					jsonObject.put(MongoDBDataSource._Type, dbObject.getType());
					jsonObject.put(MongoDBDataSource._DocId, dbObject.getDocId());
					jsonObject.put(MongoDBDataSource._DocCode, dbObject.getDocCode());
					jsonObject.put(MongoDBDataSource._Subject, dbObject.getSubject());
					jsonObject.put(MongoDBDataSource._SenderId, dbObject.getSenderId());
					// One receiver is written as a plain string and any other count as an array,
					// so ["A"] becomes "A" while ["A","B"] and an empty list stay arrays.
					if(dbObject.getReceiverId().size() == 1)
						jsonObject.put(MongoDBDataSource._ReceiverId, dbObject.getReceiverId().get(0));
					else {
						JSONArray json = new JSONArray();
						json.putAll(dbObject.getReceiverId());
						jsonObject.put(MongoDBDataSource._ReceiverId, json);
					}						
					jsonObject.put(MongoDBDataSource._ResponseForDocId, dbObject.getResponseForDocId());							
					
					// The path is plain concatenation, so FilePath must end with a separator
					// unless the stored value starts with one. A missing file gives an empty Value
					// rather than an error.
					File file = new File(FilePath + dbObject.getValue());
					String value = "";
					if(file.exists()) {
						try (FileInputStream input = new FileInputStream(file)) {
							byte[] encode = Base64.encodeBase64(IOUtils.toByteArray(input));
							value = new String(encode,StandardCharsets.UTF_8);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// handleException throws after setting ERROR_CODE, so a read failure
							// ends the call before any payload is written.
							handleException("-1", messageContext);
						} catch (IOException e) {
							e.printStackTrace();
							handleException("-1", messageContext);
						}
					}
					jsonObject.put(MongoDBDataSource._Value, value);
				}
			}
		} else {
			
			System.out.println("CHECK VALIDATION");
			
			if(ActionUtil.isNullOrEmpty(docId)) {
				// Code "20" marks a request with no docId; the throw here means the payload is
				// never replaced.
				handleException("20", messageContext);
			}
		}
		
		try {
			JsonUtil.getNewJsonPayload(((Axis2MessageContext)messageContext).getAxis2MessageContext(),  new JSONObject().put("JsonResult", jsonObject).toString(), true, true);						
		} catch (AxisFault e) {
			handleException(e.getMessage(), messageContext);
		} catch (JSONException e) {
			handleException(e.getMessage(), messageContext);
		}
		
		return true;
	}
	
	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		// Trims the code before storing it as ERROR_CODE, then lets the base class log it and
		// throw.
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
