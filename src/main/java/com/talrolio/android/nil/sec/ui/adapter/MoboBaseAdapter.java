package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base list adapter over an ArrayList of T. Subclasses write getView and read rows with
 * getItem(position).
 */
public abstract class MoboBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> dataList = new ArrayList<T>();

    public MoboBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the given list; a null list shows nothing.
     */
    public void setData(ArrayList<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends the given items after the current ones.
     */
    public void addData(ArrayList<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void deleteData(T data) {
        dataList.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
