package com.norlaria.birthdayreminder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: the device holds the contacts of a sample file (-Dcontacts, lines
 * of name,phone,email,birthday), the launcher starts the splash, whose timer opens the home
 * screen, and the screen now showing is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.installDevice();
		long id = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/sample-contacts.csv")))) {
			if (!line.startsWith("#") && !line.isBlank()) {
				String[] f = line.split(",", -1);
				AppDriver.addContact(++id, f[0], f[1], f[2], f[3]);
			}
		}
		System.out.println(screen(AppDriver.next(AppDriver.launch())));
	}

	/** The activity and each view shown: class, id, text. */
	static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.findViewById(android.R.id.content), "  ", out);
		return out.toString();
	}

	private static void describe(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() >>> 24 == 0x7f) {
			out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
		}
	}
}
