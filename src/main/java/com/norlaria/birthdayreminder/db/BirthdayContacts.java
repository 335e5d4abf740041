package com.norlaria.birthdayreminder.db;

import android.database.Cursor;
import android.net.Uri;

public class BirthdayContacts {
	public String _id;
	public String contactid;
	public String contactname;
	public String phonenumber;
	public String email;
	public String birthday;
	public String daysremaining;

	private static int counter = 0;
	
	public final static String ID="_id";
	public final static String CONTACT_ID  = "contactid";
	public final static String CONTACT_NAME = "contactname";
	public final static String PHONE_NUMBER="phonenumber";
	public final static String EMAIL    = "email";
	public final static String BIRTHDAY  ="birthday";
	public final static String DAYS_REMAINING  ="daysremaining";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.exa.contacts";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.exa.birthdaycontacts";
	public static final Uri CONTENT_URI = Uri.parse("content://"	+ BirthdayReminderContentProvider.AUTHORITY + "/birthdaycontacts");
	public static final Uri CONTENT_URI_CUSTOMQUERY = Uri.parse("content://"	+ BirthdayReminderContentProvider.AUTHORITY + "/customquery");

	// Fills the fields from the current row of the cursor
	public void populateData(Cursor c){
		
		// The cursor must already sit on a row and include all seven columns; a missing column
		// makes getColumnIndex return -1.
		this._id=c.getString(c.getColumnIndex(BirthdayContacts.ID));
		this.contactid=c.getString(c.getColumnIndex(BirthdayContacts.CONTACT_ID));
		this.contactname=c.getString(c.getColumnIndex(BirthdayContacts.CONTACT_NAME));
		this.phonenumber=c.getString(c.getColumnIndex(BirthdayContacts.PHONE_NUMBER));
		this.email=c.getString(c.getColumnIndex(BirthdayContacts.EMAIL));
		this.birthday=c.getString(c.getColumnIndex(BirthdayContacts.BIRTHDAY));
		this.daysremaining=c.getString(c.getColumnIndex(BirthdayContacts.DAYS_REMAINING));
		}
	/**
	 * Pre-increment, so the first call returns 1, or one more than the _id raiseCounter was given,
	 * and each later call one more; insert uses the result as the new row's _id.
	 */
	public static synchronized int getCounter(){
		return ++counter;
	}	
	/**
	 * Lifts the counter to at least the highest _id stored, so a new process goes on after it.
	 */
	static synchronized void raiseCounter(int highestId){
		counter = Math.max(counter, highestId);
	}
	
}
