/*
 * Parses an author list response. On a success code, each Data entry's ID and Title become an
 * AuthorType, and a non-empty list is written with SQLiteUtils.insertArtist. An optional Time
 * string is then read from Datas and passed to success(time, code, message), or an empty string if
 * the key is absent. An error code or a JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.AuthorType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAuthorHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		ArrayList<AuthorType> authorTypes = null;
		String time = "";
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				if (map != null) {
					// The list is created before Data is checked, so a success response without
					// Data still counts as success and inserts nothing. authorTypes stays null
					// only when the code fails or parsing throws before this point.
					authorTypes = new ArrayList<AuthorType>();
					ArrayList<IMap> dataList = (ArrayList<IMap>) map
							.get("Data");
					if (dataList != null) {
						for (IMap iMap : dataList) {
							AuthorType authorType = new AuthorType();
							authorType.id = iMap.getString("ID");
							authorType.title = iMap.getString("Title");
							authorTypes.add(authorType);
						}
					}
					if(authorTypes.size()>0){
						SQLiteUtils.insertArtist(ApplicationContext.mContext, authorTypes);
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
		if (success && authorTypes!=null) {
			success(time, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
