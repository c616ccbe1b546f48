/*
 * Shows the settings screen for one Bluetooth tag and drives BluetoothSPPService only through its
 * static fields and startService commands. onCreate loads the saved device and alarm options and
 * copies the alarm options into the service. It then attaches the click listeners and shows a
 * battery dialog for some battery values. While the screen is started, a receiver registered in
 * onStart and removed in onStop calls UpdataUI on every broadcast it gets. UpdataUI reads the
 * service state to set widgets and summaries and to take over the bonded device. onStart and
 * onDestroy write the same values back to the preferences file.
 */
package com.miberia.rtrivr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Main settings screen. It keeps the chosen device and alarm options in the MIBERIA_PHONETAG
 * preferences file, mirrors them into BluetoothSPPService static fields, and sends every Bluetooth
 * action to that service as a startService command.
 */
public class EurekaActivity extends PreferenceActivity implements OnPreferenceClickListener {
	/**
	 * The KEY_ constants are looked up in the screen loaded from eurekapreference. ALARM_DISTANCE
	 * is used here only as a key in the MIBERIA_PHONETAG file.
	 */
	public static final String KEY_SCREEN_SETTINGSBLUEZ = "screen_settingsbluez";
	public static final String KEY_SCREEN_CHOOSEDEV = "screen_choosedev";
	public static final String KEY_SCREEN_DEVCONNECT = "screen_connecstate";
	public static final String ALARM_DISTANCE = "alarmdistance";
	public static final String KEY_SCREEN_ALARMTARGET = "screen_alarmtarget";
	public static final String KEY_SCREEN_BATTARYINFO = "screen_battaryinfo";
	
	private static final String TAG = "EurekaActivity";
	/**
	 * REQUEST_CHOOSE_DEVICE and REQUEST_SETTINGS tag the ManualConnect and DevSetting results that
	 * onActivityResult handles.
	 */
	private static final int REQUEST_CHOOSE_DEVICE = 1;
	private static final int REQUEST_DEVICE_NAME_PASSWORD = 2;
	private static final int REQUEST_SETTINGS = 3;
	private PreferenceScreen mSettingsBluez;
	private PreferenceScreen mChooseDev;
	private PreferenceScreen mAlarmTarget;
	private PreferenceScreen mBattaryInfo;
	private CheckBoxPreference mManualConnect;
	private BluetoothAdapter mBluetoothAdapter = null;
	// Set while the link to a tag that the user has just replaced is still being dropped.
	private boolean mDisconnecting = false;
	
	/**
	 * These are static, so they keep their values between instances of the activity in one
	 * process. After onCreate, the alarm strings that get saved are the BluetoothSPPService
	 * copies, not these fields.
	 */
	public static String mDevAddress;
	private static String mDevName; 
	public static String mAudioStream;
	public static String mVibrator;
	public static String mAudioMute;
	public static String mAlarmDistance;
	
	/**
	 * The shortcut flag defaults to true when absent, and onStart and onDestroy write false, so
	 * later onCreate calls skip the shortcut request.
	 */
	public static final String SHORTCUTS = "isfrist";
	public static final String MIBERIA_PHONETAG = "miberia_phonetag";
	public static final String PHONETAG_DEVNAME = "phonetag_devname";
    public static final String PHONETAG_NEWDEVNAME = "phonetag_newdevname";
    public static final String PHONETAG_DEVPASSWORD = "phonetag_passwordname";
    public static final String PHONETAG_NEWDEVPASSWORD = "phonetag_newpasswordname";
    public static final String PHONETAG_DEVADDRESS = "phonetag_devaddress";
    public static final String PHONETAG_STREAM = "phonetag_stream";
    public static final String PHONETAG_VIBRATOR = "phonetag_vibrator";
    public static final String PHONETAG_MUTE = "phonetag_mute";
    /**
     * Id of the notification cancelled when DevSetting returns RESULT_OK.
     */
    private static final int notification_id = 19172439;
    private NotificationManager nm;
    private UpdateReceiver receiver;
    
    /**
     * Dialog ids for showDialog and onCreateDialog; onCreate chooses among the first three by the
     * battery value.
     */
    private static final int DIALOG_AUTOPOWERDN_MESSAGE = 0;
    private static final int DIALOG_BATPOWERDN_MESSAGE = 1;
    private static final int DIALOG_BATINFO_MESSAGE = 2;
    private static final int DIALOG_NONEACCEPT_MESSAGE = 3;	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.eurekapreference);
		
		// Each key must exist in eurekapreference with the cast type, because the listeners and
		// UpdataUI use these fields without null checks.
		mSettingsBluez=(PreferenceScreen)getPreferenceScreen().findPreference(KEY_SCREEN_SETTINGSBLUEZ);
		mChooseDev=(PreferenceScreen)getPreferenceScreen().findPreference(KEY_SCREEN_CHOOSEDEV);
		mAlarmTarget=(PreferenceScreen)getPreferenceScreen().findPreference(KEY_SCREEN_ALARMTARGET);
		mManualConnect = (CheckBoxPreference)getPreferenceScreen().findPreference(KEY_SCREEN_DEVCONNECT);
		mBattaryInfo = (PreferenceScreen)getPreferenceScreen().findPreference(KEY_SCREEN_BATTARYINFO);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
	    
        // Without an adapter the screen closes at once, before any preference, service field or
        // listener is set up.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        } 
        
        else
        {
        	// Mode 0 is MODE_PRIVATE. When a key is absent: name and address are empty, stream,
        	// vibrator and mute are "1", alarm distance is "3". MigeBabyReceiver uses the same
        	// defaults.
        	SharedPreferences settings=getSharedPreferences(MIBERIA_PHONETAG, 0);
        	mDevName = settings.getString(PHONETAG_DEVNAME, "");
	        mDevAddress = settings.getString(PHONETAG_DEVADDRESS, "");
	        mAudioStream = settings.getString(PHONETAG_STREAM, "1");
	        mVibrator = settings.getString(PHONETAG_VIBRATOR, "1");
	        mAudioMute = settings.getString(PHONETAG_MUTE, "1");
	        mAlarmDistance = settings.getString(ALARM_DISTANCE, "3");
	        
			createDeskShortCut(this,settings.getBoolean(SHORTCUTS, true));
			
			// These are copied into the service before any command is sent here or in onStart.
			BluetoothSPPService.mPhoneAlarmStream = mAudioStream;
			BluetoothSPPService.mPhoneVibrator = mVibrator;
			BluetoothSPPService.mPhoneAlarmMute = mAudioMute;
			BluetoothSPPService.msetAlarmDistance = mAlarmDistance;
	        // UpdataUI runs before the listeners are attached; it only reads state and sets
	        // widgets.
	        UpdataUI();
	        tagCtrl();
	        selectDev();
	        disconnectService();
	        
	        // Character codes from the service: '0' shows the battery power-down dialog, '1' the
	        // battery info dialog, 'd' the auto power-down dialog. Any other value shows none.
	        switch(BluetoothSPPService.mBattaryValue){
		        case '0':
		        	showDialog(DIALOG_BATPOWERDN_MESSAGE);
		        	break;
		        case '1':
		        	showDialog(DIALOG_BATINFO_MESSAGE);
		        	break;
		        case 'd':
		        	showDialog(DIALOG_AUTOPOWERDN_MESSAGE);
		        	break;
        	}
        }
	}

	@Override
	protected void onResume() {
		// The service flag is set here and in onStart, and cleared in onPause, onStop and
		// onDestroy, so it is true only while this screen is started and not paused.
		BluetoothSPPService.bcUIEnable=true;
    	UpdataUI();
		super.onResume();
	}

	@Override
	protected void onPause() {
		BluetoothSPPService.bcUIEnable=false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
    	// Saves the device from the activity fields and the alarm options from the service fields,
    	// the same writes as onStart. commit writes synchronously before the activity is gone.
    	SharedPreferences settings=getSharedPreferences(MIBERIA_PHONETAG, 0);
    	SharedPreferences.Editor phonetag=settings.edit();
    	phonetag.putString(PHONETAG_DEVNAME, mDevName);
    	phonetag.putString(PHONETAG_DEVADDRESS, mDevAddress);
    	phonetag.putBoolean(SHORTCUTS, false);
    	phonetag.putString(PHONETAG_STREAM, BluetoothSPPService.mPhoneAlarmStream);
    	phonetag.putString(PHONETAG_MUTE, BluetoothSPPService.mPhoneAlarmMute);
        phonetag.putString(ALARM_DISTANCE, BluetoothSPPService.msetAlarmDistance);
        phonetag.putString(PHONETAG_VIBRATOR, BluetoothSPPService.mPhoneVibrator);
        phonetag.commit();
        BluetoothSPPService.bcUIEnable=false;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Accept mode (mStartMode 3) starts here only when the service is in STATE_NONE and the
		// adapter is on. If Bluetooth is off, UpdateReceiver starts it when the adapter turns on.
		if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_NONE)
		{
			if(BluetoothAdapter.getDefaultAdapter().isEnabled() == true)
			{
				BluetoothSPPService.mStartMode = 3;
				StartBluezService("start accept","accept");
			}
		}
		
		// A new receiver is registered on each start and removed in onStop, so UI refreshes from
		// broadcasts happen only between these calls.
		receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.eureka.msg");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(receiver, filter);
        
        BluetoothSPPService.bcUIEnable=true;
    	// Same save as onDestroy, done on every start.
    	SharedPreferences settings=getSharedPreferences(MIBERIA_PHONETAG, 0);
    	SharedPreferences.Editor phonetag=settings.edit();
    	phonetag.putString(PHONETAG_DEVNAME, mDevName);
    	phonetag.putString(PHONETAG_DEVADDRESS, mDevAddress);
    	phonetag.putBoolean(SHORTCUTS, false);
    	phonetag.putString(PHONETAG_STREAM, BluetoothSPPService.mPhoneAlarmStream);
    	phonetag.putString(PHONETAG_MUTE, BluetoothSPPService.mPhoneAlarmMute);
        phonetag.putString(ALARM_DISTANCE, BluetoothSPPService.msetAlarmDistance);
        phonetag.putString(PHONETAG_VIBRATOR, BluetoothSPPService.mPhoneVibrator);
        phonetag.commit();		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
        BluetoothSPPService.bcUIEnable=false;
		super.onStop();
	}
	
	public boolean onPreferenceClick(Preference preference)
	{

		return false;
	}
	
    /**
     * Handles the device chosen in ManualConnect and the exit from DevSetting. The UI is refreshed
     * afterwards in every case, including a cancelled result or another request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String pName = "";
		String pAddress = "";
    	switch (requestCode) {
        case REQUEST_CHOOSE_DEVICE:
             // When ManualConnect returns with a device to connect
             if (resultCode == Activity.RESULT_OK) {
             // The result holds the device name followed by its 17-character MAC address
            	 String info = data.getExtras()
                         .getString(ManualConnect.EXTRA_DEVICE_MAC);
            	 // Example: for "Tag\nAA:BB:CC:DD:EE:FF" (21 chars), pName is the first 4 chars,
            	 // "Tag\n", and pAddress is the last 17. info must hold at least 17 characters or
            	 // substring throws.
            	 pName = info.substring(0, info.length() - 17);
            	 pAddress = info.substring(info.length() - 17);
            	 // An address that fails checkBluetoothAddress leaves the saved device unchanged.
            	 if (BluetoothAdapter.checkBluetoothAddress(pAddress) ) 
            	 {
            		// If the user picks a different tag while connected, a disconnect is sent and
            		// mDisconnecting is set. This stops UpdataUI from overwriting the new choice
            		// with the old bonded device until the link drops.
            		if(pAddress.equals(mDevAddress) == false)
            		{

	           			mDevName = pName;
	           			mDevAddress = pAddress;
	            			         			
            			if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED)
            			{
            				BluetoothSPPService.mStartMode = 0;
            	            StartBluezService("disconnect dev","disconnect");
            	            mDisconnecting = true;
            			}
            		}
           			// This also runs when the address is the same, so a new name for the current
           			// tag is still stored.
           			mDevName = pName;
           			mDevAddress = pAddress;
            	}
             }
             break;
        case REQUEST_SETTINGS:
        	if (resultCode == Activity.RESULT_OK) 
        	{
            	// The exit command is sent first; then the service is stopped, its notification
            	// removed and the screen closed.
            	BluetoothSPPService.mStartMode = 0;
            	StartBluezService("cancel bluez service","exitservicemessage");
            	Intent ServiceIntent = new Intent();
                ServiceIntent.setClass(EurekaActivity.this, BluetoothSPPService.class);
                EurekaActivity.this.stopService(ServiceIntent);
                if (nm == null)
                	nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notification_id);
                finish(); 
        	}
        }
         UpdataUI();
    }

	
	private void tagCtrl()
	{
		// With Bluetooth off, a click sends offalarm. With a valid saved address and
		// mIsVibratorFlag set, it clears the flag and sends offalarm. With the flag clear, it
		// sends "PTa" when connected, or connects when the state is at or below STATE_LISTEN.
		// While connecting, or with Bluetooth on and no valid address, the click does nothing.
		mAlarmTarget.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) 
			{
				if(BluetoothAdapter.getDefaultAdapter().isEnabled() == false)
				{
					BluetoothSPPService.mStartMode=0;
					StartBluezService("cancel alarm","offalarm");
				
				}
				else if(BluetoothAdapter.checkBluetoothAddress(mDevAddress))
				{
					if(BluetoothSPPService.mIsVibratorFlag == false)
					{
				
						if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED)
						{
							Log.d("migebaby_info", "abcMIGEBABY_ALARMBUTTON");
							BluetoothSPPService.mStartMode=0;
							StartBluezService("PTa","sendmessage");
						}
						else if (BluetoothSPPService.getState() <= BluetoothSPPService.STATE_LISTEN)
						{
							BluetoothSPPService.mStartMode=0;
							// The payload is the saved address; the command string is passed
							// exactly as written.
							StartBluezService(mDevAddress,"connnect");
						}
					}
					else
					{
						BluetoothSPPService.mIsVibratorFlag = false;
						BluetoothSPPService.mStartMode=0;
						StartBluezService("cancel alarm","offalarm");
					}
				}
				
				return true;
			}
		});
	}

	private void selectDev()
	{
		// ManualConnect opens for a result only when the adapter is on; otherwise the click is
		// consumed with no effect.
		mChooseDev.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				if(BluetoothAdapter.getDefaultAdapter().isEnabled() == true)
				{
					Intent serverIntent = new Intent(EurekaActivity.this, ManualConnect.class);
					startActivityForResult(serverIntent, REQUEST_CHOOSE_DEVICE);
				}
				
				return true;
			}
		});
	}
	
	private void disconnectService()
	{
		// UpdataUI enables this checkbox only while connected with isNoRxTargetPhone at 0, so in
		// practice the disconnect is sent from that state.
		mManualConnect.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				
				BluetoothSPPService.mStartMode = 0;
            	StartBluezService("cancel bluez service","disconnect");
				return true;
				
			}
		});
	}
	
	/**
	 * Every command from this screen goes through here. "buttonTyp" names the action, and
	 * "bluetoothInfo" carries an address, a message or just a label, depending on the action.
	 * Callers set BluetoothSPPService.mStartMode before calling.
	 */
	private void StartBluezService(String BluezInfo,String ServiceButton)
	{
		
		Intent ServiceIntent = new Intent();
    	ServiceIntent.putExtra("bluetoothInfo", BluezInfo);
    	ServiceIntent.putExtra("buttonTyp", ServiceButton);
    	ServiceIntent.setClass(EurekaActivity.this, BluetoothSPPService.class);
    	startService(ServiceIntent);
	}

    /**
     * Recomputes every widget from the static service state. It is called from onCreate, onResume,
     * onActivityResult and every broadcast the receiver gets.
     */
    private void UpdataUI()
    {

    	// The checkbox and the battery entry are usable only when connected and isNoRxTargetPhone
    	// is 0.
    	if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED 
    												&& BluetoothSPPService.isNoRxTargetPhone == 0x00)
    	{
    		mManualConnect.setChecked(true);
    		mManualConnect.setEnabled(true);
    		mBattaryInfo.setEnabled(true);
    	}
    	else
    	{
    		mManualConnect.setChecked(false);
    		mManualConnect.setEnabled(false);
    		mBattaryInfo.setEnabled(false);
    	}
    	
    	if(BluetoothAdapter.getDefaultAdapter().isEnabled())
    	{
    		mSettingsBluez.setSummary(R.string.rtrivr_pincode);
	    	// The summary normally shows name and address on two lines, e.g. "Tag" gives
	    	// "Tag\nAA:BB:CC:DD:EE:FF". If the name already holds a newline, the address is
	    	// appended directly, which gives the same layout.
	    	if(mDevName.indexOf('\n') >= 0)
	    	{
	    		mChooseDev.setSummary(mDevName + mDevAddress);
	    	}
	    	else if(mDevName.equals("") )
	    	{
	    		mChooseDev.setSummary(R.string.string_null);
	    	}
	    	else
	    	{
	    		mChooseDev.setSummary(mDevName + "\n" + mDevAddress);
	    	}
    	}
    	else
    	{
    		mSettingsBluez.setSummary(R.string.bluz_open);
    		mChooseDev.setSummary(R.string.string_null);
    	}
    	

    	if(BluetoothAdapter.getDefaultAdapter().isEnabled())
    	{
    		// Alarm summary priority: a set mIsVibratorFlag wins, then an empty device name, then
    		// the tag's alarm state from isTargetDeviceAlarm.
    		if(BluetoothSPPService.mIsVibratorFlag == true)
    			mAlarmTarget.setSummary(R.string.wait_connect_cancel_alarm);
    		
    		else if(mDevName.equals("") )
	    		mAlarmTarget.setSummary(R.string.string_null);
	    	else if(BluetoothSPPService.isTargetDeviceAlarm == 0x00)
	    		mAlarmTarget.setSummary(R.string.device_alarm_off);
	    	else
	    		mAlarmTarget.setSummary(R.string.device_alarm_on);
    	}
    	else
    	{
    		if(BluetoothSPPService.mIsVibratorFlag == true)
    			mAlarmTarget.setSummary(R.string.wait_connect_cancel_alarm);
    		else
	    		mAlarmTarget.setSummary(R.string.string_null);
    	}

    	// Assumes the state values are ordered as these comparisons use them. Any state below
    	// STATE_CONNECTING clears mDisconnecting, which ends the wait started in onActivityResult.
    	if(BluetoothSPPService.getState() < BluetoothSPPService.STATE_CONNECTING)
    	{
    		mManualConnect.setSummary(R.string.now_is_not_connect);
    		mAlarmTarget.setEnabled(true);
    		mDisconnecting = false;
    	}
    	else if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTING)
    	{
    		mManualConnect.setSummary(R.string.connecting);
    		mAlarmTarget.setEnabled(false);
    	}
    	else if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED)
    	{
    		mAlarmTarget.setEnabled(true);
    		// An isNoRxTargetPhone of 0xff shows not connected even while the link is up.
    		if(BluetoothSPPService.isNoRxTargetPhone == 0xff)
    			mManualConnect.setSummary(R.string.now_is_not_connect);
    		else
    			mManualConnect.setSummary(R.string.connected);
    		// While the state is 3, the service's bonded name and address replace the chosen ones,
    		// and the next save persists them, unless that link is being dropped for a new choice.
    		if(mDisconnecting == false)
    		{
    			mDevName = BluetoothSPPService.mBondName;
    			mDevAddress = BluetoothSPPService.mBondAddress;
    		}
    	}
    	
    	// The battery summary changes by value only while connected. '2' to '5' pick graded normal
    	// levels, 'A'/'B' mean charging and 'C'/'D' mean charged. Unlisted values keep the
    	// previous summary.
    	if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED)
    		switch(BluetoothSPPService.mBattaryValue)
    		{
	    		case '0':
	    			mBattaryInfo.setSummary(R.string.low_battary_will_powerdown);
	    			break;
	    		case '1':
	    			mBattaryInfo.setSummary(R.string.low_battary_please_recharge);
	    			break;
	    			
	    			
	    		case '2':
	    			mBattaryInfo.setSummary(R.string.battary_normal_62);
	    			break;
	    		case '3':
	    			mBattaryInfo.setSummary(R.string.battary_normal_63);
	    			break;
	    		case '4':
	    			mBattaryInfo.setSummary(R.string.battary_normal_64);
	    			break;
	    		case '5':
	    			mBattaryInfo.setSummary(R.string.battary_normal_65);
	    			break;
	    		case '6':
	    			mBattaryInfo.setSummary(R.string.battary_full);
	    			break;
	    		case 'A':
	    		case 'B':
	    			mBattaryInfo.setSummary(R.string.battary_recharging);
	    			break;
	    		case 'C':
	    		case 'D':
	    			mBattaryInfo.setSummary(R.string.battary_full_stoprecharge);
	    			break;
	    			
	    			
	    		// 'F' shows the text for waiting on a battery update.
	    		case 'F':
	    			if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED)
	    				mBattaryInfo.setSummary(R.string.battary_wait_update);
		    		else
	    				mBattaryInfo.setSummary(R.string.battary_disable_update);
	    			break;
    		}
    	else
    			mBattaryInfo.setSummary(R.string.battary_disable_update);

    }
    

	/**
	 * Each dialog is built once per id by showDialog. Its OK and Cancel buttons only close it, and
	 * an unlisted id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		
		switch(id) {
			case DIALOG_AUTOPOWERDN_MESSAGE:
				dialog = new AlertDialog.Builder(EurekaActivity.this)
		            .setTitle(R.string.alert_dialog_titleautopowerdn_msg)
		            .setMessage(R.string.alert_dialog_tagpowerdn_msg)
		            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    
		                }
		            })
					.create();
				break;
			
			case DIALOG_BATPOWERDN_MESSAGE:
				dialog = new AlertDialog.Builder(EurekaActivity.this)
		            .setTitle(R.string.alert_dialog_titlebatinfo_msg)
		            .setMessage(R.string.alert_dialog_battarypowerdn_msg)
		            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    
		                }
		            })
					.create();
				break;
			
			case DIALOG_BATINFO_MESSAGE:
				dialog = new AlertDialog.Builder(EurekaActivity.this)
		            .setTitle(R.string.alert_dialog_titlebatinfo_msg)
		            .setMessage(R.string.alert_dialog_battaryinfo_msg)
		            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    
		                }
		            })
					.create();
				break;	
				
			case DIALOG_NONEACCEPT_MESSAGE:
				dialog = new AlertDialog.Builder(EurekaActivity.this)
				.setTitle(R.string.alert_dialog_titlenoneaccept_msg)
	            .setMessage(R.string.alert_dialog_noneaccept_msg)
	            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    
	                }
	            })
	            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    
	                }
	            })
				.create();
				break;	
		}
		return dialog;		
	}
	
    @Override   
    public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();   
            inflater.inflate(R.menu.option_menu, menu);   
            return true;   
    } 
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // "About" opens MibeRiaAbout. "devsetting" opens DevSetting for a result, so an OK
            // reply shuts the service and this screen in onActivityResult.
            Intent serverIntent = null;   
               // Handle item selection   
               switch (item.getItemId()) {   
               case R.id.about:   
            	   	serverIntent = new Intent(this, MibeRiaAbout.class);   
                       startActivity(serverIntent);   
                       return true;
               case R.id.devsetting:
            	   	serverIntent = new Intent(this, DevSetting.class);   
            	   	startActivityForResult(serverIntent, REQUEST_SETTINGS);
            	   	return true;
               }   
               return false;   	
	}

	/**
	 * Gets "com.android.eureka.msg" broadcasts and adapter state changes. Every intent refreshes
	 * the UI, and the adapter reaching STATE_ON restarts accept mode (mStartMode 3).
	 */
	public class UpdateReceiver extends BroadcastReceiver { 
        @Override 
        public void onReceive(Context context, Intent intent) {
        	final String action = intent.getAction(); 
        	
        	if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Reads the adapter's current state rather than the intent extra, so the
                // transitional states start nothing.
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                	BluetoothSPPService.mStartMode=3;
                	StartBluezService("start accept","accept");
                }
            }
          
            UpdataUI();
        }
	}
	
	/**
	 * Sends the launcher's INSTALL_SHORTCUT broadcast for a home-screen icon that opens this
	 * activity, with "duplicate" false so no second copy is added. Does nothing when isFirst is
	 * false.
	 */
	public void createDeskShortCut(Context context,boolean isFirst)   
    {   
        if(isFirst)   
        {   
            //set need ShortCut's action  
            Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");   
            //get the ShortCut's icon  
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);   
               Intent myIntent = new Intent(context,EurekaActivity.class);   
            myIntent.setAction(Intent.ACTION_MAIN);   
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
            //set ShortCut's name  
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,context.getString(R.string.app_name));   
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);   
            addIntent.putExtra("duplicate",false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);   
            context.sendBroadcast(addIntent);   
        }   
    } 
}
