package com.talrolio.android.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

/**
 * Drop-down list of the entries in R.array.player_scale, with a check mark on the selected row.
 */
public class PlayerScaleViewLib
{
	Activity mActivity = null;
	int arrayId = 0;
	Drawable separatorDrawable = null;
	public PlayerScaleViewLib(Activity act,int arrayId)
	{
		mActivity = act;
		this.arrayId = arrayId;
		separatorDrawable = act.getResources().getDrawable(R.drawable.download_sep_h);
	}
	PopupWindow popWindow = null;


	//显示具体
	public void showDialog(View view, int selectPosition, OnPopwindowSelectedListener popListener)
	{
		// Nothing is shown while the activity is finishing or when there is no anchor.
		if (mActivity.isFinishing() || view == null) {
			return;
		}

		LinearLayout layout = null;;
		layout = new LinearLayout(mActivity);
		ListView listView = new ListView(mActivity);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setBackgroundResource(R.color.player_popupwindow_bg);
		layout.addView(listView, params);
		String[] arrays = mActivity.getResources().getStringArray(R.array.player_scale);
		ScaleAdapter adapter = new ScaleAdapter(arrays);
		listView.setAdapter(adapter);
		adapter.setChecked(selectPosition);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window is handed to the listener so it can dismiss it. popListener must be
				// non-null.
				popListener.selectItem(position, popWindow);
			}
		});
		// Both callbacks report scrolling. onScroll also fires when the list is first laid out.
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				popListener.onScrolling();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				popListener.onScrolling();
			}
		});

		// The tiers below cover every pixel height, so they always decide the final size.
		int width = 240;
		int height = 300;
		if (width < Global.screenHeight / 2) {
			width = Global.screenHeight / 2;
		}
		if (height < Global.screenWidth / 3) {
			height = Global.screenWidth / 3;
		}
		//仔细适配部分手机分辨率：
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The display height in pixels. For example, 1080 gives a 500x750 window.
		int screenHeight = dm.heightPixels;
		if(screenHeight<720){
			width = 200;
			height = 300;
		}else if(screenHeight>=720&&screenHeight<1080){
			width = 300;
			height = 450;
		}else if(screenHeight>=1080){
			width = 500;
			height = 750;
		}
		popWindow = new PopupWindow(mActivity);
		// Focusable and outside-touchable, so a touch outside the window dismisses it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setWidth(width);
		popWindow.setHeight(height);
		popWindow.setContentView(layout);

		popWindow.showAsDropDown(view, 0, 0);

	}
	public void dismiss()
	{
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	public interface OnPopwindowSelectedListener
	{
		void selectItem(int position, PopupWindow popWindow);
		void onScrolling();
	}
	class ScaleAdapter extends BaseAdapter
	{
		String[] data = null;
		LayoutInflater inflater = null;
		/**
		 * -1 means no row is checked.
		 */
		int selectIndex = -1;
		public ScaleAdapter(String[] data)
		{
			this.data = data;
			this.inflater = LayoutInflater.from(mActivity); 
		}
		public void setChecked(int index)
		{
			selectIndex = index;
		}
		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call. Converted views are not reused.
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.player_scale_adapter, null);
			TextView tv = (TextView) view.findViewById(R.id.scale_title);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.scale_select);
			// The check box takes neither focus nor clicks, so taps reach the list's item
			// listener.
			checkBox.setFocusable(false);
			checkBox.setClickable(false);
			tv.setText(data[position]);
			if (selectIndex == position) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			return view;
		}

	}
}
