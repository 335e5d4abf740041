/*
 * Drives the birthday list as a user would. setup seeds three device contacts, and most tests then
 * run Home's Check birthdays through AppDriver, which fills the store and opens the laid-out list.
 * From there the tests read rows, tap them and pick options-menu items. The helpers tap and mark
 * read the ListView's laid-out children, so they depend on the main looper having been idled
 * first. Multiple-send mode is held in the static BirthdayList.isSendSelected, which every test
 * shares.
 */
package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.norlaria.birthdayreminder.db.BirthdayContacts;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The birthday list, opening a contact, multiple send and back. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

	@Before
	public void putContacts() throws Exception {
		// The flag is static and outlives each test's activities, so it is cleared here before
		// each test.
		BirthdayList.isSendSelected = false;
		AppDriver.installDevice();
		// Offsets are counted from today. At -2 the birthday has passed this year, so the next one
		// falls next year; 0 is today; 5 is five days ahead.
		AppDriver.addContact(1, "Ann Past", "555-0101", "ann@example.com", AppDriver.birthday(-2, 1990));
		AppDriver.addContact(2, "Ben Soon", "555-0102", "ben@example.com", AppDriver.birthday(0, 1985));
		// The empty e-mail makes addContact skip that row, so this contact has no address to send
		// to.
		AppDriver.addContact(3, "Cal Blank", "555-0103", "", AppDriver.birthday(5, 2000));
		// Only the contact whose birthday is today gets a photo; the others should show the
		// default contact1 drawable.
		AppDriver.addPhoto(2, "Ben Soon");
	}

	@Test
	public void listShowsRowsSoonestFirstWithPhotoAgeAndDaysLeft() throws Exception {
		Activity list = AppDriver.checkBirthdays();
		ListView rows = (ListView) list.findViewById(R.id.birthdayListView);
		assertEquals(3, rows.getChildCount());
		BirthdayReminderHome home = new BirthdayReminderHome();
		// Soonest first: today (0 days), then +5, then -2, which wraps to next year and so comes
		// last.
		String[][] expected = { { "Ben Soon", AppDriver.willTurn(0, 1985), AppDriver.birthday(0, 1985) },
				{ "Cal Blank", AppDriver.willTurn(5, 2000), AppDriver.birthday(5, 2000) },
				{ "Ann Past", AppDriver.willTurn(-2, 1990), AppDriver.birthday(-2, 1990) } };
		for (int i = 0; i < 3; i++) {
			View row = rows.getChildAt(i);
			assertEquals(expected[i][0], text(row, R.id.contact_name));
			assertEquals(expected[i][1], text(row, R.id.contact_birthday));
			// The expected text is built from getDaysRemaining itself, so this checks the row's
			// format, not the day count.
			assertEquals("\t" + home.getDaysRemaining(expected[i][2]) + "\n days left",
					text(row, R.id.days_remaining));
			// Selection marks stay hidden until multiple-send mode is turned on.
			assertEquals(View.GONE, row.findViewById(R.id.selection_img).getVisibility());
		}
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) rows.getChildAt(0).findViewById(R.id.thumbnail_photo))
				.getDrawable();
		assertEquals(65, photo.getBitmap().getWidth());
		assertEquals(R.drawable.contact1, shadowOf(((ImageView) rows.getChildAt(1)
				.findViewById(R.id.thumbnail_photo)).getDrawable()).getCreatedFromResId());
		// With rows present, the empty-list text is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.noContactsPresentTextView).getVisibility());
		LinearLayout ads = (LinearLayout) list.findViewById(R.id.layout_admob_ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void emptyTableShowsTheNoContactsText() throws Exception {
		// Built directly, without Check birthdays, so the store is empty even though device
		// contacts exist.
		Activity list = Robolectric.buildActivity(BirthdayList.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noContactsPresentTextView).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(R.id.birthdayListView)).getCount());
	}

	@Test
	public void listShowsAtMost25Rows() throws Exception {
		// Thirty rows written straight into the store, with days remaining 0 to 29. The list is
		// expected to show only the first 25.
		for (int i = 0; i < 30; i++) {
			ContentValues row = new ContentValues();
			// Contact ids start at 10, so they cannot collide with the seeded contacts 1 to 3.
			row.put(BirthdayContacts.CONTACT_ID, String.valueOf(i + 10));
			row.put(BirthdayContacts.CONTACT_NAME, "Row " + i);
			row.put(BirthdayContacts.PHONE_NUMBER, "");
			row.put(BirthdayContacts.EMAIL, "");
			row.put(BirthdayContacts.BIRTHDAY, "1990-01-01");
			row.put(BirthdayContacts.DAYS_REMAINING, i);
			AppDriver.resolver().insert(BirthdayContacts.CONTENT_URI, row);
		}
		Activity list = Robolectric.buildActivity(BirthdayList.class).setup().get();
		assertEquals(25, ((ListView) list.findViewById(R.id.birthdayListView)).getCount());
	}

	@Test
	public void tappingARowOpensThatContactsDetails() throws Exception {
		Activity list = AppDriver.checkBirthdays();
		// Position 1 is the birthday five days ahead, whose device contact id is 3, hence the "3"
		// extra.
		tap(list, 1);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("contact_id"));
	}

	@Test
	public void multipleSendMailsTheSelectedNonBlankAddresses() throws Exception {
		AppDriver.installEmailApp();
		Activity list = AppDriver.checkBirthdays();
		chooseMenu(list, "Multiple Send");
		ListView rows = (ListView) list.findViewById(R.id.birthdayListView);
		// Turning multiple send on reveals a not-selected mark on every row.
		for (int i = 0; i < 3; i++) {
			assertEquals(R.drawable.not_selected, mark(rows, i));
		}
		tap(list, 0);
		tap(list, 1);
		tap(list, 2);
		assertEquals(R.drawable.is_selected, mark(rows, 2));
		// A second tap on the same row toggles it back off.
		tap(list, 2);
		assertEquals(R.drawable.not_selected, mark(rows, 2));
		((BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
		// A forced rebind must keep the selections, so the marks are stored outside the row views.
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.is_selected, mark(rows, 0));

		chooseMenu(list, "Done");
		// Choosing Done leaves multiple-send mode before the send dialog is answered.
		assertFalse(BirthdayList.isSendSelected);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent mail = AppDriver.chosenMail(list);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// Rows 0 and 1 stay selected, but row 1 has no address, so only row 0's address is mailed.
		assertArrayEquals(new String[] { "ben@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		chooseMenu(list, "Multiple Send");
		tap(list, 0);
		// Row 0 was selected in the previous round; one tap leaving it selected shows that Done
		// cleared the selection.
		assertEquals(R.drawable.is_selected, mark(rows, 0));
		tap(list, 2);
		chooseMenu(list, "Done");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Addresses are listed in row order: today's contact, then the one two days past.
		assertArrayEquals(new String[] { "ben@example.com", "ann@example.com" },
				AppDriver.chosenMail(list).getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void multipleSendAttachesTheGalleryPickTappedCardOrShot() throws Exception {
		AppDriver.installEmailApp();
		Activity list = AppDriver.checkBirthdays();
		chooseMenu(list, "Multiple Send");
		tap(list, 0);
		tap(list, 2);
		chooseMenu(list, "Done");
		// The positive button leads to the attach-options dialog instead of sending straight away.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		options.findViewById(R.id.galleryBtn).performClick();
		// The gallery route uses startActivityForResult, and the result is delivered back against
		// that same intent.
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent mail = AppDriver.chosenMail(list);
		assertArrayEquals(new String[] { "ben@example.com", "ann@example.com" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(picked, mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		// The options dialog is used again for each route, and each route's mail is read before
		// the next one starts.
		options.findViewById(R.id.defaultBtn).performClick();
		Gallery cards = (Gallery) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.galleryView);
		// Item 2 of the card gallery is the third drawable, card3, attached by its
		// android.resource URI.
		cards.performItemClick(null, 2, 2);
		assertEquals(Uri.parse("android.resource://com.norlaria.birthdayreminder/" + R.drawable.card3),
				AppDriver.chosenMail(list).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		options.findViewById(R.id.takePicture).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(list).getNextStartedActivity().getAction());
		// The activity is recreated from saved state before the camera answers, so the selected
		// addresses and the shot path must survive in the bundle. 200 is the request code this
		// result is delivered with.
		Activity again = AppDriver.recreate(list);
		shadowOf(again).callOnActivityResult(200, Activity.RESULT_OK, null);
		mail = AppDriver.chosenMail(again);
		assertArrayEquals(new String[] { "ben@example.com", "ann@example.com" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getPath()
				.endsWith("/DCIM/samples/picture.jpg"));
	}

	@Test
	public void backKeyFinishesTheListAndOpensHome() throws Exception {
		Activity list = AppDriver.checkBirthdays();
		chooseMenu(list, "Multiple Send");
		// Back is consumed (returns true), finishes the list and starts Home again.
		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(list.isFinishing());
		AppDriver.next(list);
		// Leaving the list is expected to have emptied the birthday store.
		assertEquals(0, AppDriver.resolver().query(BirthdayContacts.CONTENT_URI, null, null, null, null)
				.getCount());
		// A fresh list offering "Multiple Send" again shows that back also cleared multiple-send
		// mode.
		chooseMenu(Robolectric.buildActivity(BirthdayList.class).setup().get(), "Multiple Send");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int mark(ListView rows, int position) {
		ImageView mark = (ImageView) rows.getChildAt(position).findViewById(R.id.selection_img);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The mark's drawable is identified by the resource it was created from, so callers
		// compare it with is_selected or not_selected.
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	private static void tap(Activity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.birthdayListView);
		// Position and id are both passed as the position, as the list's own click handling would
		// report them.
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	/** Opens the options menu as the list prepares it and selects its only item. */
	private static void chooseMenu(Activity list, String title) {
		// A fresh menu prepared by the activity holds exactly one item, whose title depends on the
		// current mode.
		Menu menu = new RoboMenu(list);
		list.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals(title, menu.getItem(0).getTitle());
		list.onOptionsItemSelected(menu.getItem(0));
		// Idles so that dialogs and work posted by the selection run before the caller goes on.
		ShadowLooper.idleMainLooper();
	}
}
