/*
 * Builds mediators from configuration tags through the host's factory lookup. It then serializes
 * each one with the serializer the finder returns, rebuilds it from that output, and asserts that
 * the configured values survive. For each tag, a variant lacking a required child must fail to
 * build with a SynapseException whose message names that child.
 */
package vn.prinetix.dynamic.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.synapse.Mediator;
import org.apache.synapse.SynapseException;
import org.apache.synapse.config.xml.MediatorSerializerFinder;
import org.junit.Test;

import vn.prinetix.mediator.DangKyHoTichMediator;
import vn.prinetix.mediator.DangKyKhaiSinhMediator;
import vn.prinetix.mediator.EdocDownloadMediator;
import vn.prinetix.mediator.EdocFinderMediator;
import vn.prinetix.mediator.EdocMediator;
import vn.prinetix.mediator.tnmt.GetListReceivedStatus;
import vn.prinetix.mediator.tnmt.StatusMediator;
import vn.prinetix.stub.HostRunner;

/** Each registered tag is built through MediatorFactoryFinder, and reads back what its serializer writes. */
public class MediatorConfigTest {

	/**
	 * Tests write tags without a namespace. Replacing the first '>' puts the synapse namespace on
	 * the root: '<DangKyHoTich>' becomes '<DangKyHoTich xmlns=...>'.
	 */
	private static Mediator build(String xml) throws Exception {
		return HostRunner.buildMediator(AXIOMUtil.stringToOM(xml.replaceFirst(">", " xmlns=\"http://ws.apache.org/ns/synapse\">")));
	}

	private static Mediator roundTrip(Mediator mediator) throws Exception {
		// A null parent makes the serializer return a standalone element. Its text is parsed as it
		// stands, without the namespace insertion that build performs.
		String xml = MediatorSerializerFinder.getInstance().getSerializer(mediator).serializeMediator(null, mediator).toString();
		return HostRunner.buildMediator(AXIOMUtil.stringToOM(xml));
	}

	/**
	 * A successful build fails the test with 'built without' plus the expected text. A
	 * SynapseException passes only if its message contains that text.
	 */
	private static void assertRefused(String message, String xml) throws Exception {
		try {
			build(xml);
			fail("built without " + message);
		} catch (SynapseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void dangKyTags() throws Exception {
		// Both registration tags take the same three keys, so one string serves both builds.
		String keys = "<SecretKey>secret</SecretKey><ConsumerKey>consumer</ConsumerKey><APIUrl>http://localhost:1/api</APIUrl>";
		DangKyHoTichMediator hoTich = (DangKyHoTichMediator) roundTrip(build("<DangKyHoTich>" + keys + "</DangKyHoTich>"));
		assertEquals("secret", hoTich.getSecretKey());
		assertEquals("consumer", hoTich.getConsumerKey());
		assertEquals("http://localhost:1/api", hoTich.getAPIUrl());

		DangKyKhaiSinhMediator khaiSinh = (DangKyKhaiSinhMediator) roundTrip(build("<DangKyKhaiSinh>" + keys + "</DangKyKhaiSinh>"));
		assertEquals("secret", khaiSinh.getSecretKey());
		assertEquals("http://localhost:1/api", khaiSinh.getAPIUrl());

		// Each tag is built once with a single key left out, and the refusal names the absent key.
		assertRefused("APIUrl Exception", "<DangKyHoTich><SecretKey>s</SecretKey><ConsumerKey>c</ConsumerKey></DangKyHoTich>");
		assertRefused("ConsumerKey Exception", "<DangKyKhaiSinh><SecretKey>s</SecretKey><APIUrl>u</APIUrl></DangKyKhaiSinh>");
	}

	@Test
	public void edocFinderAndStatusLogTags() throws Exception {
		// Finder_OrganId holds 'TRUE' in capitals, and the assertions expect it to read as true.
		String flags = "<Finder_MessageId>false</Finder_MessageId><Finder_DocId>true</Finder_DocId><Finder_OrganId>TRUE</Finder_OrganId>"
				+ "<Finder_StatusCode>false</Finder_StatusCode><Finder_FromDate>true</Finder_FromDate>";
		// Finder_ToDate holds '1', which the assertions expect to read as false rather than to be
		// refused.
		EdocFinderMediator finder = (EdocFinderMediator) roundTrip(build("<EdocFinder>" + flags + "<Finder_ToDate>1</Finder_ToDate></EdocFinder>"));
		assertFalse(finder.isFinder_MessageId());
		assertTrue(finder.isFinder_DocId());
		assertTrue(finder.isFinder_OrganId());
		assertFalse(finder.isFinder_StatusCode());
		assertTrue(finder.isFinder_FromDate());
		assertFalse(finder.isFinder_ToDate());
		// Leaving Finder_ToDate out entirely fails the build, even though a non-boolean value in
		// it was accepted above.
		assertRefused("Finder_ToDate Exception", "<EdocFinder>" + flags + "</EdocFinder>");

		// StatusLog builds a StatusMediator and requires EventCode. A Code child in its place is
		// refused.
		assertEquals("02", ((StatusMediator) roundTrip(build("<StatusLog><EventCode>02</EventCode></StatusLog>"))).getEventCode());
		assertRefused("EventCode Exception", "<StatusLog><Code>02</Code></StatusLog>");
	}

	@Test
	public void filePathTags() throws Exception {
		// The path must sit in a nested _FilePath child. Text placed directly in the outer tag is
		// refused.
		EdocMediator edoc = (EdocMediator) roundTrip(build("<_FilePath><_FilePath>/data/edoc/</_FilePath></_FilePath>"));
		assertEquals("/data/edoc/", edoc.getFilePath());
		assertRefused("_FilePath Exception", "<_FilePath>/data/edoc/</_FilePath>");

		// FilePath builds the download mediator; GetListReceivedStatus's output reads back as one with its path
		EdocDownloadMediator download = (EdocDownloadMediator) roundTrip(build("<FilePath><FilePath>/data/dl/</FilePath></FilePath>"));
		assertEquals("/data/dl/", download.getFilePath());
		GetListReceivedStatus status = new GetListReceivedStatus();
		status.setFilePath("/data/status/");
		assertEquals("/data/status/", ((EdocDownloadMediator) roundTrip(status)).getFilePath());
		// An empty FilePath tag, with no inner element, is refused.
		assertRefused("FilePath Exception", "<FilePath></FilePath>");
	}
}
