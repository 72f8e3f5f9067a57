package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class PlayerListAdapter extends MoboBaseAdapter<DataVideo> {

    /**
     * Index in dataList that is drawn highlighted.
     */
    int selectIndex = 0;//选中的位置
    int sortIndex = 0;

    public PlayerListAdapter(Context context) {
        super(context);
    }

    /**
     * The adapter sorts its own copy of the play list; the player rebuilds its list from
     * getDataList() after a sort.
     */
    @Override
    public void setData(ArrayList<DataVideo> dataList) {
        super.setData(dataList == null ? null : new ArrayList<DataVideo>(dataList));
    }

    /**
     * The selected item is captured before the in-place sort and found again by toString. It
     * returns the new index, or the old one unchanged, without notifying, if no match is found.
     */
    public int setSortIndex(int sortIndex, boolean isDESC) {
        //获取显示的内容
        final DataVideo temp = (DataVideo) getItem(selectIndex);
        this.sortIndex = sortIndex;
        new VideoDataSort().sortBy(dataList, sortIndex, isDESC);
        int currentIndex = selectIndex;
        //排序后重新定位选中项
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).toString().equals(temp.toString())) {
                currentIndex = i;
                setSelectIndex(currentIndex);
                return currentIndex;
            }
        }
        return currentIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataVideo temp = (DataVideo) getItem(position);

        //布局修改修改adp_player_list.xml
        LinearLayout ll = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.adp_player_list,null);
        //缩略图
        ImageView thumb = (ImageView)ll.findViewById(R.id.adp_player_list_thumbnail);
        //文件名
        TextView tvName = (TextView)ll.findViewById(R.id.adp_player_list_title);
        //下标
        TextView tv_indicate = (TextView)ll.findViewById(R.id.adp_player_list_indicate);


        String filePath = temp.filefullpath;

        // For encrypted entries the real path is used for type detection and thumbnails, and the
        // name comes from the data manager.
        if(LocalDecodeModelLib.getInstance(mContext).isEncryptType(temp.fileName)){
            //如果这个文件是强加密分区的
            filePath = LocalDataManager.getInstance(mContext).getRealPathOfEncryptPath(temp.filefullpath);
            tvName.setText(LocalDataManager.getInstance(mContext).getEncryptDisplayName(temp,false));
        }else {
            tvName.setText(temp.fileName);
        }

        // Only the row at selectIndex gets the accent color on both the indicator and the title.
        if(selectIndex==position){
            tv_indicate.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
            tvName.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            tv_indicate.setBackgroundColor(mContext.getResources().getColor(R.color.player_dialog_bg_color));
            tvName.setTextColor(mContext.getResources().getColor(R.color.white));
        }


        //判断文件类型
        if(LocalDecodeModelLib.checkIsMusic(filePath)){
            //音乐文件
            thumb.setBackgroundResource(R.drawable.set_icon_music);
            thumb.setImageBitmap(null);
            if(LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()){
                Bitmap bitmap = Global.getRoundedCornerScaledBitmap(filePath, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
                // A cached bitmap may already be recycled, and drawing it would fail, so it is
                // used only while still valid.
                if (bitmap != null && !bitmap.isRecycled()) {
                    thumb.setBackgroundResource(0);
                    thumb.setImageBitmap(bitmap);
                }
            }
        }else if(LocalDecodeModelLib.getInstance(mContext).checkIsMedia(filePath)){
            //视频文件
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            // The video placeholder is set before the cache lookup so that it stays when
            // thumbnails are off or not cached. Unlike the file browser, no loader is started
            // here.
            thumb.setBackgroundResource(R.drawable.set_icon_video);
            thumb.setImageBitmap(null);
            if(LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()){
                Bitmap bitmap = (Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(filePath)));
                if(bitmap!=null){
                    thumb.setImageBitmap(bitmap);
                    thumb.setBackgroundResource(0);
                }else{
                    thumb.setBackgroundResource(R.drawable.set_icon_video);
                    thumb.setImageBitmap(null);
                }
            }
        }

        return ll;
    }

}
