package com.talrolio.moboplayer.android.nil.library;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}

	public static final class array {
		public static final int expend_video_format = 0x7f030005;
		public static final int ext_audio_format = 0x7f030006;

		private array() {}
	}

	public static final class color {
		public static final int black = 0x7f060022;
		public static final int main_color = 0x7f06005d;
		public static final int seekbar_bg_color = 0x7f0600b1;
		public static final int seekbar_progress_bg_color = 0x7f0600b2;
		public static final int white = 0x7f0600d5;

		private color() {}
	}

	public static final class drawable {
		public static final int float_bgimg = 0x7f0800cc;
		public static final int float_window_close = 0x7f0800cd;
		public static final int float_window_enlarger = 0x7f0800ce;
		public static final int float_window_logo = 0x7f0800cf;
		public static final int float_window_maximize_1 = 0x7f0800d0;
		public static final int float_window_pause = 0x7f0800d1;
		public static final int float_window_play = 0x7f0800d2;
		public static final int float_window_smaller = 0x7f0800d3;
		public static final int ic_launcher = 0x7f0800ef;
		public static final int mobo_video_default = 0x7f08018b;
		public static final int player_window_music_bg = 0x7f08029c;
		public static final int progress = 0x7f08029d;
		public static final int progress_image = 0x7f08029e;
		public static final int seekbar_progress_drawable = 0x7f0802d9;
		public static final int videoplay_progress_thumb_normal = 0x7f080331;

		private drawable() {}
	}

	public static final class id {
		public static final int bottom_layout = 0x7f0900a8;
		public static final int bottom_play = 0x7f0900a9;
		public static final int bottom_progress = 0x7f0900aa;
		public static final int loading = 0x7f09028e;
		public static final int player_window_bg = 0x7f09040a;
		public static final int subtitle_view = 0x7f0905b2;
		public static final int top_close = 0x7f0905f2;
		public static final int top_decrease = 0x7f0905f3;
		public static final int top_entrance = 0x7f0905f4;
		public static final int top_increase = 0x7f0905f7;
		public static final int top_layout = 0x7f0905f8;
		public static final int top_logo = 0x7f0905f9;

		private id() {}
	}

	public static final class layout {
		public static final int float_window_layout = 0x7f0b00c4;

		private layout() {}
	}

	public static final class string {
		public static final int app_name = 0x7f0e0035;
		public static final int contact_me = 0x7f0e0091;
		public static final int goto_github = 0x7f0e0190;
		public static final int goto_index = 0x7f0e0191;
		public static final int out_of_date = 0x7f0e0249;
		public static final int player_file_plaied_failed = 0x7f0e0270;

		private string() {}
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0f0007;
		public static final int AppTheme = 0x7f0f0008;

		private style() {}
	}
}
