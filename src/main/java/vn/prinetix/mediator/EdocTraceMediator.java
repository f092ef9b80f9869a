/*
 * Passes every message through unchanged; on an error it records the trimmed message in
 * "CUSTOM_ERROR_MESSAGE" before standard Synapse handling.
 */
package vn.prinetix.mediator;

import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class EdocTraceMediator extends AbstractMediator {  
    
    public boolean mediate(MessageContext messageContext) {
    	return true;
    }

    @Override
    protected void handleException(String msg, MessageContext msgContext) {
        msgContext.setProperty("CUSTOM_ERROR_MESSAGE", msg.trim());
        super.handleException(msg, msgContext);
    }

  

}
