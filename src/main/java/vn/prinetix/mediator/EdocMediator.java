/*
 * Takes an edXML document from the "jsonEdocInput" JSON and hands it to EdocMediatorUtil.run,
 * together with a doc type and the configured FilePath. The returned message id is stored in the
 * "CurrentMessageID" property. The doc type comes straight from "docType" when the action is
 * "json". Otherwise the codes "1" and "2" choose "edoc" or "status". Errors become ERROR_CODE
 * values before Synapse's standard error handling.
 */
package vn.prinetix.mediator;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import vn.prinetix.util.EdocMediatorUtil;
import vn.prinetix.util.ErrorCodeException;

public class EdocMediator extends AbstractMediator {
	/**
	 * Name of the FilePath setting as a constant; mediate itself reads the instance field through
	 * getFilePath.
	 */
	public static String _FilePath = "_FilePath";
	public String FilePath;

	public static SynapseLog _log;
	
	public static final String _appId = "appId";

	public static String _docType = "docType";
	public static String _action = "action";
	public static String _edXMLContent = "edXMLContent";

	public static final String _action_json = "json";
	public static final String _action_xml = "xml";

	public static final String _docType_edoc = "edoc";
	public static final String _docType_status = "status";
	
	

    public boolean mediate(MessageContext messageContext) {
        _log        = (_log == null ) ? getLog(messageContext) : _log;
        
        String jsonInput = (String)messageContext.getProperty("jsonEdocInput");
        JSONObject jsonObject = new JSONObject(jsonInput);
        
        String edXML = "";
        String docType = _docType_edoc;
        // Unlike the download mediator, a missing action defaults to "json", so docType is then
        // used exactly as given.
        String action =  _action_json;
        /// lấy loại hoạt động để phân biệt xử lý action = json
        try {
        	action = jsonObject.getString(_action);
        }catch (Exception e) {
        	
		}
        if(action.equalsIgnoreCase(_action_json)) {
	        try {
	        	docType = jsonObject.getString(_docType);
	        }catch (Exception e) {
			}
        }else {
	        try {
	        	String type = jsonObject.getString(_docType);
	        	// Codes other than "1" or "2" leave the default "edoc" in place.
	        	if(type.equals("1")) {
	        		docType = _docType_edoc;
	        	}else if(type.equals("2")) {
	        		docType = _docType_status;
	        	}
	        }catch (Exception e) {
			}
        }
        
        
        try {
        	// A missing edXMLContent only prints a stack trace and passes "" on to run.
        	edXML = jsonObject.getString(_edXMLContent);
        }catch (Exception e) {
        	e.printStackTrace();
		}
        
        try {
			String edocMessageID = EdocMediatorUtil.run(docType, edXML, getFilePath());
			messageContext.setProperty("CurrentMessageID", edocMessageID);
		} catch (ErrorCodeException e) {
			_log.error(e.getMessage());
			messageContext.setProperty("ERROR_CODE_DETAIL", e.getMessage());
			handleException(e.getMessage(), messageContext);
		} catch (Throwable e) {
			handleException("-1", messageContext);
		}
       
        return true;
    }
    
    @Override
    protected void handleException(String msg, MessageContext msgContext) {
    	 msgContext.setProperty("ERROR_CODE", msg);
         super.handleException(msg, msgContext);
    }

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
