/*
 * Runs the three NGSP registration mediators against the local server from NgspServer, which is
 * started once for the class. Mediators are built either from Synapse XML configuration through
 * HostRunner, as the host does, or directly with overridden calls. Each one runs on a context
 * loaded from hoso-envelope.xml. Answers are read from the properties messageHoTich, messageDKKS
 * and messageLLTP. A failure must leave a fault response with ERROR_MESSAGE set. Beyond the
 * successful registrations, the tests cover a wrong secret, a refused path, a one-time certificate
 * failure and a body that is not JSON.
 */
package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.synapse.Mediator;
import org.apache.synapse.MessageContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import sun.security.validator.ValidatorException;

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
		// Port 0 lets the system pick a free port, which base then records. The server is given
		// the consumer key and secret that the configurations below use; any other secret is
		// refused.
		ngsp = NgspServer.start(0, "consumer", "secret");
		base = "http://localhost:" + ngsp.getAddress().getPort();
		// Token requests are pointed at the local /token path before any test runs. stopNgsp
		// clears the property so later test classes do not inherit it.
		System.setProperty("ngsp.tokenUrl", base + "/token");
	}

	@AfterClass
	public static void stopNgsp() {
		ngsp.stop(0);
		System.clearProperty("ngsp.tokenUrl");
	}

	private static MessageContext mediate(String config) throws Exception {
		return mediate(HostRunner.buildMediator(AXIOMUtil.stringToOM(config)));
	}

	private static MessageContext mediate(Mediator mediator) throws Exception {
		MessageContext context = TestSupport.context(TestSupport.resource("hoso-envelope.xml"));
		mediator.mediate(context);
		return context;
	}

	private static String dangKy(String tag, String secret) {
		return dangKy(tag, secret, NgspServer.HO_TICH_PATH);
	}

	/**
	 * The tag names the mediator and its children set SecretKey, ConsumerKey and APIUrl. For
	 * example, dangKy("DangKyKhaiSinh", "secret") posts to base + HO_TICH_PATH, the same path that
	 * DangKyHoTich uses.
	 */
	private static String dangKy(String tag, String secret, String path) {
		return "<" + tag + " xmlns=\"http://ws.apache.org/ns/synapse\"><SecretKey>" + secret + "</SecretKey><ConsumerKey>consumer</ConsumerKey>"
				+ "<APIUrl>" + base + path + "</APIUrl></" + tag + ">";
	}

	/**
	 * Unlike the two registrations, LyLichTuPhap is configured as a class mediator whose
	 * properties SendURL, ConsumerKey and SecretKey are set by name.
	 */
	private static String lyLichTuPhap(String secret) {
		return "<class xmlns=\"http://ws.apache.org/ns/synapse\" name=\"vn.prinetix.mediator.LyLichTuPhapMediator\">"
				+ "<property name=\"SendURL\" value=\"" + base + NgspServer.LLTP_PATH + "\"/>"
				+ "<property name=\"ConsumerKey\" value=\"consumer\"/><property name=\"SecretKey\" value=\"" + secret + "\"/></class>";
	}

	private static void assertFault(MessageContext context) {
		assertTrue(context.isFaultResponse());
		assertNotNull(context.getProperty("ERROR_MESSAGE"));
	}

	/**
	 * A received registration answers with status 1, a description naming hoTen and maHoSo, and an
	 * empty errorCode.
	 */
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
		assertFault(hoTich);
		MessageContext khaiSinh = mediate(dangKy("DangKyKhaiSinh", "wrong"));
		assertNull(khaiSinh.getProperty("messageDKKS"));
		assertFault(khaiSinh);
		MessageContext lyLich = mediate(lyLichTuPhap("wrong"));
		// On failure this mediator leaves "{}" in its property, whereas the other two leave theirs
		// null.
		assertEquals("{}", lyLich.getProperty("messageLLTP"));
		assertFault(lyLich);
	}

	@Test
	public void refusedPostLeavesNoAnswer() throws Exception {
		// The server has no "/missing" path, so the post is refused after a valid token.
		MessageContext hoTich = mediate(dangKy("DangKyHoTich", "secret", "/missing"));
		assertNull(hoTich.getProperty("messageHoTich"));
		assertFault(hoTich);
		MessageContext khaiSinh = mediate(dangKy("DangKyKhaiSinh", "secret", "/missing"));
		assertNull(khaiSinh.getProperty("messageDKKS"));
		assertFault(khaiSinh);
	}

	/** The first call fails as one whose certificate chain cannot be validated does. */
	private static void untrustedFirst(int[] calls) throws ValidatorException {
		// The counter is compared before it is incremented, so only the first call throws. It sits
		// in an array so that the anonymous subclasses can change it.
		if (calls[0]++ == 0) {
			throw new ValidatorException("untrusted");
		}
	}

	/** A certificate failure is retried once: an answered retry leaves no fault, a failed one is a fault. */
	@Test
	public void certificateFailureRetriedOnce() throws Exception {
		// Each mediator gets its own counter, so each sees its own first failure.
		final int[] hoTichCalls = { 0 }, khaiSinhCalls = { 0 };
		DangKyHoTichMediator hoTich = new DangKyHoTichMediator() {
			@Override
			public String dangKyHoTich(String strOrder) throws Exception {
				untrustedFirst(hoTichCalls);
				return super.dangKyHoTich(strOrder);
			}
		};
		hoTich.setConsumerKey("consumer");
		hoTich.setSecretKey("secret");
		hoTich.setAPIUrl(base + NgspServer.HO_TICH_PATH);
		DangKyKhaiSinhMediator khaiSinh = new DangKyKhaiSinhMediator() {
			@Override
			public String dangKyKhaiSinh(String strOrder) throws Exception {
				untrustedFirst(khaiSinhCalls);
				return super.dangKyKhaiSinh(strOrder);
			}
		};
		khaiSinh.setConsumerKey("consumer");
		khaiSinh.setSecretKey("secret");
		khaiSinh.setAPIUrl(base + NgspServer.HO_TICH_PATH);
		// The first call throws, and an answered second call through super means the mediator
		// retried exactly once and then cleared any fault.
		for (Object[] run : new Object[][] { { hoTich, "messageHoTich" }, { khaiSinh, "messageDKKS" } }) {
			MessageContext context = mediate((Mediator) run[0]);
			assertFalse(context.isFaultResponse());
			assertNull(context.getProperty("ERROR_MESSAGE"));
			assertReceived((String) context.getProperty((String) run[1]));
		}

		// the token is refused as untrusted, and the retried post without a token is refused too
		LyLichTuPhapMediator lyLich = new LyLichTuPhapMediator() {
			@Override
			public void getToken() throws Exception {
				throw new ValidatorException("untrusted");
			}
		};
		// Only SendURL is set. Because getToken throws every time, the retry posts without a
		// token, the server refuses it, and a fault is expected.
		lyLich.setSendURL(base + NgspServer.LLTP_PATH);
		assertFault(mediate(lyLich));
	}

	@Test
	public void judicialRecordRegistration() throws Exception {
		MessageContext context = mediate(lyLichTuPhap("secret"));
		JSONObject answer = new JSONObject((String) context.getProperty("messageLLTP"));
		assertEquals("000.00.01.H01-201201-0001", answer.getString("maHoSo"));
		assertEquals("DA_TIEP_NHAN", answer.getString("trangThai"));
	}

	@Test
	public void guiDangKyReportsStatus0ForBodyThatIsNotJson() throws Exception {
		// A real token is taken from the stub server, then a non-JSON body is posted straight
		// through HoTichAGESB.guiDangKy. The answer must report status 0 with INVALID_JSON and a
		// description.
		String token = new HoSoAGESB().getToken(base + "/token", "consumer", "secret").getAccessToken();
		JSONObject result = new JSONObject(HoTichAGESB.guiDangKy(base + NgspServer.HO_TICH_PATH, token, "not json"));
		assertEquals(0, result.getInt("status"));
		assertEquals("INVALID_JSON", result.getString("errorCode"));
		assertNotNull(result.getString("errorDescription"));
	}
}
