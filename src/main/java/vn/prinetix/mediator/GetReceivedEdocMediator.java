/*
 * Lists the received documents for an appId and docType that are still pending, as JSON. mediate
 * reads both keys from the "jsonEdocInput" JSON, and runJson gathers every queue entry for them.
 * For each entry, runJson loads the newest status with event code 02 and the stored document. It
 * keeps only entries that have both and whose status is not "done". The result, wrapped with fixed
 * success fields, replaces the message body.
 */
package vn.prinetix.mediator;

import java.util.Date;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.commons.json.JsonUtil;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.bson.Document;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.DateFormatUtil;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocQueue;
import vn.prinetix.util.EventConstant;

public class GetReceivedEdocMediator extends AbstractMediator {

	public static SynapseLog _log;

	public boolean mediate(MessageContext messageContext) {
		_log = (_log == null) ? getLog(messageContext) : _log;

		String appId = "";
		String docType = "";

		JSONObject jsonInput = new JSONObject(messageContext.getProperty("jsonEdocInput").toString());
		// lấy loại edoc KTS
		try {
			// Missing keys leave "", which is passed on to the queue lookup as is.
			docType = jsonInput.getString(EdocMediator._docType);
		} catch (Exception e) {
		}

		try {
			appId = jsonInput.getString("appId");
		} catch (Exception e) {
		}

		JSONObject result = runJson(appId, docType);
		try {
			JsonUtil.getNewJsonPayload(((Axis2MessageContext) messageContext).getAxis2MessageContext(),
					result.toString(), true, true);
		} catch (AxisFault e) {
			handleException("-1", messageContext);
		}

		return true;
	}

	public JSONObject runJson(String appId, String docType) {
		List<EdocQueue> values = MongoDBDataSource.getInstance().findAllQueue(appId, docType);

		JSONObject result = new JSONObject();
		JSONArray datas = new JSONArray();
		for (EdocQueue temp : values) {
			Document status = MongoDBDataSource.getInstance().findStatusByEdocMessageIdNewest(temp.getMessageId(),
					EventConstant.EVENT_CODE_02);
			EdocAGESB edoc = MongoDBDataSource.getInstance().findOneEdoc(temp.getMessageId());
			// An entry is skipped if its document or newest 02 status is missing, or if the status
			// code equals "done" in any letter case.
			if (edoc != null && status != null && !status.getString(MongoDBDataSource._StatusCode).equalsIgnoreCase("done")) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("serviceType", docType);
				jsonObject.put("created_time", DateFormatUtil.format(status.getDate(MongoDBDataSource._EventTime)));
				// SysTime is read as milliseconds and wrapped in a Date before formatting, while
				// EventTime is already stored as a date.
				jsonObject.put("updated_time", DateFormatUtil
						.format(new Date(status.getLong(MongoDBDataSource._SysTime))));

				jsonObject.put("messagetype", docType);
				jsonObject.put("status_desc", "");
				// The queue entry's messageId is what the caller receives as "docId".
				jsonObject.put("docId", temp.getMessageId());
				jsonObject.put("from", edoc.getSenderId());
				jsonObject.put("to", status.getString(MongoDBDataSource._OrgId));
				jsonObject.put("status", status.getString(MongoDBDataSource._StatusCode));

				datas.put(jsonObject);
			}
		}

		result.put("data", datas);
		// The success fields are set whatever the loop found; an empty queue still yields
		// ErrorCode "0" with an empty "data" list.
		result.put("ErrorDesc", "Thanh cong");
		result.put("ErrorCode", "0");
		result.put("status", "OK");
		return result;
	}

	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		msgContext.setProperty("ERROR_CODE", msg.trim());
		super.handleException(msg, msgContext);
	}

}
