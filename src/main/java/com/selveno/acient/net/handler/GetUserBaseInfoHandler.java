/*
 * Updates the shared ApplicationContext.userInfo in place from the first Data entry of an account
 * response. It sets Grade, SurplusNum, NumismaticsNum (as coinCount), PeriodOfValidity and
 * SurplusMoney. The same object is then passed to success(info, code, messageString), so every
 * holder of that reference sees the new values. A success code with no Data entry is reported
 * through dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.model.UserInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBaseInfoHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// code starts at -1, so a JSONException thrown before ReturnCode is read reaches
		// dataErrorMsg with -1 rather than 0.
		int code = -1;
		boolean success = true;
		String messageString = null;
		UserInfo info = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			messageString = map.getString("ReturnMsg");
			if (success) {
				ArrayList<IMap> iMaps = (ArrayList<IMap>) map.get("Data");
				if (iMaps != null && iMaps.size() > 0) {
					IMap data = iMaps.get(0);
					// Fields are assigned one at a time. A JSONException part-way through leaves
					// userInfo with some fields new and some old, while the call reports an error.
					ApplicationContext.userInfo.grade = data.getInt("Grade");
					ApplicationContext.userInfo.surplusNum = data
							.getInt("SurplusNum");
					ApplicationContext.userInfo.coinCount = data
							.getInt("NumismaticsNum");
					ApplicationContext.userInfo.periodvalidity = data
							.getString("PeriodOfValidity");
					ApplicationContext.userInfo.surplusMoney = data
							.getString("SurplusMoney");
					// An empty PeriodOfValidity is replaced with "0", so later readers of this
					// field get "0" from this path instead of an empty string.
					if (ApplicationContext.userInfo.periodvalidity
							.equals("")) {
						ApplicationContext.userInfo.periodvalidity = "0";
					}
					info = ApplicationContext.userInfo;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && info != null) {
			success(info, code, messageString);
		} else {
			dataErrorMsg(messageString, code);
		}

	}
}
