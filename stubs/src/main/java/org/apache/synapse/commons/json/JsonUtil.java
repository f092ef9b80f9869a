package org.apache.synapse.commons.json;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;

/**
 * Stand-in for WSO2's JSON payload helper, which Apache Synapse 3.0.1 does not have. The JSON text
 * becomes the payload as the text of a jsonObject element, the first element of the SOAP body.
 */
public class JsonUtil {

	/**
	 * Makes jsonPayload the message payload, removing the body's children first when asked, and
	 * returns the new payload element. Text that is not a JSON object or array is refused. The
	 * stream flag needs no work here: the payload element holds the JSON text itself.
	 */
	public static OMElement getNewJsonPayload(MessageContext messageContext, String jsonPayload,
			boolean removeChildren, boolean setJsonStream) throws AxisFault {
		String json = jsonPayload == null ? "" : jsonPayload.trim();
		if (!(json.startsWith("{") && json.endsWith("}")) && !(json.startsWith("[") && json.endsWith("]"))) {
			throw new AxisFault("Invalid JSON payload: " + jsonPayload);
		}
		try {
			SOAPEnvelope envelope = messageContext.getEnvelope();
			if (envelope == null) {
				envelope = OMAbstractFactory.getSOAP11Factory().getDefaultEnvelope();
				messageContext.setEnvelope(envelope);
			}
			SOAPBody body = envelope.getBody();
			if (removeChildren) {
				OMNode child;
				while ((child = body.getFirstOMChild()) != null) {
					child.detach();
				}
			}
			OMElement payload = OMAbstractFactory.getOMFactory().createOMElement("jsonObject", null);
			payload.setText(json);
			body.addChild(payload);
			messageContext.setProperty("messageType", "application/json");
			return payload;
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
	}
}
