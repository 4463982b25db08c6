/*
 * Builds one ProductDetailsInfo from a product-details response. The Datas object replaces the
 * top-level map, the first element of its Product array supplies the text fields, and the Imgs
 * array supplies the image list. Each text field is trimmed, and the four time fields are
 * shortened and cleared of 1900-1-1 values before the object reaches success. An empty or absent
 * Product array, a failing code or a JSONException sends msg and the code to dataErrorMsg.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.model.ProductDetailsInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsHandler extends BaseHandler {
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		boolean state = false;
		String msg = null;
		int code = 0;
		ProductDetailsInfo productDetialsInfo = null;
		try {
			IMap map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			state = isSuccess(code);
			msg = map.getString("ReturnMsg");
			if (state) {
				
				// From here on, map points at the nested Datas object, so Product and Imgs are
				// both looked up inside it rather than at the top level.
				map = (IMap) map.get("Datas");
				
				/** product */
				ArrayList<IMap> products = (ArrayList<IMap>) map.get("Product");
				// Only the first product is read, and any further entries in the array are
				// ignored.
				if (products != null && products.size() > 0) {
					IMap m = products.get(0);
					productDetialsInfo = new ProductDetailsInfo();
					
					productDetialsInfo.pName   = m.getString("PName").trim();
					productDetialsInfo.pYear   = m.getString("PYear").trim();
					productDetialsInfo.PType   = m.getString("PType").trim();
					productDetialsInfo.pSize   = m.getString("PSize").trim();
					productDetialsInfo.collect = m.getString("Collect").trim();
					productDetialsInfo.artistId = m.getString("ArtistID").trim();
					productDetialsInfo.artistName = m.getString("ArtistName").trim();
					productDetialsInfo.press  =  m.getString("Press").trim();
					productDetialsInfo.mask = m.getString("Remarks").trim();
					
					/** estimate price */
					productDetialsInfo.estimateA    = m.getString("Estimate_A").trim();
					productDetialsInfo.estimateZ    = m.getString("Estimate_Z").trim();
					productDetialsInfo.estimateType = m.getString("EstimateType").trim();
					
					productDetialsInfo.hammerPrice         = m.getString("HammerPrice").trim();
					productDetialsInfo.hammeType           = m.getString("HammeType").trim();
					productDetialsInfo.recordingpublished  = m.getString("Recordingpublished").trim();
					// In this response the starting price comes from the lowercase key price.
					productDetialsInfo.startingPrice       = m.getString("price").trim();
					
					productDetialsInfo.startTime   = m.getString("X_Auction_Screening_AuctionStartTime").trim();
					productDetialsInfo.endTime     = m.getString("X_Auction_Screening_AuctionEndTime").trim();
					productDetialsInfo.companyId   = m.getString("X_AuctionHouse_AuctionHouseNameID").trim();
					productDetialsInfo.companyName = m.getString("X_AuctionHouse_AuctionHouseName").trim();
					productDetialsInfo.meetingId   = m.getString("X_Auction_AuctionNameID").trim();
					productDetialsInfo.meetingName = m.getString("X_Auction_AuctionName").trim();
					productDetialsInfo.screenId    = m.getString("X_Auction_Screening_AuctionScreeningNameID").trim();
					productDetialsInfo.screenName  = m.getString("X_Auction_Screening_AuctionScreeningName").trim();
					
					productDetialsInfo.value   = m.getString("Value").trim();
					productDetialsInfo.details = m.getString("Details").trim();
					productDetialsInfo.other   = m.getString("Other").trim();
					productDetialsInfo.artLot  = m.getString("ArtLot").trim();
					productDetialsInfo.pressTime = m.getString("ProduceTime").trim();
					productDetialsInfo.reason   = m.getString("Reason").trim();
					productDetialsInfo.createUser =  m.getString("CreateUserName").trim();
					productDetialsInfo.updateTime =  m.getString("UpdateTime").trim();
					productDetialsInfo.GoodType =  m.getString("GoodType").trim();
					// Runs before the time part is cut off further down. Either spelling of the
					// date, padded or not, clears updateTime to an empty string.
					if (productDetialsInfo.updateTime.indexOf("1900-1-1") > -1
							|| productDetialsInfo.updateTime.indexOf("1900-01-01") > -1) {
						productDetialsInfo.updateTime = "";
					}
					productDetialsInfo.updateUserName  =  m.getString("UpdateUserName").trim();
					
					productDetialsInfo.productId = m.getString("ProductID").trim();
					
					// Keeps the text before the last space, dropping the time of day: "2015-6-1
					// 0:00:00" becomes "2015-6-1". The 1900 check then runs on the shortened
					// value.
					if (!productDetialsInfo.pressTime.equals("") && productDetialsInfo.pressTime.indexOf(" ") > -1) { 
						productDetialsInfo.pressTime = productDetialsInfo.pressTime.substring(0, productDetialsInfo.pressTime.lastIndexOf(" "));
					}
					if (productDetialsInfo.pressTime.indexOf("1900-1-1") > -1 || productDetialsInfo.pressTime.indexOf("1900-01-01") > -1) {
						productDetialsInfo.pressTime = "";
					}
					
					// A 1900 updateTime was already emptied above, so only other dates reach this
					// cut, which drops everything from the last space on.
					if (!productDetialsInfo.updateTime.equals("") && productDetialsInfo.updateTime.indexOf(" ") > -1) { 
						productDetialsInfo.updateTime = productDetialsInfo.updateTime.substring(0, productDetialsInfo.updateTime.lastIndexOf(" "));
					}
					
					// Start and end times keep their time of day but lose the part after the last
					// colon, so "2015-6-1 10:30:00" becomes "2015-6-1 10:30". The 1900 check
					// follows on the shortened string.
					if (!productDetialsInfo.startTime.equals("") && productDetialsInfo.startTime.indexOf(":") > -1) { 
						productDetialsInfo.startTime = productDetialsInfo.startTime.substring(0, productDetialsInfo.startTime.lastIndexOf(":"));
					}
					if (productDetialsInfo.startTime.indexOf("1900-1-1") > -1 || productDetialsInfo.startTime.indexOf("1900-01-01") > -1) {
						productDetialsInfo.startTime = "";
					}
					if (!productDetialsInfo.endTime.equals("") && productDetialsInfo.endTime.indexOf(":") > -1) { 
						productDetialsInfo.endTime = productDetialsInfo.endTime.substring(0, productDetialsInfo.endTime.lastIndexOf(":"));
					}
					if (productDetialsInfo.endTime.indexOf("1900-1-1") > -1 || productDetialsInfo.endTime.indexOf("1900-01-01") > -1) {
						productDetialsInfo.endTime = "";
					}
				}
		
				/** imgs */
				if (productDetialsInfo != null) {
					productDetialsInfo.imgs = new ArrayList<String>();
				}
				ArrayList<IMap> imgs = (ArrayList<IMap>) map.get("Imgs");
				// Images are skipped when no product was parsed, because there is no object to
				// attach them to. Each entry adds its Img string in array order.
				if (imgs != null && productDetialsInfo != null) {
					for (IMap im : imgs) {
						productDetialsInfo.imgs.add(im.getString("Img"));
					}
				}
			}
		} catch (JSONException e) {
			state = false;
			e.printStackTrace();
		}
		if (state && productDetialsInfo != null) {
			success(productDetialsInfo, code, msg);
		} else {
			dataErrorMsg(msg, code);
		}
		
	}

}
