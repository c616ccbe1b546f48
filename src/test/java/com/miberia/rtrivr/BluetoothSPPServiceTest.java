package com.miberia.rtrivr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import java.time.Duration;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** The service's work with the tag, played through the shadow socket, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPServiceTest {
	private static final String PYA_SIX_TIMES = "\r\nPYa\r\n".repeat(6);
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	private BluetoothDevice tag;
	private EurekaActivity screen;

	@Before
	public void setUp() {
		tag = Host.tag();
		context.getSharedPreferences(EurekaActivity.MIBERIA_PHONETAG, 0).edit()
				.putString(EurekaActivity.PHONETAG_DEVNAME, "Tag\n").putString(EurekaActivity.PHONETAG_DEVADDRESS, Host.MAC)
				.putString(EurekaActivity.ALARM_DISTANCE, "1").putBoolean(EurekaActivity.SHORTCUTS, false).commit();
		screen = Robolectric.buildActivity(EurekaActivity.class).setup().get();
		Host.run();
	}

	private void send(BluetoothSocket socket, String frame) throws Exception {
		shadowOf(socket).getInputStreamFeeder().write(frame.getBytes());
	}

	private void click(String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		Host.run();
	}

	private String summary(String key) {
		return String.valueOf(screen.findPreference(key).getSummary());
	}

	private String text(int id) {
		return context.getString(id);
	}

	private Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			last = action.equals(sent.getAction()) ? sent : last;
		}
		return last;
	}

	private ScheduledAlarm timer(Class<?> service) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
				return alarm;
			}
		}
		throw new AssertionError(service.getSimpleName() + " is not scheduled");
	}

	/** The alarm fires, and its service's thread runs once to the end. */
	private void fire(PendingIntent timer, Class<?> service) throws Exception {
		timer.send();
		Host.until(() -> !Host.running.containsKey(service.getName()));
	}

	private void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.run();
	}

	@Test
	public void alarmEntryConnectsThenRingsTheTag() throws Exception {
		click(EurekaActivity.KEY_SCREEN_ALARMTARGET);
		Host.until(Host::linked);
		BluetoothSocket socket = tag.createRfcommSocketToServiceRecord(UUID.randomUUID());
		assertTrue(socket.isConnected());
		assertEquals(text(R.string.connected), summary(EurekaActivity.KEY_SCREEN_DEVCONNECT));

		click(EurekaActivity.KEY_SCREEN_ALARMTARGET);
		assertEquals("\r\nPTa\r\n", Host.written(socket));
	}

	@Test
	public void connectionCheckboxDisconnectsAndListensAgainAfterThreeSeconds() throws Exception {
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		click(EurekaActivity.KEY_SCREEN_DEVCONNECT);
		assertEquals(PYA_SIX_TIMES, Host.written(socket));
		assertFalse(socket.isConnected());
		idleFor(3);
		assertEquals(BluetoothSPPService.STATE_LISTEN, BluetoothSPPService.getState());
	}

	@Test
	public void tagConnectingInIsAdopted() {
		Host.tagConnectsIn(tag);
		assertEquals("03", lastBroadcast("com.android.eureka.MIGEBABYMSG").getStringExtra("DEVICELINK"));
		assertEquals(text(R.string.connected), summary(EurekaActivity.KEY_SCREEN_DEVCONNECT));
		assertEquals(BluetoothSPPService.TXALARMSERVICEDELAY, timer(TXTimerService.class).getIntervalMs());
		assertEquals(1350, timer(RXTimerService.class).getIntervalMs());
	}

	@Test
	public void tagFramesShowStatusAndPowerDown() throws Exception {
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
		send(socket, "\nPa1\u00042");
		Host.until(() -> BluetoothSPPService.mBattaryValue == '1');
		assertEquals(text(R.string.low_battary_please_recharge), summary(EurekaActivity.KEY_SCREEN_BATTARYINFO));
		assertTrue(vibrator.isVibrating());
		assertEquals("04", lastBroadcast("com.android.eureka.MIGEBABYALARM").getStringExtra("RTRIVRALARM"));
		assertEquals(text(R.string.device_alarm_on), summary(EurekaActivity.KEY_SCREEN_ALARMTARGET));
		assertEquals('2', BluetoothSPPService.RXAlarmmode);

		send(socket, "\nPd\r\n");
		Host.until(() -> BluetoothSPPService.mBattaryValue == 100);
		assertEquals("\r\nPXa\r\n\r\nPXa\r\n", Host.written(socket));
		idleFor(3);
		assertEquals(BluetoothSPPService.STATE_LISTEN, BluetoothSPPService.getState());
		assertEquals(100, BluetoothSPPService.mBattaryValue);
	}

	@Test
	public void quietLinkIsDroppedAndAlarmsThePhone() throws Exception {
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		PendingIntent tx = timer(TXTimerService.class).operation;
		PendingIntent rx = timer(RXTimerService.class).operation;
		tx.send();
		fire(rx, RXTimerService.class);
		Host.until(() -> !Host.running.containsKey(TXTimerService.class.getName()));
		assertEquals("\r\nPUN21\r\n", Host.written(socket));

		fire(rx, RXTimerService.class);
		fire(rx, RXTimerService.class);
		assertEquals("\r\nPXa\r\n".repeat(6), Host.written(socket));

		shadowOf(socket).getInputStreamFeeder().close();
		Host.until(() -> BluetoothSPPService.getState() == BluetoothSPPService.STATE_LISTEN);
		fire(tx, TXTimerService.class);
		assertTrue(BluetoothSPPService.mIsVibratorFlag);
		assertArrayEquals(new long[] {100, 10, 100, 1000}, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());
		assertEquals(text(R.string.wait_connect_cancel_alarm), summary(EurekaActivity.KEY_SCREEN_ALARMTARGET));

		click(EurekaActivity.KEY_SCREEN_ALARMTARGET);
		assertFalse(BluetoothSPPService.mIsVibratorFlag);
		assertFalse(vibrator.isVibrating());
		idleFor(1);
		assertArrayEquals(new long[] {10, 100, 20, 200}, vibrator.getPattern());
	}

	@Test
	public void bluetoothTurnedOnPutsServiceBackToAccept() {
		context.stopService(new Intent(context, BluetoothSPPService.class));
		Host.run();
		assertEquals(BluetoothSPPService.STATE_NONE, BluetoothSPPService.getState());
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		Host.run();
		assertEquals(BluetoothSPPService.STATE_LISTEN, BluetoothSPPService.getState());
	}

	@Test
	public void stickyRestartRunsNoCommandAndDestroyedServiceListensNoMore() throws Exception {
		assertEquals(Service.START_STICKY, Host.service().onStartCommand(null, 0, 1));
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		BluetoothSPPService service = Host.service();
		Thread link = ReflectionHelpers.getField(service, "mConnectedThread");
		context.stopService(new Intent(context, BluetoothSPPService.class));
		Host.run();
		shadowOf(socket).getInputStreamFeeder().close();
		link.join(10000);
		assertEquals(BluetoothSPPService.STATE_NONE, BluetoothSPPService.getState());
		assertNull(ReflectionHelpers.getField(service, "mAcceptThread"));
	}

	@Test
	public void sendMessageReachesTheTagOnlyWhileConnected() throws Exception {
		Intent command = new Intent(context, BluetoothSPPService.class)
				.putExtra("buttonTyp", "sendmessage").putExtra("bluetoothInfo", "PS1");
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		context.startService(command);
		Host.run();
		assertEquals("\r\nPS1\r\n", Host.written(socket));

		shadowOf(socket).getInputStreamFeeder().close();
		Host.until(() -> BluetoothSPPService.getState() == BluetoothSPPService.STATE_LISTEN);
		context.startService(command);
		Host.run();
		assertEquals("", Host.written(socket));
	}

	@Test
	public void shortStatusFrameIsDropped() throws Exception {
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		BluetoothSPPService.mRxDataFlag = BluetoothSPPService.RXIDLE;
		send(socket, "\nPa3\u0004");
		Host.until(() -> BluetoothSPPService.mRxDataFlag == BluetoothSPPService.RXDATAFLAG);
		send(socket, "\nPa5\u00002");
		Host.until(() -> BluetoothSPPService.mBattaryValue == '5');
		assertEquals(null, lastBroadcast("com.android.eureka.MIGEBABYALARM"));
	}

	@Test
	public void alarmDistanceSetsTheReceivePeriod() {
		String[] distances = {"1", "3", "8"};
		long[] periods = {1350, 2200, 15000};
		for (int i = 0; i < distances.length; i++) {
			BluetoothSPPService.msetAlarmDistance = distances[i];
			Host.service().RXTimerStart();
			assertEquals(periods[i], timer(RXTimerService.class).getIntervalMs());
		}
	}

	private void choose(String device) {
		click(EurekaActivity.KEY_SCREEN_CHOOSEDEV);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(ManualConnect.EXTRA_DEVICE_MAC, device));
		Host.run();
	}

	@Test
	public void choosingAnotherTagWhileConnectedDisconnectsOnlyThen() throws Exception {
		BluetoothSocket socket = Host.tagConnectsIn(tag);
		choose("Tag\n" + Host.MAC);
		assertEquals("", Host.written(socket));
		choose("Other\nAA:BB:CC:DD:EE:FF");
		assertEquals(PYA_SIX_TIMES, Host.written(socket));
		idleFor(3);
		assertEquals("Other\nAA:BB:CC:DD:EE:FF", summary(EurekaActivity.KEY_SCREEN_CHOOSEDEV));
	}
}
