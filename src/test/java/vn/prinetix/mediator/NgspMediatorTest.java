package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.synapse.Mediator;
import org.apache.synapse.MessageContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import vn.prinetix.TestSupport;
import vn.prinetix.stub.HostRunner;
import vn.prinetix.stub.NgspServer;
import vn.prinetix.util.HoSoAGESB;
import vn.prinetix.util.HoTichAGESB;

/** The three NGSP mediators, configured as the host configures them, against the NGSP stand-in. */
public class NgspMediatorTest {
	private static HttpServer ngsp;
	private static String base;

	@BeforeClass
	public static void startNgsp() throws Exception {
		ngsp = NgspServer.start(0, "consumer", "secret");
		base = "http://localhost:" + ngsp.getAddress().getPort();
		System.setProperty("ngsp.tokenUrl", base + "/token");
	}

	@AfterClass
	public static void stopNgsp() {
		ngsp.stop(0);
		System.clearProperty("ngsp.tokenUrl");
	}

	private static MessageContext mediate(String config) throws Exception {
		Mediator mediator = HostRunner.buildMediator(AXIOMUtil.stringToOM(config));
		MessageContext context = TestSupport.context(TestSupport.resource("hoso-envelope.xml"));
		mediator.mediate(context);
		return context;
	}

	private static String dangKy(String tag, String secret) {
		return "<" + tag + " xmlns=\"http://ws.apache.org/ns/synapse\"><SecretKey>" + secret + "</SecretKey><ConsumerKey>consumer</ConsumerKey>"
				+ "<APIUrl>" + base + NgspServer.HO_TICH_PATH + "</APIUrl></" + tag + ">";
	}

	private static void assertReceived(String mReturn) {
		JSONObject result = new JSONObject(mReturn);
		assertEquals(1, result.getInt("status"));
		assertEquals("Đã tiếp nhận hồ sơ: hoTen, maHoSo", result.getString("statusDescription"));
		assertEquals("", result.getString("errorCode"));
	}

	@Test
	public void civilStatusRegistrations() throws Exception {
		assertReceived((String) mediate(dangKy("DangKyHoTich", "secret")).getProperty("messageHoTich"));
		assertReceived((String) mediate(dangKy("DangKyKhaiSinh", "secret")).getProperty("messageDKKS"));
	}

	@Test
	public void wrongSecretLeavesNoAnswer() throws Exception {
		MessageContext hoTich = mediate(dangKy("DangKyHoTich", "wrong"));
		assertNull(hoTich.getProperty("messageHoTich"));
		assertNotNull(hoTich.getProperty("ERROR_MESSAGE"));
		MessageContext khaiSinh = mediate(dangKy("DangKyKhaiSinh", "wrong"));
		assertNull(khaiSinh.getProperty("messageDKKS"));
		assertNotNull(khaiSinh.getProperty("ERROR_MESSAGE"));
	}

	@Test
	public void judicialRecordRegistration() throws Exception {
		MessageContext context = mediate("<class xmlns=\"http://ws.apache.org/ns/synapse\" name=\"vn.prinetix.mediator.LyLichTuPhapMediator\">"
				+ "<property name=\"SendURL\" value=\"" + base + NgspServer.LLTP_PATH + "\"/>"
				+ "<property name=\"ConsumerKey\" value=\"consumer\"/><property name=\"SecretKey\" value=\"secret\"/></class>");
		JSONObject answer = new JSONObject((String) context.getProperty("messageLLTP"));
		assertEquals("000.00.01.H01-201201-0001", answer.getString("maHoSo"));
		assertEquals("DA_TIEP_NHAN", answer.getString("trangThai"));
	}

	@Test
	public void guiDangKyReportsStatus0ForBodyThatIsNotJson() throws Exception {
		String token = new HoSoAGESB().getToken(base + "/token", "consumer", "secret").getAccessToken();
		JSONObject result = new JSONObject(HoTichAGESB.guiDangKy(base + NgspServer.HO_TICH_PATH, token, "not json"));
		assertEquals(0, result.getInt("status"));
		assertEquals("INVALID_JSON", result.getString("errorCode"));
		assertNotNull(result.getString("errorDescription"));
	}
}
