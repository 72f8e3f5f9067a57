package com.talrolio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.PlayListActivity;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;

/**
 * Adds addFilePath either to a new playlist named in the input field or to an existing one from
 * getSystemPlayList. On success it opens PlayListActivity with action 2 and the target playlist as
 * data.
 */
public class PlayListDialogCreateLib{

	Dialog dialog = null;

	Context mContext = null;

	ArrayList<String> pathList = new ArrayList<String>();

	String tag = "";

	String title = null;

	EditText list_add_input;
	ImageView input_check;

	ListView listView = null;

	PlaylistAdapter mPlaylistAdapter = null;

	Button dialog_ok;
	Button dialog_cancel;

	String addFilePath;
	/**
	 * When true, OK creates a new playlist from the input. When false, OK adds to pathList at
	 * selectIndex.
	 */
	boolean hasInputChecked = false;

	/**
	 * Starts at 0 while the adapter marks -1. Pressing OK with no tap at all uses the first
	 * existing playlist.
	 */
	int selectIndex = 0;

	String input = "";

	public PlayListDialogCreateLib(Context con, String addFilePath) {
		mContext = con;
		pathList = PlayListActivity.getSystemPlayList(mContext);
		this.addFilePath = addFilePath;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showDialog() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_playlist, null);
		list_add_input = (EditText) layout.findViewById(R.id.list_add_input);
		input_check = (ImageView) layout.findViewById(R.id.input_check);
		listView = (ListView) layout.findViewById(R.id.play_list);
		mPlaylistAdapter = new PlaylistAdapter();
		mPlaylistAdapter.setSelected(-1);
		listView.setAdapter(mPlaylistAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);

		// Focusing the name field or tapping its check switches to create mode and clears the
		// list's check mark. Tapping a list row switches back.
		list_add_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPlaylistAdapter.setSelected(-1);
					hasInputChecked = true;
					input_check.setBackgroundResource(R.drawable.checked);
				}
			}

		});

		input_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlaylistAdapter.setSelected(-1);
				hasInputChecked = true;
				input_check.setBackgroundResource(R.drawable.checked);
			}
		});

		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是选中了创建列表还是有现有列表
				if (hasInputChecked) {
					// 创建一个新的列表，并添加选择的文件到列表中
					Editable value = list_add_input.getText();
					// An empty name, or one containing "/", shows a toast and leaves the dialog
					// open.
					if (value == null || "".equals(value.toString())
							|| value.toString().contains("/")) {
						Toast.makeText(mContext.getApplicationContext(), R.string.format_filename, Toast.LENGTH_SHORT).show();
						return;
					}
					input = value.toString();
					// The value returned here is used both as the file to add into and as
					// ACTION_DATA. That is the same role a pathList entry has in the other branch.
					String data = PlayListManager.createM3U(input, addFilePath,
							mContext.getApplicationContext());
					PlayListManager.addFile2M3U(addFilePath, data);
					Intent intent = new Intent(mContext,PlayListActivity.class);
					intent.putExtra(PlayListActivity.ACTION_NAME, 2);
					intent.putExtra(PlayListActivity.ACTION_DATA, data);
					mContext.startActivity(intent);
				} else {
					// 添加选择的文件到列表中
					if (pathList == null || pathList.size() == 0) {
						Toast.makeText(mContext, R.string.no_play_list,
								Toast.LENGTH_SHORT).show();
						return;
					}
					// An out-of-range index returns silently and keeps the dialog open.
					if (selectIndex < 0 || selectIndex >= pathList.size()) {
						return;
					}
					PlayListManager.addFile2M3U(addFilePath,
							pathList.get(selectIndex));
					Intent intent = new Intent(mContext,PlayListActivity.class);
					intent.putExtra(PlayListActivity.ACTION_NAME, 2);
					intent.putExtra(PlayListActivity.ACTION_DATA, pathList.get(selectIndex));
					mContext.startActivity(intent);
				}
				// Reached only after a successful add. Every error path returns earlier.
				dismissDialog();
			}

		});

		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hasInputChecked = false;
				dismissDialog();
			}

		});

		dialog = new Dialog(mContext, R.style.NoShadowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);

		dialog.show();

	}

	public void dismissDialog() {
		// showDialog must have run first, since dialog is null until then.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			hasInputChecked = false;
			input_check.setBackgroundResource(R.drawable.unchecked);
			selectIndex = position;
			mPlaylistAdapter.setSelected(position);
		}
	};

	class PlaylistAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		int index = 0;
		float textsize;
		int leftP;
		int topP;

		public PlaylistAdapter() {
			// Text size tiers by screen width: under 720 gives 17, 720 to 1080 gives 21, above
			// 1080 gives 25.
			if (Global.screenWidth < 720) {
				textsize = 17;
			} else if (Global.screenWidth <= 1080) {
				textsize = 21;
			} else if (Global.screenWidth > 1080) {
				textsize = 25;
			}
			leftP = (int) mContext.getResources().getDimension(
					R.dimen.soft_list_padding_left);
			topP = (int) mContext.getResources().getDimension(
					R.dimen.soft_list_padding_top);
			inflater = LayoutInflater.from(mContext);
		}

		public void setSelected(int index) {
			this.index = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so the check background is set on every call rather than only on
			// inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_playlist_item,
						null);
			}

			ImageView cb = (ImageView) convertView.findViewById(R.id.check);
			TextView playlist_name = ((TextView) convertView
					.findViewById(R.id.playlist_name));
			// Shows only the text after the last "/", e.g. "/sdcard/a/list.m3u" gives "list.m3u".
			// With no "/", lastIndexOf returns -1, so the whole string is kept.
			String name = pathList.get(position).substring(
					pathList.get(position).lastIndexOf("/") + 1);
			playlist_name.setText(name);

			cb.setTag(Integer.valueOf(position));
			cb.setFocusable(false);
			// Exactly one row is checked, and an index of -1 checks none.
			if (position == index) {
				cb.setBackgroundResource(R.drawable.checked);
			} else {
				cb.setBackgroundResource(R.drawable.unchecked);
			}
			return convertView;
		}

	}

}
