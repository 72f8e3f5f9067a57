package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.MyViewHolder> {
    Context context;
    public ArrayList<DataFileBrowser> dataList = new ArrayList<DataFileBrowser>();
    MoboRecyclerViewListener moboRecyclerViewListener;

    boolean isShowCheck = true;
    boolean isShowPath = false;
    private boolean observerRegistered = false;

    /**
     * onChanged fires on every notifyDataSetChanged, so onLoadFinished is reported after each
     * setData, check, select-all or delete as well as after loading.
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

    public FileBrowserAdapter(Context context) {
        super();
        this.context = context;
        // Registered here, removed in onDetachedFromRecyclerView and registered again on attach.
        registerAdapterDataObserver(observer);//注册监听，判断list是否加载完毕
        observerRegistered = true;
    }

    public void setIsShowPath(boolean isShowPath) {
        this.isShowPath = isShowPath;
        notifyDataSetChanged();
    }

    public void setIsShowCheck(boolean state) {
        isShowCheck = state;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up.
     */
    public void setData(ArrayList<DataFileBrowser> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * The position must lie inside dataList; the selection flips and the listener gets the item's
     * path.
     */
    public void check(int position) {
        DataFileBrowser dataFileBrowser = (DataFileBrowser) getItem(position);
        dataFileBrowser.isSelect = !dataFileBrowser.isSelect;
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged(dataFileBrowser.path, dataFileBrowser.isSelect);
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        for (DataFileBrowser dataFileBrowser : dataList) {
            dataFileBrowser.isSelect = true;
        }
        if (moboRecyclerViewListener != null) {
            // An empty tag marks a change to every row rather than to one path.
            moboRecyclerViewListener.onStateChanged("", true);
        }//触发监听
        notifyDataSetChanged();
    }

    public void cancelAll() {
        for (DataFileBrowser dataFileBrowser : dataList) {
            dataFileBrowser.isSelect = false;
        }
        if (moboRecyclerViewListener != null) {
            moboRecyclerViewListener.onStateChanged("", false);
        }//触发监听
        notifyDataSetChanged();
    }

    public ArrayList<DataFileBrowser> getSelectList() {
        ArrayList<DataFileBrowser> selectList = new ArrayList<>();
        for (DataFileBrowser dataFileBrowser : dataList) {
            if (dataFileBrowser.isSelect) {
                selectList.add(dataFileBrowser);
            }
        }
        return selectList;
    }

    /**
     * Entries are matched with equals; each entry removes at most one item, the first equal one.
     */
    public void deleteData(ArrayList<DataFileBrowser> deleteList) {
        ArrayList<DataFileBrowser> willRemove = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            DataFileBrowser dataFileBrowser = deleteList.get(i);
            for (DataFileBrowser dataF : dataList) {
                if (dataF.equals(dataFileBrowser)) {
                    willRemove.add(dataF);
                    break;
                }
            }
        }
        for (int i = 0; i < willRemove.size(); i++) {
            dataList.remove(willRemove.get(i));
        }
        if (moboRecyclerViewListener != null) {
            // Same empty-tag bulk signal as checkAll and cancelAll.
            moboRecyclerViewListener.onStateChanged("", false);
        }//触发监听
        notifyDataSetChanged();
    }

    /**
     * This is the live list; changing it directly skips notifyDataSetChanged.
     */
    public ArrayList<DataFileBrowser> getDataList() {
        return dataList;
    }

    /**
     * Returns null for any position outside the list.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    public void setMoboRecyclerViewListener(MoboRecyclerViewListener moboRecyclerViewListener) {
        this.moboRecyclerViewListener = moboRecyclerViewListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!observerRegistered) {
            registerAdapterDataObserver(observer);
            observerRegistered = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (observerRegistered) {
            unregisterAdapterDataObserver(observer);//注销监听
            observerRegistered = false;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adp_fb, parent, false);
        MyViewHolder holder = new MyViewHolder(convertView);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView fb_adp_file_info, fb_adp_file_name;
        ImageView fb_adp_thumbnail;
        CheckBox fb_adp_select;
        View fb_adp_border;   //分隔线

        int position;
        public MyViewHolder(View itemView) {
            super(itemView);
            fb_adp_file_info = (TextView) itemView.findViewById(R.id.fb_adp_file_info);
            fb_adp_file_name = (TextView) itemView.findViewById(R.id.fb_adp_file_name);
            fb_adp_thumbnail = (ImageView) itemView.findViewById(R.id.fb_adp_thumbnail);
            fb_adp_border = itemView.findViewById(R.id.fb_adp_border);
            fb_adp_select = (CheckBox) itemView.findViewById(R.id.fb_adp_select);
            //回调监听
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onItemClick(itemView, position);
            }
        }
    }

    /**
     * Integer division truncates with 1024 steps: 1023 gives "1023B", 1536 gives "1KB", 5000000
     * gives "4MB". A negative size matches no branch and comes back as bare digits with no unit.
     */
    public static String formatFileSize(long fileSize){
        //转换文件大小
        String fileSizeString = String.valueOf(fileSize);
        if(fileSize >= 0 && fileSize < 1024){
            fileSizeString = fileSizeString + "B";
        }else if(fileSize >= 1024 && fileSize < 1024 * 1024){
            fileSizeString = Long.toString(fileSize / 1024) + "KB";
        }else if(fileSize >= 1024 * 1024){
            fileSizeString = Long.toString(fileSize / (1024 * 1024)) + "MB";
        }
        return fileSizeString;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DataFileBrowser temp = (DataFileBrowser) getItem(position);
        // Holders are recycled, so the background is set in both states.
        if (temp.isSelect) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.setting_item_select));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // onClick reports this stored index, which is only as current as the last bind.
        holder.position = position;
        // The checkbox listener reads the row index back from this tag, so it must be refreshed on
        // every bind of a recycled holder.
        holder.fb_adp_select.setTag(position);

        //先取消监听
        holder.fb_adp_select.setOnCheckedChangeListener(null);
        // Files get the fixed thumbnail size, folders wrap the icon.
        if (!temp.isFolder) {
            //设置文件的缩略图大小
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.fb_adp_thumbnail.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.fb_adp_thumbnail.setLayoutParams(layoutParams);
        }

        if (!temp.isFolder) {
            // Only folders show a checkbox.
            holder.fb_adp_select.setVisibility(View.GONE);
            holder.fb_adp_file_info.setText(formatFileSize(temp.size));

            //设置图片
            holder.fb_adp_thumbnail.setImageBitmap(null);

            if (LocalDecodeModelLib.checkIsMusic(temp.path)) {
                //音乐
                holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_music);
                holder.fb_adp_thumbnail.setImageBitmap(null);
                if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                    Bitmap bitmap = Global.getRoundedCornerScaledBitmap(temp.path, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
                    if (bitmap != null) {
                        holder.fb_adp_thumbnail.setBackgroundResource(0);
                        holder.fb_adp_thumbnail.setImageBitmap(bitmap);
                    }
                }
            } else if (LocalDecodeModelLib.getInstance(context).checkIsMedia(temp.path)) {
                //视频
                holder.fb_adp_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                    // Video thumbnails come from a cache keyed by the thumbnail path. On a miss
                    // the placeholder stays and a loader is started for this image view, but only
                    // if the library has a record for the path.
                    Bitmap bitmap = (Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(temp.path)));
                    if (bitmap != null) {
                        holder.fb_adp_thumbnail.setImageBitmap(bitmap);
                        holder.fb_adp_thumbnail.setBackgroundResource(0);
                    } else {
                        holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                        ScanAndLoadLib scanAndLoadLib = new ScanAndLoadLib(null, context, holder.fb_adp_thumbnail, ScanAndLoadLib.type_of_rounded_corner);
                        DataVideo dataVideo = LocalDataManager.getInstance(context).getDataVideo(temp.path);
                        if (dataVideo != null) {
                            scanAndLoadLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new MediaLibrary.MediaItem[]{dataVideo.getMediaItem()});
                        }
                    }
                } else {
                    holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
                    holder.fb_adp_thumbnail.setImageBitmap(null);
                }

            } else if ((temp.path.toLowerCase()).endsWith("torrent")) {
                //Torren种子文件
                holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_bt);
                holder.fb_adp_thumbnail.setImageBitmap(null);
            } else {
                holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.set_icon_other);
            }
        } else {
            // 是文件夹
            if (isShowCheck) {
                holder.fb_adp_select.setVisibility(View.VISIBLE);
            } else {
                holder.fb_adp_select.setVisibility(View.GONE);
            }
            holder.fb_adp_file_info.setText(temp.childrenNum + "");
            holder.fb_adp_select.setChecked(temp.isSelect);
            holder.fb_adp_thumbnail.setBackgroundResource(R.drawable.list_icon_folder_n);
            holder.fb_adp_thumbnail.setImageBitmap(null);
        }

        holder.fb_adp_select.setOnCheckedChangeListener(onCheckedChangeListener);

        // "/sdcard/Movies/a.mp4" is shown as "/ > sdcard > Movies > a.mp4". Ellipsizing at the
        // start keeps the file name visible.
        if (isShowPath) {
            String filePath = temp.path;
            if (temp.path.startsWith("/")) {
                filePath = temp.path.replaceFirst("/", "");
            }
            if (filePath.contains("/")) {
                filePath = filePath.replace("/", " > ");
            }
            filePath = "/ > " + filePath;
            holder.fb_adp_file_name.setText(filePath);
            holder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.START);
        } else {
            holder.fb_adp_file_name.setText(temp.name);
            holder.fb_adp_file_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        //判断是否是隐藏的文件
        if (temp.isHiden) {
            // Only the strike-through bit is toggled, so the else branch clears strike-through left
            // by a recycled row.
            holder.fb_adp_file_name.getPaint().setFlags(holder.fb_adp_file_name.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间的删除线
        } else {
            holder.fb_adp_file_name.getPaint().setFlags(holder.fb_adp_file_name.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The tag holds the position set in onBindViewHolder.
            int position = Global.parseInt(compoundButton.getTag().toString());
            DataFileBrowser temp = (DataFileBrowser) getItem(position);
            temp.isSelect = isChecked;
            //触发监听
            if (moboRecyclerViewListener != null) {
                moboRecyclerViewListener.onStateChanged(temp.path, temp.isSelect);
            }
            notifyDataSetChanged();
        }
    };

    public interface MoboRecyclerViewListener{
        void onItemClick(View view, int position);//触发点击事件
        void onStateChanged(String itemTag, boolean state);
        void onLoadFinished();
    }
}
