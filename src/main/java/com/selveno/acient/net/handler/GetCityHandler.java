/*
 * Parses a city and area list. On a success code, each Data entry's AREA_ID, AREA_LEVEL, AREA_NAME
 * and PARENT_ID become a CityType, and the list is inserted with SQLiteUtils.insertCity. The
 * current time is then saved under config.city_time. An optional Time string from Datas goes to
 * success(time, code, message); an error code or a JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.CityType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		String time = "";
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				ArrayList<IMap> dataList = (ArrayList<IMap>) map.get("Data");
				if (dataList != null) {
					List<CityType> cityTypes = new ArrayList<CityType>();
					for (IMap iMap : dataList) {
						CityType city = new CityType();
						city.area_id = iMap.getString("AREA_ID");
						city.area_level = iMap.getString("AREA_LEVEL");
						city.area_name = iMap.getString("AREA_NAME");
						city.parent_id = iMap.getString("PARENT_ID");
						cityTypes.add(city);
					}
					// The config timestamp is written only after this insert returns and only when
					// Data was present. A response without Data keeps the previous timestamp,
					// while an empty Data array still inserts an empty list and updates it.
					SQLiteUtils.insertCity(ApplicationContext.mContext,
							cityTypes);
					LConfigUtils.setLong(ApplicationContext.mContext,
							"config.city_time", System.currentTimeMillis());
				}
				IMap dataMap = (IMap) map.get("Datas");
				if (dataMap.containsKey("Time")) {
					time = dataMap.getString("Time");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success) {
			success(time, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
