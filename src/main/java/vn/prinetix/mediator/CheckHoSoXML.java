/*
 * Validates an incoming record submission carried in a SOAP envelope and reports the result
 * through ActionUtil.returnError instead of the return value, which is always true. Checks run in
 * a fixed order: first the header fields (OrganId under From, FieldCode, ProcessCode), then the
 * body path MessageBody, BusinessData, ThongTinHoSo, then the record fields, the optional JSON in
 * DuLieuChuyenNganh and the optional Manifest references. The first failing check writes its
 * message and returns, so a request with several faults reports only the earliest one. Element
 * names mix the edXML, agesbXML and onegateXML namespaces, and a name in the wrong namespace is
 * treated as missing.
 */
package vn.prinetix.mediator;

import java.text.ParseException;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONException;
import org.json.JSONObject;

import vn.prinetix.util.ActionUtil;

public class CheckHoSoXML extends AbstractMediator {
	
	@Override
	public boolean mediate(MessageContext context) {
		
		SOAPEnvelope soapEnvelope = context.getEnvelope();
		SOAPHeader soapHeader = soapEnvelope.getHeader();
		SOAPBody soapBody = soapEnvelope.getBody();
				
		// A SOAP header is optional, so it is checked before it is searched; an absent header and
		// an absent MessageHeader both give the same message.
		OMElement messageHeaderOM = ActionUtil.isNull(soapHeader) ? null : soapHeader.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageHeader"));
		if(ActionUtil.isNull(messageHeaderOM)){
			ActionUtil.returnError("MessageHeader must not be null", context);
			return true;
		}
		
		// A missing From makes fromOM null, so the NullPointerException from the next line is
		// caught here too and reported as an empty OrganId.
		try {
			OMElement fromOM = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "From"));
			String strOrganId = fromOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "OrganId")).getText();
			if(strOrganId.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("OrganId must not be empty", context);
			return true;
		}
		
		try {
			// FieldCode and ProcessCode sit directly under MessageHeader but use the agesbXML
			// namespace, not edXML as From does.
			String strFieldCode = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "FieldCode")).getText();
			if(strFieldCode.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("FieldCode must not be empty", context);
			return true;
		}
		
		try {
			String strProcessCode = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "ProcessCode")).getText();
			if(strProcessCode.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("ProcessCode must not be empty", context);
			return true;
		}
		
		// The body path is checked only after all header checks pass, so a request lacking both
		// header fields and body reports the header fault.
		OMElement messageBodyOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageBody"));
		if(ActionUtil.isNull(messageBodyOM)){
			ActionUtil.returnError("MessageBody must not be null", context);
			return true;
		}
		
		OMElement businessDataOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "BusinessData"));
		if(ActionUtil.isNull(businessDataOM)){
			ActionUtil.returnError("BusinessData must not be null", context);
			return true;
		}
		
		// ThongTinHoSo and its fields use the onegateXML namespace, while its parents BusinessData
		// and MessageBody use agesbXML and edXML.
		OMElement thongTinHoSoOM = businessDataOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "ThongTinHoSo"));
		if(ActionUtil.isNull(thongTinHoSoOM)){
			ActionUtil.returnError("ThongTinHoSo must not be null", context);
			return true;
		}
		
		// A missing element and empty text both end in the same NullPointerException handler,
		// hence one "must not be empty" message for either case.
		try {
			String strMaBNHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "MaBNHS")).getText();
			if(strMaBNHS.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("MaBNHS must not be empty", context);
			return true;
		}
		
		// TenNguoiNop, DiaChiNguoiNop, SoCMND, DienThoai and TenDVCong are only tested for
		// presence and non-empty text; no format is checked on them.
		try {
			String strTenNguoiNop = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TenNguoiNop")).getText();
			if(strTenNguoiNop.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("TenNguoiNop must not be empty", context);
			return true;
		}
		
		try {
			String strDiaChiNguoiNop = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DiaChiNguoiNop")).getText();
			if(strDiaChiNguoiNop.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("DiaChiNguoiNop must not be empty", context);
			return true;
		}
		
		try {
			String strSoCMND = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "SoCMND")).getText();
			if(strSoCMND.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("SoCMND must not be empty", context);
			return true;
		}
		
		try {
			String strDienThoai = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DienThoai")).getText();
			if(strDienThoai.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("DienThoai must not be empty", context);
			return true;
		}
		
		try {
			String strTenDVCong = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TenDVCong")).getText();
			if(strTenDVCong.isEmpty()){
				throw new NullPointerException();
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("TenDVCong must not be empty", context);
			return true;
		}
		
		try {
			// Whitespace-only text counts as non-empty here because isEmpty does not trim; the
			// formatter then decides whether it parses.
			String strNgayNhanHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "NgayNhanHS")).getText();
			if(strNgayNhanHS.isEmpty()){
				throw new NullPointerException();
			}else{
				// The shared formatter is locked while parsing, so concurrent calls through these
				// blocks do not use it at the same time. The parsed value is discarded; only the
				// ParseException matters.
				synchronized (ActionUtil.DATE_FORMAT_FULL) { ActionUtil.DATE_FORMAT_FULL.parse(strNgayNhanHS); }
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("NgayNhanHS must not be empty", context);
			return true;
		} catch (ParseException e) {
			ActionUtil.returnError("NgayNhanHS must be date format yyyy-MM-dd HH:mm:ss", context);
			return true;
		} 
		
		try {
			String strNgayHenTraHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "NgayHenTraHS")).getText();
			if(strNgayHenTraHS.isEmpty()){
				throw new NullPointerException();
			}else{
				// This is the same check as for NgayNhanHS; no ordering between the two dates is
				// enforced.
				synchronized (ActionUtil.DATE_FORMAT_FULL) { ActionUtil.DATE_FORMAT_FULL.parse(strNgayHenTraHS); }
			}
		} catch (NullPointerException e) {
			ActionUtil.returnError("NgayHenTraHS must not be empty", context);
			return true;
		} catch (ParseException e) {
			ActionUtil.returnError("NgayHenTraHS must be date format yyyy-MM-dd HH:mm:ss", context);
			return true;
		} 
		
		// Only presence is checked here, unlike TrangThaiXuLy, which must also parse as an int.
		try {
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
				// The value is parsed only to validate it: "3" and "-3" pass, while "3.0" or a
				// value beyond int range such as "2147483648" fails with the type message.
				Integer.parseInt(strTrangThaiXuLy);
			}
		} catch (NullPointerException e1) {
			ActionUtil.returnError("TrangThaiXuLy must not be empty", context);
			return true;
		} catch (NumberFormatException e) {
			ActionUtil.returnError("TrangThaiXuLy must be type Integer", context);
			return true;
		}
		
		// This field is optional: a missing element lands in the swallowed NullPointerException,
		// and empty text skips parsing. Non-empty text must be a JSON object, so "{}" passes while
		// "[1]" or "abc" raise JSONException.
		try{
			String strDuLieuChuyenNganh = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DuLieuChuyenNganh")).getText();
			if(!strDuLieuChuyenNganh.isEmpty()){
				new JSONObject(strDuLieuChuyenNganh);
			}
		} catch(NullPointerException e){
			// DuLieuChuyenNganh is optional
		} catch(JSONException e){
			ActionUtil.returnError("DuLieuChuyenNganh must be Json", context);
			return true;
		}
		
		// Manifest is optional; when it is absent or has no Reference children, the request goes
		// straight to the success call.
		OMElement manifestOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Manifest"));
		if(!ActionUtil.isNull(manifestOM)){
			
			Iterator<OMElement> referencesOM = manifestOM.getChildrenWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Reference"));
			if(!ActionUtil.isNull(referencesOM) && referencesOM.hasNext()){
				// Each Reference must carry non-empty Description, Name, ContentType and Value,
				// checked in that order, and the first bad reference ends the whole validation.
				while(referencesOM.hasNext()){
					OMElement referenceOM = referencesOM.next();
					
					try {
						String strDescription = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Description")).getText();
						if(strDescription.isEmpty()){
							throw new NullPointerException();
						}
					} catch (NullPointerException e) {
						ActionUtil.returnError("Description must not be empty", context);
						return true;
					}
					
					try {
						String strName = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Name")).getText();
						if(strName.isEmpty()){
							throw new NullPointerException();
						}
					} catch (NullPointerException e) {
						ActionUtil.returnError("Name must not be empty", context);
						return true;
					}
					
					try {
						String strContentType = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "ContentType")).getText();
						if(strContentType.isEmpty()){
							throw new NullPointerException();
						}
					} catch (NullPointerException e) {
						ActionUtil.returnError("ContentType must not be empty", context);
						return true;
					}
					
					try {
						String strValue = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Value")).getText();
						if(strValue.isEmpty()){
							throw new NullPointerException();
						}
					} catch (NullPointerException e) {
						ActionUtil.returnError("Value must not be empty", context);
						return true;
					}
					
				}
			}
			
		}
		
		// This is reached only when every check has passed, and an empty message is passed to
		// returnError.
		ActionUtil.returnError("", context);
		return true;
	}
}
