package com.talrolio.android.game.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.talrolio.android.game.common.ActivityCommon;
import com.talrolio.android.game.data.AppData;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.Setting;

public class DialerGameUtils {

	/**
	 * OK finishes the activity held by AppData. The ad-removal flag is saved as soon as the dialog
	 * appears.
	 */
	public static void onGameWin() {
		ActivityCommon.showMsgDialog(AppData.getInstance().getContext().getResources()
				.getString(R.string.dialer_win), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) AppData.getInstance().getContext()).finish();

			}
		});

		// 当玩家获得胜利后，去除广告
		Global.hasRemovedAd = true;
		Setting.saveSetting(AppData.getInstance().getContext(), "hasRemovedAd",
				Global.hasRemovedAd);
	}

	/**
	 * Same dialog flow as a win, but no setting is changed.
	 */
	public static void onGameLost() {
		ActivityCommon.showMsgDialog(AppData.getInstance().getContext().getResources()
				.getString(R.string.dialer_lost), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) AppData.getInstance().getContext()).finish();

			}
		});
	}

}
