/*
 * Exercises the TNMT jobs against the stores and the file at filePath that StoreTest provides.
 * SendEdoc and EdocMediatorUtil.runTNMT store incoming messages. GetListEdoc,
 * GetListReceivedStatus and GetEdoc read stored messages back as bus envelopes or JSON. Most tests
 * first store a message through TestSupport.receive, then query it. They also check that
 * holdsOpen(filePath) is false, meaning the job left no handle on that file.
 */
package vn.prinetix.mediator.tnmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.synapse.MessageContext;
import org.bson.Document;
import org.json.JSONObject;
import org.junit.Test;

import vn.prinetix.StoreTest;
import vn.prinetix.TestSupport;
import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocMediatorUtil;

public class TnmtJobsTest extends StoreTest {
	/**
	 * Walks the EDX-namespace children named in path and returns the last one's text. A missing
	 * step gives null and then a NullPointerException.
	 */
	private static String text(OMElement parent, String... path) {
		for (String name : path) {
			parent = parent.getFirstChildWithName(new QName(TestSupport.EDX, name));
		}
		return parent.getText();
	}

	@Test
	public void sendEdocAndRunTNMT() throws Exception {
		MessageContext context = TestSupport.emptyContext();
		String edXml = TestSupport.edoc("DOC-T", TestSupport.SENDER, null, TestSupport.UNIT_2);
		// SendEdoc takes its input from jsonConvertInput, a JSON object holding the edXML text and
		// the file path.
		context.setProperty("jsonConvertInput", new JSONObject().put("edXMLContent", edXml).put("filePath", filePath).toString());
		new SendEdoc().mediate(context);
		assertNotNull(MongoDBDataSource.getInstance().findOneEdocByDocumentId("DOC-T", "edoc"));

		// The status goes from UNIT_2 back to SENDER with code 05. Exactly one status document
		// must be stored, with EventCode 01 and OrgId set to the status's receiver SENDER rather
		// than its sender.
		EdocAGESB status = EdocMediatorUtil.runTNMT("status", TestSupport.status("DOC-T", TestSupport.UNIT_2, TestSupport.SENDER, "05"), filePath);
		assertEquals("DOC-T", status.getResponseForDocId());
		assertEquals(1, MongoDBDataSource.getInstance().getDbCollectionStatus().countDocuments(new Document("ObjId", "DOC-T")
				.append("EventCode", "01").append("OrgId", TestSupport.SENDER).append("StatusCode", "05")));
		assertFalse(TestSupport.holdsOpen(filePath));
		// Any exception is accepted here, but its message must be the code 81.
		try {
			EdocMediatorUtil.runTNMT("edoc", TestSupport.base64("not xml"), filePath);
			fail("unreadable edXML passed");
		} catch (Exception e) {
			assertEquals("81", e.getMessage());
		}
	}

	@Test
	public void getListEdocAnswersMessageResponse() throws Exception {
		// receive returns the message id under which the edoc was stored, and the listing must
		// report that same id.
		String messageId = TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-L", TestSupport.SENDER, null, TestSupport.UNIT_2));

		// Asking as application PM01, whose unit is UNIT_2 in the test catalogue, lists the edoc
		// sent to UNIT_2 with StatusCode 00.
		OMElement response = TestSupport.run(new GetListEdoc(), "{\"appId\":\"PM01\",\"Type\":\"5\"}").getEnvelope().getBody().getFirstElement();
		assertEquals("MessageResponse", response.getLocalName());
		assertEquals(messageId, text(response, "EdXmlPacketStatus", "MessageId"));
		assertEquals("DOC-L", text(response, "EdXmlPacketStatus", "DocId"));
		assertEquals("00", text(response, "EdXmlPacketStatus", "StatusCode"));
		assertEquals(TestSupport.UNIT_2, text(response, "EdXmlPacketStatus", "OrganId"));
	}

	@Test
	public void getListReceivedStatusGivesAnswersToDocId() throws Exception {
		TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-S", TestSupport.SENDER, null, TestSupport.UNIT_2));
		// A status from UNIT_2 to SENDER with code 03 answers DOC-S.
		String status = TestSupport.status("DOC-S", TestSupport.UNIT_2, TestSupport.SENDER, "03");
		TestSupport.receive(filePath, "json", "status", status);
		GetListReceivedStatus mediator = new GetListReceivedStatus();
		mediator.setFilePath(filePath);

		// The lookup is by DocId, and the answer wraps the stored status as a packet: Header Type
		// is status, SenderId is the status's sender, and Data/Value is the status text unchanged.
		OMElement body = TestSupport.run(mediator, "{\"appId\":\"PM00\",\"DocId\":\"DOC-S\"}").getEnvelope().getBody().getFirstElement();
		OMElement packet = body.getFirstChildWithName(new QName(TestSupport.AGES, "BusinessData"))
				.getFirstChildWithName(new QName(TestSupport.EDX, "EdXmlPacket"));
		assertEquals("status", text(packet, "Header", "Type"));
		assertEquals("DOC-S", text(packet, "Header", "DocId"));
		assertEquals(TestSupport.UNIT_2, text(packet, "Header", "SenderId"));
		assertEquals(status, text(packet, "Data", "Value"));
		assertFalse(TestSupport.holdsOpen(filePath));
	}

	@Test
	public void getEdocByDocIdOfOrganAndCode20WithoutDocId() throws Exception {
		String edXml = TestSupport.edoc("DOC-G", TestSupport.SENDER, null, TestSupport.UNIT_2, TestSupport.UNIT_3);
		TestSupport.receive(filePath, "json", "edoc", edXml);
		GetEdoc mediator = new GetEdoc();
		mediator.setFilePath(filePath);

		// Asking by DocId, Type and OrganId returns the stored edoc as JsonResult, with both
		// receivers in document order.
		JSONObject result = TestSupport.jsonPayload(TestSupport.run(mediator,
				"{\"DocId\":\"DOC-G\",\"Type\":\"edoc\",\"OrganId\":\"" + TestSupport.UNIT_2 + "\"}")).getJSONObject("JsonResult");
		assertEquals("DOC-G", result.getString("DocId"));
		assertEquals(TestSupport.SENDER, result.getString("SenderId"));
		assertEquals(edXml, result.getString("Value"));
		assertEquals("[\"" + TestSupport.UNIT_2 + "\",\"" + TestSupport.UNIT_3 + "\"]", result.getJSONArray("ReceiverId").toString());
		assertFalse(TestSupport.holdsOpen(filePath));

		// Leaving out DocId makes the mediator answer error code 20.
		assertEquals("20", TestSupport.errorCode(mediator, "{\"Type\":\"edoc\",\"OrganId\":\"" + TestSupport.UNIT_2 + "\"}"));
	}
}
