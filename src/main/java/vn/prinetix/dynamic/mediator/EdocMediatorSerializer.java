package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.EdocMediator;

/**
 * Serializes an EdocMediator as one element named by EdocMediatorFactory.FilePath_Q.
 */
public class EdocMediatorSerializer extends  AbstractMediatorSerializer {

	@Override
	protected OMElement serializeSpecificMediator(Mediator m) {
		// handleException throws, so the cast runs only for an EdocMediator.
		if (!(m instanceof EdocMediator)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		EdocMediator mediator = (EdocMediator) m;

		OMElement facElement = fac.createOMElement(EdocMediatorFactory.FilePath_Q);
		// Tracing attributes go on the same element that carries the path text.
		saveTracingState(facElement, mediator);

		// filePath
		facElement.setText(mediator.getFilePath());

		return facElement;
	}

	@Override
	public String getMediatorClassName() {
		return EdocMediator.class.getName();
	}
}
