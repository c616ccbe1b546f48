/*
 * Shows a settings screen for the Bluetooth tag, turns the user's edits into text commands, and
 * hands them to BluetoothSPPService as start-service intents. onCreate loads the screen, fills
 * alarm mode and distance from the service's static fields, and calls UdUI, which enables the
 * name, password and alarm-mode entries only while the service reports a usable connection. The
 * listener registered in onResume reacts to each saved change; name, password and alarm mode go
 * out only if their entry is enabled, while a distance change always updates the service's delay
 * and restarts its receive timer. Between onStart and onStop, a devsettingsmsg broadcast reruns
 * UdUI.
 */
package com.miberia.rtrivr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class DevSetting extends PreferenceActivity implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "DevSetting";
    public static final String KEY_EDIT_DEVNAME       = "edittext_devname";
    public static final String KEY_EDIT_DEVPASSWORD   = "edittext_devpassword";
    public static final String KEY_LIST_ALARMMODE     = "list_alarmmode";
    public static final String KEY_LIST_ALARMDISTANCE = "list_alarmdistance";
    public static final String KEY_EXITSERVICE        = "exitservice";
  
    /**
     * Static, so the last name, password and alarm mode chosen outlive this activity instance;
     * only onSharedPreferenceChanged writes them.
     */
    private static String mDevName;
    private static String mDevPassword;
    private static String mNewAlarmMode;
    
    private EditTextPreference mEditDevName;
    private EditTextPreference mEditDevPassword;
    private ListPreference mAlarmMode;
    private ListPreference mAlarmDistance;
    /**
     * Created in onCreate, then registered in onStart and unregistered in onStop, so it exists
     * before the first onStart.
     */
    private UdReceiver mUdReceiver;
    
    
    public final static int ButtonRingtone      = 0;
    public final static int ButtonAlarm         = 1;
    public final static int ButtonNotification  = 2;
    
    private static final int DIALOG_EXITSERVICE_MESSAGE = 1;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before the findPreference lookups below; without it they return null and the
        // first setText or setValue throws a NullPointerException.
        addPreferencesFromResource(R.xml.devsettingpreference);
        
        
        mEditDevName      = (EditTextPreference)getPreferenceScreen().findPreference(KEY_EDIT_DEVNAME);
        mEditDevPassword  = (EditTextPreference)getPreferenceScreen().findPreference(KEY_EDIT_DEVPASSWORD);
        mAlarmMode        = (ListPreference)getPreferenceScreen().findPreference(KEY_LIST_ALARMMODE);
        mAlarmDistance    = (ListPreference)getPreferenceScreen().findPreference(KEY_LIST_ALARMDISTANCE);
        getPreferenceScreen().findPreference(KEY_EXITSERVICE).setOnPreferenceClickListener(this);
        
        // The change listener is not registered until onResume, so these writes and the value
        // changes below update the stored preferences without sending any command.
        mEditDevName.setText("");
        mEditDevPassword.setText("");
        
        // Maps the service's alarm mode to list values "1", "2" and "3"; any other mode leaves the
        // list's stored value and summary as they were.
        if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_INTERMITTENT){                        // intermittent alarm mode
            mAlarmMode.setValue("1");
            mAlarmMode.setSummary(R.string.alarm_intermittent_mode);       
        }
        else if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_CONTINUE){                   // continue alarm mode
            mAlarmMode.setValue("2");
            mAlarmMode.setSummary(R.string.alarm_continue_mode);  
        }
        else if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_MUTE){                   // mute mode
            mAlarmMode.setValue("3");
            mAlarmMode.setSummary(R.string.alarm_mute_mode);     
        }  
        
        // The summary maps "1" to distance_1, "3" to distance_2 and every other value to
        // distance_3; msetAlarmDistance must not be null, or equals throws.
        mAlarmDistance.setValue(BluetoothSPPService.msetAlarmDistance);
        
        if(BluetoothSPPService.msetAlarmDistance.equals("1")){
            mAlarmDistance.setSummary(R.string.distance_1);
        }else if(BluetoothSPPService.msetAlarmDistance.equals("3")){
            mAlarmDistance.setSummary(R.string.distance_2);
        }else
            mAlarmDistance.setSummary(R.string.distance_3); 
                                           
        UdUI();
        mUdReceiver = new UdReceiver();  
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    protected void onStart(){
         // The receiver is registered before super.onStart and unregistered before super.onStop,
         // and the service's flag is set and cleared in the same spots, so the flag is true
         // exactly while broadcasts can arrive.
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("com.android.eureka.devsettingsmsg");
         registerReceiver(mUdReceiver, intentFilter);
         
         BluetoothSPPService.bcDevSettingsUIEnable = true;
         
         super.onStart();
    }
    
    @Override
    protected void onStop(){
            BluetoothSPPService.bcDevSettingsUIEnable = false;
            unregisterReceiver(mUdReceiver);
            
            super.onStop();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the exit entry has this listener.
        showDialog(DIALOG_EXITSERVICE_MESSAGE);
        // Returning false tells the framework the click was not fully handled, so its default
        // handling still runs after the dialog is shown.
        return false;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        
        // Each branch stores START_STICKY_COMPATIBILITY into the service's mStartMode, even when
        // the entry is disabled and no command is sent.
        if(key.equals(KEY_EDIT_DEVNAME)){
            // If the key has no stored string, getString falls back to the previous static value.
            mDevName = sharedPreferences.getString(key, mDevName);      
            BluetoothSPPService.mStartMode = Constant.START_STICKY_COMPATIBILITY;    // set service mode to start sticky
            if(mEditDevName.isEnabled())    // disabled: UdUI cleared it, not the user
                StartBluezService(Constant.PHONESEND_NEWNAME+mDevName, Constant.SEND_BUTTON);
        }
        else if(key.equals(KEY_EDIT_DEVPASSWORD)){
            // Same flow as the name: with password "1234" the command sent is "PC1234".
            mDevPassword = sharedPreferences.getString(key, mDevPassword);
            BluetoothSPPService.mStartMode = Constant.START_STICKY_COMPATIBILITY;    // set service mode to start sticky
            if(mEditDevPassword.isEnabled())
                StartBluezService(Constant.PHONESEND_NEWPASSWORD+mDevPassword, Constant.SEND_BUTTON);
        }
        else if(key.equals(KEY_LIST_ALARMMODE)){
            // Read from the ListPreference rather than from sharedPreferences; the summary below
            // updates even when nothing is sent, with "2" continue, "1" intermittent and any other
            // value mute.
            mNewAlarmMode = mAlarmMode.getValue();
            BluetoothSPPService.mStartMode = Constant.START_STICKY_COMPATIBILITY;    // set service mode to start sticky
            if(mAlarmMode.isEnabled())    // disabled: UdUI resynced it, not the user
                StartBluezService(Constant.PHONESEND_NEWALARMMODE+mNewAlarmMode, Constant.SEND_BUTTON);
            
            if(mNewAlarmMode.equals("2")){
                mAlarmMode.setSummary(R.string.alarm_continue_mode);
            }
            else if(mNewAlarmMode.equals("1")){
                mAlarmMode.setSummary(R.string.alarm_intermittent_mode);
            }
            else {
                mAlarmMode.setSummary(R.string.alarm_mute_mode);
            } 
        }
        else if(key.equals(KEY_LIST_ALARMDISTANCE)){
            // This branch checks no isEnabled, and UdUI never disables the distance entry, so a
            // distance change takes effect whether or not the tag is connected.
            BluetoothSPPService.msetAlarmDistance = mAlarmDistance.getValue();
            // The delay follows the distance: "1" gives 1350, "3" gives 2200, and any other value
            // gives 15000.
            if(BluetoothSPPService.msetAlarmDistance.equals("1")){
                BluetoothSPPService.RXALARMSERVICEDELAY = 1350;
            }else if(BluetoothSPPService.msetAlarmDistance.equals("3")){
                BluetoothSPPService.RXALARMSERVICEDELAY = 2200;
            }else
                BluetoothSPPService.RXALARMSERVICEDELAY = 15000;
            
            if(BluetoothSPPService.msetAlarmDistance.equals("1")){
                mAlarmDistance.setSummary(R.string.distance_1);
            }else if(BluetoothSPPService.msetAlarmDistance.equals("3")){
                mAlarmDistance.setSummary(R.string.distance_2);
            }else
                mAlarmDistance.setSummary(R.string.distance_3);             
            // The static delay is already set when this intent goes out, so the service finds the
            // new value if it reads it while handling the restart.
            StartBluezService("restart rxtimer", Constant.RESTART_TIMER);   // restart rx timer
        } 
    }
    
    /**
     * The only dialog is DIALOG_EXITSERVICE_MESSAGE. OK returns RESULT_OK, on which EurekaActivity
     * shuts down the service; cancel does nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(DevSetting.this)
            .setTitle(R.string.alert_dialog_titleexitservice_msg)
            .setMessage(R.string.alert_dialog_exitservice_msg)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // setResult comes before finish so the result reaches the activity that
                    // started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            })
            .create();
    }

    /**
     * Every command takes this path: text under BLUETOOTH_INFO, action word under BUTTON_TYP, and
     * an explicit class so the intent reaches BluetoothSPPService; startService also starts that
     * service if it is not running.
     */
    private void StartBluezService(String BluezInfo, String ServiceButton){
        Intent ServiceIntent = new Intent();
        ServiceIntent.putExtra(Constant.BLUETOOTH_INFO, BluezInfo); 
        ServiceIntent.putExtra(Constant.BUTTON_TYP, ServiceButton);
        ServiceIntent.setClass(DevSetting.this, BluetoothSPPService.class);
        this.startService(ServiceIntent);
    }
    
    /**
     * An inner class so it can call UdUI on this activity; it ignores the intent's content and
     * only refreshes the screen.
     */
    public class UdReceiver extends BroadcastReceiver{
        
        @Override
        public void onReceive(Context context, Intent intent) {
            UdUI();
        }   
    }   
    
    private void UdUI(){
        // Both conditions must hold: a connected state with isNoRxTargetPhone other than 0 still
        // counts as disconnected. Only name, password and alarm mode are toggled; the distance
        // entry stays enabled.
        if(BluetoothSPPService.getState() == BluetoothSPPService.STATE_CONNECTED && BluetoothSPPService.isNoRxTargetPhone == 0){   // connected
            mEditDevName.setEnabled(true);
            mEditDevPassword.setEnabled(true);
            mAlarmMode.setEnabled(true);
        }else{
            mEditDevName.setEnabled(false);
            mEditDevPassword.setEnabled(false);
            mAlarmMode.setEnabled(false);
            // While disconnected, the text fields are cleared and the alarm mode is resynced from
            // the service's last received value; being disabled first, they send nothing to the tag.
            mEditDevName.setText("");
            mEditDevPassword.setText("");
            // An unmatched RXAlarmmode leaves the list value unchanged; if the value does change
            // while the listener is registered, onSharedPreferenceChanged still refreshes the
            // summary, though it sends no command.
            if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_INTERMITTENT){                        // intermittent alarm mode
                mAlarmMode.setValue("1");
            }
            else if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_CONTINUE){                   // continue alarm mode
                mAlarmMode.setValue("2");
            }
            else if(BluetoothSPPService.RXAlarmmode == BluetoothSPPService.ALARM_MUTE){                   // mute mode
                mAlarmMode.setValue("3");
            }   
        }
        
    }    
}
