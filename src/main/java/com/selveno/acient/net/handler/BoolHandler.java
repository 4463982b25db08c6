/*
 * Handles responses that carry only a status: ReturnCode is tested with isSuccess, and the code
 * plus ReturnMsg go to success or to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BoolHandler extends BaseHandler  {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		String mes = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			// A failed ReturnMsg read also routes to dataErrorMsg, even when the code passed.
			mes = map.getString("ReturnMsg");
		} catch (JSONException e) {
			isExcuse = false;
			e.printStackTrace();
		} 
		if (isExcuse) {
			success(code, mes);
		}else{
			dataErrorMsg(mes, code);
		}
	}


}
