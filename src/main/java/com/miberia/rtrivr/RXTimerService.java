package com.miberia.rtrivr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class RXTimerService extends Service {
	@Override
	public void onCreate() {
		// Run the timer on its own thread so the service's main thread is
		// not blocked.
		Thread RXthr = new Thread(null, mTask, "RXTimerService");
		RXthr.setPriority(8);
		RXthr.start();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Waits for the receive delay, then updates the no-data counter and
	 * forces a disconnect when nothing was received twice in a row.
	 */
	Runnable mTask = new Runnable() {
		public void run() {
			long endTime = System.currentTimeMillis() + BluetoothSPPService.RXALARMSERVICEDELAY;
			// wait can return early, so loop and wait only for the time left until
			// RXALARMSERVICEDELAY has fully passed.
			while (System.currentTimeMillis() < endTime) {
				synchronized (mBinder) {
					try {
						mBinder.wait(endTime - System.currentTimeMillis());
					} catch (Exception e) {
					}
				}
			}

			// Read and cleared under the lock the receive thread sets the flag with, so data that
			// arrives meanwhile is counted in the next run.
			synchronized (BluetoothSPPService.class) {
				switch(BluetoothSPPService.mRxDataFlag){
					case 0://long time no rx data
						++BluetoothSPPService.NoRxInfoCount;
						break;
					case 1://success rx data
						BluetoothSPPService.NoRxInfoCount=0;
						// Resetting isNoRxTargetPhone to 0 lets TXTimerService send onalarm again
						// after the next data gap.
						BluetoothSPPService.isNoRxTargetPhone=0;
						break;
					default:
						break;
				}
			
				// Clearing the flag means the next run counts only data received after this point.
				BluetoothSPPService.mRxDataFlag = 0; //clean flag for next check
			}
			
			// Two runs in a row without data force the disconnect, but only with the adapter on
			// and state 0 or 3.
			if(BluetoothSPPService.NoRxInfoCount>=2){	
				if(BluetoothAdapter.getDefaultAdapter().isEnabled() && (BluetoothSPPService.getState()==BluetoothSPPService.STATE_NONE 
						|| BluetoothSPPService.getState()==BluetoothSPPService.STATE_CONNECTED)){
					BluetoothSPPService.mStartMode = 0;
					//stop and start bluez for re-connect after long time no rx
					StartBluezService("enforce disconnect dev", "enforcedisconnect");
				}
			}			
			// Each start runs one check; stopping lets the next start create the service and its
			// thread again.
			RXTimerService.this.stopSelf();

		}
	};

	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	private static final String TAG = "RXAlarmService";

	private void StartBluezService(String BluezInfo, String ServiceButton) {
		Intent ServiceIntent = new Intent();
		ServiceIntent.putExtra("bluetoothInfo", BluezInfo);
		ServiceIntent.putExtra("buttonTyp", ServiceButton);
		ServiceIntent.setClass(this, BluetoothSPPService.class);
		startService(ServiceIntent);
	}
}
