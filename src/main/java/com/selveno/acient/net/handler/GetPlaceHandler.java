/*
 * Parses a sale place list response. Each Data entry's ID, Title and Belong become a SalePlace,
 * and a non-empty list is written through SQLiteUtils.insertSalePlace. The optional Time string
 * from Datas, empty when the key is absent, is passed to success(time, code, message). An error
 * code or a JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.SalePlace;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaceHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		ArrayList<SalePlace> salePlaces=null;
		String time = "";
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				if (map != null) {
					// The list is created before Data is inspected, so once the code is a success
					// the list is non-null even when Data is absent. The insert below is skipped
					// for an empty list, and the call still reports success.
					salePlaces = new ArrayList<SalePlace>();
					ArrayList<IMap> dataList = (ArrayList<IMap>) map
							.get("Data");
					if (dataList != null) {
						for (IMap iMap : dataList) {
							SalePlace type = new SalePlace();
							type.id = iMap.getString("ID");
							type.title = iMap.getString("Title");
							type.belong = iMap.getString("Belong");
							salePlaces.add(type);
						}
					}
					if(salePlaces.size()>0){
						SQLiteUtils.insertSalePlace(ApplicationContext.mContext, salePlaces);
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
		if (success && salePlaces!=null) {
			success(time, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
