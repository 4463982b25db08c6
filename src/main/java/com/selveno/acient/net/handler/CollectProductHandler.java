/*
 * Converts the Data array of a collection response into ProductInfo objects and passes the list to
 * success with the code and ReturnMsg; failures go to dataErrorMsg. Each item keeps both its
 * product id, taken from FormalProductID, and its own CollectID, so a caller can address either
 * the product or the collection entry.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectProductHandler extends BaseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean isExcuse = true;
		List<ProductInfo> list = null;
		String mesString = null;
		int code = 0;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			isExcuse = isSuccess(code);
			mesString = map.getString("ReturnMsg");
			if (isExcuse) {
				ArrayList<IMap> data = (ArrayList<IMap>) map.get("Data");
				// An empty array yields an empty list that still counts as success; a null Data
				// leaves list null and ends in dataErrorMsg.
				if (data != null) {
					list = new ArrayList<ProductInfo>();
					for (IMap iMap : data) {
						ProductInfo info = new ProductInfo();
						info.createTime = iMap.getString("CreateTime");
						// Credible is parsed as an int while Price stays a string.
						info.credible = iMap.getInt("Credible");
						info.img = iMap.getString("Img");
						info.price = iMap.getString("Price");
						info.productId = iMap.getString("FormalProductID");
						info.source = iMap.getString("Source");
						info.title = iMap.getString("Title");
						info.collectId = iMap.getString("CollectID");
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
