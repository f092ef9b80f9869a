/*
 * Records a new status for a queued message and removes the message from the queue once its status
 * is "done". mediate reads appId, messageId and statusCode from the jsonEdocInput property and
 * checks that the message is queued. It then copies the newest EVENT_CODE_02 status record under
 * fresh identifiers and inserts the copy into the status collection.
 */
package vn.prinetix.mediator;

import java.util.Date;
import java.util.UUID;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.EdocMediatorUtil;
import vn.prinetix.util.EdocQueue;
import vn.prinetix.util.EventConstant;

public class UpdateStatusMediator extends AbstractMediator {

	SynapseLog _log;

	@Override
	public boolean mediate(MessageContext messageContext) {
		_log = getLog(messageContext);
		String messageId = "";
		String statusCode = "";
		String appId = "";

		// A missing property or bad JSON leaves jsonInput null, and each missing key leaves its
		// value as "", so the lookups below still run, using empty strings.
		JSONObject jsonInput = null;
		try {
			String strInput = messageContext.getProperty("jsonEdocInput").toString();
			
			jsonInput = new JSONObject(strInput);
		} catch (Exception ex) {
			
		}

		if (jsonInput != null) {
			try {
				appId = jsonInput.getString("appId");
			} catch (Exception ex) {
				
			}
			try {
				messageId = jsonInput.getString("messageId");
			} catch (Exception ex) {
				
			}
			try {
				statusCode = jsonInput.getString("statusCode");
			} catch (Exception ex) {
				
			}
		}
		
		EdocQueue edocQueue = MongoDBDataSource.getInstance().findMessageIdFromQueue(appId, messageId);
		// When no queue entry is found, nothing is written and no error is raised.
		if (edocQueue != null) {
			Document status = MongoDBDataSource.getInstance().findStatusByEdocMessageIdNewest(messageId, EventConstant.EVENT_CODE_02);
			
			// a message with no status record to carry forward is refused like a finished one
			if(status != null && !status.getString(MongoDBDataSource._StatusCode).equalsIgnoreCase("done")) {
				if(!appId.equals(EdocMediatorUtil.KHAI_THAC)) {
					ObjectId newId = ObjectId.get();
					// The fetched document is reused as the new record; the new _id makes
					// insertOne add a row instead of clashing with the record it was read from.
					status.put("_id", newId);
					
					status.put(MongoDBDataSource._SysTime, new Date().getTime());
					status.put(MongoDBDataSource._MessageId, UUID.randomUUID().toString());
					status.put(MongoDBDataSource._StatusCode, statusCode);
					status.put(MongoDBDataSource._StatusName, statusCode);
					
					MongoDBDataSource.getInstance().getDbCollectionStatus().insertOne(status);
				}
				// This runs for every appId, including KHAI_THAC, which gets no new status record
				// but is still removed from the queue on "done".
				if(statusCode.trim().equalsIgnoreCase("done"))
					MongoDBDataSource.getInstance().removeMessageIdFromQueue(appId, messageId);
			} else {
				// Sets ERROR_CODE to "-1"; the base handleException then logs and throws
				// SynapseException, so the return below is not reached.
				handleException("-1", messageContext);
			}
		}
		
		return true;
	}

	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		msgContext.setProperty("ERROR_CODE", msg.trim());
		super.handleException(msg, msgContext);
	}

}
