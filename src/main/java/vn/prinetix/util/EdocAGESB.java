package vn.prinetix.util;

import java.util.ArrayList;
import java.util.List;

import vn.prinetix.constant.DocType;

/**
 * One edoc or status message, as parsed from edXML or as stored in the edoc collection.
 */
public class EdocAGESB {
	String messageId;
	String docId;
	String docCode;
	String subject;
	String senderId;
	List<String> receiverId = new ArrayList<>();
	String responseForDocId;
	String value;
	String statusCode;
	String type;

	public EdocAGESB() {
		super();
	}

	public EdocAGESB(String messageId, String docId, String docCode, String subject, String senderId,
			List<String> receiverId, String responseForDocId, String value, String statusCode, String type) {
		super();
		this.messageId = messageId;
		this.docId = docId;
		this.docCode = docCode;
		this.subject = subject;
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.responseForDocId = responseForDocId;
		this.value = value;
		this.statusCode = statusCode;
		this.type = type;
	}

	/**
	 * Returns "" when the message holds what its type needs, otherwise an error code: "20" for an
	 * edoc without document id, "81" for any other gap. An edoc needs docId, senderId and a
	 * receiver; a status needs senderId, a receiver, responseForDocId and statusCode.
	 */
	public String valid(String docType) {
		if (DocType.isEdoc(docType) && ActionUtil.isNullOrEmpty(docId)) {
			return "20";
		}
		boolean hasReceiver = receiverId != null && !receiverId.isEmpty() && !ActionUtil.isNullOrEmpty(receiverId.get(0));
		if (ActionUtil.isNullOrEmpty(senderId) || !hasReceiver) {
			return "81";
		}
		if (DocType.isStatus(docType) && (ActionUtil.isNullOrEmpty(responseForDocId) || ActionUtil.isNullOrEmpty(statusCode))) {
			return "81";
		}
		return "";
	}

	public String getDocId() {
		return docId;
	}

	public String getDocCode() {
		return docCode;
	}

	public String getSubject() {
		return subject;
	}

	public String getSenderId() {
		return senderId;
	}

	public List<String> getReceiverId() {
		return receiverId;
	}

	public String getResponseForDocId() {
		return responseForDocId;
	}

	public String getValue() {
		return value;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getType() {
		return type;
	}
}
