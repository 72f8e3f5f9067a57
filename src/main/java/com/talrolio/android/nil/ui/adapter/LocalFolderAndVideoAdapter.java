package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter over folders, media files and ad entries. It holds the selection state of
 * each entry and the position of the border row.
 */
public class LocalFolderAndVideoAdapter extends RecyclerView.Adapter<LocalFolderAndVideoAdapter.MyViewHolder> {

    public static final int DATA_TYPE_ALL = 1;
    public static final int DATA_TYPE_FOLDER = 2;
    public static final int DATA_TYPE_VIDEO = 3;

    static final int ITEM_TYPE_ITEM = 3;
    public static final int ITEM_TYPE_BANNER_AD = 1;
    public static final int ITEM_TYPE_NATIVE_AD = 2;

    private static final int ITEM_TYPE_LIST_ROW = 10;
    public static final int ITEM_TYPE_GRID_CARD = 11;

    public ArrayList<DataFileBrowser> dataList = new ArrayList<>();

    boolean isCheckState = false;

    View headerView = null;

    Context context;

    String checkedPath = null;

    boolean isAdVisible = false;

    MoboRecyclerViewListener moboRecyclerViewListener;

    boolean isIdentifiedLastClickedPath = false;

    boolean isBorderVisible = true;

    int borderPosition = -1;
    
    /**
     * 1 selects grid mode in getItemViewType; any other value shows list rows.
     */
    private int displayMode = 0;
    
    public void updateMode(int mode) {
        this.displayMode = mode;
    }
    
    public int getDisplayMode(){
    	return this.displayMode;
    }

    public void setData(ArrayList<DataFileBrowser> list) {
        dataList.clear();
        dataList.addAll(list);

        if (isAdVisible) {
            initAdData();
        }

        initBorderPosition();
        notifyDataSetChanged();
    }

    public void setData(ArrayList<DataFileBrowser> list, DataFileBrowser topItem) {
        dataList.clear();

        // topItem is prepended only when list is non-empty. Entries marked isHiden are dropped.
        if (topItem != null && !list.isEmpty()) {
            dataList.add(topItem);
        }

        for (DataFileBrowser browser : list) {
            if (!browser.isHiden) {
                dataList.add(browser);
            }
        }

        // Ads go in before the border index is computed, so the inserted banner counts toward that
        // index. The banner lands at index 0, ahead of topItem.
        if (isAdVisible) {
            initAdData();
        }

        initBorderPosition();

        this.notifyDataSetChanged();
    }

    public void setIsBorderVisible(boolean isBorderVisible) {
        this.isBorderVisible = isBorderVisible;
    }

    /**
     * Notifies every row whose path matches, not just the first. A null path is ignored.
     */
    public void updateData(DataFileBrowser mediaItem) {

        if (mediaItem.path != null) {
            for (int i = 0; i < dataList.size(); i++) {
                DataFileBrowser browser = dataList.get(i);

                if (mediaItem.path.equals(browser.path)) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void deleteData(String path) {
        for (DataFileBrowser browser : dataList) {
            if (!browser.isAd) {
                // The break right after remove is required. Continuing the for-each after a
                // removal would throw ConcurrentModificationException. Only the first entry with a
                // matching path is removed.
                if (browser.path.equals(path)) {
                    dataList.remove(browser);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Leaves borderPosition at the index of the last folder or ad entry. If the list has neither,
     * the previous value stays; only removeAll resets it to -1.
     */
    void initBorderPosition() {
        for (DataFileBrowser fileBean : dataList) {
            if (fileBean.isFolder || fileBean.isAd) {
                borderPosition = dataList.indexOf(fileBean);
            }
        }
    }

    /**
     * Ad entries, isAllFolder entries and entries that cannot be checked are forced unselected
     * instead of toggled.
     */
    public void check(int position) {
        DataFileBrowser browser = (DataFileBrowser) getItem(position);

        if (browser.isAllFolder || browser.isAd || !browser.couldBeChecked) {
            browser.isSelect = false;
        } else {
            browser.isSelect = !browser.isSelect;
        }

        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged(browser.path, browser.isSelect);
        }

        notifyDataSetChanged();
    }

    /**
     * The listener receives an empty path to signal a bulk change.
     */
    public void checkAll() {
        for (DataFileBrowser browser : dataList) {
            if (!browser.isAllFolder && !browser.isAd && browser.couldBeChecked) {
                browser.isSelect = true;
            }
        }

        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", true);
        }

        notifyDataSetChanged();
    }

    public void cancelAll() {
        for (DataFileBrowser browser : dataList) {
            browser.isSelect = false;
        }

        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", false);
        }

        notifyDataSetChanged();
    }

    /**
     * Leaving check mode clears every selection.
     */
    public void setCheckState(boolean isCheckState) {
        this.isCheckState = isCheckState;

        if (!isCheckState) {
            for (DataFileBrowser browser : dataList) {
                browser.isSelect = false;
            }
        }

        notifyDataSetChanged();
    }

    public boolean isCheckState() {
        return isCheckState;
    }

    public void setMoboRecyclerViewListener(MoboRecyclerViewListener moboRecyclerViewListener) {
        this.moboRecyclerViewListener = moboRecyclerViewListener;
    }

    public void setCheckedPath(String path) {
        this.checkedPath = path;
    }

    /**
     * type is one of DATA_TYPE_ALL, DATA_TYPE_FOLDER or DATA_TYPE_VIDEO. Any other value counts
     * nothing.
     */
    public int getCheckCount(int type) {
        int count = 0;

        for (DataFileBrowser browser : dataList) {
            if (browser.isSelect) {
                if (type == DATA_TYPE_ALL) {
                    count++;
                } else if (type == DATA_TYPE_FOLDER && browser.isFolder) {
                    count++;
                } else if (type == DATA_TYPE_VIDEO && !browser.isFolder) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Ignores folders, ads and entries that cannot be checked. An empty list, or one with only
     * folders, returns true.
     */
    public boolean isSelectAllChildrenFile() {
        for (DataFileBrowser browser : dataList) {
            if (!browser.isFolder && !browser.isAd && browser.couldBeChecked && !browser.isSelect) return false;
        }

        return true;
    }

    public void setIsIdentifiedLastPath(boolean isIdentifiedLastClickedPath) {
        this.isIdentifiedLastClickedPath = isIdentifiedLastClickedPath;
    }

    /**
     * Returns null for out-of-range positions.
     */
    public Object getItem(int pos) {
        return pos >= 0 && pos < dataList.size() ? dataList.get(pos) : null;
    }

    public void addHeader(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Removes only the first banner entry and does not notify.
     */
    public void removeHeader() {
        this.headerView = null;

        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).adType == ITEM_TYPE_BANNER_AD) {
                dataList.remove(i);
                break;
            }
        }
    }

    public boolean isAdVisible() {
        return isAdVisible;
    }


    /**
     * Notifies even when visibility is unchanged.
     */
    public void setAdVisible(boolean adVisible) {
        if (isAdVisible != adVisible) {
            isAdVisible = adVisible;
            initAdData();
        }
        notifyDataSetChanged();
    }

    /**
     * When ads are visible and a header exists, this inserts exactly one banner entry at index 0:
     * count is 1 only on the first pass, and count < 4 always holds there. The i++ steps past the
     * inserted entry. Without a header nothing is inserted. When ads are hidden, every ad entry is
     * removed.
     */
    private void initAdData() {
        if (isAdVisible && dataList.size() > 0) {
            int count = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (hasHeader()) {
                    count++;

                    if (count == 1) {

                        DataFileBrowser ad = new DataFileBrowser();
                        ad.path = "ad";
                        ad.name = "ad";
                        ad.isAd = true;

                        if (count < 4) {
                            if (hasHeader()) {
                                ad.adType = ITEM_TYPE_BANNER_AD;
                                dataList.add(i, ad);
                                i++;
                            }
                        } else {
                            ad.adType = ITEM_TYPE_NATIVE_AD;
                            dataList.add(i, ad);
                            i++;
                        }
                    }
                }
            }
        } else {
            // Walks backwards so each removal shifts only indexes already visited.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                DataFileBrowser browser = dataList.get(i);
                if (browser.isAd) {
                    dataList.remove(i);
                }
            }
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Also resets the border index, since no row remains.
     */
    public void removeAll() {
        this.dataList.clear();
        borderPosition = -1;
        notifyDataSetChanged();
    }

    public ArrayList<DataFileBrowser> getCheckedList() {
        ArrayList<DataFileBrowser> result_list = new ArrayList<>();

        for (DataFileBrowser browser : dataList) {
            if (browser.isSelect && !browser.isAd) {
                result_list.add(browser);
            }
        }

        return result_list;
    }

    private boolean isObserverRegistered = false;

    /**
     * The observer is registered here, unregistered when the adapter is detached from its
     * RecyclerView, and registered again when it is reattached.
     */
    public LocalFolderAndVideoAdapter(Context context) {
        this.context = context;
        this.registerAdapterDataObserver(observer);
        isObserverRegistered = true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!isObserverRegistered) {
            this.registerAdapterDataObserver(observer);
            isObserverRegistered = true;
        }
    }
    
    /**
     * Ad entries map to their ad type. Outside grid mode (displayMode 1) every row is a list row.
     * In grid mode folders still use the list row, and everything else, including a position past
     * the end of the list, is a grid card.
     */
    @Override
    public int getItemViewType(int position) {
        DataFileBrowser browser = position < dataList.size() ? dataList.get(position) : null;

        if (browser != null && browser.isAd) {
            if (browser.adType == ITEM_TYPE_BANNER_AD) {
                return ITEM_TYPE_BANNER_AD;
            } else {
                return ITEM_TYPE_NATIVE_AD;
            }
        }
        
        // 非网格模式统一显示为【列表样式】(10)
        if (displayMode != 1) {
            return ITEM_TYPE_LIST_ROW;
        }

        // 网格模式下【文件夹】保持【列表样式】(10)
        if (browser != null && browser.isFolder) {
            return ITEM_TYPE_LIST_ROW;
        }

        // 其余显示为【方块卡片】(11)
        return ITEM_TYPE_GRID_CARD;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (isObserverRegistered) {
            this.unregisterAdapterDataObserver(observer);
            isObserverRegistered = false;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner holder wraps the header view instance itself, so a banner entry requires a
        // header to have been added.
        if (viewType == ITEM_TYPE_BANNER_AD) {
            return new MyViewHolder(headerView, viewType);
        } else if (viewType == ITEM_TYPE_NATIVE_AD) {
            LinearLayout adLayout = new LinearLayout(context);
            adLayout.setOrientation(LinearLayout.VERTICAL);
            adLayout.setBackgroundColor(Color.WHITE);
            return new MyViewHolder(adLayout, viewType);
        } else {
            // 【核心】根据类型加载不同布局
            int layoutId;
            if (viewType == ITEM_TYPE_GRID_CARD) {
                layoutId = R.layout.adp_local_video_grid; // 方块卡片
            } else {
                layoutId = R.layout.adp_folder_and_video; // 经典列表
            }
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DataFileBrowser fileItem = (DataFileBrowser) getItem(position);

        if (holder.isAd) {
            return;
        }

        int type = getItemViewType(position);
        
        // List-row binding. Rows are recycled between folders and files, so every size, scale type
        // and visibility set here is assigned on both branches, never only on one.
        if (type == ITEM_TYPE_LIST_ROW) { 

             if (fileItem.isSelect && !fileItem.isAllFolder && fileItem.couldBeChecked) {
                holder.itemView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.local_list_select_color));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
             
             holder.position = position;
             holder.fb_adp_select.setTag(position);
             // Cleared before setChecked below, so that restoring a recycled checkbox's state does
             // not fire the listener for the item it showed before.
             holder.fb_adp_select.setOnCheckedChangeListener(null);
             
             holder.fb_adp_border.setVisibility(View.GONE);
             
             // File thumbnails are 99x56dp and folder icons 30x30dp. Params are replaced on every
             // bind because the holder may have shown the other kind.
             if (!fileItem.isFolder) {
                 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                         GlobalUtils.dip2px(context, 99.0f), 
                         GlobalUtils.dip2px(context, 56.0f));
                 holder.adp_lvl_thumbnail_inner_layout.setLayoutParams(lp);
                 holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                 
                 holder.adp_lvl_progress_bg.setVisibility(View.VISIBLE);
                 holder.adp_lvl_progress.setVisibility(View.VISIBLE);
                 
                 if (fileItem.dataVideo != null && fileItem.dataVideo.isNew()) {
                     holder.adp_lvl_tag_new.setVisibility(View.VISIBLE);
                 } else {
                     holder.adp_lvl_tag_new.setVisibility(View.GONE);
                 }
                 
                 // Progress width is the 99dp thumbnail width scaled by lastEndTime /
                 // videoFullTime. For example, at density 2 the thumbnail is 198px; with
                 // lastEndTime 300 and videoFullTime 1200 the bar is 198 * 300 / 1200 = 49px. When
                 // videoFullTime is 0 or less, the width stays 0 and the division is avoided.
                 int progressWidth = 0;
                 if (fileItem.videoFullTime > 0) {
                     progressWidth = (int)(GlobalUtils.dip2px(context, 99.0f) * (fileItem.lastEndTime) / fileItem.videoFullTime);
                 }
                 Log.d("progress", fileItem.lastEndTime+" "+fileItem.videoFullTime+" ");

                 RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(progressWidth, GlobalUtils.dip2px(context, 3.0f));
                 pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                 holder.adp_lvl_progress.setLayoutParams(pp);

             } else {
                 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                         GlobalUtils.dip2px(context, 30.0f), 
                         GlobalUtils.dip2px(context, 30.0f));
                 holder.adp_lvl_thumbnail_inner_layout.setLayoutParams(lp);
                 holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                 
                 holder.adp_lvl_progress_bg.setVisibility(View.GONE);
                 holder.adp_lvl_progress.setVisibility(View.GONE);
                 holder.adp_lvl_tag_new.setVisibility(View.GONE);
                 
                 // Only the folder row at borderPosition shows the border, and only while
                 // isBorderVisible is set. The border is hidden above for every other row.
                 if (isBorderVisible && borderPosition == position) {
                     holder.fb_adp_border.setVisibility(View.VISIBLE);
                 }
             }
             
             // format stays empty for files that are neither music nor media.
             if (!fileItem.isFolder) {
                holder.fb_adp_select.setVisibility(View.GONE);
                holder.fb_adp_thumbnail.setImageBitmap(null);
                String format = "";

                if (LocalDecodeModelLib.checkIsMusic(fileItem.path)) {
                    format = GlobalUtils.playtime2Display(fileItem.videoFullTime * 1000) + "  " + GlobalUtils.formatFileSize(fileItem.size);

                    holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_music);
                     holder.fb_adp_thumbnail.setImageBitmap(null);
                    if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()){
                        Bitmap musicBitmap = Global.getRoundedCornerScaledBitmap(fileItem.path, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
                        if (musicBitmap != null) {
                            holder.fb_adp_thumbnail.setBackgroundResource(0);
                            holder.fb_adp_thumbnail.setImageBitmap(musicBitmap);
                        }
                    }

                } else if (LocalDecodeModelLib.getInstance(context).checkIsMedia(fileItem.path)) {
                    format = fileItem.resolution + "  " + GlobalUtils.playtime2Display(fileItem.videoFullTime * 1000) + "  " + GlobalUtils.formatFileSize(fileItem.size);
                    holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                        String key = MediaLibrary.getThumbPath(fileItem.path);
                        // A cached rounded bitmap is used directly. Otherwise the video icon is
                        // shown and ScanAndLoadLib loads the thumbnail on the thread pool. The
                        // load starts only when LocalDataManager has a DataVideo for the path.
                        Bitmap bitmap = Global.roundedCornerimagesMap.get(key);

                        if (bitmap != null) {
                            holder.fb_adp_thumbnail.setImageBitmap(bitmap);
                            holder.fb_adp_thumbnail.setBackgroundResource(0);
                        } else {

                            DataVideo dataVideo = LocalDataManager.getInstance(context).getDataVideo(fileItem.path);

                            holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                            try {
                                ScanAndLoadLib task = new ScanAndLoadLib(null, context, holder.fb_adp_thumbnail, ScanAndLoadLib.type_of_rounded_corner);

                                if (dataVideo != null) {
                                    holder.fb_adp_thumbnail.setTag(dataVideo.filefullpath);
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataVideo.getMediaItem());
                                }
                            } catch (Exception e) {
                                // A failure while starting the load keeps the default icon, as in
                                // the grid branch below.
                            }
                        }
                    } else {
                        holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                        holder.fb_adp_thumbnail.setImageBitmap(null);
                    }
                }

                holder.fb_adp_file_info.setText(format);
            } else {
                // Runs before the unit strings below are read with context.getString.
                SettingActivity.changeLanguageConfig(context);

                String info = "";
                if (fileItem.isPlayList) {
                    info = fileItem.playListInfo;
                    holder.fb_adp_file_info.setText(info);
                    holder.fb_adp_thumbnail.setImageResource(0);
                    holder.fb_adp_thumbnail.setImageBitmap(null);

                    if (LocalDataManager.getInstance(context).isLastClicked(fileItem)) {
                        Drawable draw = SkinManager.getInstance().getDrawable(R.drawable.list_icon_play_list_s);
                        holder.fb_adp_thumbnail.setBackgroundDrawable(draw);
                    } else {
                        Drawable draw = SkinManager.getInstance().getDrawable(R.drawable.list_icon_play_list_n);
                        holder.fb_adp_thumbnail.setBackgroundDrawable(draw);
                    }
                } else {
                    // The folder count appears only when the local list display type is 1. Each
                    // count is added only when positive, so an empty folder gets an empty info
                    // line.
                    if (fileItem.folderNum > 0 && LocalDataManager.getInstance(context).getDataGlobalSetting().getLocalListDisplayType() == 1) {
                        info += " " + fileItem.folderNum + context.getString(R.string.folder_unit);
                    }

                    if (fileItem.videoNum > 0) {
                        info += " " + fileItem.videoNum + context.getString(R.string.video_unit);
                    }

                    if (fileItem.audioNum > 0) {
                        info += " " + fileItem.audioNum + context.getString(R.string.audio_unit);
                    }

                    holder.fb_adp_file_info.setText(info);

                    holder.fb_adp_thumbnail.setImageResource(0);
                    holder.fb_adp_thumbnail.setImageBitmap(null);

                    if (LocalDataManager.getInstance(context).isLastClicked(fileItem)) {
                        Drawable draw = SkinManager.getInstance().getDrawable(R.drawable.list_icon_folder_s);
                        holder.fb_adp_thumbnail.setBackgroundDrawable(draw);
                    } else {
                        Drawable draw = SkinManager.getInstance().getDrawable(R.drawable.list_icon_folder_n);
                        holder.fb_adp_thumbnail.setBackgroundDrawable(draw);
                    }
                }
            }

            // 设置复选框
            if (isCheckState && !fileItem.isAllFolder && fileItem.couldBeChecked) {
                holder.fb_adp_select.setVisibility(View.VISIBLE);
                GlobalUtils.dynamicAddImageViewToActivity(context, holder.fb_adp_select, "button", R.drawable.list_btn_check);
            } else {
                holder.fb_adp_select.setVisibility(View.GONE);
            }

            if (!fileItem.isAllFolder && fileItem.couldBeChecked) {
                holder.fb_adp_select.setChecked(fileItem.isSelect);
                holder.fb_adp_select.setOnCheckedChangeListener(onCheckedChangeListener);
            }

            final TextView tv = holder.fb_adp_file_name;

            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            // One-shot listener: it removes itself on the first layout. If the name still takes
            // more than two lines, the text is cut at the end of line two and its last three
            // characters are replaced with "...". For example, a line end of 40 keeps 37
            // characters plus "...". The listener runs after the name set below, so it measures
            // that text.
            ViewTreeObserver vto = tv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = tv.getViewTreeObserver();
                    if (obs.isAlive()) {
                        obs.removeOnGlobalLayoutListener(this);
                    }

                    Layout layout = tv.getLayout();
                    CharSequence text = tv.getText();

                    if (layout != null && text != null) {
                        if (layout.getLineCount() > 2) {
                            int lineEndIndex = layout.getLineEnd(1);

                            lineEndIndex = Math.min(lineEndIndex, text.length());

                            CharSequence ellipsis = "...";
                            text = TextUtils.concat(text.subSequence(0, Math.max(0, lineEndIndex - ellipsis.length())), ellipsis);

                            tv.setText(text);
                            tv.setMaxLines(2);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }
            });

            if (LocalDataManager.getInstance(context).getSetting().isShowFormatName()) {
                holder.fb_adp_file_name.setText(fileItem.nameWithSuffix);
            } else {
                holder.fb_adp_file_name.setText(fileItem.name);
            }

            // MIDDLE replaces the END ellipsizing set above.
            holder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            if (LocalDataManager.getInstance(context).isLastClicked(fileItem)) {
                holder.fb_adp_file_name.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
                holder.fb_adp_file_info.setTextColor(SkinManager.getInstance().getColor(R.color.light_main_color));
            } else {
                holder.fb_adp_file_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.fb_adp_file_info.setTextColor(context.getResources().getColor(R.color.player_dialog_text_color));
            }
            
            // The list row is fully bound; the grid-card binding below must not run for it.
            return; 
        }
        
        // Grid-card binding. Every view is null-checked because findViewById returns null for ids
        // the inflated layout lacks.
        if (fileItem.isSelect && fileItem.couldBeChecked) {
            holder.itemView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.local_list_select_color));
        } else {
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.banner_dot_color_unselected));
        }

        holder.position = position;

        if (holder.fb_adp_border != null) {
            holder.fb_adp_border.setVisibility(View.GONE);
        }

        if (holder.fb_adp_thumbnail != null) {
            holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        boolean isMedia = !fileItem.isFolder && LocalDecodeModelLib.getInstance(context).checkIsMedia(fileItem.path);

        if (holder.adp_lvl_progress_bg != null) {
            holder.adp_lvl_progress_bg.setVisibility(isMedia ? View.VISIBLE : View.GONE);
        }

        if (holder.adp_lvl_progress != null) {
            holder.adp_lvl_progress.setVisibility(isMedia ? View.VISIBLE : View.GONE);
        }

        if (holder.adp_lvl_tag_new != null) {
            holder.adp_lvl_tag_new.setVisibility(isMedia && fileItem.dataVideo != null && fileItem.dataVideo.isNew() ? View.VISIBLE : View.GONE);
        }

        String info = "";

        if (!fileItem.isFolder) {
            if (LocalDecodeModelLib.checkIsMusic(fileItem.path)) {
                info = GlobalUtils.playtime2Display(fileItem.videoFullTime * 1000) + "  " + GlobalUtils.formatFileSize(fileItem.size);

                if (holder.fb_adp_thumbnail != null) {
                    holder.fb_adp_thumbnail.setImageResource(R.drawable.set_icon_music);
                }

            } else if (isMedia) {
                info = fileItem.resolution + "  " + GlobalUtils.playtime2Display(fileItem.videoFullTime * 1000) + "  " + GlobalUtils.formatFileSize(fileItem.size);

                if (holder.fb_adp_thumbnail != null) {
                    holder.fb_adp_thumbnail.setImageResource(R.drawable.set_icon_video);
                    holder.fb_adp_thumbnail.setImageBitmap(null);

                }

                if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                    Bitmap b = Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(fileItem.path));

                    if (b != null) {
                        if (holder.fb_adp_thumbnail != null) {
                            holder.fb_adp_thumbnail.setImageResource(0);
                            holder.fb_adp_thumbnail.setImageBitmap(b);
                        }
                    } else {
                        DataVideo dataVideo = LocalDataManager.getInstance(context).getDataVideo(fileItem.path);

                        if (dataVideo != null && holder.fb_adp_thumbnail != null) {
                            try {
                                holder.fb_adp_thumbnail.setTag(dataVideo.filefullpath);
                                ScanAndLoadLib task = new ScanAndLoadLib(null, context, holder.fb_adp_thumbnail, ScanAndLoadLib.type_of_rounded_corner);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataVideo.getMediaItem());
                            } catch (Exception e) {
                                // 加载失败时保留默认图标
                            }

                        }
                    }
                }

                if (holder.adp_lvl_progress != null) {
                    int layoutWidthPx = 0;
                    // This value is the layout-param width in pixels. It is 0 or less for
                    // MATCH_PARENT, WRAP_CONTENT or unset params; then the update is posted so it
                    // can read the measured width after layout.
                    if (holder.adp_lvl_thumbnail_inner_layout != null && holder.adp_lvl_thumbnail_inner_layout.getLayoutParams() != null) {
                        layoutWidthPx = holder.adp_lvl_thumbnail_inner_layout.getLayoutParams().width;
                    }

                    final int finalWidthPx = layoutWidthPx;
                    Runnable updateProgress = () -> {
                        int widthPx = finalWidthPx;
                        if (widthPx <= 0 && holder.adp_lvl_thumbnail_inner_layout != null) {
                            widthPx = holder.adp_lvl_thumbnail_inner_layout.getWidth();
                        }

                        int progressWidth = 0;
                        // Both a positive duration and a positive width are required; otherwise
                        // the bar is 0px wide.
                        if (fileItem.videoFullTime > 0 && widthPx > 0) {
                            progressWidth = (int)(widthPx * fileItem.lastEndTime / fileItem.videoFullTime);
                        }

                        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
                                progressWidth,
                                GlobalUtils.dip2px(context, 3.0f)
                        );
                        pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        holder.adp_lvl_progress.setLayoutParams(pp);
                    };

                    if (layoutWidthPx > 0) {
                        updateProgress.run();
                    } else {
                        holder.adp_lvl_progress.post(updateProgress);
                    }
                }
            }

        } else {
            // Folder cards show the folder icon inset by 12dp inside a rounded background.
            if (holder.fb_adp_thumbnail != null) {
                holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int p = GlobalUtils.dip2px(context, 12);
                holder.fb_adp_thumbnail.setPadding(p, p, p, p);
                holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.bg_round_12);
                holder.fb_adp_thumbnail.setClipToOutline(true);
                holder.fb_adp_thumbnail.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.list_icon_folder_n));
            }

            if (holder.fb_adp_file_name != null) holder.fb_adp_file_name.setGravity(Gravity.CENTER_HORIZONTAL);
            if (holder.fb_adp_file_info != null) holder.fb_adp_file_info.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if (holder.fb_adp_file_name != null) {
            holder.fb_adp_file_name.setTextColor(Color.WHITE);
        if (LocalDataManager.getInstance(context).getSetting().isShowFormatName()) {
            holder.fb_adp_file_name.setText(fileItem.nameWithSuffix);
        } else {
            holder.fb_adp_file_name.setText(fileItem.name);
        }

            holder.fb_adp_file_name.setMaxLines(1);
            holder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (holder.fb_adp_file_info != null) {
            holder.fb_adp_file_info.setTextColor(Color.WHITE);
            if (!fileItem.isFolder) {
                holder.fb_adp_file_info.setText(info);
            } else {
                if (fileItem.folderNum > 0 && LocalDataManager.getInstance(context).getDataGlobalSetting().getLocalListDisplayType() == 1) {
                    info += " " + fileItem.folderNum + context.getString(R.string.folder_unit);
                }
                if (fileItem.videoNum > 0) info += " " + fileItem.videoNum + context.getString(R.string.video_unit);
                if (fileItem.audioNum > 0) info += " " + fileItem.audioNum + context.getString(R.string.audio_unit);
                holder.fb_adp_file_info.setText(info);
            }
        }

        if (holder.fb_adp_select != null) {
            if (fileItem.couldBeChecked) {
                holder.fb_adp_select.setVisibility(isCheckState ? View.VISIBLE : View.GONE);
                // The listener is detached during setChecked so that rebinding does not report a
                // change for a recycled row.
                holder.fb_adp_select.setOnCheckedChangeListener(null);
                holder.fb_adp_select.setChecked(fileItem.isSelect);
                holder.fb_adp_select.setTag(position);
                holder.fb_adp_select.setOnCheckedChangeListener(onCheckedChangeListener);
            } else {
                holder.fb_adp_select.setVisibility(View.GONE);
            }
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The row position comes from the tag set while binding. notifyDataSetChanged then
            // rebinds, so selection backgrounds follow the new state.
            int position = Global.parseInt(buttonView.getTag().toString());
            DataFileBrowser browser = (DataFileBrowser) getItem(position);
            browser.isSelect = isChecked;

            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onStateChanged(browser.path, isChecked);
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Integer division truncates. 1536 gives "1KB" and 5,500,000 gives "5MB". Negative sizes get
     * no unit.
     */
    public static String formatFileSize(long size) {
        String unit = "", fileSizeString;

        if (size >= 0 && size < 1024) {
            unit = "B";
            fileSizeString = String.valueOf(size);
        } else if (size >= 1024 && size < 1024 * 1024) {
            unit = "KB";
            fileSizeString = Long.toString(size / 1024);
        } else if (size >= 1024 * 1024) {
            unit = "MB";
            fileSizeString = Long.toString(size / (1024 * 1024));
        } else {
            fileSizeString = String.valueOf(size);
        }

        return fileSizeString += unit;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Fires onLoadFinished after every notifyDataSetChanged. Per-item notifications such as
     * updateData's do not trigger it.
     */
    RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onLoadFinished();
            }
        }
    };

    /**
     * Ad holders skip all view lookups. position is set during binding and passed to the listener
     * on clicks.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RelativeLayout adp_lvl_thumbnail_inner_layout;
        TextView fb_adp_file_info;
        TextView fb_adp_file_name;
        ImageView fb_adp_thumbnail;
        ImageView adp_lvl_progress_bg;
        ImageView adp_lvl_progress;
        View fb_adp_border;
        ImageView adp_lvl_tag_new;
        CheckBox fb_adp_select;
        int position;
        boolean isAd = false;

        public MyViewHolder(View view, int viewType) {
            super(view);

            // Ad view types get no child views, and onBindViewHolder returns early for them.
            if (viewType == ITEM_TYPE_BANNER_AD || viewType == ITEM_TYPE_NATIVE_AD) {
                isAd = true;
            } else {
                isAd = false;
                
                this.adp_lvl_thumbnail_inner_layout = (RelativeLayout) view.findViewById(R.id.adp_lvl_thumbnail_inner_layout);

                fb_adp_file_info = (TextView) view.findViewById(R.id.fb_adp_file_info);

                fb_adp_file_name = (TextView) view.findViewById(R.id.fb_adp_file_name);
                fb_adp_file_name.getPaint().setAntiAlias(true);

                fb_adp_thumbnail = (ImageView) view.findViewById(R.id.adp_lvl_thumbnail);

                if (adp_lvl_thumbnail_inner_layout != null) {
                    adp_lvl_thumbnail_inner_layout.setBackgroundResource(R.drawable.bg_round_12);
                    adp_lvl_thumbnail_inner_layout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    adp_lvl_thumbnail_inner_layout.setClipToOutline(true);
                }

                adp_lvl_progress_bg = (ImageView) view.findViewById(R.id.adp_lvl_progress_bg);
                adp_lvl_progress = (ImageView) view.findViewById(R.id.adp_lvl_progress);
                adp_lvl_tag_new = (ImageView) view.findViewById(R.id.adp_lvl_tag_new);

                fb_adp_border = view.findViewById(R.id.fb_adp_border);

                fb_adp_select = (CheckBox) view.findViewById(R.id.fb_adp_select);
            }

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onItemClick(itemView, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onItemLongClick(v, position);
                return true;
            }

            return false;
        }
    }

    /**
     * onStateChanged gets an empty path for bulk select or clear, and the item's path for a single
     * change.
     */
    public interface MoboRecyclerViewListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onLoadFinished();

        void onStateChanged(String checkedPath, boolean isChecked);
    }
}
