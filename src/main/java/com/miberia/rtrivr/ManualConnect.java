/*
 * Builds a list of the bonded Bluetooth devices, one row of name, newline and address per device,
 * and returns the tapped row's text as the activity result. The result starts out as cancelled, so
 * leaving without a tap, or with nothing paired, reports nothing.
 */
package com.miberia.rtrivr;

import java.util.Set;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the phone's paired devices. A tap on one returns RESULT_OK with "name\nMAC" under
 * EXTRA_DEVICE_MAC; EurekaActivity takes the last 17 characters as the address.
 */
public class ManualConnect extends Activity {
	/**
	 * Extra key under which the tapped row's full text, name line included, is returned.
	 */
	public static final String EXTRA_DEVICE_MAC = "device_mac";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else so Back or any other exit reports cancel; only the click
		// listener replaces it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedListView = findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevices);

		// The bonded set is read once in onCreate, so a device paired while this screen is open
		// appears only after it is reopened.
		Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		if (devices.size() > 0) {
			for (BluetoothDevice device : devices) {
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
			// The listener is attached only when real devices are listed, so tapping the "none
			// paired" row leaves the result cancelled.
			pairedListView.setOnItemClickListener(mDeviceClickListener);
		} else {
			pairedDevices.add(getString(R.string.none_paired));
		}
	}

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent();
			// The cast requires the root view of R.layout.device_name to be a TextView.
			intent.putExtra(EXTRA_DEVICE_MAC, ((TextView) v).getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
}
