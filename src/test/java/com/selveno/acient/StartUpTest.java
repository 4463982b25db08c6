/*
 * Tests the start-up path: which reference tables are fetched, the update notice, and the retry
 * dialog. Each test launches the app and waits with TestServer.waitFor for dialogs or started
 * activities. The tests share one StubServer per class loader, and the system property
 * acient.server selects which server the app reaches. tearDown sets the server version back to 1.0
 * so later tests see no update. failedCallOffersRetryOrExit points the property at a server that
 * answers 503 and restores it in finally.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.main.GuideActivity;
import com.selveno.acient.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up beyond StartTest: reference tables fetched only when the server has newer rows, the update path,
 * and the retry dialog when a call fails.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		// Some tests set the shared server to 1.1, so reset it to 1.0 here or the update notice
		// would reach later tests.
		TestServer.start().setVersion("1.0", false);
	}

	@Test
	public void referenceTableIsFetchedOnlyWhenTheServerTimeIsNewer() throws Exception {
		// These values are set before the launch so that start-up reads them; with
		// config.first_enable false, the launch must land on MainActivity rather than the guide.
		LConfigUtils.setBoolean(app, "config.first_enable", false);
		// artists stored up to before the newest one; auction houses up to the server's newest
		LConfigUtils.setString(app, "config.author_time", "2015-03-15 00:00:00.000");
		LConfigUtils.setString(app, "config.company_time", "2015-04-10 09:30:00.000");
		App.launch();
		assertEquals(MainActivity.class, App.next().getClass());

		// Only the one artist newer than 2015-03-15 is fetched, and config.author_time advances to
		// the server's 2015-04-10 09:30:00.000.
		assertEquals(1, SQLiteUtils.getArtists(app).size());
		assertEquals("徐悲鸿", SQLiteUtils.getArtists(app).get(0).title);
		// The company time already equals the server's newest, so no auction houses are fetched.
		assertTrue(SQLiteUtils.getCompay(app).isEmpty());
		assertEquals(2, SQLiteUtils.getSalePlaces(app, "1").size());
		assertEquals("2015-04-10 09:30:00.000", LConfigUtils.getString(app, "config.author_time"));
		// config.place_time was not set beforehand, yet it must end at the same server time.
		assertEquals("2015-04-10 09:30:00.000", LConfigUtils.getString(app, "config.place_time"));
	}

	@Test
	public void newerVersionIsNoticedDownloadedAndHandedToTheInstaller() throws Exception {
		// Set the version before launching so that the start-up version check already sees 1.1.
		TestServer.start().setVersion("1.1", false);
		Activity loading = App.launch();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("最新版本：1.1"));
		assertEquals(app.getString(com.android.chen.lib.R.string.check_version_dialog_title), shadowOf(notice).getTitle());

		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		TestServer.waitFor(() -> (install[0] = shadowOf(loading).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The download must be stored as GSBK/gsbk.apk_1.1 under the storage folder. The intent
		// must point at that file, and the file must hold exactly what the server sent.
		File apk = new File(StorageUtils.getStorageFile(), "GSBK/gsbk.apk_1.1");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertEquals("acient 1.1", new String(Files.readAllBytes(apk.toPath()), UTF_8));
	}

	@Test
	public void decliningAnUpdateStartsTheAppUnlessItIsForced() throws Exception {
		TestServer.start().setVersion("1.1", false);
		Activity loading = App.launch();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(GuideActivity.class, App.next().getClass());
		assertTrue(loading.isFinishing());
		assertEquals(5, SQLiteUtils.getArtists(app).size());

		// Clear the first notice so that the next wait cannot match it.
		ShadowAlertDialog.reset();
		TestServer.start().setVersion("1.1", true);
		loading = App.launch();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With true as the second argument, the notice adds an extra message, and declining only
		// finishes the loading screen without starting anything.
		assertTrue(shadowOf(notice).getMessage().toString().contains(app.getString(com.android.chen.lib.R.string.check_version_dialog_update_message_add)));
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedCallOffersRetryOrExit() throws Exception {
		// Keep the working server's address, because other() points the property away from it.
		String server = TestServer.start().url();
		// Every call gets 503 with no body, because a length of -1 sends none.
		HttpServer down = TestServer.other(ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			Activity loading = App.open(launcher);
			AlertDialog retry = waitForRetry();
			// Point back at the working server before retrying, so the retry succeeds and reaches
			// the guide.
			System.setProperty("acient.server", server);
			retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(GuideActivity.class, App.next().getClass());
			assertTrue(loading.isFinishing());

			ShadowAlertDialog.reset();
			System.setProperty("acient.server", "http://127.0.0.1:" + down.getAddress().getPort());
			loading = App.open(launcher);
			// The negative button exits: the loading screen finishes and nothing else starts.
			waitForRetry().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(loading.isFinishing());
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		} finally {
			// Restore the working server and stop the failing one even when an assertion fails.
			System.setProperty("acient.server", server);
			down.stop(0);
		}
	}

	private static AlertDialog waitForRetry() throws Exception {
		// Both the retry message and the label of the positive button must match.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("加载信息失败，是否重试？", shadowOf(dialog).getMessage().toString());
		assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		return dialog;
	}
}
