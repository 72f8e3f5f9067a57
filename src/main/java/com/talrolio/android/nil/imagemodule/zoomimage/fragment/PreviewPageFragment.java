package com.talrolio.android.nil.imagemodule.zoomimage.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.Target;
import com.talrolio.android.nil.imagemodule.zoomimage.PreviewActivity;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImageListStore;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogImageAttri;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.moboplayer_release.R;
import com.github.drarilio.zoomimage.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PreviewPageFragment extends Fragment {

    private static final String ARG_TOKEN = "arg_token";
    private static final String ARG_POS = "arg_pos";

    /**
     * Arguments are restored with the fragment, so a recreated page finds its list again by token.
     */
    public static PreviewPageFragment newInstance(String token, int pos) {
        PreviewPageFragment f = new PreviewPageFragment();
        Bundle b = new Bundle();
        b.putString(ARG_TOKEN, token);
        b.putInt(ARG_POS, pos);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_preview_page, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        ZoomImageView zoomImageView = v.findViewById(R.id.zoomImage);
        ImageView bg = v.findViewById(R.id.bg);

        LinearLayout image_bottom_bar = v.findViewById(R.id.image_bottom_bar);
        // 控制是否显示
        AtomicBoolean isShowingToolbar = new AtomicBoolean(false);
        LinearLayout share_btn = v.findViewById(R.id.share_btn);
        LinearLayout delete_btn = v.findViewById(R.id.delete_btn);
        LinearLayout rename_btn = v.findViewById(R.id.rename_btn);
        LinearLayout attribute_btn = v.findViewById(R.id.attribute_btn);


        String token = getArguments() != null ? getArguments().getString(ARG_TOKEN) : null;
        int pos = getArguments() != null ? getArguments().getInt(ARG_POS, 0) : 0;

        List<FileInfoImg> list = ImageListStore.get(token);
        // If the list is gone or empty, the page stays blank and gets no button listeners.
        if (list == null || list.isEmpty()) return;

        // Clamp stale positions, e.g. pos 7 with 5 items becomes 4.
        pos = Math.max(0, Math.min(pos, list.size() - 1));
        FileInfoImg imgInfo = list.get(pos);

        final Uri uri = imgInfo.uri;
        Log.d("PreviewPageFragment", "uri=" + uri + " pos=" + pos + "  " + imgInfo.fileName);

        // 屏幕尺寸（用于限制采样）
        DisplayMetrics dm = requireContext().getResources().getDisplayMetrics();
        // The background is decoded at a third of the screen size, e.g. 1080×2400 gives 360×800,
        // which keeps the blur cheap.
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        // 1) 背景：缩放版高斯模糊
        Glide.with(bg)
                .load(uri)
                .downsample(DownsampleStrategy.DEFAULT)
                .override(screenW / 3, screenH / 3)
                .transform(new BlurTransformation(25, 8))
                .dontAnimate()
                .into(bg);


        // 2) 主图：不拉伸（CENTER_INSIDE 等效于 FIT_CENTER）
        zoomImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // SIZE_ORIGINAL decodes at full resolution so zooming stays sharp, at the cost of memory
        // for large images.
        Glide.with(zoomImageView)
                .load(uri)
                .fitCenter()
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .into(zoomImageView);

        // A tap only hides the bar and a long press only shows it. The flag is an AtomicBoolean so
        // the lambdas can change a captured final.
        zoomImageView.setOnClickListener(view -> {
            if (isShowingToolbar.get()) {
                image_bottom_bar.setVisibility(View.GONE);

                isShowingToolbar.set(false);
            }
        });

        zoomImageView.setOnLongClickListener(view -> {
            image_bottom_bar.setVisibility(View.VISIBLE);
            isShowingToolbar.set(true);

            return true;
        });


        // 处理删除 / 重命名对话框的结果（1113 删除，1114 重命名）
        DialogLibBase.DialogActionListener dalis = new DialogLibBase.DialogActionListener() {
            @Override
            public void onAction(int fromWhat, int actionResult, HashMap<String, Object> extraInfo) {
                // Rename applies only when actionResult is 1 and the trimmed name is non-empty.
                switch (fromWhat) {
                    case DialogLibBase.DIALOG_ID_DELETE:
                        if (actionResult == DialogLibBase.ACTION_ID_OK) {
                            ((PreviewActivity) requireActivity()).deleteCurrent();
                        }
                        break;


                    case DialogLibBase.DIALOG_ID_RENAME:

                        if (actionResult == DialogLibBase.ACTION_ID_OK) {
                            if (extraInfo != null) {
                                Object obj = extraInfo.get("DATA_KEY_NEW_NAME");
                                if (obj != null) {
                                    String name = obj.toString().trim();
                                    if (!name.isEmpty()) {
                                       ((PreviewActivity) requireActivity()).renameCurrent(name);
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == share_btn) {
                    List<Uri> selectedUris = new ArrayList<>();
                    selectedUris.add(imgInfo.uri);

                    // The share is started by the FileShare constructor with a single-item list.
                    new FileShare(selectedUris, "image/*", requireActivity());
                } else if (view == delete_btn) {
                    if (!requireActivity().isFinishing()) {
                        DialogDelete dialog = new DialogDelete(requireActivity(), DialogLibBase.DIALOG_ID_DELETE);
                        dialog.setMessage("确定要删除这些图片吗");
                        dialog.setDialogActionListener(dalis);
                        dialog.showDialog();
                    }
                } else if (view == rename_btn) {
                    // Dialogs are not shown once the activity is finishing.
                    Context startCtx = requireActivity();
                    if (!requireActivity().isFinishing()) {
                        String defaultInput = imgInfo.fileName;

                        // Cuts from the first ".m3u" onward, e.g. "a.m3u8" becomes "a".
                        if (defaultInput != null && defaultInput.contains(".m3u")) {
                            //trim
                            defaultInput = defaultInput.substring(0, defaultInput.indexOf(".m3u"));
                        }

                        DialogRename dialog = new DialogRename(startCtx, defaultInput);
                        dialog.setDialogActionListener(dalis);
                        dialog.showDialog();
                    }
                } else if (view == attribute_btn) {
                    new DialogImageAttri(requireActivity(), imgInfo).showDialog();

                }
            }
        };
        share_btn.setOnClickListener(clickListener);
        delete_btn.setOnClickListener(clickListener);
        rename_btn.setOnClickListener(clickListener);
        attribute_btn.setOnClickListener(clickListener);
    }
}
