/*
 * Tests for the collection and search-history screens reached from the My page: paging ten rows at
 * a time, pull-down refresh, swipe-to-delete, opening a product or a past search, and clearing the
 * history. Touch input is simulated by drag(), which dispatches a down, ten moves and an up, and
 * swipe() builds on it to open a row's delete button. List contents are read through the adapter,
 * and server replies are awaited with TestServer.waitFor.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.acient.main.MainActivity;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.SearchInfo;
import com.selveno.acient.my.HistorySearchResultActivity;
import com.selveno.acient.my.MyCollectActivity;
import com.selveno.acient.product.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collection and the search history of the seeded account (stubs/server/seed.json), from the My page.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectHistoryTest {

	/** From the app's start through the guide to the main screen, logged in, on the My page. */
	static Activity myPage() throws Exception {
		// App.toMain is expected to end on the main screen, after which the default account is
		// logged in.
		Activity main = App.toMain();
		assertEquals(MainActivity.class, main.getClass());
		App.login();
		App.click(main, R.id.tv_action_my);
		idle();
		return main;
	}

	@Test
	public void collectionPagesRefreshesDeletesAndOpensDetails() throws Exception {
		App.click(myPage(), R.id.tv_my_collect);
		Activity collect = App.next();
		assertEquals(MyCollectActivity.class, collect.getClass());
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		// The collection's first page holds ten rows; selecting row 9 shows its last row and makes
		// the list fetch the next page.
		TestServer.waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		TestServer.waitFor(() -> list.getCount() > 10);

		// The list is scrolled back to the top and settled first, so the drag that follows pulls
		// down from the first row.
		list.setSelection(0);
		idle();
		// A drag from y 40 down to y 400 is the gesture that triggers the refresh.
		drag(list, 100, 40, 100, 400);
		// the refresh empties the list first, so its reply leaves ten rows, not ten more
		TestServer.waitFor(() -> list.getCount() == 10);

		// The first row's title is kept so the refreshed list can be checked for it after the
		// delete.
		String gone = ((ProductInfo) list.getItemAtPosition(0)).title;
		View row = swipe(list, 0);
		row.findViewById(R.id.iv_item_delete).performClick();
		// The deleted row comes off the ten refreshed rows locally, leaving nine, along with a
		// toast.
		TestServer.waitFor(() -> list.getCount() == 9);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Refreshing again brings back ten rows from the server, and none of them may carry the
		// deleted title.
		drag(list, 100, 40, 100, 400);
		TestServer.waitFor(() -> list.getCount() == 10);
		for (int i = 0; i < 10; i++) {
			assertFalse(gone.equals(((ProductInfo) list.getItemAtPosition(i)).title));
		}

		String title = ((ProductInfo) list.getItemAtPosition(0)).title;
		// The row is tapped with id 0 and its shown view; the screen it starts is the product
		// details.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity details = App.next();
		assertEquals(ProductDetailsActivity.class, details.getClass());
		// The details screen fills its name field only when its own request returns, so the test
		// waits for the title.
		TestServer.waitFor(() -> title.equals(text(details, R.id.et_product_details_name)));
		assertTrue(App.texts(details.getWindow().getDecorView()).contains("我要收藏"));
	}

	@Test
	public void historyDeleteThenLoadMoreShowsTheNextPage() throws Exception {
		// A fresh account starts with no search history, so the count of searches below fixes the
		// list's size.
		MainActivity main = HomeSearchTest.home();
		HomeSearchTest.newUser();
		// 22 searches give 22 history rows: pages of 10, 10 and 2.
		for (int i = 0; i < 22; i++) {
			ListView report = (ListView) HomeSearchTest.search(main, "窑").findViewById(R.id.lv_report);
			// Each search's report is awaited before the next, so the searches do not overlap.
			TestServer.waitFor(() -> report.getCount() > 0);
		}
		App.click(main, R.id.tv_action_my);
		idle();
		App.click(main, R.id.tv_my_history_search);
		ListView list = (ListView) App.next().findViewById(R.id.lv_history);
		TestServer.waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		// Scrolling to row 9 brings in the second page, making 20.
		TestServer.waitFor(() -> list.getCount() == 20);
		swipe(list, 0).findViewById(R.id.iv_item_delete).performClick();
		// Deleting one leaves 19 on screen and 21 on the server, so the third page now has a
		// single row.
		TestServer.waitFor(() -> list.getCount() == 19);
		// the third page has one row; the second again would show nine rows twice
		list.setSelection(18);
		TestServer.waitFor(() -> list.getCount() > 19);
		// 19 plus that one row gives exactly 20.
		assertEquals(20, list.getCount());
	}

	@Test
	public void historyPagesOpensResultsDeletesAndClears() throws Exception {
		App.click(myPage(), R.id.tv_my_history_search);
		Activity history = App.next();
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		TestServer.waitFor(() -> list.getCount() == 10);
		list.setSelection(9);
		TestServer.waitFor(() -> list.getCount() > 10);
		// rowName renders a row through the adapter, so these entries are checked even when not on
		// screen.
		assertEquals("窑", rowName(list, "501"));
		assertEquals("图片搜索", rowName(list, "502"));

		list.setSelection(0);
		idle();
		// The list is back at the top before the tap; the position comes from the entry's id, not
		// from its place on screen.
		int at = position(list, "501");
		// A null view is passed because the click is handled by position.
		list.performItemClick(null, at, at);
		Activity result;
		// sorts tapped before the reply, back to relevance: the reply still fills the list
		synchronized (TestServer.start()) {
			result = App.next();
			App.click(result, R.id.rbtn_price);
			App.click(result, R.id.rbtn_relative);
		}
		assertEquals(HistorySearchResultActivity.class, result.getClass());
		ListView products = (ListView) result.findViewById(R.id.lv_history);
		// The search entry re-runs to five products.
		TestServer.waitFor(() -> products.getCount() == 5);
		App.click(result, R.id.rbtn_time);
		assertEquals(Arrays.asList("元磁州窑罐", "宋定窑印盒", "宋哥窑三足炉", "元钧窑天蓝釉盘", "宋建窑兔毫盏"), titles(products));
		App.click(result, R.id.rbtn_time);
		// A second tap on the same time tab reverses the order, putting the last product first.
		assertEquals("宋建窑兔毫盏", titles(products).get(0));
		App.click(result, R.id.rbtn_price);
		assertEquals(Arrays.asList("宋定窑印盒", "元磁州窑罐", "宋哥窑三足炉", "宋建窑兔毫盏", "元钧窑天蓝釉盘"), titles(products));
		App.click(result, R.id.rbtn_believe);
		assertEquals(Arrays.asList("宋建窑兔毫盏", "元钧窑天蓝釉盘"), titles(products).subList(0, 2));
		// The rating filter then narrows the five to two.
		App.click(result, R.id.rbtn_three_rating);
		assertEquals(Arrays.asList("宋哥窑三足炉", "宋定窑印盒"), titles(products));
		products.performItemClick(null, 1, 1);
		// loading it would spend one of the account's appraisals: the collection test loads a details page
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("宋定窑印盒", ((ProductInfo) details.getSerializableExtra("product")).title);
		// The default of true makes this check prove the extra was set to false.
		assertFalse(details.getBooleanExtra("isMy", true));

		String id = ((SearchInfo) list.getItemAtPosition(0)).id;
		int count = list.getCount();
		swipe(list, 0).findViewById(R.id.iv_item_delete).performClick();
		TestServer.waitFor(() -> list.getCount() == count - 1);
		// position() returns -1 when no row has the id, so the deleted entry is gone.
		assertEquals(-1, position(list, id));

		App.click(history, R.id.action_right);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空全部搜索历史吗?", shadowOf(confirm).getMessage().toString());
		// On this confirm dialog the positive button cancels, which the unchanged count shows.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(count - 1, list.getCount());
		App.click(history, R.id.action_right);
		// The negative button confirms the clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// An emptied list shows a no-data toast, which marks that the reply has been handled.
		TestServer.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("清空成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, list.getCount());
		// With nothing left to clear, the clear action is hidden.
		assertEquals(View.INVISIBLE, history.findViewById(R.id.action_right).getVisibility());
	}

	/** A finger drawn across the view in ten steps. */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		// Every event shares one down time t; moves are 10 ms apart and the up comes at t + 120,
		// 20 ms after the last move.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The path is cut into ten equal steps, so a drag from y 40 to y 400 moves 36 px per step.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		// idle() lets whatever the gesture triggered run before the caller checks the list.
		idle();
	}

	/** Swipes a shown row to the left until its delete button shows. */
	static View swipe(ListView list, int child) {
		View row = list.getChildAt(child);
		drag(list, list.getWidth() - 20, row.getTop() + 20, 20, row.getTop() + 20);
		// A fully opened row has scrolled exactly the delete button's width.
		assertEquals(row.findViewById(R.id.iv_item_delete).getWidth(), row.getScrollX());
		return row;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// All adapter items are read, not only the shown rows.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((ProductInfo) list.getItemAtPosition(i)).title);
		}
		return titles;
	}

	private static int position(ListView list, String id) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((SearchInfo) list.getItemAtPosition(i)).id.equals(id)) {
				return i;
			}
		}
		// -1 marks an id that is not in the list.
		return -1;
	}

	private static String rowName(ListView list, String id) {
		// A fresh row is built from the adapter with no view to reuse, so any position can be
		// read; the id must exist, as a -1 position is passed on unchecked.
		View row = list.getAdapter().getView(position(list, id), null, list);
		return ((TextView) row.findViewById(R.id.tv_history_name)).getText().toString();
	}
}
