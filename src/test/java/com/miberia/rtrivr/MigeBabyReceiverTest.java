/*
 * Sends the app's button broadcasts as ordered broadcasts with a final receiver that keeps the
 * result code, then checks which screen opened and what reached the tag. The single test relies on
 * state left by its earlier presses: the saved address and distance, the adapter being on or off,
 * and the link that LINK made.
 */
package com.miberia.rtrivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag and widget buttons, sent as another app sends them. */
@RunWith(RobolectricTestRunner.class)
public class MigeBabyReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * An array, so the anonymous receiver can store the code it sees.
	 */
	private final int[] result = new int[1];

	private void press(String button) {
		context.sendOrderedBroadcast(new Intent("com.android.eureka.MIGEBABY_" + button), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultCode();
			}
		}, null, 0, null, null);
		Host.run();
	}

	private void assertOpened(Class<?> activity) {
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), opened.getComponent().getClassName());
		// The whole flag set is compared, so NEW_TASK must be the only flag on the opened screen's
		// intent.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
	}

	@Test
	public void buttonsOpenScreensOrDriveTheSavedTag() throws Exception {
		BluetoothDevice tag = Host.tag();
		press("LINK");
		// With no tag saved, LINK is expected to give this result code and open the main screen.
		assertEquals(0x63, result[0]);
		assertOpened(EurekaActivity.class);

		context.getSharedPreferences(EurekaActivity.MIBERIA_PHONETAG, 0).edit()
				.putString(EurekaActivity.PHONETAG_DEVADDRESS, Host.MAC).putString(EurekaActivity.ALARM_DISTANCE, "8").commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		press("ALARMON");
		assertOpened(EurekaActivity.class);
		// Even with Bluetooth off, ALARMON copies the saved distance into the service static
		// before opening the main screen.
		assertEquals("8", BluetoothSPPService.msetAlarmDistance);

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		press("SETTINGS");
		assertOpened(DevSetting.class);

		press("LINK");
		// With Bluetooth on and an address saved, LINK now connects out to that tag.
		Host.until(Host::linked);
		assertEquals(Host.MAC, BluetoothSPPService.mBondAddress);
		BluetoothSocket socket = tag.createRfcommSocketToServiceRecord(UUID.randomUUID());
		press("ALARMOFF");
		assertEquals("\r\nPTa\r\n", Host.written(socket));
		press("LINK");
		// A second LINK while connected is expected to send six PYa frames and then drop the link.
		assertEquals("\r\nPYa\r\n".repeat(6), Host.written(socket));
		assertFalse(socket.isConnected());
	}
}
