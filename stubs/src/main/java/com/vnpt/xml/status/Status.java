package com.vnpt.xml.status;

import com.vnpt.xml.status.header.Header;

/**
 * Stand-in for VNPT's edXML library: a parsed status message (its header).
 */
public class Status {
	private final Header header;

	public Status(Header header) {
		this.header = header;
	}

	public Header getHeader() {
		return header;
	}
}
