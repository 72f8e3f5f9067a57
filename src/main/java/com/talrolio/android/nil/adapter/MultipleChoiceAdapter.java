package com.talrolio.android.nil.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a multiple-choice popup: each row's tag is its item, and the state map says which are
 * checked.
 */
public class MultipleChoiceAdapter extends BaseAdapter {
	ArrayList<String> dataList;
	HashMap<String, Boolean> stateMap;
	Activity mActivity;
	int[] imageArray = null;
	int style;

	public MultipleChoiceAdapter(ArrayList<String> dataList, HashMap<String, Boolean> stateMap, Activity activity) {
		this.dataList = dataList;
		this.stateMap = stateMap;
		this.mActivity = activity;
	}

	public void setImageArray(int[] imageArray) {
		this.imageArray = imageArray;
		notifyDataSetChanged();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/** Turns the item's state over. */
	public void exchangeStateOf(String data) {
		Boolean state = stateMap.get(data);
		stateMap.put(data, state == null || !state);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: ChoiceRows.newRow(mActivity, android.R.attr.listChoiceIndicatorMultiple);
		String data = dataList.get(position);
		row.setText(data);
		row.setTag(data);
		Boolean state = stateMap.get(data);
		row.setChecked(state != null && state);
		ChoiceRows.setImage(mActivity, row, imageArray, position);
		return row;
	}
}
