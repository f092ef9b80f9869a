package com.vnpt.xml.status.header;

import com.vnpt.xml.base.header.Organization;
import com.vnpt.xml.base.header.ResponseFor;

/**
 * Stand-in for VNPT's edXML library: the Status header of a status message.
 */
public class MessageStatus {
	private final ResponseFor responseFor;
	private final Organization from;
	private final String statusCode;

	public MessageStatus(ResponseFor responseFor, Organization from, String statusCode) {
		this.responseFor = responseFor;
		this.from = from;
		this.statusCode = statusCode;
	}

	public ResponseFor getResponseFor() {
		return responseFor;
	}

	public Organization getFrom() {
		return from;
	}

	public String getStatusCode() {
		return statusCode;
	}
}
