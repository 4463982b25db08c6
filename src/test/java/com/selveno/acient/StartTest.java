/*
 * Launches the app with App.launch and expects GuideActivity first. show() prints the guide's
 * class and texts and saves an image of it. The test then checks the reference tables that
 * SQLiteUtils holds, pages the guide to its last page, and reaches MainActivity through the
 * button. A second launch must go straight to MainActivity.
 */
package com.selveno.acient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.main.GuideActivity;
import com.selveno.acient.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher intent, loading, the guide on a first start and the main screen after it.
 * Prints the first screen after loading and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenMainWithReferenceTablesStored() throws Exception {
		App.launch();
		Activity guide = App.next();
		assertEquals(GuideActivity.class, guide.getClass());
		show(guide);
		assertFalse(SQLiteUtils.getYear(RuntimeEnvironment.getApplication()).isEmpty());
		assertFalse(SQLiteUtils.getProvices(RuntimeEnvironment.getApplication()).isEmpty());
		assertFalse(SQLiteUtils.getArtists(RuntimeEnvironment.getApplication()).isEmpty());
		// Exactly six main-content rows are stored.
		assertEquals(6, SQLiteUtils.getMainContent(RuntimeEnvironment.getApplication()).size());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Idling lets the page change settle before the button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		App.click(guide, R.id.btn_goto_index);
		assertEquals(MainActivity.class, App.next().getClass());

		// Once the guide has been passed, a new launch skips it.
		App.launch();
		assertEquals(MainActivity.class, App.next().getClass());
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("First screen after loading: " + activity.getClass().getName());
		System.out.println("Texts: " + App.texts(root));
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out; the NATIVE graphics mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
