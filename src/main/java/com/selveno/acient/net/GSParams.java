/*
 * Builds the parameter sets the app sends to its routed server API, each tagged with a "Type" that
 * names the server operation. Most builders put their fields in an insertion-ordered map and add a
 * "Key" signature, made by hashing chosen field values followed by a secret. They then merge in
 * the device fields from getCommandParams and pass the map through coinParamsDeal, which yields
 * the Base64 text sent as the single "coin" parameter. The secret is the user's UKEY when
 * ApplicationContext.isLogin is true and APP_KEY otherwise, but the verification code,
 * registration, login, password recovery, username lookup and report search builders always use
 * APP_KEY. Uploaded files travel beside coin, outside the encoded payload, and a few lookup
 * builders send only plain parameters with no coin.
 */
package com.selveno.acient.net;

import android.content.Context;
import android.util.Base64;

import com.android.chen.lib.utils.PackageUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.model.AddressInfo;
import com.selveno.acient.model.ProductDetailsInfo;
import com.selveno.acient.model.RealInfo;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.model.VCodeInfo;
import com.selveno.acient.model.resouce.ServiceType;
import com.selveno.acient.utils.JsonOrganizeUtils;
import com.selveno.acient.utils.MD5Utils;
import com.selveno.acient.utils.TimeUtils;
import com.lidroid.xutils.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * Holds only static members and keeps no state of its own. Every builder returns a new
 * RequestParams, but the signing builders read the shared login state in ApplicationContext when
 * they are called, so a request built before login and sent after it still carries the old
 * signature.
 */
public class GSParams {

	//处理参数三步骤
	public static final String DEFAULT_TIME = "1900-01-01";

	// 未登录时用于签名的应用密钥
	private static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * Returns a new map on every call and reads the four ApplicationContext fields at that moment,
	 * so a later change to them does not reach maps already built. Callers merge it with putAll.
	 * None of its four keys matches a field name used by any builder, so merging adds exactly four
	 * entries and overwrites nothing.
	 */
	public static LinkedHashMap<String, String> getCommandParams() {
		LinkedHashMap<String, String> iMap = new LinkedHashMap<String, String>();
		iMap.put("appId", ApplicationContext.appId);
		iMap.put("appType", ApplicationContext.appType);
		iMap.put("mobileModel", ApplicationContext.mobileModel);
		iMap.put("appVersion", ApplicationContext.appVersion);
		return iMap;
	}

	/**
	 * 参数处理 JSON----->>>base64
	 */
	public static String coinParamsDeal(LinkedHashMap<String, String> params) {
		// Logs only the key names, so the field values never reach the log through this call.
		LogUtils.d("param--->" + params.keySet());
		// The map becomes JSON through JsonOrganizeUtils, and its bytes in the platform default
		// charset are then Base64 encoded. With Base64.DEFAULT the output breaks lines every 76
		// characters and ends with a newline, so any payload longer than 57 bytes produces a
		// multi-line coin value.
		return Base64.encodeToString(JsonOrganizeUtils.getJSON(params).getBytes(), Base64.DEFAULT);
	}

	/**
	 * 参数处理 key MD5
	 */
	public static String keyParamsDeal(String params) {
		// Every builder signs through here, and each caller chooses which values to join and in
		// what order. The same values joined in a different order hash to a different Key, so the
		// order in each builder has to stay as it is.
		return MD5Utils.md5(params);
	}

	/**
	 * 点击获取验证码
	 */
	public static RequestParams getSendCodeParams(String phone, int type) {
		RequestParams params = new RequestParams();
		// The Type is a plain request parameter next to coin, not part of the encoded payload.
		// This holds in every builder in this class.
		params.put("Type", "GUSO.Routing.API.Register.SendVerificationCode");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("Phone", phone);
		// The time comes from TimeUtils when the parameters are built and is sent in the payload,
		// but it is not part of the signature.
		String time = TimeUtils.getCurrentTime();
		jsonObject.put("Time", time);
		// The int type is sent as its decimal text, so 2 becomes "2".
		jsonObject.put("SendType", type + "");

		// In this builder and the next three, the device fields are merged before Key is added, so
		// Key is the last entry put into the map.
		jsonObject.putAll(getCommandParams());


		// The signed text is just the phone followed by APP_KEY. For example, phone "12345" gives
		// "12345" plus APP_KEY, which is then hashed. SendType and Time are not covered.
		String key = phone + APP_KEY;
		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}

	/**
	 * 异步发送验证码
	 */
	public static RequestParams getAsynSendCodeParams(VCodeInfo info) {
		RequestParams params = new RequestParams();
		// Targets the second send-code route. It carries the message content and code from
		// VCodeInfo instead of a send type and a timestamp.
		params.put("Type", "GUSO.Routing.API.Register.SendVerificationCode2");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("Content", info.content);
		jsonObject.put("Phone", info.phone);
		jsonObject.put("Code",info.code);



		jsonObject.putAll(getCommandParams());


		// Only the phone is signed, so content and code can differ without changing Key.
		String key = info.phone + APP_KEY;
		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 注册参数 用户名 密码 手机号
	 */
	public static RequestParams getRegistParams(UserInfo userInfo) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Register.Register");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", userInfo.username);
		jsonObject.put("Phone", userInfo.phone);
		// The username is put in front of the password before hashing, so the same password under
		// two usernames gives two different values. Login, password recovery and password change
		// all repeat this recipe, so all four have to change together.
		String password = userInfo.username + userInfo.password;
		//密码
		password = MD5Utils.md5(password);
		// The payload key is lowercase "password" here, while login sends the same hash under
		// "PWD".
		jsonObject.put("password", password);
		jsonObject.put("Code", userInfo.code);

		//邀请人账号
		jsonObject.put("Recommender", userInfo.recomender);

		jsonObject.putAll(getCommandParams());


		// Signs username, phone and the hashed password in that order, then APP_KEY. The
		// verification code and the recommender are not covered.
		String key = userInfo.username + userInfo.phone + password + APP_KEY;
		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 获取登录参数
	 */
	public static RequestParams getLoginParams(UserInfo userInfo) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Login.Login");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();

		// Uses the same username-plus-password hash as registration, so the PWD value matches the
		// password value registration sent for the same pair.
		String pass = userInfo.username + userInfo.password;
		pass = MD5Utils.md5(pass);
		jsonObject.put("UserName", userInfo.username);
		jsonObject.put("PWD", pass);
		// UserKEY is always sent as an empty string by this builder.
		jsonObject.put("UserKEY","");
		jsonObject.putAll(getCommandParams());

		// The signed text is the username followed by the hashed password, with APP_KEY appended
		// in the next step. Login never checks isLogin, so UKEY is never used here.
		String key = userInfo.username + pass;


		key = keyParamsDeal(key + APP_KEY);
		LogUtils.e("key的密文---->已生成");
		jsonObject.put("Key", key);

		LogUtils.e("coin明文---->" + jsonObject.keySet());
		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		LogUtils.e("所有参数---->Type, coin");


		return params;
	}

	/**
	 * 找回密码参数
	 */
	public static RequestParams getFindPassParams(UserInfo userInfo) {

		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Login.FindPWD");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("Phone", userInfo.phone);
		// The hash takes userInfo.username even though the request is identified by phone, so the
		// caller has to fill in username too. If username is null, the hashed text starts with the
		// characters "null".
		String pass = userInfo.username + userInfo.password;
		pass = MD5Utils.md5(pass);
		jsonObject.put("password", pass);
		jsonObject.put("Code", userInfo.code);


		// Signs the phone and the hashed password plus APP_KEY. The code is not covered.
		String key = userInfo.phone + pass + APP_KEY;
		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		// From here on, builders merge the device fields after Key, so Key no longer comes last
		// among the puts.
		jsonObject.putAll(getCommandParams());


		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * @param phone
	 * @return 手机号获取用户名
	 */

	public static RequestParams getUsernameByPhone(String phone) {

		RequestParams params = new RequestParams();
		// Signs the phone with APP_KEY only, so the request can be built without a logged-in user.
		params.put("Type", "GUSO.Routing.API.Login.FindUserNameByPhone");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("Phone", phone);

		String key = phone + APP_KEY;

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());


		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;

	}


	/**
	 * 参数处理  分享
	 */
	public static RequestParams getShareParams(String username) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Index.Share");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);


		// When isLogin is true, ApplicationContext.userInfo must be non-null or this line throws.
		// For example, user "amy" logged in with UKEY "k1" signs "amyk1", while the same user
		// logged out signs "amy" followed by APP_KEY. Most builders below make the same choice
		// over their username.
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		jsonObject.putAll(getCommandParams());


		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);

		params.put("coin", coin);
		return params;
	}

	/**
	 * Carries only the Type, with no coin, signature or device fields.
	 */
	public static RequestParams getAdviceParams() {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Index.GetAdvertising");

		return params;
	}


	/**
	 * Sends the caller's Time unchanged as a plain parameter, with no payload and no signature.
	 */
	public static RequestParams getCityParams(String time) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Index.CacheProvince");
		params.put("Time", time);
		// Logs the whole parameter set, so the Time value appears in the log as well.
		LogUtils.i("params---->" + params.toString());
		return params;
	}


	public static RequestParams getDownloadResourceParams() {
		RequestParams params = new RequestParams();
		// Unsigned Type-only request, like the advertising one.
		params.put("Type", "GUSO.Routing.API.Index.CacheProduct");
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getCoinGift() {
		RequestParams params = new RequestParams();
		// Another unsigned Type-only request.
		params.put("Type", "GUSO.Routing.API.Index.GetExchangeContent");
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getServiceParams() {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Index.GetServiceContent");
		// appType is fixed to "0" here rather than taken from ApplicationContext.appType, and it
		// is sent as a plain parameter.
		params.put("appType", "0");
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams versionUpdateParams(Context context) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Index.UpdateVersion");
		params.put("appType", "0");
		// The version name is read from the installed package through PackageUtils using the given
		// Context, so this needs a valid Context.
		params.put("version", PackageUtils.getVersionName(context));
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getSaleCompany(String time) {
		RequestParams params = new RequestParams();
		// This lookup and the next three each send only Type and a caller-supplied Time as plain
		// parameters, unsigned and without device fields.
		params.put("Type", "GUSO.Routing.API.Index.GetX_AuctionHouse_AuctionHouseName");
		params.put("Time", time);
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getSaleMeeting(String time) {
		RequestParams params = new RequestParams();
		// Same plain Type-plus-Time form as the auction house lookup.
		params.put("Type", "GUSO.Routing.API.Index.GetX_Auction_AuctionName");
		params.put("Time", time);
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getSalePlace(String time) {
		RequestParams params = new RequestParams();
		// Same plain Type-plus-Time form, here for screening names.
		params.put("Type", "GUSO.Routing.API.Index.GetX_Auction_Screening_AuctionScreeningName");
		params.put("Time", time);
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	public static RequestParams getAuthorParams(String time) {
		RequestParams params = new RequestParams();
		// Same plain Type-plus-Time form, here for artists.
		params.put("Type", "GUSO.Routing.API.Index.GetArtist");
		params.put("Time", time);
		LogUtils.i("params---->" + params.toString());
		return params;
	}

	/**
	 * @param :用户名 图片  年份   等进行上传
	 */
	public static RequestParams uploadProductInfo(ProductDetailsInfo info) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.UPProduct.AddAuctionProduct");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", info.username);
		jsonObject.put("PName", info.pName);//产品名
		jsonObject.put("ArtLot", info.artLot);
		jsonObject.put("PYear", info.pYear);
		// The upload sends this value under lowercase "pType", while the edit builder sends the
		// same field as "PType".
		jsonObject.put("pType", info.PType);
		jsonObject.put("ArtistID", info.artistId);//产品所属艺术家ID
		jsonObject.put("PSize", info.pSize);
		jsonObject.put("Collect", info.collect);
		jsonObject.put("Press", info.press);
		jsonObject.put("ST_AuctionHouse", info.ST_AuctionHouse);//拍卖行ID
		jsonObject.put("Recordingpublished", info.recordingpublished);
		jsonObject.put("HammeType", info.hammeType);
		jsonObject.put("EstimateType", info.estimateType);
		// Joining with an empty string turns startingPrice into its string form whatever its
		// declared type.
		jsonObject.put("Startingprice", info.startingPrice + "");
		jsonObject.put("Estimate_A", info.estimateA);
		jsonObject.put("Estimate_Z", info.estimateZ);
		jsonObject.put("HammerPrice", info.hammerPrice);
		// startTime, endTime and pressTime must be non-null, because equals is called on each of
		// them. An empty string is replaced by DEFAULT_TIME, and any other value is passed through
		// unchanged.
		jsonObject.put("X_Auction_Screening_AuctionStartTime", info.startTime.equals("") ? DEFAULT_TIME : info.startTime);
		jsonObject.put("X_Auction_Screening_AuctionEndTime", info.endTime.equals("") ? DEFAULT_TIME : info.endTime);
		jsonObject.put("X_Auction_Screening_AuctionScreeningNameID", info.screenId);//拍卖场次ID
		jsonObject.put("Details", info.details);
		jsonObject.put("Other", info.other);
		// ProduceTime is filled from pressTime.
		jsonObject.put("ProduceTime", info.pressTime.equals("") ? DEFAULT_TIME : info.pressTime);
		jsonObject.put("Remarks", info.mask);
		jsonObject.put("ArtistName", info.artistName);//艺术家名
		jsonObject.put("GoodType", info.GoodType);
		// Only the username and the secret are signed. None of the product fields above affect
		// Key.
		String key = info.username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		jsonObject.putAll(getCommandParams());


		String coin = coinParamsDeal(jsonObject);

		params.put("coin", coin);

		//图片参数  不加密
		int i = 0;
		// A null list sends no image parts and ImgNum 0.
		if (info.imgs != null) {

			for (String p : info.imgs) {
				try {
					params.put("Img" + (i + 1), new File(p));
					i++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		//图片的数量：实际附上的
		params.put("ImgNum", i);

		return params;
	}


	/**
	 * 用户签到
	 */
	public static RequestParams getUserReport(String username) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.UserSign");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);


		// Signs the username plus the login-dependent secret. This builder and the next ones that
		// take only a username differ from each other only in their Type.
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		jsonObject.putAll(getCommandParams());


		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	//获取用户个人信息
	public static RequestParams getUserPersonInfo(String username) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.GetUserPersonalInfo");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 修改用户个人参数
	 */
	public static RequestParams modifyInfoParams(UserInfo userInfo) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.EditUserInfo");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", userInfo.username);
		// sex is a nullable Boolean mapped to three values: null gives "", true gives "1" and
		// false gives "0".
		jsonObject.put("Sex", userInfo.sex == null ? "" : userInfo.sex ? "1" : "0");
		jsonObject.put("Age", userInfo.age + "");
		// Only the username is signed, so Sex and Age are not covered by Key.
		String key = userInfo.username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		// The image file is attached only when a path is set. A path that does not exist is
		// printed and dropped, and the request still goes out without an image.
		if (userInfo.img != null) {
			try {
				params.put("Img", new File(userInfo.img));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;


	}


	/**
	 * 获取用户地址列表
	 */
	public static RequestParams readAddressInfoParams(String username) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.GetAddress");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// Signs the username with the login-dependent secret. No other field is sent.
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}

	/**
	 * 位置管理修改默认位置
	 */
	public static RequestParams modifyAddressParams(String username, String addressId) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.EditDefaultAddress");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The new default address id goes in the payload but is not signed.
		jsonObject.put("NewAddressID", addressId);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 删除地址
	 */

	public static RequestParams deleteAddressParams(String username, String addressId) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.DelAddress");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The address id is unsigned; the username alone is signed.
		jsonObject.put("AddressID", addressId);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	public static RequestParams modifyGetAddress(String username, AddressInfo info) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.EditAddress");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The AddressInfo fields are renamed on the way out: name goes to ReceiverUserName,
		// mailNum to PostCode, city to CityID and details to District. addAddressParams uses the
		// same mapping without AddressID.
		jsonObject.put("AddressID", info.addressId);
		jsonObject.put("ReceiverUserName", info.name);
		jsonObject.put("Phone", info.phone);
		jsonObject.put("PostCode", info.mailNum);
		jsonObject.put("CityID", info.city);
		jsonObject.put("District", info.details);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}

	/**
	 * 绑定手机号
	 */
	public static RequestParams bindPhoneParams(String username, String phone, String code) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.BindPhone");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName",username);
		jsonObject.put("Phone", phone);
		// Phone and code are payload only, and the signature covers just the username.
		jsonObject.put("Code", code);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 修改密码参数处理
	 */
	public static RequestParams modifyPassParams(UserInfo userInfo) {

		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.EditPWD");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", userInfo.username);
		// Both passwords are hashed with the username in front, matching the login recipe, so
		// OldPwd equals what login sends for the current password.
		String oldPassword = userInfo.username + userInfo.oldPass;
		oldPassword = MD5Utils.md5(oldPassword);

		jsonObject.put("OldPwd", oldPassword);


		String newPassword = userInfo.username + userInfo.password;
		newPassword = MD5Utils.md5(newPassword);

		jsonObject.put("NewPwd", newPassword);

		// Signs the username and the new password hash, with the login-dependent secret appended
		// in the next step. The old password hash is not covered.
		String key = userInfo.username + newPassword;

		key = keyParamsDeal(key + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY));

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 上传实名认证资料
	 */
	public static RequestParams uploadRealResouce(RealInfo info) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.UPCertificateInfo");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", info.username);
		jsonObject.put("TrueName", info.realName);
		jsonObject.put("IdNumber", info.idNumber);

		// Only the username is signed. TrueName and IdNumber are not covered by Key.
		String key = info.username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		// 第一张为 idphotoF，之后为 idphotoF2、idphotoF3...
		for (int i = 0; i < info.imgs.size(); i++) {
			try {
				params.put("idphotoF" + ((i == 0) ? "" : (i + 1)), new File(info.imgs.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		return params;
	}

	/**
	 * 获取地址的详情
	 */
	public static RequestParams getAddressDetailsParams(String username, String addressId) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.GetAddressDetail");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The address id is sent unsigned next to the signed username.
		jsonObject.put("AddressID", addressId);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}


	/***
	 * 增加地址参数处理
	 */
	public static RequestParams addAddressParams(String username, AddressInfo addressInfo) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.AddAddress");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("ReceiverUserName", addressInfo.name);
		jsonObject.put("Phone", addressInfo.phone);
		jsonObject.put("PostCode", addressInfo.mailNum);
		jsonObject.put("CityID", addressInfo.city);
		// Uses the same field mapping as the address edit builder, without AddressID, because no
		// address exists yet.
		jsonObject.put("District", addressInfo.details);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 获取用户的基本信息
	 *
	 * @param username
	 * @return
	 */
	public static RequestParams getUserBaseInfo(String username) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.User.GetUserBaseInfo");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		// Only the username is sent in the payload, signed with the login-dependent secret.
		jsonObject.put("UserName", username);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 获取编辑列表参数处理
	 *
	 * @param username:用户名
	 * @param status 编辑列表状态
	 */
	public static RequestParams getEditListParams(String username, int status, int page) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.MyProduct.GetProductInfo");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// status and page are sent as decimal text in PDTType and PageNow, so page 2 gives "2".
		// Neither value is signed.
		jsonObject.put("PDTType", status + "");
		jsonObject.put("PageNow", page + "");

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * @param :ID 获取产品详情参数处理
	 */
	public static RequestParams getProductDetails(String username, String productId, int PDTType) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.MyProduct.GetProductDetail");

		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("ProductID", productId);
		// PDTType is the int parameter turned into text, and ProductID is passed unchanged. Only
		// the username is signed.
		jsonObject.put("PDTType", PDTType + "");

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 修改未通过产品
	 */
	public static RequestParams modifyFailProductParams(ProductDetailsInfo info) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.MyProduct.EditProduct");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", info.username);
		// PDTType comes from info.status as it is, while the detail and delete builders take it as
		// an int.
		jsonObject.put("PDTType", info.status);
		jsonObject.put("ProductID", info.productId);
		jsonObject.put("PName", info.pName);//产品名
		jsonObject.put("ArtLot", info.artLot);
		jsonObject.put("PYear", info.pYear);
		jsonObject.put("PType", info.PType);
		jsonObject.put("ArtistID", info.artistId);//产品所属艺术家ID
		jsonObject.put("PSize", info.pSize);
		jsonObject.put("Collect", info.collect);
		jsonObject.put("Press", info.press);
		jsonObject.put("ST_AuctionHouse", info.ST_AuctionHouse);//拍卖行ID
		jsonObject.put("Recordingpublished", info.recordingpublished);
		jsonObject.put("HammeType", info.hammeType);
		jsonObject.put("EstimateType", info.estimateType);
		jsonObject.put("Startingprice", info.startingPrice + "");
		jsonObject.put("Estimate_A", info.estimateA);
		jsonObject.put("Estimate_Z", info.estimateZ);
		jsonObject.put("HammerPrice", info.hammerPrice);
		// The same non-null rule for startTime, endTime and pressTime applies as in the upload
		// builder. Empty strings become DEFAULT_TIME.
		jsonObject.put("X_Auction_Screening_AuctionStartTime", info.startTime.equals("") ? DEFAULT_TIME : info.startTime);
		jsonObject.put("X_Auction_Screening_AuctionEndTime", info.endTime.equals("") ? DEFAULT_TIME : info.endTime);
		jsonObject.put("X_Auction_Screening_AuctionScreeningNameID", info.screenId);//拍卖场次ID
		jsonObject.put("Details", info.details);
		jsonObject.put("Other", info.other);
		jsonObject.put("ProduceTime", info.pressTime.equals("") ? DEFAULT_TIME : info.pressTime);
		jsonObject.put("Remarks", info.mask);
		// The payload ends with ArtistName. Unlike the upload builder, this one sends no GoodType.
		jsonObject.put("ArtistName", info.artistName);//艺术家名

		String key = info.username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);

		jsonObject.putAll(getCommandParams());


		String coin = coinParamsDeal(jsonObject);

		params.put("coin", coin);


		//处理图片
		int i = 0;
		// Images are numbered from Img1 and counted only when attached, as in the upload builder.
		// When the list is null or empty, a single empty text part named Img0 is sent instead and
		// ImgNum stays 0.
		if (info.imgs != null && info.imgs.size() > 0) {
			for (String p : info.imgs) {
				try {
					params.put("Img" + (i + 1), new File(p));
					i++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			params.put("Img" + 0, "");
		}


		//图片的数量：实际附上的
		params.put("ImgNum", i);

		return params;
	}


	//删除处理
	/**
	 * 参数处理
	 *
	 * @param username
	 * @param productId
	 * @return
	 */
	public static RequestParams deleteProductParams(String username, String productId, int PDTType) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.MyProduct.DelNotPassProduct");
		//COIN得到JSON对象
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The int type becomes text. Neither it nor the product id is signed.
		jsonObject.put("PDTType", PDTType + "");
		jsonObject.put("ProductID", productId);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 获取浏览历史列表
	 */
	public static RequestParams getHistoryListParams(String username, int page) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.History.GetHistoryInfo");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The page number is sent as decimal text under PageNow and is not signed.
		jsonObject.put("PageNow", page + "");

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;


	}

	/**
	 * 浏览列表清除
	 *
	 * @param username 历史id清除
	 */
	public static RequestParams clearHistoryList(String username, String historyIds) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.History.BatchDelHistory");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		// historyIds is sent as one string under the plural key HistoryListIDS. This builder does
		// not check or split it.
		jsonObject.put("HistoryListIDS", historyIds);
		jsonObject.put("UserName", username);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}


	/***
	 * 浏览删除参数处理
	 */

	public static RequestParams deleteHistoryParams(String username, String histroyIds) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.History.DelHistory");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		// Sent under the singular key HistoryListID, unlike the batch clear request.
		jsonObject.put("HistoryListID", histroyIds);
		jsonObject.put("UserName", username);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}


	/**
	 * 浏览历史产品查看
	 */

	public static RequestParams historySearchContent(String username, String ProductIDS) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.History.GetHistoryProductInfo");


		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The ProductIDS argument is sent under HistoryListID, the same key the single delete
		// uses.
		jsonObject.put("HistoryListID", ProductIDS);

		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}


	/**
	 * pType产品类型
	 *
	 * @param searchType //1文字  其他为图片（searchValue为图片路径）
	 */
	public static RequestParams getReportParams(String username, String pType, int searchType, String searchValue) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Report.GetReport");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("PType", pType);
		jsonObject.put("SearchType", searchType + "");

		// Signs only the search type and APP_KEY, whether or not a user is logged in. Username and
		// PType are not covered. For searchType 1 the signed text is "1" followed by APP_KEY.
		String key = searchType + "";
		key = keyParamsDeal(key + APP_KEY);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		// With searchType 1, searchValue is sent as text. Any other value treats it as a file path
		// and attaches that file. A missing file leaves SearchContent out entirely, and coin is
		// still sent.
		if (searchType == 1) {
			params.put("SearchContent", searchValue);
		} else {
			try {
				params.put("SearchContent", new File(searchValue));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;

	}


	/**
	 * 报告查看
	 *
	 * @param FormalProductId
	 */
	public static RequestParams getReportDetails(String username, String FormalProductId, String deductSurplusNum) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Report.GetProductForamlDetail");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("FormalProductID", FormalProductId);
		jsonObject.put("DeductSurplusNum", deductSurplusNum);

		// The signed text is the username then FormalProductId, with the login-dependent secret
		// appended next. DeductSurplusNum is not covered.
		String key = username + FormalProductId;

		key = keyParamsDeal(key + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY));

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}

	public static RequestParams getCollectList(String username, int page) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Collect.GetCollectInfo");


		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The page is sent as decimal text and is not signed.
		jsonObject.put("PageNow", page + "");
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}


	/**
	 * 收藏删除参数处理
	 */

	public static RequestParams deleteCollectParams(String username, String collectId) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Collect.DelCollect");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The collect id is sent unsigned next to the signed username.
		jsonObject.put("CollectID", collectId);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}


	/**
	 * 添加收藏参数处理
	 */

	public static RequestParams addCollectParams(String username, String productId) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Collect.AddCollect");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// productId is sent under FormalProductID, the same key the report detail request uses.
		jsonObject.put("FormalProductID", productId);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 钱币收支记录查看
	 *
	 * @param typeId 记录类型
	 */

	public static RequestParams getCoinBudget(String username, int typeId, int page) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Numismatics.NumismaticsRecord");

		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// typeId and page are both sent as decimal text. Only the username is signed.
		jsonObject.put("TypeID", typeId + "");
		jsonObject.put("PageNow", page + "");
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);

		return params;
	}


	/**
	 * 可兑换的商品列表
	 */


	public static RequestParams coinExchangegift(String username, int page) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Numismatics.NumismaticsExchange");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The page is sent as decimal text. The signature covers the username and the secret only.
		jsonObject.put("PageNow", page + "");
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;


	}


	//判断服务是否可购买
	public static RequestParams isPurchaseable(String username, String serviceID) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Service.JudgeOptional");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// serviceID is sent under TypeID.
		jsonObject.put("TypeID", serviceID);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}

	/**
	 * 服务购买通知
	 */
	public static RequestParams isPurchaseNotice(String username, String serviceID) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Service.Notice");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// The same kind of id goes under the key ID here, not TypeID as in the purchasability
		// check.
		jsonObject.put("ID", serviceID);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}

	/**
	 * 创建订单
	 */
	public static RequestParams createOrder(String username, ServiceType info) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Service.CreateOrder");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		// ServiceID, Price and ServiceName are copied from the ServiceType, and Pay is always "1".
		// None of them is covered by the signature, which uses the username alone.
		jsonObject.put("ServiceID", info.id);
		jsonObject.put("Price", info.money);
		jsonObject.put("ServiceName", info.title);
		jsonObject.put("Pay", "1");
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;
	}


	// 兑换购买前判断是否可购买
	public static RequestParams isPurchaseableExchangeGift(String username, String serviceID) {
		// Builds the same Type and fields as isPurchaseable, so both checks reach the same server
		// operation with identical payloads for the same arguments.
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Service.JudgeOptional");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("TypeID", serviceID);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}


	/**
	 * 确定兑换
	 */

	public static RequestParams purchaseExchangeGift(String username, String id, String addressName, int size) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.Exchange.BuyExchangeByNumismaticsNum");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();
		jsonObject.put("UserName", username);
		jsonObject.put("ID", id);
		// size is sent as decimal text under BuyNum, and addressName under Address. Only the
		// username is signed.
		jsonObject.put("BuyNum", size + "");
		jsonObject.put("Address", addressName);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}

	/**
	 * 意见反馈
	 */
	public static RequestParams submitReturn(String username, String title, String content) {
		RequestParams params = new RequestParams();
		params.put("Type", "GUSO.Routing.API.FeedBack.AddFeedBack");
		LinkedHashMap<String, String> jsonObject = new LinkedHashMap<String, String>();

		// Title and content are payload only. The signature covers the username with the
		// login-dependent secret.
		jsonObject.put("UserName", username);
		jsonObject.put("Title", title);
		jsonObject.put("Content", content);
		String key = username + (ApplicationContext.isLogin ?
				ApplicationContext.userInfo.UKEY : APP_KEY);

		key = keyParamsDeal(key);

		jsonObject.put("Key", key);
		jsonObject.putAll(getCommandParams());

		//把COIN转成base64
		String coin = coinParamsDeal(jsonObject);
		params.put("coin", coin);
		return params;

	}


}
