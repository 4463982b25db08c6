/*
 * Drives the upload, drafts and My products screens under Robolectric, each test starting from the
 * My page that setUp gets from CollectHistoryTest.myPage after registering Media under the "media"
 * authority. Forms are steered through shared helpers: set fills a field, submit taps the right
 * action and compares the latest alert's message, pick and chosen walk a CategorySelect screen and
 * hand its result back to the form by hand, camera and gallery answer the picture intents, and
 * date and time confirm the pickers. My products lists are reached through tab, page and more,
 * which wait with TestServer.waitFor for pages to arrive, and open then waits until the details
 * show the row's title. chosen needs the form to have started its select screen first, because it
 * takes that screen from App.next.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.adapter.EditInfoAdapter;
import com.selveno.acient.model.CategorySelectInfo;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.my.DraftsActivity;
import com.selveno.acient.my.MyEditActivity;
import com.selveno.acient.my.UploadResouceActivity;
import com.selveno.acient.product.ProductCategoryEditActivity;
import com.selveno.acient.product.ProductEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.selveno.acient.CollectHistoryTest.idle;
import static com.selveno.acient.CollectHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploads for appraisal (both forms), the drafts screen, My products and the resubmit of a
 * not-passed product, for the seeded account and its products (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {

	/**
	 * The one image behind every camera shot and gallery pick; a relative path, so it resolves
	 * against the test's working directory.
	 */
	private static final String PICTURE = "stubs/server/images/p1004.png";

	/**
	 * The My page, obtained anew for each test in setUp.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		main = CollectHistoryTest.myPage();
	}

	@Test
	public void uploadCollectionItemWithCameraPictures() throws Exception {
		App.click(main, R.id.tv_my_upload);
		Activity up = App.next();
		assertEquals(UploadResouceActivity.class, up.getClass());
		// The creator line shows the seeded account's name.
		assertTrue(App.texts(up.getWindow().getDecorView()).contains("创建人：collector"));
		set(up, R.id.et_upload_collect_name, "竹雕'笔筒");
		App.click(up, R.id.action_right);
		// The apostrophe is refused on the name field itself, and the next assertion shows that
		// submitting stopped there, before the picture count was checked.
		assertEquals("输入了字符非法'", ((TextView) up.findViewById(R.id.et_upload_collect_name)).getError().toString());
		assertFalse("至少添加一张藏品图片!".equals(message()));
		set(up, R.id.et_upload_collect_name, "");
		// With an empty name and no pictures, the picture check comes first.
		submit(up, "至少添加一张藏品图片!");
		// Eleven shots, one over the limit, so the next submit gives the ten-picture message.
		for (int i = 0; i < 11; i++) {
			camera(up);
		}
		submit(up, "最多添加10张藏品图片!");
		// Eleven pictures less two leaves nine, which the details pager counts at the end of this
		// test.
		deleteFirstAndLast(up);
		// Now the name, cleared above, is what fails.
		submit(up, "艺术品名称不能为空!");

		set(up, R.id.et_upload_collect_name, "竹雕笔筒");
		// The year select lists these names; 清 is picked.
		assertEquals(Arrays.asList("汉", "明", "民国", "清", "商", "宋", "唐", "现代", "元", "周"),
				pick(up, R.id.iv_upload_collect_select_year, "清"));
		pick(up, R.id.iv_upload_collect_select_category, "杂项");
		set(up, R.id.et_upload_collect_author, "郑");
		// With 郑 typed in the author field, the author select lists the single entry 郑燮.
		assertEquals(Collections.singletonList("郑燮"), pick(up, R.id.iv_upload_collect_select_author, "郑燮"));
		App.click(up, R.id.tv_upload_collect_publish_time);
		// date takes a 1-based month, so 3 shows as 03 in the field.
		date(2014, 3, 5);
		assertEquals("2014-03-05", text(up, R.id.tv_upload_collect_publish_time));
		App.click(up, R.id.action_right);
		TestServer.waitFor(() -> "提交成功，请等待审核!".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(up.isFinishing());
		// After the upload, nothing is left in GSBK/data under the storage directory.
		assertEquals(0, new File(StorageUtils.getStorageFile(), "GSBK/data").list().length);

		// The new upload is the first row of the under-review tab.
		Activity details = underReview(0, "竹雕笔筒");
		List<String> shown = App.texts(details.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("清", "杂项", "郑燮", "2014-03-05", "collector")));
		assertEquals(9, ((ViewPager) details.findViewById(R.id.pager_product_details)).getAdapter().getCount());
	}

	@Test
	public void uploadAuctionItemWithGalleryPictureAndEachCheckInItsOrder() throws Exception {
		App.click(main, R.id.tv_my_upload);
		Activity up = App.next();
		// The sale button switches to the auction form, which hides the collection side.
		App.click(up, R.id.rbtn_sale);
		assertEquals(View.GONE, up.findViewById(R.id.llt_item_left).getVisibility());
		// scan.gif has the same bytes as scan.png, which is accepted below; only the name differs.
		gallery(up, picture("scan.gif"));
		assertEquals("只支持jpg、png格式的图片!", message());
		// The refused picture was not added, so the picture check still fails.
		submit(up, "至少添加一张藏品图片!");
		// a documents provider's pick gives no file path
		gallery(up, "/document/image:7");
		// Media's query gives a null DATA for a /document/ uri, and this pick is refused with the
		// same message.
		assertEquals("只支持jpg、png格式的图片!", message());
		gallery(up, picture("scan.png"));
		submit(up, "艺术品名称不能为空!");
		set(up, R.id.et_upload_sale_name, "青铜爵");
		submit(up, "拍卖公司不能为空!");
		App.click(up, R.id.iv_upload_sale_meeting);
		// The auction select won't open before a house is picked.
		assertEquals("请先选择拍卖公司!", message());
		pick(up, R.id.iv_upload_sale_company, "华夏拍卖");
		submit(up, "拍卖会不能为空!");
		App.click(up, R.id.iv_upload_sale_zhuangchang);
		assertEquals("请先选择拍卖会!", message());
		assertEquals(Collections.singletonList("华夏2015春季拍卖会"), pick(up, R.id.iv_upload_sale_meeting, "华夏2015春季拍卖会"));
		submit(up, "拍卖卖场不能为空!");
		// No listed screening is called 其它, so chosen taps the select's other entry, and the field
		// then shows 其它.
		assertEquals(Arrays.asList("古玉专场", "明清瓷器专场"), pick(up, R.id.iv_upload_sale_zhuangchang, "其它"));
		assertEquals("其它", text(up, R.id.et_upload_sale_zhuangchang));
		// another house drops the auction and screening picked under the first
		pick(up, R.id.iv_upload_sale_company, "东方拍卖");
		// Both fields are empty only if the concatenation is, so the auction and the screening
		// were both cleared.
		assertEquals("", text(up, R.id.et_upload_sale_meeting) + text(up, R.id.et_upload_sale_zhuangchang));
		pick(up, R.id.iv_upload_sale_meeting, "东方2015春季拍卖会");
		assertEquals(Collections.singletonList("青铜器专场"), pick(up, R.id.iv_upload_sale_zhuangchang, "青铜器专场"));

		set(up, R.id.et_upload_sale_price_above, "8000");
		// A highest estimate without a lowest is refused.
		submit(up, "请输入最低估价!");
		set(up, R.id.et_upload_sale_price_low, "9000");
		set(up, R.id.et_upload_sale_price_above, "");
		submit(up, "请输入最高估价!");
		set(up, R.id.et_upload_sale_price_above, "8000");
		// With 9000 and 8000 filled, the currency is checked before the order of the two values.
		submit(up, "请选择估价的货币种类!");
		// a tap where the 币种 button shows picks the currency, which then shows in its place
		View currency = up.findViewById(R.id.iv_upload_sale_price);
		tap(currency);
		chosen(up, "港币");
		TextView picked = (TextView) up.findViewById(R.id.iv_upload_sale_price2);
		assertEquals("港币", picked.getText().toString());
		// The chosen currency's label takes the same size as the button it stands in for.
		assertEquals(Arrays.asList(currency.getWidth(), currency.getHeight()), Arrays.asList(picked.getWidth(), picked.getHeight()));
		assertEquals(Color.WHITE, ((ColorDrawable) picked.getBackground()).getColor());
		// A lowest of 9000 above a highest of 8000 is refused.
		submit(up, "最高估价必须大于最低估价，请重新填写后再提交!");
		set(up, R.id.et_upload_sale_price_low, "5000");
		set(up, R.id.et_upload_sale_price_success, "7600");
		submit(up, "请选择成交价的货币种类!");
		pick(up, R.id.iv_upload_sale_success_price, "人民币");

		App.click(up, R.id.iv_upload_sale_select_endtime);
		// The end-time button won't work before a start time is set.
		assertEquals("请先选择开始拍卖时间!", message());
		App.click(up, R.id.iv_upload_sale_select_startime);
		date(2015, 6, 2);
		time(14, 0);
		App.click(up, R.id.et_upload_sale_end_time);
		// 2015-06-01 18:00 falls before the start of 2015-06-02 14:00, so the end is refused and
		// its field stays empty.
		date(2015, 6, 1);
		time(18, 0);
		assertEquals("结束时间必须大于拍卖时间!", message());
		assertEquals("", text(up, R.id.et_upload_sale_end_time));
		App.click(up, R.id.et_upload_sale_end_time);
		date(2015, 6, 2);
		time(18, 30);
		pick(up, R.id.iv_upload_sale_year, "商");
		set(up, R.id.et_upload_sale_author, "佚名");
		set(up, R.id.et_upload_sale_number, "2031");
		App.click(up, R.id.action_right);
		TestServer.waitFor(() -> "提交成功，请等待审核!".equals(message()));

		Activity details = underReview(0, "青铜爵");
		// The estimate shows as lowest-highest(currency), here 5000-8000(港币), and the deal price
		// as 7600(人民币).
		assertTrue(App.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("商", "佚名", "2031",
				"5000-8000(港币)", "7600(人民币)", "2015-06-02 14:00", "2015-06-02 18:30", "东方拍卖",
				"东方2015春季拍卖会", "青铜器专场")));
		// One gallery picture made it in, so the pager has one page.
		assertEquals(1, ((ViewPager) details.findViewById(R.id.pager_product_details)).getAdapter().getCount());
	}

	@Test
	public void draftsShowTheEntriesItsCodeBuilds() throws Exception {
		App.click(main, R.id.tv_my_draft);
		Activity drafts = App.next();
		assertEquals(DraftsActivity.class, drafts.getClass());
		ListView list = (ListView) drafts.findViewById(R.id.lv_drafts);
		// The drafts list holds 100 entries, with the first row's text and date checked.
		assertEquals(100, list.getCount());
		assertEquals(Arrays.asList("搜索的相关文字0", "2014年11月11日"), App.texts(list.getChildAt(0)).subList(0, 2));
	}

	@Test
	public void myProductsTabsPageDeleteAndShowStatus() throws Exception {
		App.click(main, R.id.tv_my_edit);
		Activity mine = App.next();
		// page asserts a first page of ten rows and loads a second, for each of the three tabs.
		ListView passed = page(mine, R.id.rbtn_edit_passed, R.id.lv_edit_product_pass);
		ListView notPassed = page(mine, R.id.rbtn_edit_not_passed, R.id.lv_edit_product_no_pass);
		ListView checking = page(mine, R.id.rbtn_edit_checking, R.id.lv_edit_product_checking);
		// each row of another day than the row above shows that day
		for (int i = 0; i < 2; i++) {
			String day = ((ProductInfo) passed.getItemAtPosition(i)).createTime.split(" ")[0];
			assertTrue(App.texts(passed.getAdapter().getView(i, null, passed)).contains(day));
		}

		App.click(mine, R.id.rbtn_edit_passed);
		// A leftward drag on the passed list leaves its first row unscrolled.
		CollectHistoryTest.drag(passed, passed.getWidth() - 20, 20, 20, 20);
		assertEquals(0, passed.getChildAt(0).getScrollX());
		Activity details = open(passed, 0);
		assertFalse(App.texts(details.getWindow().getDecorView()).contains("未通过原因"));
		// A passed product shows no right action and no reason for refusal.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.action_right).getVisibility());

		App.click(mine, R.id.rbtn_edit_not_passed);
		notPassed.setSelection(0);
		idle();
		int count = notPassed.getCount();
		// The id of the second not-passed row, whose delete is checked below.
		String gone = ((ProductInfo) notPassed.getItemAtPosition(1)).productId;
		CollectHistoryTest.swipe(notPassed, 1).findViewById(R.id.iv_item_delete).performClick();
		// The row goes once the server answers, so the count drops by one.
		TestServer.waitFor(() -> notPassed.getCount() == count - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, position(notPassed, gone));
		// A downward drag from y 40 to 400 at the top reloads the first page of ten, and the
		// deleted row stays gone.
		CollectHistoryTest.drag(notPassed, 100, 40, 100, 400);
		TestServer.waitFor(() -> notPassed.getCount() == 10);
		assertEquals(-1, position(notPassed, gone));

		ProductInfo rejected = (ProductInfo) notPassed.getItemAtPosition(0);
		details = open(notPassed, 0);
		List<String> shown = App.texts(details.getWindow().getDecorView());
		// Texts 2 and 3 of a refused product's details are the edit action and the reason heading.
		assertEquals(Arrays.asList("编辑", "未通过原因"), shown.subList(2, 4));
		assertTrue(shown.contains(rejected.title));

		App.click(mine, R.id.rbtn_edit_checking);
		details = open(checking, 0);
		assertFalse(App.texts(details.getWindow().getDecorView()).contains("未通过原因"));
		assertEquals(View.INVISIBLE, details.findViewById(R.id.action_right).getVisibility());

		// a first page that the server refuses (a session it no longer knows) shows its message
		ApplicationContext.userInfo.UKEY = "stale";
		checking.setSelection(0);
		idle();
		CollectHistoryTest.drag(checking, 100, 40, 100, 400);
		TestServer.waitFor(() -> "登录信息已失效，请重新登录".equals(message()));
	}

	@Test
	public void editNotPassedProductAndResubmit() throws Exception {
		App.click(main, R.id.tv_my_edit);
		Activity mine = App.next();
		ListView notPassed = page(mine, R.id.rbtn_edit_not_passed, R.id.lv_edit_product_no_pass);
		// Product 123 must be within the two pages that page loaded.
		Activity details = open(notPassed, position(notPassed, "123"));
		assertTrue(App.texts(details.getWindow().getDecorView()).contains("成交价与拍卖记录不符，请核对后重新提交"));
		App.click(details, R.id.action_right);
		Activity form = App.next();
		assertEquals(ProductEditActivity.class, form.getClass());
		assertEquals("清青花缠枝纹盘", text(form, R.id.et_edit_product_name));
		assertEquals("明清瓷器专场", text(form, R.id.et_edit_product_place));
		// The edit form starts with no pictures, though the product has them.
		submit(form, "至少添加一张藏品图片!");
		for (int i = 0; i < 3; i++) {
			camera(form);
		}
		// Three pictures less two leaves one, which the details pager counts at the end.
		deleteFirstAndLast(form);
		set(form, R.id.et_edit_product_name, "");
		submit(form, "艺术品名称不能为空!");
		set(form, R.id.et_edit_product_name, "清青花缠枝纹大盘");
		App.click(form, R.id.iv_edit_product_select_author);
		// The author button with an empty author field asks for a keyword.
		assertEquals("请输入至少1个关键字进行搜索！", message());
		pick(form, R.id.iv_edit_product_select_company, "古韵拍卖");
		submit(form, "拍卖会不能为空!");
		pick(form, R.id.iv_edit_product_select_meeting, "古韵2015秋季拍卖会");
		submit(form, "拍卖卖场不能为空!");
		pick(form, R.id.iv_edit_product_select_place, "中国书画专场");
		App.click(form, R.id.action_right);
		TestServer.waitFor(() -> "提交成功，请等待审核!".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Confirming the success alert opens My products anew.
		Activity after = App.next();
		assertEquals(MyEditActivity.class, after.getClass());
		// tab, not page, since the refused product leaves the not-passed tab with a different
		// count.
		notPassed = tab(after, R.id.rbtn_edit_not_passed, R.id.lv_edit_product_no_pass);
		assertEquals(-1, position(notPassed, "123"));
		ListView checking = tab(after, R.id.rbtn_edit_checking, R.id.lv_edit_product_checking);
		// Loads pages of the under-review tab until product 123 shows.
		while (position(checking, "123") < 0) {
			more(checking);
		}
		details = open(checking, position(checking, "123"));
		assertTrue(App.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("清青花缠枝纹大盘",
				"古韵拍卖", "古韵2015秋季拍卖会", "中国书画专场")));
		assertEquals(1, ((ViewPager) details.findViewById(R.id.pager_product_details)).getAdapter().getCount());
	}

	@Test
	public void categoryEditDeletesPicturesOutOfOrder() throws Exception {
		// The category form is opened directly, without going through the My page.
		Activity form = App.open(new Intent(RuntimeEnvironment.getApplication(), ProductCategoryEditActivity.class));
		for (int i = 0; i < 3; i++) {
			camera(form);
		}
		// This form uses the same picture container ids as the upload form, so the same helper
		// works.
		deleteFirstAndLast(form);
	}

	/** Shows a tab of My products and waits for its first page. */
	private static ListView tab(Activity mine, int tab, int id) throws Exception {
		App.click(mine, tab);
		ListView list = (ListView) mine.findViewById(id);
		// The adapter's isInit tells when the first page has come in.
		TestServer.waitFor(() -> ((EditInfoAdapter) list.getAdapter()).isInit());
		return list;
	}

	/** Scrolls to the end of the list and waits for the next page. */
	private static void more(ListView list) throws Exception {
		int count = list.getCount();
		// Selecting the last row reaches the end of the list, and the wait below is for the next
		// page to grow the count.
		list.setSelection(count - 1);
		TestServer.waitFor(() -> list.getCount() > count);
	}

	/** A tab with its first page of ten and its second page. */
	private static ListView page(Activity mine, int tab, int id) throws Exception {
		ListView list = tab(mine, tab, id);
		assertEquals(10, list.getCount());
		more(list);
		return list;
	}

	/** Opens a product of My products and waits for its details. */
	private static Activity open(ListView list, int position) throws Exception {
		// The position also serves as the row id.
		list.performItemClick(null, position, position);
		Activity details = App.next();
		String title = ((ProductInfo) list.getItemAtPosition(position)).title;
		// The details fill in after opening, so the wait is for their name to match the row's
		// title.
		TestServer.waitFor(() -> title.equals(text(details, R.id.et_product_details_name)));
		return details;
	}

	/** From the My page to the under-review tab of My products, opening a row that has this title. */
	private Activity underReview(int position, String title) throws Exception {
		// Each call opens My products afresh from the My page.
		App.click(main, R.id.tv_my_edit);
		ListView checking = page(App.next(), R.id.rbtn_edit_checking, R.id.lv_edit_product_checking);
		assertEquals(title, ((ProductInfo) checking.getItemAtPosition(position)).title);
		return open(checking, position);
	}

	/**
	 * A linear scan over the loaded rows only; -1 when the id isn't among them.
	 */
	private static int position(ListView list, String productId) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((ProductInfo) list.getItemAtPosition(i)).productId.equals(productId)) {
				return i;
			}
		}
		return -1;
	}

	private static void set(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void submit(Activity form, String message) {
		App.click(form, R.id.action_right);
		assertEquals(message, message());
	}

	private static String message() {
		// String.valueOf turns a null message into the text null instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Picks an entry of CategorySelect opened by a button; returns the entries it listed. */
	private static List<String> pick(Activity form, int button, String name) throws Exception {
		App.click(form, button);
		return chosen(form, name);
	}

	/** Picks an entry of the CategorySelect that the form has started; returns the entries it listed. */
	private static List<String> chosen(Activity form, String name) throws Exception {
		// The select screen the form started, which only receives clicks here.
		Activity select = App.next();
		ListView list = (ListView) select.findViewById(R.id.lv_list_select);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			CategorySelectInfo info = (CategorySelectInfo) list.getItemAtPosition(i);
			// Only ITEM entries are listed and can match; other entry types are skipped.
			if (info.type == CategorySelectInfo.ITEM) {
				names.add(info.name);
				if (info.name.equals(name)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		// 其它 is not a list entry, so it's chosen through the select's own other view.
		if (name.equals("其它")) {
			App.click(select, R.id.tv_category_select_other);
		}
		// A chosen entry finishes the select screen; if none matched, this fails.
		assertTrue(select.isFinishing());
		// No other activity runs here, so the select's result is handed to the form directly.
		shadowOf(form).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return names;
	}

	/** A finger's tap on the screen where the view shows, scrolled into sight first. */
	private static void tap(View view) {
		// true asks for the scroll to happen at once, so the location read next is the final one.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// A drag whose start and end are the same point acts as a tap.
		CollectHistoryTest.drag(view.getRootView(), x, y, x, y);
	}

	private static void date(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based: date(2014, 3, 5) sets month 2, which the form shows
		// as 2014-03-05.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void time(int hour, int minute) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static View addButton(Activity form) {
		LinearLayout pictures = (LinearLayout) form.findViewById(R.id.llt_upload_resouce_image_container);
		// The add button sits in the container's last child.
		return pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.iv_add_face_image);
	}

	/** Deletes the first picture, then the last: each delete takes the tapped one and the add button stays last. */
	private static void deleteFirstAndLast(Activity form) {
		LinearLayout pictures = (LinearLayout) form.findViewById(R.id.llt_upload_resouce_image_container);
		int count = pictures.getChildCount();
		pictures.getChildAt(0).findViewById(R.id.iv_delete_face_image).performClick();
		pictures.getChildAt(count - 3).findViewById(R.id.iv_delete_face_image).performClick();
		assertEquals(count - 2, pictures.getChildCount());
		for (int i = 0; i < count - 3; i++) {
			// Each picture's delete tag starts with its file path, before any * separator.
			String tag = (String) pictures.getChildAt(i).findViewById(R.id.iv_delete_face_image).getTag();
			assertTrue(new File(tag.split("\\*")[0]).exists());
		}
		// The slot now at count - 3 is the add button, whose delete icon is hidden.
		assertEquals(View.INVISIBLE, pictures.getChildAt(count - 3).findViewById(R.id.iv_delete_face_image).getVisibility());
	}

	/** The system camera: it writes its picture to the output it was given and reports OK. */
	private static void camera(Activity form) throws Exception {
		addButton(form).performClick();
		App.click(form, R.id.btn_select_camera);
		// The form's picture request goes out as a camera intent for a result.
		ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera by writing the picture to the file named in EXTRA_OUTPUT.
		Files.copy(Paths.get(PICTURE), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		// The camera result carries no data, since the picture is already in the output file.
		shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle();
		Thread.sleep(2);
	}

	/** The system gallery: the picked picture's media uri. */
	private static void gallery(Activity form, String path) {
		addButton(form).performClick();
		App.click(form, R.id.btn_select_gallery);
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Media's query gives back the path of this uri as DATA, or none for a /document/ path.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + path)));
		idle();
	}

	private static String picture(String name) throws Exception {
		// Copies the image under the given name in the cache directory, so scan.gif and scan.png
		// differ only in name.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.copy(Paths.get(PICTURE), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file.getAbsolutePath();
	}

}
