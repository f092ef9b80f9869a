package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.apache.axiom.om.util.AXIOMUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import vn.prinetix.StoreTest;
import vn.prinetix.TestSupport;
import vn.prinetix.stub.HostRunner;
import vn.prinetix.util.DateFormatUtil;

/**
 * Stores edocs through EdocMediator, then searches their status events with an EdocFinderMediator
 * and reads the data array from the JSON body. Each search builds a finder whose flags are all on
 * except Finder_OrganId, which varies to show a criterion being switched off.
 */
public class EdocFinderMediatorTest extends StoreTest {

	private static EdocFinderMediator finder(boolean organId) throws Exception {
		return (EdocFinderMediator) HostRunner.buildMediator(AXIOMUtil.stringToOM("<EdocFinder xmlns=\"http://ws.apache.org/ns/synapse\">"
				+ "<Finder_MessageId>true</Finder_MessageId><Finder_DocId>true</Finder_DocId><Finder_OrganId>" + organId
				+ "</Finder_OrganId><Finder_StatusCode>true</Finder_StatusCode><Finder_FromDate>true</Finder_FromDate>"
				+ "<Finder_ToDate>true</Finder_ToDate></EdocFinder>"));
	}

	private static JSONArray find(EdocFinderMediator finder, JSONObject input) throws Exception {
		return TestSupport.jsonPayload(TestSupport.run(finder, input.toString())).getJSONArray("data");
	}

	@Test
	public void searchesTheEventsOfTheEdocJobs() throws Exception {
		// DOC-F goes to two receivers and DOC-OTHER to one; the DocId criterion below keeps
		// DOC-OTHER out.
		TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-F", TestSupport.SENDER, null, TestSupport.UNIT_2, TestSupport.UNIT_3));
		TestSupport.receive(filePath, "json", "edoc", TestSupport.edoc("DOC-OTHER", TestSupport.SENDER, null, TestSupport.UNIT_2));
		String today = DateFormatUtil.format(new Date());
		// 86400000 ms is one day, giving a window from today to tomorrow around the events logged
		// just now.
		String tomorrow = DateFormatUtil.format(new Date(System.currentTimeMillis() + 86400000L));
		JSONObject byDocId = new JSONObject().put("DocId", "DOC-F").put("FromDate", today).put("ToDate", tomorrow);

		JSONArray events = find(finder(true), byDocId);
		// Two receivers with two events each, codes 01 and 02, give four events for DOC-F.
		assertEquals(4, events.length());
		for (int i = 0; i < events.length(); i++) {
			assertEquals("DOC-F", events.getJSONObject(i).getString("ObjId"));
			assertEquals(today, events.getJSONObject(i).getString("EventTime"));
		}
		JSONObject receiverEvent = find(finder(true), new JSONObject(byDocId.toString()).put("OrganId", TestSupport.UNIT_3)).getJSONObject(0);
		assertEquals("01", receiverEvent.getString("EventCode"));
		assertEquals("00", receiverEvent.getString("StatusCode"));
		// Both edocs name UNIT_2, which PM01 serves, and the search by that software code with
		// StatusCode initial expects two events.
		assertEquals(2, find(finder(true), new JSONObject().put("OrganId", "PM01").put("StatusCode", "initial")).length());
		assertEquals(0, find(finder(true), new JSONObject(byDocId.toString()).put("FromDate", "2000-01-01").put("ToDate", "2000-01-02")).length());
		// an unreadable FromDate leaves the ToDate bound in force
		assertEquals(0, find(finder(true), new JSONObject(byDocId.toString()).put("FromDate", "nonsense").put("ToDate", "2000-01-01")).length());

		// a flag turned off drops its criterion
		assertEquals(4, find(finder(false), new JSONObject(byDocId.toString()).put("OrganId", TestSupport.UNIT_3)).length());
		// A search that carries only StatusCode is refused with error code "20".
		assertEquals("20", TestSupport.errorCode(finder(true), new JSONObject().put("StatusCode", "00").toString()));
	}
}
