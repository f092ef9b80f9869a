/*
 * Gives the mediator tests their shared fixtures. stores() binds an in-memory MongoDB server on
 * localhost:27017 the first time it runs, then on every call drops the edoc database and rebuilds
 * the SQL catalogue and the PM01 token row. run, receive and errorCode put a JSON request in the
 * jsonEdocInput property of an empty SOAP context and call a mediator on it. edoc and status build
 * edXML envelopes as text and base64 them the way callers send them. The static server stays bound
 * for the life of the JVM, so every later test reuses the same port.
 */
package vn.prinetix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Base64;

import static org.junit.Assert.fail;

import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.commons.io.IOUtils;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseException;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONObject;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import vn.prinetix.mediator.EdocMediator;
import vn.prinetix.mongodb.MongoDBDataSource;
import vn.prinetix.mysql.MySQLDataSource;
import vn.prinetix.stub.HostRunner;

/**
 * Builds what the host hands the mediators: message contexts over SOAP envelopes, and base64
 * edXML messages.
 */
public class TestSupport {
	public static final String EDX = "http://angiang.gov.vn/schemas/agesb/edXML";
	public static final String AGES = "http://angiang.gov.vn/schemas/agesb/agesbXML";

	/**
	 * stores() links SENDER to PM00, UNIT_2 to PM01 and UNIT_3 to PM02 through the join table.
	 */
	public static final String SENDER = "000.00.01.H01";
	public static final String UNIT_2 = "000.00.02.H01";
	public static final String UNIT_3 = "000.00.03.H01";

	/**
	 * Set on the first stores() call and never stopped, so a second bind on the same port is
	 * avoided.
	 */
	private static MongoServer mongoServer;

	/**
	 * Starts MongoDB in memory on localhost:27017 (once), empties edoc_db, and seeds the MariaDB
	 * catalogue: software PM00 serves the sender, PM01 unit 2, PM02 unit 3; PM01 has secret01.
	 */
	public static void stores() throws Exception {
		if (mongoServer == null) {
			mongoServer = new MongoServer(new MemoryBackend());
			mongoServer.bind("localhost", 27017);
		}
		// Dropping the whole database gives each test an empty edoc store, whatever ran before it.
		MongoDBDataSource.getInstance().getMongoDatabase().drop();
		// Row i gets id i+1 in DonVi, PhanMem and the join table. For example, i = 1 gives DonVi 2
		// = UNIT_2, PhanMem 2 = PM01 and the link (2, 2).
		String[][] links = { { "PM00", SENDER }, { "PM01", UNIT_2 }, { "PM02", UNIT_3 } };
		try (Connection danhMuc = MySQLDataSource.getInstance().getDataSourceDanhMuc().getConnection();
				Statement statement = danhMuc.createStatement()) {
			// Join rows go first, before the rows they reference, so a foreign key from the join
			// table, if declared, is not broken.
			statement.executeUpdate("DELETE FROM PhanMem_has_DonVi");
			statement.executeUpdate("DELETE FROM PhanMem");
			statement.executeUpdate("DELETE FROM DonVi");
			for (int i = 0; i < links.length; i++) {
				execute(danhMuc, "INSERT INTO DonVi (id, maDonVi, tenDonVi, cap, diaChi, email, dienThoai, fax, website, maDonViCapTren)"
						+ " VALUES (?, ?, ?, 2, 'An Giang', 'vp@angiang.gov.vn', '0296', NULL, NULL, ?)",
						i + 1, links[i][1], "Đơn vị " + i, i == 0 ? null : SENDER);
				execute(danhMuc, "INSERT INTO PhanMem (id, maPhanMem) VALUES (?, ?)", i + 1, links[i][0]);
				execute(danhMuc, "INSERT INTO PhanMem_has_DonVi (idPhanMem, idDonVi) VALUES (?, ?)", i + 1, i + 1);
			}
		}
		// Only PM01's Token row is replaced. Deleting it first keeps repeated calls from inserting
		// a duplicate.
		try (Connection token = MySQLDataSource.getInstance().getDataSourceToken().getConnection()) {
			execute(token, "DELETE FROM Token WHERE username = ?", "PM01");
			execute(token, "INSERT INTO Token (username, token) VALUES (?, ?)", "PM01", "secret01");
		}
	}

	/**
	 * values[i] binds to placeholder i+1 in argument order, and setObject leaves the SQL type to
	 * the JDBC driver.
	 */
	private static void execute(Connection connection, String sql, Object... values) throws Exception {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/**
	 * Any exception from mediate propagates. On success the context comes back so callers can read
	 * its properties and body.
	 */
	public static MessageContext run(AbstractMediator mediator, String jsonEdocInput) throws Exception {
		MessageContext context = TestSupport.emptyContext();
		context.setProperty("jsonEdocInput", jsonEdocInput);
		mediator.mediate(context);
		return context;
	}

	public static EdocMediator edocMediator(String filePath) {
		EdocMediator mediator = new EdocMediator();
		mediator.setFilePath(filePath);
		return mediator;
	}

	/** Receives an edXML message through EdocMediator and returns its message id. */
	public static String receive(String filePath, String action, String docType, String edXml) throws Exception {
		JSONObject input = new JSONObject().put("action", action).put("docType", docType).put("edXMLContent", edXml);
		return (String) run(edocMediator(filePath), input.toString()).getProperty("CurrentMessageID");
	}

	/**
	 * Passes only when mediate throws SynapseException, and returns the ERROR_CODE property set
	 * before the throw. A normal return fails the test, so the trailing null is never returned.
	 */
	public static String errorCode(AbstractMediator mediator, String jsonEdocInput) throws Exception {
		MessageContext context = TestSupport.emptyContext();
		context.setProperty("jsonEdocInput", jsonEdocInput);
		try {
			mediator.mediate(context);
		} catch (SynapseException e) {
			return (String) context.getProperty("ERROR_CODE");
		}
		fail("no error");
		return null;
	}

	/** The JSON payload that a mediator left in the body (JsonUtil's jsonObject element). */
	public static JSONObject jsonPayload(MessageContext context) {
		return new JSONObject(context.getEnvelope().getBody().getFirstElement().getText());
	}

	/** Whether this process holds open a file inside the folder (Linux's /proc/self/fd). */
	public static boolean holdsOpen(String folder) {
		// Each entry in /proc/self/fd is a symbolic link to an open file's path. A prefix match on
		// the folder's absolute path counts any file beneath it.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).startsWith(new File(folder).getAbsolutePath())) {
					return true;
				}
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return false;
	}

	public static String resource(String name) throws Exception {
		// The name is resolved from the classpath root, and the stream is closed after it is read
		// as UTF-8.
		try (InputStream input = TestSupport.class.getResourceAsStream("/" + name)) {
			return IOUtils.toString(input, StandardCharsets.UTF_8);
		}
	}

	public static MessageContext context(String envelope) throws Exception {
		return HostRunner.messageContext(
				OMXMLBuilderFactory.createSOAPModelBuilder(new StringReader(envelope)).getSOAPEnvelope());
	}

	public static MessageContext emptyContext() throws Exception {
		// A SOAP 1.1 envelope with an empty Body, for mediators whose input arrives only through
		// properties.
		return context("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body/></s:Envelope>");
	}

	public static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A base64 edoc edXMLEnvelope; a null docId leaves DocumentId out. */
	public static String edoc(String docId, String from, String responseFor, String... toes) {
		// Ids are appended without XML escaping, so callers pass plain organ and document ids.
		StringBuilder xml = new StringBuilder("<edXMLEnvelope xmlns=\"http://www.mic.gov.vn/TBT/QCVN_102_2016\"><edXMLHeader><MessageHeader>");
		xml.append("<From><OrganId>").append(from).append("</OrganId><OrganName>Sở</OrganName></From>");
		// Each receiver becomes its own To element, in argument order. With no receivers there is
		// no To at all.
		for (String to : toes) {
			xml.append("<To><OrganId>").append(to).append("</OrganId></To>");
		}
		if (docId != null) {
			xml.append("<DocumentId>").append(docId).append("</DocumentId>");
		}
		xml.append("<Code><CodeNumber>12</CodeNumber><CodeNotation>UBND-VP</CodeNotation></Code>");
		xml.append("<Subject>Về việc thử</Subject>");
		// ResponseFor reuses from as its OrganId and carries the answered document id.
		if (responseFor != null) {
			xml.append("<ResponseFor><OrganId>").append(from).append("</OrganId><Code>9/UBND</Code><DocumentId>")
					.append(responseFor).append("</DocumentId></ResponseFor>");
		}
		return base64(xml.append("</MessageHeader></edXMLHeader><edXMLBody/></edXMLEnvelope>").toString());
	}

	/** A base64 status edXMLEnvelope answering docId, sent by from to the document's organ. */
	public static String status(String docId, String from, String organ, String statusCode) {
		// This envelope has no namespace, and ResponseFor comes before From, unlike the edoc
		// envelope built above.
		return base64("<edXMLEnvelope><edXMLHeader><Status><ResponseFor><OrganId>" + organ
				+ "</OrganId><Code>12/UBND-VP</Code><DocumentId>" + docId + "</DocumentId></ResponseFor><From><OrganId>"
				+ from + "</OrganId></From><StatusCode>" + statusCode
				+ "</StatusCode></Status></edXMLHeader><edXMLBody/></edXMLEnvelope>");
	}
}
