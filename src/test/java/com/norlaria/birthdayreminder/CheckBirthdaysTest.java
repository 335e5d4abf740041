/*
 * Checks that Home's Check birthdays copies every device contact with a parseable birthday event
 * into the store and then opens the list, and that getDaysRemaining counts the days the list
 * relies on. It also checks that the three isLeapYear copies agree. The private helpers derive the
 * expected counts from today's calendar, so the asserted numbers move with the date.
 */
package com.norlaria.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.view.View;

import com.norlaria.birthdayreminder.db.BirthdayContacts;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Check birthdays and the day counting it stores. */
@RunWith(RobolectricTestRunner.class)
public class CheckBirthdaysTest {

	@Test
	public void checkStoresEachParsableBirthdayThenOpensTheList() throws Exception {
		AppDriver.installDevice();
		AppDriver.addContact(1, "Ann Lee", "555-0101", "ann@example.com", "1990-01-01");
		// An anniversary event on the same contact must not add a second row or replace the
		// birthday.
		ContentValues anniversary = new ContentValues();
		anniversary.put(Data.CONTACT_ID, 1);
		anniversary.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		anniversary.put(Event.START_DATE, "2015-06-20");
		anniversary.put(Event.TYPE, Event.TYPE_ANNIVERSARY);
		AppDriver.resolver().insert(Data.CONTENT_URI, anniversary);
		// With no phone or e-mail, the stored columns hold empty strings; that is why the expected
		// line has three spaces in a row.
		AppDriver.addContact(2, "Ben Roy", null, null, "1985-12-31");
		// A birthday with no year cannot be parsed (getDaysRemaining returns -1), so this contact
		// is not stored.
		AppDriver.addContact(3, "Cal Ng", "555-0103", "cal@example.com", "--06-15");
		// No birthday means no event row, so this contact is not stored either.
		AppDriver.addContact(4, "Dee Poe", "555-0104", "dee@example.com", null);

		Activity home = Robolectric.buildActivity(BirthdayReminderHome.class).setup().get();
		home.findViewById(R.id.checkBirthdayButton).performClick();
		// The progress image shows as soon as the button is clicked, before the list opens.
		assertEquals(View.VISIBLE, home.findViewById(R.id.downloadingImg).getVisibility());
		Activity list = AppDriver.next(home);
		assertTrue(list instanceof BirthdayList);
		assertTrue(home.isFinishing());

		Cursor rows = AppDriver.resolver().query(BirthdayContacts.CONTENT_URI, null, null, null,
				"contactid");
		// Only contacts 1 and 2 reach the store.
		assertEquals(2, rows.getCount());
		BirthdayContacts row = new BirthdayContacts();
		rows.moveToFirst();
		row.populateData(rows);
		assertEquals("1 Ann Lee 555-0101 ann@example.com 1990-01-01",
				String.join(" ", row.contactid, row.contactname, row.phonenumber, row.email, row.birthday));
		assertEquals(String.valueOf(pastJanuaryFirst()), row.daysremaining);
		rows.moveToNext();
		row.populateData(rows);
		assertEquals("2 Ben Roy   1985-12-31",
				String.join(" ", row.contactid, row.contactname, row.phonenumber, row.email, row.birthday));
		assertEquals(String.valueOf(comingDecemberThirtyFirst()), row.daysremaining);
	}

	@Test
	public void daysRemainingCountsWholeDaysToTheBirthdayThisYearOrAfterItPassed() {
		BirthdayReminderHome home = new BirthdayReminderHome();
		// A birthday falling today counts as 0 days.
		assertEquals(0, home.getDaysRemaining(AppDriver.birthday(0, 2000)));
		assertEquals(comingDecemberThirtyFirst(), home.getDaysRemaining("1985-12-31"));
		assertEquals(pastJanuaryFirst(), home.getDaysRemaining("1990-01-01"));
		// Unparseable input returns -1 instead of throwing.
		assertEquals(-1, home.getDaysRemaining("--06-15"));
		assertEquals(-1, home.getDaysRemaining(""));
	}

	@Test
	public void leapYearsFollowTheGregorianRule() {
		for (int year : new int[] { 1900, 2000, 2024, 2026 }) {
			// 1900 is divisible by 4 but is a century not divisible by 400, so it is not a leap
			// year; 2000 is; 2024 is; 2026 is not.
			boolean leap = year != 1900 && year % 4 == 0;
			assertEquals(leap, BirthdayReminderHome.isLeapYear(year));
			assertEquals(leap, BirthdayListAdapter.isLeapYear(year));
			assertEquals(leap, ContactDetails.isLeapYear(year));
		}
		// 2100 is a century outside the test's year list and is likewise not a leap year.
		assertFalse(BirthdayReminderHome.isLeapYear(2100));
	}

	/** Whole days from now to 31 December's midnight: the part-day now is not counted. */
	private static long comingDecemberThirtyFirst() {
		Calendar today = Calendar.getInstance();
		// Example: day 360 of a 365-day year gives 365 - 360 - 1 = 4. On 31 December the result
		// would be -1, so it is raised to 0.
		return Math.max(0, yearLength(today) - today.get(Calendar.DAY_OF_YEAR) - 1);
	}

	/** 1 January has passed: the current year's length less the whole days since it. */
	private static long pastJanuaryFirst() {
		Calendar today = Calendar.getInstance();
		int since = today.get(Calendar.DAY_OF_YEAR) - 1;
		// Example: day 11 of a 365-day year has 10 days since 1 January, giving 355. On 1 January
		// itself the birthday is today, so the result is 0.
		return since == 0 ? 0 : yearLength(today) - since;
	}

	private static int yearLength(Calendar day) {
		return day.getActualMaximum(Calendar.DAY_OF_YEAR);
	}
}
