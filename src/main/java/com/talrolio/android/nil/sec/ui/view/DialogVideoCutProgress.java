package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Progress dialog whose percentage label slides along a bar as progress advances.
 */
public class DialogVideoCutProgress extends DialogLibBase implements
		View.OnClickListener {
	public static final String DIALOG_CUT_HAS_STOPPED_CUT = "DIALOG_CUT_HAS_STOPPED_CUT";
	LinearLayout dialogLayout;
	LinearLayout dialog_cut_progress_layout;
	TextView dialog_cut_progress_value;
	CutProgressBar dialog_cut_progressbar;
	TextView dialog_cut_loading_cancel;
	TextView dialog_cut_loading_ok;
	int dialogWidth;
	int dialogHeight;
	int max;
	int progress;
	int progressWidth = 0;
	int progressHeight = 0;
	int dialogId;
	Bitmap progressBitmap = null;
	/**
	 * Set only by the cancel button and passed on by the cancel listener, so a back press or
	 * outside touch reports false.
	 */
	boolean hasStoppedCut = false;
	TextView dialog_video_cut_progress_notify_2;

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			if (dialogActionListener != null) {
				HashMap<String, Object> nextActionEventMap = new HashMap<String, Object>();
				nextActionEventMap.put(DIALOG_CUT_HAS_STOPPED_CUT,
						hasStoppedCut);
				dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, nextActionEventMap);
			}
		}
	};

	public DialogVideoCutProgress(Context ct, int id) {
		dialogId = id;
		context = ct;
		// Decoded once here; its width and height size the marker and the space around the bar.
		progressBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.play_cut_value_bg);
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_cut_loading, null);
		dialog_cut_progress_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_cut_progress_layout);
		dialog_cut_progress_value = (TextView) dialogLayout
				.findViewById(R.id.dialog_cut_progress_value);
		dialog_video_cut_progress_notify_2 = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_cut_progress_notify_2);

		dialog_cut_progressbar = (CutProgressBar) dialogLayout
				.findViewById(R.id.dialog_cut_progressbar);
		dialog_cut_loading_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_cut_loading_cancel);
		dialog_cut_loading_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_cut_loading_ok);
		// Id 1110 hides OK, leaving only cancel.
		if (dialogId == DIALOG_ID_VIDEO_CUT_PROGRESS_GIF) {
			dialog_cut_loading_ok.setVisibility(View.GONE);
		}
		dialog_cut_loading_cancel.setOnClickListener(this);
		dialog_cut_loading_ok.setOnClickListener(this);
		// E.g. a 340 px dialog gives a 340*146/280 = 177 px bar. The container is bar plus marker
		// width and centred; the bar sits half a marker width in, so the marker's centre runs from
		// bar start to bar end.
		progressWidth = dialogWidth * 146 / 280;
		progressHeight = GlobalUtils.screenWidth * 2 / 640;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				progressWidth + progressBitmap.getWidth(), progressHeight
						+ progressBitmap.getHeight());
		layoutParams.leftMargin = (dialogWidth - (progressWidth + progressBitmap
				.getWidth())) / 2;
		dialog_cut_progress_layout.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				progressWidth, progressHeight);
		layoutParams2.leftMargin = progressBitmap.getWidth() / 2;
		dialog_cut_progressbar.setLayoutParams(layoutParams2);
		dialog_cut_progressbar.setSize(progressWidth, progressHeight);
		changeProgress(0);
	}

	@Override
	public void showDialog() {
		// dialogWidth must be set before initViews, which derives the bar width from it.
		if (GlobalUtils.screenSize >= 7) {// 平板
			dialogWidth = GlobalUtils.screenWidth * 17 / 64;
			dialogHeight = GlobalUtils.screenHeight * 13 / 36;
		} else {
			dialogWidth = GlobalUtils.screenWidth * 28 / 64;
			dialogHeight = GlobalUtils.screenHeight * 26 / 36;
		}
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		setDialogSize(dialogWidth, dialogHeight);
		dialog.show();
	}

	/**
	 * Requires showDialog first; the bar view is created only in initViews.
	 */
	public void setMax(int max) {
		this.max = max;
		dialog_cut_progressbar.setMax(max);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		dialog_cut_progressbar.setProgress(progress);
		// Guards division by zero; the percentage truncates, e.g. 37 of 120 gives 30%.
		if (max > 0) {
			dialog_cut_progress_value.setText(progress * 100 / max + "%");
		}
		changeProgress(progress);
	}

	public void setTextNotifyVisible(boolean flag) {
		if (flag) {
			dialog_video_cut_progress_notify_2.setVisibility(View.VISIBLE);
		} else {
			dialog_video_cut_progress_notify_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Marker offset runs 0..progressWidth, e.g. progress 50 of 200 on a 180 px bar gives 45 px;
	 * with max 0 it stays at the left.
	 */
	private void changeProgress(int progress) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				progressBitmap.getWidth(), progressBitmap.getHeight());
		if (max == 0) {
			layoutParams.leftMargin = 0;
		} else {
			layoutParams.leftMargin = progress * progressWidth / max;
		}
		dialog_cut_progress_value.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View view) {
		if (view == dialog_cut_loading_cancel) {
			hasStoppedCut = true;
			cancelDialog();
		} else if (view == dialog_cut_loading_ok) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(dialogId, ACTION_ID_OK, null);
			}
			// dismiss, not cancel, so the cancel listener is not called after OK.
			dialog.dismiss();
		}
	}
}
