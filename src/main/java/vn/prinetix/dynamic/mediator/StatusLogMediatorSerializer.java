/*
 * Rebuilds the StatusLog element from a StatusMediator, adding tracing attributes and one event
 * code child so that StatusLogMediatorFactory can read it again.
 */
package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.tnmt.StatusMediator;

public class StatusLogMediatorSerializer extends AbstractMediatorSerializer {

	@Override
	protected OMElement serializeSpecificMediator(Mediator m) {
		// handleException throws, so the cast below runs only for a StatusMediator.
		if (!(m instanceof StatusMediator)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		StatusMediator mediator = (StatusMediator) m;

		OMElement statusLogElement = fac.createOMElement(StatusLogMediatorFactory.STATUS_LOG_Q);
		saveTracingState(statusLogElement, mediator);

		// Uses the factory's EVENT_CODE_Q, so the child name always matches the one the factory
		// looks up.
		OMElement eventCodeElement = fac.createOMElement(StatusLogMediatorFactory.EVENT_CODE_Q);
		// eventCode
		eventCodeElement.setText(mediator.getEventCode());

		statusLogElement.addChild(eventCodeElement);

		return statusLogElement;
	}

	@Override
	public String getMediatorClassName() {
		// Synapse uses this class name to choose this serializer for StatusMediator instances.
		return StatusMediator.class.getName();
	}
}
