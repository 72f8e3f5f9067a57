package com.talrolio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

/**
 * Single-choice list of speed labels. The choice reaches the listener only on OK, as an index into
 * the array given to the constructor.
 */
public class PlaySpeedDialogCreateLib {

	Dialog dialog = null;

	Context mContext = null;

	String[] speeds = null;

	String tag = "";

	String title = null;

	ListView listView = null;

	SpeedAdapter mSpeedAdapter = null;

	Button dialog_ok;
	Button dialog_cancel;
	int selectIndex = 0;

	OnSpeedItemChangedListener mOnSpeedItemChangedListener = null;

	public PlaySpeedDialogCreateLib(Context con, String[] data) {
		mContext = con;
		speeds = data;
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

	public void showDialog(OnSpeedItemChangedListener listener,int index) {
		mOnSpeedItemChangedListener = listener;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_play_speed, null);
		listView = (ListView) layout.findViewById(R.id.speed_list);
		mSpeedAdapter = new SpeedAdapter();
		// The given index is both the pending choice and the checked row. OK without a tap reports
		// it unchanged.
		selectIndex = index;
		mSpeedAdapter.setSelected(index);
		listView.setAdapter(mSpeedAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(mOnItemClickListener);
		dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);

		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mOnSpeedItemChangedListener!=null){
					// The listener is optional. Without one, OK just closes the dialog. Cancel and
					// touching outside never report.
					mOnSpeedItemChangedListener.onChanged(selectIndex);
				}
				dismissDialog();
			}

		});

		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * showDialog must have run first, since dialog is null until then.
	 */
	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A tap only moves the pending choice and the check mark. Nothing is reported yet.
			selectIndex = position;
			mSpeedAdapter.setSelected(position);
		}
	};

	class SpeedAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		int index = 0;
		float textsize;
		int leftP;
		int topP;

		public SpeedAdapter() {
			// Same tiers as the playlist dialog: under 720 gives 17, up to 1080 gives 21, above
			// that 25.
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
			// A null array gives an empty list, so getView is never called with it.
			return speeds!=null?speeds.length:0;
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

			// Recycled rows keep their old background, so the check state is reset below on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_play_speed_item,
						null);
			}

			ImageView cb = (ImageView) convertView.findViewById(R.id.check);
			TextView speed = (TextView) convertView.findViewById(R.id.speed_name);
			speed.setText(speeds[position]);

			cb.setTag(Integer.valueOf(position));
			cb.setFocusable(false);
			if (position == index) {
				cb.setBackgroundResource(R.drawable.checked);
			} else {
				cb.setBackgroundResource(R.drawable.unchecked);
			}
			return convertView;
		}

	}
	
	public interface OnSpeedItemChangedListener{
		public void onChanged(int position);
	}

}
