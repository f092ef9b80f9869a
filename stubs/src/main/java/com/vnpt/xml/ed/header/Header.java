package com.vnpt.xml.ed.header;

/**
 * Stand-in for VNPT's edXML library: the edXMLHeader of an edoc message.
 */
public class Header {
	private final MessageHeader messageHeader;

	public Header(MessageHeader messageHeader) {
		this.messageHeader = messageHeader;
	}

	public MessageHeader getMessageHeader() {
		return messageHeader;
	}
}
