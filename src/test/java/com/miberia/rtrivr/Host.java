/*
 * Imitates the framework's service lifecycle on top of what Robolectric records. run() drains
 * started and stopped intents, keeps one instance per class name, and repeats with the main looper
 * until a pass finds nothing new. until() repeats run() while the app's own threads make progress.
 * The Bluetooth helpers reach into BluetoothSPPService by reflection to hand a connecting tag to
 * its listening server socket and to read what the phone wrote.
 */
package com.miberia.rtrivr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part in running started services, which Robolectric only records: a service is created
 * once, gets onStartCommand for each started intent, and onDestroy when it is stopped or stops
 * itself. Also sets up the phone's Bluetooth. Shared by the tests and Launch.
 */
final class Host {
	static final String MAC = "00:11:22:33:44:55";
	/**
	 * Keyed by class name; tests read it to see whether a timer service is still alive.
	 */
	static final Map<String, Service> running = new HashMap<String, Service>();
	/**
	 * Remembered so that the first run under a new test's application drops the services left from
	 * the previous test.
	 */
	private static Application application;
	/**
	 * Never reset, so every onStartCommand across all tests gets a distinct, rising id.
	 */
	private static int startId;

	/** Bluetooth on with one paired tag; the app's statics back to a fresh process. */
	static BluetoothDevice tag() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice tag = adapter.getRemoteDevice(MAC);
		shadowOf(tag).setName("Tag");
		shadowOf(adapter).setBondedDevices(Collections.singleton(tag));
		// The statics outlive a test, so the adapter and state are written back by reflection to
		// the freshly configured shadow adapter.
		ReflectionHelpers.setStaticField(BluetoothSPPService.class, "mAdapter", adapter);
		ReflectionHelpers.setStaticField(BluetoothSPPService.class, "mState", BluetoothSPPService.STATE_NONE);
		BluetoothSPPService.mIsVibratorFlag = false;
		BluetoothSPPService.mBattaryValue = BluetoothSPPService.mBattaryValueBack = Constant.BATREADIDLE;
		BluetoothSPPService.isTargetDeviceAlarmBack = BluetoothSPPService.isNoRxTargetPhone = 0;
		BluetoothSPPService.NoRxInfoCount = 0;
		BluetoothSPPService.RXAlarmmode = BluetoothSPPService.ALARM_CONTINUE;
		ReflectionHelpers.setStaticField(BluetoothSPPService.class, "isRXTimerFlag", false);
		return tag;
	}

	/** Runs the recorded starts and stops, and those that they lead to, with the main looper. */
	static void run() {
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			running.clear();
		}
		ShadowApplication app = shadowOf(application);
		// A start can post looper work or start or stop other services, so passes repeat until one
		// sees no start, stop or self-stop. For example, a service that calls stopSelf in
		// onStartCommand is destroyed on the following pass.
		for (boolean more = true; more; ) {
			shadowOf(Looper.getMainLooper()).idle();
			more = false;
			for (Intent intent; (intent = app.getNextStartedService()) != null; more = true) {
				String name = intent.getComponent().getClassName();
				Service service = running.get(name);
				if (service == null) {
					try {
						// create() runs onCreate once; later starts of the same class reuse this
						// instance.
						service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					running.put(name, service);
				}
				service.onStartCommand(intent, 0, ++startId);
			}
			for (Intent intent; (intent = app.getNextStoppedService()) != null; more = true) {
				destroy(intent.getComponent().getClassName());
			}
			// Copied because destroy removes entries from running during the loop; a destroyed
			// service leaves the map, so its self-stop flag is not acted on twice.
			for (Service service : new ArrayList<Service>(running.values())) {
				if (shadowOf(service).isStoppedBySelf()) {
					destroy(service.getClass().getName());
					more = true;
				}
			}
		}
	}

	private static void destroy(String name) {
		Service service = running.remove(name);
		if (service != null) {
			service.onDestroy();
		}
	}

	/** Runs services and the main looper until the app's threads have made done true, then once more. */
	static void until(BooleanSupplier done) {
		// Gives up after 10 s; the 20 ms sleeps let the app's background threads run between
		// passes.
		long end = System.currentTimeMillis() + 10000;
		for (run(); !done.getAsBoolean(); run()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more pass processes whatever the change that made done true has started or posted.
		run();
	}

	/** Whether the service's connected() has run to its end: linked, with the timers started. */
	static boolean linked() {
		return BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED
				&& ReflectionHelpers.<Boolean>getStaticField(BluetoothSPPService.class, "isRXTimerFlag");
	}

	static BluetoothSPPService service() {
		return (BluetoothSPPService) running.get(BluetoothSPPService.class.getName());
	}

	/** The tag connects in on the socket the service listens on. */
	static BluetoothSocket tagConnectsIn(BluetoothDevice tag) {
		BluetoothServerSocket server = ReflectionHelpers.getField(
				ReflectionHelpers.getField(service(), "mAcceptThread"), "mmServerSocket");
		// Queues the tag as an incoming connection on the service's server socket; the returned
		// socket is the end that tests feed input into and read output from.
		BluetoothSocket socket = Shadow.<ShadowBluetoothServerSocket>extract(server).deviceConnected(tag);
		until(Host::linked);
		return socket;
	}

	/** What the phone has written to the tag since the last call. */
	static String written(BluetoothSocket socket) throws Exception {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reads only what is buffered now and consumes it, so the next call returns only newer
		// bytes, or "" if nothing more was written.
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes);
	}
}
