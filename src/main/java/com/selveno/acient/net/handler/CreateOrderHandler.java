/*
 * Extracts the OrderNo string from a response's Data object and passes it to success. A failing
 * code, a parse error, a missing Data or a missing number goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		String number = null;
		String mesString = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			mesString = map.getString("ReturnMsg");
			if (isExcuse) {
				// Data here is a single object, not an array, so it is cast to IMap.
				IMap data = (IMap) map.get("Data");
				if (data != null) {
					number = data.getString("OrderNo");
				}
			}
		} catch (JSONException e) {
			isExcuse = false;
			e.printStackTrace();
		}
		if (isExcuse && number != null) {
			success(number,code,mesString);
		}else{
			dataErrorMsg(mesString, code);
		}
	}
}
