package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog with two tabs, one for choosing the audio track and one for the left/right channels. Each
 * change is sent to the listener right away as action 1101, type 1. Cancelling sends the original
 * values back as type 2. OK only dismisses, so the live changes stay in effect.
 */
public class DialogAudioChannel extends DialogLibBase implements View.OnClickListener {
	// 是否显示音轨
	boolean isShowTrack = true;
	// 左右声道的原始状态和当前状态
	boolean originLeftChannelEnable = true;
	boolean originRightChannelEnable = true;
	boolean leftChannelEnable = true;
	boolean rightChannelEnable = true;
	// 音轨
	int soundTrackSelectedIndex = 0;
	int originTrackSelectedIndex = 0;
	// 对话框渲染视图
	LinearLayout dialogLayout = null;

	TextView audio_track_title;
	TextView audio_channel_title;
	ListView track_select_list;
	// 声道
	LinearLayout channel_select_list;
	Button audio_channel_left_only;
	Button audio_channel_binaural;
	Button audio_channel_right_only;
	TextView audio_channel_cancel;
	TextView audio_channel_ok;

	TrackSelectAdapter mTrackSelectAdapter;

	public static final String DATA_KEY_AUDIO_TRACK = "DATA_KEY_AUDIO_TRACK";
	public static final String DATA_KEY_LEFT_CHANNEL_ENABLED = "DATA_KEY_LEFT_CHANNEL_ENABLED";
	public static final String DATA_KEY_RIGHT_CHANNEL_ENABLED = "DATA_KEY_RIGHT_CHANNEL_ENABLED";

	DataVideo mDataVideo;

	// 取消时将恢复原来的音轨和左右声道信息
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			// 这里主要是为了恢复播放界面的原先配置的一些选项
			if (dialogActionListener != null) {
				// Only values that differ from the originals go into the map. The map can be
				// empty, but onAction is still called.
				HashMap<String, Object> mData = new HashMap<String, Object>();
				// 如果传递过来的序号与当前选中的音轨序号不同
				if (originTrackSelectedIndex != soundTrackSelectedIndex) {
					// 为了方便处理，只在改变之后，把音轨丢回去
					mData.put(DATA_KEY_AUDIO_TRACK, originTrackSelectedIndex);
				}

				// 看看旧左右声道信息和新声道信息是否一致
				if ((originLeftChannelEnable ^ leftChannelEnable) || (originRightChannelEnable ^ rightChannelEnable)) {
					// Both channel flags are restored together, even when only one of them
					// differs.
					mData.put(DATA_KEY_LEFT_CHANNEL_ENABLED, originLeftChannelEnable);
					mData.put(DATA_KEY_RIGHT_CHANNEL_ENABLED, originRightChannelEnable);
				}
				dialogActionListener.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_CANCEL, mData);
			}
		}
	};

	/**
	 * The original and current values start equal, so a cancel with no changes restores nothing.
	 * mDataVideo is dereferenced here and must not be null.
	 */
	public DialogAudioChannel(Context context, DataVideo mDataVideo, boolean leftChannelEnable,
			boolean rightChannelEnable, boolean isShowTrack) {
		super();
		this.context = context;
		this.mDataVideo = mDataVideo;
		this.originTrackSelectedIndex = mDataVideo.soundTrackSelectedIndex;
		this.soundTrackSelectedIndex = this.mDataVideo.soundTrackSelectedIndex;
		this.originLeftChannelEnable = leftChannelEnable;
		this.originRightChannelEnable = rightChannelEnable;
		this.leftChannelEnable = leftChannelEnable;
		this.rightChannelEnable = rightChannelEnable;
		this.isShowTrack = isShowTrack;

		left_n = this.context.getResources().getDrawable(R.drawable.play_channel_icon_only_left_n);
		left_s = this.context.getResources().getDrawable(R.drawable.play_channel_icon_only_left_s);
		right_n = this.context.getResources().getDrawable(R.drawable.play_channel_icon_only_right_n);
		right_s = this.context.getResources().getDrawable(R.drawable.play_channel_icon_only_right_s);
		both_n = this.context.getResources().getDrawable(R.drawable.play_channel_icon_all_n);
		both_s = this.context.getResources().getDrawable(R.drawable.play_channel_icon_all_s);

		// setCompoundDrawables draws with each drawable's existing bounds, so the bounds are set
		// once here. Without them the icons would have zero size.
		left_n.setBounds(0, 0, left_n.getMinimumWidth(), left_n.getMinimumHeight());
		left_s.setBounds(0, 0, left_s.getMinimumWidth(), left_s.getMinimumHeight());
		right_n.setBounds(0, 0, right_n.getMinimumWidth(), right_n.getMinimumHeight());
		right_s.setBounds(0, 0, right_s.getMinimumWidth(), right_s.getMinimumHeight());
		both_n.setBounds(0, 0, both_n.getMinimumWidth(), both_n.getMinimumHeight());
		both_s.setBounds(0, 0, both_s.getMinimumWidth(), both_s.getMinimumHeight());
	}

	/**
	 * Called on every showDialog, so the views and adapter are rebuilt each time from the current
	 * fields.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_audio_channel, null);
		audio_track_title = (TextView) dialogLayout.findViewById(R.id.audio_track_title);
		audio_channel_title = (TextView) dialogLayout.findViewById(R.id.audio_channel_title);
		track_select_list = (ListView) dialogLayout.findViewById(R.id.track_select_list);
		channel_select_list = (LinearLayout) dialogLayout.findViewById(R.id.channel_select_list);
		audio_channel_left_only = (Button) dialogLayout.findViewById(R.id.audio_channel_left_only);
		audio_channel_binaural = (Button) dialogLayout.findViewById(R.id.audio_channel_binaural);
		audio_channel_right_only = (Button) dialogLayout.findViewById(R.id.audio_channel_right_only);
		audio_channel_cancel = (TextView) dialogLayout.findViewById(R.id.audio_channel_cancel);
		audio_channel_ok = (TextView) dialogLayout.findViewById(R.id.audio_channel_ok);
		mTrackSelectAdapter = new TrackSelectAdapter(context);
		mTrackSelectAdapter.setData(mDataVideo.initAudioList());
		track_select_list.setAdapter(mTrackSelectAdapter);
		track_select_list.setOnItemClickListener(mOnItemClickListener);

		audio_track_title.setOnClickListener(this);
		audio_channel_title.setOnClickListener(this);
		audio_channel_left_only.setOnClickListener(this);
		audio_channel_binaural.setOnClickListener(this);
		audio_channel_right_only.setOnClickListener(this);
		audio_channel_cancel.setOnClickListener(this);
		audio_channel_ok.setOnClickListener(this);
		// Without the track tab, the channel title is made unclickable so the user cannot switch
		// to a hidden list.
		if (isShowTrack) {
			isAudioTrack(true);
		} else {
			audio_track_title.setVisibility(View.GONE);
			track_select_list.setVisibility(View.GONE);
			audio_channel_title.setVisibility(View.VISIBLE);
			audio_channel_title.setClickable(false);
			channel_select_list.setVisibility(View.VISIBLE);
			changeButtonBackground();
		}
	}

	// 切换到音轨选择界面或声道选择界面
	public void isAudioTrack(boolean isAudioTrack) {
		// The event is logged every time the track tab is shown, including the first display.
		if (isAudioTrack) {
			LocalDataLib.getInstance(context).addCustomEvent("event_key_button_tracks", 1, 0);
			// 改变背景色
			audio_track_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
			audio_channel_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
			audio_track_title.setTextColor(context.getResources().getColor(R.color.black));
			audio_channel_title.setTextColor(context.getResources().getColor(R.color.white));
			// 改变组件可见性
			track_select_list.setVisibility(View.VISIBLE);
			channel_select_list.setVisibility(View.GONE);
			// 设置选中状态
			mTrackSelectAdapter.setSelectIndex(soundTrackSelectedIndex);
		} else {
			// 改变背景色
			audio_channel_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
			audio_track_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
			audio_channel_title.setTextColor(context.getResources().getColor(R.color.black));
			audio_track_title.setTextColor(context.getResources().getColor(R.color.white));
			// 改变组件可见性
			track_select_list.setVisibility(View.GONE);
			channel_select_list.setVisibility(View.VISIBLE);
			changeButtonBackground();
		}
	}

	/**
	 * initViews must run first, because setContentView needs dialogLayout.
	 */
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// Back and outside touches trigger this listener. dismiss() from the OK button does not,
		// so OK keeps the changes.
		dialog.setOnCancelListener(onCancelListener);
		setDialogSize();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == audio_track_title) {
			isAudioTrack(true);
		} else if (v == audio_channel_title) {
			isAudioTrack(false);
		} else if (v == audio_channel_left_only) {
			// The buttons only ever produce left-only, both, or right-only. Both false can come
			// only from the constructor arguments.
			leftChannelEnable = true;
			rightChannelEnable = false;
			changeButtonBackground();
			changeAudioChannel();
		} else if (v == audio_channel_binaural) {
			leftChannelEnable = true;
			rightChannelEnable = true;
			changeButtonBackground();
			changeAudioChannel();
		} else if (v == audio_channel_right_only) {
			leftChannelEnable = false;
			rightChannelEnable = true;
			changeButtonBackground();
			changeAudioChannel();
		} else if (v == audio_channel_cancel) {
			cancelDialog();
		} else if (v == audio_channel_ok) {
			dialog.dismiss();
		}
	}

	/**
	 * Always sends both flags, even if only one changed.
	 */
	void changeAudioChannel() {
		if (dialogActionListener != null) {
			HashMap<String, Object> mData = new HashMap<String, Object>();
			mData.put(DATA_KEY_LEFT_CHANNEL_ENABLED, leftChannelEnable);
			mData.put(DATA_KEY_RIGHT_CHANNEL_ENABLED, rightChannelEnable);
			dialogActionListener.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_OK, mData);
		}
	}

	// 声道按钮在选中和未选中时的图标
	Drawable left_s;
	Drawable left_n;
	Drawable right_s;
	Drawable right_n;
	Drawable both_s;
	Drawable both_n;

	/**
	 * If both flags are false, only the binaural icon is reset, and the left and right buttons
	 * keep whatever they showed before.
	 */
	void changeButtonBackground() {
		if (leftChannelEnable && rightChannelEnable) {
			audio_channel_binaural.setCompoundDrawables(null, null, null, both_s);
			audio_channel_left_only.setCompoundDrawables(null, null, null, left_n);
			audio_channel_right_only.setCompoundDrawables(null, null, null, right_n);
			audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.white));
			audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.white));
			audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			audio_channel_binaural.setCompoundDrawables(null, null, null, both_n);
			if (leftChannelEnable) {
				audio_channel_left_only.setCompoundDrawables(null, null, null, left_s);
				audio_channel_right_only.setCompoundDrawables(null, null, null, right_n);
				audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.main_color));
				audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.white));
				audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.white));
			} else if (rightChannelEnable) {
				audio_channel_right_only.setCompoundDrawables(null, null, null, right_s);
				audio_channel_left_only.setCompoundDrawables(null, null, null, left_n);
				audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.white));
				audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.main_color));
				audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Highlights the row whose position equals selectIndex. The index is not checked against the
	 * list size.
	 */
	class TrackSelectAdapter extends MoboBaseAdapter<String> {
		int selectIndex = 0;

		public TrackSelectAdapter(Context context) {
			super(context);
		}

		public void setSelectIndex(int selectIndex) {
			this.selectIndex = selectIndex;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout adp_select_subtitle = (LinearLayout) LayoutInflater.from(DialogAudioChannel.this.context).inflate(
					R.layout.adp_select_subtitle, null);
			CheckBox subtitle_select = (CheckBox) adp_select_subtitle.findViewById(R.id.subtitle_select);
			TextView subtitle_title = (TextView) adp_select_subtitle.findViewById(R.id.subtitle_title);
			String trackName = (String) getItem(position);
			subtitle_select.setButtonDrawable(DialogAudioChannel.this.context.getResources().getDrawable(
					R.drawable.play_subtitles_download_select));
			// The checkbox does not take focus or clicks, so a tap on the row reaches the list's
			// item listener.
			subtitle_select.setFocusable(false);
			subtitle_select.setClickable(false);
			subtitle_title.setText(trackName);
			if (selectIndex == position) {
				subtitle_title.setTextColor(DialogAudioChannel.this.context.getResources().getColor(R.color.subtitle_select_yellow));
				subtitle_select.setChecked(true);
			} else {
				subtitle_title.setTextColor(DialogAudioChannel.this.context.getResources().getColor(R.color.white));
				subtitle_select.setChecked(false);
			}
			return adp_select_subtitle;
		}

	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the track that is already selected sends nothing.
			if (soundTrackSelectedIndex != position) {
				soundTrackSelectedIndex = position;
				mTrackSelectAdapter.setSelectIndex(position);
				if (dialogActionListener != null) {
					HashMap<String, Object> mData = new HashMap<String, Object>();
					mData.put(DATA_KEY_AUDIO_TRACK, soundTrackSelectedIndex);
					dialogActionListener
							.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_OK, mData);
				}

			}
		}
	};
}
