package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.EdocMediator;

/**
 * Serializes an EdocMediator as an element named by EdocMediatorFactory.FilePath_Q holding a child
 * of the same name with the path, the shape EdocMediatorFactory reads.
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
		// Tracing attributes go on the outer element.
		saveTracingState(facElement, mediator);

		// filePath
		OMElement filePathElement = fac.createOMElement(EdocMediatorFactory.FilePath_Q);
		filePathElement.setText(mediator.getFilePath());
		facElement.addChild(filePathElement);

		return facElement;
	}

	@Override
	public String getMediatorClassName() {
		return EdocMediator.class.getName();
	}
}
