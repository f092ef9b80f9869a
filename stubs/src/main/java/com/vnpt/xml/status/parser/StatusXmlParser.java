package com.vnpt.xml.status.parser;

import static com.vnpt.xml.base.parser.EnvelopeReader.child;
import static com.vnpt.xml.base.parser.EnvelopeReader.organization;
import static com.vnpt.xml.base.parser.EnvelopeReader.text;

import java.io.InputStream;

import org.w3c.dom.Element;

import com.vnpt.xml.base.parser.EnvelopeReader;
import com.vnpt.xml.status.Status;
import com.vnpt.xml.status.header.Header;
import com.vnpt.xml.status.header.MessageStatus;

/**
 * Stand-in for VNPT's edXML library: parses a status edXMLEnvelope whose edXMLHeader holds a
 * Status (ResponseFor, From, StatusCode). Text that is not such an envelope throws.
 */
public class StatusXmlParser {

	public static Status parse(InputStream input) throws Exception {
		Element status = EnvelopeReader.readHeader(input, "Status");
		MessageStatus messageStatus = new MessageStatus(EnvelopeReader.responseFor(child(status, "ResponseFor")),
				organization(child(status, "From")), text(status, "StatusCode"));
		return new Status(new Header(messageStatus));
	}
}
