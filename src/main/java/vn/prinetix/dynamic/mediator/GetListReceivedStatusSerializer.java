/*
 * Checks that the mediator has the right type, then builds an outer element with tracing
 * attributes and a single child carrying the mediator's file path.
 */
package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.tnmt.GetListReceivedStatus;

/**
 * Writes GetListReceivedStatus as a FilePath element holding a FilePath child with the path, the
 * shape GetListReceivedStatusFactory reads.
 */
public class GetListReceivedStatusSerializer extends AbstractMediatorSerializer {

	@Override
	protected OMElement serializeSpecificMediator(Mediator m) {
		// handleException throws, so the cast below runs only for a GetListReceivedStatus.
		if (!(m instanceof GetListReceivedStatus)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		GetListReceivedStatus mediator = (GetListReceivedStatus) m;

		// Both element names come from EdocDownloadMediatorFactory.FILE_PATH_Q rather than
		// GetListReceivedStatusFactory.FILE_PATH_Q, so changing the latter changes what is read
		// but not what is written here.
		OMElement statusElement = fac.createOMElement(EdocDownloadMediatorFactory.FILE_PATH_Q);
		saveTracingState(statusElement, mediator);

		OMElement filePathElement = fac.createOMElement(EdocDownloadMediatorFactory.FILE_PATH_Q);
		filePathElement.setText(mediator.getFilePath());
		statusElement.addChild(filePathElement);

		return statusElement;
	}

	@Override
	public String getMediatorClassName() {
		return GetListReceivedStatus.class.getName();
	}
}
