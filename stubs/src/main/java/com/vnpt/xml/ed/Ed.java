package com.vnpt.xml.ed;

import com.vnpt.xml.ed.header.Header;

/**
 * Stand-in for VNPT's edXML library: a parsed edoc message (its header; the body is not read).
 */
public class Ed {
	private final Header header;

	public Ed(Header header) {
		this.header = header;
	}

	public Header getHeader() {
		return header;
	}
}
