package com.vnpt.xml.base.parser;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.vnpt.xml.base.header.Organization;
import com.vnpt.xml.base.header.ResponseFor;

/**
 * Stand-in helper for VNPT's edXML library: reads an edXMLEnvelope and finds elements by local
 * name, whatever their namespace.
 */
public class EnvelopeReader {

	/**
	 * Parses the stream and returns the named child of the envelope's edXMLHeader. Anything else
	 * (not XML, another root, no such header) throws.
	 */
	public static Element readHeader(InputStream input, String headerName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(input).getDocumentElement();
		if (!"edXMLEnvelope".equals(root.getLocalName())) {
			throw new IllegalArgumentException("Not an edXMLEnvelope: " + root.getLocalName());
		}
		Element header = child(child(root, "edXMLHeader"), headerName);
		if (header == null) {
			throw new IllegalArgumentException("No edXMLHeader/" + headerName);
		}
		return header;
	}

	public static Element child(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/** Trimmed text of the named child; null when there is no such child or no parent. */
	public static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? null : element.getTextContent().trim();
	}

	public static Organization organization(Element element) {
		return new Organization(text(element, "OrganId"));
	}

	public static ResponseFor responseFor(Element element) {
		return new ResponseFor(text(element, "OrganId"), text(element, "Code"), text(element, "DocumentId"));
	}
}
