package com.vnpt.xml.status.header;

/**
 * Stand-in for VNPT's edXML library: the edXMLHeader of a status message.
 */
public class Header {
	private final MessageStatus messageHeader;

	public Header(MessageStatus messageHeader) {
		this.messageHeader = messageHeader;
	}

	public MessageStatus getMessageHeader() {
		return messageHeader;
	}
}
