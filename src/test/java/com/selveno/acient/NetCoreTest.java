/*
 * Network and storage tests run under Robolectric against a local test server started before each
 * test. Each network test posts parameters from GSParams through HttpUtils_2, with a handler from
 * HandlerFactory that reports to the recorder listener. It then waits for the finish event and
 * checks the event order and the payload kept from success or dataFailure. The events list and the
 * payload field carry the outcome from the listener back to the test method. The last test writes
 * reference rows through SQLiteUtils and reads them back.
 */
package com.selveno.acient;

import android.app.Activity;
import android.util.Base64;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.model.resouce.OtherType;
import com.selveno.acient.model.resouce.YearType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.DownloadResouceHandler;
import com.selveno.acient.net.handler.GetCoinGiftHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.LoginHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetCoreTest {
	private Activity activity;
	private final List<String> events = new ArrayList<>();
	private Object[] payload;

	/**
	 * Appends each callback's name to events in arrival order, so a test can compare the exact
	 * sequence. progress records nothing, and only success and dataFailure keep their object,
	 * which must be an Object[] or the cast throws.
	 */
	private final INetListener recorder = new INetListener() {
		public void success(String type, Object object) { events.add("success"); payload = (Object[]) object; }
		public boolean failure(String type, Object object) { events.add("failure"); return true; }
		public boolean dataFailure(String type, Object object) { events.add("dataFailure"); payload = (Object[]) object; return true; }
		public void start(String type, Object object) { events.add("start"); }
		public void cancel(String type, Object object) { events.add("cancel"); }
		public void finish(String type, Object object) { events.add("finish"); }
		public void progress(String type, Object object) { }
	};

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void replyReachesListenerThroughProxyAtTheLocalServer() throws Exception {
		// The host named here is not this machine: the acient.server setting sends it there.
		HttpUtils_2.post(activity, "https://www.sample-site.example/index.ashx", GSParams.getCoinGift(),
				HandlerFactory.getHandler(GetCoinGiftHandler.class, new BaseNetHandler(new INetProxy(activity, recorder), "GUSO.Routing.API.Index.GetExchangeContent")));
		// The reply is handled off the test's own flow; finish is the last event in every expected
		// sequence, so waiting for it means the list is complete before it is compared.
		TestServer.waitFor(() -> events.contains("finish"));
		assertEquals(Arrays.asList("start", "success", "finish"), events);
		assertFalse(((List<?>) payload[0]).isEmpty());
		// The code at index 1 is compared with an Integer, so a zero held as another numeric type
		// would not match.
		assertEquals(0, payload[1]);
	}

	@Test
	public void refusedReplyBecomesDataFailureWithItsMessage() throws Exception {
		UserInfo user = new UserInfo();
		user.username = "nobody";
		user.password = "wrong";
		RequestParams params = GSParams.getLoginParams(user);
		HttpUtils_2.post(activity, "https://api.service-host.example/index.ashx", params,
				HandlerFactory.getHandler(LoginHandler.class, new BaseNetHandler(new INetProxy(activity, recorder), "GUSO.Routing.API.Login.Login")));
		TestServer.waitFor(() -> events.contains("finish"));
		assertEquals(Arrays.asList("start", "dataFailure", "finish"), events);
		assertTrue(((String) payload[0]).length() > 0);
		// A refused login reaches dataFailure, not failure, with a non-empty message at index 0
		// and a non-zero code at index 1.
		assertFalse(payload[1].equals(0));

		// the log holds neither the request's text nor its password hash and key
		String coin = params.toString().replaceAll("(?s).*coin=([^&]*).*", "$1");
		JSONObject sent = new JSONObject(new String(Base64.decode(coin, Base64.DEFAULT), UTF_8));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			for (String secret : new String[]{coin.trim(), sent.getString("PWD"), sent.getString("Key")}) {
				assertFalse(item.msg, item.msg.contains(secret));
			}
		}
	}

	@Test
	public void referenceDownloadKeepsANumberInOtherAsText() throws Exception {
		// A one-off server answers with Content2 as a JSON number rather than a string, to show
		// that the handler stores it as the text 3.
		HttpServer one = TestServer.other(ex -> {
			byte[] body = "{\"ReturnCode\":0,\"ReturnMsg\":\"\",\"Datas\":{\"Other\":[{\"Content1\":\"一|二\",\"Content2\":3}]}}".getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			HttpUtils_2.post(activity, "http://api.example/index.ashx", GSParams.getDownloadResourceParams(),
					HandlerFactory.getHandler(DownloadResouceHandler.class, new BaseNetHandler(recorder, "GUSO.Routing.API.Index.CacheProduct")));
			TestServer.waitFor(() -> events.contains("finish"));
		} finally {
			TestServer.start();
			one.stop(0);
		}
		assertEquals(Arrays.asList("start", "success", "finish"), events);
		List<OtherType> captions = SQLiteUtils.getMainContent(RuntimeEnvironment.getApplication());
		// The pipe in the stored caption is read back as a line break.
		assertEquals("一\n二", captions.get(0).value);
		assertEquals("3", captions.get(1).value);
	}

	@Test
	public void referenceRowsAreStoredAndReadBack() {
		YearType year = new YearType();
		year.id = "7";
		year.title = "清代";
		// Inserting the same id again replaces the row, so one row remains and it holds the second
		// title.
		SQLiteUtils.insertYear(RuntimeEnvironment.getApplication(), Arrays.asList(year));
		year.title = "清";
		SQLiteUtils.insertYear(RuntimeEnvironment.getApplication(), Arrays.asList(year));
		assertEquals(1, SQLiteUtils.getYear(RuntimeEnvironment.getApplication()).size());
		assertEquals("清", SQLiteUtils.getYear(RuntimeEnvironment.getApplication(), "7").title);

		CityType province = new CityType();
		province.area_id = "11";
		province.area_name = "北京";
		province.parent_id = "0";
		province.area_level = "1";
		CityType city = new CityType();
		city.area_id = "1101";
		city.area_name = "北京市";
		city.parent_id = "11";
		city.area_level = "2";
		SQLiteUtils.insertCity(RuntimeEnvironment.getApplication(), Arrays.asList(province, city));
		// getCity with 11 returns the row whose parent_id is 11.
		assertEquals("北京", SQLiteUtils.getProvices(RuntimeEnvironment.getApplication()).get(0).area_name);
		assertEquals("北京市", SQLiteUtils.getCity(RuntimeEnvironment.getApplication(), "11").get(0).area_name);

		OtherType caption = new OtherType();
		caption.key = "Content1";
		caption.value = "一|二";
		SQLiteUtils.insertOther(RuntimeEnvironment.getApplication(), Arrays.asList(caption));
		assertEquals("一\n二", SQLiteUtils.getMainContent(RuntimeEnvironment.getApplication()).get(0).value);
	}
}
