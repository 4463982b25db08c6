package com.selveno.acient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.acient.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for Android's launcher and activity manager in the tests: starts the app from its
 * MAIN/LAUNCHER intent and brings up each screen the app starts.
 */
public class App {

	/** Starts the launcher activity of the manifest, with the stub server running. */
	public static Activity launch() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** The app from its launcher intent, through the guide, to the main screen. */
	public static Activity toMain() throws Exception {
		launch();
		Activity guide = next();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		click(guide, R.id.btn_goto_index);
		return next();
	}

	/** Brings up the screen that the given intent names. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the app starts a screen, then brings it up. */
	public static Activity next() throws Exception {
		final Intent[] intent = new Intent[1];
		TestServer.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return open(intent[0]);
	}

	/** Logs in through the login screen with the account seeded in stubs/server/seed.json. */
	public static void login() throws Exception {
		login("collector", "123456");
	}

	public static void login(String name, String pass) throws Exception {
		Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pass)).setText(pass);
		click(login, R.id.btn_login_submit);
		TestServer.waitFor(() -> ApplicationContext.isLogin && login.isFinishing());
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The shown view with this id, where pages or rows hold several. */
	public static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, int id) {
		View view = find(activity.getWindow().getDecorView(), id);
		assertNotNull(view);
		view.performClick();
	}
}
