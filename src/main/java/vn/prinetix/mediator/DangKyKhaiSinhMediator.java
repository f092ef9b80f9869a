/*
 * Reads the DuLieuChuyenNganh text from the SOAP body, fetches an access token using the consumer
 * key and secret, posts the text as JSON to APIUrl, and stores a re-serialized result in the
 * message property messageDKKS. On failure, mediate sets ERROR_MESSAGE and the fault flag on the
 * context. A ValidatorException, matched by exact class name, gets one full retry, and a
 * successful retry resets the fault flag. The static _log is shared by all instances, and
 * dangKyKhaiSinh depends on mediate having set it first.
 */
package vn.prinetix.mediator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.synapse.MessageContext;
import org.apache.synapse.SynapseLog;
import org.apache.synapse.mediators.AbstractMediator;
import org.json.JSONException;

import sun.security.validator.ValidatorException;

import vn.gov.ngsp.HoTichTuPhapV2.Models.MReturn;
import vn.gov.ngsp.LyLichTuPhap.Models.MToken;
import vn.prinetix.util.HoSoAGESB;

public class DangKyKhaiSinhMediator extends AbstractMediator {
    /**
     * Static, so each mediate call replaces it for every instance. Calling dangKyKhaiSinh before
     * any mediate has run dereferences null.
     */
    public static SynapseLog _log = null;
	public String SecretKey ="YOUR_SECRET_KEY";
    public String ConsumerKey = "YOUR_CONSUMER_KEY";
    public String APIUrl = "https://api.ngsp.gov.vn/apiHoTichTuPhap/2.0/dangKyHoTich";
    
    /**
     * The token URL comes from the ngsp.tokenUrl system property, or the built-in default when
     * that property is unset. A new token is requested on every call, including the retry, and any
     * exception propagates to mediate.
     */
    public String dangKyKhaiSinh(String strOrder) throws Exception {
    	String tokenUrl = System.getProperty("ngsp.tokenUrl", "https://api.ngsp.gov.vn/token");
    	_log.error("tokenUrl "+ tokenUrl);
    	_log.error("APIUrl "+ getAPIUrl());
    	_log.error("ConsumerKey "+ getConsumerKey());
    	_log.error("SecretKey ****");
        MToken token = new HoSoAGESB().getToken(tokenUrl, ConsumerKey, SecretKey);

        return guiDangKyKhaiSinh(APIUrl, token.getAccessToken(), strOrder);
    }

	@Override
	public boolean mediate(MessageContext context) {
		// Must be set before dangKyKhaiSinh runs, since that method logs through this field.
		_log = getLog(context);
        SOAPEnvelope soapEnvelope = context.getEnvelope();
        SOAPBody soapBody = soapEnvelope.getBody();

        OMElement messageBodyOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageBody"));
        OMElement businessDataOM = messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML", "BusinessData"));
		OMElement thongTinHoSoOM = businessDataOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "ThongTinHoSo"));	
        String strDuLieuChuyenNganh = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML", "DuLieuChuyenNganh")).getText();
        String response = null;
        try {
            response = dangKyKhaiSinh(strDuLieuChuyenNganh);
        } catch (Exception e) {
        	// The error and fault flag are recorded before the retry decision, so any exception
        	// other than ValidatorException leaves both in place. Because exact class names are
        	// compared, a subclass of ValidatorException does not trigger the retry.
        	_log.error("DEBUG RESPONSE DKKS "+ e.getMessage());
            context.setProperty("ERROR_MESSAGE", e.getMessage());
            context.setFaultResponse(true);
            if (e.getClass().getName().equals(ValidatorException.class.getName())) {
                try {
                	_log.error("DEBUG RESPONSE DKKS "+ response);
                    // The retry repeats the whole token-and-post sequence and happens at most
                    // once.
                    response = dangKyKhaiSinh(strDuLieuChuyenNganh);
                    // the retry succeeded: the first failure no longer stands
                    context.getPropertyKeySet().remove("ERROR_MESSAGE");
                    context.setFaultResponse(false);
                } catch (Exception e1) {
                	_log.error("DEBUG RESPONSE DKKS "+ e1.getMessage());
                    context.setProperty("ERROR_MESSAGE", e1.getMessage());
                    context.setFaultResponse(true);
                }
            }
        }

        // response is still null when the call failed without a retry or the retry also failed,
        // and messageDKKS is then left unset.
        if (response != null) {
            try {
            	_log.error("JSON RESPONSE DKKS "+ response);
                context.setProperty("messageDKKS", response);
            } catch (JSONException e) {
                context.setProperty("messageDKKS", "{}");
            }
        }
        return true;
	}

    /**
     * Posts strOrder as a UTF-8 JSON body with a bearer token. It expects a reply shaped as
     * receiveRecordResponse.return holding JSON text, and returns an MReturn serialized with Gson.
     * Any exception, e.g. a failed connection, an HTTP error status or a reply of another shape,
     * is thrown to the caller.
     */
    public static String guiDangKyKhaiSinh(String apiUrl, String access_token, String strOrder) throws Exception {
    	MReturn objreturn = new MReturn();
    	
    	try {
	        URL url = new URL(apiUrl);
	        HttpURLConnection request = (HttpURLConnection) url.openConnection();
	        
	        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
	        String auth = "Bearer " + access_token;
	        
	        request.setRequestMethod("POST");
	        request.setRequestProperty("Content-Type", "application/json");
	        request.setRequestProperty("Accept-Charset", "UTF-8");
	        request.setRequestProperty("Authorization", auth);
	        // setDoOutput must be true for getOutputStream to accept a POST body.
	        request.setDoOutput(true);
	        request.setDoInput(true);
	        
	        OutputStream outStream = request.getOutputStream();
	        outStream.write(strOrder.getBytes("UTF-8"));
	        outStream.flush();
	        outStream.close();
	        
	        // On an error status such as 400 or 500, HttpURLConnection throws an IOException from
	        // getInputStream, so those replies reach the caller as exceptions.
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
	        StringBuffer responseContent = new StringBuffer();
	        String bufferedLine;
	        // readLine drops line breaks, so a multi-line reply is joined into one line, which
	        // JSON parsing treats the same way.
	        while ((bufferedLine = bufferedReader.readLine()) != null) {
	            responseContent.append(bufferedLine);
	        }
	        bufferedReader.close();
	        request.disconnect();
	        // The reply must look like
	        // {"receiveRecordResponse":{"return":"{\"status\":1,\"statusDescription\":\"...\"}"}}.
	        // A missing key makes get return null, and the next call on it throws.
	        JsonElement jsonElement = gson.fromJson(responseContent.toString(), JsonElement.class);
	        
	        JsonObject jsonObj = jsonElement.getAsJsonObject();
	        
	    	// The "return" field holds a JSON document encoded as a string
	    	String _return = jsonObj.get("receiveRecordResponse").getAsJsonObject().get("return").getAsString();
	    	JsonElement jsonElement2 = gson.fromJson(_return, JsonElement.class);
	        JsonObject jsonObj2 = jsonElement2.getAsJsonObject();

	    	// status must be numeric; a value such as "abc" makes getAsInt throw
	    	// NumberFormatException.
	    	int sts = jsonObj2.get("status").getAsInt();
	    	
    		// Only status 0 copies errorCode and errorDescription; any other status sets both to
    		// "", and value is always "". With status 0 but no errorCode, get returns null and
    		// throws.
    		if(sts == 0){
    			objreturn.setStatus(sts);
    			objreturn.setValue("");
    			objreturn.setStatusDescription( jsonObj2.get("statusDescription").getAsString());
    			objreturn.setErrorCode( jsonObj2.get("errorCode").getAsString());
    			objreturn.setErrorDescription( jsonObj2.get("errorDescription").getAsString());
        	}
        	else {
        		objreturn.setStatus(sts);
    			objreturn.setValue("");
    			objreturn.setStatusDescription(jsonObj2.get("statusDescription").getAsString());
    			objreturn.setErrorCode("");
    			objreturn.setErrorDescription("");
        	}

		}
    	catch(Exception e) {
    		throw e;
    	}
    	
        // Serialized with a plain Gson. For example, status 1 yields the status, the copied
        // statusDescription, and empty value, errorCode and errorDescription.
        return new Gson( ).toJson(objreturn);
    }
    
    /**
     * Opens a connection and casts it to HttpsURLConnection, so an http URL fails the cast with
     * ClassCastException.
     */
    public static HttpsURLConnection trustAllConnection(String apiUrl) throws NoSuchAlgorithmException, KeyManagementException, IOException {
		URL url = new URL(apiUrl);

		// Certificate and host name checks stay with the platform defaults
		return (HttpsURLConnection) url.openConnection();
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
		// APIUrl is read on each dangKyKhaiSinh call, so a new value takes effect from the next
		// message on.
		APIUrl = aPIUrl;
	}
}
