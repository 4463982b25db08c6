/*
 * Parses a company list response. Each Data entry's ID and Title become a SaleCompany, and a
 * non-empty list is stored with SQLiteUtils.insertCompay. The optional Time string from Datas, or
 * an empty string when the key is absent, is handed to success(time, code, message). An error code
 * or a JSONException goes to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.SaleCompany;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanyHandler extends BaseHandler {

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
					ArrayList<SaleCompany> saleCompanys = new ArrayList<SaleCompany>();
					ArrayList<IMap> dataList = (ArrayList<IMap>) map
							.get("Data");
					if (dataList != null) {
						for (IMap iMap : dataList) {
							SaleCompany company = new SaleCompany();
							company.id = iMap.getString("ID");
							company.title = iMap.getString("Title");
							saleCompanys.add(company);
						}
					}
					// An empty or missing Data array skips the insert, so stored companies are
					// left as they are, yet the call is still reported as a success.
					if(saleCompanys.size()>0){
						SQLiteUtils.insertCompay(ApplicationContext.mContext, saleCompanys);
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
