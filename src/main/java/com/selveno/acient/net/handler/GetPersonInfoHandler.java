/*
 * Builds a UserInfo from the first Data entry of a profile response and passes it to success(info,
 * code, msg). It writes nothing to the database or to shared state. A success code with an empty
 * or missing Data array leaves info null, and that case is reported through dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.UserInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonInfoHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		int code = 0;
		boolean success = true;
		String msg = null;
		UserInfo info = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			msg = map.getString("ReturnMsg");
			if (success) {
				ArrayList<IMap> iMaps = (ArrayList<IMap>) map.get("Data");
				if (iMaps != null && iMaps.size() > 0) {
					IMap data = iMaps.get(0);
					info = new UserInfo();

					String sex = data.getString("Sex");
					// An empty Sex string maps to null. Otherwise Boolean.parseBoolean gives true
					// only for "true" in any letter case, so "1" and "false" both become false.
					info.sex = sex.equals("") ? null : Boolean.parseBoolean(sex);
					info.age = data.getInt("Age");
					info.phone = data.getString("Phone");
					info.isCertification = data.getInt("Certification");
					info.defaultAddr = data.getString("address");
					info.cityId = data.getString("CityID");
					info.img = data.getString("Img");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && info != null) {
			success(info, code, msg);
		} else {
			dataErrorMsg(msg, code);
		}
	}
}
