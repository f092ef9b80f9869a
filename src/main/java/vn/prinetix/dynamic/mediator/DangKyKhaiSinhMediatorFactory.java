/*
 * Builds a DangKyKhaiSinhMediator from a DangKyKhaiSinh configuration element in the Synapse
 * namespace. The text of the element's SecretKey, ConsumerKey and APIUrl children is copied into
 * the mediator's setters. DangKyKhaiSinhMediatorSerializer emits this same structure.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseConstants;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.DangKyKhaiSinhMediator;

public class DangKyKhaiSinhMediatorFactory extends AbstractMediatorFactory {
	/**
	 * These QNames are shared with the serializer, so parsing and writing agree on element names.
	 */
	static final QName DangKyKhaiSinh_Q = new QName(
			SynapseConstants.SYNAPSE_NAMESPACE, "DangKyKhaiSinh");
	static final QName SECRET_KEY_Q = new QName(SynapseConstants.SYNAPSE_NAMESPACE,
			"SecretKey");
	static final QName CONSUMER_KEY_Q = new QName(SynapseConstants.SYNAPSE_NAMESPACE,
			"ConsumerKey");
	static final QName APIUrl_KEY_Q = new QName(SynapseConstants.SYNAPSE_NAMESPACE,
			"APIUrl");
	
	@Override
	protected Mediator createSpecificMediator(OMElement elem,
			Properties properties) {
		DangKyKhaiSinhMediator newMediator = new DangKyKhaiSinhMediator();
		
		// Lookup is by name, so child order is free, and only the first match of each name counts.
		// The checks go SecretKey, then ConsumerKey, then APIUrl, and the first absent child
		// aborts creation with a SynapseException naming it.
		OMElement secretElement = elem.getFirstChildWithName(SECRET_KEY_Q);
		if(secretElement != null)
			newMediator.setSecretKey(secretElement.getText());
		else throw new SynapseException("SecretKey Exception");
		
		OMElement consumerElement =  elem.getFirstChildWithName(CONSUMER_KEY_Q);
		if(consumerElement != null)
			newMediator.setConsumerKey(consumerElement.getText());
		else throw new SynapseException("ConsumerKey Exception");
		
		OMElement apiElement =  elem.getFirstChildWithName(APIUrl_KEY_Q);
		if(apiElement != null)
			newMediator.setAPIUrl(apiElement.getText());
		else throw new SynapseException("APIUrl Exception");
		
		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return DangKyKhaiSinh_Q;
	}
}
