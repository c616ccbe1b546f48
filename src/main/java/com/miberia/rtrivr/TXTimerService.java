package com.miberia.rtrivr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class TXTimerService extends Service {
	@Override
	public void onCreate() {
		// Run the timer on its own thread so the service's main thread is
		// not blocked.
		Thread TXthr = new Thread(null, mTask, "TXTimerService");
		TXthr.setPriority(8);
		TXthr.start();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Waits briefly, then sends the alarm distance request and raises the
	 * alarm once when no data has been received.
	 */
	Runnable mTask = new Runnable() {
		public void run() {
			// Fixed 1200 ms delay; the loop waits again for the time left whenever wait returns
			// early.
			long endTime = System.currentTimeMillis() + BluetoothSPPService.TXALARMSERVICEDELAY;
			while (System.currentTimeMillis() < endTime) {
				synchronized (mBinder) {
					try {
						mBinder.wait(endTime - System.currentTimeMillis());
					} catch (Exception e) {
					}
				}
			}

			if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
				BluetoothSPPService.mStartMode = 3;
				// The message is PUN2 with msetAlarmDistance appended, e.g. a value of 8 gives
				// PUN28.
				StartBluezService("PUN2"+ BluetoothSPPService.msetAlarmDistance, "sendmessage");
			}
			// Same two-miss threshold as RXTimerService; 255 sends onalarm once per gap until
			// RXTimerService resets it to 0 on received data.
			if(BluetoothSPPService.NoRxInfoCount>1 && BluetoothSPPService.isNoRxTargetPhone != 255){
				BluetoothSPPService.isNoRxTargetPhone = 255;//forbid continue onalarm command send to phone
				BluetoothSPPService.mStartMode = 0;
				StartBluezService("onalarm","onalarm");
			}
			// One send per start; stopping lets the next start run the timer again.
			TXTimerService.this.stopSelf();

		}
	};

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	private static final String TAG = "TXAlarmService";
	
	
	private void StartBluezService(String BluezInfo, String ServiceButton) {
		Intent ServiceIntent = new Intent();
		ServiceIntent.putExtra("bluetoothInfo", BluezInfo);
		ServiceIntent.putExtra("buttonTyp", ServiceButton);
		ServiceIntent.setClass(this, BluetoothSPPService.class);
		startService(ServiceIntent);
	}
}
