package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.util.HashMap;

/**
 * Base for the app's dialogs. showDialog builds `dialog` and shows it, and results go to one
 * DialogActionListener as (dialog id, action, data).
 */
public abstract class DialogLibBase {
	protected Context context;
	protected Dialog dialog;
	protected DialogActionListener dialogActionListener;
	/**
	 * Subclasses read this only inside showDialog, so change it before showing.
	 */
	protected boolean cancelable = true;

	public static final int DIALOG_ID_VIEW_STYLE = 11501;
	public static final int DIALOG_ID_ENCRYPT_LOGIN_NOTIFY = 11502;
	public static final int DIALOG_ID_ENCRYPT_SET_PASSWORD = 11503;
	public static final int DIALOG_ID_ENCRYPT_INPUT_PASSWORD = 11504;
	public static final int DIALOG_ID_ENCRYPT_FREE_TRAIL_NOTIFY = 11505;
	public static final int DIALOG_ID_ENCRYPT_SETTING = 11506;
	public static final int DIALOG_ID_PICKER_AGE = 11507;
	public static final int DIALOG_ID_ENCRYPT_NOT_VIP = 11508;
	public static final int DIALOG_ID_DELETE_PLAYLIST = 11509;
	public static final int DIALOG_ID_DELETE_FILE_IN_PLAYLIST = 11510;
	public static final int DIALOG_ID_SET_OPEN_TIME = 11511;
	/**
	 * All ids are distinct. A listener serving several dialogs tells them apart by this value, so
	 * a new id needs an unused number.
	 */
	public static final int DIALOG_ID_SORT = 1111;
	public static final int DIALOG_ID_LIST_STYLE = 1112;
	public static final int DIALOG_ID_DELETE = 1113;
	public static final int DIALOG_ID_RENAME = 1114;
	public static final int DIALOG_ID_ADD_TO_PLAYLIST = 1115;
	public static final int DIALOG_ID_SETTING_HOME_KEY = 1116;
	public static final int DIALOG_ID_SETTING_VOLUME_KEY = 1117;
	public static final int DIALOG_ID_SETTING_PROGRESS_STYLE = 1118;
	public static final int DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS = 1119;
	public static final int DIALOG_ID_NEW_VERSION = 1120;
	public static final int DIALOG_ID_CUSTOM_SCALE = 1121;
	public static final int DIALOG_ID_FULL_REFRESH = 1122;
	public static final int DIALOG_ID_FAST_FORWARD = 1123;
	public static final int DIALOG_ID_FLOAT_PERMISSION = 1124;
	public static final int DIALOG_ID_SELECT_DLNA = 1125;
	public static final int DIALOG_ID_SET_CLOSED_TIME = 1126;
	public static final int DIALOG_ID_MAGNET_URL = 1127;
	public static final int DIALOG_ID_SETTING_LANGUAGE_KEY = 1128;
	public static final int DIALOG_ID_SETTING_BRIGHTNESS_SAVE = 1129;
	public static final int DIALOG_ID_SETTING_SCREEN_ROTATION = 1130;
	public static final int DIALOG_ID_EXTRASDCARD_PERMISSION = 1131;
	public static final int DIALOG_ID_USER_ACCOUNT_USED = 1132;
	public static final int DIALOG_ID_VIDEO_DELAYED = 1133;
	public static final int DIALOG_ID_SETTING_SCAN_TYPE_KEY = 1148;
	//播放器各功能对话框
	public static final int DIALOG_ID_SUBTITLE = 1104;
	public static final int DIALOG_ID_BARRAGE = 1102;
	public static final int DIALOG_ID_SPEED = 1105;
	public static final int DIALOG_ID_LOOPMODE = 1103;
	public static final int DIALOG_ID_AUDIOCHANNEL_TRACK = 1101;
	
	public static final int DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO = 1109;
	public static final int DIALOG_ID_VIDEO_CUT_PROGRESS_GIF = 1110;
	public static final int DIALOG_ID_VIDEO_CUT_TYPE_SELECT = 1107;
	public static final int DIALOG_ID_VIDEO_CUT_PARAM_SELECT = 1108;
	public static final int DIALOG_ID_SCREENSHOT = 1106;
	
	
	public static final int DIALOG_ID_NEW_UPDATE_CONTENT = 1143;
	public static final int DIALOG_ID_SPEED_INTERVAL = 1145;
	public static final int DIALOG_ID_TIP_OFF = 1146;
	public static final int DIALOG_ID_SORT_NEW = 1147;
	public static final int DIALOG_ID_NETWORK_TIP = 1144;
	
	public static final int DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL = 1141;
	public static final int DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END = 1142;
	public static final int DIALOG_ID_SUBTITLE_GRAVITY = 1140;
	
	public static final int DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL = 1149;
	public static final int DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END = 1150;
	
	/**
	 * Action codes passed as the second argument of onAction.
	 */
	public static final int ACTION_ID_OK = 1;
	public static final int ACTION_ID_CANCEL =  2;
	public static final int ACTION_ID_SELECT = 3;
	
	public abstract void showDialog();
	
	public void setDialogActionListener(DialogActionListener listener) {
		this.dialogActionListener = listener;
	}

	public interface DialogActionListener{
		/**
		 * data may be null, as it is on several cancel paths. Its keys are constants of the
		 * calling dialog class.
		 */
		public void onAction(int dialogId,int action,HashMap<String,Object> data);
	}
	
	public void setCancelable(boolean isCancelable){
		this.cancelable = isCancelable;
	}
	
	/**
	 * Does nothing unless the dialog is showing. After a cancel, the field is cleared, so
	 * isShowing() returns false from then on.
	 */
	public void cancelDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.cancel();
			dialog = null;
		}
	}
	
	/**
	 * Needs `dialog` to be assigned. Portrait uses the *_p sizes and any other orientation uses
	 * the landscape sizes.
	 */
	public void setDialogSize(){
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		int orientaion = context.getResources().getConfiguration().orientation;
		lp.width = orientaion == Configuration.ORIENTATION_PORTRAIT ? GlobalUtils.player_normal_dialog_width_p : GlobalUtils.player_normal_dialog_width;
		lp.height = orientaion == Configuration.ORIENTATION_PORTRAIT ? GlobalUtils.player_normal_dialog_height_p : GlobalUtils.player_normal_dialog_height;
		
		window.setAttributes(lp);
	}
	
	/**
	 * Sizes are in pixels and go straight into the window attributes. Call only after `dialog` is
	 * assigned.
	 */
	protected void setDialogSize(int width,int height){
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
	}
	
	/**
	 * False before showDialog has created a dialog and after cancelDialog.
	 */
	public boolean isShowing(){
		if(dialog != null){
			return dialog.isShowing();
		}else{
			return false;
		}
	}
}
