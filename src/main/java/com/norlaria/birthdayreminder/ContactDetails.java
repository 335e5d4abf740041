package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaria.birthdayreminder.db.BirthdayContacts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for one cached birthday row. It shows photo, phone, email, next birthday and days
 * left, and offers call, SMS, or a greeting email with an optional image.
 */
public class ContactDetails extends Activity {

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int CAMERA_DATA = 200;
	private static final int GALLERY_PICKER_DATA = 100;

	/*
	 * Array of Integer with Image Ids which are used for showing gallery
	 * images.
	 */
	private Integer[] mImageIds = { R.drawable.card1, R.drawable.card2,
			R.drawable.card3, R.drawable.card4, R.drawable.card5,
			R.drawable.card6, R.drawable.card7, R.drawable.card8,
			R.drawable.card9, R.drawable.card10, R.drawable.card11,
			R.drawable.card12, R.drawable.card13, R.drawable.card14,
			R.drawable.card15 };

	/**
	 * Text of the next birthday date. updateDateForDisplay sets it before the birthday line is
	 * built.
	 */
	private String m_dateFormat;
	/**
	 * Address used for attachments returned through onActivityResult. It stays "" when the contact
	 * has no email.
	 */
	private String m_emailId = "";

	/**
	 * File the camera writes to. It is read back when the CAMERA_DATA result arrives, because the
	 * returned intent is not used for that code, and kept in the saved instance state.
	 */
	private Uri mImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.contact_details);
		if (savedInstanceState != null) {
			mImageUri = savedInstanceState.getParcelable("mImageUri");
		}

		// get the id of the contact from the previous activity
		String cont_id = (String) getIntent().getExtras().get("contact_id");

		String selection = "contactid LIKE ?";
		final Cursor cursor = managedQuery(BirthdayContacts.CONTENT_URI, null,
				selection, new String[] { cont_id }, null);

		// Only the first matching row is used.
		cursor.moveToFirst();

		final BirthdayContacts contacts = new BirthdayContacts();
		contacts.populateData(cursor);

		// contactid must hold the numeric contacts id, since it is parsed as a long to find the
		// photo.
		Bitmap contactImg = getPhoto(Long.parseLong(contacts.contactid));
		ImageView contactPhoto = findViewById(R.id.contactDetialPhoto);

		// in case the contact does not have a photo the set it to a default
		// photo
		if (contactImg != null) {
			contactPhoto.setImageBitmap(contactImg);
		} else {
			contactPhoto.setImageDrawable(getResources().getDrawable(
					R.drawable.contact1));
		}

		TextView contactName = findViewById(R.id.contactDetailsName);
		contactName.setText(contacts.contactname);

		TextView contactNum = findViewById(R.id.contactDetailNumber);
		Log("Number   " + contacts.phonenumber);

		// Missing phone and email are marked by "" rather than null, matching the defaults addToDb
		// writes.
		if (contacts.phonenumber.equals("")) {
			contactNum.setText("Contact number not present");
		} else {
			contactNum.setText(contacts.phonenumber);

			contactNum.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					ShowCallorSMSDialog(contacts.phonenumber);
				}
			});
		}

		TextView contactEmail = findViewById(R.id.contactDetailEmail);
		Log("Email   " + contacts.email);

		if (contacts.email.equals("")) {
			contactEmail.setText("Contact email not present");
		} else {
			contactEmail.setText(contacts.email);
			m_emailId = contacts.email;

			contactEmail.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					showAttachImageDialog(contacts.email);
				}
			});
		}

		// get the current date
		Calendar today = Calendar.getInstance();

		// get the birthday date
		Date d = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			d = formatter.parse(contacts.birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Rows reach this table only when their date parsed as yyyy-MM-dd, so d is expected to be
		// set here.
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTime(d);

		Calendar temp = Calendar.getInstance();
		Log("year   " + birthDate.get(Calendar.YEAR));
		Log("*****year   "
				+ String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		int age = 0;

		// get the age of the person
		int birthYr = birthDate.get(Calendar.YEAR);
		int calendarYr = Calendar.getInstance().get(Calendar.YEAR);
		// findout if the birthday is in this year or next
		temp.setTime(d);
		temp.set(Calendar.YEAR, calendarYr);
		// A birthday whose whole day is over counts as next year's; today's is still this year's.
		// Example: born 1990, viewed in 2024 after the date, so the screen says "Will turn 35".
		temp.add(Calendar.DAY_OF_YEAR, 1);
		if (temp.compareTo(today) < 0) {
			Log("!!!!!!!!!!!!!!!!!!");
			age = (calendarYr + 1) - birthYr;
			birthDate.set(Calendar.YEAR, calendarYr + 1);
			updateDateForDisplay(true, d);

		} else {
			Log("!!!!!!!44444444444444444!!!!!!!!!!!");
			age = calendarYr - birthYr;
			birthDate.set(Calendar.YEAR, calendarYr);
			updateDateForDisplay(false, d);

		}
		TextView birthday = findViewById(R.id.contactDetailBirthday);
		birthday.setText("Will turn " + String.valueOf(age) + " on "
				+ m_dateFormat);

		// Moves birthDate back to the current year, so the day count below follows the same rule
		// as getDaysRemaining on the home screen.
		birthDate.set(Calendar.YEAR, Calendar.getInstance()
				.get(Calendar.YEAR));

		long timeDifference = 0;
		long daysRemaining = 0;
		boolean isLeapYear = false;

		// Truncating division: a gap of 10.5 days past becomes 10, then 365 - 10 = 355 days left
		// in a common year.
		timeDifference = ((today.getTimeInMillis() - birthDate
				.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);

		if (timeDifference > 0) {
			// A birthday after February reaches next year's 29 February, if any; an earlier one
			// this year's.
			isLeapYear = isLeapYear(Calendar.getInstance().get(Calendar.YEAR)
					+ (birthDate.get(Calendar.MONTH) > Calendar.FEBRUARY ? 1 : 0));

			if (isLeapYear) {
				timeDifference = 366 - timeDifference;
			} else
				timeDifference = 365 - timeDifference;
		} else
			timeDifference = Math.abs(timeDifference);
		daysRemaining = timeDifference;

		TextView daysLeft = findViewById(R.id.contactDetailsDaysLeft);
		daysLeft.setText(String.valueOf(daysRemaining) + " days left");

	}

	/**
	 * Offers to call or text the number. Each button dismisses the dialog before starting its
	 * intent.
	 */
	public void ShowCallorSMSDialog(final String number) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Select the action")
				.setPositiveButton("Call",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								dialog.dismiss();
								callContact(number);
							}
						})
				.setNegativeButton("SMS",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								dialog.dismiss();
								sendMessage(number);
							}
						}).show();
	}

	protected void sendMessage(String number) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
		
        startActivity(smsIntent);
	}

	/**
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 */
	protected void callContact(String number) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));

		startActivity(callIntent);

	}

	/**
	 * "Yes" leads to the choice of image source, and "No" sends a greeting without an attachment.
	 */
	private void showAttachImageDialog(final String email) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you wish to attach an "

		+ "image ?").setPositiveButton("Yes",

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();

				/*
				 * call to a function which shows the options whether to pick
				 * image from camera or gallery
				 */
				showAttachOptions(email);

			}

		}).setNegativeButton("No",

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
				sendEmail(email);

			}

		}).show();

	}

	/**
	 * Kept in a field so the button handlers built inside showAttachOptions can dismiss it.
	 */
	private AlertDialog attachOptionsDialog;

	private void showAttachOptions(final String email) {
		// create a dialog using builder and inflate it to the layout file
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
				R.layout.attach_image_options, null);

		Button cameraBtn = dialogView
				.findViewById(R.id.takePicture);
		cameraBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				attachOptionsDialog.dismiss();

				File photo = null;
				try {

					/*
					 * Place up a file on the external storage for the camera
					 * to write the picture to
					 */
					photo = createTemporaryFile("picture", ".jpg");
					// Any earlier picture at that path is deleted before capture, since every shot
					// reuses the same file.
					photo.delete();
				} catch (Exception e) {
					Log("Can't create file to take picture!  " + e);
					Toast.makeText(ContactDetails.this,
							"Please check SD card! Image shot is impossible!",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Stored in a field because onActivityResult attaches this URI rather than
				// anything from the returned intent.
				mImageUri = Uri.fromFile(photo);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(intent, CAMERA_DATA);
			}
		});

		Button galleryBtn = dialogView
				.findViewById(R.id.galleryBtn);
		galleryBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				attachOptionsDialog.dismiss();
				openDefaultGallery();
			}
		});

		Button defaultBtn = dialogView
				.findViewById(R.id.defaultBtn);
		defaultBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				attachOptionsDialog.dismiss();

				showGalleryDialog(email);
			}
		});

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// this is set the view from XML inside AlertDialog
		dialogBuilder.setView(dialogView);
		attachOptionsDialog = dialogBuilder.create();
		attachOptionsDialog.setInverseBackgroundForced(true);
		attachOptionsDialog.setCancelable(true);
		attachOptionsDialog.show();

	}

	/*
	 * This function opens the gallery available within the device.
	 */
	private void openDefaultGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, GALLERY_PICKER_DATA);

	}

	private AlertDialog galleryDialog;

	/*
	 * Shows a dialog with image gallery which contains different cards which
	 * are birthday cards. User can select any of the card and then share it.
	 */
	public void showGalleryDialog(final String email) {
		// create a dialog using builder and inflate it to the layout file
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater
				.inflate(R.layout.gallery_view, null);

		Gallery photoGallery = dialogView
				.findViewById(R.id.galleryView);
		photoGallery.setAdapter(new GalleryImageAdapter(this));

		photoGallery
				.setOnItemClickListener(new Gallery.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Cards are addressed as android.resource URIs by drawable id. position
						// indexes mImageIds, so the adapter must show the same cards in the same
						// order.
						String imageUri = "android.resource://com.norlaria.birthdayreminder/"
								+ String.valueOf(mImageIds[position]);
						galleryDialog.cancel();
						sendEmailWithAttachment(email, imageUri);
					}
				});

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// this is set the view from XML inside AlertDialog
		dialogBuilder.setView(dialogView);
		galleryDialog = dialogBuilder.create();
		galleryDialog.setInverseBackgroundForced(true);
		galleryDialog.setCancelable(true);
		galleryDialog.show();

	}

	/**
	 * Sends a greeting email with one attachment through a chooser. A toast is shown when no app
	 * can handle the intent.
	 */
	public void sendEmailWithAttachment(final String email,
			String attachmentUri) {

		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("image/png");

		String to[] = { email };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		String subject = "Happy Birthday !!!";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String msgBody = "Happy Birthday";
		emailIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

		ArrayList<Uri> uris = new ArrayList<Uri>();

		// Need to convert the file path to URI format in order to be accepted
		// to the email intent
		Uri attachment = Uri.parse(attachmentUri);

		Log("uri is ::   " + attachment);

		uris.add(attachment);

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		// attempt to invoke the email intent
		if (isIntentAvailable(this, emailIntent)) {
			startActivity(Intent.createChooser(emailIntent,
					"Select Email Client"));
		} else {
			Toast.makeText(this, "Email settings are not configured.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Always returns DCIM/samples/picture.jpg on external storage and creates the folder if
	 * needed. part and ext are not used.
	 */
	public File createTemporaryFile(String part, String ext) throws Exception {
		String storagePath = Environment.getExternalStorageDirectory().toString();
		File dir = new File(storagePath + "/DCIM/samples/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "picture.jpg");
	}

	private void sendEmail(final String email) {

		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		String to[] = { email };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		String subject = "Happy Birthday !!!";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String msgBody = " ";
		emailIntent.putExtra(Intent.EXTRA_TEXT, msgBody);

		// attempt to invoke the email intent
		if (isIntentAvailable(this, emailIntent)) {
			startActivity(Intent.createChooser(emailIntent,
					"Select Email Client"));
		} else {
			Toast.makeText(this, "Email settings are not configured.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * True when at least one activity accepts the intent. The first argument is not used.
	 */
	private boolean isIntentAvailable(ContactDetails contactDetails,
			Intent emailIntent) {
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/*
	 * Builds the display text of the next birthday date, with the year when
	 * it falls in the next year
	 */
	private void updateDateForDisplay(boolean isNextYear, Date d) {
		if (isNextYear) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"EEEE, MMMM dd, yyyy");

			int calendarYr = Calendar.getInstance().get(Calendar.YEAR) + 1;
			Log("year is   " + calendarYr);
			Calendar tmp = Calendar.getInstance();
			tmp.setTime(d);
			tmp.set(Calendar.YEAR, calendarYr);
			m_dateFormat = formatter.format(tmp.getTime());
			Log("----  " + m_dateFormat);

		} else {

			SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd");
			Calendar tmp = Calendar.getInstance();
			tmp.setTime(d);
			tmp.set(Calendar.YEAR, Calendar.getInstance()
					.get(Calendar.YEAR));
			m_dateFormat = formatter.format(tmp.getTime());
			Log("----  " + d);
		}

	}

	public String getDate(int date) {
		switch (date) {

		default:
			return null;

		}

	}

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	public void Log(String value) {
		Log.d("ContactDetails", value);
	}

	// get the contact photo, scaled to 68x75
	public Bitmap getPhoto(long contactId) {

		// Returns null when the contact has no photo. Otherwise the photo is stretched to exactly
		// 68x75 without keeping its aspect ratio, so a 96x96 photo scales by about 0.708 x 0.781.
		ContentResolver cr = this.getContentResolver();
		Uri contactPhotoUri = ContentUris.withAppendedId(
				Contacts.CONTENT_URI, contactId);
		InputStream photoDataStream = Contacts
				.openContactPhotoInputStream(cr, contactPhotoUri);

		if (photoDataStream == null) {
			return null;
		}

		Bitmap bm = BitmapFactory.decodeStream(photoDataStream);
		try {
			photoDataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		int width = bm.getWidth();
		int height = bm.getHeight();
		int newWidth = 68;
		int newHeight = 75;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	// The camera may outlive this process; its result is read from the saved file uri.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageUri", mImageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both results are sent to m_emailId. A cancelled pick or shot sends nothing.
		switch (requestCode) {

		case GALLERY_PICKER_DATA:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				Log("selectedImage    " + selectedImage);
				sendEmailWithAttachment(m_emailId, selectedImage.toString());

			}

			break;

		case CAMERA_DATA:
			if (resultCode == RESULT_OK) {
				Log("camera image uri ::  " + mImageUri);

				sendEmailWithAttachment(m_emailId, mImageUri.toString());

			}
			break;
		}
	}

}
