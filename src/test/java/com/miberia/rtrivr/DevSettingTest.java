/*
 * Opens DevSetting through the main screen's menu with the same intent the menu started. The first
 * test checks that the entries stay disabled until a tag connects in through Host, and that edits
 * then go to the tag as framed commands. It also checks that the distance choice sets the receive
 * timer period. The second test walks the exit entry through its confirm dialog and hands the
 * result back to the main screen, which shuts the service down.
 */
package com.miberia.rtrivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Device settings and exiting the service. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private BluetoothDevice tag;
	private EurekaActivity screen;
	/**
	 * Kept so the exit test can hand the settings result back to the screen as the answer to this
	 * same request.
	 */
	private Intent opened;
	private DevSetting settings;

	@Before
	public void setUp() {
		tag = Host.tag();
		screen = Robolectric.buildActivity(EurekaActivity.class).setup().get();
		Host.run();
	}

	private void openSettings() {
		shadowOf(screen).clickMenuItem(R.id.devsetting);
		opened = shadowOf(screen).getNextStartedActivity();
		// Building from the started intent gives DevSetting whatever extras the menu put in it.
		settings = Robolectric.buildActivity(DevSetting.class, opened).setup().get();
	}

	@Test
	public void changesReachTheTagWhileConnected() throws Exception {
		// Set before opening, so the mode list takes it as its initial value, which the test then
		// expects as "2".
		BluetoothSPPService.RXAlarmmode = '2';
		openSettings();
		EditTextPreference name = (EditTextPreference) settings.findPreference(DevSetting.KEY_EDIT_DEVNAME);
		ListPreference mode = (ListPreference) settings.findPreference(DevSetting.KEY_LIST_ALARMMODE);
		assertFalse(name.isEnabled());
		assertFalse(mode.isEnabled());
		assertEquals("2", mode.getValue());

		BluetoothSocket socket = Host.tagConnectsIn(tag);
		// Polled with until, because the entries are enabled from the service's threads some time
		// after the link comes up.
		Host.until(name::isEnabled);
		assertTrue(settings.findPreference(DevSetting.KEY_EDIT_DEVPASSWORD).isEnabled());
		name.setText("Keys");
		((EditTextPreference) settings.findPreference(DevSetting.KEY_EDIT_DEVPASSWORD)).setText("1234");
		mode.setValue("3");
		Host.run();
		// Each change goes out as its own CR LF framed command, in the same order the three values
		// were set.
		assertEquals("\r\nPBKeys\r\n\r\nPC1234\r\n\r\nPM3\r\n", Host.written(socket));
		assertEquals(context.getString(R.string.alarm_mute_mode), mode.getSummary());

		ListPreference distance = (ListPreference) settings.findPreference(DevSetting.KEY_LIST_ALARMDISTANCE);
		distance.setValue("1");
		Host.run();
		// Distance "1" is expected to give the same 1350 ms receive period that
		// BluetoothSPPServiceTest checks.
		assertEquals(1350, BluetoothSPPService.RXALARMSERVICEDELAY);
		assertEquals(context.getString(R.string.distance_1), distance.getSummary());
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm -> alarm.getIntervalMs() == 1350));

		// The thread is fetched before the input is closed, so join can wait for it to finish
		// reacting to the lost link.
		Thread link = ReflectionHelpers.getField(Host.service(), "mConnectedThread");
		shadowOf(socket).getInputStreamFeeder().close();
		link.join(10000);
		// Runs the UI updates that the link loss posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(name.isEnabled());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
	}

	@Test
	public void exitEntryAsksThenShutsDownServiceAndScreen() {
		openSettings();
		settings.findPreference(DevSetting.KEY_EXITSERVICE).performClick(settings.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling must leave the settings screen open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run();
		assertFalse(settings.isFinishing());

		settings.findPreference(DevSetting.KEY_EXITSERVICE).performClick(settings.getPreferenceScreen());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		// Passes RESULT_OK back as the answer to the settings intent. The screen then starts the
		// service with the exit command, which peek reads before Host.run consumes it.
		shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals("exitservicemessage", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("buttonTyp"));
		Host.run();
		// Host.run has destroyed the service and removed it from running, so no instance is left.
		assertNull(Host.service());
		assertEquals(BluetoothSPPService.STATE_NONE, BluetoothSPPService.getState());
		assertTrue(screen.isFinishing());
	}
}
