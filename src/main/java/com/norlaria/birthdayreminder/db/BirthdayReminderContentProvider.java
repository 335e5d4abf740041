package com.norlaria.birthdayreminder.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class BirthdayReminderContentProvider extends ContentProvider {
	// Log tag
	private static final String TAG = "WLContentProvider";
	
	// Content provider authority
	public static final String AUTHORITY = "com.norlaria.birthdayreminder.db.BirthdayReminderContentProvider";
	
	// Table Names
	private static final String CONTACTS_TABLE_NAME = "birthdaycontacts";

	
	// Create the constants used to differentiate between the different URI  
    private static final int CONTACTS = 2;
    
    // field for my DBHelper
    private DBHelper mOpenHelper;

    // Database name
    private static final String DATABASE_NAME = "exabirthdayreminder.db" ;  
    
    // Database Version number
    private static final int DATABASE_VERSION = 1; 

	/**
	 * Database helper class
	 *
	 */
	private static class DBHelper extends SQLiteOpenHelper {
	
		DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS keeps this harmless if the table is already present.
			String query = "CREATE TABLE IF NOT EXISTS " + CONTACTS_TABLE_NAME + " (";
			query += BirthdayContacts.ID +" int AUTO_INCREMENT,";
			query += BirthdayContacts.CONTACT_ID +" varchar,";
			query += BirthdayContacts.CONTACT_NAME +" varchar,";
			query += BirthdayContacts.PHONE_NUMBER +" varchar,";
			query += BirthdayContacts.EMAIL +" varchar,";
			query += BirthdayContacts.BIRTHDAY +" varchar,";
			// Declared integer, but populateData reads it back as a string.
			query += BirthdayContacts.DAYS_REMAINING +" integer,";
			// Rows are unique only on the (_id, contactid) pair, so the same contactid may appear
			// under several _id values.
			query += " PRIMARY KEY (" + BirthdayContacts.ID + ", " + BirthdayContacts.CONTACT_ID + ")";
			query += " );";
			db.execSQL(query);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// The counter restarts with the process; new _id values go on after the stored ones.
			BirthdayContacts.raiseCounter((int) DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX("
					+ BirthdayContacts.ID + "), 0) FROM " + CONTACTS_TABLE_NAME, null));
		}

		/**
		 * Runs only when DATABASE_VERSION exceeds the stored version; left empty, a version bump
		 * keeps the existing table and rows.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// NOT USED
		}
		
	}
	
	 /**  
     * Projection map for the contacts table
     */
    private static HashMap<String, String> contactsProjectionMap;  
   
    /**  
     * The incoming URI matches the Contacts pattern and returns the Contacts 
     * constant defined above
     */
    private static final UriMatcher sUriMatcher;
    
    static{  
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);  
        // Only the exact path "birthdaycontacts" matches; an item URI such as
        // .../birthdaycontacts/5, as returned by insert, falls to NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, CONTACTS_TABLE_NAME, CONTACTS);
        
        /**
         * Create and initialize projection map for contacts table
         */
        contactsProjectionMap = new HashMap<String, String>();  
        // Identity map: each exposed column name maps to the same table column.
        contactsProjectionMap.put(BirthdayContacts.ID, BirthdayContacts.ID);  
        contactsProjectionMap.put(BirthdayContacts.CONTACT_ID, BirthdayContacts.CONTACT_ID);   
        contactsProjectionMap.put(BirthdayContacts.CONTACT_NAME, BirthdayContacts.CONTACT_NAME);   
        contactsProjectionMap.put(BirthdayContacts.PHONE_NUMBER, BirthdayContacts.PHONE_NUMBER);  
        contactsProjectionMap.put(BirthdayContacts.EMAIL, BirthdayContacts.EMAIL);   
        contactsProjectionMap.put(BirthdayContacts.BIRTHDAY, BirthdayContacts.BIRTHDAY); 
        contactsProjectionMap.put(BirthdayContacts.DAYS_REMAINING, BirthdayContacts.DAYS_REMAINING); 
        
    } // sUriMatcher


    /**
	 * @category Need to initialize DBHelper for database etc
	 * @return boolean
	 */
	@Override
	public boolean onCreate() {
		// The database file is opened lazily on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		mOpenHelper = new DBHelper(getContext());
		return true;
	}

	/**
	 * @category This method will delete records from database
	 * @param Uri uri
	 * @param String selection
	 * @param String[] selectionArgs
	 * @return int
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase() ;
		    int count ;
		    switch (sUriMatcher.match(uri)){
		        // If the incoming pattern matches the general pattern
			    case CONTACTS:
			    	Log.d(TAG + ".delete", "CONTACTS");
			    	// A null selection deletes every row and returns the count of all removed
			    	// rows.
			    	count = db.delete(CONTACTS_TABLE_NAME, selection, selectionArgs);
			    	break;
			    // If the incoming URI was not recognized:
			    default: 
			        // Unknown URIs throw rather than returning 0.
			        throw new IllegalArgumentException("Unknown URI " + uri);
			}  
			// Return the number of deleted items. 
			return count ;
	}

	/**
	 * @category Gives MIME type
	 * @param Uri uri
	 * @return String
	 */
	@Override
	public String getType(Uri uri) {
		String type = null ;
		// Choose the MIME based on the incoming URL pattern
		switch (sUriMatcher.match(uri)){
		  // Any other URI leaves type null.
		  case CONTACTS:
			  type = BirthdayContacts.CONTENT_TYPE ;
			  break ;
		}
		return type;
	}

	/**
	 * @category This method inserts a value into database
	 * @param Uri uri
	 * @param ContentValues values
	 * @return Uri
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase() ;
	    Uri uriResult = null;
	    long rowID ;
	     switch (sUriMatcher.match(uri)){
	        //If the incoming pattern matches the general pattern
		    case CONTACTS:
		    	// Any _id the caller put in values is overwritten with the next counter value.
		    	values.put(BirthdayContacts.ID,BirthdayContacts.getCounter());
		        rowID=db.insert(CONTACTS_TABLE_NAME, null, values);
		        // SQLiteDatabase.insert returns -1 on failure; then, as for an unmatched URI, null
		        // is returned instead of throwing.
		        if (rowID > 0) {
		        	uriResult = ContentUris.withAppendedId(BirthdayContacts.CONTENT_URI, values.getAsLong(BirthdayContacts.ID));  
		        }
		        break;
		   }
		return uriResult;
	}

	/**
	 * @category get values from database according to sort order and selection applied.
	 * @param Uri uri
	 * @param String[] projection
	 * @param String selection
     * @param String[] selectionArgs
     * @param String sortOrder
	 * @return Cursor
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupBy= null;
		String having= null;
		SQLiteDatabase db=mOpenHelper.getReadableDatabase();
		
		switch (sUriMatcher.match(uri)){
		
		// If the incoming pattern is for the contacts table.
        case CONTACTS:
        	// Set the table
        	qb.setTables(CONTACTS_TABLE_NAME);
        	// With a null projection the builder selects every column in the map; a given
        	// projection is passed through unchecked.
        	if (projection == null)
        		qb.setProjectionMap(contactsProjectionMap);
        	break;
        }
		Cursor c=qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
		return c;
	}

	/**
	 * @category update multiple entries in database
	 * @param Uri uri
	 * @param ContentValues values
	 * @param String where
     * @param String[] whereArgs
	 * @return int
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
		String[] whereArgs) {
		int count=0 ;
		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase() ;   
		int code = sUriMatcher.match(uri);
		switch(code){
		case CONTACTS:
			count = db.update(CONTACTS_TABLE_NAME, values,where, whereArgs);
		    break;
		default: 
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	return count;
	}	
}
