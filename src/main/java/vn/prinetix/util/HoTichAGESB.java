/*
 * Posts a registration order as JSON to the given endpoint and converts the nested reply into an
 * MReturn returned as a JSON string. The reply is read line by line and parsed as an object whose
 * receiveRecordResponse.return field holds a second JSON document as a string. The status and
 * descriptions are taken from that inner document.
 */
package vn.prinetix.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vn.gov.ngsp.HoTichTuPhapV2.Models.MReturn;

public class HoTichAGESB {
	/**
	 * Posts strOrder as the JSON body with a bearer token and returns an MReturn serialized to
	 * JSON. Value is always set to an empty string. A failed call, an HTTP error status or a reply
	 * of another shape throws.
	 */
	public static String guiDangKy(String apiUrl, String access_token, String strOrder) throws Exception {
		MReturn objreturn = new MReturn();
		try {
			// Create request
			URL url = new URL(apiUrl);
			HttpURLConnection request = (HttpURLConnection) url.openConnection();
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
			String auth = "Bearer " + access_token;
			request.setRequestMethod("POST");
			request.setRequestProperty("Content-Type", "application/json");
			request.setRequestProperty("Accept-Charset", "UTF-8");
			request.setRequestProperty("Authorization", auth);
			request.setDoOutput(true);
			request.setDoInput(true);
			// Opening the output stream connects, so the method and headers must already be set;
			// setting them afterwards throws IllegalStateException.
			OutputStream outStream = request.getOutputStream();

			// Send request
			outStream.write(strOrder.getBytes("UTF-8"));
			outStream.flush();
			outStream.close();

			// Get response
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
			StringBuffer responseContent = new StringBuffer();
			String bufferedLine;
			// readLine drops line breaks, so a multi-line body is joined without them; JSON
			// parsing is unaffected.
			while ((bufferedLine = bufferedReader.readLine()) != null) {
				responseContent.append(bufferedLine);
			}
			bufferedReader.close();

			// Disconnect request
			request.disconnect();
			JsonElement jsonElement = gson.fromJson(responseContent.toString(), JsonElement.class);
			JsonObject jsonObj = jsonElement.getAsJsonObject();
			// The return value is JSON text, for example "{\"status\":0,...}", so it is parsed a
			// second time below.
			String _return = jsonObj.get("receiveRecordResponse").getAsJsonObject().get("return").getAsString();
			JsonElement jsonElement2 = gson.fromJson(_return, JsonElement.class);
			JsonObject jsonObj2 = jsonElement2.getAsJsonObject();
			int sts = jsonObj2.get("status").getAsInt();
			// Only status 0 copies errorCode and errorDescription; any other status blanks them. A
			// missing field makes get return null, and the following getAsString call then throws
			// NullPointerException.
			if (sts == 0) {
				objreturn.setStatus(sts);
				objreturn.setValue("");
				objreturn.setStatusDescription(jsonObj2.get("statusDescription").getAsString());
				objreturn.setErrorCode(jsonObj2.get("errorCode").getAsString());
				objreturn.setErrorDescription(jsonObj2.get("errorDescription").getAsString());
			} else {
				objreturn.setStatus(sts);
				objreturn.setValue("");
				objreturn.setStatusDescription(jsonObj2.get("statusDescription").getAsString());
				objreturn.setErrorCode("");
				objreturn.setErrorDescription("");
			}
		} catch (Exception ex) {
			throw ex;
		}
		// A default Gson serializes the result, not the one configured above.
		return new Gson().toJson(objreturn);
	}
}
