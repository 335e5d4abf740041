/*
 * Stand-in for the device's media store (authority media), which Robolectric does not have.
 * Android hands it the file:// camera output of an app that targets an SDK below 30 to scan
 * (MediaStore.scanFile) before the camera is started. It answers only that call: each scanned
 * file gets an id of its own, and its content uri comes back.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class DeviceMediaProvider extends ContentProvider {
	private final List<String> scannedFiles = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		if (!scannedFiles.contains(path)) {
			scannedFiles.add(path);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scannedFiles.indexOf(path) + 1));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
