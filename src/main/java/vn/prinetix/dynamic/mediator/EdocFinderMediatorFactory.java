/*
 * Builds an EdocFinderMediator from its XML configuration element, the element whose tag matches
 * getTagQName. Six child elements in the Synapse namespace, named by EdocFinderMediator's
 * constants, each set one boolean flag. All six are required, and EdocFinderMediatorSerializer
 * writes the same shape back out.
 */
package vn.prinetix.dynamic.mediator;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.AbstractMediatorFactory;

import vn.prinetix.mediator.EdocFinderMediator;

public class EdocFinderMediatorFactory  extends AbstractMediatorFactory  {

	/**
	 * Outer tag this factory claims; the serializer reuses this constant, so changing it changes
	 * both reading and writing.
	 */
	static final QName EdocFinder_Q = new QName("http://ws.apache.org/ns/synapse", "EdocFinder");

	/**
	 * The six child names are package-visible so EdocFinderMediatorSerializer writes exactly the
	 * names read here.
	 */
	static final QName Finder_MessageId_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_MessageId);
	static final QName Finder_DocId_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_DocId);
	static final QName Finder_OrganId_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_OrganId);
	static final QName Finder_StatusCode_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_StatusCode);
	static final QName Finder_FromDate_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_FromDate);
	static final QName Finder_ToDate_Q = new QName("http://ws.apache.org/ns/synapse",
			EdocFinderMediator._Finder_ToDate);
	
	
	@Override
	protected Mediator createSpecificMediator(OMElement elem, Properties properties) {

		EdocFinderMediator newMediator = new EdocFinderMediator();

		// Only direct children are searched and only the first match is used, so a duplicate child
		// is ignored.
		OMElement messageIdEle = elem.getFirstChildWithName(Finder_MessageId_Q);
		if (messageIdEle != null) {
			// Boolean.valueOf gives true only for the text "true" in any letter case; "yes", "1",
			// blank text or surrounding spaces all give false, so a typo quietly turns the flag
			// off instead of failing.
			newMediator.setFinder_MessageId(Boolean.valueOf(messageIdEle.getText()));
		} else {
			// The checks run in order and each throws, so a configuration missing several children
			// reports only the first missing one and no mediator is returned.
			throw new SynapseException(EdocFinderMediator._Finder_MessageId + " Exception");
		}
		
		OMElement docIdEle = elem.getFirstChildWithName(Finder_DocId_Q);
		if (docIdEle != null) {
			newMediator.setFinder_DocId(Boolean.valueOf(docIdEle.getText()));
		} else {
			throw new SynapseException(EdocFinderMediator._Finder_DocId + " Exception");
		}
		
		OMElement organIdEle = elem.getFirstChildWithName(Finder_OrganId_Q);
		if (organIdEle != null) {
			newMediator.setFinder_OrganId(Boolean.valueOf(organIdEle.getText()));
		} else {
			throw new SynapseException(EdocFinderMediator._Finder_OrganId + " Exception");
		}
		
		OMElement statusCodeEle = elem.getFirstChildWithName(Finder_StatusCode_Q);
		if (statusCodeEle != null) {
			newMediator.setFinder_StatusCode(Boolean.valueOf(statusCodeEle.getText()));
		} else {
			throw new SynapseException(EdocFinderMediator._Finder_StatusCode + " Exception");
		}
		
		OMElement fromDateEle = elem.getFirstChildWithName(Finder_FromDate_Q);
		if (fromDateEle != null) {
			newMediator.setFinder_FromDate(Boolean.valueOf(fromDateEle.getText()));
		} else {
			throw new SynapseException(EdocFinderMediator._Finder_FromDate + " Exception");
		}
		
		OMElement toDateEle = elem.getFirstChildWithName(Finder_ToDate_Q);
		if (toDateEle != null) {
			newMediator.setFinder_ToDate(Boolean.valueOf(toDateEle.getText()));
		} else {
			throw new SynapseException(EdocFinderMediator._Finder_ToDate + " Exception");
		}


		return newMediator;
	}

	@Override
	public QName getTagQName() {
		return EdocFinder_Q;
	}
}
