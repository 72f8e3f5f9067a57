package com.talrolio.android.nil.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of a single-choice popup: one text per row, the checked row marked. An image array, when
 * set, puts image i at the left of row i.
 */
public class SingleChoiceAdapter extends BaseAdapter {
	String[] arrays;
	Activity mActivity;
	int checked = -1;
	int[] imageArray = null;
	int style;

	public SingleChoiceAdapter(String[] arrays, Activity activity) {
		this.arrays = arrays;
		this.mActivity = activity;
	}

	public void setChecked(int position) {
		checked = position;
		notifyDataSetChanged();
	}

	public void setImageArray(int[] imageArray) {
		this.imageArray = imageArray;
		notifyDataSetChanged();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public int getCount() {
		return arrays == null ? 0 : arrays.length;
	}

	@Override
	public Object getItem(int position) {
		return arrays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: ChoiceRows.newRow(mActivity, android.R.attr.listChoiceIndicatorSingle);
		row.setText(arrays[position]);
		row.setTag(arrays[position]);
		row.setChecked(position == checked);
		ChoiceRows.setImage(mActivity, row, imageArray, position);
		return row;
	}
}
