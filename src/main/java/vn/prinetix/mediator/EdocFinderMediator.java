/*
 * Searches stored status-log events and returns the matches as a JSON list under "data". Boolean
 * flags, set per mediator instance, choose which criteria are read from the "jsonEdocInput" JSON:
 * docId, organId, status code and a from/to date range. valid then rejects any search that has
 * neither docId nor organId, with error code "20". Criteria that are switched off or absent reach
 * findStatusLog as "" (strings) or null (dates). Each returned event is mapped to seven fields,
 * and its event time is formatted as text.
 */
package vn.prinetix.mediator;

import java.util.Date;

import org.apache.axis2.AxisFault;
import org.apache.synapse.MessageContext;
import org.apache.synapse.commons.json.JsonUtil;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.bson.Document;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.ActionUtil;
import vn.prinetix.util.DateFormatUtil;

@SuppressWarnings("unchecked")
public class EdocFinderMediator extends AbstractMediator {

    
    public static String _Finder_MessageId = "Finder_MessageId";
    public static String _Finder_OrganId = "Finder_OrganId"; 
    public static String _Finder_StatusCode = "Finder_StatusCode"; 
    public static String _Finder_DocId = "Finder_DocId"; 
    public static String _Finder_FromDate = "Finder_FromDate"; 
    public static String _Finder_ToDate = "Finder_ToDate";
    
    /**
     * Per-instance switches, normally set by Synapse through the setters below; a criterion whose
     * switch is false is never read from the input.
     */
    public boolean Finder_MessageId ;
    public boolean Finder_OrganId ;
    public boolean Finder_StatusCode ;
    public boolean Finder_DocId ;
    public boolean Finder_FromDate ;
    public boolean Finder_ToDate ;

    
    public boolean mediate(MessageContext messageContext) {
    	String docId = "";
    	String organId = "";
    	String status = "";
    	Date fromDate = null;
    	Date toDate = null;

    	JSONObject jsonInput = new JSONObject(messageContext.getProperty("jsonEdocInput").toString());
    	// only the criteria whose flag is on are read
    	if (Finder_DocId) {
    		docId = ActionUtil.getStringJSONObject(jsonInput, MongoDBDataSource._DocId);
    	}
    	if (Finder_OrganId) {
    		organId = ActionUtil.getStringJSONObject(jsonInput, MongoDBDataSource._OrganId);
    	}
    	if (Finder_StatusCode) {
    		status = ActionUtil.getStringJSONObject(jsonInput, MongoDBDataSource._StatusCode);
    	}
    	// an unreadable date leaves only that bound open
    	try {
    		// The has check avoids a lookup of a key that is not there; a parse failure is caught
    		// as well and leaves fromDate null.
    		if (Finder_FromDate && jsonInput.has("FromDate")) {
    			fromDate = DateFormatUtil.parse(jsonInput.getString("FromDate"));
    		}
    	} catch (Exception e) {
    	}
    	try {
    		if (Finder_ToDate && jsonInput.has("ToDate")) {
    			toDate = DateFormatUtil.parse(jsonInput.getString("ToDate"));
    		}
    	} catch (Exception e) {
    	}

    	// Code "20" is raised through handleException, which in Synapse throws, so the query below
    	// does not run for an invalid search.
    	if (!valid(docId, organId, status, fromDate, toDate)) {
    		handleException("20", messageContext);
    	}

    	JSONArray datas = new JSONArray();
    	// Unused criteria are still passed in, as "" or null, so findStatusLog receives all five
    	// values every time.
    	for (Document event : MongoDBDataSource.getInstance().findStatusLog(docId, organId, status, fromDate, toDate)) {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put(MongoDBDataSource._ObjId, ActionUtil.getStringDBObject(event, MongoDBDataSource._ObjId));
    		jsonObject.put(MongoDBDataSource._OrgId, ActionUtil.getStringDBObject(event, MongoDBDataSource._OrgId));
    		jsonObject.put(MongoDBDataSource._StatusCode, ActionUtil.getStringDBObject(event, MongoDBDataSource._StatusCode));
    		jsonObject.put(MongoDBDataSource._StatusName, ActionUtil.getStringDBObject(event, MongoDBDataSource._StatusName));
    		jsonObject.put(MongoDBDataSource._EventCode, ActionUtil.getStringDBObject(event, MongoDBDataSource._EventCode));
    		jsonObject.put(MongoDBDataSource._EventName, ActionUtil.getStringDBObject(event, MongoDBDataSource._EventName));
    		// Event time is read as a date and turned into text; other fields are copied as
    		// strings.
    		jsonObject.put(MongoDBDataSource._EventTime, DateFormatUtil.format(ActionUtil.getDateDBObject(event, MongoDBDataSource._EventTime)));
    		datas.put(jsonObject);
    	}

    	try {
    		// The result is wrapped as {"data": [...]}, which replaces the message body; an empty
    		// match gives {"data": []}.
    		JsonUtil.getNewJsonPayload(((Axis2MessageContext) messageContext).getAxis2MessageContext(),
    				new JSONObject().put("data", datas).toString(), true, true);
    	} catch (AxisFault e) {
    		handleException("-1", messageContext);
    	}
    	return true;
    }

    /**
     * A search passes only if docId or organId is non-empty; the status code and dates alone are
     * never enough. For example, status "done" with both ids empty returns false, while organId
     * "A" alone returns true.
     */
    public boolean valid(String docId, String organId,String status, Date fromDate, Date toDate) {
    	if(ActionUtil.isNullOrEmpty(docId) && ActionUtil.isNullOrEmpty(organId) && ActionUtil.isNullOrEmpty(status)&& 
    			ActionUtil.isNullOrEmpty(fromDate)&& ActionUtil.isNullOrEmpty(toDate) ) {
    		return false;
    	}
    	if(ActionUtil.isNullOrEmpty(docId) && ActionUtil.isNullOrEmpty(organId)) {
    		return false;
    	}
    	return true;
    }

    @Override
    protected void handleException(String msg, MessageContext msgContext) {
        msgContext.setProperty("ERROR_CODE", msg.trim());
        super.handleException(msg, msgContext);
    }

	public boolean isFinder_MessageId() {
		return Finder_MessageId;
	}

	public void setFinder_MessageId(boolean finder_MessageId) {
		Finder_MessageId = finder_MessageId;
	}

	public boolean isFinder_OrganId() {
		return Finder_OrganId;
	}

	public void setFinder_OrganId(boolean finder_OrganId) {
		Finder_OrganId = finder_OrganId;
	}

	public boolean isFinder_StatusCode() {
		return Finder_StatusCode;
	}

	public void setFinder_StatusCode(boolean finder_StatusCode) {
		Finder_StatusCode = finder_StatusCode;
	}

	public boolean isFinder_DocId() {
		return Finder_DocId;
	}

	public void setFinder_DocId(boolean finder_DocId) {
		Finder_DocId = finder_DocId;
	}

	public boolean isFinder_FromDate() {
		return Finder_FromDate;
	}

	public void setFinder_FromDate(boolean finder_FromDate) {
		Finder_FromDate = finder_FromDate;
	}

	public boolean isFinder_ToDate() {
		return Finder_ToDate;
	}

	public void setFinder_ToDate(boolean finder_ToDate) {
		Finder_ToDate = finder_ToDate;
	}

}
