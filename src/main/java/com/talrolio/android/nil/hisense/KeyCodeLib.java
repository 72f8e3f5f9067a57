package com.talrolio.android.nil.hisense;

/**
 * Plain int key codes. 23, 87–90 and 164–167 match the Android KeyEvent constants of the same
 * name.
 */
public class KeyCodeLib {
	// 静音键
	public static final int KEYCODE_VOLUME_MUTE = 164;
	// 字幕键
	public static final int KEYCODE_SUBTITLE = 222;
	// 频道+ -
	public static final int KEYCODE_CHANNEL_UP = 166;
	public static final int KEYCODE_CHANNEL_DOWN = 167;
	// OK
	public static final int KEYCODE_DPAD_CENTER = 23;

	// HISENSE SAVE MODE
	public static final int KEYCODE_HISENSE_SAVEMODE = 4201;

	// ASPECT_RATIO
	public static final int KEYCODE_ASPECT_RATIO = 213;
	
	//MEDIA KEY
	public static final int KEYCODE_MEDIA_PREVIOUS = 88;
	public static final int KEYCODE_MEDIA_NEXT = 87;
	public static final int KEYCODE_MEDIA_FAST_FORWARD = 90;
	public static final int KEYCODE_MEDIA_REWIND = 89;
	

}
