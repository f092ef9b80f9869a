package com.vnpt.xml.base.header;

/**
 * Stand-in for VNPT's edXML library: the document that a message answers.
 */
public class ResponseFor {
	private final String organId;
	private final String code;
	private final String documentId;

	public ResponseFor(String organId, String code, String documentId) {
		this.organId = organId;
		this.code = code;
		this.documentId = documentId;
	}

	public String getOrganId() {
		return organId;
	}

	public String getCode() {
		return code;
	}

	public String getDocumentId() {
		return documentId;
	}
}
