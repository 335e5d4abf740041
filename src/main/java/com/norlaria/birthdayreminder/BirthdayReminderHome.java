package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

import com.norlaria.birthdayreminder.db.BirthdayContacts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Home screen. It clears the cached birthday table, rebuilds it from the device contacts when
 * asked, then hands over to BirthdayList.
 */
public class BirthdayReminderHome extends Activity {
	private ArrayList<String> ids = new ArrayList<String>();
	private ImageView downloadingImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		// The BirthdayContacts table is emptied every time this screen is created, so each scan
		// starts from nothing. Rows come back only through addToDb.
		int deleted_rows = getContentResolver().delete(
				BirthdayContacts.CONTENT_URI, null, null);
		Log("1111111 deleted rows:  " + deleted_rows);

		// set click listeners for 2 buttons on the screen
		ImageView checkBirthday = findViewById(R.id.checkBirthdayButton);

		// set click listeners for the buttons on this page
		checkBirthday.setOnClickListener(new OnClickListener() {

			// The contacts scan runs off the UI thread. downloadingImg is shown here and stays up
			// until addToDb finishes this activity.
			public void onClick(View v) {
				// One scan at a time: the button takes no more presses until the list opens.
				v.setEnabled(false);
				downloadingImg.setVisibility(View.VISIBLE);
				new Thread() {
					@Override
					public void run() {
						// Do the work here on background thread
						checkForBirthdays();
					}
				}.start();
			}
		});

		checkBirthday.setOnTouchListener(new OnTouchListener() {

			// Dims the button to alpha 100 while it is pressed and restores 255 on release or
			// move. Returning false lets the click listener still fire.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setAlpha(100);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setAlpha(255);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					((ImageView) v).setAlpha(255);
				}
				return false;
			}
		});

		ImageView howToBtn = findViewById(R.id.howToButton);

		howToBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(BirthdayReminderHome.this, HowTo.class));
			}
		});

		howToBtn.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setAlpha(100);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setAlpha(255);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					((ImageView) v).setAlpha(255);
				}
				return false;
			}
		});
		
		// downloadingImg is assigned after the listeners are set up. The click handler reads it
		// only when the button is pressed, which is later.
		downloadingImg = findViewById(R.id.downloadingImg);

	}

	/*
	 * 
	 * Read all the contacts to find out the ones with Birthdays
	 */
	protected void checkForBirthdays() {
		/*
		 * Do a normal query to get all the contacts
		 */
		Cursor cursor = this.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, null, null, null);

		Log("total contacts = " + cursor.getCount());
		cursor.moveToFirst();

		String t_id = null;
		// go through the contacts one by one to find out if they have birthday
		while (!cursor.isAfterLast()) {

			String mimeType = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Data.MIMETYPE));
			// Only rows whose MIME type contains "contact_event" are collected. A contact with
			// several event rows is added once.
			if (mimeType.contains("contact_event")) {
				t_id = cursor
						.getString(cursor
								.getColumnIndex("contact_id"));
				if (!ids.contains(t_id))
					ids.add(t_id);
			}
			cursor.moveToNext();

		}
		cursor.close();
		addToDb();

	}

	/**
	 * For each collected id, reads that contact's name, phone, email and event date. It inserts
	 * one BirthdayContacts row when the date parses.
	 */
	private void addToDb() {
		// go through all the contacts one by one to extract the required data
		for (int count = 0; count < ids.size(); count++) {
			String t_id, t_name, t_birthday, t_number, t_email;
			t_number = "";
			t_birthday = "";
			t_email = "";
			t_id = ids.get(count);
			String selection = "CONTACT_ID LIKE ?";

			/*
			 * Query all the data rows of this contact
			 */
			Cursor cursor = this.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, selection,
					new String[] { t_id }, null);

			// move through the cursor to get the data
			cursor.moveToFirst();
			// get the name of the contact
			t_name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.Entity.DISPLAY_NAME));

			// When a contact has several rows of the same kind, the last one read is the one kept.
			if (cursor.getCount() > 0) {
				while (!cursor.isAfterLast()) {
					// get the different columns to get corresponding data
					String t_mimeType = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.MIMETYPE));

					// in case the mimetype contains contact_event, the row
					// is an event; only an event of the birthday type is taken
					if (t_mimeType.contains("contact_event")
							&& cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE))
									== ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
						// get the Birthday of contact
						t_birthday = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

					} else if (t_mimeType.contains("email")) {
						// get the email of this contact
						t_email = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

					} else if (t_mimeType.contains("phone")) {
						// get the phone number of the contact
						t_number = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));
					}

					cursor.moveToNext();
				}
				cursor.close();
				
				// get the no of days left for the next birthday
				int t_days = (int) getDaysRemaining(t_birthday);
				// -1 means the event date did not parse as yyyy-MM-dd, and such contacts are left
				// out of the table. Phone and email stay "" when absent.
				if( t_days != -1){
					Log(t_name + "  " + t_number + "  " + t_email + "  "
							+ t_birthday +" " + t_days);
					ContentValues values = new ContentValues();

					values.put("contactid", t_id);
					values.put("contactname", t_name);
					values.put("phonenumber", t_number);
					values.put("email", t_email);
					values.put("birthday", t_birthday);
					values.put("daysremaining", t_days);

					getContentResolver().insert(
							BirthdayContacts.CONTENT_URI, values);
				}

			}
			
			

		}
		
		// This screen is finished before the list starts, so going back from the list does not
		// return here.
		finish();
		startActivity(new Intent(BirthdayReminderHome.this,
				BirthdayList.class));
		
	}

	/**
	 * Days from now until the birthday's next occurrence, or -1 when the text is not yyyy-MM-dd.
	 * Example: at noon on 3 March with birthday 10 March, -6.5 days truncates to -6 and the result
	 * is 6. At noon on 20 March, 10.5 truncates to 10 and the result is 365 - 10 = 355.
	 */
	public long getDaysRemaining(String _birthday) {
		Date date = null;
		Calendar birthDate = null;
		boolean isLeapYear = false;

		long timeDifference = 0;
		long daysRemaining = 0;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			date = formatter.parse(_birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (date == null) {
			daysRemaining = -1;
		} else {

			birthDate = Calendar.getInstance();
			birthDate.setTime(date);
			Calendar today = Calendar.getInstance();
			// Moves the parsed date into the current year and keeps its month and day at midnight.
			birthDate.set(Calendar.YEAR, Calendar.getInstance().get(
					Calendar.YEAR));
			// Integer division truncates toward zero, so a birthday earlier today gives 0.
			timeDifference = ((today.getTimeInMillis() - birthDate
					.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
			if (timeDifference > 0) {
				// A birthday after February reaches next year's 29 February, if any; an earlier one
				// this year's.
				isLeapYear = isLeapYear(Calendar.getInstance().get(
						Calendar.YEAR) + (birthDate.get(Calendar.MONTH) > Calendar.FEBRUARY ? 1 : 0));

				// A birthday already past is counted from the length of the year up to its next
				// occurrence.
				if (isLeapYear) {
					timeDifference = 366 - timeDifference;
				} else
					timeDifference = 365 - timeDifference;
			} else
				timeDifference = Math.abs(timeDifference);
			daysRemaining = timeDifference;

		}

		return daysRemaining;

	}

	/**
	 * Gregorian rule: years divisible by 4 are leap, except centuries not divisible by 400. So
	 * 2000 is leap and 1900 is not.
	 */
	public static boolean isLeapYear(int year) {
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	public void Log(String value) {
		Log.d("BirthdayRemindersHome", value);
	}

}
