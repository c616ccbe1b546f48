/*
 * Launches EurekaActivity with the phone state that Host.tag() sets up, then reads the outcome
 * from preference summaries, recorded broadcasts, started activities, dialogs and toasts.
 * Preferences are read from the same SharedPreferences file the activity uses, so a test can seed
 * a saved tag or check what the activity saved.
 */
package com.miberia.rtrivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The main screen, Bluetooth entry, choosing the tag, about. */
@RunWith(RobolectricTestRunner.class)
public class EurekaActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Same file and mode as the activity, so seeded values are what the activity reads on create.
	 */
	private SharedPreferences settings;

	@Before
	public void setUp() {
		// Resets the service statics and pairs the tag before each test, so no state from an
		// earlier test leaks in.
		Host.tag();
		settings = context.getSharedPreferences(EurekaActivity.MIBERIA_PHONETAG, 0);
	}

	private EurekaActivity launch() {
		// Host.run after setup lets the service the activity started be created and receive its
		// command.
		EurekaActivity screen = Robolectric.buildActivity(EurekaActivity.class).setup().get();
		Host.run();
		return screen;
	}

	private String summary(EurekaActivity screen, String key) {
		return String.valueOf(screen.findPreference(key).getSummary());
	}

	@Test
	public void savedTagShowsFiveEntriesAndServiceListens() {
		settings.edit().putString(EurekaActivity.PHONETAG_DEVNAME, "Tag\n")
				.putString(EurekaActivity.PHONETAG_DEVADDRESS, Host.MAC).putBoolean(EurekaActivity.SHORTCUTS, false).commit();
		EurekaActivity screen = launch();

		assertEquals(BluetoothSPPService.STATE_LISTEN, BluetoothSPPService.getState());
		assertEquals(context.getString(R.string.rtrivr_pincode), summary(screen, EurekaActivity.KEY_SCREEN_SETTINGSBLUEZ));
		assertEquals("Tag\n" + Host.MAC, summary(screen, EurekaActivity.KEY_SCREEN_CHOOSEDEV));
		assertEquals(context.getString(R.string.now_is_not_connect), summary(screen, EurekaActivity.KEY_SCREEN_DEVCONNECT));
		assertEquals(context.getString(R.string.device_alarm_off), summary(screen, EurekaActivity.KEY_SCREEN_ALARMTARGET));
		assertEquals(context.getString(R.string.battary_disable_update), summary(screen, EurekaActivity.KEY_SCREEN_BATTARYINFO));
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertTrue(!"com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()));
		}
	}

	@Test
	public void firstLaunchAsksForShortcutOnce() {
		launch();
		// With empty preferences the shortcut request is the first broadcast the launch sends.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("rtrivr", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// A default of true makes this fail if the activity never wrote the flag.
		assertTrue(!settings.getBoolean(EurekaActivity.SHORTCUTS, true));
	}

	@Test
	public void lowBatteryCodeShowsItsDialog() {
		// Set before launch so onCreate sees it; it is the character '1', not the number 1.
		BluetoothSPPService.mBattaryValue = '1';
		launch();
		assertEquals(context.getString(R.string.alert_dialog_battaryinfo_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noAdapterToastsAndFinishes() {
		// Only create() is run, because the activity already finishes in onCreate without an
		// adapter; destroy then closes it down.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<EurekaActivity> controller = Robolectric.buildActivity(EurekaActivity.class).create();
		assertTrue(controller.get().isFinishing());
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		controller.destroy();
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndOpensNoChooser() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		EurekaActivity screen = launch();
		assertEquals(context.getString(R.string.bluz_open), summary(screen, EurekaActivity.KEY_SCREEN_SETTINGSBLUEZ));
		screen.findPreference(EurekaActivity.KEY_SCREEN_CHOOSEDEV).performClick(screen.getPreferenceScreen());
		// A null result means clicking the entry started no chooser while Bluetooth was off.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void chosenTagIsShownAndSaved() {
		ActivityController<EurekaActivity> controller = Robolectric.buildActivity(EurekaActivity.class).setup();
		EurekaActivity screen = controller.get();
		Preference chooseDev = screen.findPreference(EurekaActivity.KEY_SCREEN_CHOOSEDEV);
		chooseDev.performClick(screen.getPreferenceScreen());
		Intent chooser = shadowOf(screen).getNextStartedActivity();

		// The chooser lists the single tag paired by Host.tag. populateItems creates the row
		// views, so clicking row 0 passes a real TextView to the listener.
		ManualConnect list = Robolectric.buildActivity(ManualConnect.class, chooser).setup().get();
		ListView devices = list.findViewById(R.id.paired_devices);
		shadowOf(devices).populateItems();
		shadowOf(devices).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Hands the chooser's result back the way the framework would deliver it.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("Tag\n" + Host.MAC, chooseDev.getSummary().toString());
		// The address is expected in preferences only after the activity has been paused, stopped
		// and destroyed.
		controller.pause().stop().destroy();
		assertEquals(Host.MAC, settings.getString(EurekaActivity.PHONETAG_DEVADDRESS, ""));
	}

	@Test
	public void aboutShowsTheAboutText() {
		EurekaActivity screen = launch();
		shadowOf(screen).clickMenuItem(R.id.about);
		MibeRiaAbout about = Robolectric.buildActivity(MibeRiaAbout.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		TextView text = about.findViewById(R.id.abouttxt);
		// Checked with startsWith because the note follows after a blank line.
		assertTrue(text.getText().toString().startsWith(context.getString(R.string.miberia_about)));
	}
}
