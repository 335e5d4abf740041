/*
 * Robolectric tests that drive the app's first screens through AppDriver, which launches the app
 * from the launcher, follows each activity it starts and exposes its content resolver. The first
 * test checks the splash's title text and the timed handoff to home. The second seeds one
 * BirthdayContacts row, then checks that home empties the table and dims its image buttons while
 * they are touched. The third walks from home to help and back.
 */
package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaria.birthdayreminder.db.BirthdayContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash, the home screen and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@Test
	public void launcherShowsSplashThenOpensHomeAfterTwoSeconds() throws Exception {
		long start = System.currentTimeMillis();
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof BirthdayReminderSplash);
		ViewGroup shown = (ViewGroup) shadowOf(splash).getContentView();
		assertEquals("Birthday Reminder", ((TextView) shown.getChildAt(0)).getText().toString());
		// Nothing is started right after launch, so home must come only from the splash's delayed
		// step.
		assertNull(shadowOf(splash).getNextStartedActivity());

		Intent next = AppDriver.nextStarted(splash);
		// The clock was read before launch, so this asserts that at least 1900 ms passed before
		// home was started.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertEquals(BirthdayReminderHome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeEmptiesTheTableAndDimsEachButtonWhilePressed() throws Exception {
		ContentValues row = new ContentValues();
		row.put(BirthdayContacts.CONTACT_ID, "1");
		// The row is inserted before home is built, so the zero count below shows that home's
		// setup deleted it.
		AppDriver.resolver().insert(BirthdayContacts.CONTENT_URI, row);

		Activity home = Robolectric.buildActivity(BirthdayReminderHome.class).setup().get();
		assertEquals(0, AppDriver.resolver().query(BirthdayContacts.CONTENT_URI, null, null, null, null)
				.getCount());
		assertEquals(View.GONE, home.findViewById(R.id.downloadingImg).getVisibility());

		for (int id : new int[] { R.id.checkBirthdayButton, R.id.howToButton }) {
			ImageView button = (ImageView) home.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			// While the finger is down, the image alpha drops from 255 to 100; ACTION_UP restores
			// it to 255.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals(100, button.getImageAlpha());
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(255, button.getImageAlpha());
		}
	}

	@Test
	public void howToOpensHelpAndItsBackImageClosesIt() throws Exception {
		Activity home = AppDriver.next(AppDriver.launch());
		home.findViewById(R.id.howToButton).performClick();
		Activity help = AppDriver.next(home);
		assertTrue(help instanceof HowTo);
		// Home stays alive beneath help, so closing help returns to it.
		assertFalse(home.isFinishing());

		help.findViewById(R.id.howtoBackBtn).performClick();
		assertTrue(help.isFinishing());
	}
}
