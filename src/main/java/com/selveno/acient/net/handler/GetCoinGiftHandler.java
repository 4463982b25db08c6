/*
 * Converts a gift list response into GiftType objects held only in memory; nothing is written to
 * the database. Each Data entry supplies ID, Img, Img2, Type and TypeID as strings and Num as an
 * integer. The list goes to success(giftTypes, code, message), and an error code or a
 * JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.resouce.GiftType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoinGiftHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		List<GiftType> giftTypes = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				if (map != null) {
					// The list is created before Data is checked, so a success response with no
					// Data delivers an empty list rather than an error. giftTypes stays null only
					// when the code fails or parsing throws first.
					giftTypes = new ArrayList<GiftType>();
					ArrayList<IMap> giftImap = (ArrayList<IMap>) map
							.get("Data");
					if (giftImap != null) {
						for (IMap iMap : giftImap) {
							GiftType giftType = new GiftType();
							giftType.id = iMap.getString("ID");
							giftType.img = iMap.getString("Img");
							giftType.img2 = iMap.getString("Img2");
							giftType.type = iMap.getString("Type");
							giftType.num = iMap.getInt("Num");
							giftType.typeId = iMap.getString("TypeID");
							giftTypes.add(giftType);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && giftTypes != null) {
			success(giftTypes, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
