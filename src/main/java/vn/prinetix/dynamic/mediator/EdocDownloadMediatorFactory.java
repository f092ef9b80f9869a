/*
 * Builds an EdocDownloadMediator from a FilePath element in the Synapse namespace, copying the
 * text of its FilePath child into setFilePath. The same QName serves as both the tag this factory
 * handles and the child it reads, so the configuration nests FilePath inside FilePath. A missing
 * child throws a SynapseException.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseConstants;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.EdocDownloadMediator;

public class EdocDownloadMediatorFactory extends AbstractMediatorFactory {
	static final QName FILE_PATH_Q = new QName(SynapseConstants.SYNAPSE_NAMESPACE,
			"FilePath");
	
	@Override
	protected Mediator createSpecificMediator(OMElement elem,
			Properties properties) {
		EdocDownloadMediator newMediator = new EdocDownloadMediator();
		
		OMElement filePathElement = elem.getFirstChildWithName(FILE_PATH_Q);
		if(filePathElement != null) 
			newMediator.setFilePath(filePathElement.getText());
		else throw new SynapseException("FilePath Exception");
		
		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return FILE_PATH_Q;
	}

}
