/*
 * Forwards one dossier payload from an incoming SOAP message to a remote registration service and
 * stores the JSON reply on the message context. mediate reads a text payload from a fixed chain of
 * namespaced elements, calls getToken to fill the _TOKEN field, then posts the payload and token
 * through HoSoAGESB. Failures are recorded as the ERROR_MESSAGE property plus the fault-response
 * flag rather than thrown. mediate always returns true, so the sequence carries on either way.
 */
package vn.prinetix.mediator;

import java.io.IOException;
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
import org.json.JSONObject;

import sun.security.validator.ValidatorException;

import vn.gov.ngsp.LyLichTuPhap.Models.MToken;
import vn.prinetix.util.HoSoAGESB;

public class LyLichTuPhapMediator extends AbstractMediator {	
    /**
     * Static, so every instance shares it; each mediate call overwrites it with that context's
     * log.
     */
    public static SynapseLog _log;
    /**
     * Set by getToken and read by mediate on both the send and the retry, so it holds whatever the
     * last successful token request returned.
     */
    public String _TOKEN;
    public String SecretKey = "YOUR_SECRET_KEY";
    public String ConsumerKey = "YOUR_CONSUMER_KEY";
    public String SendURL = "https://api.ngsp.gov.vn/apiLyLichTuPhap/1.0/LLTP-API-nhanHoSoDangKy";
    		
    /**
     * The token endpoint comes from the ngsp.tokenUrl system property and falls back to a built-in
     * address; any failure in the request propagates to the catch in mediate.
     */
    public void getToken() throws Exception {         
         String tokenUrl = System.getProperty("ngsp.tokenUrl", "https://api.ngsp.gov.vn/token");         
     	MToken token = new HoSoAGESB().getToken(tokenUrl, ConsumerKey, SecretKey);
     	_TOKEN = token.getAccessToken();
     	System.out.println("Token type:" + token.getTokenType());
     	System.out.println("Expires in: " + token.getExpiresIn() + " ms"); 
     }
	
    public boolean mediate(MessageContext context) {        
        _log = getLog(context);
        SOAPEnvelope soapEnvelope = context.getEnvelope();
  		SOAPBody soapBody = soapEnvelope.getBody();		
  		    		
  	    // getFirstChildWithName returns null when an element is absent, so a message missing any
  	    // level of this chain fails with NullPointerException before the try block, without
  	    // setting ERROR_MESSAGE.
  	    OMElement messageBodyOM = soapBody.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/edXML", "MessageBody"));
  	    OMElement businessDataOM			=	messageBodyOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/agesbXML","BusinessData"));
  	    
  	    OMElement thongTinHoSoOM	=	businessDataOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML","ThongTinHoSo"));
  	    
  	    OMElement dulieuChuyenNganhOM = thongTinHoSoOM.getFirstChildWithName(new QName("http://angiang.gov.vn/schemas/agesb/onegateXML","DuLieuChuyenNganh"));
  	    
  	    String strDuLieuChuyenNganh = dulieuChuyenNganhOM.getText();		    
  		
        // Starts as "" rather than null, so after a failed send the parse below still runs on ""
        // and stores "{}".
        String response = "";
  		try{
  			getToken();
  			
  			response = new HoSoAGESB().NhanHoSoDangKy(SendURL, _TOKEN, strDuLieuChuyenNganh);  
  		}
  		catch(Exception e){
          	_log.error(e.getMessage()); 
      		// retry once when the certificate chain could not be validated
      		if( e.getClass().getName().equals(ValidatorException.class.getName()) ){
      			try{      				
      				_log.error("DEBUG RESPONSE LLTP " + response);  
      				
      				response = new HoSoAGESB().NhanHoSoDangKy(SendURL, _TOKEN, strDuLieuChuyenNganh);
      				
      			} 
      			catch(Exception cre){    				
      				context.setProperty("ERROR_MESSAGE", cre.getMessage());
      				context.setFaultResponse(true);
      			}      			 			
      			
      		} else {
      			context.setProperty("ERROR_MESSAGE", e.getMessage());
      			context.setFaultResponse(true);
      		}		
          }					
  		// Null is possible only when NhanHoSoDangKy itself returns null; in that case messageLLTP
  		// is left unset.
  		if(response != null){
  			JSONObject jsonObject = null;
  			try{
  				_log.error("JSON RESPONSE LLTP " + response);  
  				jsonObject = new JSONObject(response);   
  				  				
  				context.setProperty("messageLLTP", jsonObject.toString());
  			}  			 
  			catch (JSONException puo) {
  				// For example, a reply of "" after a failed send, or plain text, is not a JSON
  				// object, so later steps still find "{}" in messageLLTP.
  				context.setProperty("messageLLTP", "{}");
            }  			
  		}
  		 	
        return true;        
    }
    
    /**
     * The cast throws ClassCastException when Url is not an https address, because openConnection
     * then returns a different connection type.
     */
    public static HttpsURLConnection trustAllConnection(String Url) throws NoSuchAlgorithmException, KeyManagementException, IOException {
      	final URL url = new URL(Url);

          // Certificate and host name checks stay with the platform defaults
          return (HttpsURLConnection) url.openConnection();
      }  
  
    public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	public String getConsumerKey() {
		return ConsumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		ConsumerKey = consumerKey;
	}

	public String getSendURL() {
		return SendURL;
	}

	public void setSendURL(String sendURL) {
		SendURL = sendURL;
	}  
}
