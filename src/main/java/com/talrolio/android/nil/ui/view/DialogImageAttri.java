/*
 * Shows a read-only dialog describing one image. It inflates a shared attribute layout and fills
 * it from a FileInfoImg with the name, formatted size, pixel dimensions, URI and last-change text,
 * then loads a rounded thumbnail with Glide. showDialog drives everything: it builds the views,
 * wraps them in a themed Dialog, sizes it by screen class and shows it. When the Dialog is
 * cancelled, it reports dialog 1113 with action 2 to any registered action listener.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * 描述：显示图片属性的对话框
 */
public class DialogImageAttri extends DialogLibBase implements View.OnClickListener {
    private LinearLayout dialogLayout;
    private ScrollView dialog_attri_scrollview;
    private MyListView dialog_attri_stream_list;
    private TextView dialog_attri_file_name;
    private TextView dialog_attri_file_size;
    private TextView dialog_attri_file_path;
    private TextView dialog_attri_ok;
    private TextView dialog_attri_title;
    private ImageView dialog_attri_thumbnail;
    private ImageView dialog_attri_play;
    /**
     * Both values are derived in showDialog from the screen height at a 16:9 ratio; see the worked
     * numbers there.
     */
    private int thumbnail_width;
    private int thumbnail_height;

    private final Context context;
    private final FileInfoImg imgInfo;

    public DialogImageAttri(Context context, FileInfoImg imgInfo) {
        this.context = context;
        this.imgInfo = imgInfo;
    }

    /**
     * Inflates the layout again on every call, so each showDialog gets fresh views. The play icon
     * and stream list from the shared layout are hidden, leaving only the file fields and the
     * thumbnail.
     */
    private void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_attribute, null);
        dialog_attri_scrollview = dialogLayout.findViewById(R.id.dialog_attri_scrollview);
        dialog_attri_thumbnail = dialogLayout.findViewById(R.id.dialog_attri_thumbnail);
        dialog_attri_play = dialogLayout.findViewById(R.id.dialog_attri_play);
        dialog_attri_play.setVisibility(View.GONE);
        dialog_attri_file_name = dialogLayout.findViewById(R.id.dialog_attri_file_name);
        dialog_attri_file_size = dialogLayout.findViewById(R.id.dialog_attri_file_size);
        dialog_attri_file_path = dialogLayout.findViewById(R.id.dialog_attri_file_path);
        dialog_attri_ok = dialogLayout.findViewById(R.id.dialog_attri_ok);
        dialog_attri_title = dialogLayout.findViewById(R.id.dialog_attri_title);
        dialog_attri_stream_list = dialogLayout.findViewById(R.id.dialog_attri_stream_list);
        dialog_attri_stream_list.setVisibility(View.GONE);

        dialog_attri_ok.setOnClickListener(this);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_attri_title, "textColor", R.color.main_color);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_attri_ok, "textColor", R.color.main_color);
        dialog_attri_title.setText(context.getString(R.string.image_info));
        dialog_attri_file_name.setText(imgInfo.fileName);
        dialog_attri_file_size.setText(GlobalUtils.formatFileSize(imgInfo.size));
        dialog_attri_file_path.setText(imgInfo.uri.toString());
        // Dimensions are appended only when both are positive. For example, 4000 and 3000 add four
        // spaces and "4000 x 3000" after the formatted byte size. A zero or negative value leaves
        // just the byte size.
        if(imgInfo.width > 0 && imgInfo.height > 0) {
            dialog_attri_file_size.append("    " + imgInfo.width + " x " +imgInfo.height);
        }
        // A null modification string skips the extra line, so the path view then shows only the
        // URI.
        if(imgInfo.lastModifiedStr != null)
            dialog_attri_file_path.append("\n" + context.getString(R.string.last_change) + imgInfo.lastModifiedStr);
        loadThumbnail();
        // Resets the scroll view to its top once all the text has been filled in.
        dialog_attri_scrollview.scrollTo(0, 0);
    }


    /**
     * Center-crops the image and rounds its corners by 5dp converted to pixels. The same drawable
     * serves as the placeholder while loading and as the error image if the URI cannot be loaded.
     */
    private void loadThumbnail() {
        Glide.with(context).load(imgInfo.uri)
                .transform(new CenterCrop(), new RoundedCorners(GlobalUtils.dip2px(context, 5)))
                .placeholder(R.drawable.set_icon_video)
                .error(R.drawable.set_icon_video)
                .into(dialog_attri_thumbnail);
    }


    @Override
    public void showDialog() {
        // initViews must run first because setContentView needs the inflated dialogLayout.
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        // Integer math multiplies before dividing. A 1800 px screen height gives height 1400,
        // thumbnail width 1400*23/28 = 1150 and thumbnail height 1150*9/16 = 646.
        int height = GlobalUtils.screenHeight * 28 / 36;
        thumbnail_width = height * 23 / 28;
        thumbnail_height = thumbnail_width * 9 / 16;

        // A screenSize of 7 or more picks the tablet sizes: two thirds of height and 35/64 of
        // screen width (590 for 1080 px). Otherwise the dialog gets the full height and 44/64 of
        // width (742 for 1080 px).
        if (GlobalUtils.screenSize >= 7) { // 俩种尺寸，平板尺寸与手机尺寸
            setDialogSize(height * 2 / 3, GlobalUtils.screenWidth * 35 / 64);
        } else {
            setDialogSize(height, GlobalUtils.screenWidth * 44 / 64);
        }

        dialog.show();
    }

    /**
     * Runs when the Dialog is cancelled and reports dialog id 1113 with action 2 and no data.
     */
    private final DialogInterface.OnCancelListener onCancelListener = dialog -> {
        if (dialogActionListener != null)
            dialogActionListener.onAction(1113, 2, null);
    };

    @Override
    public void onClick(View v) {
        if (v == dialog_attri_ok) {
            cancelDialog();
            return;
        }
    }

    public void onConfigurationChanged(int newConfig) {
    }
}
