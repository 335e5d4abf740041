/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps the data rows put into it (contact_id, mimetype, display_name, data1, an
 * event's type in data2 and a photo's data15) in an in-memory database and answers the app's two
 * queries from them: the data rows with a selection, and one contact's photo
 * (contacts/<id>/photo).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

public class DeviceContactsProvider extends ContentProvider {
	private static final int DATA = 1;
	private static final int PHOTO = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
		sUriMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
				+ " display_name TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != DATA) {
			return null;
		}
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		switch (sUriMatcher.match(uri)) {
		case DATA:
			return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		case PHOTO:
			return db.query("data", projection, "contact_id = ? AND mimetype = ?",
					new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE }, null, null,
					null);
		default:
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
