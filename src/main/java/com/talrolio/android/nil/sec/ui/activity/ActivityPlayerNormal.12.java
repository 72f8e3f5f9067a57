package com.talrolio.android.nil.sec.ui.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;
import java.util.Locale;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	void initViews() {
		setContentView(R.layout.activity_player_normal);

		controlSystemBar(false);

		player_normal_video_layout = (FrameLayout) findViewById(R.id.player_normal_video_layout);
		player_normal_touch_view = findViewById(R.id.player_normal_touch_view);
		player_normal_unlock_button = (ImageView) findViewById(R.id.player_normal_unlock_button);

		player_normal_play_list = (ListView) findViewById(R.id.player_normal_play_list);
		player_normal_list_layout = (LinearLayout) findViewById(R.id.player_normal_list_layout);
		player_normal_list_sort_modify_time = (TextView) findViewById(R.id.player_normal_list_sort_modify_time);
		player_normal_list_sort_filename = (TextView) findViewById(R.id.player_normal_list_sort_filename);
		player_normal_list_sort_length = (TextView) findViewById(R.id.player_normal_list_sort_length);
		player_normal_list_sort_size = (TextView) findViewById(R.id.player_normal_list_sort_size);
		player_normal_list_sort_num = (TextView) findViewById(R.id.player_normal_list_sort_num);

		sortTitleArray = new TextView[] { player_normal_list_sort_modify_time, player_normal_list_sort_filename,
				player_normal_list_sort_length, player_normal_list_sort_size, player_normal_list_sort_num };
		// The play-list panel is half the screen width, pinned to the right; for example, 1080 px
		// gives 540 px. GlobalUtils.screenWidth must already be set when this runs.
		RelativeLayout.LayoutParams _tmpParam = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth / 2,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		_tmpParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		player_normal_list_layout.setLayoutParams(_tmpParam);

		player_normal_unlock_button.setVisibility(View.GONE);

		player_normal_top_layout = (LinearLayout) findViewById(R.id.player_normal_top_layout);
		player_normal_video_name = (TextView) findViewById(R.id.player_normal_video_name);
		player_normal_lock_screen = (ImageView) findViewById(R.id.player_normal_lock_screen);
		player_normal_screen_rotation = (ImageView) findViewById(R.id.player_normal_screen_rotation);
		player_normal_recently_deleted_action = (ImageView) findViewById(R.id.player_normal_recently_deleted_action);

		player_normal_audio_track = (ImageView) findViewById(R.id.player_normal_audio_track);
		player_normal_subtitle = (ImageView) findViewById(R.id.player_normal_subtitle);
		player_normal_dlna = (ImageView) findViewById(R.id.player_normal_dlna);
		player_normal_decode_mode = (TextView) findViewById(R.id.player_normal_decode_mode);
		player_normal_play_list_but = (Button) findViewById(R.id.player_normal_play_list_but);

		player_normal_center_info_layout = (LinearLayout) findViewById(R.id.player_normal_center_info_layout);
		player_normal_center_info_image = (ImageView) findViewById(R.id.player_normal_center_info_image);
		player_normal_center_info_txt = (TextView) findViewById(R.id.player_normal_center_info_txt);
		player_normal_center_info_txt_2 = (TextView) findViewById(R.id.player_normal_center_info_txt_2);
		player_normal_center_picture = (ImageView) findViewById(R.id.player_normal_center_picture);

		player_normal_seek_info_layout = (RelativeLayout) findViewById(R.id.player_normal_seek_info_layout);
		player_normal_time_info_layout = (RelativeLayout) findViewById(R.id.player_normal_time_info_layout);
		player_normal_seek_info_txt = (TextView) findViewById(R.id.player_normal_seek_info_txt);
		player_normal_time_info_txt = (TextView) findViewById(R.id.player_normal_time_info_txt);
		bluetooth_note_layout = (LinearLayout) findViewById(R.id.bluetooth_note_layout);
		bluetooth_note_layout.setVisibility(View.GONE);
		player_normal_center_picture.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.GONE);
		player_normal_seek_info_layout.setVisibility(View.GONE);
		// The play-time overlay stays visible unless the setting turns it off.
		if (!dataSetting.isShowPlayTime()) {
			player_normal_time_info_layout.setVisibility(View.GONE);
		}

		player_normal_bottom_layout = (LinearLayout) findViewById(R.id.player_normal_bottom_layout);
		player_normal_close_ab_loop = (LinearLayout) findViewById(R.id.player_normal_close_ab_loop);
		player_normal_time_info = (Button) findViewById(R.id.player_normal_time_info);
		player_normal_seek_layout = (LinearLayout) findViewById(R.id.player_normal_seek_layout);
		player_normal_seek_bar = (SeekBar) findViewById(R.id.player_normal_seek_bar);
		player_normal_show_quick_seek = (ImageView) findViewById(R.id.player_normal_show_quick_seek);
		player_normal_quick_seek_layout = (LinearLayout) findViewById(R.id.player_normal_quick_seek_layout);
		player_normal_invisible_quick_seek = (ImageView) findViewById(R.id.player_normal_invisible_quick_seek);
		player_normal_quick_seek_view = (QuickSeekView) findViewById(R.id.player_normal_quick_seek_view);

		player_normal_bottom_button_landscape = (LinearLayout) findViewById(R.id.player_normal_bottom_button_landscape);
		player_normal_bottom_button_portrait = (LinearLayout) findViewById(R.id.player_normal_bottom_button_portrait);
		player_normal_scale = (Button) findViewById(R.id.player_normal_scale);
		player_normal_screenshot = (Button) findViewById(R.id.player_normal_screenshot);
		player_normal_cut_video = (Button) findViewById(R.id.player_normal_cut_video);
		player_normal_play_share_video = (Button) findViewById(R.id.player_normal_play_share_video);

		player_normal_scale_portrait = (Button) findViewById(R.id.player_normal_scale_portrait);
		player_normal_screenshot_portrait = (Button) findViewById(R.id.player_normal_screenshot_portrait);
		player_normal_cut_video_portrait = (Button) findViewById(R.id.player_normal_cut_video_portrait);
		player_normal_play_list_but_portrait = (Button) findViewById(R.id.player_normal_play_list_but_portrait);
		player_normal_play_list_share_video = (Button) findViewById(R.id.player_normal_play_list_share_video);
		player_normal_play = (ImageView) findViewById(R.id.player_normal_play);
		player_normal_fast_forward = (ImageView) findViewById(R.id.player_normal_fast_forward);
		player_normal_fast_backward = (ImageView) findViewById(R.id.player_normal_fast_backward);
		player_normal_more = (ImageView) findViewById(R.id.player_normal_more);
		player_normal_back = (ImageView) findViewById(R.id.player_normal_back);
		player_normal_subtitle_label = (StrokeTextView) findViewById(R.id.player_normal_subtitle_label);
		player_normal_subtitle_line = findViewById(R.id.player_normal_subtitle_line);
		player_normal_subtitle_label.setText("1234");

		player_normal_loading = (ProgressBar) findViewById(R.id.player_normal_loading);
		player_normal_scale_type = (TextView) findViewById(R.id.player_normal_scale_type);
		initScaleModeView();

		changeprogress_tip = (ImageView) findViewById(R.id.changeprogress_tip);

		player_speed_layout = (LinearLayout) findViewById(R.id.player_speed_layout);
		player_speed_plus = (LinearLayout) findViewById(R.id.player_speed_plus);
		player_speed_minus = (LinearLayout) findViewById(R.id.player_speed_minus);
		player_speed_value = (TextView) findViewById(R.id.player_speed_value);
		player_normal_tip_anchor = (TextView) findViewById(R.id.player_normal_tip_anchor);
		// The speed shortcut is shown only when the global setting enables it and
		// checkIsFuYouCourse() is false.
		if (dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse()) {
			player_speed_layout.setVisibility(View.VISIBLE);
		} else {
			player_speed_layout.setVisibility(View.GONE);
		}

		player_more_menu_view = findViewById(R.id.player_more_menu_view);
		// The more menu takes two thirds of the screen width, pinned right, with a 20 dp left
		// margin; for example, 1080 px gives 720 px wide.
		RelativeLayout.LayoutParams more_menu_view_LayoutParams = new RelativeLayout.LayoutParams(
				2 * GlobalUtils.screenWidth / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
		more_menu_view_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		more_menu_view_LayoutParams.leftMargin = GlobalUtils.dip2px(this, 20);
		player_more_menu_view.setLayoutParams(more_menu_view_LayoutParams);

		initMoreMenuView();
		// The more menu is built first and then hidden, so its views exist before any click can
		// open it.
		player_more_menu_view.setVisibility(View.GONE);

		zhichelian_warning_layout = (LinearLayout) findViewById(R.id.zhichelian_warning_layout);

		// Speed is chosen in this order: the per-video saved speed, then the global shared speed,
		// then 1.0. A null dataSetting also falls back to 1.0.
		if (dataSetting != null) {
			if (dataSetting.isSavePlaySpeed()) {
				playSpeed = currentVideoData.getPlaySpeed();
			} else if (dataGlobalSetting.isUseSameSpeed()) {
				playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
			} else {
				playSpeed = 1.0f;
			}
		} else {
			playSpeed = 1.0f;
		}
		// DecimalFormat uses the default locale's symbols. For example, 1.5f shows as "1.50x", or
		// as "1,50x" in a locale with a comma decimal separator.
		DecimalFormat fnum = new DecimalFormat("0.00");
		String dd = fnum.format(playSpeed);
		player_speed_value.setText(dd + "x");
		if (firstOpen) {
			changeprogress_tip.setVisibility(View.VISIBLE);
			// Any language code containing "zh" gets the Chinese image. Every other language gets
			// the English one.
			if (!Locale.getDefault().getLanguage().contains("zh")) {
				changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_en);
			} else {
				changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_ch);
			}
		} else {
			changeprogress_tip.setVisibility(View.GONE);
			if (!dataGlobalSetting.isHasShowPlayerSettingTip()) {
				changeprogress_tip.setVisibility(View.VISIBLE);
				if (!Locale.getDefault().getLanguage().contains("zh")) {
					changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_en);
				} else {
					changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_ch);
				}
			} else if (!dataGlobalSetting.isHasShowLongPressPlayNextTip()) {
				// Two nested posts put the popup off by two message-loop passes. This gives the
				// anchor and fast-forward button time to be laid out, so getHeight() is no longer
				// 0. BadTokenException is caught if the window cannot take a popup yet. The
				// "shown" flag is set only when showPopWindow returns normally.
				new Handler().post(() -> new Handler().post(() -> {
					try {
						playNextOrPrevPopWindow = new PlayNextOrPrevPopWindow(player_normal_tip_anchor.getContext());
						playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, -player_normal_fast_forward.getHeight());
						dataGlobalSetting.setHasShowLongPressPlayNextTip(true);
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}));
			}
		}
		// This flag is set on every call, including the first-open path. The settings tip
		// therefore shows at most once, and never on the open after a first-open run.
		dataGlobalSetting.setHasShowPlayerSettingTip(true);

		player_normal_unlock_button.setOnClickListener(mOnClickListener);
		player_normal_lock_screen.setOnClickListener(mOnClickListener);
		player_normal_screen_rotation.setOnClickListener(mOnClickListener);
		player_normal_recently_deleted_action.setOnClickListener(mOnClickListener);

		player_normal_audio_track.setOnClickListener(mOnClickListener);
		player_normal_subtitle.setOnClickListener(mOnClickListener);
		player_normal_dlna.setOnClickListener(mOnClickListener);
		player_normal_decode_mode.setOnClickListener(mOnClickListener);
		player_normal_time_info.setOnClickListener(mOnClickListener);
		player_normal_time_info_txt.setOnClickListener(mOnClickListener);
		player_normal_play_list_but.setOnClickListener(mOnClickListener);

		player_normal_show_quick_seek.setOnClickListener(mOnClickListener);
		player_normal_invisible_quick_seek.setOnClickListener(mOnClickListener);

		player_normal_scale.setOnClickListener(mOnClickListener);
		player_normal_screenshot.setOnClickListener(mOnClickListener);
		player_normal_cut_video.setOnClickListener(mOnClickListener);
		player_normal_play_share_video.setOnClickListener(mOnClickListener);

		player_normal_scale_portrait.setOnClickListener(mOnClickListener);
		player_normal_screenshot_portrait.setOnClickListener(mOnClickListener);
		player_normal_cut_video_portrait.setOnClickListener(mOnClickListener);
		player_normal_play_list_but_portrait.setOnClickListener(mOnClickListener);
		player_normal_play_list_share_video.setOnClickListener(mOnClickListener);
		player_normal_play.setOnClickListener(mOnClickListener);
		// Play, fast-forward and fast-backward share one long-click listener in addition to the
		// shared click listener.
		player_normal_play.setOnLongClickListener(onLongClickListener);
		player_normal_fast_forward.setOnClickListener(mOnClickListener);
		player_normal_fast_backward.setOnClickListener(mOnClickListener);
		player_normal_fast_forward.setOnLongClickListener(onLongClickListener);
		player_normal_fast_backward.setOnLongClickListener(onLongClickListener);
		player_normal_more.setOnClickListener(mOnClickListener);
		player_normal_back.setOnClickListener(mOnClickListener);

		player_normal_list_sort_modify_time.setOnClickListener(mOnClickListener);
		player_normal_list_sort_filename.setOnClickListener(mOnClickListener);
		player_normal_list_sort_length.setOnClickListener(mOnClickListener);
		player_normal_list_sort_size.setOnClickListener(mOnClickListener);
		player_normal_close_ab_loop.setOnClickListener(mOnClickListener);

		player_normal_list_sort_num.setOnClickListener(mOnClickListener);

		changeprogress_tip.setOnClickListener(mOnClickListener);

		player_speed_plus.setOnClickListener(mOnClickListener);
		player_speed_minus.setOnClickListener(mOnClickListener);
		player_speed_value.setOnClickListener(mOnClickListener);

		player_normal_touch_view.setOnTouchListener(mOnTouchListener);
		player_normal_seek_bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		player_normal_quick_seek_view.setProgressChangedListener(mProgressChangedListener);
		player_normal_quick_seek_view.setBigThumbnail(player_normal_center_picture);
		player_normal_play_list.setOnScrollListener(mOnScrollListener);
		player_speed_layout.setOnClickListener(mOnClickListener);

		mGestureListener = new MyGestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener);

		mPlayerListAdapter = new PlayerListAdapter(this);
		player_normal_play_list.setAdapter(mPlayerListAdapter);
		player_normal_play_list.setOnItemClickListener(mOnItemClickListener);
		player_normal_play_list.scrollTo(0, 0);
		// With an empty play list the adapter gets no data and no selection. currentVideoIndex is
		// passed only when there is something to select.
		if (playList.size() > 0) {
			mPlayerListAdapter.setData(playList);
			mPlayerListAdapter.setSelectIndex(currentVideoIndex);
		}

		// The list is filled while hidden. It is revealed later by the play-list buttons.
		player_normal_list_layout.setVisibility(View.GONE);

		initVideoCutLayout();
		initAbSeekBarView();

		// The order is inverted here because the click below toggles it back
		if (lastDatasort != null) {
			playListDatasort = new DataSort();
			playListDatasort.sortTypeIndex = lastDatasort.sortTypeIndex;
			playListDatasort.isSortDesc = !lastDatasort.isSortDesc;
		}
		// Clicks the sort tab at sortIndex, which must be 0 to 4 and follows the order of
		// sortTitleArray. When lastDatasort exists, the direction was flipped just above so this
		// click restores the saved direction instead of reversing it. This must run after the
		// adapter has its data.
		sortTitleArray[sortIndex].performClick();

		player_normal_decode_mode.setVisibility(View.GONE);

		// This is applied once using the orientation at inflate time, after every view it might
		// touch has been found.
		exchangeExtraVisible(getResources().getConfiguration().orientation);

		initSubtitleTextView();

		dlnaLayout = findViewById(R.id.dlna_layout);
		dlnaStop = findViewById(R.id.dlna_stop);
		dlnaChange = findViewById(R.id.dlna_change);
		dlnaStop.setOnClickListener(mOnClickListener);
		dlnaChange.setOnClickListener(mOnClickListener);
		dlnaLayout.setOnClickListener(mOnClickListener);
		dlnaLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true consumes every touch that reaches the DLNA layout itself, so it
				// does not fall through to the player touch view. Its own click listener therefore
				// does not fire. Touches on dlnaStop and dlnaChange are still delivered to those
				// children.
				return true;
			}
		});
		changeLoopModeView();

		// Re-layout when the visible display frame moves to or away from the left edge
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				boolean isR = false;
				// A display frame whose left edge is above 0 means something occupies the left
				// side of the screen. Only a frame starting at x = 0 counts as content on the
				// right.
				if(r.left>0){
					isR=false;
				}else{
					isR=true;
				}
				
				// On the first layout pass the state is only recorded. Later passes re-run
				// resizeLayout only when the side actually changes, so ordinary layout passes do
				// not trigger a resize.
				if(!isFirst){
					if(isRightOfContent!=isR){
						isRightOfContent=isR;
						resizeLayout(isMainUIVisible);
					}
				}
				isRightOfContent=isR;
			}
		});
		// The Bluetooth note starts hidden and is shown only when checkBluetoothKeyBroad() reports
		// true.
		if(checkBluetoothKeyBroad()){
			bluetooth_note_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * bottomMargin is in dp. The line is full width and 3 dp tall, and sits bottomMargin above the
	 * parent bottom. The label's bottom padding uses the same margin, so the text stays above the
	 * line.
	 */
	void updateSubtitleMargin(int bottomMargin, boolean visible) {
		if(visible){
			player_normal_subtitle_line.setVisibility(View.VISIBLE);
		}else{
			player_normal_subtitle_line.setVisibility(View.GONE);
		}
	    int margin = Global.dip2px(this, bottomMargin);
	    RelativeLayout.LayoutParams lineLayParaV = new RelativeLayout.LayoutParams(-1,
	            (int) (Global.dip2px(this, 3.0f)));
	    lineLayParaV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lineLayParaV.bottomMargin = margin;
	    player_normal_subtitle_line.setLayoutParams(lineLayParaV);

	    int padding = Global.dip2px(this, 10.0f);
	    player_normal_subtitle_label.setPadding(padding, padding, padding, margin);
	  }

	  /**
	   * 0 centres horizontally, 1 aligns left and 2 aligns right. Any other value leaves the
	   * current gravity unchanged. setGravity replaces the whole gravity, vertical part included.
	   */
	  void updateSubtitle(int alignment) {
	    if (alignment == 0) {
	    	player_normal_subtitle_label.setGravity(Gravity.CENTER_HORIZONTAL);
	    } else if (alignment == 2) {
	    	player_normal_subtitle_label.setGravity(Gravity.RIGHT);
	    } else if (alignment == 1) {
	    	player_normal_subtitle_label.setGravity(Gravity.LEFT);
	    }
	  }
	TextView player_normal_time_info_txt,player_normal_list_sort_num,player_normal_list_sort_modify_time,player_normal_list_sort_filename,player_normal_list_sort_length,
    player_normal_list_sort_size,player_normal_decode_mode,player_normal_center_info_txt,player_normal_center_info_txt_2,player_normal_video_name,player_normal_seek_info_txt,player_normal_scale_type,
    player_speed_value,player_normal_tip_anchor;
	TextView[] sortTitleArray=null;
	ImageView changeprogress_tip,player_normal_recently_deleted_action,
    player_normal_audio_track,player_normal_subtitle,player_normal_dlna,player_normal_back,player_normal_more,player_normal_center_info_image,player_normal_center_picture,player_normal_show_quick_seek,player_normal_invisible_quick_seek,
    player_normal_play,player_normal_fast_forward,player_normal_fast_backward;
	Button player_normal_time_info,player_normal_screenshot,player_normal_scale, player_normal_cut_video, player_normal_play_share_video,
    player_normal_scale_portrait,player_normal_screenshot_portrait,player_normal_cut_video_portrait,player_normal_play_list_but_portrait,
    player_normal_play_list_share_video,player_normal_play_list_but;
	ListView player_normal_play_list;
	LinearLayout player_normal_close_ab_loop, player_normal_quick_seek_layout, player_normal_bottom_button_landscape,
    player_normal_bottom_button_portrait,player_normal_center_info_layout,
    player_speed_plus,player_speed_minus,zhichelian_warning_layout;
	LinearLayout bluetooth_note_layout;
	SeekBar player_normal_seek_bar;
	ProgressBar player_normal_loading;
	View player_normal_touch_view,dlnaLayout,dlnaStop,dlnaChange;
	FrameLayout player_normal_video_layout;
	QuickSeekView player_normal_quick_seek_view;
	PlayNextOrPrevPopWindow playNextOrPrevPopWindow;
	GestureDetector mGestureDetector;
	MyGestureListener mGestureListener;
	PlayerListAdapter mPlayerListAdapter;
	float playSpeed = 1.0f;
}
