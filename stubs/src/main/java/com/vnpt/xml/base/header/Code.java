package com.vnpt.xml.base.header;

/**
 * Stand-in for VNPT's edXML library: the code (number and notation) of a document.
 */
public class Code {
	private final String codeNumber;

	public Code(String codeNumber) {
		this.codeNumber = codeNumber;
	}

	public String getCodeNumber() {
		return codeNumber;
	}
}
