package vn.prinetix.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import vn.gov.ngsp.HoTichTuPhapV2.Models.MReturn;

public class HoTichAGESB {
	/**
	 * Posts strOrder as the JSON body with a bearer token and returns an MReturn serialized to
	 * JSON. Value is always set to an empty string.
	 */
	public static String guiDangKy(String apiUrl, String access_token, String strOrder) throws Exception {
		MReturn objreturn = new MReturn();
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
			String response = new HoSoAGESB().NhanHoSoDangKy(apiUrl, access_token, strOrder);
			JsonElement jsonElement = gson.fromJson(response, JsonElement.class);
			JsonObject jsonObj = jsonElement.getAsJsonObject();
			String _return = jsonObj.get("receiveRecordResponse").getAsJsonObject().get("return").getAsString()
					.toString();
			// The "return" field is a JSON string holding JSON, so it is parsed a second time.
			JsonElement jsonElement2 = gson.fromJson(_return, JsonElement.class);
			JsonObject jsonObj2 = jsonElement2.getAsJsonObject();
			int sts = jsonObj2.get("status").getAsInt();
			// Status 0 also carries errorCode and errorDescription. Other statuses read only
			// statusDescription and blank the error fields.
			if (sts == 0) {
				objreturn.setStatus(sts);
				objreturn.setValue("");
				objreturn.setStatusDescription(jsonObj2.get("statusDescription").getAsString().toString());
				objreturn.setErrorCode(jsonObj2.get("errorCode").getAsString().toString());
				objreturn.setErrorDescription(jsonObj2.get("errorDescription").getAsString().toString());
			} else {
				objreturn.setStatus(sts);
				objreturn.setValue("");
				objreturn.setStatusDescription(jsonObj2.get("statusDescription").getAsString().toString());
				objreturn.setErrorCode("");
				objreturn.setErrorDescription("");
			}
		} catch (Exception ex) {

		}
		return new Gson().toJson(objreturn);
	}
}
