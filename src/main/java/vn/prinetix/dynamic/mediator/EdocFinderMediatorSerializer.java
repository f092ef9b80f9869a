/*
 * Turns an EdocFinderMediator back into the XML that EdocFinderMediatorFactory parses: the outer
 * EdocFinder element carrying tracing attributes, plus one child per flag. It reuses the factory's
 * QNames so the names written always match the names read.
 */
package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.EdocFinderMediator;

public class EdocFinderMediatorSerializer  extends AbstractMediatorSerializer {

	protected OMElement serializeSpecificMediator(Mediator m) {
		// handleException throws a SynapseException, so the cast below is reached only for an
		// EdocFinderMediator.
		if (!(m instanceof EdocFinderMediator)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		EdocFinderMediator mediator = (EdocFinderMediator) m;

		// Tracing state goes on this outer element, and the flag children follow in the same order
		// the factory reads them, though the factory looks them up by name, not position.
		OMElement facElement = fac.createOMElement(EdocFinderMediatorFactory.EdocFinder_Q);
		saveTracingState(facElement, mediator);

		// messageId
		OMElement messageId = fac.createOMElement(EdocFinderMediatorFactory.Finder_MessageId_Q);
		// String.valueOf writes "true" or "false", which the factory's Boolean.valueOf reads back
		// to the same value, so saving and reloading keeps every flag.
		messageId.setText(String.valueOf(mediator.isFinder_MessageId()));
		facElement.addChild(messageId);
		
		// DocId
		OMElement docId = fac.createOMElement(EdocFinderMediatorFactory.Finder_DocId_Q);
		docId.setText(String.valueOf(mediator.isFinder_DocId()));
		facElement.addChild(docId);
		
		// OrganId
		OMElement organId = fac.createOMElement(EdocFinderMediatorFactory.Finder_OrganId_Q);
		organId.setText(String.valueOf(mediator.isFinder_OrganId()));
		facElement.addChild(organId);
		
		// StatusCode
		OMElement statusCode = fac.createOMElement(EdocFinderMediatorFactory.Finder_StatusCode_Q);
		statusCode.setText(String.valueOf(mediator.isFinder_StatusCode()));
		facElement.addChild(statusCode);
		
		// FromDate
		OMElement fromDate = fac.createOMElement(EdocFinderMediatorFactory.Finder_FromDate_Q);
		fromDate.setText(String.valueOf(mediator.isFinder_FromDate()));
		facElement.addChild(fromDate);
		
		// ToDate
		OMElement toDate = fac.createOMElement(EdocFinderMediatorFactory.Finder_ToDate_Q);
		toDate.setText(String.valueOf(mediator.isFinder_ToDate()));
		facElement.addChild(toDate);


		return facElement;
	}

	/**
	 * Synapse uses this class name to pick this serializer for EdocFinderMediator instances.
	 */
	public String getMediatorClassName() {
		return EdocFinderMediator.class.getName();
	}
}
