/*
 * Builds a StatusMediator from a StatusLog element. Its single required child, named by
 * MongoDBDataSource._EventCode in the Synapse namespace, supplies the event code, and
 * StatusLogMediatorSerializer writes the same shape back.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.tnmt.StatusMediator;
import vn.prinetix.mongodb.MongoDBDataSource;

public class StatusLogMediatorFactory extends AbstractMediatorFactory {

	static final QName STATUS_LOG_Q = new QName("http://ws.apache.org/ns/synapse", "StatusLog");

	static final QName EVENT_CODE_Q = new QName("http://ws.apache.org/ns/synapse", MongoDBDataSource._EventCode);

	@Override
	protected Mediator createSpecificMediator(OMElement elem, Properties properties) {

		StatusMediator newMediator = new StatusMediator();

		// Only the first direct child with that name is read, and its text is stored untrimmed;
		// without that child the whole configuration fails with a SynapseException naming the
		// element.
		OMElement eventCodeElement = elem.getFirstChildWithName(EVENT_CODE_Q);
		// EventCode
		if (eventCodeElement != null) {
			newMediator.setEventCode(eventCodeElement.getText());
		} else {
			throw new SynapseException(MongoDBDataSource._EventCode + " Exception");
		}

		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return STATUS_LOG_Q;
	}
}
