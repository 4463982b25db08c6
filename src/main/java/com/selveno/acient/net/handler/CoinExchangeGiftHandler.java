/*
 * Maps each Data entry to a RecordInfo with title, time and quantity and passes the list to
 * success with the code and ReturnMsg; typeId is not set here. A failing code, a parse error or a
 * null Data goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.RecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinExchangeGiftHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		List<RecordInfo> list = null;
		String mesString = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			mesString = map.getString("ReturnMsg");
			if (isExcuse) {
				ArrayList<IMap> data = (ArrayList<IMap>) map.get("Data");
				// An empty array yields an empty list and still succeeds; only a null Data reaches
				// dataErrorMsg.
				if (data != null) {
					list = new ArrayList<RecordInfo>();
					for (IMap iMap : data) {
						RecordInfo info = new RecordInfo();
						info.name = iMap.getString("Title");
						info.time = iMap.getString("Time");
						info.howMoney = iMap.getString("Quantity");
						list.add(info);
					}
				}
			} 
		} catch (JSONException e) {
			isExcuse = false;
			e.printStackTrace();
		}
		if (isExcuse && list != null) {
			success(list, code, mesString);
		} else {
			dataErrorMsg(mesString, code);
		}
	}
}
