package vn.prinetix.stub;

import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.synapse.Mediator;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.SynapseConfiguration;
import org.apache.synapse.config.xml.MediatorFactoryFinder;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.core.axis2.Axis2SynapseEnvironment;

/**
 * Stand-in for the host (WSO2 ESB), built on Apache Synapse's own classes: builds one mediator
 * element or a named sequence through MediatorFactoryFinder, as the host builds its configuration,
 * and mediates one message.
 *
 * Usage: HostRunner config.xml [envelope.xml] [name=value ...]
 */
public class HostRunner {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: HostRunner config.xml [envelope.xml] [name=value ...]");
			System.exit(2);
		}
		Mediator mediator;
		try (FileReader config = new FileReader(args[0])) {
			mediator = buildMediator(OMXMLBuilderFactory.createOMBuilder(config).getDocumentElement());
		}
		SOAPEnvelope envelope = OMAbstractFactory.getSOAP11Factory().getDefaultEnvelope();
		for (int i = 1; i < args.length; i++) {
			if (!args[i].contains("=")) {
				envelope = OMXMLBuilderFactory.createSOAPModelBuilder(new FileInputStream(args[i]), "UTF-8")
						.getSOAPEnvelope();
			}
		}
		MessageContext context = messageContext(envelope);
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				context.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		}
		try {
			mediator.mediate(context);
		} catch (SynapseException e) {
			System.out.println("SynapseException: " + e.getMessage());
			System.out.println("ERROR_CODE=" + context.getProperty("ERROR_CODE"));
			System.exit(1);
		}
		System.out.println(context.getEnvelope());
		for (Object key : new TreeSet<Object>(context.getPropertyKeySet())) {
			System.out.println(key + "=" + context.getProperty((String) key));
		}
	}

	/** Builds a mediator from its configuration element, registered tags and class mediators alike. */
	public static Mediator buildMediator(OMElement element) {
		return MediatorFactoryFinder.getInstance().getMediator(element, new Properties());
	}

	/** A Synapse message context over an Axis2 one that holds the envelope. */
	public static MessageContext messageContext(SOAPEnvelope envelope) throws Exception {
		SynapseConfiguration configuration = new SynapseConfiguration();
		ConfigurationContext configurationContext = new ConfigurationContext(new AxisConfiguration());
		org.apache.axis2.context.MessageContext axis2Context = new org.apache.axis2.context.MessageContext();
		axis2Context.setConfigurationContext(configurationContext);
		axis2Context.setEnvelope(envelope);
		return new Axis2MessageContext(axis2Context, configuration,
				new Axis2SynapseEnvironment(configurationContext, configuration));
	}
}
