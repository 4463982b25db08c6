/*
 * Extracts the UserName string from the first Data entry of a response and passes it to
 * success(userName, code, messageString); other outcomes go to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		int code = 0;
		String userName = null;
		boolean success= true;
		String messageString = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			messageString = map.getString("ReturnMsg");
			if(success){
				ArrayList<IMap> iMaps = (ArrayList<IMap>) map.get("Data");
				// A success code with an empty or missing Data array leaves userName null, and
				// that case is reported through dataErrorMsg instead of success.
				if(iMaps!=null && iMaps.size()>0){
					IMap data2 = iMaps.get(0);
					userName=data2.getString("UserName");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success=false;
		}
		if(success && userName!=null){
			success(userName, code, messageString);
		}else{
			dataErrorMsg(messageString, code);
		}
	}
}
