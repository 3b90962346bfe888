package mn.btgt.qrmenu;

public final class R {

    public static final class xml{
		public static final int domain=0x7f090000;
	}
    public static final class style {
		public static final int AppBaseTheme=0x7f080000;
		public static final int AppTheme=0x7f080001;
	}
    public static final class string {
		public static final int app_mass=0x7f070000;
		public static final int app_mass2=0x7f070001;
		public static final int app_name=0x7f070002;
		public static final int app_setting_saved=0x7f070003;
		public static final int app_settings=0x7f070004;
		public static final int auth_failed=0x7f070005;
		public static final int btn_delete=0x7f070006;
		public static final int btn_payment=0x7f070007;
		public static final int btn_print=0x7f070008;
		public static final int countNumbers=0x7f070009;
		public static final int delayd_count=0x7f07000a;
		public static final int ebarimt_already_sent=0x7f07000b;
		public static final int ebarimt_ilgeegdsen_tul_ustgah_bolomjgui=0x7f07000c;
		public static final int generic_error=0x7f07000d;
		public static final int generic_server_down=0x7f07000e;
		public static final int generic_server_timeout=0x7f07000f;
		public static final int getCodes1000=0x7f070010;
		public static final int getCodes1000_sent=0x7f070011;
		public static final int imei=0x7f070012;
		public static final int no_internet=0x7f070013;
		public static final int no_network_connection=0x7f070014;
		public static final int not_register=0x7f070015;
		public static final int ok_register=0x7f070016;
		public static final int order_is_confirmed_del=0x7f070017;
		public static final int order_not_confirmed=0x7f070018;
		public static final int over_limit_daily=0x7f070019;
		public static final int parsing_failed=0x7f07001a;
		public static final int send_daily_limit=0x7f07001b;
		public static final int send_hourly_limit=0x7f07001c;
		public static final int send_mass_text=0x7f07001d;
		public static final int send_my_sim=0x7f07001e;
		public static final int send_number=0x7f07001f;
		public static final int send_numbers=0x7f070020;
		public static final int send_skipp_numbers=0x7f070021;
		public static final int send_templates=0x7f070022;
		public static final int sendcount_all=0x7f070023;
		public static final int sendcount_today=0x7f070024;
		public static final int settings_saved=0x7f070025;
		public static final int settings_saved_error=0x7f070026;
		public static final int sim=0x7f070027;
		public static final int warrning_info=0x7f070028;
	}
    public static final class mipmap {
		public static final int clear=0x7f060000;
		public static final int ebarimt=0x7f060001;
		public static final int ic_launcher=0x7f060002;
		public static final int message=0x7f060003;
		public static final int order_now=0x7f060004;
		public static final int passcode=0x7f060005;
		public static final int popup_delete=0x7f060006;
		public static final int popup_exit=0x7f060007;
		public static final int popup_paid=0x7f060008;
		public static final int popup_save=0x7f060009;
		public static final int printer=0x7f06000a;
		public static final int qrmenu=0x7f06000b;
		public static final int reload=0x7f06000c;
		public static final int settings=0x7f06000d;
		public static final int sms1=0x7f06000e;
		public static final int start=0x7f06000f;
		public static final int start2=0x7f060010;
	}
    public static final class layout {
		public static final int activity_main=0x7f050000;
		public static final int activity_web_view=0x7f050001;
		public static final int notif_list=0x7f050002;
	}
    public static final class id {
		public static final int MyLogo=0x7f040000;
		public static final int btn_delete=0x7f040001;
		public static final int btn_paid=0x7f040002;
		public static final int btn_print=0x7f040003;
		public static final int btn_status=0x7f040004;
		public static final int button=0x7f040005;
		public static final int buttonRestart=0x7f040006;
		public static final int buttonRet=0x7f040007;
		public static final int getCodes=0x7f040008;
		public static final int linearLayout=0x7f040009;
		public static final int linearLayoutx=0x7f04000a;
		public static final int openLink=0x7f04000b;
		public static final int orderNow=0x7f04000c;
		public static final int sms_list_view=0x7f04000d;
		public static final int statusBar=0x7f04000e;
		public static final int table_amount=0x7f04000f;
		public static final int table_name=0x7f040010;
		public static final int table_person_name=0x7f040011;
		public static final int table_time=0x7f040012;
		public static final int thumbnail=0x7f040013;
		public static final int txt_updated=0x7f040014;
		public static final int txt_value=0x7f040015;
	}
    public static final class drawable{
		public static final int border_set=0x7f030000;
		public static final int border_yellow=0x7f030001;
	}
    public static final class dimen {
		public static final int activity_horizontal_margin=0x7f020000;
		public static final int activity_vertical_margin=0x7f020001;
		public static final int photo_crop_stroke_width=0x7f020002;
		public static final int photo_crop_width=0x7f020003;
		public static final int photo_preview_size=0x7f020004;
	}
    public static final class color {
		public static final int colorAccent=0x7f010000;
		public static final int colorBlack=0x7f010001;
		public static final int colorGrean=0x7f010002;
		public static final int colorPrimary=0x7f010003;
		public static final int colorPrimaryDark=0x7f010004;
		public static final int colorRed=0x7f010005;
		public static final int colorWhite=0x7f010006;
		public static final int colorYellow=0x7f010007;
		public static final int photo_crop_dim_color=0x7f010008;
		public static final int photo_crop_highlight_color=0x7f010009;
		public static final int solid_black=0x7f01000a;
	}
}
