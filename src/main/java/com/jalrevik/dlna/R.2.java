package com.jalrevik.dlna;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f0800ef;

		private drawable()
		{
		}
	}

	public static final class dimen
	{
		public static final int activity_horizontal_margin = 0x7f07004a;
		public static final int activity_vertical_margin = 0x7f07004b;

		private dimen()
		{
		}
	}

	public static final class layout
	{
		public static final int activity_main = 0x7f0b002f;

		private layout()
		{
		}
	}

	public static final class string
	{
		public static final int action_settings = 0x7f0e0028;
		public static final int app_name = 0x7f0e0035;
		public static final int hello_world = 0x7f0e0195;
		public static final int search = 0x7f0e02cc;

		private string()
		{
		}
	}

	private R()
	{
	}
}
