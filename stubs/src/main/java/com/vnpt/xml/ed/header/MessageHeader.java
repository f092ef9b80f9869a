package com.vnpt.xml.ed.header;

import java.util.List;

import com.vnpt.xml.base.header.Code;
import com.vnpt.xml.base.header.Organization;
import com.vnpt.xml.base.header.ResponseFor;

/**
 * Stand-in for VNPT's edXML library: the MessageHeader of an edoc message.
 */
public class MessageHeader {
	private final Organization from;
	private final List<Organization> toes;
	private final String documentId;
	private final Code code;
	private final String subject;
	private final List<ResponseFor> responseFor;

	public MessageHeader(Organization from, List<Organization> toes, String documentId, Code code, String subject,
			List<ResponseFor> responseFor) {
		this.from = from;
		this.toes = toes;
		this.documentId = documentId;
		this.code = code;
		this.subject = subject;
		this.responseFor = responseFor;
	}

	public Organization getFrom() {
		return from;
	}

	public List<Organization> getToes() {
		return toes;
	}

	public String getDocumentId() {
		return documentId;
	}

	public Code getCode() {
		return code;
	}

	public String getSubject() {
		return subject;
	}

	public List<ResponseFor> getResponseFor() {
		return responseFor;
	}
}
