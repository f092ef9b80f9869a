/*
 * Decodes a base64 edXML string and reads the fields needed for routing into an EdocAGESB, for
 * either a document message or a status message. Both methods turn any parser failure into
 * ErrorCodeException("81"). They then run the EdocAGESB's own validation for the matching DocType
 * and throw any non-empty result as the error code.
 */
package vn.prinetix.util;

import com.vnpt.xml.base.header.Organization;
import com.vnpt.xml.base.header.ResponseFor;
import com.vnpt.xml.base.util.Encoders;
import com.vnpt.xml.ed.Ed;
import com.vnpt.xml.ed.header.MessageHeader;
import com.vnpt.xml.ed.parser.EdXmlParser;
import com.vnpt.xml.status.Status;
import com.vnpt.xml.status.header.MessageStatus;
import com.vnpt.xml.status.parser.StatusXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import vn.prinetix.constant.DocType;

public class EdocUtil {

	public static EdocAGESB parseEdoc(String edXML) throws ErrorCodeException {
		EdocAGESB edocAGESB = null;
		String docId = "";
		String docCode = "";
		String subject = "";
		String senderId = "";
		List<String> receiverId = new ArrayList<>();
		String responseForDocId = "";
		// The decoded text is passed into the EdocAGESB and is also turned back into bytes for the
		// parser; both conversions use the platform charset.
		String value = new String(Encoders.base64DecodeText(edXML));
		Ed ed = null;
		try {
			ed = EdXmlParser.getInstance().parse(new ByteArrayInputStream(value.getBytes()));
		} catch (Throwable e1) {
			throw new ErrorCodeException("81");
		}
		// When the parser returns null the fields stay empty, and validation decides the outcome.
		if (ed != null) {
			MessageHeader messageHeader = ed.getHeader().getMessageHeader();
			docId = messageHeader.getDocumentId();
			docCode = messageHeader.getCode().getCodeNumber();
			subject = messageHeader.getSubject();
			senderId = messageHeader.getFrom().getOrganId();

			// Each To organization adds its organ id, in header order.
			List<Organization> lists = messageHeader.getToes();
			for (int i = 0; i < lists.size(); i++) {
				receiverId.add(lists.get(i).getOrganId());
			}
			try {
				// Only the first responseFor entry is read.
				responseForDocId = ((ResponseFor) messageHeader.getResponseFor().get(0)).getDocumentId();
			} catch (Exception e) {
				// no response-for reference: keep the empty id
			}
			
		}
		
		// Edoc messages always get status code "00".
		edocAGESB = new EdocAGESB("", docId, docCode, subject, senderId, receiverId, responseForDocId, value, "00", DocType._edoc);
		
		String valid = edocAGESB.valid(DocType._edoc);
		if (! ActionUtil.isNullOrEmpty(valid) ) {
			throw new ErrorCodeException(valid);
		}
		return edocAGESB;

	}
	
	public static EdocAGESB  parseStatus(String edXML) throws ErrorCodeException {
		EdocAGESB edocAGESB = null;
		String docId = "";
		String docCode = "";
		String subject = "";
		String senderId = "";
		// Stays null only when the parser returns null.
		List<String> receiverId = null;
		String responseForDocId = "";
		String value = new String(Encoders.base64DecodeText(edXML));
		String statusCode = "";
		Status status = null;
		try {
			status = StatusXmlParser.parse(new ByteArrayInputStream(value.getBytes()));
		} catch (Throwable e1) {
			throw new ErrorCodeException("81");
		}
		if (status != null) {
			MessageStatus messageHeader = status.getHeader().getMessageHeader();
			// A status has no document id or subject of its own here; its code, its one receiver
			// and responseForDocId all come from the responseFor block.
			docCode = messageHeader.getResponseFor().getCode();
			senderId = messageHeader.getFrom().getOrganId();
			receiverId = new ArrayList<>();
			receiverId.add(messageHeader.getResponseFor().getOrganId());
			responseForDocId = messageHeader.getResponseFor().getDocumentId();
			statusCode = messageHeader.getStatusCode();
			
		}
		
		edocAGESB = new EdocAGESB("", docId, docCode, subject, senderId, receiverId, responseForDocId, value, statusCode, DocType._status);
		
		String valid = edocAGESB.valid(DocType._status);
		if (! ActionUtil.isNullOrEmpty(valid) ) {
			throw new ErrorCodeException(valid);
		}
		return edocAGESB;
		
	}
	
}
