/*
 * Checks an incoming SOAP message field by field against a fixed layout and reports the first
 * problem it finds through ActionUtil.returnError, with a message naming the field. The header
 * must carry an edXML MessageHeader with From/OrganId, FieldCode and ProcessCode. The body must
 * carry MessageBody, BusinessData and ThongTinHoSo, whose fields are tested for presence, date
 * format, integer form or JSON form. An optional Manifest has its Reference entries checked the
 * same way. The class has no fields of its own; the only shared object it touches is ActionUtil's
 * date formatter, which it locks around each parse.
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

public class CheckHoSoXML2 extends AbstractMediator{

	/**
	 * Every exit returns true, so the mediation flow continues whether the message passes or
	 * fails, and the outcome is only what is passed to ActionUtil.returnError. Checks run in a
	 * fixed order and the first failure ends the method. For example, a message missing both
	 * OrganId and FieldCode reports only OrganId.
	 */
	@Override
	public boolean mediate(MessageContext context) {
		SOAPEnvelope soapEnvelope = context.getEnvelope();
        SOAPHeader soapHeader = soapEnvelope.getHeader();
        SOAPBody soapBody = soapEnvelope.getBody();
        
        // MessageHeader
        OMElement messageHeaderOM = ActionUtil.isNull(soapHeader) ? null : soapHeader.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageHeader"));
        // A missing SOAP header and a header without an edXML MessageHeader both end here, because
        // the header is tested for null before the lookup.
        if(ActionUtil.isNull(messageHeaderOM)) {
        	ActionUtil.returnError("MessageHeader must not be null",context);
        	return true;
        }
        
        // A missing From, a missing OrganId or empty OrganId text all end in a
        // NullPointerException, so they share the same "must not be empty" message. Throwing it by
        // hand on empty text lets one catch handle both the absent and the blank case.
        try {
        	OMElement fromOM = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "From"));
        	String strOrganId = fromOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "OrganId")).getText();
        	if(strOrganId.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("OrganId must not be empty",context);
        	return true;
        }

        // FieldCode and ProcessCode are direct children of MessageHeader but are looked up in the
        // agesbXML namespace, not edXML. An element with the right local name in another namespace
        // counts as missing.
        try {
        	String strFieldCode = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "FieldCode")).getText();
        	if(strFieldCode.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("FieldCode must not be empty",context);
        	return true;
        }

        try {
        	String strProcessCode = messageHeaderOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "ProcessCode")).getText();
        	if(strProcessCode.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("ProcessCode must not be empty",context);
        	return true;
        }
        
        // MessageBody
        OMElement messageBodyOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageBody"));
        if(ActionUtil.isNull(messageBodyOM)) {
        	ActionUtil.returnError("MessageBody must not be null",context);
        	return true;
        }

        OMElement businessDataOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "BusinessData"));
        if(ActionUtil.isNull(businessDataOM)) {
        	ActionUtil.returnError("BusinessData must not be null",context);
        	return true;
        }
        
        OMElement thongTinHoSoOM = businessDataOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "ThongTinHoSo"));
        if(ActionUtil.isNull(thongTinHoSoOM)) {
        	ActionUtil.returnError("ThongTinHoSo must not be null",context);
        	return true;
        }
        
        // Each ThongTinHoSo field below must be present with non-empty text. Whitespace-only text
        // such as " " passes, since only isEmpty is tested.
        try {
        	String strMaBNHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "MaBNHS")).getText();
        	if(strMaBNHS.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("MaBNHS must not be empty",context);
        	return true;
        }

        try {
        	String strTenNguoiNop = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TenNguoiNop")).getText();
        	if(strTenNguoiNop.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("TenNguoiNop must not be empty",context);
        	return true;
        }

        try {
        	String strDiaChiNguoiNop = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DiaChiNguoiNop")).getText();
        	if(strDiaChiNguoiNop.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("DiaChiNguoiNop must not be empty",context);
        	return true;
        }

        try {
        	String strSoCMND = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "SoCMND")).getText();
        	if(strSoCMND.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("SoCMND must not be empty",context);
        	return true;
        }

        try {
        	String strDienThoai = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DienThoai")).getText();
        	if(strDienThoai.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("DienThoai must not be empty",context);
        	return true;
        }
        
        try {
        	String strTenDVCong = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TenDVCong")).getText();
        	if(strTenDVCong.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("TenDVCong must not be empty",context);
        	return true;
        }
        
        try {
        	String strNgayNhanHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "NgayNhanHS")).getText();
        	if(strNgayNhanHS.isEmpty()){
            	throw new NullPointerException();
        	}
        	else
        	{
        		// The date is parsed only to validate it, and the result is discarded. Holding the
        		// lock on the shared ActionUtil.DATE_FORMAT_FULL object keeps concurrent messages
        		// from using it at the same time. Text that does not parse gets its own message,
        		// separate from the missing case.
        		synchronized (ActionUtil.DATE_FORMAT_FULL) { ActionUtil.DATE_FORMAT_FULL.parse(strNgayNhanHS); }
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("NgayNhanHS must not be empty",context);
        	return true;
        }catch(ParseException e){
        	ActionUtil.returnError("NgayNhanHS must be date format yyyy-MM-dd HH:mm:ss",context);
        	return true;
        }
        
        // Follows the same rules as NgayNhanHS; no order between the two dates is checked.
        try {
        	String strNgayHenTraHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "NgayHenTraHS")).getText();
        	if(strNgayHenTraHS.isEmpty()){
            	throw new NullPointerException();
        	}
        	else
        	{
        		synchronized (ActionUtil.DATE_FORMAT_FULL) { ActionUtil.DATE_FORMAT_FULL.parse(strNgayHenTraHS); }
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("NgayHenTraHS must not be empty",context);
        	return true;
        }catch(ParseException e){
        	ActionUtil.returnError("NgayHenTraHS must be date format yyyy-MM-dd HH:mm:ss",context);
        	return true;
        }

        try {
        	String strTinhTrangHS = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TinhTrangHS")).getText();
        	if(strTinhTrangHS.isEmpty()){
            	throw new NullPointerException();
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("TinhTrangHS must not be empty",context);
        	return true;
        }

        try {
        	String strTrangThaiXuLy = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "TrangThaiXuLy")).getText();
        	if(strTrangThaiXuLy.isEmpty()){
            	throw new NullPointerException();
        	}
        	else
        	{
        		// Only checks that the text parses as a decimal int, and the value is unused. For
        		// example "2" passes, while "2.0", " 2" or "3000000000" throw
        		// NumberFormatException.
        		Integer.parseInt(strTrangThaiXuLy);
        	}
        }catch(NullPointerException e){
        	ActionUtil.returnError("TrangThaiXuLy must not be empty",context);
        	return true;
        }catch(NumberFormatException e){
        	ActionUtil.returnError("TrangThaiXuLy must be type Integer",context);
        	return true;
        }

        // DuLieuChuyenNganh is optional: a missing element raises a NullPointerException that the
        // empty catch swallows, and empty text skips the check. Non-empty text must parse as a
        // JSON object, so an array such as [1,2] is rejected along with malformed text.
        try {
        	String strDuLieuChuyenNganh = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DuLieuChuyenNganh")).getText();
        	if(!strDuLieuChuyenNganh.isEmpty()){
        		new JSONObject(strDuLieuChuyenNganh);
        	}
        }catch(NullPointerException e){
        }catch(JSONException e){
        	ActionUtil.returnError("DuLieuChuyenNganh must be Json",context);
        	return true;
        }
        
    	// Manifest is optional and sits under MessageBody, not BusinessData. When it is present,
    	// every edXML Reference child must have non-empty Description, Name, ContentType and
    	// Value. A Manifest with no Reference children passes.
    	OMElement manifestOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Manifest"));
        if(!ActionUtil.isNull(manifestOM)) {
            Iterator<OMElement> referencesOM = manifestOM.getChildrenWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Reference"));
            if(!ActionUtil.isNull(referencesOM) && referencesOM.hasNext()) {
            	while (referencesOM.hasNext()) 
                {
            		// References are checked in document order, and the first one with a bad field
            		// ends the method, so later references are not examined.
            		OMElement referenceOM = referencesOM.next();
            		try {
                    	String strDescription = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Description")).getText();
                    	if(strDescription.isEmpty()){
                        	throw new NullPointerException();
                    	}
                    }catch(NullPointerException e){
                    	ActionUtil.returnError("Description must not be empty",context);
                    	return true;
                    }
            		try {
                    	String strName = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Name")).getText();
                    	if(strName.isEmpty()){
                        	throw new NullPointerException();
                    	}
                    }catch(NullPointerException e){
                    	ActionUtil.returnError("Name must not be empty",context);
                    	return true;
                    }
            		try {
                    	String strContentType = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "ContentType")).getText();
                    	if(strContentType.isEmpty()){
                        	throw new NullPointerException();
                    	}
                    }catch(NullPointerException e){
                    	ActionUtil.returnError("ContentType must not be empty",context);
                    	return true;
                    }
            		try {
                    	String strValue = referenceOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "Value")).getText();
                    	if(strValue.isEmpty()){
                        	throw new NullPointerException();
                    	}
                    }catch(NullPointerException e){
                    	ActionUtil.returnError("Value must not be empty",context);
                    	return true;
                    }
                }
            }	
        }
        
    	// Reached only when every check above passes; the same reporting call is made here, with
    	// an empty message.
    	ActionUtil.returnError("",context);
		return true;
	}

}
