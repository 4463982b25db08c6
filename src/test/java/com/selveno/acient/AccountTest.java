/*
 * Robolectric tests that drive the account screens through their real views against a stub HTTP
 * server. They assert on dialogs, toasts, saved config and the static login state in
 * ApplicationContext. setUp resets that state before every test. Helpers type into fields, click
 * views and press dialog buttons, idling the main looper so posted work runs, while server replies
 * are awaited by polling with TestServer.waitFor. Random names and phone numbers keep new accounts
 * from clashing with earlier runs or with accounts the server already holds.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.acient.main.MainActivity;
import com.selveno.acient.my.PhoneBindActivity;
import com.selveno.acient.personInfo.PersonInfoMainActivity;
import com.selveno.acient.user.LoginActivity;
import com.selveno.acient.user.ModifyPassActivity;
import com.selveno.acient.user.RegistActivity;
import com.selveno.acient.user.RetrievePassActivity;
import com.selveno.acient.view.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs: log in by name or phone, remember and auto login, register, retrieve a password, log out,
 * bind a phone, change the password; and the checks they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by all tests for unique names and phone numbers; collisions are unlikely, not
	 * impossible.
	 */
	private static final Random RANDOM = new Random();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tests can read back the SMS codes the server sent, through lastCode.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The login state is static, so it outlives activities and would leak from one test into
		// the next without this reset.
		ApplicationContext.isLogin = false;
		ApplicationContext.userInfo = null;
		// Set before any screen starts. The launch tests then take the first screen the launcher
		// activity starts as the main screen.
		LConfigUtils.setBoolean(app, "config.first_enable", false);
	}

	@Test
	public void loginByNameIsRememberedAndTheNextStartLogsInByItself() throws Exception {
		App.launch();
		Activity main = App.next();
		click(main, R.id.tv_action_my);
		Activity login = App.next();
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.et_login_username, "collector", R.id.et_login_pass, "123456");
		click(login, R.id.btn_login_submit);
		// Login answers asynchronously. Waiting for both conditions means the reply was handled
		// and the login screen closed itself.
		TestServer.waitFor(() -> ApplicationContext.isLogin && login.isFinishing());
		assertEquals("collector", ApplicationContext.userInfo.username);
		// Saved values are Base64 encoded; config decodes them.
		assertEquals("collector", config("config.username"));
		assertEquals("123456", config("config.pass"));
		assertTrue(LConfigUtils.getBoolean(app, "config.autoLogin", false));

		// Clearing the static state stands for a fresh process start. Only the saved name,
		// password and autoLogin flag are left for the launch to use.
		ApplicationContext.isLogin = false;
		ApplicationContext.userInfo = null;
		App.launch();
		main = App.next();
		TestServer.waitFor(() -> ApplicationContext.isLogin);
		click(main, R.id.tv_action_my);
		// find skips hidden views, so this reads the username shown on the My page.
		assertEquals("collector", ((TextView) App.find(main.getWindow().getDecorView(), R.id.tv_my_username)).getText().toString());
	}

	@Test
	public void loginByPhoneLooksUpTheNameAndWithoutRememberKeepsNoPassword() throws Exception {
		Activity login = App.open(new Intent(app, LoginActivity.class));
		// This is the phone number the server has on file for collector, as the assertions below
		// show.
		type(login, R.id.et_login_username, "13900000001", R.id.et_login_pass, "123456");
		((CheckBox) login.findViewById(R.id.cBox_login_remember_pass)).setChecked(false);
		click(login, R.id.btn_login_submit);
		TestServer.waitFor(() -> ApplicationContext.isLogin && login.isFinishing());
		assertEquals("collector", ApplicationContext.userInfo.username);
		assertEquals("collector", config("config.username"));
		// With remember unchecked, the name is still saved but the password is not.
		assertEquals("", config("config.pass"));
		assertFalse(LConfigUtils.getBoolean(app, "config.autoLogin", false));
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndUnknownPhone() throws Exception {
		Activity login = App.open(new Intent(app, LoginActivity.class));
		// Empty-field checks happen on the client. The dialog is there as soon as click has idled
		// the looper, whereas server answers need waitMessage.
		click(login, R.id.btn_login_submit);
		assertEquals(login.getString(R.string.input_not_null, "用户名"), message());
		type(login, R.id.et_login_username, "collector");
		click(login, R.id.btn_login_submit);
		assertEquals(login.getString(R.string.input_not_null, "密码"), message());
		type(login, R.id.et_login_pass, "654321");
		click(login, R.id.btn_login_submit);
		waitMessage("用户名或密码错误");
		// A random 137 number that the server almost surely does not know.
		type(login, R.id.et_login_username, phone());
		click(login, R.id.btn_login_submit);
		waitMessage("该手机号尚未注册");
		assertFalse(ApplicationContext.isLogin);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithSmsCodeThenTheLoginScreenLogsTheNewAccountIn() throws Exception {
		Activity login = App.open(new Intent(app, LoginActivity.class));
		click(login, R.id.tv_login_create_account);
		// The app starts registration for a result. The test opens that screen itself and later
		// hands its result back with receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		Activity regist = App.open(started.intent);
		String name = "newbie" + RANDOM.nextInt(100000);
		register(regist, name, "secret1", phone());
		shadowOf(login).receiveResult(started.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		// The login screen logs the new account in from the returned result and closes.
		TestServer.waitFor(() -> ApplicationContext.isLogin && login.isFinishing());
		assertEquals(name, ApplicationContext.userInfo.username);
	}

	@Test
	public void registerChecksFieldsInOrderThenTheServerChecksNameAndCode() throws Exception {
		Activity regist = App.open(new Intent(app, RegistActivity.class));
		// Each click stops at the first failing check, so this walk fixes one field at a time:
		// empty name, digits only, length, password, confirmation, match, phone.
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_not_null, "用户名"), message());
		type(regist, R.id.et_regist_username, "12345");
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_not_can_only_number, "用户名"), message());
		type(regist, R.id.et_regist_username, "abc");
		click(regist, R.id.btn_regist_submit);
		assertEquals("用户名长度必须在4~20个半角字符之间", message());
		type(regist, R.id.et_regist_username, "collector");
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_not_null, "密码"), message());
		type(regist, R.id.et_regist_pass, "secret1");
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_not_null, "确认密码"), message());
		type(regist, R.id.et_regist_ensure_pass, "secret2");
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.activity_regist_pass_ensure_error_message), message());
		type(regist, R.id.et_regist_ensure_pass, "secret1", R.id.et_regist_phone, "1234");
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_error, "手机号"), message());
		// Get code checks the phone by itself and shows a message of its own.
		click(regist, R.id.tv_regist_get_code);
		assertEquals(regist.getString(R.string.activity_regist_phone_input_error), message());
		type(regist, R.id.et_regist_phone, "13900000001");
		// This number is already registered, so the server refuses before sending a code.
		confirmSend(regist, R.id.tv_regist_get_code);
		waitMessage("该手机号已注册");

		String phone = phone();
		type(regist, R.id.et_regist_phone, phone);
		click(regist, R.id.btn_regist_submit);
		assertEquals(regist.getString(R.string.input_not_null, "验证码"), message());
		// No code was requested for this phone, so this one cannot match; the server still reports
		// the taken name first.
		type(regist, R.id.et_regist_check_code, "000000");
		click(regist, R.id.btn_regist_submit);
		waitMessage("该用户名已被注册");
		type(regist, R.id.et_regist_username, "newbie" + RANDOM.nextInt(100000));
		click(regist, R.id.btn_regist_submit);
		waitMessage("验证码错误");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void retrievePasswordBySmsCodeThenLogInWithTheNewOne() throws Exception {
		String name = "finder" + RANDOM.nextInt(100000), phone = phone();
		// register finishes the screen it opens, so this gives a fresh account with a known
		// password and phone.
		register(App.open(new Intent(app, RegistActivity.class)), name, "oldpass", phone);
		Activity login = App.open(new Intent(app, LoginActivity.class));
		click(login, R.id.tv_login_find_pass);
		Activity retrieve = App.next();
		assertEquals(RetrievePassActivity.class, retrieve.getClass());
		type(retrieve, R.id.et_retrieve_pass_phone, phone);
		// a first request, to a server that holds it, cancelled from its loading dialog; the second one sends the code
		CountDownLatch reply = new CountDownLatch(1);
		HttpServer held = TestServer.held(reply);
		try {
			click(retrieve, R.id.tv_retrieve_get_code);
			// The loading dialog stays up while the held request waits for the latch.
			TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof LoadingDialog);
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			settle(); // the dialog's cancel listener runs from the looper; the next tap comes after it
			// The second tap must reach a server that answers.
			TestServer.start();
			click(retrieve, R.id.tv_retrieve_get_code);
			waitMessage(retrieve.getString(R.string.activity_retrieve_pass_success));
		} finally {
			// Runs even when an assertion fails. It restores the answering server, lets the held
			// request finish, and stops the holding server, waiting at most one second for open
			// exchanges.
			TestServer.start();
			reply.countDown();
			held.stop(1);
		}
		// lastCode returns the code the stub sent to this phone.
		type(retrieve, R.id.et_retrieve_pass_check_code, server.lastCode(phone));
		click(retrieve, R.id.btn_retrieve_next);
		Activity modify = App.next();
		type(modify, R.id.et_modify_pass_pass, "newpass", R.id.et_modify_pass_ensurepass, "newpass");
		click(modify, R.id.action_right);
		waitMessage(modify.getString(R.string.activity_pass_modify_success));
		press(AlertDialog.BUTTON_POSITIVE);

		// After the confirmation, the app brings up the main screen and then the login screen. The
		// account ends logged in with the new password saved.
		assertEquals(MainActivity.class, App.next().getClass());
		assertEquals(LoginActivity.class, App.next().getClass());
		TestServer.waitFor(() -> ApplicationContext.isLogin);
		assertEquals(name, ApplicationContext.userInfo.username);
		assertEquals("newpass", config("config.pass"));
	}

	@Test
	public void retrieveChecksPhoneAndCodeAndNewPassword() throws Exception {
		Activity retrieve = App.open(new Intent(app, RetrievePassActivity.class));
		// The same bad number gets one message from get code and a different one from next.
		type(retrieve, R.id.et_retrieve_pass_phone, "1234");
		click(retrieve, R.id.tv_retrieve_get_code);
		assertEquals(retrieve.getString(R.string.activity_retrieve_error_tip), message());
		click(retrieve, R.id.btn_retrieve_next);
		assertEquals(retrieve.getString(R.string.input_error, "手机号"), message());
		type(retrieve, R.id.et_retrieve_pass_phone, phone());
		click(retrieve, R.id.tv_retrieve_get_code);
		waitMessage("该手机号尚未注册");
		type(retrieve, R.id.et_retrieve_pass_phone, "13900000001");
		click(retrieve, R.id.btn_retrieve_next);
		assertEquals(retrieve.getString(R.string.input_not_null, "验证码"), message());

		// A wrong code passes this screen. Only the final submit sends it to the server, which
		// rejects it.
		type(retrieve, R.id.et_retrieve_pass_check_code, "000000");
		click(retrieve, R.id.btn_retrieve_next);
		Activity modify = App.next();
		assertEquals(ModifyPassActivity.class, modify.getClass());
		click(modify, R.id.action_right);
		assertEquals(modify.getString(R.string.input_not_null, "密码"), message());
		type(modify, R.id.et_modify_pass_pass, "newpass");
		click(modify, R.id.action_right);
		assertEquals(modify.getString(R.string.input_not_null, "确认密码"), message());
		type(modify, R.id.et_modify_pass_ensurepass, "newpas");
		click(modify, R.id.action_right);
		assertEquals(modify.getString(R.string.activity_modify_pass_not_same), message());
		type(modify, R.id.et_modify_pass_ensurepass, "newpass");
		click(modify, R.id.action_right);
		waitMessage("验证码错误");
		App.login(); // the password stayed
	}

	@Test
	public void logoutFromMyPageAndTheNextStartStaysLoggedOut() throws Exception {
		App.login();
		// Only the flag is cleared, so the launch logs in again from the saved name and password.
		ApplicationContext.isLogin = false;
		App.launch();
		Activity main = App.next();
		TestServer.waitFor(() -> ApplicationContext.isLogin);
		click(main, R.id.tv_action_my);
		settle(); // the My page's refresh (GetUserBaseInfo) has come back
		click(main, R.id.btn_exit);
		// Checked right after the click, without polling.
		assertFalse(ApplicationContext.isLogin);
		assertNull(ApplicationContext.userInfo);
		assertNull(App.find(main.getWindow().getDecorView(), R.id.btn_exit));
		// The default is true, so only a stored false passes.
		assertFalse(LConfigUtils.getBoolean(app, "config.autoLogin", true));

		App.launch();
		App.next();
		// After this wait, isLogin must still be false, because autoLogin is off.
		settle();
		assertFalse(ApplicationContext.isLogin);
	}

	@Test
	public void accountWithoutPhoneIsAskedToBindOneAndBindsItFromPersonalInfo() throws Exception {
		Activity login = App.open(new Intent(app, LoginActivity.class));
		// oldhand is a server account with no phone bound.
		type(login, R.id.et_login_username, "oldhand", R.id.et_login_pass, "123456");
		click(login, R.id.btn_login_submit);
		waitMessage(login.getString(R.string.activity_login_success_bind_phone_message));
		assertTrue(ApplicationContext.isLogin);
		// Confirming the reminder starts phone binding for a result and closes the login screen.
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(PhoneBindActivity.class.getName(), bind.intent.getComponent().getClassName());
		assertEquals(100, bind.requestCode);
		assertTrue(login.isFinishing());

		Activity main = App.open(new Intent(app, MainActivity.class));
		click(main, R.id.tv_action_my);
		// On the My page, this opens the personal info screen for a result.
		click(main, R.id.action_right);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity info = App.open(started.intent);
		assertEquals(PersonInfoMainActivity.class, info.getClass());
		waitMessage("您的账号还未绑定手机号，请绑定手机号");
		// the main screen's automatic login can show the same reminder before the personal info arrives
		TestServer.waitFor(() -> !text(info, R.id.tv_person_phone).isEmpty());
		assertEquals(info.getString(R.string.activity_person_info_click_bind_phone), text(info, R.id.tv_person_phone));
		// Tapping the phone row starts binding again, this time from personal info.
		click(info, R.id.llt_my_resouce_item_phone);
		started = shadowOf(info).getNextStartedActivityForResult();
		Activity phoneBind = App.open(started.intent);
		String phone = phone();
		type(phoneBind, R.id.et_regist_phone, phone);
		confirmSend(phoneBind, R.id.tv_regist_get_code);
		TestServer.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		type(phoneBind, R.id.et_regist_check_code, server.lastCode(phone));
		click(phoneBind, R.id.action_right);
		TestServer.waitFor(() -> phoneBind.isFinishing());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// Handing back the bind result lets the info screen show the new number.
		shadowOf(info).receiveResult(started.intent, shadowOf(phoneBind).getResultCode(), shadowOf(phoneBind).getResultIntent());
		assertEquals(phone, text(info, R.id.tv_person_phone));

		// no more asking: the login screen closes at once, also when logging in by the new phone
		App.login(phone, "123456");
		// The account found by its new phone is still oldhand.
		assertEquals("oldhand", ApplicationContext.userInfo.username);
	}

	@Test
	public void bindPhoneChecksPhoneAndCode() throws Exception {
		App.login();
		Activity bind = App.open(new Intent(app, PhoneBindActivity.class));
		type(bind, R.id.et_regist_phone, "1234");
		click(bind, R.id.tv_regist_get_code);
		assertEquals(bind.getString(R.string.activity_regist_phone_input_error), message());
		click(bind, R.id.action_right);
		assertEquals(bind.getString(R.string.input_error, "手机号"), message());
		type(bind, R.id.et_regist_phone, "13900000001");
		confirmSend(bind, R.id.tv_regist_get_code);
		// A taken number gets a binding message of its own here, not registration's.
		waitMessage("该手机号已绑定其他账号");
		type(bind, R.id.et_regist_phone, phone());
		click(bind, R.id.action_right);
		assertEquals(bind.getString(R.string.input_not_null, "验证码"), message());
		// No code was requested for this phone, so the server answers with a wrong-code error.
		type(bind, R.id.et_regist_check_code, "000000");
		click(bind, R.id.action_right);
		waitMessage("验证码错误");
		assertFalse(bind.isFinishing());
	}

	@Test
	public void changePasswordWhileLoggedInThenLogInWithTheNewOne() throws Exception {
		String name = "changer" + RANDOM.nextInt(100000);
		register(App.open(new Intent(app, RegistActivity.class)), name, "oldpass", phone());
		// Logs in as the new account, so the password change applies to it and not to the seeded
		// one.
		App.login(name, "oldpass");
		Activity info = App.open(new Intent(app, PersonInfoMainActivity.class));
		TestServer.waitFor(() -> !text(info, R.id.tv_person_phone).isEmpty()); // the profile has arrived
		// Leads to the change screen, which has an old-password field, unlike the screen in the
		// retrieval flow.
		click(info, R.id.llt_modify_pass_select);
		Activity modify = App.next();
		type(modify, R.id.et_modify_old_pass, "oldpass", R.id.et_modify_new_pass, "newpass", R.id.et_modify_ensure_pass, "newpass");
		click(modify, R.id.action_right);
		waitMessage(modify.getString(R.string.activity_pass_modify_success));
		press(AlertDialog.BUTTON_POSITIVE);
		// A successful change logs the app out.
		assertFalse(ApplicationContext.isLogin);

		// The app returns to the main screen and ends logged in again, with the new password
		// saved.
		assertEquals(MainActivity.class, App.next().getClass());
		TestServer.waitFor(() -> ApplicationContext.isLogin);
		assertEquals(name, ApplicationContext.userInfo.username);
		assertEquals("newpass", config("config.pass"));
		Activity login = App.open(new Intent(app, LoginActivity.class));
		// Only the password is typed; the name comes from what the login screen shows on opening.
		type(login, R.id.et_login_pass, "oldpass");
		click(login, R.id.btn_login_submit);
		waitMessage("用户名或密码错误");
	}

	@Test
	public void changePasswordChecksFieldsAndTheOldPassword() throws Exception {
		App.login();
		// Fully qualified because the imported user.ModifyPassActivity has the same simple name.
		Activity modify = App.open(new Intent(app, com.selveno.acient.personInfo.ModifyPassActivity.class));
		click(modify, R.id.action_right);
		// With all fields empty, one combined message appears rather than one naming a field.
		assertEquals(modify.getString(R.string.activity_regist_input_info_error), message());
		type(modify, R.id.et_modify_old_pass, "654321", R.id.et_modify_new_pass, "abcdef", R.id.et_modify_ensure_pass, "abcdeg");
		click(modify, R.id.action_right);
		assertEquals(modify.getString(R.string.activity_regist_pass_ensure_error_message), message());
		type(modify, R.id.et_modify_ensure_pass, "abcdef");
		click(modify, R.id.action_right);
		// The server checks the old password, and a wrong one keeps the user logged in.
		waitMessage("原密码错误");
		assertTrue(ApplicationContext.isLogin);
	}

	// fills the register form, gets the SMS code the server sent and registers; leaves the screen's result set
	private void register(Activity regist, String name, String pass, String phone) throws Exception {
		type(regist, R.id.et_regist_username, name, R.id.et_regist_pass, pass, R.id.et_regist_ensure_pass, pass,
				R.id.et_regist_phone, phone);
		confirmSend(regist, R.id.tv_regist_get_code);
		// A send is done once the success toast shows; confirmSend has cleared older toasts.
		TestServer.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		type(regist, R.id.et_regist_check_code, server.lastCode(phone));
		click(regist, R.id.btn_regist_submit);
		waitMessage("注册成功，点击确认进行登录!");
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the success dialog finishes the screen with its result set.
		assertTrue(regist.isFinishing());
	}

	// "get code", then OK in the confirm dialog
	private static void confirmSend(Activity activity, int id) {
		// Clears toasts so that a wait on the success toast sees only one shown after this send.
		ShadowToast.reset();
		click(activity, id);
		// In this confirm dialog, the negative button is the one that sends.
		press(AlertDialog.BUTTON_NEGATIVE);
	}

	private static String phone() {
		// 137 followed by eight zero-padded digits makes 11 digits; for example, 4521 gives
		// 13700004521.
		return String.format("137%08d", RANDOM.nextInt(100000000));
	}

	private static void type(Activity activity, Object... idsAndTexts) {
		// Arguments come in id, text pairs; an odd count fails on the last id.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String config(String key) {
		// Decodes the Base64 value the app stored under key.
		return new String(Base64.decode(LConfigUtils.getString(app, key), Base64.DEFAULT));
	}

	private static String message() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	// waits until the latest dialog shows this message
	private static void waitMessage(String text) throws Exception {
		TestServer.waitFor(() -> text.equals(message()));
	}

	private static void click(Activity activity, int id) {
		// Forgets earlier dialogs so that message and waitMessage see only what this click shows.
		ShadowAlertDialog.reset();
		App.click(activity, id);
		// Runs the work the click posted to the main thread, so client-side checks are visible on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// gives replies a second to arrive
	private static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			// Idling each round runs the callbacks that arriving replies have posted.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	// presses a button of the latest dialog; a dialog shown after it becomes the latest
	private static void press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is taken before the reset, which would otherwise hide it from
		// getLatestAlertDialog.
		ShadowAlertDialog.reset();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
