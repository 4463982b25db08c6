/*
 * Turns a product list response into ProductInfo objects kept only in memory and passes them to
 * success(productInfos, code, message). Each Data entry supplies CreateTime, Img, Price,
 * ProductID, Source and Title as strings and Credible as an integer, so Price stays text as read.
 * An error code or a JSONException goes to dataErrorMsg.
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

public class GetProductListHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String message = null;
		int code = 0;
		boolean success = true;
		List<ProductInfo> productInfos = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				ArrayList<IMap> dataList = (ArrayList<IMap>) map.get("Data");
				if (dataList != null) {
					// The list is created only when Data is present. A success response without
					// Data therefore leaves it null and is reported as an error, while an empty
					// Data array gives an empty list and counts as success.
					productInfos = new ArrayList<ProductInfo>();
					for (IMap iMap : dataList) {
						ProductInfo productInfo = new ProductInfo();
						productInfo.createTime = iMap.getString("CreateTime");
						productInfo.credible = iMap.getInt("Credible");
						productInfo.img = iMap.getString("Img");
						productInfo.price = iMap.getString("Price");
						productInfo.productId = iMap.getString("ProductID");
						productInfo.source = iMap.getString("Source");
						productInfo.title = iMap.getString("Title");
						productInfos.add(productInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		if (success && productInfos != null) {
			success(productInfos, code, message);
		} else {
			dataErrorMsg(message, code);
		}
	}
}
