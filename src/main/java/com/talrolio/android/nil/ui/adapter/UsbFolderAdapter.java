package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.data.lib.usb.UsbMediaFolder;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for USB folders that reuses the shared folder-and-video row and shows
 * per-folder video and audio counts.
 */
public class UsbFolderAdapter extends BaseAdapter {

    private final ArrayList<UsbMediaFolder> folders = new ArrayList<>();
    private final Context context;

    public UsbFolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UsbMediaFolder> data) {
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public UsbMediaFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_folder_and_video, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.adp_lvl_thumbnail);
            holder.name = convertView.findViewById(R.id.fb_adp_file_name);
            holder.info = convertView.findViewById(R.id.fb_adp_file_info);
            // Progress, new, select and pin elements of the shared layout are hidden once at
            // inflation; nothing here shows them again, so recycled rows keep them hidden.
            convertView.findViewById(R.id.adp_lvl_progress_bg).setVisibility(View.GONE);
            convertView.findViewById(R.id.adp_lvl_progress).setVisibility(View.GONE);
            convertView.findViewById(R.id.adp_lvl_tag_new).setVisibility(View.GONE);
            convertView.findViewById(R.id.fb_adp_select).setVisibility(View.GONE);
            convertView.findViewById(R.id.adp_lvl_pin_tag).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UsbMediaFolder folder = getItem(position);
        // Clears any image left on a recycled row so only the folder icon background shows.
        holder.thumbnail.setImageDrawable(null);
        holder.thumbnail.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.list_icon_folder_n));
        holder.name.setText(folder.name);

        int audioCount = folder.getAudioCount();
        // videos holds audio entries as well, so video count is total minus audio; 10 entries with
        // 3 audio give "7<video unit> 3<audio unit>".
        int videoCount = folder.videos.size() - audioCount;
        StringBuilder infoText = new StringBuilder();
        // A count of zero is left out, so a folder with no entries shows empty info text.
        if (videoCount > 0) {
            infoText.append(videoCount).append(context.getString(R.string.video_unit));
        }
        if (audioCount > 0) {
            if (infoText.length() > 0) {
                infoText.append(' ');
            }
            infoText.append(audioCount).append(context.getString(R.string.audio_unit));
        }
        holder.info.setText(infoText.toString());
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView info;
    }
}
