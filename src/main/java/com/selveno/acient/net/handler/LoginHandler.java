/*
 * Parses a login response into a UserInfo built from the first Data entry only and hands it to
 * success. Success also needs a non-empty Data array, so an accepted ReturnCode with no entries
 * still reaches dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.UserInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		UserInfo s = null;
		boolean state = false;
		// Starts at -1, so a JSONException thrown before ReturnCode is read reports -1 rather than
		// a code that isSuccess accepts.
		int code = -1;
		String msg = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			state = isSuccess(code);
			msg = map.getString("ReturnMsg");
			if (state) {
				ArrayList<IMap> datas = (ArrayList<IMap>) map.get("Data");
				if (datas != null && datas.size() > 0) {
					IMap m = datas.get(0);
					s = new UserInfo();
					s.username = m.getString("UserName");
					s.grade = m.getInt("Grade");
					s.UKEY = m.getString("UserKEY");
					s.surplusNum = m.getInt("SurplusNum");
					s.coinCount = m.getInt("NumismaticsNum");
					s.periodvalidity = m.getString("PeriodOfValidity");
					s.surplusMoney = m.getString("SurplusMoney");
					s.img = m.getString("Img");
					
					// An empty PeriodOfValidity is replaced with "0", so callers get "0" instead
					// of an empty string.
					if (s.periodvalidity.equals("")) {
						s.periodvalidity = "0";
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		} 
		if (state && s!=null) {
			success(s, code, msg);
		} else {
			dataErrorMsg(msg, code);
		}
		
	}

	/**
	 * Widens the accepted codes for login: 0, 4 and 8 all let the Data entry be parsed, and any
	 * other value goes to dataErrorMsg.
	 */
	@Override
	public boolean isSuccess(int errorCode) {
		return errorCode == 0 || errorCode == 8 || errorCode == 4;
	}
	
}
