package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import device.DeviceContactsProvider;
import device.DeviceMediaProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Drives the app as a user does: device contacts, the launcher, the screens each one opens. */
final class AppDriver {

	/** The device's contacts and media store, as the stand-ins in stubs/ play them. */
	static void installDevice() {
		Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceMediaProvider.class, MediaStore.AUTHORITY);
	}

	/** One device contact's data rows, the event a birthday; a null or "" value leaves its row out. */
	static void addContact(long id, String name, String phone, String email, String birthday) {
		addRow(id, name, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Data.DATA1, name);
		addRow(id, name, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Data.DATA1, phone);
		addRow(id, name, CommonDataKinds.Email.CONTENT_ITEM_TYPE, Data.DATA1, email);
		addRow(id, name, CommonDataKinds.Event.CONTENT_ITEM_TYPE, Data.DATA1, birthday);
	}

	/** A photo row for the contact, one of the card images. */
	static void addPhoto(long id, String name) throws Exception {
		addRow(id, name, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, CommonDataKinds.Photo.PHOTO,
				Files.readAllBytes(Paths.get("src/main/res/drawable/card1.png")));
	}

	private static void addRow(long id, String name, String mimeType, String column, Object value) {
		if (value == null || "".equals(value)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Data.CONTACT_ID, id);
		values.put(Data.MIMETYPE, mimeType);
		values.put(Data.DISPLAY_NAME, name);
		if (mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
			values.put(CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY);
		}
		if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			values.put(column, (String) value);
		}
		resolver().insert(Data.CONTENT_URI, values);
	}

	/** An e-mail app that takes SEND and SEND_MULTIPLE of any type. */
	static void installEmailApp() throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
		filter.addAction(Intent.ACTION_SEND_MULTIPLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(mail, filter);
	}

	/** The e-mail that from handed to the "Select Email Client" chooser. */
	static Intent chosenMail(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Select Email Client", chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Today plus offset days, at this moment. */
	static Calendar day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, offset);
		return day;
	}

	/** A birthday in birthYear on the month and day that lie offset days from today. */
	static String birthday(int offset, int birthYear) {
		Calendar day = day(offset);
		day.set(Calendar.YEAR, birthYear);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** "Will turn N on <date>" for birthday(offset, birthYear), offset being -300 to 300. */
	static String willTurn(int offset, int birthYear) {
		Calendar next = day(offset);
		if (offset < 0) {
			next.add(Calendar.YEAR, 1);
		}
		int year = next.get(Calendar.YEAR);
		String format = year == day(0).get(Calendar.YEAR) ? "EEEE, MMMM dd" : "EEEE, MMMM dd, yyyy";
		return "Will turn " + (year - birthYear) + " on " + new SimpleDateFormat(format).format(next.getTime());
	}

	/** Home's Check birthdays on the contacts put in: the birthday list it opens, laid out. */
	static Activity checkBirthdays() throws Exception {
		Activity home = Robolectric.buildActivity(BirthdayReminderHome.class).setup().get();
		home.findViewById(R.id.checkBirthdayButton).performClick();
		Activity list = next(home);
		ShadowLooper.idleMainLooper();
		return list;
	}

	/** The activity made again from its saved state, as after its process was killed. */
	static Activity recreate(Activity activity) {
		Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(activity, saved);
		return Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(saved).get();
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the activity that the launcher starts. */
	static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0).activityInfo.name;
		return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits (at most 10 s) for the activity that from starts, possibly on another thread. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		for (int i = 0; intent == null && i < 200; i++) {
			Thread.sleep(50);
			intent = shadowOf(from).getNextStartedActivity();
		}
		return intent;
	}

	/** Opens the activity that from starts next. */
	static Activity next(Activity from) throws Exception {
		return start(nextStarted(from));
	}
}
