package com.jalrevik.dlna;

public final class R {
  private R() {}

  public static final class drawable
	{
		public static final int ic_launcher = 0x7f0800ef;

		private drawable()
		{
		}
	}

  public static final class dimen {
    public static final int activity_horizontal_margin = 2131165265;

    public static final int activity_vertical_margin = 2131165266;

    private dimen() {}
  }

  public static final class id {
    public static final int btn = 2131362063;

    public static final int list = 2131362716;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 2131558452;

    private layout() {}
  }

  public static final class string {
		public static final int action_settings = 0x7f0e0028;
		public static final int app_name = 0x7f0e0035;
		public static final int hello_world = 0x7f0e0195;
    public static final int search = 2131952587;

    private string() {}
  }
}
