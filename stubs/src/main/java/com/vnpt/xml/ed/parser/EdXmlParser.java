package com.vnpt.xml.ed.parser;

import static com.vnpt.xml.base.parser.EnvelopeReader.child;
import static com.vnpt.xml.base.parser.EnvelopeReader.organization;
import static com.vnpt.xml.base.parser.EnvelopeReader.text;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.vnpt.xml.base.header.Code;
import com.vnpt.xml.base.header.Organization;
import com.vnpt.xml.base.header.ResponseFor;
import com.vnpt.xml.base.parser.EnvelopeReader;
import com.vnpt.xml.ed.Ed;
import com.vnpt.xml.ed.header.Header;
import com.vnpt.xml.ed.header.MessageHeader;

/**
 * Stand-in for VNPT's edXML library: parses an edoc edXMLEnvelope whose edXMLHeader holds a
 * MessageHeader. Missing fields are left empty for the caller to judge; text that is not such an
 * envelope throws.
 */
public class EdXmlParser {
	private static final EdXmlParser instance = new EdXmlParser();

	public static EdXmlParser getInstance() {
		return instance;
	}

	public Ed parse(InputStream input) throws Exception {
		Element header = EnvelopeReader.readHeader(input, "MessageHeader");
		List<Organization> toes = new ArrayList<>();
		List<ResponseFor> responseFor = new ArrayList<>();
		for (Node node = header.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			if ("To".equals(element.getLocalName())) {
				toes.add(organization(element));
			} else if ("ResponseFor".equals(element.getLocalName())) {
				responseFor.add(EnvelopeReader.responseFor(element));
			}
		}
		MessageHeader messageHeader = new MessageHeader(organization(child(header, "From")), toes,
				text(header, "DocumentId"), new Code(text(child(header, "Code"), "CodeNumber")),
				text(header, "Subject"), responseFor);
		return new Ed(new Header(messageHeader));
	}
}
