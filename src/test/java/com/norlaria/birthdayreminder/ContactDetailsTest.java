/*
 * Opens ContactDetails with a contact_id extra once setup has stored two device contacts by
 * running Check birthdays. The tests check the fields shown, the call-or-SMS dialog and the
 * greeting e-mail with each attach route: camera, gallery and card. dialogButton taps a view and
 * then a button of the dialog it shows; attachFrom chains that with one of the attach options and
 * returns what that option started.
 */
package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A contact's details, call or SMS, and the greeting e-mail with its image. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

	@Before
	public void storeContacts() throws Exception {
		AppDriver.installDevice();
		// Contact 7 has every field and a photo, with its birthday three days ahead.
		AppDriver.addContact(7, "Dana Fox", "555-0107", "dana@example.com", AppDriver.birthday(3, 1990));
		// Contact 8 has no phone or e-mail, and its birthday passed three days ago, so the next
		// one falls next year.
		AppDriver.addContact(8, "Eli Moss", null, null, AppDriver.birthday(-3, 1980));
		AppDriver.addPhoto(7, "Dana Fox");
		// Fills the birthday store that ContactDetails reads; the list activity it returns is not
		// needed.
		AppDriver.checkBirthdays();
	}

	@Test
	public void detailsShowPhotoNameNumberEmailBirthdayAndDaysLeft() throws Exception {
		BirthdayReminderHome home = new BirthdayReminderHome();
		Activity dana = open("7");
		assertEquals("Dana Fox", AppDriver.text(dana, R.id.contactDetailsName));
		assertEquals("555-0107", AppDriver.text(dana, R.id.contactDetailNumber));
		assertEquals("dana@example.com", AppDriver.text(dana, R.id.contactDetailEmail));
		assertEquals(AppDriver.willTurn(3, 1990), AppDriver.text(dana, R.id.contactDetailBirthday));
		assertEquals(home.getDaysRemaining(AppDriver.birthday(3, 1990)) + " days left",
				AppDriver.text(dana, R.id.contactDetailsDaysLeft));
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) dana.findViewById(R.id.contactDetialPhoto)).getDrawable();
		assertEquals(68, photo.getBitmap().getWidth());

		Activity eli = open("8");
		// Placeholder texts replace a blank number or e-mail.
		assertEquals("Contact number not present", AppDriver.text(eli, R.id.contactDetailNumber));
		assertEquals("Contact email not present", AppDriver.text(eli, R.id.contactDetailEmail));
		assertEquals(AppDriver.willTurn(-3, 1980), AppDriver.text(eli, R.id.contactDetailBirthday));
		assertEquals(home.getDaysRemaining(AppDriver.birthday(-3, 1980)) + " days left",
				AppDriver.text(eli, R.id.contactDetailsDaysLeft));
		// Without a photo the default contact1 drawable is shown.
		assertEquals(R.drawable.contact1, shadowOf(((ImageView) eli.findViewById(R.id.contactDetialPhoto))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingTheNumberCallsOrTextsIt() throws Exception {
		Activity dana = open("7");
		// On the number dialog, the positive button calls and the negative button sends an SMS.
		dialogButton(dana, R.id.contactDetailNumber, DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(dana).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:555-0107"), call.getData());

		dialogButton(dana, R.id.contactDetailNumber, DialogInterface.BUTTON_NEGATIVE);
		Intent sms = shadowOf(dana).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:555-0107"), sms.getData());
	}

	@Test
	public void noImageSendsTheGreetingThroughTheChooserOrToastsWithoutEmailApp() throws Exception {
		Activity dana = open("7");
		// The negative button on the e-mail dialog sends without an image. With no app handling
		// SEND nothing starts, and a toast is shown instead.
		dialogButton(dana, R.id.contactDetailEmail, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(dana).getNextStartedActivity());
		assertEquals("Email settings are not configured.", ShadowToast.getTextOfLatestToast());

		AppDriver.installEmailApp();
		dialogButton(dana, R.id.contactDetailEmail, DialogInterface.BUTTON_NEGATIVE);
		Intent mail = AppDriver.chosenMail(dana);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "dana@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Happy Birthday !!!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void cameraShotIsAttachedOnlyWhenTaken() throws Exception {
		AppDriver.installEmailApp();
		Activity dana = open("7");
		Intent capture = attachFrom(dana, R.id.takePicture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri shot = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/samples/picture.jpg"));
		// The capture asks the camera to write to a given output URI, so the file's location is
		// known before any result arrives.
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A cancelled capture must start no mail.
		shadowOf(dana).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(dana).getNextStartedActivity());

		capture = attachFrom(dana, R.id.takePicture);
		// A successful capture comes back with null data; the mail attaches the file it named
		// beforehand.
		shadowOf(dana).receiveResult(capture, Activity.RESULT_OK, null);
		Intent mail = AppDriver.chosenMail(dana);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { "dana@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(shot, mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		// The shot path must survive recreation from saved state; 200 is the request code this
		// result is delivered with.
		Activity again = AppDriver.recreate(dana);
		shadowOf(again).callOnActivityResult(200, Activity.RESULT_OK, null);
		assertEquals(shot, AppDriver.chosenMail(again).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
	}

	@Test
	public void galleryPickIsAttachedOnlyWhenPicked() throws Exception {
		AppDriver.installEmailApp();
		Activity dana = open("7");
		Intent pick = attachFrom(dana, R.id.galleryBtn);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is made from the external image store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(dana).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick must start no mail.
		assertNull(shadowOf(dana).getNextStartedActivity());

		pick = attachFrom(dana, R.id.galleryBtn);
		Uri picked = Uri.parse("content://media/external/images/media/42");
		shadowOf(dana).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent mail = AppDriver.chosenMail(dana);
		assertArrayEquals(new String[] { "dana@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(picked, mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
	}

	@Test
	public void tappedCardIsAttachedAsItsResourceUri() throws Exception {
		AppDriver.installEmailApp();
		Activity dana = open("7");
		attachFrom(dana, R.id.defaultBtn);
		Gallery cards = (Gallery) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.galleryView);
		// All 15 bundled cards are offered; position 4 shows card5.
		assertEquals(15, cards.getAdapter().getCount());
		ImageView shown = (ImageView) cards.getAdapter().getView(4, null, cards);
		assertEquals(R.drawable.card5, shadowOf(shown.getDrawable()).getCreatedFromResId());

		cards.performItemClick(shown, 4, 4);
		Intent mail = AppDriver.chosenMail(dana);
		// A tapped card is attached as an android.resource URI made from the package name and the
		// drawable id.
		assertEquals(Uri.parse("android.resource://com.norlaria.birthdayreminder/" + R.drawable.card5),
				mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
	}

	private static Activity open(String contactId) throws Exception {
		// The id is passed as a string extra, as the list passes it when a row is tapped.
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ContactDetails.class)
				.putExtra("contact_id", contactId));
	}

	/** Taps the view, then the button of the dialog it shows. */
	private static void dialogButton(Activity activity, int view, int button) {
		activity.findViewById(view).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so that work posted by the dialog button runs before the caller reads started
		// activities.
		ShadowLooper.idleMainLooper();
	}

	/** Tapping the e-mail, "Yes", then one of the attach options: what that option starts. */
	private static Intent attachFrom(Activity activity, int option) {
		// Yes on the e-mail dialog opens the attach-options dialog, whose buttons are found by id.
		dialogButton(activity, R.id.contactDetailEmail, DialogInterface.BUTTON_POSITIVE);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		options.findViewById(option).performClick();
		ShadowLooper.idleMainLooper();
		// The attach option's own launch, taken before any mail is chosen.
		return shadowOf(activity).getNextStartedActivity();
	}
}
