/*
 * Authenticates a message in the mediation flow. The JSON text in the jsonAuth property is parsed
 * for appId and secretKey, and the trimmed pair is looked up through the MySQLDataSource
 * singleton. A failed lookup goes to handleException with code "1".
 */
package vn.prinetix.mediator;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import vn.prinetix.mysql.MySQLDataSource;
import vn.prinetix.util.ActionUtil;

public class AuthenticationMediator extends AbstractMediator {
	
	public static SynapseLog _log;
	
	@Override
	public boolean mediate(MessageContext messageContext) {
		_log = getLog(messageContext);
		String appId = "";
		String secretKey = "";
		String strInput = "";
		JSONObject jsonObject = null;
		
		strInput = messageContext.getProperty("jsonAuth").toString();
		
		try {
			//check strInput is json
			jsonObject = new JSONObject(strInput);
			
			appId = ActionUtil.getStringJSONObject(jsonObject, "appId");
			secretKey = ActionUtil.getStringJSONObject(jsonObject, "secretKey");
			
		} catch (Exception e) {
			// invalid input leaves appId empty
		}
		
		// This runs even after a parse failure, so malformed JSON is looked up with whatever
		// values were set before the exception was thrown.
		boolean isExist = MySQLDataSource.getInstance().isAuth(appId.trim(), secretKey.trim());
		if(!isExist){
			handleException("1", messageContext);
		}
		
		return true;
	}
	
	@Override
    protected void handleException(String msg, MessageContext msgContext) {
        // Setting the property before delegating leaves the error code on the message context for
        // later mediators to read.
        msgContext.setProperty("ERROR_CODE", msg);
        super.handleException(msg, msgContext);
    }
	
}
