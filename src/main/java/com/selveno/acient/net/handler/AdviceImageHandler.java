/*
 * Turns the Data array of a notice response into a list of AdviceNoticeInfo and hands it to
 * success with the code and ReturnMsg. A failing code, a parse error or a null Data goes to
 * dataErrorMsg instead.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.AdviceNoticeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceImageHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		List<AdviceNoticeInfo> list = null;
		String mes = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			// ReturnMsg is read for both outcomes; if reading it throws, code already holds the
			// parsed ReturnCode for the error path.
			mes = map.getString("ReturnMsg");
			if (isExcuse) {
				ArrayList<IMap> data = (ArrayList<IMap>) map.get("Data");
				// An empty array still yields an empty list, which counts as success; only a null
				// Data leaves list null and falls through to dataErrorMsg.
				if (data != null) {
					list = new ArrayList<AdviceNoticeInfo>();
					// A missing key in any entry throws out of the loop, so one bad entry discards
					// the whole list.
					for (IMap iMap : data) {
						AdviceNoticeInfo info = new AdviceNoticeInfo();
						info.content = iMap.getString("Content");
						info.hrefContent = iMap.getString("HrefContent");
						info.hrefType = iMap.getInt("HrefType");
						info.type = iMap.getInt("TypeName");
						info.sortingId = iMap.getInt("sortingID");
						list.add(info);
					}
				}
			} 
		} catch (JSONException e) {
			isExcuse = false;
			e.printStackTrace();
		}
		if (isExcuse && list != null) {
			success(list, code, mes);
		} else {
			dataErrorMsg(mes, code);
		}
	}

}
