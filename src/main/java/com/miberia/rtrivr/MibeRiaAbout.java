/*
 * Fills the about screen's text view with the about string, then a blank line, then its note.
 */
package com.miberia.rtrivr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the about text.
 */
public class MibeRiaAbout extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.abouttxt)).setText(getString(R.string.miberia_about) + "\n\n"
				+ getString(R.string.miberia_about_note));
	}
}
