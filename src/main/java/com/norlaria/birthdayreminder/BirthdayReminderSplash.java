/*
 * Shows the splash layout in portrait with no title bar, then after two seconds closes itself and
 * opens BirthdayReminderHome from the timer's own thread; the timer sits in a field so onDestroy
 * can cancel it.
 */
package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class BirthdayReminderSplash extends Activity {
	private Timer t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash_screen);
		
		t = new Timer();
	    TimerTask task = new TimerTask() {
	       @Override
	       public void run() {
	          // Cancelling from inside the task lets this single run finish and then stops the
	          // timer's thread.
	          t.cancel(); //cancel the timer 
	    	  finish();  // Close the Splash activity

	          // launch the main activity
	          startActivity(new Intent(BirthdayReminderSplash.this, BirthdayReminderHome.class));
	          
	       }
	    };
	    // A single run after a 2000 ms delay.
	    t.schedule(task, 2000); 
		
	}

	// A splash closed before its two seconds opens nothing.
	@Override
	protected void onDestroy() {
		t.cancel();
		super.onDestroy();
	}
	

}
