package com.talrolio.android.nil.entrance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil.Setting;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.BackgroundAdapter;

public class ActivityPicker extends BaseActivity {
	public final static int requestCode = 9579;
	LinearLayout color_layout;
	Gallery gallery_shade, gallery_default_color;
	EditText result_color;
	EditText result_red, result_green, result_blue;
	TextView but_ok, but_cancel, but_default;
	ImageView result_color_img_view;
	SeekBar seek_bar_red, seek_bar_green, seek_bar_blue;
	int progressRed, progressGreen, progressBlue;
	String progressRedStr, progressGreenStr, progressBlueStr;
	BackgroundAdapter adapter = null;
	AdapterDefaultColor mAdapterDefaultColor = null;
	CheckBox randomCheckBox = null;
	String hexColor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_color_picker);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Landscape tablets get 60% of the display width and wrap height, and landscape phones get
		// 90% in both directions. Portrait gets 90% width. For example, a 1280 px wide tablet gets
		// a 768 px wide dialog.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(Global.isPad(this)) {
				layout.height = LayoutParams.WRAP_CONTENT;
				layout.width = (int)(display.getWidth() * 0.6);
			} else {
				layout.height = (int)(display.getHeight() * 0.9);
				layout.width = (int)(display.getWidth() * 0.9);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.height = LayoutParams.WRAP_CONTENT;
			layout.width = (int)(display.getWidth() * 0.9);
		}

		initViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(Global.isPad(this)) {
				layout.height = LayoutParams.WRAP_CONTENT;
				layout.width = (int)(display.getWidth() * 0.6);
			} else {
				layout.height = (int)(display.getHeight() * 0.9);
				layout.width = (int)(display.getWidth() * 0.9);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.height = LayoutParams.WRAP_CONTENT;
			layout.width = (int)(display.getWidth() * 0.9);
		}
		// Reapplies the recomputed size after rotation.
		getWindow().setAttributes(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Restores the committed background before super handles Back and closes the activity.
			cancelSetting();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {

		super.onStop();
		// Sends a final notification so receivers refresh once the dialog is gone, whichever way
		// it closed.
		sendBroadCast();
	}
	
	int defaultColorIndex = 0;
	int shadeIndex = 0;
	
	OnItemSelectedListener mOnItemSelectedListener = new OnItemSelectedListener(){
		int shadeSelectIndex = 0;
		int colorSelectIndex = 0;
		
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(parent == gallery_shade) {
				shadeIndex = position;
				if (MainActivity.imageBgs != null) {
					Global.currentBitmapDrawable = MainActivity.imageBgs[position];
				}
				adapter.setSelected(position);
				// Each Gallery fires onItemSelected once for the setSelection call in initViews.
				// The post-increment skips that first call, so opening the dialog sends no
				// broadcast. Each gallery has its own counter.
				if (shadeSelectIndex++ > 0)
				{
					sendBroadCast();
				}
			} else if(gallery_default_color == parent) {
				defaultColorIndex = position;
				mAdapterDefaultColor.setSelect(position);
				int color = Color.parseColor(colorArray[position]);
				// The first, programmatic selection leaves Global.backgroundColor alone, so the
				// colour setColor derived from the saved seek-bar values stays live. Only a later
				// user pick overrides it.
				if (colorSelectIndex++ > 0)
				{
					sendBroadCast();
					Global.backgroundColor = color;
				}
			}
        }
        public void onNothingSelected(AdapterView<?> parent) {}
    };

	OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.color_ensure) {
				Setting.saveSetting(ActivityPicker.this, "default_color_index", defaultColorIndex);
				Setting.saveSetting(ActivityPicker.this, "progressRed", progressRed);
				Setting.saveSetting(ActivityPicker.this, "progressGreen", progressGreen);
				Setting.saveSetting(ActivityPicker.this, "progressBlue", progressBlue);

				Global.bgImgIndex = shadeIndex;
				if (MainActivity.imageBgs != null) {
					Global.currentBitmapDrawable = MainActivity.imageBgs[shadeIndex];
				}
				// Integer.toHexString(0) gives just "0", so transparent is written out as the full
				// eight-digit "#00000000". An opaque colour such as 0xffeeeeee gives "ffeeeeee".
				if(Global.backgroundColor == Color.TRANSPARENT) {
					Setting.saveSetting(ActivityPicker.this, "background_keys_setting", "#00000000");
				} else {
					Setting.saveSetting(ActivityPicker.this, "background_keys_setting", "#" + Integer.toHexString(Global.backgroundColor));
				}
				Setting.saveSetting(ActivityPicker.this, "setting_background_index", Global.bgImgIndex);
				// tempBgColor is the committed colour that cancelSetting restores, so it must
				// follow any confirmed change.
				Global.tempBgColor = Global.backgroundColor;

				sendBroadCast();
			} else if (id == R.id.color_cancel) {
				cancelSetting();
			} else if (id == R.id.color_default) {
				// tempBgColor is set before cancelSetting, so the restore in cancelSetting lands on this
				// default colour, not the previous committed one.
				Global.tempBgColor = 0xffeeeeee;
				Global.backgroundColor = 0xffeeeeee;
				Global.bgImgIndex = 0;
				if (MainActivity.imageBgs != null) {
					Global.currentBitmapDrawable = MainActivity.imageBgs[shadeIndex];
				}
				Setting.saveSetting(ActivityPicker.this, "background_keys_setting", "#" + Integer.toHexString(Global.tempBgColor));
				Setting.saveSetting(ActivityPicker.this, "setting_background_index", Global.bgImgIndex);
				cancelSetting();
				// Written after cancelSetting, because cancelSetting re-saves the previously
				// stored index.
				Setting.saveSetting(ActivityPicker.this, "default_color_index", 0);
			}
			// All three buttons close the dialog.
			finish();
		}
	};

	void initViews() {
		color_layout = (LinearLayout)findViewById(R.id.color_layout);
		gallery_shade = (Gallery)findViewById(R.id.color_shade_grid);
		gallery_default_color = (Gallery)findViewById(R.id.color_default_gallery);
		result_color = (EditText)findViewById(R.id.color_result_edit_text);
		result_red = (EditText)findViewById(R.id.color_result_red);
		result_green = (EditText)findViewById(R.id.color_result_green);
		result_blue = (EditText)findViewById(R.id.color_result_blue);
		result_color_img_view = (ImageView)findViewById(R.id.color_result_image_view);
		but_ok = (TextView)findViewById(R.id.color_ensure);
		but_cancel = (TextView)findViewById(R.id.color_cancel);
		but_default = (TextView)findViewById(R.id.color_default);
		seek_bar_red = (SeekBar)findViewById(R.id.color_red);
		seek_bar_green = (SeekBar)findViewById(R.id.color_green);
		seek_bar_blue = (SeekBar)findViewById(R.id.color_blue);

		randomCheckBox = (CheckBox)findViewById(R.id.randombgcolor);
		
		but_ok.setOnClickListener(mOnClickListener);
		but_cancel.setOnClickListener(mOnClickListener);
		but_default.setOnClickListener(mOnClickListener);
		
		randomCheckBox.setChecked(Global.bgColorRandom);
		randomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Global.bgColorRandom = isChecked;
				
				Setting.saveSetting(ActivityPicker.this, "bg_color_random", isChecked);
			}
		});

		result_color.clearFocus();
		result_red.clearFocus();
		result_green.clearFocus();
		result_blue.clearFocus();
		result_color.setFocusable(false);
		result_red.setFocusable(false);
		result_green.setFocusable(false);
		result_blue.setFocusable(false);
		result_color.setFocusable(true);
		result_red.setFocusable(true);
		result_green.setFocusable(true);
		result_blue.setFocusable(true);
		seek_bar_red.setMax(255);
		seek_bar_green.setMax(255);
		seek_bar_blue.setMax(255);

		try {
			// If any stored value fails to parse, all three channels fall back to 255, which gives
			// white.
			progressRed = Integer.parseInt(Setting.getByKey("progressRed", 255).toString());
			progressGreen = Integer.parseInt(Setting.getByKey("progressGreen", 255).toString());
			progressBlue = Integer.parseInt(Setting.getByKey("progressBlue", 255).toString());
		} catch(Exception e) {
			progressRed = 255;
			progressGreen = 255;
			progressBlue = 255;
		}
		seek_bar_red.setProgress(progressRed);
		seek_bar_green.setProgress(progressGreen);
		seek_bar_blue.setProgress(progressBlue);
		// Listeners are attached after the saved progress is restored, so those setProgress calls
		// do not broadcast.
		seek_bar_red.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		seek_bar_green.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		seek_bar_blue.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		setColor();

		adapter = new BackgroundAdapter(this);
		gallery_shade.setAdapter(adapter);
		gallery_shade.setSpacing(20);
		gallery_shade.setOnItemSelectedListener(mOnItemSelectedListener);
		gallery_shade.setSelection(Global.bgImgIndex);

		try {
			// Falls back to the first swatch if the stored index does not parse.
			defaultColorIndex = Integer.parseInt(Setting.getByKey("default_color_index", 0).toString());
		} catch(Exception e) {
			defaultColorIndex = 0;
		}
		mAdapterDefaultColor = new AdapterDefaultColor(this);
		gallery_default_color.setSpacing(20);
		gallery_default_color.setAdapter(mAdapterDefaultColor);
		gallery_default_color.setOnItemSelectedListener(mOnItemSelectedListener);
		gallery_default_color.setSelection(defaultColorIndex);
	}

	OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if((seekBar == seek_bar_red)) {
				result_red.setText(Integer.toHexString(seek_bar_red.getProgress()));
			} else if(seekBar == seek_bar_green) {
				result_green.setText(Integer.toHexString(seek_bar_green.getProgress()));
			} else if((seekBar == seek_bar_blue)) {
				result_blue.setText(Integer.toHexString(seek_bar_blue.getProgress()));
			}

			// Every progress step updates the live colour and broadcasts, so the preview follows
			// the drag.
			setColor();

			/**
			 * 发送广播
			 */
			sendBroadCast();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {}

		public void onStopTrackingTouch(SeekBar seekBar) {}
	};

	/**
	 * Rebuilds the colour from the three seek bars and makes it the live Global.backgroundColor.
	 * Each channel is 0..255 and is padded to two hex digits. For example, 255, 10, 0 becomes
	 * "ff", "0a", "00", which gives "#ff0a00". parseColor reads the six-digit form as fully
	 * opaque.
	 */
	void setColor() {
		progressRed = seek_bar_red.getProgress();
		progressGreen = seek_bar_green.getProgress();
		progressBlue = seek_bar_blue.getProgress();

		progressRedStr = Integer.toHexString(progressRed);
		progressGreenStr = Integer.toHexString(progressGreen);
		progressBlueStr = Integer.toHexString(progressBlue);

		if(progressRedStr.length() < 2) {
			progressRedStr = "0" + progressRedStr;
		}
		if(progressGreenStr.length() < 2) {
			progressGreenStr = "0" + progressGreenStr;
		}
		if(progressBlueStr.length() < 2) {
			progressBlueStr = "0" + progressBlueStr;
		}

		result_red.setText(progressRedStr);
		result_green.setText(progressGreenStr);
		result_blue.setText(progressBlueStr);

		hexColor = progressRedStr + progressGreenStr + progressBlueStr;
		if(hexColor != null) {
			result_color.setText(hexColor);
			try {
				hexColor = "#" + hexColor;
				result_color_img_view.setBackgroundColor(Color.parseColor(hexColor));
				Global.backgroundColor = Color.parseColor(hexColor);
			} catch(Exception e) {}
		}
	}

	/**
	 * 发送广播
	 */
	void sendBroadCast() {
		Intent intent = new Intent();
		intent.setAction("PLAY_NEXT_ACTION");
		// Receivers of this action use requestCode to recognise the picker's broadcasts.
		intent.putExtra("requestCode", requestCode);
		sendBroadcast(intent);
	}

	/**
	 * Reverts the live preview to the committed state. The drawable comes from Global.bgImgIndex
	 * and the colour from Global.tempBgColor. Listeners are then told to redraw.
	 */
	void cancelSetting() {
		try {
			defaultColorIndex = Integer.parseInt(Setting.getByKey("default_color_index", 0).toString());
		} catch(Exception e) {
			defaultColorIndex = 0;
		}
		Setting.saveSetting(ActivityPicker.this, "default_color_index", defaultColorIndex);
		if (MainActivity.imageBgs != null) {
			Global.currentBitmapDrawable = MainActivity.imageBgs[Global.bgImgIndex];
		}
		Global.backgroundColor = Global.tempBgColor;
		sendBroadCast();
	}

	/**
	 * 配色类色卡
	 */
	private String[] colorArray = new String[]{"#00000000", "#676C81", "#FFAF2B", "#FF82AD", "#440053", "#7C6D00", "#497D00", "#00746E", "#040020", "#081500"};

	/**
	 * Swatch adapter over colorArray. Only the item at selectIndex gets the selected border. Item
	 * 0 is transparent and always shows background_0 instead of a border.
	 */
	class AdapterDefaultColor extends BaseAdapter {
		int selectIndex = -1;
		LayoutInflater inflater = null;

		public AdapterDefaultColor(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Redraws only when the selection actually changes.
		 */
		public void setSelect(int index) {
			if(index != selectIndex) {
				selectIndex = index;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return colorArray.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A fresh view is built on every call. convertView is not reused.
			String colorText = colorArray[position];
			int color = Color.parseColor(colorText);

			FrameLayout layout = new FrameLayout(ActivityPicker.this);
			layout.setBackgroundColor(color);

			ImageView imageView = new ImageView(ActivityPicker.this);
			if(position == 0) {
				imageView.setBackgroundResource(R.drawable.background_0);
			} else {
				if(position == selectIndex) {
					imageView.setBackgroundResource(R.drawable.dialog_color_border_selected);
				} else {
					imageView.setBackgroundResource(R.drawable.dialog_color_border_unselected);
				}
			}
			layout.addView(imageView);

			return layout;
		}
	}
}
