package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.ImageEditView;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Dialog that shows a frame from the current playback position and offers share, save and drawing
 * on the image.
 */
public class DialogScreenshot extends DialogLibBase implements View.OnClickListener {

    public static final String DATA_KEY_SHARE_IMAGE_PATH = "DATA_KEY_SHARE_IMAGE_PATH";
    ImageEditView dialog_screenshot_image;
    TextView dialog_screenshot_loading;
    LinearLayout dialog_screenshot_bottom_ly;
    LinearLayout dialog_screenshot_share_to;
    LinearLayout dialog_screenshot_save;
    LinearLayout dialog_screenshot_edit;
    RelativeLayout dialog_screenshot_bottom_edit;

    LinearLayout dialog_screenshot_edit_color_horizontal_layout;
    LinearLayout dialog_screenshot_edit_color_vertical_layout;
    TextView dialog_screenshot_edit_cancel;
    TextView dialog_screenshot_edit_ok;
    MoboVideoView moboVideoView;
    String savePath = null;
    String videoPath = null;
    LinearLayout dialogLayout;
    ScreenShotLib screenShotLib;
    boolean isShowVerticalColorEdit = false;
    int colorCheckWidth = 0;
    /**
     * Six paint colors as ARGB ints, indexed in parallel with colorCheckBox and
     * colorCheckBoxVertical.
     */
    int[] color = new int[] {-11275319, -163241,
	    -7848193, -170647, -10178052,
	    -139433 };
    int paintColor = color[0];
    int paintColorIndex = 0;
    Bitmap editBitmap = null;
    CheckBox[] colorCheckBox = new CheckBox[6];
    CheckBox[] colorCheckBoxVertical = new CheckBox[6];

    public DialogScreenshot(Context context, String videoPath,
	    MoboVideoView moboVideoView) {
	super();
	this.context = context;

	this.videoPath = videoPath;

	this.moboVideoView = moboVideoView;
    }

    void initViews() {
	dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
		R.layout.dialog_screenshot, null);
	dialog_screenshot_loading = (TextView) dialogLayout
		.findViewById(R.id.dialog_screenshot_loading);
	dialog_screenshot_image = (ImageEditView) dialogLayout
		.findViewById(R.id.dialog_screenshot_image);
	dialog_screenshot_bottom_ly = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_bottom_ly);
	dialog_screenshot_share_to = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_share_to);
	dialog_screenshot_save = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_save);
	dialog_screenshot_edit = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_edit);
	dialog_screenshot_bottom_edit = (RelativeLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_bottom_edit);
	dialog_screenshot_edit_color_horizontal_layout = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_edit_color_horizontal_layout);
	dialog_screenshot_edit_color_vertical_layout = (LinearLayout) dialogLayout
		.findViewById(R.id.dialog_screenshot_edit_color_vertical_layout);
	colorCheckBox[0] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_1);
	colorCheckBox[1] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_2);
	colorCheckBox[2] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_3);
	colorCheckBox[3] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_4);
	colorCheckBox[4] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_5);
	colorCheckBox[5] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_6);
	colorCheckBoxVertical[0] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_11);
	colorCheckBoxVertical[1] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_12);
	colorCheckBoxVertical[2] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_13);
	colorCheckBoxVertical[3] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_14);
	colorCheckBoxVertical[4] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_15);
	colorCheckBoxVertical[5] = (CheckBox) dialogLayout
		.findViewById(R.id.play_screenshot_btn_color_16);
	dialog_screenshot_edit_cancel = (TextView) dialogLayout
		.findViewById(R.id.dialog_screenshot_edit_cancel);
	dialog_screenshot_edit_ok = (TextView) dialogLayout
		.findViewById(R.id.dialog_screenshot_edit_ok);

	dialog_screenshot_share_to.setOnClickListener(this);
	dialog_screenshot_save.setOnClickListener(this);
	dialog_screenshot_edit.setOnClickListener(this);
	dialog_screenshot_edit_cancel.setOnClickListener(this);
	dialog_screenshot_edit_ok.setOnClickListener(this);

	colorCheckBox[0].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBox[1].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBox[2].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBox[3].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBox[4].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBox[5].setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[0]
		.setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[1]
		.setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[2]
		.setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[3]
		.setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[4]
		.setOnCheckedChangeListener(onCheckedChangeListener);
	colorCheckBoxVertical[5]
		.setOnCheckedChangeListener(onCheckedChangeListener);

	// Action buttons stay disabled while the loading text is visible. displayBitmap enables them.
	if (dialog_screenshot_loading.getVisibility() == View.VISIBLE) {
	    dialog_screenshot_share_to.setEnabled(false);
	    dialog_screenshot_save.setEnabled(false);
	    dialog_screenshot_edit.setEnabled(false);
	} else {
	    dialog_screenshot_share_to.setEnabled(true);
	    dialog_screenshot_save.setEnabled(true);
	    dialog_screenshot_edit.setEnabled(true);
	}

    }

    @Override
    public void showDialog() {
	initViews();
	dialog = new Dialog(context, R.style.NoShadowDialogTheme);
	dialog.setContentView(dialogLayout);
	dialog.setCancelable(cancelable);
	dialog.setCanceledOnTouchOutside(cancelable);
	dialog.setOnCancelListener(onCancelListener);

	// Enter acts as the save button.
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode,
		    KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
		    if (dialog_screenshot_save.isEnabled()) {
			dialog_screenshot_save.performClick();
		    }
		    return true;
		}

		return false;
	    }
	});

	setDialogSize();

	dialog.show();
	// Must run after show(): displayBitmap drops the frame when the dialog is not showing.
	screenshot();
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

	@Override
	public void onCheckedChanged(CompoundButton checkBtn, boolean checked) {
	    clearCheck();
	    // clearCheck also unchecks the box just chosen, so it is checked again below. Exactly one
	    // box in the visible row stays checked.
	    if (checked) {
		// A horizontal box and a vertical box at the same position map to the same slot in color.
		int index = 0;
		if (checkBtn == colorCheckBox[0]) {
		    index = 0;
		} else if (checkBtn == colorCheckBox[1]) {
		    index = 1;
		} else if (checkBtn == colorCheckBox[2]) {
		    index = 2;
		} else if (checkBtn == colorCheckBox[3]) {
		    index = 3;
		} else if (checkBtn == colorCheckBox[4]) {
		    index = 4;
		} else if (checkBtn == colorCheckBox[5]) {
		    index = 5;
		} else if (checkBtn == colorCheckBoxVertical[0]) {
		    index = 0;
		} else if (checkBtn == colorCheckBoxVertical[1]) {
		    index = 1;
		} else if (checkBtn == colorCheckBoxVertical[2]) {
		    index = 2;
		} else if (checkBtn == colorCheckBoxVertical[3]) {
		    index = 3;
		} else if (checkBtn == colorCheckBoxVertical[4]) {
		    index = 4;
		} else if (checkBtn == colorCheckBoxVertical[5]) {
		    index = 5;
		}
		paintColor = color[index];
		paintColorIndex = index;

		if (isShowVerticalColorEdit) {
		    colorCheckBoxVertical[paintColorIndex].setChecked(true);
		} else {
		    colorCheckBox[paintColorIndex].setChecked(true);
		}

		dialog_screenshot_image.setColor(paintColor);
	    }
	}
    };

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

	@Override
	public void onCancel(DialogInterface dialog) {
	    if (dialogActionListener != null) {
		dialogActionListener
			.onAction(DIALOG_ID_SCREENSHOT, ACTION_ID_CANCEL, null);
	    }

	    if (savePath != null) {
		// The discarded screenshot file is deleted now.
		new File(savePath).delete();
	    }
	}
    };

    /**
     * Clears only the row currently in use, chosen by isShowVerticalColorEdit.
     */
    void clearCheck() {
	for (int i = 0; i < colorCheckBox.length; i++) {
	    if (isShowVerticalColorEdit) {
		colorCheckBoxVertical[i].setChecked(false);
	    } else {
		colorCheckBox[i].setChecked(false);
	    }
	}
    }

    @Override
    public void onClick(View v) {

	if (v == dialog_screenshot_share_to) {
	    HashMap<String, Object> data = new HashMap<String, Object>();
	    // savePath is passed to the listener under DATA_KEY_SHARE_IMAGE_PATH.
	    data.put(DATA_KEY_SHARE_IMAGE_PATH, savePath);
	    if (dialogActionListener != null) {
		dialogActionListener.onAction(DIALOG_ID_SCREENSHOT,
			ACTION_ID_OK, data);
	    }

	    dialog.dismiss();
	} else if (v == dialog_screenshot_save) {
	    try {
		ContentResolver cr = context.getContentResolver();
		// The title is the file name after the last '/', e.g. "/a/b/c.png" gives "c.png".
		MediaStore.Images.Media.insertImage(cr, savePath,
			savePath.substring(savePath.lastIndexOf("/") + 1),
			null);
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
		return;
	    }

	    context.sendBroadcast(new Intent(
		    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
			    + savePath)));

	    Toast.makeText(
		    context,
		    context.getString(R.string.dialog_screenshot_has_saved_to)
			    + savePath, Toast.LENGTH_LONG).show();

	    if (dialogActionListener != null) {
		dialogActionListener.onAction(DIALOG_ID_SCREENSHOT, ACTION_ID_CANCEL,
			null);
	    }

	    dialog.dismiss();
	} else if (v == dialog_screenshot_edit) {
	    LocalDataLib.getInstance(context).addCustomEvent("screenshot_edit",
		    1, 0);
	    // Switches the bottom bar to edit mode. The color row matches the frame's orientation, and
	    // the current color is checked again.
	    dialog_screenshot_bottom_ly.setVisibility(View.GONE);
	    dialog_screenshot_bottom_edit.setVisibility(View.VISIBLE);
	    if (isShowVerticalColorEdit) {
		dialog_screenshot_edit_color_horizontal_layout
			.setVisibility(View.GONE);
		dialog_screenshot_edit_color_vertical_layout
			.setVisibility(View.VISIBLE);
	    } else {
		dialog_screenshot_edit_color_horizontal_layout
			.setVisibility(View.VISIBLE);
		dialog_screenshot_edit_color_vertical_layout
			.setVisibility(View.GONE);
	    }
	    clearCheck();
	    if (isShowVerticalColorEdit) {
		colorCheckBoxVertical[paintColorIndex].setChecked(true);
	    } else {
		colorCheckBox[paintColorIndex].setChecked(true);
	    }

	    dialog_screenshot_image.setCanEdit(true);
	} else if (v == dialog_screenshot_edit_ok) {
	    // The edited image overwrites the file at savePath, so later share or save use the edited
	    // version.
	    editBitmap = dialog_screenshot_image.getEditBitmap();
	    GlobalUtils.saveBitmap(editBitmap, savePath);
	    dialog_screenshot_image.setCanEdit(false);

	    dialog_screenshot_bottom_ly.setVisibility(View.VISIBLE);
	    dialog_screenshot_bottom_edit.setVisibility(View.GONE);
	    dialog_screenshot_edit_color_vertical_layout
		    .setVisibility(View.GONE);
	} else if (v == dialog_screenshot_edit_cancel) {
	    dialog_screenshot_image.setCanEdit(false);
	    // Drops the drawing; the file on disk is left as last saved.
	    dialog_screenshot_image.clear();

	    dialog_screenshot_bottom_ly.setVisibility(View.VISIBLE);
	    dialog_screenshot_bottom_edit.setVisibility(View.GONE);
	    dialog_screenshot_edit_color_vertical_layout
		    .setVisibility(View.GONE);
	}
    }

    void screenshot() {
	int currentTime = moboVideoView.getCurrentPosition();
	int duration = moboVideoView.getDuration();

	if (moboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {

	    // Field savePath is shadowed here. It is set only when displayBitmap accepts the frame.
	    // The position goes in whole seconds, e.g. 83500 ms becomes 83.
	    String savePath = Global.getScreenShotPathOf(videoPath,
		    currentTime / 1000);
	    Bitmap b = moboVideoView.getDisplayingFrame();
	    displayBitmap(savePath, b);
	    GlobalUtils.saveBitmap(b, savePath);
	} else {
	    // Other decode modes grab the frame asynchronously on the thread pool. The result arrives
	    // in mScreenShotListener.
	    screenShotLib = new ScreenShotLib(context, videoPath, duration,
		    moboVideoView.getVideoWidth(),
		    moboVideoView.getVideoHeight(), ScreenShotLib.type_of_screen_shot, 0);
	    screenShotLib.setScreenShotListener(mScreenShotListener);
	    screenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    currentTime / 1000);
	}
    }

    // 显示位图
    void displayBitmap(String savePath, Bitmap b) {
	dialog_screenshot_loading.setVisibility(View.GONE);
	dialog_screenshot_share_to.setEnabled(true);
	dialog_screenshot_save.setEnabled(true);
	dialog_screenshot_edit.setEnabled(true);

	// Only a dialog that is still showing takes the frame. showDialog calls screenshot() after
	// dialog.show() so that the soft-decode path passes this check.
	if (!isShowing()) {
	    if (b != null && !b.isRecycled()) {
		b.recycle();
	    }

	    return;
	}

	// No frame could be taken, so the dialog is cancelled.
	if (b == null) {
	    cancelDialog();
	    return;
	}

	this.savePath = savePath;
	int p_10dp = GlobalUtils.dip2px(context, 10);
	int p_24dp = GlobalUtils.dip2px(context, 24);
	int minWidth = measureWidth(context.getResources().getString(
		R.string.cancel));
	int imageWidth = b.getWidth();
	int imageHeight = b.getHeight();
	// Portrait frame: fit the height to the space left above the bottom bar and scale the width.
	// Example: 720x1280 with 640 px free gives 720*640/1280 = 360 px wide. Once set,
	// isShowVerticalColorEdit stays true for this dialog.
	if (b.getWidth() < b.getHeight()) {
	    isShowVerticalColorEdit = true;
	    imageHeight = GlobalUtils.player_normal_dialog_height
		    - (dialog_screenshot_bottom_ly.getHeight() + p_10dp);
	    imageWidth = b.getWidth() * imageHeight / b.getHeight();
	    // The dialog takes the image width if it is at least minWidth - 24dp. Otherwise it uses
	    // minWidth - 24dp.
	    if (imageWidth >= minWidth - p_24dp) {
		minWidth = imageWidth;
	    } else {
		minWidth -= p_24dp;
	    }
	} else {
	    // Landscape frame: the image takes 78% of the dialog width but never less than minWidth.
	    // Example: 1000 px gives 780, and a 1920x1080 frame then gets 1080*780/1920 = 438 px high
	    // (integer division).
	    imageWidth = (int) (0.78 * GlobalUtils.player_normal_dialog_width);
	    if (imageWidth < minWidth) {
		imageWidth = minWidth;
	    }
	    imageHeight = b.getHeight() * imageWidth / b.getWidth();
	    // Too tall for the space above the bar: shrink the height and recompute the width from the
	    // aspect ratio.
	    if (imageHeight >= GlobalUtils.player_normal_dialog_height
		    - dialog_screenshot_bottom_ly.getHeight()) {
		imageHeight = GlobalUtils.player_normal_dialog_height
			- (dialog_screenshot_bottom_ly.getHeight() + p_10dp);
		imageWidth = b.getWidth() * imageHeight / b.getHeight();
	    }
	    if (imageWidth >= minWidth) {
		minWidth = imageWidth;
	    }
	}

	int dialogHeight = imageHeight + dialog_screenshot_bottom_ly.getHeight()
		+ p_10dp;

	// A portrait dialog must be at least as tall as the six color boxes stacked. colorCheckWidth
	// is filled by measureWidth above, so that call must come first.
	if (isShowVerticalColorEdit && dialogHeight < colorCheckWidth) {
	    dialogHeight = colorCheckWidth;
	    imageHeight = dialogHeight
		    - (dialog_screenshot_bottom_ly.getHeight() + p_10dp);
	    imageWidth = b.getWidth() * imageHeight / b.getHeight();
	}

	dialog_screenshot_image.setOriginalBitmap(b, imageWidth, imageHeight);
	dialog_screenshot_image.setCanEdit(false);

	setDialogSize(minWidth, dialogHeight);
    }

    /**
     * Minimum dialog width: twice (text width with 24dp left padding + 24dp), plus the width of
     * the six color boxes.
     */
    int measureWidth(String text) {
	int p_16dp = GlobalUtils.dip2px(context, 16);// 16dp
	int p_24dp = GlobalUtils.dip2px(context, 24);// 24dp
	TextView tv = new TextView(context);
	tv.setText(text);
	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	tv.setPadding(p_24dp, 0, 0, 0);
	tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	// Example: 60 px text and 48 px per 24dp gives (60 + 48 + 48) * 2 = 312.
	int textButtonsWidth = (tv.getMeasuredWidth() + p_24dp) * 2;

	CheckBox checkBox = new CheckBox(context);
	checkBox.setButtonDrawable(R.drawable.play_screenshot_btn_color_1);
	checkBox.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	// total width of the six color check boxes
	colorCheckWidth = (checkBox.getMeasuredWidth() + p_16dp) * 6;
	// colorCheckWidth is saved as a side effect for the portrait height check in displayBitmap.
	// Example: 40 px box and 32 px per 16dp gives (40 + 32) * 6 = 432.
	return textButtonsWidth + colorCheckWidth;
    }

    ScreenShotLib.ScreenShotListener mScreenShotListener = new ScreenShotLib.ScreenShotListener() {

	@Override
	public void onFinished(int requestID, int type, Bitmap b,
		ImageView imageView) {
	}

	@Override
	public void onFinished(int requestID, String path, Bitmap b) {
	}

	@Override
	public void onFinished(int requestID, int type, Bitmap b) {
	}

	@Override
	public void onFinished(int requestID, ScreenShotBean fileBean,
		Bitmap bitmap) {
	    // Only this overload is used. The other callbacks do nothing.
	    displayBitmap(fileBean.savePath, bitmap);
	}
    };
}
