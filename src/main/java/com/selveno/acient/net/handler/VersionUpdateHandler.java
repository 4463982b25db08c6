/*
 * Turns the server's reply to a version check into a VersionInfo and passes it to success, or
 * passes the message to dataErrorMsg. onSuccess converts the JSON to an IMap and judges ReturnCode
 * with isSuccess. On success it copies the first Data entry: the version fields, the download link
 * and five resource timestamps. Each timestamp is kept only if it is newer than the matching value
 * saved in local config.
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.PackageUtils;
import com.selveno.acient.ApplicationContext;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		IMap map;
		int code = 0;
		boolean success;
		String msg = null;
		int intType = 0;
		VersionInfo info = null;
		try {
			map = JsonUtils.fromJson(response);
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			msg = map.getString("ReturnMsg");
			if (success) {
				ArrayList<IMap> list = (ArrayList<IMap>) map.get("Data");
				// With a missing or empty Data list the reply still counts as success, and success
				// gets a null info with intType 0.
				if (list != null && list.size() > 0) {
					IMap m = list.get(0);
					intType = m.getInt("Type");
					info = new VersionInfo();
					info.newVer = m.getString("Androidversion");
					info.oldVer = PackageUtils.getVersionName(ApplicationContext.mContext);
					info.updateMsg = m.getString("UPRemark");
					// Only Type 2 forces the update; the raw Type is passed on as well.
					info.forceup = intType == 2;
					info.apkUrl = m.getString("DownAndroid");
					info.auction_screen = m.getString("GetX_Auction_Screening_AuctionScreeningName");
					info.auctionHouseName = m.getString("GetX_AuctionHouse_AuctionHouseName");
					info.auctionName = m.getString("GetX_Auction_AuctionName");
					info.province = m.getString("CacheProvince");
					info.artist = m.getString("GetArtist");
					// Timestamps compare as plain strings, which follows time order only while
					// both sides share one fixed-width format. An equal or older server value is
					// set to null. A missing config value falls back to a built-in default
					// timestamp.
					if (info.auctionHouseName.compareTo(LConfigUtils.getString(ApplicationContext.mContext, "config.company_time", "2015-02-03 15:13:13.887")) <= 0) {
						info.auctionHouseName = null;
					}
					if (info.auctionName.compareTo(LConfigUtils.getString(ApplicationContext.mContext, "config.meeting_time", "2015-02-03 15:13:13.887")) <= 0) {
						info.auctionName = null;
					}
					if (info.auction_screen.compareTo(LConfigUtils.getString(ApplicationContext.mContext, "config.place_time", "2015-02-03 15:13:13.887")) <= 0) {
						info.auction_screen = null;
					}
					if (info.province.compareTo(LConfigUtils.getString(ApplicationContext.mContext, "config.city_resouce_time", "2015-02-03 15:13:13.887")) <= 0) {
						info.province = null;
					}
					if (info.artist.compareTo(LConfigUtils.getString(ApplicationContext.mContext, "config.author_time", "2015-02-03 15:13:13.887")) <= 0) {
						info.artist = null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// code and msg keep whatever was read before the parse error, so dataErrorMsg may see
			// code 0 and a null msg.
			success = false;
		}

		if (success) {
			success(intType, info, code, msg);
		} else {
			dataErrorMsg(msg, code);
		}
	}

}
