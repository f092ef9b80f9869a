/*
 * Plain holder for one queue entry, made up of a message id, document id, type, responseForDocId
 * and app id, filled through either constructor or through the setters.
 */
package vn.prinetix.util;

public class EdocQueue {
	/**
	 * Fields are package-private, so other classes in vn.prinetix.util can also read and set them
	 * directly.
	 */
	String messageId;
	String docId;
	String type;
	String responseForDocId;
	String appId;
	
	public EdocQueue() {
		super();
	}

	public EdocQueue(String messageId, String docId, String type, String responseForDocId,String appId) {
		super();
		this.messageId = messageId;
		this.docId = docId;
		this.type = type;
		this.responseForDocId = responseForDocId;
		this.appId = appId;
	}

	@Override
	public String toString() {
		// appId is left out of this text form.
		return "EdocQueue [messageId=" + messageId + ", docId=" + docId + ", type=" + type + ", responseForDocId="
				+ responseForDocId + "]";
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResponseForDocId() {
		return responseForDocId;
	}

	public void setResponseForDocId(String responseForDocId) {
		this.responseForDocId = responseForDocId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
