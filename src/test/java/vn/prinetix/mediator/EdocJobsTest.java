/*
 * Drives the edoc pipeline against the seeded stores. EdocMediator receives edXML, writes it under
 * filePath, logs events and queues the message per software. GetReceivedEdocMediator lists one
 * app's queue. EdocDownloadMediator returns a stored message by message id or by DocId.
 * UpdateStatusMediator logs progress, and on done it removes the message from the app's queue.
 * StoreTest reseeds the stores before each test, so queues hold only what that test sent.
 */
package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.bson.Document;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import vn.prinetix.StoreTest;
import vn.prinetix.TestSupport;
import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocMediatorUtil;

public class EdocJobsTest extends StoreTest {
	/**
	 * Counts the status documents that match one message id and event code.
	 */
	private static long events(String messageId, String eventCode) {
		return MongoDBDataSource.getInstance().getDbCollectionStatus()
				.countDocuments(new Document(MongoDBDataSource._EdocMessageId, messageId).append(MongoDBDataSource._EventCode, eventCode));
	}

	@Test
	public void edocMediatorStoresLogsAndQueues() throws Exception {
		String docId = "DOC-" + UUID.randomUUID();
		String edXml = TestSupport.edoc(docId, TestSupport.SENDER, null, TestSupport.UNIT_2, TestSupport.UNIT_3);
		String messageId = TestSupport.receive(filePath, "json", "edoc", edXml);
		// The mediator must have closed the file it wrote.
		assertFalse(TestSupport.holdsOpen(filePath));

		// The file is named messageId plus .edxml and holds the decoded edXML. The stored edoc's
		// value is that file name, not the content.
		File file = new File(filePath + messageId + ".edxml");
		assertEquals(new String(Base64.getDecoder().decode(edXml), StandardCharsets.UTF_8),
				FileUtils.readFileToString(file, StandardCharsets.UTF_8));
		EdocAGESB stored = MongoDBDataSource.getInstance().findOneEdoc(messageId);
		assertEquals(docId, stored.getDocId());
		assertEquals(Arrays.asList(TestSupport.UNIT_2, TestSupport.UNIT_3), stored.getReceiverId());
		assertEquals(file.getName(), stored.getValue());
		// Two receivers give two events for each of codes 01 and 02.
		assertEquals(2, events(messageId, "01"));
		assertEquals(2, events(messageId, "02"));
		// The message is queued for PM01 and PM02, which serve the receivers, and for KHAI_THAC.
		// PM00 serves only the sender and gets nothing.
		for (String app : new String[] { "PM01", "PM02", EdocMediatorUtil.KHAI_THAC }) {
			assertNotNull(app, MongoDBDataSource.getInstance().findMessageIdFromQueue(app, messageId));
		}
		assertNull(MongoDBDataSource.getInstance().findMessageIdFromQueue("PM00", messageId));

		// the xml form: docType 2 is a status, queued for the software of the answered unit
		String statusId = TestSupport.receive(filePath, "xml", "2", TestSupport.status(docId, TestSupport.UNIT_2, TestSupport.SENDER, "03"));
		// The status answers docId for SENDER, so it lands in PM00's queue under type status.
		assertEquals(statusId, MongoDBDataSource.getInstance().findDocumentFromQueue("PM00", docId, "status").getMessageId());

		// Receiving the same edXML a second time is refused with code "21".
		assertEquals("21", TestSupport.errorCode(TestSupport.edocMediator(filePath),
				new JSONObject().put("action", "json").put("docType", "edoc").put("edXMLContent", edXml).toString()));
		// Under action xml, the bare '<a/>' carries no header and is refused with code "81".
		assertEquals("81", TestSupport.errorCode(TestSupport.edocMediator(filePath),
				new JSONObject().put("action", "xml").put("docType", "1").put("edXMLContent", TestSupport.base64("<a/>")).toString()));
	}

	@Test
	public void getReceivedEdocListsPendingMessagesOfApp() throws Exception {
		String messageId = TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-R", TestSupport.SENDER, null, TestSupport.UNIT_2));

		// PM01 serves UNIT_2, so its list holds this one edoc. In the answer, docId carries the
		// message id, to carries the app code and status is initial.
		JSONObject result = TestSupport.jsonPayload(TestSupport.run(new GetReceivedEdocMediator(), "{\"appId\":\"PM01\",\"docType\":\"edoc\"}"));
		JSONArray data = result.getJSONArray("data");
		assertEquals(1, data.length());
		assertEquals(messageId, data.getJSONObject(0).getString("docId"));
		assertEquals(TestSupport.SENDER, data.getJSONObject(0).getString("from"));
		assertEquals("PM01", data.getJSONObject(0).getString("to"));
		assertEquals("initial", data.getJSONObject(0).getString("status"));
		// PM02 serves only UNIT_3, which this edoc did not name.
		assertEquals(0, TestSupport.jsonPayload(TestSupport.run(new GetReceivedEdocMediator(), "{\"appId\":\"PM02\",\"docType\":\"edoc\"}"))
				.getJSONArray("data").length());
	}

	@Test
	public void edocDownloadByMessageIdAndByDocId() throws Exception {
		String edXml = TestSupport.edoc("DOC-D", TestSupport.SENDER, null, TestSupport.UNIT_2);
		String messageId = TestSupport.receive(filePath, "json", "edoc", edXml);
		EdocDownloadMediator download = new EdocDownloadMediator();
		download.setFilePath(filePath);

		// Value comes back as base64 of the file's content, so it equals the edXML as sent, while
		// the stored value is only the file name.
		JSONObject byMessageId = TestSupport.jsonPayload(TestSupport.run(download, "{\"action\":\"json\",\"appId\":\"PM01\",\"messageId\":\"" + messageId + "\"}"));
		assertEquals("DOC-D", byMessageId.getString("DocId"));
		assertEquals(TestSupport.UNIT_2, byMessageId.getString("ReceiverId"));
		assertEquals(edXml, byMessageId.getString("Value"));

		JSONObject byDocId = TestSupport.jsonPayload(TestSupport.run(download, "{\"action\":\"xml\",\"appId\":\"PM01\",\"DocId\":\"DOC-D\",\"Type\":\"3\"}"));
		assertEquals("edoc", byDocId.getString("Type"));
		assertEquals(edXml, byDocId.getString("Value"));
		// Type 3 returned the edoc, reported as edoc. Type 4 finds nothing and the body is an
		// empty JSON object.
		assertEquals(0, TestSupport.jsonPayload(TestSupport.run(download, "{\"action\":\"xml\",\"appId\":\"PM01\",\"DocId\":\"DOC-D\",\"Type\":\"4\"}")).length());
	}

	@Test
	public void updateStatusLogsAndDoneLeavesTheQueue() throws Exception {
		String messageId = TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-U", TestSupport.SENDER, null, TestSupport.UNIT_2));
		String update = "{\"appId\":\"%s\",\"messageId\":\"" + messageId + "\",\"statusCode\":\"%s\"}";

		// The short sleeps give each update a later time than the events before it, so the newest
		// 02 status is the update's.
		Thread.sleep(5);
		TestSupport.run(new UpdateStatusMediator(), String.format(update, "PM01", "processing"));
		assertEquals("processing", MongoDBDataSource.getInstance().findStatusByEdocMessageIdNewest(messageId, "02").getString("StatusCode"));
		// One receiver gave one 02 event at receipt, and the update adds a second.
		assertEquals(2, events(messageId, "02"));

		Thread.sleep(5);
		TestSupport.run(new UpdateStatusMediator(), String.format(update, "PM01", "done"));
		assertNull(MongoDBDataSource.getInstance().findMessageIdFromQueue("PM01", messageId));
		// KHAI_THAC marking the message done is refused with code "-1".
		assertEquals("-1", TestSupport.errorCode(new UpdateStatusMediator(), String.format(update, EdocMediatorUtil.KHAI_THAC, "done")));

		// no software serves the receiver: queued for KHAI_THAC alone, with no status to carry forward
		String unserved = TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-V", TestSupport.SENDER, null, "000.00.09.H01"));
		// Code "-1" is returned again here, for processing on an edoc that no software serves.
		assertEquals("-1", TestSupport.errorCode(new UpdateStatusMediator(),
				String.format(update.replace(messageId, unserved), EdocMediatorUtil.KHAI_THAC, "processing")));
	}
}
