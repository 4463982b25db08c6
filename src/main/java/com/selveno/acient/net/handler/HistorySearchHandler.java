/*
 * Maps the Data array of a search-history response onto SearchInfo entries, one per element in
 * server order, and passes the list to success. A failing ReturnCode, absent Data or a
 * JSONException goes to dataErrorMsg instead.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySearchHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String msg = null;
		int errCode = 0;
		boolean state = false;
		List<SearchInfo> list = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			errCode = map.getInt("ReturnCode");
			state = isSuccess(errCode);
			msg = map.getString("ReturnMsg");
			if (state) {
				/** search history entries */
				ArrayList<IMap> histories = (ArrayList<IMap>) map.get("Data");
				// Null Data keeps list null and forces the error path even when the ReturnCode
				// passed. An empty array is still reported as success with no entries.
				if (histories != null) {
					list = new ArrayList<SearchInfo>();
					for (IMap m : histories) {
						SearchInfo sinfo = new SearchInfo();
						sinfo.content  = m.getString("Search");
						sinfo.time     = m.getString("Time");
						sinfo.cover    = m.getString("Img");
						sinfo.type     = m.getInt("SearchType");
						sinfo.id       = m.getString("HistoryListID");
						// FormalProductIDS is kept as one raw string and is not split here.
						sinfo.productIDS = m.getString("FormalProductIDS");
						list.add(sinfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			state = false;
		}
		if (state && list != null) {
			success(list, errCode, msg);
		} else {
			dataErrorMsg(msg, errCode);
		}		
	}

}
