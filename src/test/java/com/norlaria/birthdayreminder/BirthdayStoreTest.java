/*
 * Exercises the birthday content provider through the app's ContentResolver: item URIs and ids on
 * insert, filtered and sorted queries, update and delete counts, the id counter after a provider
 * restart, and refusal of unsupported URIs. The insert helper writes only contact id, name and
 * days remaining, so the phone and e-mail columns start out null.
 */
package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlaria.birthdayreminder.db.BirthdayContacts;
import com.norlaria.birthdayreminder.db.BirthdayReminderContentProvider;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The birthday store, through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayStoreTest {
	private final ContentResolver store = AppDriver.resolver();

	@Test
	public void storeInsertsQueriesUpdatesAndDeletesRows() {
		Uri first = insert("11", "Ann", 40);
		Uri second = insert("12", "Ben", 3);
		insert("13", "Cal", 17);
		// Removing the trailing "/id" from an inserted URI must give back CONTENT_URI.
		assertEquals(BirthdayContacts.CONTENT_URI, Uri.parse(first.toString().replaceAll("/\\d+$", "")));
		// Ids are consecutive in insert order.
		assertEquals(ContentUris.parseId(first) + 1, ContentUris.parseId(second));
		assertEquals(BirthdayContacts.CONTENT_TYPE, store.getType(BirthdayContacts.CONTENT_URI));

		// Below 20 keeps the rows with 3 and 17 days, and the ascending sort puts 3 first.
		Cursor rows = store.query(BirthdayContacts.CONTENT_URI, null, "daysremaining < ?",
				new String[] { "20" }, "daysremaining ASC");
		assertEquals(2, rows.getCount());
		BirthdayContacts ben = new BirthdayContacts();
		BirthdayContacts cal = new BirthdayContacts();
		rows.moveToFirst();
		ben.populateData(rows);
		rows.moveToNext();
		cal.populateData(rows);
		assertEquals("12 Ben 3", ben.contactid + " " + ben.contactname + " " + ben.daysremaining);
		// _id is read back as a string and rises by one per insert.
		assertEquals(Integer.parseInt(ben._id) + 1, Integer.parseInt(cal._id));

		ContentValues phone = new ContentValues();
		phone.put(BirthdayContacts.PHONE_NUMBER, "555-0112");
		assertEquals(1, store.update(BirthdayContacts.CONTENT_URI, phone, "contactid = ?", new String[] { "12" }));
		rows = store.query(BirthdayContacts.CONTENT_URI, new String[] { BirthdayContacts.PHONE_NUMBER },
				"phonenumber IS NOT NULL", null, null);
		rows.moveToFirst();
		assertEquals(1, rows.getCount());
		assertEquals("555-0112", rows.getString(0));

		assertEquals(1, store.delete(BirthdayContacts.CONTENT_URI, "contactid = ?", new String[] { "11" }));
		// A null selection deletes all remaining rows: here the two left after the single delete.
		assertEquals(2, store.delete(BirthdayContacts.CONTENT_URI, null, null));
		assertEquals(0, store.query(BirthdayContacts.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void idsGoOnAfterTheStoredOnesWhenTheProcessRestarts() throws Exception {
		// Setting the static counter back to 0 plays a fresh process; the row stored before it
		// stays in the table.
		Field counter = BirthdayContacts.class.getDeclaredField("counter");
		counter.setAccessible(true);
		counter.setInt(null, 0);
		insert("11", "Ann", 40);
		counter.setInt(null, 0);
		Robolectric.setupContentProvider(BirthdayReminderContentProvider.class, BirthdayReminderContentProvider.AUTHORITY);
		// After the provider is set up again, the next id is expected to be 2, continuing after
		// the stored row instead of restarting at 1.
		assertEquals(2, ContentUris.parseId(insert("11", "Ann", 40)));
	}

	@Test
	public void unknownUrisAreRefused() {
		// An item URI (CONTENT_URI plus "/1") is not among the URIs the provider accepts.
		Uri item = Uri.withAppendedPath(BirthdayContacts.CONTENT_URI, "1");
		assertThrows(IllegalArgumentException.class, () -> store.delete(item, null, null));
		assertThrows(IllegalArgumentException.class,
				() -> store.update(BirthdayContacts.CONTENT_URI_CUSTOMQUERY, new ContentValues(), null, null));
		// insert and getType report an unknown URI by returning null, not by throwing.
		assertNull(store.insert(item, new ContentValues()));
		assertNull(store.getType(item));
	}

	private Uri insert(String contactId, String name, int daysRemaining) {
		ContentValues values = new ContentValues();
		values.put(BirthdayContacts.CONTACT_ID, contactId);
		values.put(BirthdayContacts.CONTACT_NAME, name);
		values.put(BirthdayContacts.DAYS_REMAINING, daysRemaining);
		return store.insert(BirthdayContacts.CONTENT_URI, values);
	}
}
