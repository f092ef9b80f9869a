package org.apache.synapse.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.synapse.SynapseException;

/**
 * Stand-in that shadows Synapse's own AXIOMUtils: it keeps asSource, which Synapse's validate
 * mediator calls, and adds WSO2's getSOAPEnvFromOM, which Apache Synapse 3.0.1 does not have.
 */
public class AXIOMUtils {

	public static Source asSource(OMNode node) {
		return new StreamSource(new StringReader(serialize(node)));
	}

	/**
	 * Builds a SOAPEnvelope from an element that holds a soapenv:Envelope, SOAP 1.1 or 1.2 after
	 * its namespace.
	 */
	public static SOAPEnvelope getSOAPEnvFromOM(OMElement envelope) {
		return OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(serialize(envelope))).getSOAPEnvelope();
	}

	private static String serialize(OMNode node) {
		StringWriter writer = new StringWriter();
		try {
			node.serialize(writer);
		} catch (Exception e) {
			throw new SynapseException("Cannot serialize " + node, e);
		}
		return writer.toString();
	}
}
