package com.miberia.rtrivr;

public final class R {
    public static final class array {
        public static final int entries_alarmdistance = 2131034114;
        public static final int entries_alrmmode = 2131034112;
        public static final int entryvalues_alarmdistance = 2131034115;
        public static final int entryvalues_alrmmode = 2131034113;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int about = 2131230725;
        public static final int aboutscreen = 2131230720;
        public static final int abouttxt = 2131230721;
        public static final int devsetting = 2131230724;
        public static final int paired_devices = 2131230723;
        public static final int title_paired_devices = 2131230722;
    }

    public static final class layout {
        public static final int alert_dialog = 2130903040;
        public static final int device_list = 2130903041;
        public static final int device_name = 2130903042;
    }

    public static final class menu {
        public static final int option_menu = 2131165184;
    }

    public static final class string {
        public static final int alarm_continue_mode = 2131099703;
        public static final int alarm_intermittent_mode = 2131099702;
        public static final int alarm_mute_mode = 2131099704;
        public static final int alarmdistance_1 = 2131099729;
        public static final int alarmdistance_3 = 2131099730;
        public static final int alarmdistance_8 = 2131099731;
        public static final int alert_dialog_battaryinfo_msg = 2131099685;
        public static final int alert_dialog_battarypowerdn_msg = 2131099686;
        public static final int alert_dialog_cancel = 2131099739;
        public static final int alert_dialog_exitservice_msg = 2131099691;
        public static final int alert_dialog_noneaccept_msg = 2131099737;
        public static final int alert_dialog_ok = 2131099738;
        public static final int alert_dialog_tagpowerdn_msg = 2131099687;
        public static final int alert_dialog_titleautopowerdn_msg = 2131099688;
        public static final int alert_dialog_titlebatinfo_msg = 2131099689;
        public static final int alert_dialog_titleexitservice_msg = 2131099690;
        public static final int alert_dialog_titlenoneaccept_msg = 2131099736;
        public static final int alrmmode_1 = 2131099727;
        public static final int alrmmode_2 = 2131099726;
        public static final int alrmmode_3 = 2131099728;
        public static final int app_name = 2131099648;
        public static final int audio_dtmf_stream = 2131099711;
        public static final int audio_mute_off = 2131099713;
        public static final int audio_mute_on = 2131099712;
        public static final int audio_mute_stream = 2131099746;
        public static final int audio_notification_stream = 2131099745;
        public static final int battary_disable_update = 2131099683;
        public static final int battary_full = 2131099679;
        public static final int battary_full_recharge = 2131099681;
        public static final int battary_full_stoprecharge = 2131099682;
        public static final int battary_normal_62 = 2131099675;
        public static final int battary_normal_63 = 2131099676;
        public static final int battary_normal_64 = 2131099677;
        public static final int battary_normal_65 = 2131099678;
        public static final int battary_recharging = 2131099680;
        public static final int battary_wait_update = 2131099684;
        public static final int bluz_open = 2131099742;
        public static final int cannot_connect = 2131099661;
        public static final int cannot_select_dev = 2131099656;
        public static final int connected = 2131099668;
        public static final int connecting = 2131099667;
        public static final int device_alarm_off = 2131099663;
        public static final int device_alarm_on = 2131099662;
        public static final int dialog_title_alarmdistance = 2131099733;
        public static final int dialog_title_alrmmode = 2131099701;
        public static final int dialog_title_edittext_devname = 2131099695;
        public static final int dialog_title_edittext_devpassword = 2131099698;
        public static final int dialog_title_phonealarmmute = 2131099710;
        public static final int dialog_title_phonealarmstream = 2131099708;
        public static final int dialog_title_phonevibrator = 2131099719;
        public static final int distance_1 = 2131099723;
        public static final int distance_2 = 2131099724;
        public static final int distance_3 = 2131099725;
        public static final int entries_phonevibrator = 2131099716;
        public static final int low_battary_please_recharge = 2131099674;
        public static final int low_battary_will_powerdown = 2131099673;
        public static final int none_paired = 2131099658;
        public static final int notiinfo = 2131099651;
        public static final int notimessage = 2131099649;
        public static final int notititle = 2131099650;
        public static final int now_is_not_connect = 2131099666;
        public static final int phonevibrator_off = 2131099718;
        public static final int phonevibrator_on = 2131099717;
        public static final int rtrivr_pincode = 2131099743;
        public static final int select_device = 2131099657;
        public static final int settings = 2131099740;
        public static final int softwareabout = 2131099741;
        public static final int string_null = 2131099744;
        public static final int summary_alarmmode = 2131099700;
        public static final int summary_alarmtarget = 2131099670;
        public static final int summary_battaryinfo = 2131099672;
        public static final int summary_connectstate = 2131099669;
        public static final int summary_edittext_devname = 2131099694;
        public static final int summary_edittext_devpassword = 2131099697;
        public static final int summary_exitservice = 2131099722;
        public static final int summary_phonealarmstream = 2131099707;
        public static final int summary_phonebluetoothinfo = 2131099654;
        public static final int miberia_about = 2131099734;
        public static final int miberia_about_note = 2131099735;
        public static final int title_alarmdistance = 2131099732;
        public static final int title_alarmtarget = 2131099660;
        public static final int title_alrmmode = 2131099699;
        public static final int title_battaryinfo = 2131099671;
        public static final int title_choosedev = 2131099655;
        public static final int title_connectstate = 2131099665;
        public static final int title_devinfo = 2131099652;
        public static final int title_devname = 2131099693;
        public static final int title_devpassword = 2131099696;
        public static final int title_exit = 2131099720;
        public static final int title_exitservice = 2131099721;
        public static final int title_localsettings = 2131099705;
        public static final int title_paired_devices = 2131099659;
        public static final int title_phonealarmmute = 2131099709;
        public static final int title_phonealarmstream = 2131099706;
        public static final int title_phonebluetooth = 2131099653;
        public static final int title_phonevibrator = 2131099715;
        public static final int title_setloacalalarm = 2131099714;
        public static final int title_settings = 2131099692;
        public static final int wait_connect_cancel_alarm = 2131099664;
    }

    public static final class xml {
        public static final int devsettingpreference = 2130968576;
        public static final int eurekapreference = 2130968577;
    }
}
