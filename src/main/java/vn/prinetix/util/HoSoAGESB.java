package vn.prinetix.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import vn.gov.ngsp.LyLichTuPhap.Models.MToken;

public class HoSoAGESB {
	/**
	 * OAuth2 client-credentials request: POST grant_type=client_credentials with HTTP Basic
	 * consumerKey:secretKey. The JSON answer (access_token, token_type, expires_in) fills the
	 * token. An HTTP error, such as 401 for wrong keys, throws.
	 */
	public MToken getToken(String tokenUrl, String consumerKey, String secretKey) throws Exception {
		String basic = Base64.getEncoder().encodeToString((consumerKey + ":" + secretKey).getBytes(StandardCharsets.UTF_8));
		String response = post(tokenUrl, "Basic " + basic, "application/x-www-form-urlencoded", "grant_type=client_credentials");
		JsonObject jsonObj = new Gson().fromJson(response, JsonObject.class);
		MToken token = new MToken();
		token.setAccessToken(jsonObj.get("access_token").getAsString());
		token.setTokenType(jsonObj.get("token_type").getAsString());
		token.setExpiresIn(jsonObj.get("expires_in").getAsLong());
		return token;
	}

	/**
	 * Posts the JSON body with a bearer token and returns the answer's text.
	 */
	public String NhanHoSoDangKy(String url, String token, String body) throws Exception {
		return post(url, "Bearer " + token, "application/json", body);
	}

	private static String post(String apiUrl, String auth, String contentType, String body) throws Exception {
		HttpURLConnection request = (HttpURLConnection) new URL(apiUrl).openConnection();
		request.setRequestMethod("POST");
		request.setRequestProperty("Content-Type", contentType);
		request.setRequestProperty("Accept-Charset", "UTF-8");
		request.setRequestProperty("Authorization", auth);
		request.setDoOutput(true);
		request.setDoInput(true);
		OutputStream outStream = request.getOutputStream();
		outStream.write(body.getBytes("UTF-8"));
		outStream.flush();
		outStream.close();

		// getInputStream throws IOException for HTTP status 400 and above.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
		StringBuffer responseContent = new StringBuffer();
		String bufferedLine;
		while ((bufferedLine = bufferedReader.readLine()) != null) {
			responseContent.append(bufferedLine);
		}
		bufferedReader.close();
		request.disconnect();
		return responseContent.toString();
	}
}
