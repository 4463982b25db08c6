/*
 * Parses a service list response into ServiceType objects held in memory, with no database write,
 * and passes them to success(types, code, message). Each Data entry supplies ID, Title, Img,
 * Content and TypeID. The amount is read under the key Menoy and stored as a string in the money
 * field.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.resouce.ServiceType;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		ArrayList<ServiceType> types = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				if (map != null) {
					// Because the list exists before Data is checked, a success response with no
					// Data reports an empty list rather than an error.
					types = new ArrayList<ServiceType>();
					ArrayList<IMap> dataList = (ArrayList<IMap>) map
							.get("Data");
					if (dataList != null) {
						for (IMap iMap : dataList) {
							ServiceType serviceType = new ServiceType();
							serviceType.id = iMap.getString("ID");
							serviceType.title = iMap.getString("Title");
							serviceType.img = iMap.getString("Img");
							serviceType.content = iMap.getString("Content");
							serviceType.money = iMap.getString("Menoy");
							serviceType.typeId = iMap.getString("TypeID");
							types.add(serviceType);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && types != null) {
			success(types, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
