/*
 * Reads a verification-code response into a VCodeInfo built from the Data object and passes it to
 * success when ReturnCode passes. Otherwise msg and the code go to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.VCodeInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String msg = null;
		int errCode = 0;
		boolean state = false;
		VCodeInfo info = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			errCode = map.getInt("ReturnCode");
			state = isSuccess(errCode);
			msg = map.getString("ReturnMsg");
			if (state) {
				/** verification code */
				IMap m = (IMap) map.get("Data");
				// Data is read as a single object here, not an array. When it is absent, info
				// stays null and even an accepted code ends in dataErrorMsg.
				if (m != null) {
					info = new VCodeInfo();
					info.code     = m.getString("Code");
					info.content  = m.getString("Content");
					info.phone    = m.getString("Phone");		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		if (state && info != null) {
			success(info, errCode, msg);
		} else {
			dataErrorMsg(msg, errCode);
		}	
	
	}

}
