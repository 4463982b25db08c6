/*
 * Turns a search-history content response into a list of ProductInfo records and passes it to
 * success, or passes msg and the return code to dataErrorMsg. ReturnCode is checked with isSuccess
 * before Data is read. A JSONException at any step sends the handler down the error path with
 * whatever msg and code had been read up to that point.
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

public class HistorySearchContentHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		String msg = null;
		int errCode = 0;
		boolean state = false;
		List<ProductInfo> list = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			errCode = map.getInt("ReturnCode");
			state = isSuccess(errCode);
			msg = map.getString("ReturnMsg");
			if (state) {
				/** products */
				ArrayList<IMap> products = (ArrayList<IMap>) map.get("Data");
				// A missing Data array leaves list null, so even an accepted ReturnCode ends in
				// dataErrorMsg. An empty array gives an empty list, which is still reported as
				// success.
				if (products != null) {
					list = new ArrayList<ProductInfo>();
					for (IMap m : products) {
						ProductInfo prodInfo = new ProductInfo();
						prodInfo.createTime = m.getString("ProduceTime");
						prodInfo.credible = m.getInt("Credible");
						prodInfo.img = m.getString("Img");
						prodInfo.price = m.getString("Price");
						prodInfo.deductSurplusNum = m.getInt("DeductSurplusNum");
						prodInfo.productId = m.getString("FormalProductID");
						prodInfo.source = m.getString("Source");
						prodInfo.title = m.getString("Title");
						
						list.add(prodInfo);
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
