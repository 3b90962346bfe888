package com.android.volley;

public final class R {
    private R() { }
    public static final class string {
		public static final int auth_failed=0x7f070005;
		public static final int generic_error=0x7f07000d;
		public static final int generic_server_down=0x7f07000e;
		public static final int generic_server_timeout=0x7f07000f;
		public static final int no_internet=0x7f070013;
		public static final int no_network_connection=0x7f070014;
		public static final int parsing_failed=0x7f07001a;
		private string() {}
	}
    public static final class dimen {
		public static final int photo_crop_stroke_width=0x7f020002;
		public static final int photo_crop_width=0x7f020003;
		public static final int photo_preview_size=0x7f020004;
		private dimen() {}
	}
    public static final class color {
		public static final int photo_crop_dim_color=0x7f010008;
		public static final int photo_crop_highlight_color=0x7f010009;
		public static final int solid_black=0x7f01000a;
		private color() {}
	}
}
