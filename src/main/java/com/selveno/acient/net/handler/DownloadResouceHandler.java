/*
 * Handles the response to a bulk resource download. It reads ReturnCode and ReturnMsg, and on a
 * success code with a Datas object it first wipes the local store through SQLiteUtils.clearData.
 * It then turns the PYear, PType, SearchType, MenoyType and Other arrays into model lists and
 * inserts each list with its own SQLiteUtils call. Each section is optional and is parsed, stored
 * and timed on its own, so a missing section inserts nothing. The outcome is reported once at the
 * end, to success(code, message) or to dataErrorMsg(message, code).
 */
package com.selveno.acient.net.handler;

import com.android.chen.lib.utils.IMap;
import com.android.chen.lib.utils.JsonUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.resouce.CategoryType;
import com.selveno.acient.model.resouce.MoneyType;
import com.selveno.acient.model.resouce.OtherType;
import com.selveno.acient.model.resouce.SearchType;
import com.selveno.acient.model.resouce.YearType;
import com.lidroid.xutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResouceHandler extends BaseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// If parsing throws before ReturnCode or ReturnMsg is read, these defaults (null message,
		// code 0) are what dataErrorMsg receives.
		String message = null;
		int code = 0;
		boolean success = true;
		// ss marks the start of timing. It is reset after each section, so each debug log shows
		// only that section's elapsed milliseconds rather than a running total.
		long ss = System.currentTimeMillis();
		try {
			IMap map = JsonUtils.fromJson(response);
			// ReturnCode is read first because isSuccess decides whether any data is touched;
			// ReturnMsg is passed on in both outcomes.
			code = map.getInt("ReturnCode");
			success = isSuccess(code);
			message = map.getString("ReturnMsg");
			if (success) {
				IMap datas = (IMap) map.get("Datas");
				if (datas != null) {
					// Clearing happens only when Datas is present and before every insert below.
					// On an error code or a missing Datas nothing is cleared; a JSONException in a
					// later section leaves only the sections already inserted.
					SQLiteUtils.clearData(ApplicationContext.mContext);
					ArrayList<IMap> year = (ArrayList<IMap>) datas.get("PYear");
					if(year!=null){
						ArrayList<YearType> yearTypes = new ArrayList<YearType>();
						for (IMap iMap : year) {
							YearType type = new YearType();
							type.id = iMap.getString("ID");
							type.title=iMap.getString("Title");
							yearTypes.add(type);
						}
						SQLiteUtils.insertYear(ApplicationContext.mContext, yearTypes);
					}
					LogUtils.d("-----------------------------解析PYear用时--------------------------------------->"+(System.currentTimeMillis()-ss));
					ss=System.currentTimeMillis();
					
					// Category rows carry an Img value as well as ID and Title, unlike year rows.
					ArrayList<IMap> type = (ArrayList<IMap>) datas.get("PType");
					if(type!=null){
						ArrayList<CategoryType> categoryTypes = new ArrayList<CategoryType>();
						for (IMap iMap : type) {
							CategoryType type2 = new CategoryType();
							type2.id = iMap.getString("ID");
							type2.title = iMap.getString("Title");
							type2.img = iMap.getString("Img");
							categoryTypes.add(type2);
						}
						SQLiteUtils.insertType(ApplicationContext.mContext, categoryTypes);
					}
					LogUtils.d("-----------------------------解析PType用时--------------------------------------->"+(System.currentTimeMillis()-ss));
					ss=System.currentTimeMillis();
					
					
					
					ArrayList<IMap> search = (ArrayList<IMap>) datas.get("SearchType");
					if(search!=null){
						ArrayList<SearchType> searchTypes = new ArrayList<SearchType>();
						for (IMap iMap : search) {
							SearchType type2 = new SearchType();
							type2.id = iMap.getString("ID");
							type2.title = iMap.getString("Title");
							type2.img = iMap.getString("Img");
							LogUtils.i("-------------------->"+type2.img);
							searchTypes.add(type2);
						}
						SQLiteUtils.insertSearchType(ApplicationContext.mContext, searchTypes);
					}
					LogUtils.d("-----------------------------解析SearchType用时--------------------------------------->"+(System.currentTimeMillis()-ss));
					ss=System.currentTimeMillis();
					
					
					// The response key is spelled MenoyType, and its entries fill MoneyType
					// objects.
					ArrayList<IMap> menoyType = (ArrayList<IMap>) datas.get("MenoyType");
					if(menoyType!=null){
						ArrayList<MoneyType> moneyTypes = new ArrayList<MoneyType>();
						for (IMap iMap : menoyType) {
							MoneyType type2 = new MoneyType();
							type2.id=iMap.getString("ID");
							type2.title=iMap.getString("Title");
							moneyTypes.add(type2);
						}
						SQLiteUtils.insertMoneyType(ApplicationContext.mContext, moneyTypes);
					}
					LogUtils.d("-----------------------------解析MenoyType用时--------------------------------------->"+(System.currentTimeMillis()-ss));
					ss=System.currentTimeMillis();
					
					
					
					ArrayList<IMap> other = (ArrayList<IMap>) datas.get("Other");
					boolean hasOtherData = other != null;
					// hasOtherType can only be true when hasOtherData is, so the non-short-circuit
					// & below amounts to requiring a non-empty Other array.
					boolean hasOtherType = hasOtherData && other.size()>0;
					if(hasOtherData & hasOtherType){
						// Only the first element of Other is read. Each key in it becomes one
						// OtherType row holding that key and its value, so an entry with keys A
						// and B yields two rows.
						IMap iMap = other.get(0);
						ArrayList<OtherType> otherTypes = new ArrayList<OtherType>();
						Iterator iter = iMap.entrySet().iterator(); 
						while (iter.hasNext()) { 
							OtherType type2 = new OtherType();
							Map.Entry<String,Object> entry = (Map.Entry<String,Object>) iter.next(); 
							type2.key = entry.getKey(); 
							// Numbers and booleans are stored as their text, JSON null as "".
							type2.value = iMap.getString(entry.getKey()); 
							otherTypes.add(type2);
						} 
						SQLiteUtils.insertOther(ApplicationContext.mContext, otherTypes);
					}
					LogUtils.d("-----------------------------解析Other用时--------------------------------------->"+(System.currentTimeMillis()-ss));
					
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSONException is caught here. Setting success to false routes the result to
			// dataErrorMsg with whatever code and message were read before the error.
			success = false;
		}
		if(success){
			success(code, message);
		}else {
			dataErrorMsg(message, code);
		}
	}
}
