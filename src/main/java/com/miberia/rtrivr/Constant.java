/*
 * Shared compile-time constants: debug switches, service start-mode codes, message and flag codes,
 * intent action and extra keys, text commands sent to the Bluetooth device, and battery status
 * codes. Every member is a static final primitive or String literal, so javac copies its value
 * into each class that reads it; after changing one, every class that uses it must be recompiled
 * too. DevSetting builds device commands by joining a prefix from here with a value, and tags
 * intents to BluetoothSPPService with the BUTTON_TYP and BLUETOOTH_INFO keys.
 */
package com.miberia.rtrivr;

/**
 * Common constants used by classes in the application.
 */
public class Constant {

	/**
	 * Two separate debug switches: D is off while MIGE_D is on, so code gated on one does not
	 * follow the other.
	 */
	public final static boolean D						= false;
	
	// Debug
	public final static String MIG_TAG					= "migebaby_info";
	public final static boolean MIGE_D					= true;
	
	/* Service start flags set returned by onStart. 
	 * These are the flags returned by onStart().
	 */
	public static final int START_STICKY_COMPATIBILITY	= 0;
	/**
	 * With START_STICKY_COMPATIBILITY above, these repeat the values 0 to 3 of the start-mode
	 * constants in android.app.Service, so they can be compared with those directly.
	 */
	public static final int START_STICKY				= 1;
	public static final int START_NOT_STICKY			= 2;
	public static final int START_REDELIVER_INTENT		= 3;
    /**
     * Start-flag bits as given to onStartCommand; START_CONTINUATION_MASK covers the low four
     * bits, so value & 0x0f isolates a start mode such as START_REDELIVER_INTENT (3).
     */
    public static final int START_FLAG_REDELIVERY = 1;
    public static final int START_FLAG_RETRY = 2;
    public static final int START_CONTINUATION_MASK = 0x0000000f;
	
    // Message types sent from the BluetoothSPPService Handler
	public static final int T2PINFO_DISCONRECONNECT	= 98;	// disconnect or reconnection
	public static final int T2PINFO_NORMAL			= 97; 	// normal
	public static final int T2PINFO_DISCONNORECONNECT   = 99;   // disconnect without reconnection	
	public static final int T2PINFO_ENFORCPWRDN			= 100;	// enforce powerdown
	
	/**
	 * Powers of two, each in its own bit, so they combine and test with bitwise operators: RTFLAG
	 * | P2RFLAG is 5, and 5 & R2PFLAG is 0.
	 */
	public static final int RTFLAG			= 1;
	public static final int R2PFLAG			= 2;
	public static final int P2RFLAG			= 4;
	
	// Intent request action
	public final static String	STARTMUSIC_BUTTON	= "startmusic";
	public final static String	STOPMUSIC_BUTTON	= "stopmusic";
	public final static String	STARTALARM_BUTTON	= "startalarm";
	public final static String	STOPALARM_BUTTON	= "stopalarm";
	public final static String	STARTVIBRATE_BUTTON	= "startvibrate";
	public final static String	STOPVIBRATE_BUTTON	= "stopvibrate";
	public final static String	CANCELVIBRATOR_BUTTON	= "cancelvibrator";
	
	public final static String	NOTICALARM_BUTTON	= "noticalarm";
	public final static String	STOPALARM_SERVICE	= "stopalarmservice";
	
	public final static String	INQ_BUTTON			= "inquirystate";
	public final static String	CONNECT_BUTTON		= "connnect";
	/**
	 * DevSetting sends SEND_BUTTON with a device command as the BLUETOOTH_INFO payload, and
	 * RESTART_TIMER with a fixed text, each as the BUTTON_TYP extra of an intent to
	 * BluetoothSPPService.
	 */
	public final static String	SEND_BUTTON			= "sendmessage";
    public final static String  EXITSERVICE_BUTTON  = "exitservicemessage";
    public final static String  ONALARM_BUTTON      = "onalarm";
    public final static String  OFFALARM_BUTTON     = "offalarm";
    public final static String  TARGET_BUTTON       = "targetalarm";
    public final static String  ONALARM_REP         = "onalarmrep";
    public final static String  RESTART_TIMER       = "restartRxTime";
    public final static String  DISCONNECT_BUTTON       = "disconnect";
    public final static String  ACCEPT_BUTTON       = "accept";
    public final static String  TXTIMERSTOP_BUTTON  = "txtimerstop"; 
    public final static String  TIMER_TARGET_ACTION = "com.example.android.BluetoothChat.timertarget.action"; 
    public final static String  ENFORCDIS_BUTTON = "enforcedisconnect";
	
	// Intent request buttonTyp
	public final static String BUTTON_TYP			= "buttonTyp";
	public final static String BLUETOOTH_INFO		= "bluetoothInfo";
	public final static String BLUETOOTH_CONNECTED 	= "bluetoothconnected";
	public final static String BLUETOOTH_LOST		= "bluetoothlost";
	public final static String BLUETOOTH_MESSAGE	= "bluetoothmessage";
	
	public final static String MIGE_LINK		          	= "com.android.eureka.MIGEBABY_LINK"; 
	   public final static String MIGE_SETTINGS                 = "com.android.eureka.MIGEBABY_SETTINGS";
	   public final static String MIGE_ALARMON	          	= "com.android.eureka.MIGEBABY_ALARMON"; 
	   public final static String MIGE_ALARMOFF	          	= "com.android.eureka.MIGEBABY_ALARMOFF";
	
	public final static String ALARM_TARGET		= "alarmTarget";
	public final static String TIMER_TARGET		= "timerTarget";
	// Message restart RX timer
	public final static String RTRIVR_NORELINK	= "\r\nPYa\r\n";
	/**
	 * Each is a whole message framed by CR LF on both sides; the two differ only in their second
	 * letter.
	 */
	public final static String RTRIVR_RELINK	= "\r\nPXa\r\n";
	public final static String MGBABY_LINK	= "migebabyLink";
	
	public final static String MGBABY_ALARMRTRIVR	= "migebabyAlarm";
	
	// System Parameter
	public final static String ANTILOST_RTRIVR	= "PUN2";
	public final static String IDLE_RTRIVR		= "PUN0";
	public final static String TEST_RTRIVR		= "PUN1";
	public final static String CAMERA_RTRIVR    = "PUN3";
    
    // Phone send message to camera
    public final static String PHONESEND_NEWUART    = "PA";
    /**
     * Command prefixes with the value appended directly and no separator: PHONESEND_NEWNAME +
     * "Tag1" gives "PBTag1", and PHONESEND_NEWALARMMODE + "2" gives "PM2", as DevSetting builds
     * them.
     */
    public final static String PHONESEND_NEWNAME    = "PB";
    public final static String PHONESEND_NEWPASSWORD= "PC";
    public final static String PHONESEND_NEWALARMMODE= "PM";
    public final static String PHONESEND_NEWMODE    = "PD";
    public final static String PHONESEND_NEWBATTARY = "PF";
    public final static String PHONESEND_NEWIO      = "PH";
    public final static String PHONESEND_TARGETALARM        = "PTa";
    public final static String PHONESEND_TARGETALARMONE     = "PS1";
    public final static String PHONESEND_NOALARMONE         = "PS0";
    /**
     * Single-digit codes, unlike the letter prefixes above: PHONESEND_IDLECAMERA is "0" and the
     * camera codes run from "1" to "4".
     */
    public final static String PHONESEND_STARTCAMERA        = "1";
    public final static String PHONESEND_STOPCAMERA         = "2";
    public final static String PHONESEND_STARTVIDEO         = "3";
    public final static String PHONESEND_STOPVIDEO          = "4";
    public final static String PHONESEND_NEWALARMTIME       = "PW";
    public final static String PHONESEND_IDLECAMERA         = "0";
    
    public final static String VIDEO_NOWREC     = "\r\nPS03\r\n";
    
    // Battery voltage value
    public final static int BATLESSBAT      = 0x30; 
    /**
     * Battery codes are ASCII character values: 0x30 to 0x36 are the digits '0' to '6', and 0x41
     * to 0x44 and 0x46 are 'A' to 'D' and 'F', so a received byte or char compares with them
     * directly.
     */
    public final static int BATLOWBAT       = 0x31; 
    public final static int BAT30PER        = 0x32; 
    public final static int BAT50PER        = 0x33; 
    public final static int BAT70PER        = 0x34; 
    public final static int BAT90PER        = 0x35; 
    public final static int BAT100PER       = 0x36; 
    public final static int BATNOWCHARGE    = 0x41; 
    public final static int BATSTILLCHARGE  = 0x42; 
    public final static int BATCHARGEFULL   = 0x43; 
    public final static int BATCHARGEOVER   = 0x44; 
    public final static int BATREADIDLE     = 0x46; 

}
