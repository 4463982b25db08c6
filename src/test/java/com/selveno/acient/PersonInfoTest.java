/*
 * Drives the app's My page, personal info, real-name authentication and address screens under
 * Robolectric, against the stub server reached through TestServer. Each test first registers a
 * fresh account straight over HTTP with newUser, which sets the name and phone fields the later
 * steps read; it then logs in and clicks through the screens. result hands a finished child
 * screen's result to its parent by hand, and idle runs queued main-thread work before anything is
 * read. What the server holds is checked with user, which signs direct calls with the current
 * UKEY, so it needs a logged-in account.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.model.CategorySelectInfo;
import com.selveno.acient.model.resouce.GiftType;
import com.selveno.acient.my.BuyServiceActivity;
import com.selveno.acient.my.DraftsActivity;
import com.selveno.acient.my.GiftExchangeActivity;
import com.selveno.acient.my.GiftExchangeEnsureActivity;
import com.selveno.acient.my.HistoryListActivity;
import com.selveno.acient.my.MyCollectActivity;
import com.selveno.acient.my.MyEditActivity;
import com.selveno.acient.my.MyMainActivity;
import com.selveno.acient.my.UploadResouceActivity;
import com.selveno.acient.my_sample.AboutActivity;
import com.selveno.acient.my_sample.OtherMainActivity;
import com.selveno.acient.my_treasure.TreasureMainActivity;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.handler.GetUserBaseInfoHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.personInfo.AddAddressActivity;
import com.selveno.acient.personInfo.PersonInfoMainActivity;
import com.selveno.acient.personInfo.RealNameAuthenticationActivity;
import com.selveno.acient.utils.MD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My page, personal info, real-name authentication and addresses, each from the app's start, for a
 * new account each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoTest {
	/**
	 * Shared by every test in the class, so each new name gets a different counter value as well
	 * as the time-based suffix.
	 */
	private static int count;
	/**
	 * Set by newUser and read by user() and the assertions, so newUser must run first in each
	 * test.
	 */
	private String name, phone;

	@Test
	public void myPageShowsTheServersFiguresAndOpensEachEntry() throws Exception {
		newUser();
		Activity main = App.toMain();
		App.click(main, R.id.tv_action_my);
		Activity login = App.next();
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pass)).setText("123456");
		App.click(login, R.id.btn_login_submit);
		// Login completes in the background; the test goes on only once the app counts as logged
		// in and the login screen is closing.
		TestServer.waitFor(() -> ApplicationContext.isLogin && login.isFinishing());

		App.click(main, R.id.tv_action_my);
		idle();
		List<String> texts = App.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(name, "拍币：0", "有效期：0", "剩余鉴定次数：3")));

		// the daily sign adds coins on the server; the refresh it asks for brings them to the My page
		App.click(main, R.id.tv_action_index);
		idle();
		App.click(main, R.id.action_left);
		// The sign's reply updates the shared user info first. The dialog it leaves is then closed
		// with its positive button before the page is read.
		TestServer.waitFor(() -> ApplicationContext.userInfo.coinCount > 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		idle();
		texts = App.texts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("拍币：20"));

		// a share counted on the server from elsewhere: the refresh sent as the page shows brings it, the next showing shows it
		user("Index.Share");
		// Leaving and reopening My sends the refresh. The count reaches 25, the 20 from signing
		// plus 5 for the share, and the page shows it on the next reopening.
		App.click(main, R.id.tv_action_index);
		App.click(main, R.id.tv_action_my);
		TestServer.waitFor(() -> ApplicationContext.userInfo.coinCount == 25);
		App.click(main, R.id.tv_action_index);
		App.click(main, R.id.tv_action_my);
		idle();
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("拍币：25"));

		// Parallel arrays: clicking entries[i] must start screens[i], so both keep the same order
		// and length, ten each.
		int[] entries = {R.id.tv_my_upload, R.id.tv_my_draft, R.id.tv_my_edit, R.id.tv_my_history_search, R.id.tv_my_collect, R.id.tv_my_money_manage,
				R.id.tv_my_purchase_service, R.id.tv_my_gift_exchange, R.id.tv_my_about_us, R.id.tv_my_other};
		Class<?>[] screens = {UploadResouceActivity.class, DraftsActivity.class, MyEditActivity.class, HistoryListActivity.class, MyCollectActivity.class,
				TreasureMainActivity.class, BuyServiceActivity.class, GiftExchangeActivity.class, AboutActivity.class, OtherMainActivity.class};
		for (int i = 0; i < entries.length; i++) {
			App.click(main, entries[i]);
			// Each call takes the next started intent off the queue, so each click is matched with
			// the screen it started.
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		// the title bar, and the avatar while there is none, open personal info for its answer
		for (int id : new int[]{R.id.action_right, R.id.cimage_head}) {
			App.click(main, id);
			// These starts expect a result, so they are read from the activity's own for-result
			// queue, together with the request code the My page uses for personal info.
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(PersonInfoMainActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(MyMainActivity.PERSON_INFO_CENTER, started.requestCode);
		}
	}

	@Test
	public void personInfoSavesSexAgeAndANewAvatarShownAgain() throws Exception {
		Activity main = loggedInMyPage();
		App.click(main, R.id.action_right);
		Activity info = App.next();
		// Personal info loads the profile from the server; once the phone is shown it has arrived,
		// and a new account then shows age 0 and the uncertified state.
		TestServer.waitFor(() -> App.texts(info.getWindow().getDecorView()).contains(phone));
		assertTrue(App.texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("0", "未认证")));

		EditText age = (EditText) info.findViewById(R.id.tv_person_age);
		age.setText("");
		// Saving validates the age first: empty text is refused, and 1000 falls outside the 0 to
		// 999 range the message names.
		App.click(info, R.id.action_right);
		assertEquals("请输入年龄!", dialogMessage());
		age.setText("1000");
		App.click(info, R.id.action_right);
		assertEquals("年龄只能在0~999之间!", dialogMessage());

		age.setText("30");
		App.click(info, R.id.rbtn_sex_girl);
		App.click(info, R.id.tv_select_head);
		App.click(info, R.id.btn_select_camera);
		// Writes a green picture into the file the screen asked for, which becomes the new avatar
		// sent with the save.
		camera(info, Color.GREEN);
		App.click(info, R.id.action_right);
		TestServer.waitFor(() -> dialogMessage().equals("保存成功!"));
		// The server holds the girl choice as Sex false, the age as the number 30, and the same
		// Img value the app keeps in its user info.
		JSONObject held = user("User.GetUserPersonalInfo").getJSONArray("Data").getJSONObject(0);
		assertEquals("false", held.getString("Sex"));
		assertEquals(30, held.getInt("Age"));
		assertEquals(held.getString("Img"), ApplicationContext.userInfo.img);

		// back on the My page and in personal info again, the avatar comes from the server
		App.click(info, R.id.action_left);
		// Delivering the info screen's result to My, then switching tabs, shows My again, where
		// the avatar loads from the server. shows() matches it by colour because JPEG shifts the
		// pixels slightly.
		result(main, info);
		App.click(main, R.id.tv_action_index);
		App.click(main, R.id.tv_action_my);
		idle();
		ImageView head = (ImageView) App.find(main.getWindow().getDecorView(), R.id.cimage_head);
		TestServer.waitFor(() -> shows(head, Color.GREEN));
		App.click(main, R.id.action_right);
		Activity again = App.next();
		TestServer.waitFor(() -> ((RadioButton) again.findViewById(R.id.rbtn_sex_girl)).isChecked());
		assertEquals("30", ((EditText) again.findViewById(R.id.tv_person_age)).getText().toString());
		TestServer.waitFor(() -> shows((ImageView) again.findViewById(R.id.circleImageView), Color.GREEN));
	}

	@Test
	public void realNameGoesToTheServerAndPersonInfoThenShowsItUnderReview() throws Exception {
		Activity main = loggedInMyPage();
		// personal info whose profile the server refused (a stale key): the row still opens the screen
		String key = ApplicationContext.userInfo.UKEY;
		// With a stale key the server refuses the profile request and the screen shows the
		// expired-login message. The real key is put back before anything else is sent.
		ApplicationContext.userInfo.UKEY = "stale";
		App.click(main, R.id.action_right);
		Activity refused = App.next();
		TestServer.waitFor(() -> dialogMessage().equals("登录信息已失效，请重新登录"));
		ApplicationContext.userInfo.UKEY = key;
		App.click(refused, R.id.llt_realname_select);
		assertEquals(RealNameAuthenticationActivity.class, App.next().getClass());

		App.click(main, R.id.action_right);
		Activity info = App.next();
		TestServer.waitFor(() -> App.texts(info.getWindow().getDecorView()).contains("未认证"));
		App.click(info, R.id.llt_realname_select);
		Activity real = App.next();
		EditText realName = (EditText) real.findViewById(R.id.et_realname_name);
		realName.setText("张'三");
		((EditText) real.findViewById(R.id.et_realname_id)).setText("110101199001011234");
		int[] slots = {R.id.iv_add_face_image, R.id.iv_add_reverse_image, R.id.iv_add_hand_image};
		// Each pass first submits with a photo still missing, so the refusal is checked with zero,
		// one and then two photos before the next slot is filled.
		for (int slot : slots) {
			App.click(real, R.id.action_right);
			assertEquals("请填写姓名和身份证号，并上传三张证件照片!", dialogMessage());
			App.click(real, slot);
			App.click(real, R.id.btn_select_camera);
			camera(real, Color.BLUE);
		}
		// Removing one photo after all three are set brings back the same refusal; the slot is
		// filled again before the name is tested.
		App.click(real, R.id.iv_delete_reverse_image);
		App.click(real, R.id.action_right);
		assertEquals("请填写姓名和身份证号，并上传三张证件照片!", dialogMessage());
		App.click(real, R.id.iv_add_reverse_image);
		App.click(real, R.id.btn_select_camera);
		camera(real, Color.BLUE);
		App.click(real, R.id.action_right);
		// With every photo present, the apostrophe in the name is reported as an error on the
		// field itself, not in a dialog.
		assertEquals("输入非法字符'", realName.getError().toString());

		realName.setText("张三");
		App.click(real, R.id.action_right);
		TestServer.waitFor(() -> dialogMessage().equals("提交成功，请等待审核!"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// After the accepted submission the server records Certification 2, which personal info
		// shows as under review once it receives the result.
		assertEquals(2, user("User.GetUserPersonalInfo").getJSONArray("Data").getJSONObject(0).getInt("Certification"));
		result(info, real);
		TestServer.waitFor(() -> App.texts(info.getWindow().getDecorView()).contains("认证中"));
		App.click(info, R.id.llt_realname_select);
		// While the review is pending, the row answers with a dialog message instead of the form.
		assertEquals("审核中，请耐心等待!", dialogMessage());
	}

	@Test
	public void addressesAddOpenEditMakeDefaultAndDelete() throws Exception {
		Activity main = loggedInMyPage();
		// The first address is added straight on the server; personal info shows it as one line of
		// province, city, district and street, built from CityID 310115.
		user("User.AddAddress", "ReceiverUserName", "李四", "Phone", "13911112222", "PostCode", "200120", "CityID", "310115", "District", "世纪大道1号");
		App.click(main, R.id.action_right);
		Activity info = App.next();
		TestServer.waitFor(() -> App.texts(info.getWindow().getDecorView()).contains("上海市上海市浦东新区世纪大道1号"));
		App.click(info, R.id.llt_address_select);
		Activity manage = App.next();
		ListView rows = (ListView) manage.findViewById(R.id.lv_address);
		TestServer.waitFor(() -> rows.getCount() == 1);

		App.click(manage, R.id.action_right);
		Activity add = App.next();
		((EditText) add.findViewById(R.id.et_add_address_name)).setText("王五");
		((EditText) add.findViewById(R.id.et_add_address_phone)).setText("13922223333");
		((EditText) add.findViewById(R.id.et_add_address_mail)).setText("100020");
		// Regions are picked in order, province then city then district, each in its own selection
		// screen; the server then holds the district's CityID, 110105.
		pick(add, R.id.et_add_address_pro, "北京市");
		pick(add, R.id.et_add_address_city, "北京市");
		pick(add, R.id.et_add_address_area, "朝阳区");
		((EditText) add.findViewById(R.id.et_add_address_details)).setText("建国路88号");
		App.click(add, R.id.action_right);
		TestServer.waitFor(() -> dialogMessage().equals("添加成功!"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		result(manage, add);
		// Both the adapter count and the laid-out child count are awaited, because defaults()
		// reads only rows that have views.
		TestServer.waitFor(() -> rows.getCount() == 2 && rows.getChildCount() == 2);
		// The first address, added when none existed, is the default: its label is visible and the
		// new one's is not.
		assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE), defaults(rows));
		JSONArray held = user("User.GetAddress").getJSONArray("Data");
		assertEquals("王五 13922223333 100020 110105 建国路88号", address(held.getJSONObject(1)));

		// the checkbox of the new one makes it the default
		rows.getChildAt(1).findViewById(R.id.cbox_address_default).performClick();
		// The swap shows on both rows and on the server, where the second address now has Default
		// true.
		TestServer.waitFor(() -> defaults(rows).equals(Arrays.asList(View.INVISIBLE, View.VISIBLE)));
		assertTrue(user("User.GetAddress").getJSONArray("Data").getJSONObject(1).getBoolean("Default"));

		// the first one: open, edit the street only, save, make it the default, delete it
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity details = App.next();
		EditText street = (EditText) details.findViewById(R.id.et_address_details_details);
		// The details screen fills its fields from the server; the street text appearing shows
		// that loading has finished.
		TestServer.waitFor(() -> street.getText().toString().equals("世纪大道1号"));
		assertTrue(App.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "上海市", "浦东新区", "200120")));
		// One click on the title-bar action comes before the street is cleared; only the next
		// click, made with an empty street, is checked for the refusal.
		App.click(details, R.id.action_right);
		street.setText("");
		App.click(details, R.id.action_right);
		assertEquals("详细地址不能为空!", dialogMessage());
		street.setText("世纪大道2号");
		App.click(details, R.id.action_right);
		TestServer.waitFor(() -> dialogMessage().equals("保存成功!"));
		// Only the street changed on the server; name, phone, post code and CityID stay as they
		// were added.
		assertEquals("李四 13911112222 200120 310115 世纪大道2号", address(user("User.GetAddress").getJSONArray("Data").getJSONObject(0)));
		App.click(details, R.id.btn_set_default_address);
		TestServer.waitFor(() -> dialogMessage().equals("设置成功!"));
		assertTrue(user("User.GetAddress").getJSONArray("Data").getJSONObject(0).getBoolean("Default"));
		App.click(details, R.id.btn_delete_address);
		TestServer.waitFor(() -> dialogMessage().equals("删除成功"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		result(manage, details);
		// Deleting, confirming the dialog and handing the result back reloads the list with one
		// row. With the default address deleted, the one left is reported as the default.
		TestServer.waitFor(() -> rows.getCount() == 1);
		held = user("User.GetAddress").getJSONArray("Data");
		assertEquals(1, held.length());
		assertTrue(held.getJSONObject(0).getBoolean("Default"));

		// back in personal info, the default address
		App.click(manage, R.id.action_left);
		result(info, manage);
		// Leaving the list hands its result to personal info, which then shows the default
		// address's street.
		assertEquals("建国路88号", ((TextView) info.findViewById(R.id.tv_person_address)).getText().toString());
	}

	@Test
	public void giftExchangePicksAnAddressFromTheList() throws Exception {
		newUser();
		App.toMain();
		App.login(name, "123456");
		user("User.AddAddress", "ReceiverUserName", "李四", "Phone", "13911112222", "PostCode", "200120", "CityID", "310115", "District", "世纪大道1号");
		user("User.AddAddress", "ReceiverUserName", "王五", "Phone", "13922223333", "PostCode", "510145", "CityID", "440103", "District", "中山八路9号");
		GiftType gift = new GiftType();
		gift.id = "2";
		gift.type = "2";
		gift.num = 100;
		// The gift travels as an intent extra; only its id, type and count are set.
		Activity ensure = App.open(new Intent(RuntimeEnvironment.getApplication(), GiftExchangeEnsureActivity.class).putExtra("gift", gift));
		TextView address = (TextView) ensure.findViewById(R.id.tv_address_sure);
		// With two addresses held, the confirm screen first shows the first one added.
		TestServer.waitFor(() -> address.getText().toString().equals("收货地址：上海市上海市浦东新区世纪大道1号"));
		App.click(ensure, R.id.tv_address_sure);
		Activity manage = App.next();
		ListView rows = (ListView) manage.findViewById(R.id.lv_address);
		TestServer.waitFor(() -> rows.getCount() == 2);
		// Picking a row here closes the list at once, with that address as its result, instead of
		// opening its details.
		rows.performItemClick(null, 1, 1);
		assertTrue(manage.isFinishing());
		result(ensure, manage);
		// Position 1 is the second address, CityID 440103, shown with its province, city and
		// district names, and its AddressID is kept as the view's tag.
		assertEquals("收货地址：广东省广州市荔湾区中山八路9号", address.getText().toString());
		assertEquals(user("User.GetAddress").getJSONArray("Data").getJSONObject(1).getString("AddressID"), address.getTag());
	}

	@Test
	public void addAddressChecksEachFieldInItsOrder() throws Exception {
		newUser();
		App.toMain();
		App.login(name, "123456");
		Activity add = App.open(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
		EditText receiver = (EditText) add.findViewById(R.id.et_add_address_name), phone = (EditText) add.findViewById(R.id.et_add_address_phone),
				street = (EditText) add.findViewById(R.id.et_add_address_details);
		App.click(add, R.id.action_right);
		assertEquals("收货人姓名不能为空!", dialogMessage());
		receiver.setText("王'五");
		// A ten-digit phone is refused; the eleven-digit one after it passes, and the check moves
		// on to the post code.
		phone.setText("1392222333");
		App.click(add, R.id.action_right);
		assertEquals("请输入正确的手机号!", dialogMessage());
		phone.setText("13922223333");
		App.click(add, R.id.action_right);
		assertEquals("邮政编码不能为空!", dialogMessage());
		((EditText) add.findViewById(R.id.et_add_address_mail)).setText("510145");
		App.click(add, R.id.action_right);
		assertEquals("省份不能为空!", dialogMessage());
		// The city picker will not open before a province is chosen, nor the district picker
		// before a city.
		App.click(add, R.id.et_add_address_city);
		assertEquals("请先选择省份!", dialogMessage());
		pick(add, R.id.et_add_address_pro, "广东省");
		App.click(add, R.id.action_right);
		assertEquals("城市不能为空!", dialogMessage());
		App.click(add, R.id.et_add_address_area);
		assertEquals("请先选择城市!", dialogMessage());
		pick(add, R.id.et_add_address_city, "广州市");
		App.click(add, R.id.action_right);
		assertEquals("区县不能为空!", dialogMessage());
		pick(add, R.id.et_add_address_area, "荔湾区");
		App.click(add, R.id.action_right);
		assertEquals("详细地址不能为空!", dialogMessage());

		// another province clears the city and the district under it
		pick(add, R.id.et_add_address_pro, "北京市");
		// The receiver text survives the province change, while the old city and district are
		// gone.
		assertTrue(App.texts(add.getWindow().getDecorView()).containsAll(Arrays.asList("北京市", "王'五")));
		assertTrue(!App.texts(add.getWindow().getDecorView()).contains("广州市") && !App.texts(add.getWindow().getDecorView()).contains("荔湾区"));
		App.click(add, R.id.action_right);
		assertEquals("城市不能为空!", dialogMessage());
		pick(add, R.id.et_add_address_city, "北京市");
		pick(add, R.id.et_add_address_area, "东城区");
		street.setText("王府井'大街");
		App.click(add, R.id.action_right);
		// Both the receiver and the street hold an apostrophe. The receiver is reported first, and
		// the street is reported only after the receiver is fixed.
		assertEquals("输入非法字符'", receiver.getError().toString());
		receiver.setText("王五");
		App.click(add, R.id.action_right);
		assertEquals("输入非法字符'", street.getError().toString());
		// None of the refused saves reached the server.
		assertEquals(0, user("User.GetAddress").getJSONArray("Data").length());
	}

	@Test
	public void userFiguresRefreshEndsInSuccessAndAStaleKeyLeavesTheFigures() throws Exception {
		newUser();
		TestServer.start();
		App.login(name, "123456");
		List<String> events = new ArrayList<>();
		// BaseActivity's listener methods do nothing; these two record the outcome
		INetListener recorder = new BaseActivity() {
			public void success(String type, Object object) { events.add("success " + ((Object[]) object)[1]); }
			public boolean dataFailure(String type, Object object) { events.add("dataFailure " + ((Object[]) object)[1]); return true; }
		};
		// Setting 7 before the refresh shows that the server's figures overwrite it: success
		// carries code 0 and coinCount becomes 0.
		ApplicationContext.userInfo.coinCount = 7;
		refresh(recorder);
		TestServer.waitFor(() -> events.size() == 1);
		assertEquals("success 0", events.get(0));
		assertEquals(0, ApplicationContext.userInfo.coinCount);

		ApplicationContext.userInfo.coinCount = 7;
		// With a stale key the same request ends in dataFailure with code 3, and the local count
		// is left at 7.
		ApplicationContext.userInfo.UKEY = "stale";
		refresh(recorder);
		TestServer.waitFor(() -> events.size() == 2);
		assertEquals("dataFailure 3", events.get(1));
		assertEquals(7, ApplicationContext.userInfo.coinCount);
	}

	private static void refresh(INetListener listener) {
		// Sends the base-info request for the current user without any screen, so the outcome
		// reaches the given listener through GetUserBaseInfoHandler.
		HttpUtils_2.post(RuntimeEnvironment.getApplication(), "http://api.example/index.ashx", GSParams.getUserBaseInfo(ApplicationContext.userInfo.username),
				HandlerFactory.getHandler(GetUserBaseInfoHandler.class, new BaseNetHandler(listener, "GUSO.Routing.API.User.GetUserBaseInfo")));
	}

	/** Picks a region in CategorySelect, as the form opens it. */
	private static void pick(Activity form, int field, String region) throws Exception {
		App.click(form, field);
		Activity select = App.next();
		ListView list = (ListView) select.findViewById(R.id.lv_list_select);
		// Every ITEM row with that name is clicked, without stopping at the first. If none
		// matches, nothing is clicked, and the form still gets whatever result the selection
		// screen holds.
		for (int i = 0; i < list.getCount(); i++) {
			CategorySelectInfo item = (CategorySelectInfo) list.getItemAtPosition(i);
			if (item.type == CategorySelectInfo.ITEM && item.name.equals(region)) {
				list.performItemClick(null, i, i);
			}
		}
		result(form, select);
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void result(Activity parent, Activity child) {
		// The child's own intent stands for the request, and idle lets the parent's result
		// handling run before the caller reads anything.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static List<Integer> defaults(ListView rows) {
		List<Integer> shown = new ArrayList<>();
		// Only laid-out children are read, so the list holds one entry per row with a view, in
		// screen order.
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.add(rows.getChildAt(i).findViewById(R.id.tv_txt_default_address).getVisibility());
		}
		return shown;
	}

	private static String address(JSONObject a) throws Exception {
		// Joins five fields in a fixed order so that one string can be compared: name, phone, post
		// code, CityID and street.
		return a.getString("ReceiveUserName") + " " + a.getString("Phone") + " " + a.getString("PostCode") + " " + a.getString("CityID") + " " + a.getString("District");
	}


	/** A new account, logged in through the login screen, on the My page. */
	private Activity loggedInMyPage() throws Exception {
		newUser();
		Robolectric.setupContentProvider(Media.class, "media");
		Activity main = App.toMain();
		App.login(name, "123456");
		App.click(main, R.id.tv_action_my);
		idle();
		return main;
	}

	/** The camera's answer as Android gives it: a picture in the file asked for, then RESULT_OK. */
	private static void camera(Activity activity, int color) throws Exception {
		Intent intent;
		// Skips any other for-result starts until it reaches the capture intent; if none is left,
		// the loop throws on a null intent.
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals((intent = shadowOf(activity).getNextStartedActivityForResult().intent).getAction())) {
		}
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// The 400 by 400 picture of one colour is written as JPEG at quality 90 to the path given
		// in EXTRA_OUTPUT.
		try (FileOutputStream out = new FileOutputStream(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, because the picture is already in the file.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
	}

	/** Whether the image view shows a picture of about this colour in its middle. */
	private static boolean shows(ImageView view, int color) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Sums the absolute red, green and blue differences at the centre pixel, and anything
		// under 40 counts. For example, a read of (10, 240, 5) against green (0, 255, 0) gives 10
		// + 15 + 5 = 30 and matches.
		return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 40;
	}

	/** A new account on the server, registered as the register screen registers one. */
	private void newUser() throws Exception {
		count++;
		// The counter and the time keep names apart across tests. The phone is 137 followed by
		// eight digits of the time in microseconds, eleven digits in all.
		name = "owner" + count + System.nanoTime() % 100000;
		phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
		// Registration needs the code requested here, which is read back from the server with
		// lastCode.
		call("Register.SendVerificationCode", "Phone", phone, "SendType", "1", "Key", MD5Utils.md5(phone + "YOUR_APP_KEY"));
		String pwd = MD5Utils.md5(name + "123456");
		JSONObject r = call("Register.Register", "UserName", name, "Phone", phone, "password", pwd,
				"Code", TestServer.start().lastCode(phone), "Key", MD5Utils.md5(name + phone + pwd + "YOUR_APP_KEY"));
		assertEquals(r.toString(), 0, r.getInt("ReturnCode"));
	}

	/** A request of the logged-in user straight to the server, to see what it holds. */
	private JSONObject user(String type, String... fields) throws Exception {
		// Appends UserName and a Key that is the MD5 of name plus the current UKEY, two more
		// pairs, so 10 values become 14. The UKEY comes from the logged-in user info, so a login
		// must come first.
		String[] kv = Arrays.copyOf(fields, fields.length + 4);
		kv[fields.length] = "UserName";
		kv[fields.length + 1] = name;
		kv[fields.length + 2] = "Key";
		kv[fields.length + 3] = MD5Utils.md5(name + ApplicationContext.userInfo.UKEY);
		return call(type, kv);
	}

	private static JSONObject call(String type, String... kv) throws Exception {
		StubServer server = TestServer.start();
		JSONObject coin = new JSONObject();
		// Values are read as key and value pairs; an odd count throws on the missing value.
		for (int i = 0; i < kv.length; i += 2) {
			coin.put(kv[i], kv[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.ashx").openConnection();
		c.setDoOutput(true);
		// Posts a form with the request type and, under coin, the URL-encoded Base64 of the JSON
		// text.
		c.getOutputStream().write(("Type=GUSO.Routing.API." + type + "&coin="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(coin.toString().getBytes("UTF-8")), "UTF-8")).getBytes("UTF-8"));
		// The \A delimiter makes next() return the whole body, which is parsed as one JSON object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	private static void dialogButton(int which) {
		// Acts on the latest alert dialog, then runs queued main-thread work so that the click's
		// effects take place.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Gives the empty string when there is no dialog yet, so waitFor conditions can compare it
		// without a null check.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI updates and callbacks are done
		// before the test reads any view.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
