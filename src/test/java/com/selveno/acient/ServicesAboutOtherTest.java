/*
 * Drives the app's service purchase, about, and other-menu screens under Robolectric and checks
 * what they show. Each test opens screens with App and the CoinsGiftsTest helpers, reads their
 * visible texts, and compares them with fixed strings or with the asset files. Server replies
 * arrive on other threads, so the tests wait for them through TestServer.waitFor, which idles the
 * main looper. The coin, search, and validity figures are read from the static
 * ApplicationContext.userInfo before an action and again after App.login, so the tests can compare
 * them. The version test changes the shared server's version and sets it back to 1.0 in finally.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.acient.my_sample.AboutActivity;
import com.selveno.acient.my_treasure.TreasureCoinDesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.selveno.acient.CoinsGiftsTest.close;
import static com.selveno.acient.CoinsGiftsTest.dialog;
import static com.selveno.acient.CoinsGiftsTest.idle;
import static com.selveno.acient.CoinsGiftsTest.item;
import static com.selveno.acient.CoinsGiftsTest.my;
import static com.selveno.acient.CoinsGiftsTest.texts;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a service (an order that stays unpaid), about us with the protocol, and the other menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesAboutOtherTest {

	@Test
	public void aServiceBecomesAnOrderAwaitingPaymentAndNoFigureGrows() throws Exception {
		// Keep the three figures from before the purchase, so the check after the final login can
		// show that an unpaid order changed none of them.
		Activity main = my("collector");
		int coins = ApplicationContext.userInfo.coinCount, searches = ApplicationContext.userInfo.surplusNum;
		String validity = ApplicationContext.userInfo.periodvalidity;
		App.click(main, R.id.tv_my_purchase_service);
		Activity buy = App.next();
		ListView services = (ListView) buy.findViewById(R.id.lv_service);
		ViewPager banner = (ViewPager) buy.findViewById(R.id.vpager_ad);
		// The service list and the banner fill from separate replies, so wait until both adapters
		// are set; waitFor fails after 15 seconds.
		TestServer.waitFor(() -> services.getAdapter() != null && banner.getAdapter() != null);
		assertEquals(3, services.getAdapter().getCount());
		assertEquals(1, banner.getAdapter().getCount());
		// The indicator row holds exactly one point, matching the single banner page.
		assertEquals(1, ((LinearLayout) buy.findViewById(R.id.llt_main_vpager_point)).getChildCount());
		// containsAll ignores order and extra texts; the first three strings come from userInfo,
		// and the rest come from the first service row.
		assertTrue(texts(buy).containsAll(Arrays.asList("拍币：" + coins, "剩余鉴定次数：" + searches, "有效期：" + validity,
				"鉴定10次", "可查看10份藏品鉴定报告", "30.00元")));

		item(services, 0);
		Activity pay = App.next();
		// The name and phone number arrive from the server, so wait for the phone number before
		// comparing the full list, whose order matters.
		TestServer.waitFor(() -> texts(pay).contains("13900000001"));
		assertEquals(Arrays.asList("返回", "支付方式", "鉴定10次", "价格：30.00元", "姓名", "collector", "手机", "13900000001", "在线支付"), texts(pay));
		App.click(pay, R.id.btn_pay_style_online);
		// The dialog's texts are joined with "|", so they must be the message with a numeric order
		// number followed by the button, for example "订单已生成，订单号：123，等待支付。|确定".
		assertTrue(String.join("|", App.texts(dialog("等待支付").getWindow().getDecorView())).matches("订单已生成，订单号：\\d+，等待支付。\\|确定"));

		// The figures are compared after logging in again, and none of the three may have moved.
		App.login();
		assertEquals(coins, ApplicationContext.userInfo.coinCount);
		assertEquals(searches, ApplicationContext.userInfo.surplusNum);
		assertEquals(validity, ApplicationContext.userInfo.periodvalidity);
	}

	@Test
	public void aboutUsFromSQLiteLinksToTheProtocol() throws Exception {
		Activity main = my("collector");
		App.click(main, R.id.tv_my_about_us);
		Activity about = App.next();
		assertTrue(texts(about).contains("当前版本：1.0"));
		// link() asserts this exact about text and its single 《用户协议》 link, then follows the link.
		TextView protocol = link(about, "古玩鉴定为收藏爱好者提供藏品图文检索、拍卖记录查询和藏品鉴定报告。本应用所载鉴定结果仅供参考，详见《用户协议》。");
		assertEquals("用户协议\n一、用户应提供真实的注册信息，并妥善保管账号和密码。\n二、用户上传的藏品资料须为本人所有，不得侵犯他人权益。\n三、鉴定结果仅供参考，不作为交易依据。",
				protocol.getText().toString());
	}

	@Test
	public void beforeTheStartFillsSQLiteTheTextsComeFromTheAssets() throws Exception {
		// AboutActivity is opened directly by intent instead of from the My screen, and its texts
		// must equal the files that asset() reads from disk.
		Activity about = App.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
		// The asset text serves as the expected about text, so this also checks the single link
		// inside it.
		assertEquals(asset("protocol.txt"), link(about, asset("aboutUs.txt")).getText().toString());
		Activity coins = App.open(new Intent(RuntimeEnvironment.getApplication(), TreasureCoinDesActivity.class));
		assertEquals(asset("description.txt"), ((TextView) coins.findViewById(R.id.tv_acient_coin_des)).getText().toString());
	}

	@Test
	public void theOtherMenuGradesSendsFeedbackAndShares() throws Exception {
		Activity main = my("collector");
		// Remember the coin count, which must grow by 5 after sharing.
		int coins = ApplicationContext.userInfo.coinCount;
		App.click(main, R.id.tv_my_other);
		Activity other = App.next();
		assertEquals(Arrays.asList("返回", "其他", "给我们评分", "意见反馈", "分享给好友", "微信公众号：acient2015（点击复制）", "检查新版本"), texts(other));

		App.click(other, R.id.tv_other_grade);
		Activity grade = App.next();
		assertEquals(Arrays.asList("返回", "写评论", "提交"), texts(grade));
		// Submitting the empty review leaves the grade screen open, even after idle() has run the
		// queued work; only the left action finishes it.
		App.click(grade, R.id.action_right);
		idle();
		assertFalse(grade.isFinishing());
		App.click(grade, R.id.action_left);
		assertTrue(grade.isFinishing());

		// In this layout, the view with id tv_other_return opens the feedback form.
		App.click(other, R.id.tv_other_return);
		Activity advice = App.next();
		((EditText) advice.findViewById(R.id.et_advice_title)).setText("分类建议");
		((EditText) advice.findViewById(R.id.et_advice_content)).setText("希望增加玉器的细分类别");
		App.click(advice, R.id.action_right);
		close(dialog("提交成功，感谢您的反馈!"));
		assertTrue(advice.isFinishing());

		// After the share dialog is closed, a fresh login must show five more coins than before
		// the other menu was opened.
		App.click(other, R.id.tv_other_share);
		close(dialog("分享成功!"));
		App.login();
		assertEquals(coins + 5, ApplicationContext.userInfo.coinCount);
	}

	@Test
	public void theOtherMenuCopiesTheWeixinNumberAndChecksTheVersion() throws Exception {
		Activity main = my("collector");
		App.click(main, R.id.tv_my_other);
		Activity other = App.next();
		App.click(other, R.id.tv_weixin_number);
		close(dialog("微信号已复制"));
		ClipboardManager clipboard = (ClipboardManager) other.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("acient2015", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		App.click(other, R.id.tv_check_version);
		close(dialog("当前版本：1.0\n最新版本：1.0"));
		// start() returns the one shared StubServer, so this change would reach later tests; the
		// finally block restores 1.0 even when an assertion fails.
		TestServer.start().setVersion("1.1", false);
		try {
			App.click(other, R.id.tv_check_version);
			AlertDialog notice = dialog("最新版本：1.1");
			notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent[] install = new Intent[1];
			// The download runs off the main thread, so the installer intent is polled; the
			// one-element array lets the lambda hand the intent out, because a lambda cannot
			// assign a local variable.
			TestServer.waitFor(() -> (install[0] = shadowOf(other).getNextStartedActivity()) != null);
			assertEquals("application/vnd.android.package-archive", install[0].getType());
		} finally {
			TestServer.start().setVersion("1.0", false);
		}
	}

	@Test
	public void feedbackNeedsATitleAndContentAndNoQuoteInTheTitle() throws Exception {
		Activity main = my("collector");
		App.click(main, R.id.tv_my_other);
		App.click(App.next(), R.id.tv_other_return);
		Activity advice = App.next();
		EditText title = (EditText) advice.findViewById(R.id.et_advice_title), content = (EditText) advice.findViewById(R.id.et_advice_content);
		// An empty title, an empty content, or both must each bring up the same dialog.
		for (String[] form : new String[][]{{"", ""}, {"分类建议", ""}, {"", "希望增加玉器的细分类别"}}) {
			title.setText(form[0]);
			content.setText(form[1]);
			App.click(advice, R.id.action_right);
			close(dialog("标题和内容都不能为空!"));
		}
		// The content still holds "希望增加玉器的细分类别" from the last form in the loop, so only the
		// apostrophe in the title is wrong.
		title.setText("玉器's分类");
		App.click(advice, R.id.action_right);
		idle();
		assertEquals("输入非法字符'", title.getError().toString());
		assertFalse(advice.isFinishing());
		// The rejected submit must not start anything from the application.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Checks the about text, follows its one link and returns the protocol text it shows. */
	private static TextView link(Activity about, String text) throws Exception {
		TextView content = (TextView) about.findViewById(R.id.tv_about_content);
		assertEquals(text, content.getText().toString());
		// The cast needs the about text to be set as a Spanned; a plain String would throw
		// ClassCastException here.
		Spanned spanned = (Spanned) content.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals("《用户协议》", text.substring(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])));
		// Calling onClick directly stands in for a tap, and the protocol screen must be the next
		// activity started.
		links[0].onClick(content);
		return (TextView) App.next().findViewById(R.id.tv_protocol_des);
	}

	private static String asset(String name) throws Exception {
		// The relative path resolves against the working directory, so the tests must run from the
		// module root.
		return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), UTF_8);
	}
}
