/*
 * Parses a meeting list response. Each Data entry's ID, Title and Belong become a SaleMeeting, and
 * a non-empty list is stored through SQLiteUtils.insertMeeting. The optional Time string from
 * Datas is then passed to success(time, code, message), with an empty string when the key is
 * absent. An error code or a JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.SaleMeeting;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMeetingHandler extends BaseHandler {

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
				if (map != null) {
					ArrayList<SaleMeeting> meetings = new ArrayList<SaleMeeting>();
					ArrayList<IMap> dataList = (ArrayList<IMap>) map
							.get("Data");
					if (dataList != null) {
						for (IMap iMap : dataList) {
							SaleMeeting type = new SaleMeeting();
							type.id = iMap.getString("ID");
							type.title = iMap.getString("Title");
							type.belong = iMap.getString("Belong");
							meetings.add(type);
						}
					}
					// The insert is skipped for an empty or missing Data array, which leaves
					// stored meetings untouched while the response still reports success.
					if(meetings.size()>0){
						SQLiteUtils.insertMeeting(ApplicationContext.mContext, meetings);
					}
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
