/*
 * Robolectric tests for the home page and the search flow: the advert banner and notice ticker,
 * daily sign-in and share rewards, searching by text, camera or gallery, the report list's sorts
 * and star filter, product details with their appraisal count, and the crop screen. Each test
 * starts logged out; home() launches straight to the main screen, and newUser() registers and logs
 * in a fresh account on the test server so coin and appraisal counts start from zero. Timers such
 * as the ticker are driven by later(), which moves the main looper's clock; replies from the
 * server are awaited with TestServer.waitFor. Dialogs are read and answered through dialogText()
 * and ok(), and started screens are either brought up with App.next() or checked only as intents.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.loopj.android.http.RequestParams;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.main.MainActivity;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.model.resouce.OtherType;
import com.selveno.acient.my.BuyServiceActivity;
import com.selveno.acient.my.UploadResouceActivity;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.product.PhotoShowActivity;
import com.selveno.acient.product.ProductDetailsActivity;
import com.selveno.acient.product.RelativeProductActivity;
import com.selveno.acient.search.CropActivity;
import com.selveno.acient.search.ReportActivity;
import com.selveno.acient.search.SearchMainActivity;
import com.selveno.acient.user.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home page, daily sign-in, share, search by text and by photo, the report list and product details.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

	@Before
	public void loggedOut() {
		// ApplicationContext keeps the login as static state, so it is cleared before each test.
		ApplicationContext.isLogin = false;
		ApplicationContext.userInfo = null;
	}

	@Test
	public void homeShowsAdvertsNoticesAndCaptionsAndActsOnATappedNotice() throws Exception {
		MainActivity main = home();
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.llt_main_vpager_point);
		// One dot per advert; two dots mean both adverts arrived.
		TestServer.waitFor(() -> dots.getChildCount() == 2);
		ViewPager banner = (ViewPager) main.findViewById(R.id.vpager_ad);
		assertEquals(2, banner.getAdapter().getCount());
		// The dot of the page shown is the disabled one, so moving to page 1 enables dot 0 and
		// disables dot 1.
		assertFalse(dots.getChildAt(0).isEnabled());
		banner.setCurrentItem(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		List<String> captions = new ArrayList<>();
		// Every caption stored for the main content must be on screen somewhere.
		for (OtherType caption : SQLiteUtils.getMainContent(main)) {
			captions.add(caption.value);
		}
		List<String> texts = App.texts(main.getWindow().getDecorView());
		assertTrue(texts.containsAll(captions));

		// the ticker shows each notice in turn; a tap acts on the one shown
		TextView notice = (TextView) main.findViewById(R.id.tv_main_notice);
		// After 5 s the ticker shows the notice checked here; each later 2 s moves it on by one
		// notice.
		later(5000);
		assertEquals("新用户注册即送3次鉴定机会", notice.getText().toString());
		// Tapping this notice shows a dialog with its longer text.
		notice.performClick();
		assertEquals("新用户注册即送3次鉴定机会，拍照或输入名称即可查询。", dialogText());
		later(2000);
		assertEquals("分享给好友，每次可获得5古币", notice.getText().toString());
		notice.performClick();
		// Logged out, the share notice asks for a login by starting the login screen.
		assertEquals(LoginActivity.class, App.next().getClass());
		later(2000);
		// The third notice opens a browser view intent instead of a screen of the app.
		notice.performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://mobile.service.example/down.aspx", browser.getDataString());

		banner.setCurrentItem(0);
		// Tapping the advert shown opens the photo viewer with the advert's image address first in
		// its list.
		banner.getChildAt(0).performClick();
		Activity image = App.next();
		assertEquals(PhotoShowActivity.class, image.getClass());
		assertTrue(image.getIntent().getStringArrayListExtra("urls").get(0).endsWith("/images/0/ad1.png"));

		App.click(main, R.id.tv_action_my);
		// The My tab also requires a login.
		assertEquals(LoginActivity.class, App.next().getClass());
	}

	@Test
	public void signInAddsCoinsOnceADay() throws Exception {
		MainActivity main = home();
		// Logged out, the sign-in button starts the login screen.
		App.click(main, R.id.action_left);
		assertEquals(LoginActivity.class, App.next().getClass());

		newUser();
		App.click(main, R.id.action_left);
		// A fresh account holds 0 coins, so 20 after signing in is the sign-in reward alone.
		TestServer.waitFor(() -> ApplicationContext.userInfo.coinCount == 20);
		assertEquals(main.getString(R.string.report_success), dialogText());
		ok();
		assertEquals(main.getString(R.string.activity_my_resouce_acient_coin_count, 20),
				((TextView) App.find(main.getWindow().getDecorView(), R.id.tv_my_acient_count)).getText().toString());

		// Leaving the My tab and signing in a second time gives the already-signed-in message
		// instead of more coins.
		App.click(main, R.id.tv_action_index);
		shadowOf(Looper.getMainLooper()).idle();
		App.click(main, R.id.action_left);
		TestServer.waitFor(() -> "今天已经报到过了，明天再来吧".equals(dialogText()));
	}

	@Test
	public void sharesAreCountedForALoggedInUser() throws Exception {
		MainActivity main = home();
		App.click(main, R.id.action_right);
		assertEquals(LoginActivity.class, App.next().getClass());

		newUser();
		// The share button is on the right of the action bar.
		App.click(main, R.id.action_right);
		TestServer.waitFor(() -> main.getString(R.string.share_success).equals(dialogText()));
		ok();
		// 7 s moves the ticker to its second notice, whose tap shares again.
		later(5000 + 2000);
		App.click(main, R.id.tv_main_notice);
		TestServer.waitFor(() -> main.getString(R.string.share_success).equals(dialogText()));
		ok();
		App.click(main, R.id.tv_action_my);
		// Two shares from a fresh account give 2 × 5 = 10 coins.
		TestServer.waitFor(() -> ApplicationContext.userInfo.coinCount == 10);
	}

	@Test
	public void searchByTextOpensTheReportAndAnEmptyBoxWarns() throws Exception {
		MainActivity main = home();
		Activity report = search(main, "纹");
		// Four products match this text.
		TestServer.waitFor(() -> rows(report).size() == 4);
		assertEquals(Arrays.asList("明宣德青花缠枝莲纹梅瓶", "清白玉螭龙纹佩", "商青铜饕餮纹鼎", "清粉彩花鸟纹碗"), titles(report));
		// a text search shows no similarity
		assertEquals(View.GONE, report.findViewById(R.id.llt_relative).getVisibility());

		// an empty box hides the search button; pressed anyway it warns
		((EditText) main.findViewById(R.id.et_main_search)).setText("");
		// An empty box hides the search button.
		assertEquals(View.GONE, main.findViewById(R.id.tv_take_photo).getVisibility());
		// performClick still fires on a GONE view, which is how the warning is reached.
		main.findViewById(R.id.tv_take_photo).performClick();
		assertEquals(main.getString(R.string.activity_main_serarch_please_key), dialogText());
	}

	@Test
	public void reportListSortsBothWaysFiltersByStarsAndAsksToLogInBeforeDetails() throws Exception {
		MainActivity main = home();
		Activity report = search(main, "纹");
		TestServer.waitFor(() -> rows(report).size() == 4);
		// Each sort tab toggles its direction on a second tap: the two time orders here are
		// reverses of each other.
		App.click(report, R.id.rbtn_time);
		assertEquals(Arrays.asList("清粉彩花鸟纹碗", "明宣德青花缠枝莲纹梅瓶", "清白玉螭龙纹佩", "商青铜饕餮纹鼎"), titles(report));
		App.click(report, R.id.rbtn_time);
		assertEquals(Arrays.asList("商青铜饕餮纹鼎", "清白玉螭龙纹佩", "明宣德青花缠枝莲纹梅瓶", "清粉彩花鸟纹碗"), titles(report));
		// The price tab does the same: its second order is the first reversed.
		App.click(report, R.id.rbtn_price);
		assertEquals(Arrays.asList("清粉彩花鸟纹碗", "清白玉螭龙纹佩", "明宣德青花缠枝莲纹梅瓶", "商青铜饕餮纹鼎"), titles(report));
		App.click(report, R.id.rbtn_price);
		assertEquals(Arrays.asList("商青铜饕餮纹鼎", "明宣德青花缠枝莲纹梅瓶", "清白玉螭龙纹佩", "清粉彩花鸟纹碗"), titles(report));
		App.click(report, R.id.rbtn_believe);
		assertEquals(Arrays.asList("明宣德青花缠枝莲纹梅瓶", "清白玉螭龙纹佩", "商青铜饕餮纹鼎", "清粉彩花鸟纹碗"), titles(report));
		// the first tap on 可信度 opens the star filter too
		assertEquals(View.VISIBLE, report.findViewById(R.id.rgroup_rating).getVisibility());
		App.click(report, R.id.rbtn_four_rating);
		// The four-star filter keeps two of the four products, and the one-star filter keeps none.
		assertEquals(Arrays.asList("清白玉螭龙纹佩", "商青铜饕餮纹鼎"), titles(report));
		App.click(report, R.id.rbtn_one_rating);
		assertEquals(0, rows(report).size());
		App.click(report, R.id.rbtn_relative);
		// Going back to relevance hides the star filter and shows all four rows again.
		assertEquals(View.GONE, report.findViewById(R.id.rgroup_rating).getVisibility());
		assertEquals(4, rows(report).size());

		// logged out, a row asks to log in first; back logged in, the report is fetched again
		((ListView) report.findViewById(R.id.lv_report)).performItemClick(null, 2, 2);
		assertEquals("需要登录后才可查看藏品详情，是否登录?", dialogText());
		ok();
		// Confirming starts the login screen for a result, which the test answers by hand below.
		ShadowActivity.IntentForResult login = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		newUser();
		ProductInfo before = rows(report).get(0);
		shadowOf(report).receiveResult(login.intent, Activity.RESULT_OK, null);
		// The first row is compared by identity, so even an identical refetched list counts as
		// refilled.
		TestServer.waitFor(() -> rows(report).get(0) != before);
		Activity details = row(report, 2);
		assertEquals(ProductDetailsActivity.class, details.getClass());
		// Row 2 of the refetched list is the product with id 1004.
		assertEquals("1004", ((ProductInfo) details.getIntent().getSerializableExtra("product")).productId);
	}

	@Test
	public void productDetailsTakeAnAppraisalEachAndOfferTheServiceWhenNoneAreLeft() throws Exception {
		MainActivity main = home();
		newUser();
		Activity report = search(main, "鼎");
		TestServer.waitFor(() -> rows(report).size() == 1);
		Activity details = row(report, 0);
		// The fields are checked only once the details reply has filled the name.
		TestServer.waitFor(() -> "商青铜饕餮纹鼎".equals(text(details, R.id.et_product_details_name)));
		assertEquals("铜器", text(details, R.id.et_product_details_type));
		assertEquals("商", text(details, R.id.et_product_details_year));
		assertEquals("3000000-5000000(人民币)", text(details, R.id.et_product_details_calc_price));
		assertEquals("东方拍卖", text(details, R.id.et_product_details_company));
		assertEquals("东方2015春季拍卖会", text(details, R.id.et_product_details_meeting));
		assertEquals("青铜器专场", text(details, R.id.et_product_details_place));

		ViewPager pager = (ViewPager) details.findViewById(R.id.pager_product_details);
		// Tapping the first pager image opens the photo viewer on that product's image.
		pager.getChildAt(0).performClick();
		Activity image = App.next();
		assertEquals(PhotoShowActivity.class, image.getClass());
		assertTrue(image.getIntent().getStringArrayListExtra("urls").get(0).endsWith("/images/0/p1004.png"));

		App.click(details, R.id.tv_product_collect);
		// The collect label changes only when the server accepts, and a toast confirms it.
		TestServer.waitFor(() -> "已收藏".equals(text(details, R.id.tv_product_collect)));
		assertEquals(details.getString(R.string.dialog_collect_success), ShadowToast.getTextOfLatestToast());
		App.click(details, R.id.tv_product_share);
		TestServer.waitFor(() -> details.getString(R.string.share_success).equals(dialogText()));
		ok();
		App.click(details, R.id.tv_more_relative_product);
		assertEquals(RelativeProductActivity.class, App.next().getClass());

		// three free appraisals: two more, then the next has none left and offers the service
		Activity second = row(report, 0);
		TestServer.waitFor(() -> "商青铜饕餮纹鼎".equals(text(second, R.id.et_product_details_name)));
		// the server keeps the collection: a second add is refused
		App.click(second, R.id.tv_product_collect);
		TestServer.waitFor(() -> "您已收藏过该藏品".equals(dialogText()));
		ok();
		// The third opening uses the last appraisal, so the fourth gets a dialog instead of
		// details.
		Activity third = row(report, 0);
		TestServer.waitFor(() -> "商青铜饕餮纹鼎".equals(text(third, R.id.et_product_details_name)));
		Activity none = row(report, 0);
		TestServer.waitFor(() -> dialogText() != null && dialogText().startsWith("您的剩余鉴定次数已用完"));
		ok();
		// Answering that dialog finishes the details screen and starts the service purchase
		// screen.
		assertTrue(none.isFinishing());
		assertEquals(BuyServiceActivity.class, App.next().getClass());
	}

	@Test
	public void tapsBeforeTheServerAnswersDoNothingYet() throws Exception {
		MainActivity main = home();
		newUser();
		Activity report = search(main, "鼎");
		TestServer.waitFor(() -> rows(report).size() == 1);
		// The latch holds the server's replies until the finally block counts it down.
		CountDownLatch reply = new CountDownLatch(1);
		HttpServer held = TestServer.held(reply);
		try {
			// no details yet: share and collect have nothing to act on
			Activity details = row(report, 0);
			App.click(details, R.id.tv_product_share);
			App.click(details, R.id.tv_product_collect);
			// Without the details reply, the collect tap changes nothing.
			assertFalse("已收藏".equals(text(details, R.id.tv_product_collect)));
			// no report yet: a sort tab sorts an empty list
			Activity waiting = search(main, "纹");
			App.click(waiting, R.id.rbtn_price);
			// Without the report reply, sorting leaves an empty list.
			assertEquals(0, rows(waiting).size());
		} finally {
			// The finally block releases held replies, calls TestServer.start() and stops the held
			// server, so later tests get replies even if an assertion here fails.
			reply.countDown();
			TestServer.start();
			held.stop(1);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchByCameraSendsThePhotoAndTheReportRanksItsProductFirst() throws Exception {
		// Image URIs in these tests use the "media" authority, so a provider is registered for it.
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity main = home();
		App.click(main, R.id.iv_action_take);
		// The camera button first shows the choice between camera and gallery.
		assertEquals(View.VISIBLE, main.findViewById(R.id.llt_select_photo_container).getVisibility());
		App.click(main, R.id.btn_select_camera);
		assertEquals(main.getString(R.string.activity_main_search_camera_dialog_message), dialogText());
		ok();
		// a cancelled camera leaves no file behind
		Intent cancelled = shadowOf(main).getNextStartedActivity();
		File output = new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file handed to the camera already exists before the camera answers.
		assertTrue(output.exists());
		shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		// A cancelled result deletes that file.
		assertFalse(output.exists());
		App.click(main, R.id.iv_action_take);
		App.click(main, R.id.btn_select_camera);
		ok();
		// the camera writes its picture to the media item made of the file it was given, and answers OK
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test stands in for the camera app by writing a picture into the file it was given.
		Files.copy(Paths.get("stubs/server/images/p1004.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// After an OK result the app reads the picture and deletes the file, then starts the crop
		// screen.
		assertFalse(photo.exists());
		Activity crop = App.next();
		assertEquals(CropActivity.class, crop.getClass());

		// Using the crop shows the type choices, five of them.
		App.click(crop, R.id.tv_clip_use);
		LinearLayout types = (LinearLayout) crop.findViewById(R.id.llt_category_add_container);
		assertEquals(5, types.getChildCount());
		types.getChildAt(3).performClick();
		assertEquals("铜器", ((TextView) types.getChildAt(3)).getText().toString());
		// The search runs on timers and a background reply, so the clock is run until the report
		// screen starts.
		Activity report = nextWhileTimePasses();
		assertEquals(ReportActivity.class, report.getClass());
		// The chosen type travels to the report as its typeId extra.
		assertEquals("4", report.getIntent().getStringExtra("typeId"));
		// only the chosen type's products are ranked
		assertEquals(new HashSet<>(Arrays.asList("商青铜饕餮纹鼎", "战国错金银带钩", "西周兽面尊")), new HashSet<>(titles(report)));
		assertEquals("高", similarity(report).get(0));
		// Only the first row shows the high-similarity label.
		assertFalse(similarity(report).subList(1, rows(report).size()).contains("高"));
		assertEquals("商青铜饕餮纹鼎", rows(report).get(0).title);
		// sorted by relevance again after another order, the closest stays first
		App.click(report, R.id.rbtn_time);
		App.click(report, R.id.rbtn_relative);
		assertEquals("商青铜饕餮纹鼎", rows(report).get(0).title);
		assertEquals("高", similarity(report).get(0));
		assertFalse(similarity(report).subList(1, rows(report).size()).contains("高"));
		// what was sent is the JPEG the crop screen made; the report deletes it when closed
		File sent = new File(report.getIntent().getStringExtra("content"));
		byte[] jpeg = Files.readAllBytes(sent.toPath());
		// The first two bytes make 0xFFD8, the JPEG start marker: (0xFF << 8) | 0xD8.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		report.finish();
		// Finishing the report deletes the file it sent.
		assertFalse(sent.exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchByGalleryWorksOnAFreshInstall() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity main = home();
		// The storage data folder does not exist yet, so the search must work before it is made.
		assertFalse(new File(StorageUtils.getStorageFile(), "GSBK/data").exists());
		File png = new File(main.getCacheDir(), "vase.png");
		Files.copy(Paths.get("stubs/server/images/p1006.png"), png.toPath());
		// pick() returns the crop screen's intent, which App.open brings up.
		Activity crop = App.open(pick(main, png));
		App.click(crop, R.id.tv_clip_use);
		((LinearLayout) crop.findViewById(R.id.llt_category_add_container)).getChildAt(0).performClick();
		Activity report = nextWhileTimePasses();
		assertEquals(ReportActivity.class, report.getClass());
		// The searched photo's own product ranks first.
		assertEquals("宋哥窑三足炉", rows(report).get(0).title);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryTakesJpgOrPngAndTheCropScreenRotatesRetakesAndJoinsTheCollection() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity main = home();
		App.login();
		File dir = new File(StorageUtils.getStorageFile(), "DCIM");
		dir.mkdirs();
		File gif = new File(dir, "ad.gif"), png = new File(dir, "ad.png");
		Files.copy(Paths.get("stubs/server/images/ad1.png"), gif.toPath());
		Files.copy(Paths.get("stubs/server/images/ad1.png"), png.toPath());
		pick(main, gif);
		// A GIF is refused with the format warning.
		assertEquals(main.getString(R.string.activity_my_resouce_image_format_error), dialogText());
		ok();
		// a gallery that gives no path for its picture gets the same warning
		pick(main, Uri.parse("content://gone" + png.getAbsolutePath()));
		assertEquals(main.getString(R.string.activity_my_resouce_image_format_error), dialogText());
		ok();

		Intent clip = pick(main, png);
		Activity crop = App.open(clip);
		// The crop screen shows the picture at 320 × 140, and one rotation swaps it to 140 × 320.
		assertEquals(Arrays.asList(320, 140), size(crop));
		App.click(crop, R.id.iv_clip_rotation);
		assertEquals(Arrays.asList(140, 320), size(crop));
		App.click(crop, R.id.tv_clip_retake);
		// Retake finishes the crop screen, and passing its result back makes the home page start
		// the camera.
		assertTrue(crop.isFinishing());
		shadowOf(main).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());

		crop = App.open(pick(main, png));
		App.click(crop, R.id.tv_clip_use);
		App.click(crop, R.id.btn_category_join);
		Activity upload = App.next();
		assertEquals(UploadResouceActivity.class, upload.getClass());
		Bitmap joined = BitmapFactory.decodeFile(upload.getIntent().getStringExtra("url"));
		// The picture joins the collection at its width of 320.
		assertEquals(320, joined.getWidth());

		// after a search that failed, a turned picture joins the collection turned
		Activity turned = App.open(pick(main, png));
		// A latch already at zero releases nothing to wait for, and the search below is expected
		// to fail with the loading error.
		HttpServer down = TestServer.held(new CountDownLatch(0));
		try {
			App.click(turned, R.id.tv_clip_use);
			((LinearLayout) turned.findViewById(R.id.llt_category_add_container)).getChildAt(0).performClick();
			// The clock is moved on 100 ms at each check, so timers in the failed request can run.
			TestServer.waitFor(() -> {
				later(100);
				return main.getString(R.string.dialog_network_loading_fail).equals(dialogText());
			});
			ok();
		} finally {
			TestServer.start();
			down.stop(1);
		}
		App.click(turned, R.id.iv_clip_rotation);
		App.click(turned, R.id.tv_clip_use);
		App.click(turned, R.id.btn_category_join);
		joined = BitmapFactory.decodeFile(App.next().getIntent().getStringExtra("url"));
		// After the failure the screen still works, and the rotated picture keeps its turned size
		// of 140 × 320.
		assertEquals(Arrays.asList(140, 320), Arrays.asList(joined.getWidth(), joined.getHeight()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraScreenHandsItsPhotoOrCroppedPickToTheCropScreen() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		// Both a back and a front camera are registered, so the switch button has a camera to turn
		// to.
		for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		SearchMainActivity camera = (SearchMainActivity) App.open(new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class));
		SurfaceHolder surface = ((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder();
		// There is no real surface, so the surface callbacks are called by hand to open the camera
		// preview.
		camera.surfaceCreated(surface);
		camera.surfaceChanged(surface, 0, 480, 800);
		// the front camera, switched to, takes its pictures turned as the back one does
		App.click(camera, R.id.iv_take_photo_reversal);
		assertEquals("270", Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT).getParameters().get("rotation"));

		File png = new File(camera.getCacheDir(), "vase.png");
		Files.copy(Paths.get("stubs/server/images/p1006.png"), png.toPath());
		Bitmap picture = BitmapFactory.decodeFile(png.getPath());
		List<Integer> whole = Arrays.asList(picture.getWidth(), picture.getHeight());
		// a documents provider's pick gives no file path: refused
		App.click(camera, R.id.tv_action_index);
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/document/image:7")));
		assertEquals(camera.getString(R.string.activity_my_resouce_image_format_error), ShadowToast.getTextOfLatestToast());
		// a gallery pick goes through the system crop to the crop screen
		App.click(camera, R.id.tv_action_index);
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media" + png.getAbsolutePath())));
		Intent crop = shadowOf(camera).getNextStartedActivity();
		// A media URI goes on to the system crop action.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, null);
		// The crop returns no data here, so the crop screen shows the whole picture.
		assertEquals(whole, size(App.next()));
		// the camera's JPEG goes to the crop screen
		camera.onPictureTaken(Files.readAllBytes(png.toPath()), null);
		assertEquals(whole, size(App.next()));
	}

	static Activity search(MainActivity main, String text) throws Exception {
		((EditText) main.findViewById(R.id.et_main_search)).setText(text);
		// With text in the box, this button runs a text search.
		App.click(main, R.id.tv_take_photo);
		Activity report = App.next();
		assertEquals(ReportActivity.class, report.getClass());
		return report;
	}

	/** Taps a report row and brings up the screen it opens. */
	static Activity row(Activity report, int position) throws Exception {
		((ListView) report.findViewById(R.id.lv_report)).performItemClick(null, position, position);
		return App.next();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static MainActivity home() throws Exception {
		// With this flag off, the first screen launch starts is the main screen, which the cast
		// relies on.
		LConfigUtils.setBoolean(RuntimeEnvironment.getApplication(), "config.first_enable", false);
		App.launch();
		return (MainActivity) App.next();
	}

	/** Registers a fresh account on the stub server and logs it in through the login screen. */
	static String newUser() throws Exception {
		StubServer server = TestServer.start();
		// n has at most 8 digits, so it pads to eight: 12345 becomes 00012345 after the 137
		// prefix, and the user name differs per run.
		long n = System.nanoTime() % 100000000L;
		UserInfo user = new UserInfo();
		user.username = "home" + n;
		user.password = "123456";
		user.phone = String.format("137%08d", n);
		user.recomender = "";
		// Asking for a code makes the server issue one, which lastCode then reads for the
		// registration.
		post(GSParams.getSendCodeParams(user.phone, 1));
		user.code = server.lastCode(user.phone);
		post(GSParams.getRegistParams(user));
		App.login(user.username, user.password);
		return user.username;
	}

	private static void post(RequestParams params) throws Exception {
		// An array holds the flag because the lambda can only capture an effectively final
		// variable.
		boolean[] done = {false};
		INetListener listener = (INetListener) Proxy.newProxyInstance(INetListener.class.getClassLoader(),
				new Class<?>[]{INetListener.class}, (proxy, method, args) -> {
					// Only a call to the listener's finish marks the request done.
					done[0] |= method.getName().equals("finish");
					// Methods returning boolean get false; all others get null.
					return method.getReturnType() == boolean.class ? false : null;
				});
		HttpUtils_2.post(RuntimeEnvironment.getApplication(), "http://setup.example/index.ashx", params,
				HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(listener, "setup")));
		// The wait ends when the request's listener gets finish.
		TestServer.waitFor(() -> done[0]);
	}

	/** Picks a picture in the system gallery from the home page; returns the crop screen's intent. */
	private static Intent pick(MainActivity main, File picture) {
		return pick(main, Uri.parse("content://media" + picture.getAbsolutePath()));
	}

	private static Intent pick(MainActivity main, Uri picture) {
		App.click(main, R.id.iv_take_photo);
		App.click(main, R.id.btn_select_gallery);
		// The camera-message dialog is answered only if it shows.
		if (main.getString(R.string.activity_main_search_camera_dialog_message).equals(dialogText())) {
			ok();
		}
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The test stands in for the gallery app by answering with the picture's URI.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		// The result is the crop screen's intent, or null when the picture was refused.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The similarity each report row shows. */
	private static List<String> similarity(Activity report) {
		ListView list = (ListView) report.findViewById(R.id.lv_report);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.tv_history_relativeable)).getText().toString());
		}
		return shown;
	}

	private static List<Integer> size(Activity crop) {
		// The crop image is expected to be a BitmapDrawable, whose bitmap gives the shown size.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImage)).getDrawable()).getBitmap();
		return Arrays.asList(bitmap.getWidth(), bitmap.getHeight());
	}

	/** Waits, letting the clock run, until the app starts a screen, then brings it up. */
	private static Activity nextWhileTimePasses() throws Exception {
		Intent[] intent = new Intent[1];
		// At most 300 rounds of 100 ms on the looper's clock, 30 s in all, each with 20 ms of real
		// sleep for background work.
		for (int i = 0; i < 300 && intent[0] == null; i++) {
			later(100);
			Thread.sleep(20);
			intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// If no screen started, a null intent is passed on.
		return App.open(intent[0]);
	}


	/** Lets the main looper's clock run on, for timers. */
	static void later(long millis) {
		// Tasks that fall due within the time run in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A closed dialog counts as none.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Presses the dialog's left-hand button: an info dialog's only one, a confirm dialog's first choice. */
	static void ok() {
		// The positive button is pressed, then queued work runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<ProductInfo> rows(Activity report) {
		ListView list = (ListView) report.findViewById(R.id.lv_report);
		List<ProductInfo> rows = new ArrayList<>();
		// The whole adapter is read, not only the shown rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((ProductInfo) list.getAdapter().getItem(i));
		}
		return rows;
	}

	static List<String> titles(Activity report) {
		List<String> titles = new ArrayList<>();
		for (ProductInfo row : rows(report)) {
			titles.add(row.title);
		}
		return titles;
	}
}
