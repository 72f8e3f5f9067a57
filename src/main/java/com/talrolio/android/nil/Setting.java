package com.talrolio.android.nil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.entrance.ActivityPicker;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.entrance.FileTypeListActivity;
import com.talrolio.android.nil.entrance.UserHelpActivity;
import com.talrolio.android.nil.lib.DownloadActivity;
import com.talrolio.android.nil.library.MediaChecker;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.multiplewindow.MultipleWindowListActivity;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.RecommendLib;
import com.talrolio.android.recommend.lib.VersionUpdateLib;

import java.io.File;

/**
 * Settings screen of the player, and also the static holder for settings that the rest of the app
 * reads through public static fields. loadSetting copies stored values into these fields.
 * onSharedPreferenceChanged keeps the fields in step while this screen is open.
 */
public class Setting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Dialog ids for showDialog. They share numbers with the handler message codes below, but the
	 * two sets are never compared with each other.
	 */
	private final static int DIALOG_WATING = 1;
	private static final int DIALOG_REFRUSH = 2;
	/**
	 * Handler message codes, compared only against msg.what in handler.
	 */
	private final static int MSGID_SHOW_NEWVERSION_DIALOG = 1;
	private final static int MSGID_SHOW_NO_NEWVERSION = 2;
	private final static int MSGID_DISMISS_DIALOG = 3;
	/**
	 * Set by initSp and read by loadSetting, saveSetting and Global.isPad, so initSp or
	 * loadSetting must run before those are used.
	 */
	static Context context;
	/**
	 * Background color as of the last load or the last reported change. onStop and onKeyDown
	 * compare it with Global.backgroundColor to tell whether the caller must repaint.
	 */
	private static int originalColor;
	private static SharedPreferences sharepDefault = null;
	private static SharedPreferences.Editor edit = null;
	/**
	 * Request codes must stay distinct; onActivityResult tells the launched screens apart only by
	 * these values.
	 */
	public static int requestCode_Change_MediaFile = 1;
	public static int request_code_type_select=2;
	public static int requestCode_Reflash = 3;

	public static boolean bclearHistory = false;
	public static boolean bOnlyShowMediaFile = false;
	public static boolean bshowFileExtension = false;
	public static boolean bSystemPlayerDefault = false;
	public static boolean bShowSubtitleOrNot = true;
	public static boolean bShowBettoryMsg = true;
	public static boolean bShowHideFile = false;

	private static String key_for_ifshow_mediafile = null;
	private static String key_for_ifshow_fileextension = null;
	private static String key_for_ifshow_hiddenfile = null;
	private static String key_for_clear_history = null;
	private static String key_for_about = null;
	private static String key_for_ifshow_subtitle = null;
	private static String key_for_ifshow_batterymsg = null;
	private static String key_for_setting_cpreference_key_default_palymode = null;

	private static String key_for_setting_lpreference_key_filelayout = null;
	public static boolean changeFile = false;

	/**
	 * Paired step intervals picked by the volume level. Level "1" uses the smallest pair (100,
	 * 3000), "2" the middle pair (1000, 15000), "3" the largest (1900, 31000).
	 */
	public static int VOLUME_INTERVAL_HIGH = 100;
	public static int VOLUME_INTERVAL_MODEL = 1000;
	public static int VOLUME_INTERVAL_LOW = 1900;
	public static int LIGHT_INTERVAL_HIGH = 3000;
	public static int LIGHT_INTERVAL_MODEL = 15000;
	public static int LIGHT_INTERVAL_LOW = 31000;

	public static boolean createThumb = true;
	/**
	 * These starting values match level "2", the default stored level.
	 */
	public static String volumeChangeLevel = "2";
	public static int volumeChangeInterval = VOLUME_INTERVAL_MODEL;
	public static int lightChangeInterval = LIGHT_INTERVAL_MODEL;
	public static boolean CLOSE_GUESTURE = false;
	public static boolean Default_PlayMode_Soft = false;


	CheckBoxPreference cbpOnlyShowMediaFile = null;
	CheckBoxPreference cbpShowHiddenFile = null;
	CheckBoxPreference setting_save_decode_mode = null;
	ListPreference setting_lpreference_key_filelayout = null;

	BitmapDrawable settingBg = null;

	/**
	 * The context is replaced on every call, but the preferences object is created only once.
	 * Later calls keep the first preferences.
	 */
	public static void initSp(Context con) {
		context = con;
		if (sharepDefault == null)
			sharepDefault = PreferenceManager.getDefaultSharedPreferences(context);

	}

	/**
	 * Copies every stored setting into static fields. Each default here applies only when the key
	 * has never been stored.
	 */
	public static void loadSetting(Context con) {
		if (sharepDefault == null)
			initSp(con);
		String ss = sharepDefault.getString(
				context.getResources().getString(
						R.string.setting_key_btn_seek_interval), "80");
		// If parsing throws, the interval falls back to 80, the same value used when the key is
		// absent.
		try {
			CMPlayer.SEEK_INTERVAL_MIN = Global.parseInt(ss);
		} catch (Exception e2) {
			CMPlayer.SEEK_INTERVAL_MIN = 80;
		}
		createThumb = sharepDefault
				.getBoolean(
						context.getResources().getString(
								R.string.setting_cpreference_key_thumb), true);
		volumeChangeLevel = sharepDefault
				.getString(
						context.getResources().getString(
								R.string.setting_lpreference_key_volume), "2");
		// A missing key reads as "2". Any value other than "1", "2" or "3" turns gestures off and
		// leaves both intervals as they were.
		if (volumeChangeLevel != null && volumeChangeLevel.equals("1")) {
			volumeChangeInterval = VOLUME_INTERVAL_HIGH;
			CLOSE_GUESTURE = false;
			lightChangeInterval = LIGHT_INTERVAL_HIGH;
		} else if (volumeChangeLevel != null && volumeChangeLevel.equals("2")) {
			CLOSE_GUESTURE = false;
			volumeChangeInterval = VOLUME_INTERVAL_MODEL;
			lightChangeInterval = LIGHT_INTERVAL_MODEL;
		} else if (volumeChangeLevel != null && volumeChangeLevel.equals("3")) {
			CLOSE_GUESTURE = false;
			volumeChangeInterval = VOLUME_INTERVAL_LOW;
			lightChangeInterval = LIGHT_INTERVAL_LOW;
		} else {
			CLOSE_GUESTURE = true;
		}
		// The default play mode depends on the build kind: 0 defaults to false, 1 to true. Any
		// other internal_type leaves Default_PlayMode_Soft unchanged.
		if (Global.internal_type == 0) {
			Default_PlayMode_Soft = sharepDefault
					.getBoolean(
							context.getResources()
									.getString(
											R.string.setting_cpreference_key_default_palymode),
							false);
		} else if (Global.internal_type == 1) {
			Default_PlayMode_Soft = sharepDefault
					.getBoolean(
							context.getResources()
									.getString(
											R.string.setting_cpreference_key_default_palymode),
							true);
		}
		bOnlyShowMediaFile = sharepDefault
				.getBoolean(
						context.getResources().getString(
								R.string.setting_key_show_media_file_only),
						false);
		bShowHideFile = sharepDefault
				.getBoolean(
						context.getResources().getString(
								R.string.setting_key_show_hidefile), false);
		bShowBettoryMsg = sharepDefault
				.getBoolean(
						context.getResources().getString(
								R.string.setting_key_show_batterymsg_ornot),
						true);
		bShowSubtitleOrNot = sharepDefault
				.getBoolean(
						context.getResources().getString(
								R.string.setting_key_showsubtitle_ornot), true);
		Global.screen_ratation = sharepDefault.getBoolean(
				"setting_screen_rotation", false);
		Global.characterSet = sharepDefault.getString("setting_encode_style",
				"Auto");
		bshowFileExtension = sharepDefault.getBoolean(context.getResources()
				.getString(R.string.setting_key_show_file_ext_name), true);
		bSystemPlayerDefault=sharepDefault.getBoolean(context.getResources().getString(R.string.setting_key_set_systemplayer_default), false);
		Log.v("tag","currentPlayMode="+bSystemPlayerDefault);
		Global.volumeKeySetting=sharepDefault.getString("volume_keys_setting", "volume_key_valume");
		Global.screenTips=sharepDefault.getBoolean("setting_screen_tips", true);
		Global.showBatteryInfo = sharepDefault.getBoolean("setting_key_show_battery_ornot", true);
		String layout;
		// The default layout is "2" on a pad and "1" elsewhere. Only "1" selects the list view.
		if(Global.isPad(context)){
		layout = sharepDefault.getString(
				context.getResources().getString(
						R.string.setting_lpreference_key_filelayout), "2");
		}
		else{
			layout = sharepDefault.getString(
					context.getResources().getString(
							R.string.setting_lpreference_key_filelayout), "1");
		}
		
		if (layout != null && layout.equals("1")) {
			MainActivity.isListShow = true;
		} else {
			MainActivity.isListShow = false;
		}
		String bgColor=sharepDefault.getString("background_keys_setting", "#EEEEEE");
		// Color.parseColor throws IllegalArgumentException on text it cannot read. In that case
		// both copies fall back to "#EEEEEE", so the two stay equal.
		try{
			originalColor=Color.parseColor(bgColor);
			Global.backgroundColor=Color.parseColor(bgColor);
		}
		catch(Exception e){
			originalColor=Color.parseColor("#EEEEEE");
			Global.backgroundColor=originalColor;
		}
		// The temporary color starts out equal to the loaded one.
		Global.tempBgColor=Global.backgroundColor;
		// -1 is returned when no light or volume has been stored yet.
		Global.defaultLight=sharepDefault.getFloat("CMLight", -1);
		Global.defaultVolume=sharepDefault.getFloat("CMVolume", -1);
		Global.bgColorRandom=sharepDefault.getBoolean("bg_color_random", false);
		Global.playNext=sharepDefault.getBoolean("setting_play_next", true);
		Global.save_brightness_volume=sharepDefault.getBoolean("setting_save_volume_brightness", true);
		Global.double_click_to_quit=sharepDefault.getBoolean("setting_key_double_click_to_quit", false);
		Global.seek_by_percent=sharepDefault.getBoolean("setting_skip_checkbox_key", false);
		Global.setting_thumb_animation=sharepDefault.getBoolean("setting_thumb_animation", false);

		MyComparator.sort_count=sharepDefault.getInt("sort_count", 0);
		MyComparator.list_sort_count=sharepDefault.getInt("list_sort_count", 1);

		Global.bgImgIndex = sharepDefault.getInt("setting_background_index", 0);
		Global.operation_of_home_key = sharepDefault.getString("setting_key_home_operation", "1");
		Global.exitCompletely = sharepDefault.getBoolean("setting_exit_completely", false);
		Global.displayFileNameCircular = sharepDefault.getBoolean("setting_roll_file_name", true);
		Global.playWhileScreenOff = sharepDefault.getBoolean("setting_play_screen_off", false);
		Global.scanFilter=sharepDefault.getBoolean("setting_key_file_filter", true);
		Global.hasRemovedAd=sharepDefault.getBoolean("hasRemovedAd", false);

		Global.saveProportionAuto=sharepDefault.getBoolean("setting_save_player_scale", false);
		Global.saveDecodeMode=sharepDefault.getBoolean("setting_save_decode_mode", false);

		Global.lastProportion=sharepDefault.getInt("player_last_proportion", 0);
		// With nothing stored, the custom proportion is 16 wide by 9 high.
		Global.lastCustomProportionHeight=sharepDefault.getInt("player_last_proportion_height", 9);
		Global.lastCustomProportionWidth=sharepDefault.getInt("player_last_proportion_width", 16);

		Global.showCloseAdDialog=sharepDefault.getBoolean("showCloseAdDialog", true);

	}

	/**
	 * Stores one value and commits at once. The class of value picks the typed put. A value of any
	 * other class is not written, yet commit still runs. If preferences were never opened and no
	 * context was ever stored, nothing is written.
	 */
	public static void saveSetting(Context con, String key, Object value) {
		if (sharepDefault == null) {
			if (context == null)
				return;
			else
				initSp(con);
		}
		// A single editor is reused by every later call.
		if (edit == null)
			edit = sharepDefault.edit();
		// A null value goes through putString. With SharedPreferences that removes the key; the
		// clear actions below rely on this for "current_playpath".
		if (value == null || value.getClass() == String.class) {
			edit.putString(key, (String) value);
		} else if (value.getClass() == Integer.class)
			edit.putInt(key, (Integer) value);
		else if (value.getClass() == Long.class)
			edit.putLong(key, (Long) value);
		else if (value.getClass() == Boolean.class)
			edit.putBoolean(key, (Boolean) value);
		else if(value.getClass() == Float.class)
		    edit.putFloat(key, (Float)value);
		// commit writes synchronously on the calling thread.
		edit.commit();
	}

	/**
	 * The class of the default selects the typed getter, so the result has the default's type. A
	 * null default reads as a String. Returns "" if neither preferences nor a context are
	 * available.
	 */
	public static Object getByKey(String key, Object value) {
		if (sharepDefault == null) {
			if (context == null)
				return "";
			else
				sharepDefault = PreferenceManager
						.getDefaultSharedPreferences(context);
		}
		if ("" == value || value == null || value.getClass() == String.class)
			value = sharepDefault.getString(key, (String) value);
		else if (value.getClass() == Integer.class)
			value = sharepDefault.getInt(key, (Integer) value);
		else if (value.getClass() == Long.class)
			value = sharepDefault.getLong(key, (Long) value);
		else if (value.getClass() == Boolean.class)
			value = sharepDefault.getBoolean(key, (Boolean) value);
		else if(value.getClass()== Float.class)
		    value = sharepDefault.getFloat(key, (Float)value);
		return value;
	}

	/**
	 * The waiting dialog cannot be cancelled by the user; it closes only through
	 * MSGID_DISMISS_DIALOG. Confirming the refresh dialog starts thumbnail creation with
	 * requestCode_Reflash, and that result closes this screen.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_WATING) {
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.checking));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
		} else if (id == DIALOG_REFRUSH) {
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_message)
					.setMessage(R.string.scan_type_changed)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startActivityForResult(new Intent(Setting.this,
											ThumbCreateActivity.class),
											requestCode_Reflash);
								}
							}).setNegativeButton(R.string.cancel, null)
					.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The color is updated before reporting, so a change is reported once. The "background_color"
	 * action on the result tells the caller to repaint.
	 */
	protected void onStop() {
		super.onStop();
		if(originalColor!=Global.backgroundColor){
			originalColor=Global.backgroundColor;
			Intent intent=new Intent();
			intent.setAction("background_color");
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	/**
	 * Both a changed media selection (RESULT_OK only) and a finished refresh (any result) close
	 * this screen with RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCode_Change_MediaFile) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}	else if(requestCode==request_code_type_select){
			// Re-reads the saved scan types and offers a rescan only if both lists exist and
			// differ.
			String[] tempList=MediaLibrary.getSelectType(MediaLibrary.readScanTypeList(this));
			if(tempList!=null){
				if(Global.typeList!=null){
					if(MediaChecker.checkSelectTypeChanged(tempList, Global.typeList))
						showDialog(DIALOG_REFRUSH);
				}
			}
		}else if (requestCode == requestCode_Reflash) {
			setResult(RESULT_OK);
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started on its own, before the program's start has loaded the settings, it sets up the static context itself.
		initSp(getApplicationContext());
		this.setTheme(R.style.CustomTheme);
		// Read before the preference XML saves its own default (false) for an unset key.
		final boolean storedSoftPlayMode = sharepDefault.getBoolean(
				getResources().getString(R.string.setting_cpreference_key_default_palymode), true);
		addPreferencesFromResource(R.xml.setting);
		key_for_ifshow_mediafile = getResources().getString(
				R.string.setting_key_show_media_file_only);
		key_for_ifshow_fileextension = getResources().getString(
				R.string.setting_key_show_file_ext_name);
		key_for_ifshow_hiddenfile = getResources().getString(
				R.string.setting_key_show_hidefile);
		key_for_clear_history = getResources().getString(
				R.string.setting_key_clear_history);
		key_for_about = getResources().getString(R.string.setting_key_about);
		key_for_ifshow_subtitle = getResources().getString(
				R.string.setting_key_showsubtitle_ornot);
		key_for_ifshow_batterymsg = getResources().getString(
				R.string.setting_key_show_batterymsg_ornot);
		key_for_setting_cpreference_key_default_palymode = getResources()
				.getString(R.string.setting_cpreference_key_default_palymode);
		key_for_setting_lpreference_key_filelayout = getResources().getString(
				R.string.setting_lpreference_key_filelayout);
		// Registered here so that edits made on this screen reach the static fields at once.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		cbpOnlyShowMediaFile = (CheckBoxPreference) findPreference(key_for_ifshow_mediafile);
		cbpShowHiddenFile = (CheckBoxPreference) findPreference(key_for_ifshow_hiddenfile);
		setting_save_decode_mode = (CheckBoxPreference) findPreference(key_for_setting_cpreference_key_default_palymode);
		// For build kind 1 the checkbox is set to the stored value, which defaults to true, so the
		// box shows the same value the player uses.
		if(Global.internal_type==1){
			setting_save_decode_mode.setChecked(storedSoftPlayMode);
		}
		setting_lpreference_key_filelayout = (ListPreference) findPreference(key_for_setting_lpreference_key_filelayout);
		// With no stored layout, the default is written to match loadSetting: index 1 ("2") on a
		// pad, index 0 ("1") elsewhere. setValueIndex also persists the value. This relies on the
		// static context set by initSp.
		if(setting_lpreference_key_filelayout.getValue()==null){
			if(Global.isPad(context)){
				setting_lpreference_key_filelayout.setValueIndex(1);
				setting_lpreference_key_filelayout.setDefaultValue("2");
			}
			else{
				setting_lpreference_key_filelayout.setValueIndex(0);
				setting_lpreference_key_filelayout.setDefaultValue("1");
			}
		}
		
		// The setting background bitmap is tiled in both directions behind the list.
		Bitmap tempBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.setting_bg);
		settingBg = new BitmapDrawable(tempBitmap);
		if (settingBg != null) {
			settingBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			settingBg.setDither(true);
		}
		ListView pListView = this.getListView();
		// A zero cache color hint stops the list from painting a solid color over the tiled
		// background while scrolling.
		pListView.setCacheColorHint(0);

		pListView.setBackgroundDrawable(settingBg);
		PreferenceScreen screen = this.getPreferenceScreen();
		if (screen != null) {
			setBg(screen);
		}

	}

	/**
	 * Walks the preference tree. Each nested PreferenceScreen gets a click listener that puts the
	 * setting background on its dialog window. Categories are searched only for nested screens.
	 */
	void setBg(Preference preference) {
		if (preference != null) {
			if (preference instanceof PreferenceScreen) {
				preference
						.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

							public boolean onPreferenceClick(Preference preference) {
								PreferenceScreen tempScreen = (PreferenceScreen) preference;
								View layout = LayoutInflater.from(Setting.this)
										.inflate(tempScreen.getLayoutResource(),
												null);
								LinearLayout bgLayout = (LinearLayout) layout
										.findViewById(R.id.setting_bg);
								if (bgLayout != null) {
									bgLayout
											.setBackgroundResource(R.drawable.setting_bg);
								}
								Window window = tempScreen.getDialog().getWindow();
								if (window != null) {
									window.setBackgroundDrawableResource(R.drawable.setting_bg);
								}
								// Returning false lets the default handling go on and open the
								// nested screen.
								return false;
							}
						});
				PreferenceScreen tempScreen = (PreferenceScreen) preference;
				for (int j = 0; j < tempScreen.getPreferenceCount(); j++) {
					Preference tempPreference = tempScreen.getPreference(j);
					View layout = LayoutInflater.from(Setting.this).inflate(
							tempPreference.getLayoutResource(), null);
					LinearLayout bgLayout = (LinearLayout) layout
							.findViewById(R.id.setting_bg);
					if (bgLayout != null) {
						bgLayout.setBackgroundResource(R.drawable.setting_bg);
					}
					setBg(tempPreference);
				}
			} else if (preference instanceof PreferenceCategory) {
				PreferenceCategory pc = (PreferenceCategory) preference;
				for (int i = 0; i < pc.getPreferenceCount(); i++) {
					Preference tempPreverence = pc.getPreference(i);
					if (tempPreverence instanceof PreferenceScreen) {
						setBg(tempPreverence);
					}
				}
			}
		}

	}

	/**
	 * Deletes depth-first, because File.delete fails on a directory that still has children. If
	 * listFiles returns null, the directory delete is still tried. Failed deletes are not
	 * reported.
	 */
	public void deleteAll(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteAll(files[i]);
					}
				}
				file.delete();
			}
		}
	}

	/**
	 * Handles clicks by key. Keys come from string resources or literals. super is always called
	 * for keyed preferences so nested screens still open. A preference with no key returns false.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		boolean result = false;
		String currentKey = preference.getKey();
		if (currentKey != null) {
			if (key_for_about != null && currentKey.equals(key_for_about)) {
				showAbout();
			} else if (currentKey.equals(getResources().getString(
					R.string.setting_key_mediafile_select))) {
				changeFile = true;
				startActivityForResult(new Intent(Setting.this,
						ScanFileFragmentctivity.class),
						requestCode_Change_MediaFile);
			}else if (currentKey.equals(getResources().getString(
					R.string.setting_key_show_media_file_only))) {
				// This flips the static copy on each click. It stays equal to the checkbox only if
				// the two matched before the click; the same holds for the hidden-file and
				// thumbnail toggles.
				bOnlyShowMediaFile = bOnlyShowMediaFile ? false : true;
			}  else if (currentKey.equals(getResources().getString(
					R.string.setting_key_show_hidefile))) {
				bShowHideFile = bShowHideFile ? false : true;
			}else if(currentKey.equals(key_for_ifshow_batterymsg)){
				
			}
			 
			else if (currentKey.equals(getResources().getString(
					R.string.setting_preference_key_clearmedia))) {
				// Clearing the media library removes thumbnails, the library map and the exclusion
				// map. Each map is written back only if it exists.
				clearThumbs();
				if (MediaLibrary.mediaHashMap != null) {
					MediaLibrary.mediaHashMap.clear();
					MediaLibrary.seliMediaList(Setting.this);
				}
				if (MediaLibrary.excludedMap != null) {
					MediaLibrary.excludedMap.clear();
					MediaLibrary.writeExcludeMap(Setting.this);
				}
				MainActivity.currentplayPath = "";
				// Passing null removes the stored play path, so it reads as unset next time.
				saveSetting(context, "current_playpath", null);
				Toast.makeText(
						Setting.this,
						getResources().getString(R.string.setting_toast_string),
						Toast.LENGTH_SHORT).show();
			} else if (currentKey.equals(getResources().getString(
					R.string.setting_key_clear_history))) {
				if (MediaLibrary.mediaPlayTimeMap != null) {
					MediaLibrary.mediaPlayTimeMap.clear();
					MediaLibrary.seliMediaTimeList(Setting.this);
				}
				MainActivity.currentplayPath = "";
				saveSetting(context, "current_playpath", null);
				Toast.makeText(
						Setting.this,
						getResources().getString(R.string.setting_toast_string),
						Toast.LENGTH_SHORT).show();
			} else if (currentKey.equals(getResources().getString(
					R.string.setting_preference_key_clearmediapath))) {
				if (MediaLibrary.mediaPath != null) {
					MediaLibrary.mediaPath.clear();
					MediaLibrary.seliFilelist(Setting.this);
				}
				saveSetting(context, "current_playpath", null);
				Toast.makeText(
						Setting.this,
						getResources().getString(R.string.setting_toast_string),
						Toast.LENGTH_SHORT).show();
			} else if (currentKey
					.equals(getResources()
							.getString(R.string.setting_preference_key_clearall))) {
				// 清除文件路径
				// 清除媒体库
				// 清除播放时间
				clearThumbs();
				if (MediaLibrary.mediaHashMap != null) {
					MediaLibrary.mediaHashMap.clear();
					MediaLibrary.seliMediaList(Setting.this);
				}
				if (MediaLibrary.excludedMap != null) {
					MediaLibrary.excludedMap.clear();
					MediaLibrary.writeExcludeMap(Setting.this);
				}
				if (MediaLibrary.mediaPath != null) {
					MediaLibrary.mediaPath.clear();
					MediaLibrary.seliFilelist(Setting.this);
				}
				if (MediaLibrary.mediaPlayTimeMap != null) {
					MediaLibrary.mediaPlayTimeMap.clear();
					MediaLibrary.seliMediaTimeList(Setting.this);
				}
				MainActivity.currentplayPath = "";
				saveSetting(context, "current_playpath", null);
				Toast.makeText(
						Setting.this,
						getResources().getString(R.string.setting_toast_string),
						Toast.LENGTH_SHORT).show();
			} else if (currentKey.equals(getResources().getString(
					R.string.setting_key_update_manul_preference))) {
				// Either check is enough to start. The dialog is shown before the thread starts,
				// so the later dismiss message finds it open.
				if (Global.isNetworkAvailable(this)
						|| Global.checkMobile(this)) {
					showDialog(DIALOG_WATING);
					new CheckVersionThread().start();
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.network_unavailable),
							Toast.LENGTH_SHORT).show();
				}

			} else if (currentKey.equals(getResources().getString(
					R.string.setting_cpreference_key_thumb))) {
				createThumb = createThumb ? false : true;
			} else if (currentKey.equals("setting_key_help")) {
				Intent intent = new Intent(this, UserHelpActivity.class);
				startActivity(intent);
			} else if (currentKey.equals("setting_key_screen_lock")) {

			}else if(currentKey.equals("setting_key_scan_type")){			
					Intent intent=new Intent(this,FileTypeListActivity.class);
					startActivityForResult(intent, request_code_type_select);
			}else if(currentKey.equals("download_no_ad_version_setting_title")){
				Global.openGooglePlay(this);
			}else if(currentKey.equals("setting_preference_key_help")){
				Intent intent=new Intent(this,FAQNewActivity.class);
				startActivity(intent);
			}else if(currentKey.equals("setting_key_background")){
				Intent colorPickerIntent=new Intent(this,ActivityPicker.class);
				startActivity(colorPickerIntent);
				
			}else if(currentKey.equals("setting_key_download_manager")){
				Intent intent=new Intent(this,DownloadActivity.class);
				startActivity(intent);
			}else if(currentKey.equals("setting_key_multiple")){
				// The multiple-window list opens only when Global.checkHasData reports data;
				// otherwise a no-SD-card toast is shown.
				if(Global.checkHasData(this)){
					Intent intent=new Intent(this,MultipleWindowListActivity.class);
					startActivity(intent);
				}
				else{
					Toast.makeText(this,getString(R.string.no_sdcard),Toast.LENGTH_LONG).show();
				}
			}else if(currentKey.equals("setting_key_select_boot_list")){
				Intent intent=new Intent(this,PlayAfterBootActivity.class);
				startActivity(intent);
			}
			Log.v("condition", bOnlyShowMediaFile + "/" + bShowHideFile);
			result = super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		return result;
	}

	/**
	 * Created on the thread that constructs the activity, normally the UI thread, so results
	 * posted from CheckVersionThread are handled there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGID_SHOW_NEWVERSION_DIALOG:
				final Dialog newVersionDialog = new Dialog(
						Setting.this,
						R.style.NoShadowDialogTheme);
				LinearLayout renameLayout = (LinearLayout) LayoutInflater.from(
						Setting.this).inflate(R.layout.dialog_delete, null);
				TextView dialog_title = (TextView) renameLayout
						.findViewById(R.id.dialog_title);
				dialog_title.setVisibility(View.GONE);
				TextView dialog_del_tip = (TextView) renameLayout
						.findViewById(R.id.dialog_del_tip);
				dialog_del_tip
						.setText(getResources().getString(
								R.string.versiondialog_title));
				TextView delete_name = (TextView) renameLayout
						.findViewById(R.id.delete_name);
				delete_name.setVisibility(View.GONE);

				Button ok = (Button) renameLayout.findViewById(R.id.delete_ok);
				ok.setText(getResources()
						.getString(R.string.versiondialog_sure));
				Button cancel = (Button) renameLayout
						.findViewById(R.id.delete_cancel);
				cancel.setText(getResources().getString(
						R.string.versiondialog_cancel));
				ok.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						newVersionDialog.dismiss();
						// 弹出界面是否下载
						try {
							// If starting the first download link throws, for example when no app
							// can view it, the second link is tried. A second failure is ignored.
							Uri myuri = Uri.parse(VersionUpdateLib.downloadUrl1);
							Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
									myuri);
							startActivity(downloadIntent);
						} catch (Exception e) {
							try {
								Uri myuri = Uri.parse(VersionUpdateLib.downloadUrl2);
								Intent downloadIntent = new Intent(
										Intent.ACTION_VIEW, myuri);
								startActivity(downloadIntent);
							} catch (Exception e1) {

							}

						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						newVersionDialog.dismiss();

					}
				});
				newVersionDialog.setContentView(renameLayout);
				newVersionDialog.setCanceledOnTouchOutside(true);
				Window window = newVersionDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Only the width is overridden; the other window attributes keep the dialog
				// theme's values.
				lp.width = Global.dialogWidth;
				window.setAttributes(lp);
				newVersionDialog.show();
				break;
			case MSGID_SHOW_NO_NEWVERSION:
				Toast.makeText(Setting.this, getResources()
						.getString(R.string.already_lastversion),
						Toast.LENGTH_SHORT).show();

				break;
			case MSGID_DISMISS_DIALOG:
				Setting.this.dismissDialog(DIALOG_WATING);
				break;
			// version check results posted by RecommendLib
			case RecommendLib.msg_new_version:
				// Handled exactly like MSGID_SHOW_NEWVERSION_DIALOG.
				sendMsg(MSGID_SHOW_NEWVERSION_DIALOG);
				break;
			case RecommendLib.msg_check_finished:
				// Closes the waiting dialog through MSGID_DISMISS_DIALOG.
				sendMsg(MSGID_DISMISS_DIALOG);
				break;
			// Shows the same toast as MSGID_SHOW_NO_NEWVERSION but does not close the waiting
			// dialog.
			case RecommendLib.msg_no_new_version:
				Toast.makeText(Setting.this, getResources()
						.getString(R.string.already_lastversion),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * A fresh Message is built for each send, so none is reused while still queued.
	 */
	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Runs the update check off the UI thread. RecommendLib reports back through handler.
	 */
	private class CheckVersionThread extends Thread {
		public void run() {
			RecommendLib mRecommendLib = new RecommendLib(handler);
			mRecommendLib.checkUpdate(Setting.this);
		}

	}

	/**
	 * Deletes the thumbnail directory and the cached bitmaps. thumb_path is always null
	 * afterwards, even when it was null already.
	 */
	private void clearThumbs() {
		if (MediaLibrary.thumb_path != null) {
			String thumb_path = MediaLibrary.thumb_path;
			File f = new File(thumb_path);
			deleteAll(f);
			if (GridAdapter.mBitmapTable != null) {
				GridAdapter.mBitmapTable.clear();
			}
		}
		MediaLibrary.thumb_path = null;
	}

	/**
	 * Back returns RESULT_OK, with the "background_color" action only if the color changed, in the
	 * same way as onStop. super still runs after finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (originalColor != Global.backgroundColor) {
				originalColor = Global.backgroundColor;
				Intent intent = new Intent();
				intent.setAction("background_color");
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors a changed key into its static field. Keys not listed here are stored but only picked
	 * up on the next loadSetting.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (sharedPreferences != null) {
			if (key.equals(getResources().getString(
					R.string.setting_key_btn_seek_interval))) {
				String ss = sharedPreferences.getString(getResources()
						.getString(R.string.setting_key_btn_seek_interval),
						"80");
				try {
					CMPlayer.SEEK_INTERVAL_MIN = Global.parseInt(ss);
				} catch (Exception e) {
					CMPlayer.SEEK_INTERVAL_MIN = 80;
				}
			}

			if (sharedPreferences != null
					&& (key.equals(key_for_ifshow_subtitle))) {
				bShowSubtitleOrNot = sharedPreferences.getBoolean(
						key_for_ifshow_subtitle, true);
			} else if (key.equals(key_for_ifshow_batterymsg)) {
				bShowBettoryMsg = sharedPreferences.getBoolean(
						key_for_ifshow_batterymsg, true);
			}
			if (key.equals(getResources().getString(
					R.string.setting_lpreference_key_volume))) {
				// Reset first, so that only an unknown level turns gestures off. Unlike
				// loadSetting, the intervals are left alone in that case.
				CLOSE_GUESTURE = false;
				volumeChangeLevel = sharedPreferences
						.getString(
								getResources()
										.getString(
												R.string.setting_lpreference_key_volume),
								"2");
				if (volumeChangeLevel != null
						&& volumeChangeLevel.equals("1")) {
					volumeChangeInterval = VOLUME_INTERVAL_HIGH;
					lightChangeInterval = LIGHT_INTERVAL_HIGH;
				} else if (volumeChangeLevel != null
						&& volumeChangeLevel.equals("2")) {
					volumeChangeInterval = VOLUME_INTERVAL_MODEL;
					lightChangeInterval = LIGHT_INTERVAL_MODEL;
				} else if (volumeChangeLevel != null
						&& volumeChangeLevel.equals("3")) {
					volumeChangeInterval = VOLUME_INTERVAL_LOW;
					lightChangeInterval = LIGHT_INTERVAL_LOW;
				} else {
					CLOSE_GUESTURE = true;
				}
			}
			if (key.equals(getResources().getString(
					R.string.setting_lpreference_key_filelayout))) {
				String layout;
				if(Global.isPad(context)){
				 layout = sharepDefault.getString(
						context.getResources()
								.getString(
										R.string.setting_lpreference_key_filelayout),
						"2");
}
				else{
					layout = sharepDefault.getString(
							context.getResources()
									.getString(
											R.string.setting_lpreference_key_filelayout),
							"1");
				}
				// Only "1" selects the list view, with the same device-dependent default as
				// loadSetting.
				if (layout != null && layout.equals("1")) {
					MainActivity.isListShow = true;
				} else {
					MainActivity.isListShow = false;
				}
			}
			if (key.equals(getResources().getString(
					R.string.setting_cpreference_key_default_palymode))) {
				// Same build-kind defaults as loadSetting: 0 defaults to false, 1 to true.
				if (Global.internal_type == 0) {
					Default_PlayMode_Soft = sharedPreferences
							.getBoolean(
									context.getResources()
											.getString(
													R.string.setting_cpreference_key_default_palymode),
									false);
				} else if (Global.internal_type == 1) {
					Default_PlayMode_Soft = sharedPreferences
							.getBoolean(
									context.getResources()
											.getString(
													R.string.setting_cpreference_key_default_palymode),
									true);
				}

			}
			if ("setting_screen_rotation".equals(key)) {
				Global.screen_ratation = sharedPreferences.getBoolean(
						"setting_screen_rotation", false);
			} else if ("setting_encode_style".equals(key)) {
				Global.characterSet = sharedPreferences.getString(
						"setting_encode_style", "Auto");
			} else if ("volume_keys_setting".equals(key)) {
				Global.volumeKeySetting = sharedPreferences.getString(key,
						"volume_key_valume");
			} else if ("setting_screen_tips".equals(key)) {
				Global.screenTips = sharedPreferences.getBoolean(key, true);
			} else if ("background_keys_setting".equals(key)) {
				String bgColor = sharedPreferences.getString(
						"background_keys_setting", "#EEEEEE");

				// An unreadable color keeps the previous backgroundColor.
				try {
					Global.backgroundColor = Color.parseColor(bgColor);
				} catch (Exception e) {
				}
			} else if ("setting_play_next".equals(key)) {
				Global.playNext = sharedPreferences.getBoolean(
						"setting_play_next", true);
			} else if ("setting_save_volume_brightness".equals(key)) {
				Global.save_brightness_volume = sharedPreferences
						.getBoolean("setting_save_volume_brightness", true);
			} else if ("setting_key_double_click_to_quit".equals(key)) {
				Global.double_click_to_quit = sharedPreferences.getBoolean(
						"setting_key_double_click_to_quit", false);
			} else if ("setting_skip_checkbox_key".equals(key)) {
				Global.seek_by_percent = sharedPreferences.getBoolean(
						"setting_skip_checkbox_key", false);
			} else if ("setting_thumb_animation".equals(key)) {
				Global.setting_thumb_animation = sharedPreferences.getBoolean(
						"setting_thumb_animation", false);
			} else if ("setting_key_home_operation".equals(key)) {
				Global.operation_of_home_key = sharedPreferences.getString(key, "1");
			} else if ("setting_exit_completely".equals(key)) {
				Global.exitCompletely = sharedPreferences.getBoolean("setting_exit_completely", false);
			} else if ("setting_roll_file_name".equals(key)) {
				Global.displayFileNameCircular = sharedPreferences.getBoolean("setting_roll_file_name", true);
			} else if ("setting_play_screen_off".equals(key)) {
				Global.playWhileScreenOff = sharedPreferences.getBoolean("setting_play_screen_off", false);
			} else if ("setting_key_file_filter".equals(key)) {
				Global.scanFilter=sharedPreferences.getBoolean("setting_key_file_filter", true);
			} else if ("setting_save_player_scale".equals(key)) {
				Global.saveProportionAuto=sharedPreferences.getBoolean("setting_save_player_scale", false);
			} else if ("setting_save_decode_mode".equals(key)) {
				Global.saveDecodeMode=sharedPreferences.getBoolean("setting_save_decode_mode", false);
			}
		}
	}

	/**
	 * About dialog with three buttons: two links and a suggestion mail.
	 */
	private void showAbout() {
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
		aboutDialog.setTitle(R.string.about_title);
		aboutDialog.setView(new AboutView(this));
		aboutDialog.setNegativeButton(R.string.about_blog,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://t.sina.com/example_app"));
						Setting.this.startActivity(i);
					}
				});
		aboutDialog.setNeutralButton(R.string.about_home_page,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.app.example"));
						Setting.this.startActivity(i);
					}
				});
		aboutDialog.setPositiveButton(R.string.about_suggest,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// If no app can send the mail, startActivity throws and a toast is shown
						// instead.
						try {
							String[] mailto = { "feedback@mail.example" };
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							String emailBody = HelpUs.getBaseInfo();
							sendIntent.setType("text/plain");
							// This replaces the earlier type, so the intent goes out as
							// message/rfc822, which mail apps handle.
							sendIntent.setType("message/rfc822");
							sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT,
									"[MoboPlayer]Suggest");
							sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
							Setting.this.startActivity(sendIntent);
						} catch (Exception e) {
							Toast.makeText(
									Setting.this,
									Setting.this
											.getString(R.string.about_no_email_app),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		aboutDialog.show();
	}
}
