package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.EdocDownloadMediator;

/**
 * Writes an EdocDownloadMediator as a single FilePath element whose text is the file path.
 */
public class EdocDownloadMediatorSerializer extends AbstractMediatorSerializer {
	@Override
	protected OMElement serializeSpecificMediator(Mediator m) {
		// handleException throws, so the cast below only runs on an EdocDownloadMediator.
		if (!(m instanceof EdocDownloadMediator)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		EdocDownloadMediator mediator = (EdocDownloadMediator) m;

		OMElement filePathElement = fac
				.createOMElement(EdocDownloadMediatorFactory.FILE_PATH_Q);
		filePathElement.setText(mediator.getFilePath());
		// Tracing state is saved on that same single element.
		saveTracingState(filePathElement, mediator);
		return filePathElement;
	}

	public String getMediatorClassName() {
		return EdocDownloadMediator.class.getName();
	}
}
