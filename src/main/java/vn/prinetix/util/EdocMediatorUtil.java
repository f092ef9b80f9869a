/*
 * Takes a base64-encoded edXML message, stores it and fans it out to receivers. run and runTNMT
 * follow the same order: parse the message as an edoc or a status according to docType, write the
 * decoded XML to filePath/<new message id>.edxml, look up the maPhanMem codes linked to the
 * receiver ids in MySQL, then record the document, events and queue entries through
 * MongoDBDataSource. run returns the generated message id and reports failures as
 * ErrorCodeException, usually with code "81". runTNMT returns the parsed EdocAGESB and rethrows
 * failures as plain Exception.
 */
package vn.prinetix.util;

import com.vnpt.xml.base.util.Encoders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

import vn.prinetix.constant.DocType;
import vn.prinetix.mediator.EdocMediator;
import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.mysql.MySQLDataSource;

public class EdocMediatorUtil {
	/**
	 * Queue key that gets an entry for every message, in addition to the entries for the matched
	 * systems.
	 */
	public static final String KHAI_THAC = "098.02.99.H01";
	
	public static String run(String docType, String edXML, String filePath) throws ErrorCodeException {
		// One random UUID names the stored file and ties together the Mongo document, its events
		// and its queue entries.
		String edocMessageID = UUID.randomUUID().toString();
		String fileName = "";
		
		EdocAGESB edocAGESB = null;
		// A docType that is neither kind leaves edocAGESB null; the file is still written, and the
		// first use of edocAGESB below then throws NullPointerException.
		if (DocType.isEdoc(docType)) {
			edocAGESB = EdocUtil.parseEdoc(edXML);
		} else if (DocType.isStatus(docType)) {
			edocAGESB = EdocUtil.parseStatus(edXML);
		}
		
		File folder = new File(filePath);
		// mkdirs returns false instead of throwing when it fails, so the check below skips the
		// write when the folder is still not a directory, and fileName stays "".
		if (! folder.exists()) {
			try {
				folder.mkdirs();
			} catch (Exception e) {
				EdocMediator._log.error(e.getMessage());
				throw new ErrorCodeException("81");
			}
		}
		if ((folder.exists() ) && (folder.isDirectory()) ) {
			File file = new File(folder.getAbsolutePath() + "/" + edocMessageID + ".edxml");
			try (OutputStream outputStream = new FileOutputStream(file)) {
				// new String turns the decoded bytes into text with the platform charset, and the
				// file is then written as UTF-8.
				IOUtils.write(new String(Encoders.base64DecodeText(edXML)), outputStream, "UTF-8");
				fileName = file.getName();
			} catch (Exception e) {
				EdocMediator._log.error(e.getMessage());
				throw new ErrorCodeException("81");
			}
		}
		
		
		// For a status message this list holds only the one organ id from the status's responseFor
		// block.
		List<String> maDonVies = new ArrayList<>(edocAGESB.getReceiverId());
		List<String> maPhanMems = new ArrayList<>();
		
		
		try {
			maPhanMems = new ArrayList<>(MySQLDataSource.getInstance().findMaPhanMemByMaDonVi(maDonVies));
		} catch (SQLException e) {
			EdocMediator._log.error(e.getMessage());
			throw new ErrorCodeException("81");
		}
		
		
		// The receivers are stored as the toString text of the receiver list.
		MongoDBDataSource.getInstance().addEdoc(edocMessageID, edocAGESB.getDocId(), docType, edocAGESB.getDocCode(), edocAGESB.getSubject(),  edocAGESB.getSenderId(), edocAGESB.getReceiverId().toString(), edocAGESB.getResponseForDocId(), fileName);
		
		// All events written for this message get this same time.
		Date eventTime = new Date();
		
		// One event per receiver with event code 01 and the parsed status code, which for an edoc
		// is the "00" set by parseEdoc.
		for (String receiverId : edocAGESB.getReceiverId()) {
			MongoDBDataSource.getInstance().insertEvent(UUID.randomUUID().toString(), EventConstant.EVENT_CODE_02, "Văn bản điện tử", EventConstant.EVENT_CODE_01, EventConstant.EVENT_NAME_01, eventTime, edocAGESB.getDocId(), edocAGESB.getDocCode(), edocAGESB.getStatusCode(), "", receiverId.trim(), "01", "", "", "01", "", "", "", "", "", new Object(), edocMessageID);
		}
		
		// For each linked system, one 02 event with status "initial" and one queue entry keyed by
		// the trimmed code; the DISTINCT query means each code appears once.
		for (String sysId : maPhanMems) {
			MongoDBDataSource.getInstance().insertEvent(UUID.randomUUID().toString(), EventConstant.EVENT_CODE_02, "Văn bản điện tử", EventConstant.EVENT_CODE_02, EventConstant.EVENT_NAME_02, eventTime, edocAGESB.getDocId(), edocAGESB.getDocCode(), "initial", "initial", sysId.trim(), "01", "", "", "01", "", "", "", "", "", new Object(), edocMessageID);
			
			MongoDBDataSource.getInstance().insertQueue(sysId.trim(), edocMessageID, docType, edocAGESB.getDocId(), edocAGESB.getResponseForDocId());
		}
		
		// Added even when no system matched the receivers.
		MongoDBDataSource.getInstance().insertQueue(EdocMediatorUtil.KHAI_THAC, edocMessageID, docType, edocAGESB.getDocId(), edocAGESB.getResponseForDocId());
		
		return edocMessageID;
		
	}
	
	/**
	 * Same steps as run, except that every failure is thrown as Exception and the receiver events
	 * are recorded against responseForDocId instead of docId.
	 */
	public static EdocAGESB  runTNMT( String docType, String edXML, String filePath ) throws Exception {
		String edocMessageID = UUID.randomUUID().toString();
		String fileName = "";
		
		EdocAGESB edocAGESB = null;
		if (DocType.isEdoc(docType)) {
			try {
				edocAGESB = EdocUtil.parseEdoc(edXML);
			} catch (Exception e) {
				throw new Exception("81");
			}
		} else if (DocType.isStatus(docType)) {
			try {
				edocAGESB = EdocUtil.parseStatus(edXML);
			} catch (Exception e) {
				throw new Exception("81");
			}
		}
		
		File folder = new File(filePath);
		if (! folder.exists()) {
			try {
				folder.mkdirs();
			} catch (Exception e) {
				throw new Exception("81");
			}
		}
		if ((folder.exists() ) && (folder.isDirectory()) ) {
			File file = new File(folder.getAbsolutePath() + "/" + edocMessageID + ".edxml");
			try (OutputStream outputStream = new FileOutputStream(file)) {
				IOUtils.write(new String(Encoders.base64DecodeText(edXML)), outputStream, "UTF-8");
				fileName = file.getName();
			} catch (Exception e) {
				throw new Exception("81");
			}
		}
		
		
		List<String> maDonVies = new ArrayList<>(edocAGESB.getReceiverId());
		List<String> maPhanMems = new ArrayList<>();
		
		
		try {
			maPhanMems = new ArrayList<>(MySQLDataSource.getInstance().findMaPhanMemByMaDonVi(maDonVies));
		} catch (SQLException e) {
			throw new Exception("81");
		}
		
		try {
			MongoDBDataSource.getInstance().addEdoc(edocMessageID, edocAGESB.getDocId(), docType, edocAGESB.getDocCode(), edocAGESB.getSubject(),  edocAGESB.getSenderId(), edocAGESB.getReceiverId().toString(), edocAGESB.getResponseForDocId(), fileName);
			
			Date eventTime = new Date();
			
			for (String receiverId : edocAGESB.getReceiverId()) {
				MongoDBDataSource.getInstance().insertEvent(UUID.randomUUID().toString(), EventConstant.EVENT_CODE_02, "Văn bản điện tử", EventConstant.EVENT_CODE_01, EventConstant.EVENT_NAME_01, eventTime, edocAGESB.getResponseForDocId(), edocAGESB.getDocCode(), edocAGESB.getStatusCode(), "", receiverId.trim(), "01", "", "", "01", "", "", "", "", "", new Object(), edocMessageID);
			}
			
			for (String sysId : maPhanMems) {
				MongoDBDataSource.getInstance().insertEvent(UUID.randomUUID().toString(), EventConstant.EVENT_CODE_02, "Văn bản điện tử", EventConstant.EVENT_CODE_02, EventConstant.EVENT_NAME_02, eventTime, edocAGESB.getDocId(), edocAGESB.getDocCode(), "initial", "initial", sysId.trim(), "01", "", "", "01", "", "", "", "", "", new Object(), edocMessageID);
				
				MongoDBDataSource.getInstance().insertQueue(sysId.trim(), edocMessageID, docType, edocAGESB.getDocId(), edocAGESB.getResponseForDocId());
			}
			
			MongoDBDataSource.getInstance().insertQueue(EdocMediatorUtil.KHAI_THAC, edocMessageID, docType, edocAGESB.getDocId(), edocAGESB.getResponseForDocId());
			return edocAGESB;
		} catch (Exception e) {
			// Rethrowing keeps only the message, e.g. "81" or a Mongo error text, and drops the
			// original exception type and stack trace.
			throw new Exception(e.getMessage());
		}
		
	}
	
}
