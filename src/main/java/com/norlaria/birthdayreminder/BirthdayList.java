/*
 * Shows the contacts' upcoming birthdays in a list and sends birthday emails to several of them at
 * once. The list is backed by a content query sorted by days remaining, and the adapter draws each
 * row. Tapping a row opens its details; in select mode it toggles the row instead. "Done" starts a
 * chain of dialogs: attach an image or not, then camera, media picker or built-in card. The camera
 * and picker reply through onActivityResult, which reads the recipients and photo file kept in
 * fields and the saved instance state.
 */
package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaria.birthdayreminder.db.BirthdayContacts;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row taps, the options menu, the attachment dialogs and activity results all read and change the
 * selection fields below, so they must stay in step with each other.
 */
public class BirthdayList extends Activity
{
	/**
	 * Request codes that onActivityResult uses to tell a media picker reply from a camera reply;
	 * they only need to differ.
	 */
	private static final int GALLERY_PICKER_DATA = 100;
	private static final int CAMERA_DATA = 200;

	private BirthdayListAdapter m_contactAdapter;

	private Cursor m_cursor;
	private ListView m_contactList;
	private AlertDialog galleryDialog;
	private AlertDialog attachOptionsDialog;
	/**
	 * Static so that BirthdayListAdapter can read it while binding rows; onCreate resets it so a
	 * new instance never starts in select mode.
	 */
	public static boolean isSendSelected = false;
	/**
	 * Kept in step with selectedPositions: a toggle adds or removes the row's position there and
	 * its email here.
	 */
	private ArrayList<String> emailId = new ArrayList<String>();
	/**
	 * Keeps the recipients after select mode ends, so onActivityResult can still reach them when
	 * the camera or gallery returns, also through the saved instance state.
	 */
	private ArrayList<String> tmp_emailIds = new ArrayList<String>();
	/**
	 * Package-private because BirthdayListAdapter reads it to draw each row's selection icon; it
	 * holds list positions, not contact ids.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	/**
	 * A position in the card gallery indexes this array directly, so the gallery's items must
	 * follow the same order and count of 15.
	 */
	private Integer[] mImageIds =
	{ R.drawable.card1, R.drawable.card2, R.drawable.card3, R.drawable.card4, R.drawable.card5, R.drawable.card6,
			R.drawable.card7, R.drawable.card8, R.drawable.card9, R.drawable.card10, R.drawable.card11, R.drawable.card12,
			R.drawable.card13, R.drawable.card14, R.drawable.card15, };
	/**
	 * File URI that the camera writes into; it must survive until CAMERA_DATA returns, which is
	 * why it is saved and restored.
	 */
	private Uri mImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.birthday_list);
		// A new list starts out of select mode, as its selections start empty.
		isSendSelected = false;
		// Restores the camera file and the recipients when the activity is rebuilt while the
		// camera or picker was open.
		if (savedInstanceState != null)
		{
			mImageUri = savedInstanceState.getParcelable("mImageUri");
			tmp_emailIds = savedInstanceState.getStringArrayList("tmp_emailIds");
		}

		// Sorted by daysremaining so that row position matches the soonest birthday first;
		// onItemClick relies on this cursor and the adapter's cursor having the same order.
		m_cursor = managedQuery(BirthdayContacts.CONTENT_URI, null, null, null, "daysremaining ASC");
		
		// Shows the empty-list message only when the query returns no rows at all.
		if(m_cursor.getCount()==0){
			TextView noContacts = findViewById(R.id.noContactsPresentTextView);
			noContacts.setVisibility(View.VISIBLE);
		}

		// Create the AdView, add it to the layout and load a request.
		LinearLayout adLayout = findViewById(R.id.layout_admob_ads);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());

		m_contactAdapter = new BirthdayListAdapter(this);
		m_contactList = findViewById(R.id.birthdayListView);
		m_contactList.setAdapter(m_contactAdapter);
		m_contactList.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LOG("position   " + position);
				if (m_cursor.getCount() != 0)
				{
					// Moves this activity's cursor to the tapped row so populateData reads the
					// contact that the adapter drew at that position.
					m_cursor.moveToPosition(position);
					BirthdayContacts contacts = new BirthdayContacts();
					contacts.populateData(m_cursor);
					if (isSendSelected)
					{

						LOG("selected positions :    " + selectedPositions.size() + "   email array size  " + emailId.size());
						if (selectedPositions.contains(position))
						{
							LOG("selecetd positions containts   " + position);
							ImageView selection = view.findViewById(R.id.selection_img);
							selection.setImageDrawable(getResources().getDrawable(R.drawable.not_selected));
							// Look up the index first and then call remove(int). Calling
							// remove(position) directly would remove the element at index position,
							// not the value position.
							int index = selectedPositions.indexOf(position);
							selectedPositions.remove(index);
							// Removes the first email equal to this contact's, which keeps emailId
							// the same length as selectedPositions.
							emailId.remove(contacts.email);
						} else
						{
							LOG("selecetd positions does not contain   " + position);
							ImageView selection = view.findViewById(R.id.selection_img);
							selection.setImageDrawable(getResources().getDrawable(R.drawable.is_selected));
							selectedPositions.add(position);
							emailId.add(contacts.email);
						}
					} else
					{
						// Outside select mode a tap opens the contact's details, passing its
						// contactid.
						Intent intent = new Intent(BirthdayList.this, ContactDetails.class);
						intent.putExtra("contact_id", contacts.contactid);
						startActivity(intent);
					}
				}

			}

		});

	}

	/**
	 * Rebuilds the menu on each opening, so it offers exactly one item: "Multiple Send" to enter
	 * select mode, or "Done" while selecting.
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{

		menu.clear();

		if (isSendSelected)
		{
			menu.add(0, android.view.Menu.FIRST + 1, 0, "Done");
		} else
		{
			menu.add(0, android.view.Menu.FIRST, 0, "Multiple Send");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Any item other than Menu.FIRST is handled as "Done"; these are the only two items
		// onPrepareOptionsMenu adds.
		if (item.getItemId() == android.view.Menu.FIRST)
		{
			isSendSelected = true;
			// Requery and notify make the adapter redraw every row, which now shows a selection
			// icon because isSendSelected is true.
			m_cursor.requery();
			m_contactAdapter.notifyDataSetChanged();
		} else
		{
			
			tmp_emailIds.clear();
			ArrayList<String> tmp_email = new ArrayList<String>();
			LOG("selected contacts ::  " + emailId.size());
			for (int i = 0; i < emailId.size(); i++)
			{
				LOG("selected email:  " + emailId.get(i) + " for position:  " + i);
				// Blank emails are dropped, so contacts without an address don't become empty
				// recipients; for example selecting three contacts where one has "" sends to two.
				if (!emailId.get(i).trim().equals(""))
					tmp_email.add(emailId.get(i));
			}
			LOG("final selection :  " + tmp_email.size());
			emailId.clear();
			selectedPositions.clear();
			LOG("final selection 22 :  " + emailId.size());
			isSendSelected = false;
			m_cursor.requery();
			m_contactAdapter.notifyDataSetChanged();
			// Keeps the final recipients in a field that select mode doesn't clear, since the
			// camera and picker paths reach them only in onActivityResult.
			tmp_emailIds = tmp_email;
			showAttachImageDialog(tmp_email);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds an ACTION_SEND_MULTIPLE intent with the recipients, a fixed subject and body, and a
	 * single attachment, then lets the user pick an email app.
	 */
	public void sendEmail(ArrayList<String> p_emailIds, String p_attachmentUri)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

		emailIntent.setType("image/png");
		// Copies the list into an array because EXTRA_EMAIL takes a String array.
		String[] to = new String[p_emailIds.size()];
		for (int i = 0; i < p_emailIds.size(); i++)
		{
			to[i] = p_emailIds.get(i);
		}
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

		String subject = "Happy Birthday !!!";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		String body = "Happy Birthday";
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		ArrayList<Uri> uris = new ArrayList<Uri>();

		// p_attachmentUri can be an android.resource URI, a content URI from the picker, or a file
		// URI from the camera.
		Uri attachment = Uri.parse(p_attachmentUri);
		LOG("uri is ::   " + attachment);
		uris.add(attachment);

		// EXTRA_STREAM for ACTION_SEND_MULTIPLE takes a list of URIs, so the single attachment is
		// wrapped in one.
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		// Checked first because startActivity throws when no activity can handle the intent; the
		// toast is shown instead.
		if (isIntentAvailable(this, emailIntent))
		{
			startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
		} else
		{
			Toast.makeText(this, "Email settings are not configured.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when at least one activity matches the intent as a default action; the parameters
	 * besides the intent are not used for the lookup.
	 */
	private boolean isIntentAvailable(BirthdayList details, Intent emailIntent)
	{
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Shows the built-in cards in a dialog; picking one closes it and sends the email with that
	 * card as an android.resource URI.
	 */
	public void showGalleryDialog(final ArrayList<String> p_emailIds)
	{

		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.gallery_view, null);
		Gallery gallery = dialogView.findViewById(R.id.galleryView);
		gallery.setAdapter(new GalleryImageAdapter(this));
		gallery.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				String imageUri = "android.resource://com.norlaria.birthdayreminder/" + String.valueOf(mImageIds[position]);
				galleryDialog.cancel();
				sendEmail(p_emailIds, imageUri);
			}
		});

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setView(dialogView);
		galleryDialog = dialogBuilder.create();
		galleryDialog.setInverseBackgroundForced(true);
		galleryDialog.setCancelable(true);
		galleryDialog.show();
	}

	/**
	 * Same as sendEmail but with text/plain and no EXTRA_STREAM.
	 */
	private void sendEmailWithoutAttachment(ArrayList<String> p_emailIds)
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

		emailIntent.setType("text/plain");
		String[] to = new String[p_emailIds.size()];
		for (int i = 0; i < p_emailIds.size(); i++)
		{
			to[i] = p_emailIds.get(i);
		}
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);

		String subject = "Happy Birthday !!!";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		String body = "Happy Birthday";
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);

		if (isIntentAvailable(this, emailIntent))
		{
			startActivity(Intent.createChooser(emailIntent, "Select Email Client"));
		} else
		{
			Toast.makeText(this, "Email settings are not configured.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * First step after "Done": No sends straight away, Yes moves on to the choice of image source.
	 */
	private void showAttachImageDialog(final ArrayList<String> p_emailIds)
	{
		new AlertDialog.Builder(this).setMessage("Do you wish to attach an image ?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				showAttachOptions(p_emailIds);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				sendEmailWithoutAttachment(p_emailIds);
			}
		}).show();
	}

	/**
	 * Offers three image sources; each button closes this dialog before starting its own path, and
	 * the recipients reach the card path through the closure and the other two through
	 * tmp_emailIds.
	 */
	private void showAttachOptions(final ArrayList<String> p_emailIds)
	{
		LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.attach_image_options, null);
		Button cameraBtn = dialogView.findViewById(R.id.takePicture);
		cameraBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				attachOptionsDialog.dismiss();
				File photo;
				try
				{
					// Place the image in the sdcard
					photo = createTemporaryFile("picture", ".jpg");
					photo.delete();
				} catch (Exception e)
				{
					LOG("Can't create file to take picture!  " + e);
					Toast.makeText(BirthdayList.this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
					return;
				}
				// Stored in a field because the camera's result intent is not read for the
				// picture; onActivityResult sends this URI.
				mImageUri = Uri.fromFile(photo);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, CAMERA_DATA);
			}
		});

		Button galleryBtn = dialogView.findViewById(R.id.galleryBtn);
		galleryBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				attachOptionsDialog.dismiss();
				openDefaultGallery();
			}
		});

		Button defaultBtn = dialogView.findViewById(R.id.defaultBtn);
		defaultBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				attachOptionsDialog.dismiss();
				showGalleryDialog(p_emailIds);

			}
		});

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		attachOptionsDialog = dialogBuilder.create();
		attachOptionsDialog.setInverseBackgroundForced(true);
		attachOptionsDialog.setCancelable(true);
		attachOptionsDialog.show();

	}

	/**
	 * Returns the fixed file DCIM/samples/picture.jpg on external storage,
	 * creating the directory if needed.
	 */
	public File createTemporaryFile(String part, String ext) throws Exception
	{
		String storagePath = Environment.getExternalStorageDirectory().toString();
		File dir = new File(storagePath + "/" + "DCIM/samples/");
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		return new File(dir, "picture.jpg");
	}

	/**
	 * Opens the system image picker; the chosen content URI comes back under GALLERY_PICKER_DATA.
	 */
	private void openDefaultGallery()
	{
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, GALLERY_PICKER_DATA);

	}

	/**
	 * Back closes this list and starts the home screen instead of returning to whatever was before
	 * it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			startActivity(new Intent(this, BirthdayReminderHome.class));
			result = true;
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The camera or gallery may outlive this process; its result needs the file and the recipients.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageUri", mImageUri);
		outState.putStringArrayList("tmp_emailIds", tmp_emailIds);
	}

	/**
	 * Sends only on RESULT_OK, so a cancelled camera or picker sends nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case GALLERY_PICKER_DATA:
			if (resultCode == RESULT_OK)
			{
				Uri selectedImage = data.getData();
				LOG("selectedImage    " + selectedImage);
				// The picker returns the chosen image's content URI in the result data.
				sendEmail(tmp_emailIds, selectedImage.toString());
			}

			break;

		case CAMERA_DATA:

			if (resultCode == RESULT_OK)
			{
				LOG("camera image uri ::  " + mImageUri);
				// The camera result is read from mImageUri, the file it was told to write,
				// together with the saved recipients.
				sendEmail(tmp_emailIds, mImageUri.toString());
			}
			break;

		default:
			break;
		}
	}

	public void LOG(String p_value)
	{

		Log.d("BirthdayList", p_value);
	}
}
