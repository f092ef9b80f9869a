/*
 * Builds a GetListReceivedStatus mediator from an element tagged FilePath, whose FilePath child
 * supplies the file path, and throws a SynapseException when that child is absent.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.tnmt.GetListReceivedStatus;

public class GetListReceivedStatusFactory extends AbstractMediatorFactory {

	/**
	 * Serves as both the outer tag and the child name, so the configuration nests FilePath inside
	 * FilePath; the child text is stored without trimming.
	 */
	static final QName FILE_PATH_Q = new QName("http://ws.apache.org/ns/synapse", "FilePath");

	@Override
	protected Mediator createSpecificMediator(OMElement elem, Properties properties) {

		GetListReceivedStatus newMediator = new GetListReceivedStatus();

		OMElement filePathElement = elem.getFirstChildWithName(FILE_PATH_Q);
		
		// FilePath
		if (filePathElement != null) {
			newMediator.setFilePath(filePathElement.getText());
		} else {
			throw new SynapseException("FilePath Exception");
		}

		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return FILE_PATH_Q;
	}
}
