/*
 * Shows the how-to layout in portrait with no title bar; its back image dims while pressed and
 * closes this screen when clicked.
 */
package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

public class HowTo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.how_to);
		
		ImageView backBtn = findViewById(R.id.howtoBackBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		backBtn.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing drops the alpha to 100 of 255; lifting or moving restores full opacity,
				// so sliding a finger off undims it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setAlpha(100);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setAlpha(255);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					((ImageView) v).setAlpha(255);
				}
				// Returning false leaves the event unconsumed, so the click listener still gets it
				// and finish() runs.
				return false;
			}
		});
		
	}
}
