package com.talrolio.android.game.common;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talrolio.android.game.data.AppData;
import com.talrolio.android.game.view.InfomationDialog;
import com.talrolio.android.nil.R;

public class ActivityCommon {
	
	public static void showToast(String content){
		Toast.makeText(AppData.getInstance().getContext(), content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Requires AppData.initContext to have run first. Touching outside the dialog does not dismiss
	 * it.
	 */
	public static void showMsgDialog(String msg,DialogInterface.OnClickListener listener){
		InfomationDialog dialog = new InfomationDialog(AppData.getInstance().getContext(), R.style.gameInfoDialog, listener);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
	}
}
