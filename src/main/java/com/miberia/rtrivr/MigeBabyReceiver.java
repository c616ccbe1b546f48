/*
 * Handles the MIGEBABY broadcasts without the settings screen open. It sets result code 0x63 and
 * reloads the saved device and alarm options, putting the alarm options into BluetoothSPPService's
 * static fields. If no valid address is saved or Bluetooth is off, it opens EurekaActivity.
 * Otherwise the settings action opens DevSetting, and the link and alarm actions send a service
 * command carrying the saved address.
 */
package com.miberia.rtrivr;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class MigeBabyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		final int MIGE_RESULT = 0x63;//'c'
		// Set before any early return, so an ordered broadcast gets 0x63 on every path.
		setResult(MIGE_RESULT,null,null);
		Log.d("migebaby_info", "receive migebaby button");
		
		// Without an adapter nothing else runs; the result code above still stands.
		if(BluetoothAdapter.getDefaultAdapter() == null)
		{
			Log.d("migebaby_info", "Not have bluetoothadapter");
			return;
		}

		String mDevName; 
		String mDevAddress; 
		
    	SharedPreferences setting = context.getSharedPreferences(EurekaActivity.MIBERIA_PHONETAG, 0);
    	mDevName = setting.getString(EurekaActivity.PHONETAG_DEVNAME, "");
    	mDevAddress = setting.getString(EurekaActivity.PHONETAG_DEVADDRESS, "");
        
        // The defaults match EurekaActivity's, so the service fields come out the same whichever
        // component loads them.
        BluetoothSPPService.mPhoneAlarmStream = setting.getString(EurekaActivity.PHONETAG_STREAM, "1");
        BluetoothSPPService.mPhoneVibrator = setting.getString(EurekaActivity.PHONETAG_VIBRATOR, "1");
        BluetoothSPPService.mPhoneAlarmMute = setting.getString(EurekaActivity.PHONETAG_MUTE, "1");
        BluetoothSPPService.msetAlarmDistance = setting.getString(EurekaActivity.ALARM_DISTANCE, "3");
        
        // Either cause sends the user to the settings screen; each one is logged separately.
        if(BluetoothAdapter.checkBluetoothAddress(mDevAddress) == false
        		|| BluetoothAdapter.getDefaultAdapter().isEnabled() == false)
		{
        	if(BluetoothAdapter.checkBluetoothAddress(mDevAddress) == false)
				Log.d("migebaby_info", "the addres of device  is invalid");    	
        	if(BluetoothAdapter.getDefaultAdapter().isEnabled() == false)
            	Log.d("migebaby_info", "bluetoothaddapter is disable");
            
            Log.d("migebaby_info", "rtrivr_setting will start");
            Intent activityIntent = new Intent(context, EurekaActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
		} 
        else
        {
            // Actions other than the four named below send nothing once the preferences are
            // loaded.
            if(action.equals("com.android.eureka.MIGEBABY_SETTINGS"))
            {
            	Log.d("migebaby_info", "MIGEBABY_SETTINGBUTTON");
            	Log.d("migebaby_info", "rtrivr_setting will start");
            	Intent activityIntent = new Intent(context, DevSetting.class);
            	activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(activityIntent);
            }
            else if(action.equals("com.android.eureka.MIGEBABY_LINK")){
            	Log.d("migebaby_info", "MIGEBABY_LINKBUTTON");
            	
            	Intent ServiceIntent = new Intent(context, BluetoothSPPService.class);
            	ServiceIntent.putExtra("bluetoothInfo", mDevAddress);
            	ServiceIntent.putExtra("buttonTyp", "migebabyLink");
            	context.startService(ServiceIntent);
            }
            else if(action.equals("com.android.eureka.MIGEBABY_ALARMON") 
            	|| action.equals("com.android.eureka.MIGEBABY_ALARMOFF"))
            {
            	Log.d("migebaby_info", "MIGEBABY_ALARMBUTTON");
            
            	Intent ServiceIntent = new Intent(context, BluetoothSPPService.class);
            	ServiceIntent.putExtra("bluetoothInfo", mDevAddress);
            	ServiceIntent.putExtra("buttonTyp", "migebabyAlarm");
            	context.startService(ServiceIntent);
            }
        }      
	}	
}
