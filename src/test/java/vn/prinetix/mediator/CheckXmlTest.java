/*
 * Runs the three XML check mediators over SOAP envelopes and reads the faultMessage property they
 * leave. An empty string means the envelope passed; otherwise the text names the field that
 * failed. The hoso-envelope.xml resource is the valid baseline, and each case edits it with one
 * string replacement to remove or corrupt a single field.
 */
package vn.prinetix.mediator;

import static org.junit.Assert.assertEquals;

import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.junit.Test;

import vn.prinetix.TestSupport;

public class CheckXmlTest {

	/**
	 * Returns the faultMessage property, which the expected values show is set to "" when the
	 * envelope passes.
	 */
	private static String check(AbstractMediator mediator, String envelope) throws Exception {
		MessageContext context = TestSupport.context(envelope);
		mediator.mediate(context);
		return (String) context.getProperty("faultMessage");
	}

	private static String hoSo() throws Exception {
		return TestSupport.resource("hoso-envelope.xml");
	}

	@Test
	public void checkHoSoXML() throws Exception {
		assertEquals("", check(new CheckHoSoXML(), hoSo()));
		// Without (?s), '.*' stops at line ends, so this removes the SoCMND element only if it
		// sits on one line of the resource.
		assertEquals("SoCMND must not be empty",
				check(new CheckHoSoXML(), hoSo().replaceAll("<one:SoCMND>.*</one:SoCMND>", "")));
		assertEquals("FieldCode must not be empty",
				check(new CheckHoSoXML(), hoSo().replace("<ages:FieldCode>HT</ages:FieldCode>", "<ages:FieldCode/>")));
		assertEquals("Name must not be empty",
				check(new CheckHoSoXML(), hoSo().replace("<edx:Name>tokhai.pdf</edx:Name>", "")));
		// (?s) lets '.*' cross line breaks, so the whole SOAP Header goes, and the expected
		// message shows MessageHeader was inside it.
		assertEquals("MessageHeader must not be null",
				check(new CheckHoSoXML(), hoSo().replaceAll("(?s)<soapenv:Header>.*</soapenv:Header>", "")));
	}

	@Test
	public void checkHoSoXML2() throws Exception {
		assertEquals("", check(new CheckHoSoXML2(), hoSo()));
		// CheckHoSoXML2 checks formats rather than presence, so the dd/MM/yyyy date fails the
		// yyyy-MM-dd HH:mm:ss rule.
		assertEquals("NgayNhanHS must be date format yyyy-MM-dd HH:mm:ss",
				check(new CheckHoSoXML2(), hoSo().replace("2020-12-01 08:30:00", "01/12/2020")));
		// The trailing '<' in the pattern pins the replacement to the value 1 of this one element.
		assertEquals("TrangThaiXuLy must be type Integer",
				check(new CheckHoSoXML2(), hoSo().replace("<one:TrangThaiXuLy>1<", "<one:TrangThaiXuLy>x<")));
		// '[1]' is valid JSON text, but it is an array; the expected fault shows the check refuses
		// it.
		assertEquals("DuLieuChuyenNganh must be Json",
				check(new CheckHoSoXML2(), hoSo().replaceAll("<one:DuLieuChuyenNganh>.*</one:DuLieuChuyenNganh>",
						"<one:DuLieuChuyenNganh>[1]</one:DuLieuChuyenNganh>")));
		assertEquals("MessageHeader must not be null",
				check(new CheckHoSoXML2(), hoSo().replaceAll("(?s)<edx:MessageHeader>.*</edx:MessageHeader>", "")));
	}

	@Test
	public void checkBaoCaoXML() throws Exception {
		// A whole envelope on one line, so the '.*' patterns below span elements without (?s).
		String baoCao = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:ages=\"http://angiang.gov.vn/schemas/agesb/agesbXML\""
				+ " xmlns:one=\"http://angiang.gov.vn/schemas/agesb/onegateXML\"><soapenv:Body>"
				+ "<ages:ESBMessageRequest><ages:MessageBody><ages:ThongTinHoSo>"
				+ "<ages:MaBNHS>000.00.01.H01-201201-0001</ages:MaBNHS><one:TinhTrangHS>2</one:TinhTrangHS>"
				+ "<one:TrangThaiXuLy>3</one:TrangThaiXuLy><one:CVXuLy>Trần Thị C</one:CVXuLy>"
				+ "<one:PhongBanXuLy>Tư pháp</one:PhongBanXuLy>"
				+ "</ages:ThongTinHoSo></ages:MessageBody></ages:ESBMessageRequest></soapenv:Body></soapenv:Envelope>";
		assertEquals("", check(new CheckBaoCaoXML(), baoCao));
		assertEquals("CVXuLy must not be empty",
				check(new CheckBaoCaoXML(), baoCao.replace("<one:CVXuLy>Trần Thị C</one:CVXuLy>", "")));
		assertEquals("ThongTinHoSo must not be null",
				check(new CheckBaoCaoXML(), baoCao.replaceAll("<ages:ThongTinHoSo>.*</ages:ThongTinHoSo>", "")));
		assertEquals("ESBMessageRequest must not be null",
				check(new CheckBaoCaoXML(), baoCao.replaceAll("<ages:ESBMessageRequest>.*</ages:ESBMessageRequest>", "")));
	}
}
