/*
 * Draws the birthday list rows from its own query of the birthday contacts, sorted by days
 * remaining like the activity's query. Each row shows the contact's photo or a default image,
 * name, next age with the date it is reached, the stored days remaining, and a selection icon. The
 * icon and its state come from BirthdayList's static select flag and its selectedPositions, so the
 * adapter must belong to a BirthdayList when select mode is on. Photos are read from the system
 * contacts provider and scaled to 65 by 65 pixels.
 */
package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaria.birthdayreminder.db.BirthdayContacts;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayListAdapter extends BaseAdapter
{
	private Activity m_activity;

	private LayoutInflater inflater;
	/**
	 * A cursor separate from BirthdayList's; both use the same sort so a position means the same
	 * contact in each.
	 */
	private Cursor m_cursor;

	public BirthdayListAdapter(Activity p_activity)
	{
		m_activity = p_activity;
		inflater = LayoutInflater.from(p_activity);
		m_cursor = p_activity.managedQuery(BirthdayContacts.CONTENT_URI, null, null, null, "daysremaining ASC");
	}

	@Override
	public int getCount()
	{
		// Show at most 25 entries
		return m_cursor.getCount() > 25 ? 25 : m_cursor.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the contactid string of the row at position.
		m_cursor.moveToPosition(position);
		return m_cursor.getString(m_cursor.getColumnIndex("contactid"));
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the row position as its id, since rows are addressed by cursor position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		String t_id = "";
		String t_name = "";

		m_cursor.moveToPosition(position);

		if (m_cursor.getCount() != 0)
		{
			try
			{
				// The read only tests that the cursor is still usable; t_id is overwritten from
				// populateData below.
				t_id = m_cursor.getString(m_cursor.getColumnIndexOrThrow("_id"));
			} catch (StaleDataException e)
			{
				// Cursor was closed; query again, in the same order
				m_cursor = m_activity.managedQuery(BirthdayContacts.CONTENT_URI, null, null, null, "daysremaining ASC");
				m_cursor.moveToPosition(position);
			}
		}

		// Reuses the recycled row view when given one; every field is set below, so nothing stale
		// from its old row stays.
		if (v == null)
		{
			v = inflater.inflate(R.layout.contact_item, null);
		}
		BirthdayContacts contacts = new BirthdayContacts();
		contacts.populateData(m_cursor);

		t_id = contacts.contactid;
		t_name = contacts.contactname;

		ImageView contactPhoto = v.findViewById(R.id.thumbnail_photo);
		// The contactid must be numeric, as it becomes the id of the system contact whose photo is
		// loaded.
		Bitmap contactImg = getPhoto(Long.parseLong(t_id));
		if (contactImg != null)
			contactPhoto.setImageBitmap(contactImg);
		else
			contactPhoto.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.contact1));

		TextView contactName = v.findViewById(R.id.contact_name);
		contactName.setText(t_name);

		Date d = null;

		// The stored birthday is read in yyyy-MM-dd form, including the birth year used for the
		// age.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
		    d = formatter.parse(contacts.birthday);
		} catch (ParseException e)
		{
		    e.printStackTrace();
		}

		Calendar birthdayDate = Calendar.getInstance();
		birthdayDate.setTime(d);
		Calendar currentYrBirthday = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		int birthYr = birthdayDate.get(Calendar.YEAR);
		int calendarYr = (Calendar.getInstance()).get(Calendar.YEAR);
		String tmp_date;
		int ageYrs;

		currentYrBirthday.setTime(d);
		currentYrBirthday.set(Calendar.YEAR, calendarYr);
		// The end of this year's birthday: today's birthday has not passed yet.
		currentYrBirthday.add(Calendar.DAY_OF_YEAR, 1);

		// If this year's birthday is over, the next birthday is next year. For example, birth
		// year 1990 in 2024: if the date has passed, the contact turns 35; otherwise 34.
		if (currentYrBirthday.compareTo(today) < 0)
		{
			ageYrs = (calendarYr + 1) - birthYr;
			birthdayDate.set(Calendar.YEAR, calendarYr + 1);
			tmp_date = updateDateForDisplay(true, d);
		} else
		{
			ageYrs = calendarYr - birthYr;
			birthdayDate.set(Calendar.YEAR, calendarYr);
			tmp_date = updateDateForDisplay(false, d);
		}

		TextView contactBirthday = v.findViewById(R.id.contact_birthday);

		// Shows, for example, "Will turn 35 on Monday, March 03, 2025" when the date has passed
		// this year.
		contactBirthday.setText(new StringBuilder().append("Will turn ").append(ageYrs).append(" on ").append(tmp_date));

		birthdayDate.set(Calendar.YEAR, (Calendar.getInstance()).get(Calendar.YEAR));
		long days = (today.getTimeInMillis() - birthdayDate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
		if (days > 0)
			if (isLeapYear((Calendar.getInstance()).get(Calendar.YEAR)))
				days = 366L - days;
			else
				days = 365L - days;
		else
			days = Math.abs(days);

		TextView daysLeft = v.findViewById(R.id.days_remaining);
		// The days shown come from the stored daysremaining column.
		daysLeft.setText("\t" + contacts.daysremaining + "\n days left");
		
		ImageView t_selection = v.findViewById(R.id.selection_img);
		// While select mode is on, every rebind shows whether the list holds the row as selected.
		if(BirthdayList.isSendSelected){
			// Rows whose position is in selectedPositions show is_selected; position here is the
			// same list position that onItemClick stores.
			t_selection.setImageDrawable(m_activity.getResources().getDrawable(
					((BirthdayList) m_activity).selectedPositions.contains(position) ? R.drawable.is_selected : R.drawable.not_selected));
			t_selection.setVisibility(View.VISIBLE);
		}else{
			t_selection.setVisibility(View.GONE);
		}
		

		return v;
	}

	/**
	 * Gregorian rule: 2024 is divisible by 4 and not 100, so leap; 1900 is divisible by 100 but
	 * not 400, so not leap; 2000 is divisible by 400, so leap.
	 */
	public static boolean isLeapYear(int year)
	{
		boolean leap = true;
		if (year % 100 == 0)
		{
			if (year % 400 == 0)
				leap = true;
			else
				leap = false;
		} else
		{
			if (year % 4 == 0)
				leap = true;
			else
				leap = false;
		}
		return leap;
	}

	/**
	 * When isNextYear is true, the date is shown in next year with the year included. When false,
	 * it is shown in the current year without one.
	 */
	private String updateDateForDisplay(boolean isNextYear, Date p_date)
	{
		SimpleDateFormat formatter;
		String dateFormat;

		if (isNextYear)
		{
			// The year is shown only for next year's date, since this year's date needs none.
			formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			int calendarYr = (Calendar.getInstance()).get(Calendar.YEAR) + 1;
			Calendar tmp = Calendar.getInstance();
			tmp.setTime(p_date);
			tmp.set(Calendar.YEAR, calendarYr);
			dateFormat = formatter.format(tmp.getTime());
		} else
		{
			formatter = new SimpleDateFormat("EEEE, MMMM dd");
			Calendar tmp = Calendar.getInstance();
			tmp.setTime(p_date);
			tmp.set(Calendar.YEAR, (Calendar.getInstance()).get(Calendar.YEAR));
			dateFormat = formatter.format(tmp.getTime());
		}

		return dateFormat;
	}

	public Bitmap getPhoto(long p_id)
	{
		ContentResolver contentResolver = m_activity.getContentResolver();
		Bitmap resizedBitmap = null;
		Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, p_id);

		InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactPhotoUri);
		// No photo stream means the contact has no photo; null tells getView to use the default
		// image.
		if (photoDataStream == null)
			return resizedBitmap;
		else
		{
			Bitmap photo = BitmapFactory.decodeStream(photoDataStream);
			try
			{
				photoDataStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			Matrix matrix = new Matrix();

			int width = photo.getWidth();
			int height = photo.getHeight();

			int newWidth = 65;
			int newHeight = 65;
			// Width and height are scaled separately, so any photo ends up 65 by 65 whatever its
			// shape; for example 130 by 260 gives scales 0.5 and 0.25.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);

			// "RECREATE" THE NEW BITMAP
			resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
		}
		return resizedBitmap;
	}

}
