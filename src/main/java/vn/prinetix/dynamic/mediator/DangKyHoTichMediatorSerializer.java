/*
 * Writes a DangKyHoTichMediator back to XML as a DangKyHoTich element holding its tracing state
 * and SecretKey, ConsumerKey and APIUrl children. It reuses the factory's QNames, so
 * DangKyHoTichMediatorFactory can read the output again.
 */
package vn.prinetix.dynamic.mediator;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.config.xml.AbstractMediatorSerializer;

import vn.prinetix.mediator.DangKyHoTichMediator;

public class DangKyHoTichMediatorSerializer extends
		AbstractMediatorSerializer {
	@Override
	protected OMElement serializeSpecificMediator(Mediator m) {
		// Any other mediator type goes to handleException before the cast below.
		if (!(m instanceof DangKyHoTichMediator)) {
			handleException("Unsupported mediator passed in for serialization : "
					+ m.getType());
		}

		DangKyHoTichMediator mediator = (DangKyHoTichMediator) m;

		OMElement hoTichElement = fac
				.createOMElement(DangKyHoTichMediatorFactory.DangKyHoTich_Q);

		// Records the mediator's trace setting on the root element.
		saveTracingState(hoTichElement, mediator);

		OMElement secElement = fac
				.createOMElement(DangKyHoTichMediatorFactory.SECRET_KEY_Q);
		secElement.setText(mediator.getSecretKey());
		hoTichElement.addChild(secElement);

		OMElement conElement = fac
				.createOMElement(DangKyHoTichMediatorFactory.CONSUMER_KEY_Q);
		conElement.setText(mediator.getConsumerKey());
		hoTichElement.addChild(conElement);

		OMElement apiElement = fac
				.createOMElement(DangKyHoTichMediatorFactory.APIUrl_KEY_Q);
		apiElement.setText(mediator.getAPIUrl());
		hoTichElement.addChild(apiElement);

		return hoTichElement;
	}

	/**
	 * Class name by which this serializer is matched to the mediators it writes.
	 */
	public String getMediatorClassName() {
		return DangKyHoTichMediator.class.getName();
	}
}
