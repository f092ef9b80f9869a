/*
 * Validates a SOAP request body in a mediation flow and reports the outcome through
 * ActionUtil.returnError rather than through the return value. It descends ESBMessageRequest,
 * MessageBody and ThongTinHoSo, then checks the record fields in a fixed order. The first failure
 * writes its message and ends the method. When every check passes, returnError is called with an
 * empty message, and mediate returns true on every path, so the flow always continues.
 */
package vn.prinetix.mediator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import vn.prinetix.util.ActionUtil;

public class CheckBaoCaoXML extends AbstractMediator {
	
	String REGEX = "^\\d{4}-[0-1]{1}\\d-[0-3]{1}\\d(.*?)";
	
	public boolean mediate(MessageContext context) {
		
		SOAPEnvelope soapEnvelope = context.getEnvelope();
		SOAPBody soapBody = soapEnvelope.getBody();
		
		// Each level must be present before the next one is searched, and a missing level reports
		// its own name.
		OMElement esbMessageRequestOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "ESBMessageRequest"));
		if(ActionUtil.isNull(esbMessageRequestOM)){
			ActionUtil.returnError("ESBMessageRequest must not be null", context);
			return true;
		}
		OMElement messageBodyOM = esbMessageRequestOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "MessageBody"));
		if(ActionUtil.isNull(messageBodyOM)){
			ActionUtil.returnError("MessageBody must not be null", context);
			return true;
		}
		
		OMElement thongTinHoSoOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "ThongTinHoSo"));
		if(ActionUtil.isNull(thongTinHoSoOM)){
			ActionUtil.returnError("ThongTinHoSo must not be null", context);
			return true;
		}
		
		// A missing child makes getFirstChildWithName return null and getText throw
		// NullPointerException, so an absent element and one with empty text share the same
		// message.
		try {
			String strMaBNHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "MaBNHS")).getText();
			if(strMaBNHS.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("MaBNHS must not be empty", context);
			return true;
		}
		
		try {
			// Unlike MaBNHS, the remaining fields are looked up in the onegateXML namespace, so a
			// TinhTrangHS in the agesbXML namespace counts as missing.
			String strTinhTrangHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TinhTrangHS")).getText();
			if(strTinhTrangHS.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("TinhTrangHS must not be empty", context);
			return true;
		}
		
		try {
			String strTrangThaiXuLy = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TrangThaiXuLy")).getText();
			if(strTrangThaiXuLy.isEmpty()){
				throw new NullPointerException();
			}else{
				// The value is parsed only to validate it: "12" passes, while " 12", "1.5" or
				// "2147483648" (above int range) throw NumberFormatException.
				Integer.parseInt(strTrangThaiXuLy);
			}
		} catch (NullPointerException e1) {
			ActionUtil.returnError("TrangThaiXuLy must not be empty", context);
			return true;
		} catch (NumberFormatException e) {
			ActionUtil.returnError("TrangThaiXuLy must be type Integer", context);
			return true;
		}
		
		try {
			String strCVXuLy = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "CVXuLy")).getText();
			if(strCVXuLy.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("CVXuLy must not be empty", context);
			return true;
		}
		
		try {
			String strPhongBanXuLy = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "PhongBanXuLy")).getText();
			if(strPhongBanXuLy.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("PhongBanXuLy must not be empty", context);
			return true;
		}
		
		ActionUtil.returnError("", context);
		return true;
	}
}
