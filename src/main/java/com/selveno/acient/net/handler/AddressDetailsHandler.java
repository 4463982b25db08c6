/*
 * Parses an address response and, when ReturnCode passes isSuccess, builds one AddressInfo from
 * the first element of the Data array and passes it to success. Every other outcome goes to
 * dataErrorMsg with the message and code.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.AddressInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailsHandler extends BaseHandler  {
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		AddressInfo info1 = null;
		String mes = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			if (isExcuse) {
				ArrayList<IMap> data = (ArrayList<IMap>) map.get("Data");
				// Only the first entry is used; a null or empty Data leaves info1 null, so the
				// call ends in dataErrorMsg even though the code passed.
				if (data != null && data.size() > 0) {
					IMap info = data.get(0);
					info1 = new AddressInfo();
					info1.name = info.getString("ReceiveUserName");
					info1.phone = info.getString("Phone");
					info1.mailNum = info.getString("PostCode");
					info1.city = info.getString("CityID");
					info1.details = info.getString("District");
					info1.isDefault = info.getBoolean("Default");
					info1.addressId = info.getString("AddressID");
				}
			}else{
				// ReturnMsg is read only on the failing path, so a passing code with no usable
				// data reaches dataErrorMsg with a null message.
				mes = map.getString("ReturnMsg");
			}
		} catch (JSONException e) {
			// A parse error takes the dataErrorMsg path with whatever code was read before it, or
			// 0 if ReturnCode itself failed.
			isExcuse = false;
			e.printStackTrace();
		}
		if (isExcuse&& info1!=null) {
			success(info1,code,mes);
		}else{
			dataErrorMsg(mes, code);
		}
	}

}
