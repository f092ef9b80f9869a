package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.EdocDownloadMediator;

/**
 * Writes an EdocDownloadMediator as a FilePath element holding a FilePath child with the file path,
 * the shape EdocDownloadMediatorFactory reads.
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

		OMElement downloadElement = fac
				.createOMElement(EdocDownloadMediatorFactory.FILE_PATH_Q);
		// Tracing state is saved on the outer element.
		saveTracingState(downloadElement, mediator);

		OMElement filePathElement = fac
				.createOMElement(EdocDownloadMediatorFactory.FILE_PATH_Q);
		filePathElement.setText(mediator.getFilePath());
		downloadElement.addChild(filePathElement);
		return downloadElement;
	}

	public String getMediatorClassName() {
		return EdocDownloadMediator.class.getName();
	}
}
