/*
 * Feeds a Gallery one ImageView per bundled card drawable, where an item's position is also its id
 * and its index into mImageIds. The constructor reads the themed item background once, and getView
 * applies it to every view it builds.
 */
package com.norlaria.birthdayreminder;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows the bundled birthday cards in the card dialog's Gallery, in the same order as the
 * callers' mImageIds, so that a click's position names the card that was tapped.
 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Styled item background resource, or 0 when the theme sets no galleryItemBackground.
	 */
	private int mGalleryItemBackground;

	private Integer[] mImageIds = { R.drawable.card1, R.drawable.card2,
			R.drawable.card3, R.drawable.card4, R.drawable.card5,
			R.drawable.card6, R.drawable.card7, R.drawable.card8,
			R.drawable.card9, R.drawable.card10, R.drawable.card11,
			R.drawable.card12, R.drawable.card13, R.drawable.card14,
			R.drawable.card15 };

	public GalleryImageAdapter(Context c) {
		mContext = c;
		TypedArray a = c.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = a.getResourceId(
				R.styleable.HelloGallery_android_galleryItemBackground, 0);
		// A TypedArray must be recycled after use; the id has already been copied out as an int.
		a.recycle();
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImageIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new view. FIT_XY below stretches the card
		// to the 120 by 160 pixel box whatever its shape.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mImageIds[position]);
		imageView.setLayoutParams(new Gallery.LayoutParams(120, 160));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}
}
