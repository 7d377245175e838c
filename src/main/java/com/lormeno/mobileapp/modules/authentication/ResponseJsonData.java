/*
 * Turns a server response JSON object into public fields: an integer success flag, a token, a
 * status and a message. Absent keys leave success at 0 and the strings null, so callers check the
 * fields rather than catch errors.
 */
package com.lormeno.mobileapp.modules.authentication;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonData {
	public static final String RESPONSE_JSON_SUCCESS = "Success";
	public static final String RESPONSE_JSON_TOKEN = "Token";
	public static final String RESPONSE_STRING_SUCCESS = "success";
	public static final int RESPONSE_VALUE_SUCCESS = 1;
	public static final String RESPONSE_JSON_STATUS = "STATUS";
	public static final String RESPONSE_JSON_MESSAGE = "MESSAGE";

	public int success = 0;
	public String token;
	public String status;
	public String message;

	/**
	 * Constructs the response from the json object.
	 * @param responseJO The json object containing the response;
	 */
	public ResponseJsonData(JSONObject responseJO){
        // only the keys are logged so the token never reaches the log
        DebugLog.d("responseJO keys=" + (responseJO != null ? responseJO.names() : null));
		// Fields are read in order, so if one value cannot be converted (for example a non-numeric
		// "Success"), the exception skips the remaining keys and they keep their defaults; a null
		// object leaves every field at its default.
		try{
			if(responseJO != null){
				if(responseJO.has(RESPONSE_JSON_SUCCESS)){
					success = responseJO.getInt(RESPONSE_JSON_SUCCESS);
				}else{
					this.success = 0;
				}
				if(responseJO.has(RESPONSE_JSON_TOKEN)){
					this.token = responseJO.getString(RESPONSE_JSON_TOKEN);
				}else{
					this.token = null;
				}

				if (responseJO.has(RESPONSE_JSON_STATUS)) {
					this.status = responseJO.getString(RESPONSE_JSON_STATUS);
				} else {
					this.status = null;
				}

				if (responseJO.has(RESPONSE_JSON_MESSAGE)) {
					this.message = responseJO.getString(RESPONSE_JSON_MESSAGE);
				} else {
					this.message = null;
				}

			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
