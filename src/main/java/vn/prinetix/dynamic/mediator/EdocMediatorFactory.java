/*
 * Builds an EdocMediator from a configuration element and claims FilePath_Q as its tag. The
 * expected shape is therefore an element of that name wrapping a child of the same name, whose
 * text becomes the file path. If the child is missing, a SynapseException is thrown.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.EdocMediator;

public class EdocMediatorFactory extends AbstractMediatorFactory {

	static final QName FilePath_Q = new QName("http://ws.apache.org/ns/synapse", EdocMediator._FilePath);
	
	@Override
	protected Mediator createSpecificMediator(OMElement elem, Properties properties) {

		EdocMediator newMediator = new EdocMediator();

		OMElement filePathElement = elem.getFirstChildWithName(FilePath_Q);
		
		// FilePath
		if (filePathElement != null) {
			newMediator.setFilePath(filePathElement.getText());
		} else {
			throw new SynapseException(EdocMediator._FilePath + " Exception");
		}

		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return FilePath_Q;
	}

}
