/*
 * Converts the Data array of an address-list response into AddressInfo entries, one per element,
 * and reports the list through success. A failing ReturnCode, missing Data or a JSONException goes
 * to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadAddressHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String msg = null;
		int errCode = 0;
		boolean state = false;
		List<AddressInfo> list = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			errCode = map.getInt("ReturnCode");
			state = isSuccess(errCode);
			msg = map.getString("ReturnMsg");
			if (state) {
				/** addresses */
				ArrayList<IMap> addresses = (ArrayList<IMap>) map.get("Data");
				// Null Data leaves list null and ends in dataErrorMsg even for an accepted code.
				// An empty array yields an empty list, which is reported as success.
				if (addresses != null) {
					list = new ArrayList<AddressInfo>();
					for (IMap m : addresses) {
						AddressInfo info = new AddressInfo();
						info.name    = m.getString("UserName");
						info.phone   = m.getString("Phone");
						info.details = m.getString("Address");
						// Default is read with getBoolean into isDefault; it is the only boolean
						// field of the entry.
						info.isDefault = m.getBoolean("Default");
						info.addressId = m.getString("AddressID");
						info.city    = m.getString("CityID");
						
						list.add(info);
					}
				}
			} else {
				msg = map.getString("ReturnMsg");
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
