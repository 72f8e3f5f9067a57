package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * 扫描目录选择列表，末尾附加一项全盘扫描
 */

public class AppCachedNameAdapter extends BaseAdapter {

    Context context;
    ArrayList<CommonMediaAppScanUtils.CacheData> dataList = new ArrayList<>();
    /**
     * Parallel to dataList: index i holds the checkbox state of item i, and it is copied into the
     * items only by getDataList and selectAll.
     */
    ArrayList<Boolean> statusList = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AppCachedNameAdapter(Context context) {
        this.context = context;
    }

    public OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(ArrayList<CommonMediaAppScanUtils.CacheData> dataList) {
        this.dataList.clear();
        this.statusList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
            for (int i = 0; i < this.dataList.size(); i++) {
                statusList.add(this.dataList.get(i).isSelected);
            }
            // The full-scan entry is always last, with an empty path and unchecked; it is added
            // only for non-null input, so null leaves both lists empty.
            CommonMediaAppScanUtils.CacheData fullScan = new CommonMediaAppScanUtils.CacheData();
            fullScan.name = context.getString(R.string.local_scan_setting_dialog_full_title);
            fullScan.summary = context.getString(R.string.grant_file_permission);
            fullScan.path = "";
            fullScan.isSelected = false;
            this.dataList.add(fullScan);
            statusList.add(false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<CommonMediaAppScanUtils.CacheData> getDataList() {
        // The returned list is the internal one, full-scan entry included, with checkbox states
        // written back first.
        int size = Math.min(dataList.size(), statusList.size());
        for (int i = 0; i < size; i++) {
            this.dataList.get(i).isSelected = statusList.get(i);
        }
        return this.dataList;
    }

    public void selectAll() {
        for (int i = 0; i < this.dataList.size(); i++) {
            statusList.set(i, true);
            this.dataList.get(i).isSelected = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout view = null;
        final CommonMediaAppScanUtils.CacheData cacheData = (CommonMediaAppScanUtils.CacheData) getItem(position);
        if (convertView == null) {
            view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adp_dialog_single_choice, parent, false);
        } else {
            view = (RelativeLayout) convertView;
        }

        TextView title = (TextView) view.findViewById(R.id.adp_dsc_title);
        TextView summary = (TextView) view.findViewById(R.id.adp_dsc_summary);
        CheckBox single_choice = (CheckBox) view.findViewById(R.id.adp_dsc_single_choice);

        title.setText(cacheData.name);
        if (cacheData.summary != null) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(cacheData.summary);
        } else {
            summary.setVisibility(View.GONE);
        }
        single_choice.setButtonDrawable(R.drawable.list_btn_check);
        // The old listener is removed before setChecked, so a recycled box does not write this
        // row's state into the position it showed before.
        single_choice.setOnCheckedChangeListener(null);
        single_choice.setChecked(statusList.get(position));
        // The tag carries the current position, because the listener reads the index from the tag
        // rather than from the captured position.
        single_choice.setTag(Integer.valueOf(position));
        single_choice.setOnCheckedChangeListener((buttonView, isChecked) -> statusList.set((Integer) buttonView.getTag(), isChecked));
        // A row click toggles the box, which runs the listener and updates statusList.
        view.setOnClickListener(v -> single_choice.toggle());
        return view;
    }
}
