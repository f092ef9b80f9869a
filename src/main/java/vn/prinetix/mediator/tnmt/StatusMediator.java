/*
 * Does no work per message: mediate returns true and leaves the message unchanged. The event code
 * is a configurable property that defaults to EVENT_CODE_01 and is exposed through its getter and
 * setter.
 */
package vn.prinetix.mediator.tnmt;

import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;

import vn.prinetix.util.EventConstant;

public class StatusMediator extends AbstractMediator {

	String eventCode = EventConstant.EVENT_CODE_01; // mac dinh
	public static SynapseLog _log;

	@Override
	public boolean mediate(MessageContext messageContext) {
		return true;
	}
	
	@Override
	protected void handleException(String msg, MessageContext msgContext) {
		// Unlike the other mediators, this one stores msg as ERROR_CODE without trimming it.
		msgContext.setProperty("ERROR_CODE", msg);
		super.handleException(msg, msgContext);
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}	
}
