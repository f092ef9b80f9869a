/*
 * Mutable holder for one status record: message, document and organ identifiers, a status code and
 * a timestamp, all kept as raw strings with no parsing or checks.
 */
package vn.prinetix.constant;

public class EdocStatus{
	String messageId;
	String docId;
	String statusCode;
	String organId;
	/**
	 * Kept as text; no format is enforced here.
	 */
	String timestamp;
	
	public EdocStatus() {}
	
	

	/**
	 * Sets all five fields in parameter order; the no-argument constructor leaves them null so
	 * they can be filled through the setters.
	 */
	public EdocStatus(String messageId, String docId, String statusCode,
			String organId, String timestamp) {
		super();
		this.messageId = messageId;
		this.docId = docId;
		this.statusCode = statusCode;
		this.organId = organId;
		this.timestamp = timestamp;
	}



	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
