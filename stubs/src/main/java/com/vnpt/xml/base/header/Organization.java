package com.vnpt.xml.base.header;

/**
 * Stand-in for VNPT's edXML library: an organisation (From or To) of a message header.
 */
public class Organization {
	private final String organId;

	public Organization(String organId) {
		this.organId = organId;
	}

	public String getOrganId() {
		return organId;
	}
}
