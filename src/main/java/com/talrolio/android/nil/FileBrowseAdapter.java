package com.talrolio.android.nil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists directories. Each row shows a checkbox whose state is the entry's media-directory flag.
 */
public class FileBrowseAdapter extends BaseAdapter {
	ArrayList<DirName> arraylist = new ArrayList<DirName>();
	Context context;
	View.OnClickListener listener;
	CompoundButton.OnCheckedChangeListener clistener;

	public FileBrowseAdapter(Context context,
			View.OnClickListener listerner2,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		super();
		this.context = context;
		this.listener = listerner2;
		clistener = checkedListener;
	}

	/**
	 * The old list is cleared in place before being replaced, so anyone else holding that list
	 * sees it empty.
	 */
	public void setList(ArrayList<DirName> al) {
		if (arraylist != null) {
			arraylist.clear();
		}
		arraylist = al;
	}

	public int getCount() {
		return arraylist != null ? arraylist.size() : 0;
	}

	public Object getItem(int position) {
		return arraylist != null ? arraylist.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are never recycled: convertView is ignored and every call inflates a fresh row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return arraylist.get(position).getView(context, null, position,
				listener, clistener);
	}

	public static class DirName {
		public String dname = null;
		public String dirpath = null;
		boolean isMediaDir = false;
		View myview = null;
		CheckBox cb = null;

		public DirName(String filename, String path, boolean ismediadir) {
			dname = filename;
			dirpath = path;
			isMediaDir = ismediadir;
		}

		public View getView(Context context, View.OnClickListener onclick,
				int pos, View.OnClickListener listener,
				CompoundButton.OnCheckedChangeListener clistener) {
			LayoutInflater inflater = LayoutInflater.from(context);
			myview = inflater.inflate(R.layout.a_file, null);
			// The row, checkbox and next arrow all carry dirpath as tag, so shared listeners can
			// tell which directory was hit.
			myview.setTag(dirpath);
			TextView tv_filename = (TextView) myview
					.findViewById(R.id.tv_dirname);
			cb = (CheckBox) myview.findViewById(R.id.CheckBox01);
			cb.setChecked(isMediaDir);
			// A non-focusable checkbox lets clicks on the row still reach the list item.
			cb.setFocusable(false);
			cb.setOnCheckedChangeListener(clistener);
			cb.setTag(dirpath);
			tv_filename.setText(dname);

			TextView tvtime = (TextView) myview.findViewById(R.id.tvtime);
			tvtime.setText(new Date().toLocaleString());

			ImageView iviewnext = (ImageView) myview
					.findViewById(R.id.iv_nextdir);
			iviewnext.setOnClickListener(listener);
			iviewnext.setTag(dirpath);
			return myview;
		}

		/**
		 * Toggles the checkbox from the most recent getView, which fires clistener. getView must
		 * have run first, since cb starts null.
		 */
		public void changeCheckStatue() {
			if (cb.isChecked()) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
		}

	}

}
