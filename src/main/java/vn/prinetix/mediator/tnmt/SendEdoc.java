/*
 * Passes an edXML document and a file path from the jsonConvertInput property to
 * EdocMediatorUtil.run, with the document type fixed to edoc. Missing keys are passed as empty
 * strings. Any throwable from run, Errors included, becomes ERROR_CODE through handleException.
 */
package vn.prinetix.mediator.tnmt;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import vn.prinetix.constant.DocType;

import vn.prinetix.util.EdocMediatorUtil;

public class SendEdoc extends AbstractMediator {
	
	public static SynapseLog _log;
	
	public boolean mediate(MessageContext messageContext) {
		
		_log = getLog(messageContext);
				
		String filePath = "";
		String edXMLContent= "";
			
		// Required: a missing property or invalid JSON throws before run is called.
		String strInput = messageContext.getProperty("jsonConvertInput").toString();
		JSONObject jsonInput = new JSONObject(strInput);
		try{
			edXMLContent = jsonInput.getString("edXMLContent");
		}
		catch (Exception ex) {
			
		}
		
		try{
			filePath = jsonInput.getString("filePath");
		}
		catch (Exception ex) {
			
		}	
		String docType=DocType._edoc;
		
		try{
			EdocMediatorUtil.run(docType, edXMLContent, filePath);
		}
		catch (Throwable ex) {			
			// A throwable with no message is reported as "-1", which also stops the trim in
			// handleException from being called on null.
			handleException(ex.getMessage() == null ? "-1" : ex.getMessage(), messageContext);
		}
		return true;
	}
	
	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		msgContext.setProperty("ERROR_CODE", msg.trim());
		super.handleException(msg, msgContext);
	}
	
}
