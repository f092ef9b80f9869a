package vn.prinetix.mediator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONException;

import sun.security.validator.ValidatorException;

import vn.gov.ngsp.LyLichTuPhap.Models.MToken;
import vn.prinetix.util.HoSoAGESB;
import vn.prinetix.util.HoTichAGESB;

/**
 * Sends the DuLieuChuyenNganh text as the request body to APIUrl through HoTichAGESB.guiDangKy.
 * Any response is stored as property "messageHoTich".
 */
public class DangKyHoTichMediator extends AbstractMediator {
    /**
     * This is static, so every mediate call overwrites it for all instances. dangKyHoTich
     * dereferences it and fails if called before any mediate has set it.
     */
    public static SynapseLog _log = null;
	/**
	 * Synapse class mediator properties are applied through the setters below, replacing these
	 * defaults.
	 */
	public String SecretKey ="YOUR_SECRET_KEY";
    public String ConsumerKey = "YOUR_CONSUMER_KEY";
    public String APIUrl = "https://api.ngsp.gov.vn/apiHoTichTuPhap/2.0/dangKyHoTich";
    
    /**
     * A new token is requested on every call; no token is kept between calls.
     */
    public String dangKyHoTich(String strOrder) throws Exception {
    	String tokenUrl = System.getProperty("ngsp.tokenUrl", "https://api.ngsp.gov.vn/token");
    	_log.error("tokenUrl "+ tokenUrl);
    	_log.error("APIUrl "+ getAPIUrl());
    	_log.error("ConsumerKey "+ getConsumerKey());
    	// Only a mask is logged, never the secret key value.
    	_log.error("SecretKey ****");
        MToken token = new HoSoAGESB().getToken(tokenUrl, ConsumerKey, SecretKey);

        return HoTichAGESB.guiDangKy(APIUrl, token.getAccessToken(), strOrder);
    }

	@Override
	public boolean mediate(MessageContext context) {
		_log = getLog(context);
        SOAPEnvelope soapEnvelope = context.getEnvelope();
        SOAPBody soapBody = soapEnvelope.getBody();

        // Nothing on this path checks for null, so a missing MessageBody, BusinessData,
        // ThongTinHoSo or DuLieuChuyenNganh throws NullPointerException out of mediate.
        OMElement messageBodyOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageBody"));
        OMElement businessDataOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "BusinessData"));
		OMElement thongTinHoSoOM = businessDataOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "ThongTinHoSo"));	
        String strDuLieuChuyenNganh = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DuLieuChuyenNganh")).getText();
        
        String response = null;
        try {
            response = dangKyHoTich(strDuLieuChuyenNganh);
            _log.error("DEBUG RESPONSE DangKyHoTichMediator "+ response);
        } catch (Exception e) {	
            // Only a ValidatorException, matched by exact class name so subclasses do not count,
            // triggers a single retry of the whole token-and-send call; only a failed retry or any
            // other exception marks the message as a fault.
            if (e.getClass().getName().equals(ValidatorException.class.getName())) {
                try {
                	_log.error("DEBUG RESPONSE DangKyHoTichMediator "+ response);
                    response = dangKyHoTich(strDuLieuChuyenNganh);
                } catch (Exception e1) {
                	_log.error("DEBUG RESPONSE DangKyHoTichMediator "+ e1.getMessage());
                    context.setProperty("ERROR_MESSAGE", e1.getMessage());
                    context.setFaultResponse(true);
                }
            } else {
                _log.error("DEBUG RESPONSE DangKyHoTichMediator "+ e.getMessage());
                context.setProperty("ERROR_MESSAGE", e.getMessage());
                context.setFaultResponse(true);
            }
        }

        // When no response was obtained, messageHoTich is left unset rather than emptied.
        if (response != null) {
            try {
            	_log.error("JSON RESPONSE DangKyHoTichMediator "+ response);
                context.setProperty("messageHoTich", response);
            } catch (JSONException e) {
                context.setProperty("messageHoTich", "{}");
            }
        }
        return true;
	}

	/**
	 * @return the secretKey
	 */
	public String getSecretKey() {
		return SecretKey;
	}

	/**
	 * @param secretKey the secretKey to set
	 */
	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	/**
	 * @return the consumerKey
	 */
	public String getConsumerKey() {
		return ConsumerKey;
	}

	/**
	 * @param consumerKey the consumerKey to set
	 */
	public void setConsumerKey(String consumerKey) {
		ConsumerKey = consumerKey;
	}

	/**
	 * @return the aPIUrl
	 */
	public String getAPIUrl() {
		return APIUrl;
	}

	/**
	 * @param aPIUrl the aPIUrl to set
	 */
	public void setAPIUrl(String aPIUrl) {
		APIUrl = aPIUrl;
	}
}
