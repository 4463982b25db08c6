/*
 * Reads the result of a profile update and passes the Img string from the Data object to success,
 * or "" when the response has no Data key. Unlike the list handlers, success here depends only on
 * ReturnCode, not on Data being present.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonInfoHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String msg = null;
		int errCode = 0;
		boolean state = false;
		String imgRaw = "";
		try {
			IMap map = JsonUtils.fromJson(response);
			errCode = map.getInt("ReturnCode");
			state  = isSuccess(errCode);
			msg = map.getString("ReturnMsg");
			if (state) {
				if(map.containsKey("Data")) {
					IMap im = (IMap)map.get("Data");
					imgRaw = im.getString("Img");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		if (state) {
			success(imgRaw, errCode, msg);
		} else {
			dataErrorMsg(msg, errCode);
		}
		
	}

}
