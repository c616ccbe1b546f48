/*
 * Runs a Bluetooth serial link to one remote device as a started service: it either listens for an
 * incoming RFCOMM connection or dials a given address, and it turns Intent commands from
 * onStartCommand into link actions, text frames sent to the device and phone vibration.
 * AcceptThread and ConnectThread both hand an open socket to connected(), which cancels the other
 * threads and leaves only a ConnectedThread; that thread posts each received chunk to mHandler,
 * which parses 'P' frames on the main thread. Link state, bond name, battery value and alarm flags
 * are kept in static fields and announced through broadcasts. While connected, two repeating
 * AlarmManager alarms fire RXTimerService and TXTimerService, and start(), connect(), connected()
 * and reset() cancel them first. A lost link falls back to listening unless the adapter is off or
 * the service has been refused.
 */
package com.miberia.rtrivr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothSPPService extends Service{
	private static final String TAG = "BluetoothSPPService";

	private static final String NAME = "www.spp-service.example";
	
	/**
	 * The standard Serial Port Profile UUID, used both for the server record and for outgoing
	 * sockets, so either side can open the link.
	 */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	
	static final int STATE_NONE = 0;// we're doing nothing
	static final int STATE_LISTEN = 1;// now listening for incoming connections
	static final int STATE_CONNECTING = 2;// now initiating an outgoing connection
	static final int STATE_CONNECTED = 3;// now connected to a remote device
	/**
	 * Static and shared by every thread: start, connect, connected and reset write it under the
	 * instance lock, while the thread loops and the handler read it without one.
	 */
	private static int mState = STATE_NONE;// Current connection state

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_CLEARSERVICE = 6;
	public static final int MESSAGE_ALARM_DELAY = 7;
	public static int AlarmOccurCount;
	public static int AlarmLoop;//闪烁循环
	public static int AlarmOccurDelay;
	public static final int ALARM_INTERMITTENT = 49;//间歇触发
	public static final int ALARM_CONTINUE = 50;//持续
	public static final int ALARM_MUTE = 51;//静音
	
	/**
	 * Must be non-null before connected() runs, because RXTimerStart calls equals on it.
	 */
	public static String msetAlarmDistance;//距离调整
	
	public static String mBondName = "NULL";
	public static String mBondAddress = "NULL";
	public static int mRxDataFlag = 0;
	public static final int RXDATAFLAG = 1;
	public static final int RXIDLE = 0;
	/**
	 * Set by onDestroy and cleared by the connect, link, accept and inquirystate commands. While
	 * it is true, connection failures reset instead of re-listening.
	 */
	private static boolean mIsRefuse = false;
	
	public static boolean mIsVibratorFlag = false;
	public static boolean isAlarmWork = false;
	public static boolean mIsResumVibratorFlag = false;
	public static int isNoRxTargetAlarmBack = 0;
	public static int isNoRxTargetPhone = 0;
	public static int isTargetPhoneAlarmBack = 0;
	public static int isTargetDeviceAlarm = 0;
	public static int isTargetDeviceAlarmBack = 0;
	
	public static int mBattaryValue = Constant.BATREADIDLE;
	public static int mBattaryValueBack = Constant.BATREADIDLE;
	public static int mstartId;//当前绑定的id
	public static int mStartMode;
	public static int NoRxInfoCount;

	private static Vibrator mVibrator01;
	/**
	 * Vibrator pattern of off/on durations in ms: wait 100, buzz 10, wait 100, buzz 1000.
	 * "onalarm" repeats it from index 0.
	 */
	private long[] alarmpattern = { 100, 10, 100, 1000 };
	/**
	 * Counts successful connections since onCreate and is only incremented.
	 */
	private int LINKCOUNT;
	private long[] onPattern = { 10, 100, 20, 200 };
	
	public static String mPhoneAlarmStream;//音量值
	public static String mPhoneVibrator;//是否采用震动
	public static String mPhoneAlarmMute;//是否进入静音

	/**
	 * Overwritten by RXTimerStart on each start, so this initial value only lasts until the first
	 * connection.
	 */
	public static int RXALARMSERVICEDELAY  = 2200;
	static final int CLEAR_SERVICE_DELAY = 3000;
	static final int TXALARMSERVICEDELAY  = 1200;
	/**
	 * True only between RXTimerStart and the next stop, so "restartRxTime" never starts an RX
	 * alarm that was not already running.
	 */
	private static boolean isRXTimerFlag = false;
	private PendingIntent mRXTimer;
	private PendingIntent mTXTimer;
	public static int RXAlarmmode = ALARM_CONTINUE;

	/**
	 * bcUIEnable gates BroadcastDevState and bcDevSettingsUIEnable gates BcDevSettingsState.
	 * BroadcastMgBaby and BroadcastMgAlarm are not gated.
	 */
	public static boolean bcUIEnable = false;	
	public static boolean bcDevSettingsUIEnable = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mVibrator01 = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		LINKCOUNT = 0;
		// Both PendingIntents are built once and reused, so TimerStop cancels exactly the alarms
		// the start methods set.
		RXTimerReady();
		TXTimerReady();
		//手机端拒绝手机在后台被清理
		setForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed delivers no intent, so there is no command.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		// Missing extras come back as null, and a null buttonTyp matches none of the commands.
		String buttonTyp = intent.getStringExtra("buttonTyp");
		String bluezinfo = intent.getStringExtra("bluetoothInfo");
		RevButtonStartService(bluezinfo, buttonTyp, startId);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mVibrator01.cancel();
		// Refused, so the read thread that reset() ends resets again instead of listening.
		mIsRefuse = true;
		reset();
		mHandler.removeMessages(MESSAGE_CLEARSERVICE);
		super.onDestroy();
	}

	/**
	 * BroadcastMgBaby goes out only on a real change, but the UI state broadcast goes out on every
	 * call.
	 */
	private void setState(int state) {
		if (mState != state) {
			mState = state;
			BroadcastMgBaby();//发送BCmigeBaby信息
			}
		BroadcastDevState();//更新状态
		}

	public synchronized static int getState() {
		return mState;
	}

	/**
	 * Drops any dial in progress and the live link, moves to LISTEN and keeps an accept thread
	 * that is still alive, then clears the timers and alarm flags because no link remains.
	 */
	public void start() {
		synchronized (this)
		{
			if (mConnectThread != null) {
				mConnectThread.cancel();
				mConnectThread = null;
			}

			if (mConnectedThread != null) {
				mConnectedThread.cancel();
				mConnectedThread = null;
			}

			setState(STATE_LISTEN);

			// A thread that no longer listens, because its listen or accept() failed, is replaced.
			if (mAcceptThread == null || !mAcceptThread.isAlive()) 
			{
				mAcceptThread = new AcceptThread();
				mAcceptThread.start();
			}
		}
		TimerStop(mTXTimer);
		TimerStop(mRXTimer);
		isRXTimerFlag = false;
		isNoRxTargetAlarmBack = 0;//启动后无设备电量数据更新
		isTargetPhoneAlarmBack = 0;//启动后无手机电量数据更新
		isTargetDeviceAlarm = 0;// 启动后无报警信号触发
		// 100 is kept through restarts; any other level is replaced by the placeholder BATREADIDLE
		// until the device reports again.
		if(mBattaryValue != 100)
		{	
			mBattaryValue = Constant.BATREADIDLE;//电量临时值
		}
		BcDevSettingsState();//回现在设置界面的数值
	}

	/**
	 * The accept thread is not touched here; the RevButtonStartService branches cancel it before
	 * calling connect.
	 */
	public void connect(BluetoothDevice device) {
		TimerStop(mTXTimer);
		TimerStop(mRXTimer);
		isRXTimerFlag = false;
		isNoRxTargetAlarmBack = 0;//启动后无设备电量数据更新
		isTargetPhoneAlarmBack = 0;//启动后无手机电量数据更新
		isTargetDeviceAlarm = 0;// 启动后无报警信号触发

		synchronized (this)
		{
			// An existing ConnectThread is cancelled only while the state is CONNECTING.
			if (mState == STATE_CONNECTING) 
			{
				if (mConnectThread != null) 
				{
					mConnectThread.cancel();
					mConnectThread = null;
				}
			}

			if (mConnectedThread != null) 
			{
				mConnectedThread.cancel();
				mConnectedThread = null;
			}

			// The state is assigned directly rather than through setState, so both broadcasts go
			// out even when the state was already CONNECTING.
			mState = STATE_CONNECTING;
			BroadcastDevState();	
			BroadcastMgBaby();//发送BCmigeBaby信息
			mConnectThread = new ConnectThread(device);
			mConnectThread.start();
		}
	}

	/**
	 * Called from AcceptThread or ConnectThread with an open socket. It cancels every other
	 * thread, including a calling AcceptThread, whose closed server socket then ends its loop.
	 */
	public void connected(BluetoothSocket socket, BluetoothDevice device) {
		synchronized (this)
		{
			if (mConnectThread != null) 
			{
				mConnectThread.cancel();
				mConnectThread = null;
			}

			if (mConnectedThread != null) 
			{
				mConnectedThread.cancel();
				mConnectedThread = null;
			}

			if (mAcceptThread != null) 
			{
				mAcceptThread.cancel();
				mAcceptThread = null;
			}

			mConnectedThread = new ConnectedThread(socket);
			mConnectedThread.start();
			// The name and address are stored before setState so that the broadcast it sends
			// carries them.
			mBondName = device.getName();
			mBondAddress = device.getAddress();
			setState(STATE_CONNECTED);
		}
		// Removes the MESSAGE_ALARM_DELAY that connectionLost queued, so a reconnect within 1000
		// ms gives only the OnNotice buzz below.
		mHandler.removeMessages(MESSAGE_ALARM_DELAY);//停止连接失败，间隔提示
		TimerStop(mTXTimer);
		TimerStop(mRXTimer);
		isRXTimerFlag = false;
		NoRxInfoCount = 0;
		isNoRxTargetAlarmBack = 0;//启动后无设备电量数据更新
		isNoRxTargetPhone = 0;
		isTargetPhoneAlarmBack = 0;//启动后无手机电量数据更新
		isTargetDeviceAlarm = 0;// 启动后无报警信号触发
		mRxDataFlag = RXDATAFLAG;
		LINKCOUNT = LINKCOUNT + 1;
		OnNotice(false);
		TXTimerStart();
		RXTimerStart();
		BcDevSettingsState();
	}


	/**
	 * Closes the link and listening sockets but leaves mState and any ConnectThread alone. The
	 * closed socket makes ConnectedThread's blocking read throw, which leads to connectionLost.
	 */
	public void stop() 
	{
		synchronized (this) 
		{
			if (mConnectedThread != null) 
			{
				mConnectedThread.cancel();
				mConnectedThread = null;
			}

			if (mAcceptThread != null) 
			{
				mAcceptThread.cancel();
				mAcceptThread = null;
			}
		}
		if(mBattaryValue != 100)
			{	
				mBattaryValue = Constant.BATREADIDLE;//电量临时值
			}
	}

	/**
	 * Tears down every thread and ends in STATE_NONE. The ConnectedThread closed here still
	 * reaches connectionLost, which starts listening again unless mIsRefuse is set or the adapter
	 * is off.
	 */
	public void reset()
	{
		synchronized (this)
		{
			if (mConnectThread != null)
			{
				mConnectThread.cancel();
				mConnectThread = null;
			}
			if (mConnectedThread != null) 
			{
				mConnectedThread.cancel();
				mConnectedThread = null;
			}
			if (mAcceptThread != null) 
			{
				mAcceptThread.cancel();
				mAcceptThread = null;
			}
			setState(STATE_NONE);
		}
		TimerStop(mTXTimer);
		TimerStop(mRXTimer);
		isRXTimerFlag = false;
		if(mBattaryValue != 100)
		{	
			mBattaryValue = Constant.BATREADIDLE;//电量临时值
		}
	}

	/**
	 * The thread reference is taken under the lock but written outside it, so a slow socket write
	 * doesn't block the other methods; nothing is sent unless the state is CONNECTED.
	 */
	public void write(byte[] out)
	{
		ConnectedThread r;
		synchronized (this)
		{
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * The server socket is opened in the constructor. If that fails it stays null, run exits at
	 * once, and the next start() replaces the dead thread.
	 */
	private class AcceptThread extends Thread 
	{
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread()
		{
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME,
						MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "abd", e);
			}
			mmServerSocket = tmp;
		}

		public void run() 
		{
			setName("AcceptThread");
			BluetoothSocket socket = null;
			// Loops until some link is up; an accept() failure, including the one caused by
			// cancel() closing the server socket, ends the thread, and a failed listen never starts.
			while (mmServerSocket != null && mState != STATE_CONNECTED) 
			{
				try 
				{
					socket = mmServerSocket.accept();
				} 
				catch (IOException e) 
				{
					Log.e(TAG, "afad", e);
					break;
				}
				if (socket != null)
				{
					// In LISTEN or CONNECTING the incoming socket wins, and connected() cancels
					// any outgoing attempt. In CONNECTED or NONE the socket is closed.
					switch (mState)
					{
						case STATE_LISTEN :
						case STATE_CONNECTING :
							connected(socket, socket.getRemoteDevice());
							break;
						case STATE_CONNECTED:
						case STATE_NONE:
							synchronized (BluetoothSPPService.this) 
							{
								try {
									socket.close();
								} catch (IOException e)
								{
									Log.e(TAG, "fadfadf", e);
								}
							}
							break;
					}
				}
			}
		}

		public void cancel() {
			try {
				if (mmServerSocket != null)
					mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "afdafe", e);
			}
		}
	}

	private class ConnectThread extends Thread 
	{
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			try {
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "dfafas", e);
			}
			mmSocket = tmp;
		}

		public void run() 
		{
			setName("ConnectThread");
			// Discovery is cancelled because an ongoing scan slows an RFCOMM connect.
			mAdapter.cancelDiscovery();
			try 
			{
				mmSocket.connect();
			}
			catch (IOException e) 
			{
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "fafdafe", e2);
				}
				// A failed attempt falls back to listening if the adapter is on and the service
				// not refused (destroyed), otherwise everything is reset.
				if (mAdapter.isEnabled() && !mIsRefuse) {
					start();
				} else {
					reset();
				}
				return;
			}

			// Clearing the field first keeps connected() from calling this thread's cancel(),
			// which would close the very socket being handed over.
			synchronized (BluetoothSPPService.this) {
				mConnectThread = null;
			}

			connected(mmSocket, mmDevice);
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "eaadf", e);
			}
		}
	}

	private class ConnectedThread extends Thread 
	{
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) 
		{
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "eaadfafdasf", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() 
		{
			// One buffer is reused for every read, so each chunk is copied before it is posted.
			byte[] buffer = new byte[1024];
			int bytes;

			while (true) 
			{
				try 
				{
					bytes = mmInStream.read(buffer);
					if (bytes < 0)
					{
						connectionLost();
						break;
					}
					synchronized (BluetoothSPPService.class) { mRxDataFlag = RXDATAFLAG; }
					// arg1 carries the chunk length. The copy keeps the next read into buffer from
					// changing data still waiting in the queue.
					mHandler.obtainMessage(MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				} catch (IOException e)
				{
					Log.e(TAG, "werafdda", e);
					connectionLost();
					break;
				}
			}
		}

		/**
		 * Write errors are only logged; a broken link is noticed by the read loop instead.
		 */
		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
			} catch (IOException e) {
				Log.e(TAG, "dadfae", e);
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "dafdfwe", e);
			}
		}
	}

	/**
	 * Re-listens or resets, then queues MESSAGE_ALARM_DELAY for 1000 ms, which buzzes once unless
	 * connected() removes it first.
	 */
	private void connectionLost()
	{
		if (mAdapter.isEnabled() && (!mIsRefuse))
		{
			start();
		}
		else
		{
			reset();
		}
		mHandler.sendEmptyMessageDelayed(MESSAGE_ALARM_DELAY, 1000);
	}

	/**
	 * Drops the text when there is no link or it is empty. getBytes uses the platform default
	 * charset.
	 */
	private void sendMessage(String message) 
	{		
		if (mState != STATE_CONNECTED) {
			return;
		}
		if (message.length() > 0) {
			byte[] send = message.getBytes();
			write(send);
		}
	}
	
	/**
	 * Created with no Looper argument while the service is built, so it runs on the main thread;
	 * frame parsing and the stop() and start() it triggers run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				if (mState == BluetoothSPPService.STATE_CONNECTED) {
					String readMessage = new String(readBuf, 0, msg.arg1);
					// A frame needs more than 3 bytes. Byte 1 must be 'P' and byte 2 selects the
					// command; byte 0 is not checked.
					if (msg.arg1 > 3)
					{
						if (readBuf[1] == 'P' ) 
						{
							switch(readBuf[2])
							{
							// 'b', 'c' and 'd' all answer with PXa twice, drop the link and
							// re-listen CLEAR_SERVICE_DELAY (3000 ms) later.
							case 'd':
							case 'c':
							case 'b': 
								// 100 is the code of 'd', so only 'd' sets the battery to 100, and
								// start(), stop() and reset() then keep that value.
								if(readBuf[2] == 100)
								{
									mBattaryValue = 100;
								}
								BluetoothSPPService.this.sendMessage("\r\nPXa\r\n");
								BluetoothSPPService.this.sendMessage("\r\nPXa\r\n");
								stop();
								mHandler.sendEmptyMessageDelayed(MESSAGE_CLEARSERVICE,CLEAR_SERVICE_DELAY);	
							break;
							case 'a':
								// 'a' reads bytes 3 to 5, so frames shorter than 6 bytes are
								// ignored.
								if (msg.arg1 < 6)
								{
									break;
								}
				 				mBattaryValue = readBuf[3];//取电量值
								// BATLOWBAT and BATLESSBAT are the characters '1' and '0'; vibrate only
								// when the level falls to one of them from a higher value.
								if(mBattaryValue == Constant.BATLOWBAT && mBattaryValueBack > Constant.BATLOWBAT)
								{
									OnNotice(true);
								}
								if(mBattaryValue == Constant.BATLESSBAT && mBattaryValueBack > Constant.BATLESSBAT)
								{
									OnNotice(true);
								}
								if(mBattaryValueBack != mBattaryValue)
								{
									BroadcastDevState();
								}
								mBattaryValueBack = mBattaryValue;
								
								// Each flag keeps its masked bit value. For example, byte 4 = 0x05
								// gives isTargetDeviceAlarm 4, isTargetPhoneAlarmBack 0 and
								// isNoRxTargetAlarmBack 1.
								isTargetDeviceAlarm = (readBuf[4] & 0X04);//rtrivr侧方是否报警 第三位
								isTargetPhoneAlarmBack = (readBuf[4] & 0X02);
								isNoRxTargetAlarmBack = (readBuf[4] & 0X01);//是否丢失设备 第一位
								if(isTargetDeviceAlarm == 0X00)
								{
									Log.d("migebaby_info","CC");
								}
								else
								{
									Log.d("migebaby_info","CD");
								}
								// Broadcasts only when the alarm bit changes; BroadcastMgAlarm
								// then sends "00" or "04".
								if (isTargetDeviceAlarmBack != isTargetDeviceAlarm )//检索报警信号
								{
									BroadcastDevState();
									Log.d("migebaby_info","isTargetDeviceAlarm "+" has been changed");
									BroadcastMgAlarm();
								}
								isTargetDeviceAlarmBack = isTargetDeviceAlarm;
								
								RXAlarmmode = readBuf[5];
						break;
						}
					}
				}
				}
				break;	
			case MESSAGE_ALARM_DELAY:
				OnNotice(false);//设备初始，无连接时报警	
				break;
			case MESSAGE_CLEARSERVICE:
				start();
				break;
			}
		}
	    };
	    
	    /**
	     * Each test is a separate if, and each compares against a different literal, so at most
	     * one branch runs per command.
	     */
	    private void RevButtonStartService(final String bluezinfo, String ButtonTyp,int startId)
	    {
		if ("connnect".equals(ButtonTyp)) 
		{
			// Ignored while CONNECTING or CONNECTED, since those states are above LISTEN.
			if(getState() > STATE_LISTEN)
			{
				return;
			}
			mIsRefuse = false;
			// bluezinfo must be a valid Bluetooth address, or getRemoteDevice throws
			// IllegalArgumentException.
			BluetoothDevice BondbleDevice = mAdapter.getRemoteDevice(bluezinfo);
			// The accept thread is closed so that an incoming link cannot race the outgoing dial;
			// connect() itself leaves it running.
			if (mAcceptThread != null) {
				mAcceptThread.cancel();
				mAcceptThread = null;
			}
			connect(BondbleDevice);
		}
		
	if ("migebabyAlarm".equals(ButtonTyp)&&getState()==STATE_CONNECTED)
		{
		if (BuildConfig.DEBUG) Log.d("migebaby_info","target alarm or canncel alarm");
			sendMessage("\r\nPTa\r\n");
		}
// Toggles the link: when connected, PYa is sent six times and the link is stopped, re-listening
// after 3000 ms; otherwise it dials bluezinfo.
if ("migebabyLink".equals(ButtonTyp))//连接or断开
		{
		if(getState()==STATE_CONNECTED )//断开连接断开service
		{
		if (BuildConfig.DEBUG) Log.d("migebaby_info","disconnect to rtrivr");
			sendMessage("\r\nPYa\r\n");//重复发送指令
			sendMessage("\r\nPYa\r\n");
			sendMessage("\r\nPYa\r\n");
			sendMessage("\r\nPYa\r\n");
			sendMessage("\r\nPYa\r\n");
			sendMessage("\r\nPYa\r\n");
			stop();
			mHandler.sendEmptyMessageDelayed(MESSAGE_CLEARSERVICE,CLEAR_SERVICE_DELAY);
		}
		else//连接
		{
			mIsRefuse = false;
			BluetoothDevice BondbleDevice = mAdapter.getRemoteDevice(bluezinfo);
			if (BuildConfig.DEBUG) Log.d("migebaby_info","connect to rtrivr");
			if (BuildConfig.DEBUG) Log.d("migebaby_info","the address of rtrivr is  : "+BondbleDevice);
			if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
			}
			connect(BondbleDevice);
		}
	}
	if("accept".equals(ButtonTyp))
	{
		mIsRefuse = false;
		start();
	}
	if("disconnect".equals(ButtonTyp))
	{
		sendMessage("\r\nPYa\r\n");//重复发送指令
		sendMessage("\r\nPYa\r\n");
		sendMessage("\r\nPYa\r\n");
		sendMessage("\r\nPYa\r\n");
		sendMessage("\r\nPYa\r\n");
		sendMessage("\r\nPYa\r\n");
		stop();
		mHandler.sendEmptyMessageDelayed(MESSAGE_CLEARSERVICE,CLEAR_SERVICE_DELAY);
	}
	// Same as "disconnect" but sends PXa, the reply also used for device commands 'b', 'c' and
	// 'd'.
	if("enforcedisconnect".equals(ButtonTyp))
	{
		sendMessage("\r\nPXa\r\n");
		sendMessage("\r\nPXa\r\n");
		sendMessage("\r\nPXa\r\n");
		sendMessage("\r\nPXa\r\n");
		sendMessage("\r\nPXa\r\n");
		sendMessage("\r\nPXa\r\n");
		stop();
		mHandler.sendEmptyMessageDelayed(MESSAGE_CLEARSERVICE,CLEAR_SERVICE_DELAY);
	}
	// Only clears mIsRefuse, so later failures re-listen again.
	if("inquirystate".equals(ButtonTyp))//查询状态
	{
		mIsRefuse = false;
	}
	// bluezinfo is the payload here, framed with CRLF on both sides.
	if("sendmessage".equals(ButtonTyp))
	{
		sendMessage("\r\n"+bluezinfo+"\r\n");
	}
	// The phone alarm repeats alarmpattern until "offalarm".
	if("onalarm".equals(ButtonTyp))
	{
		mIsVibratorFlag = true;
		mVibrator01.vibrate(alarmpattern, 0);
		BroadcastDevState();
	}
	if("offalarm".equals(ButtonTyp))
	{
		mIsVibratorFlag = false;
		mVibrator01.cancel();
		BroadcastDevState();
	}
	
	if("restartRxTime".equals(ButtonTyp))//当连接时，重新调整估算距离
	{
		// Restarts only a running RX alarm, so it picks up a changed msetAlarmDistance.
		if(isRXTimerFlag)
		{
			TimerStop(mRXTimer);
			isRXTimerFlag = false;
			RXTimerStart();
		}
	}
	}
	    private void BroadcastDevState() 
	    {
		if(bcUIEnable != false)
		{
		Intent intent = new Intent("com.android.eureka.msg");
		intent.putExtra("DEVICENAME", mBondName);
		intent.putExtra("DEVICEADDRESS",mBondAddress);
		sendBroadcast(intent);
		}
	    }
	    
	    /**
	     * The state is prefixed with "0", so for example STATE_CONNECTED is sent as "03".
	     */
	    private void BroadcastMgBaby() 
	    {
		Intent intent = new Intent("com.android.eureka.MIGEBABYMSG");
		intent.putExtra("DEVICELINK","0"+mState);
		sendBroadcast(intent);
	    }
	    
	    private void BroadcastMgAlarm() 
	    {
		Intent intent = new Intent("com.android.eureka.MIGEBABYALARM");
		intent.putExtra("RTRIVRALARM","0"+isTargetDeviceAlarm);
		sendBroadcast(intent);
	    }
	    
	    private void BcDevSettingsState()
	    {
		if(bcDevSettingsUIEnable)
		{
		    Intent intent = new Intent("com.android.eureka.devsettingsmsg");
		    sendBroadcast(intent);
		}
	    }
	    
	    /**
	     * Cancels any running vibration, including the repeating "onalarm" pattern, without
	     * clearing mIsVibratorFlag. It then plays onPattern once: wait 10, buzz 100, wait 20, buzz
	     * 200.
	     */
	    private void OnNotice(boolean Onflag) 
	    {
		mVibrator01.cancel();
		mVibrator01.vibrate(onPattern, -1);
	   }
	    
		/**
		 * Shares request code 0 with the TX timer, but targets a different service class, so the
		 * two PendingIntents stay distinct.
		 */
		public void RXTimerReady()
		{
			mRXTimer = PendingIntent.getService(this, 0,
					new Intent(this, RXTimerService.class), 0);
		}

		/**
		 * The first alarm fires at once. The interval is 1350 ms for "1", 2200 ms for "3" and
		 * 15000 ms for anything else.
		 */
		public void RXTimerStart() 
		{
			long firstTime = SystemClock.elapsedRealtime();
			if(msetAlarmDistance.equals("1"))
			{
				RXALARMSERVICEDELAY = 1350;
			}
			else if(msetAlarmDistance.equals("3"))
			{
				RXALARMSERVICEDELAY = 2200;
			}
			else
			{
				RXALARMSERVICEDELAY = 15000;
			}
			isRXTimerFlag = true;
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, RXALARMSERVICEDELAY, mRXTimer);
		}
		
		public void TXTimerReady()
		{
			mTXTimer = PendingIntent.getService(this, 0,
					new Intent(this, TXTimerService.class), 0);
		}

		/**
		 * Fires TXTimerService at once and then every 1200 ms until TimerStop.
		 */
		public void TXTimerStart() {
			long firstTime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, TXALARMSERVICEDELAY, mTXTimer);
		}
		
		/**
		 * Cancelling an alarm that was never set has no effect, which is why every state change
		 * calls this without checking first.
		 */
		public void TimerStop(PendingIntent mPendingIntent)
		{
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(mPendingIntent);
		}	    
}
