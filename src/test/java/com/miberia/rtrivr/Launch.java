/*
 * Starts EurekaActivity from a launcher intent after Host.tag() pairs the tag. Host.run() then
 * starts the service the activity asks for, and each top-level entry's title and summary is
 * printed to standard output.
 */
package com.miberia.rtrivr;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on the Robolectric host: `mvn -q test -Dtest=Launch`. Not a test; surefire's
 * plain run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		Host.tag();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), EurekaActivity.class);
		EurekaActivity screen = Robolectric.buildActivity(EurekaActivity.class, launcher).setup().get();
		Host.run();
		PreferenceScreen entries = screen.getPreferenceScreen();
		// Only direct children of the preference screen are printed; nested entries are not
		// walked.
		for (int i = 0; i < entries.getPreferenceCount(); i++) {
			Preference entry = entries.getPreference(i);
			System.out.println(entry.getTitle() + ": " + entry.getSummary());
		}
	}
}
