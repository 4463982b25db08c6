/*
 * Robolectric tests that drive the app's screens against the test server: coins earned by sharing
 * and read back from paged record lists, and gifts exchanged for coins. Each test starts from
 * my(), which launches the app, logs a seeded user in and opens the My tab of the main screen.
 * After a click, the test either waits with TestServer.waitFor for the server's reply to show, or
 * drains the main looper with idle() so dialogs and new screens are in place. Screens are brought
 * up with App.next() in the order the app starts them, so a click that starts a screen must be
 * followed by its App.next() before anything else starts one. The package-visible static helpers
 * at the end are reused by other test classes.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.acient.main.MainActivity;
import com.selveno.acient.model.CategorySelectInfo;
import com.selveno.acient.my_treasure.TreasureMoneyBudgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coins (treasure screens, records page by page) and gift exchange, from the start and the My page.
 * collector and patron are seeded with 300 coins; only the gift exchange test uses patron.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsGiftsTest {

	/**
	 * Eleven shares give eleven records, one more than the ten-row first page, so scrolling to the
	 * last row has a second page to fetch.
	 */
	@Test
	public void sharesEarnCoinsThatTheTreasureScreensListPageByPage() throws Exception {
		Activity main = my("collector");
		App.click(main, R.id.tv_my_other);
		Activity other = App.next();
		for (int i = 0; i < 11; i++) {
			App.click(other, R.id.tv_other_share);
			// Closing each success dialog matters: dialog() accepts any showing latest dialog with
			// the text, so one left open would let the next share's wait pass before its reply
			// came.
			close(dialog("分享成功!"));
		}
		App.click(main, R.id.tv_my_money_manage);
		Activity treasure = App.next();
		// The expected list is every text view of the treasure screen in view-tree order, which
		// ties the test to the layout's order of its entries.
		assertEquals(Arrays.asList("返回", "我的宝藏", "金币收支", "拍币收支", "兑换记录", "拍币说明"), texts(treasure));

		App.click(treasure, R.id.tv_treasure_manage_coin_budget);
		Activity coins = App.next();
		ListView all = (ListView) coins.findViewById(R.id.lv_edit_product_pass);
		// The first page holds exactly ten rows before anything is scrolled.
		TestServer.waitFor(() -> all.getCount() == 10);
		// Selecting row 9 brings the last loaded row into view, which makes the list ask for the
		// next page; the count going past 10 shows that page arrived.
		all.setSelection(9);
		TestServer.waitFor(() -> all.getCount() > 10);
		// getChildAt(0) is the first row on screen, not adapter position 0; its text at index 1 is
		// left unchecked.
		List<String> row = App.texts(all.getChildAt(0));
		assertEquals(Arrays.asList("分享奖励", "+5", "拍币"), Arrays.asList(row.get(0), row.get(2), row.get(3)));
		// The income tab fills a different ListView from the all-records tab, so it is looked up
		// separately.
		App.click(coins, R.id.rbtn_income_record);
		ListView income = (ListView) coins.findViewById(R.id.lv_edit_product_no_pass);
		TestServer.waitFor(() -> income.getCount() == 10);
		// column() reads only rows that are laid out, so this checks the ten rows of the income
		// list's first page.
		assertTrue(column(income, R.id.tv_record_money).stream().allMatch(s -> s.equals("+5")));
		// a first page that the server refuses (a session it no longer knows) shows its message
		String key = ApplicationContext.userInfo.UKEY;
		// With the key replaced, the next request carries a session the server does not know.
		ApplicationContext.userInfo.UKEY = "stale";
		// A downward drag from near the top of the list is what triggers the reload of the first
		// page.
		CollectHistoryTest.drag(income, 100, 40, 100, 400);
		close(dialog("登录信息已失效，请重新登录"));
		// The real key is put back so the later screens in this test make their requests with a
		// valid session.
		ApplicationContext.userInfo.UKEY = key;

		// The explanation screen's text is read as soon as it starts, with no wait for a reply.
		App.click(treasure, R.id.tv_treasure_manage_coin_explain);
		assertEquals("拍币是本应用的积分。每日报到可获得20拍币，每次分享可获得5拍币。拍币可在礼品兑换中兑换礼品和鉴定次数，不能提现。",
				((TextView) App.next().findViewById(R.id.tv_acient_coin_des)).getText().toString());

		App.click(treasure, R.id.tv_treasure_manage_cash_budget);
		Activity cash = App.next();
		assertEquals(TreasureMoneyBudgetActivity.class, cash.getClass());
		ListView cashList = (ListView) cash.findViewById(R.id.lv_money_budget);
		// The count is checked right after the screen opens, with no waitFor, so all 100 cash rows
		// are present without waiting on the test server.
		assertEquals(100, cashList.getCount());
		assertEquals("全部记录:包日礼包", App.texts(cashList.getChildAt(0)).get(0));
		App.click(cash, R.id.rbtn_income_record);
		// idle() lets the tab switch redraw the rows before the first one is read again.
		idle();
		List<String> cashRow = App.texts(cashList.getChildAt(0));
		// Index 0 carries the tab's own prefix before the record name; only indexes 0 and 3 are
		// checked.
		assertEquals(Arrays.asList("收入记录:包日礼包", "元"), Arrays.asList(cashRow.get(0), cashRow.get(3)));
	}

	/**
	 * The balance is traced from patron's seeded 300: the three exchanges below cost 20, 100 and
	 * 100, leaving 300 - 220 = 80, which is what the gift screen and the later login show.
	 */
	@Test
	public void giftsExchangedForCoinsWithAPickedThenTheDefaultAddress() throws Exception {
		Activity main = my("patron");
		App.click(main, R.id.tv_my_gift_exchange);
		Activity gifts = App.next();
		GridView grid = (GridView) gifts.findViewById(R.id.gView_gift);
		// The gift grid shows three gifts, costing 20, 100 and 500 coins in that order.
		TestServer.waitFor(() -> grid.getChildCount() == 3);
		assertEquals(Arrays.asList("返回", "礼品兑换", "当前拍币：300", "20拍币", "100拍币", "500拍币"), texts(gifts));

		// type 1: the server is asked first, no address
		item(grid, 0);
		// close() presses the OK side of the confirm dialog, and that starts the confirmation
		// screen brought up next.
		close(dialog("兑换该礼品需要20拍币，确定兑换吗?"));
		Activity ensure = App.next();
		// For this gift the address section is hidden, so confirming goes straight to the server.
		assertEquals(View.GONE, ensure.findViewById(R.id.llt_gift_exchange_address).getVisibility());
		App.click(ensure, R.id.action_right);
		close(dialog("兑换成功!"));
		// On success the confirmation screen finishes itself.
		assertTrue(ensure.isFinishing());

		// delivered: no address yet, so one is added and picked from the list
		item(grid, 1);
		close(dialog("兑换该礼品需要100拍币"));
		ensure = App.next();
		App.click(ensure, R.id.action_right);
		// Confirming a gift that needs delivery with no address picked shows a warning, and
		// closing it starts the address picker.
		close(dialog("请先选择收货地址!"));
		Activity picker = App.next();
		// The picker's right-hand action starts the form that adds an address.
		App.click(picker, R.id.action_right);
		Activity add = App.next();
		((EditText) add.findViewById(R.id.et_add_address_name)).setText("王五");
		((EditText) add.findViewById(R.id.et_add_address_phone)).setText("13900000009");
		((EditText) add.findViewById(R.id.et_add_address_mail)).setText("100010");
		((EditText) add.findViewById(R.id.et_add_address_details)).setText("礼品街1号");
		// Province, city and area are each chosen on their own select screen through pick(), in
		// this order.
		pick(add, R.id.et_add_address_pro, "北京市");
		pick(add, R.id.et_add_address_city, "北京市");
		pick(add, R.id.et_add_address_area, "东城区");
		App.click(add, R.id.action_right);
		close(dialog("添加成功!"));
		// back() gives the picker the add form's result, after which the picker's list is expected
		// to fill with the new address.
		back(picker, add);
		ListView addresses = (ListView) picker.findViewById(R.id.lv_address);
		TestServer.waitFor(() -> addresses.getChildCount() == 1);
		// Tapping the address row picks it, and back() carries that choice to the confirmation
		// screen.
		item(addresses, 0);
		back(ensure, picker);
		// The label joins province, city, area and details in that order: 北京市 + 北京市 + 东城区 + 礼品街1号.
		assertEquals("收货地址：北京市北京市东城区礼品街1号", ((TextView) ensure.findViewById(R.id.tv_address_sure)).getText().toString());
		App.click(ensure, R.id.action_right);
		close(dialog("兑换成功!"));

		// again: the first address is the default and comes by itself
		item(grid, 1);
		close(dialog("兑换该礼品需要100拍币"));
		Activity again = App.next();
		// The address label's tag becomes non-null only once the default address has been filled
		// in, so it is the signal to wait for.
		TestServer.waitFor(() -> again.findViewById(R.id.tv_address_sure).getTag() != null);
		assertEquals("收货地址：北京市北京市东城区礼品街1号", ((TextView) again.findViewById(R.id.tv_address_sure)).getText().toString());
		App.click(again, R.id.action_right);
		close(dialog("兑换成功!"));

		// The gift screen is never returned to here, so its onResume is called directly to make it
		// show the new balance of 80.
		new Instrumentation().callActivityOnResume(gifts);
		assertTrue(texts(gifts).contains("当前拍币：80"));
		App.click(main, R.id.tv_my_money_manage);
		Activity treasure = App.next();
		App.click(treasure, R.id.tv_treasure_manage_exchange_record);
		ListView records = (ListView) App.next().findViewById(R.id.lv_exchange_record);
		TestServer.waitFor(() -> records.getChildCount() == 3);
		// The exchange records list the newest first: the two 100-coin gifts, then the 20-coin
		// one.
		assertEquals(Arrays.asList("兑换紫砂茶杯", "兑换紫砂茶杯", "兑换鉴定次数5次"), column(records, R.id.tv_record_name));
		assertEquals(Arrays.asList("-100", "-100", "-20"), column(records, R.id.tv_record_money));
		App.click(treasure, R.id.tv_treasure_manage_coin_budget);
		Activity coins = App.next();
		// The pay-out tab has its own ListView, the third on this screen.
		App.click(coins, R.id.rbtn_pay_out_record);
		ListView expense = (ListView) coins.findViewById(R.id.lv_edit_product_checking);
		TestServer.waitFor(() -> expense.getChildCount() == 3);
		assertEquals(Arrays.asList("-100", "-100", "-20"), column(expense, R.id.tv_record_money));
		App.login("patron", "123456");
		// Both totals are checked after logging in again, so they reflect what the login reply
		// brings back.
		assertEquals(80, ApplicationContext.userInfo.coinCount);
		assertEquals(8, ApplicationContext.userInfo.surplusNum);
	}

	/**
	 * collector also starts with 300 coins, so the 500-coin gift at grid position 2 is refused
	 * outright, with no confirmation screen.
	 */
	@Test
	public void giftsTheBalanceCannotCoverOrTheUserCancelsStartNothing() throws Exception {
		Activity main = my("collector");
		App.click(main, R.id.tv_my_gift_exchange);
		Activity gifts = App.next();
		GridView grid = (GridView) gifts.findViewById(R.id.gView_gift);
		TestServer.waitFor(() -> grid.getChildCount() == 3);
		item(grid, 2);
		close(dialog("您的拍币不足，无法兑换该礼品!"));
		item(grid, 1);
		// On this confirm dialog the positive button is the one close() avoids, so pressing it
		// declines the exchange.
		dialog("兑换该礼品需要100拍币").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A null here proves the declined exchange started no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Picks an entry by name on the select screen a form field opens. */
	private static void pick(Activity form, int field, String name) throws Exception {
		// The field opens a select screen, which App.next() brings up.
		App.click(form, field);
		Activity select = App.next();
		ListView list = (ListView) select.findViewById(R.id.lv_list_select);
		// The adapter's items are searched by name; if none matches, nothing is picked and the
		// form still gets the select screen's result.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((CategorySelectInfo) list.getAdapter().getItem(i)).name)) {
				// The match is scrolled into view first because item() clicks the laid-out child
				// row, which does not exist for a row off screen.
				list.setSelection(i);
				idle();
				item(list, i);
				break;
			}
		}
		// back() passes the select screen's result to the form so the field takes the picked
		// value.
		back(form, select);
	}

	/** The text of one view in each shown row. */
	private static List<String> column(ListView list, int id) {
		// Only laid-out child rows are read, not the whole adapter, so rows scrolled out of view
		// are missing from the result.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	// helpers, also used by ServicesAboutOtherTest

	/** The start, login through the login screen, and the My tab of the main screen. */
	static Activity my(String user) throws Exception {
		App.launch();
		// The first screen that launch starts is brought up but not used; the main screen is
		// opened on its own below.
		App.next();
		App.login(user, "123456");
		// The main screen is opened after login so the My tab it shows is already the logged-in
		// one.
		Activity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		App.click(main, R.id.tv_action_my);
		idle();
		return main;
	}

	static List<String> texts(Activity activity) {
		return App.texts(activity.getWindow().getDecorView());
	}

	/** Waits for a shown dialog holding this text. */
	static AlertDialog dialog(String text) throws Exception {
		// All texts of the dialog are joined with "|" and searched, so the text may be any part of
		// the title, message or buttons.
		TestServer.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.join("|", App.texts(d.getWindow().getDecorView())).contains(text);
		});
		// The latest dialog is fetched again after the wait, and it is the one that matched.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The right (OK) button of a confirm dialog, else the only button. */
	static void close(AlertDialog dialog) {
		// In these dialogs the right-hand OK button is the negative one; an info dialog with one
		// button has no visible negative button, so positive is pressed instead.
		View ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		(ok != null && ok.getVisibility() == View.VISIBLE ? ok : dialog.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
		idle();
	}

	static void idle() {
		// Every task queued on the main looper runs, including the handlers that show dialogs and
		// start screens.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void item(AbsListView list, int position) {
		// getChildAt takes an index among the shown rows, so position 12 with the first visible
		// position at 10 clicks child 2; the row must be on screen.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void back(Activity parent, Activity child) {
		// The child's own starting intent is passed as the request, with the result code and data
		// the child set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}
}
