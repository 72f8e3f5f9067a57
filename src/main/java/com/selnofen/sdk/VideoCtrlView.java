package com.selnofen.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnofen.sdk.player.ThinkoPlayerView;
import com.selnofen.types.DChannel;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The controls over the live player: title and back (event 1002) at the top; play/pause, back to
 * live (1003), review menu (1007) and full screen (1006 / portrait 1005) at the bottom; the time of
 * the playing programme and a notice when a programme can't be played.
 */
public class VideoCtrlView extends FrameLayout {

	private ThinkoPlayerView mPlayer;
	private DChannel mChannel;
	private TextView mTitle;
	private TextView mEpgTime;
	private TextView mNotification;
	private Button mPlayPause;
	private Button mToLive;
	private Button mReview;
	private Button mFullScreen;
	private boolean mPortrait = true;

	public VideoCtrlView(Context context, ThinkoPlayerView player) {
		super(context);
		mPlayer = player;

		LinearLayout top = new LinearLayout(context);
		top.setBackgroundColor(0x80000000);
		Button back = button(context, "<");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SimpleEvent(1002, null));
			}
		});
		top.addView(back);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setBackgroundColor(0x80000000);
		mPlayPause = button(context, "||");
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					refreshPlayerStatus(false);
				} else if (mChannel != null) {
					mPlayer.prepareToPlay(mChannel);
				}
			}
		});
		bottom.addView(mPlayPause);
		mEpgTime = new TextView(context);
		mEpgTime.setTextColor(Color.WHITE);
		mEpgTime.setGravity(Gravity.CENTER_VERTICAL);
		bottom.addView(mEpgTime, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mToLive = button(context, "LIVE");
		mToLive.setVisibility(GONE);
		mToLive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mToLive.setVisibility(GONE);
				EventBus.getDefault().post(new SimpleEvent(1003, null));
			}
		});
		bottom.addView(mToLive);
		mReview = button(context, "EPG");
		mReview.setVisibility(GONE);
		mReview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SimpleEvent(1007, null));
			}
		});
		bottom.addView(mReview);
		mFullScreen = button(context, "[ ]");
		mFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SimpleEvent(mPortrait ? 1006 : 1005, null));
			}
		});
		bottom.addView(mFullScreen);
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mNotification = new TextView(context);
		mNotification.setTextColor(Color.WHITE);
		mNotification.setText(R.string.tv_no_invalid_program);
		mNotification.setVisibility(GONE);
		addView(mNotification, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private static Button button(Context context, String text) {
		Button b = new Button(context);
		b.setText(text);
		return b;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setChannel(DChannel channel) {
		mChannel = channel;
	}

	/** Shows the programme's start and end (seconds since the epoch). */
	public void setEpgTime(long start, long end) {
		if (start <= 0 && end <= 0) {
			mEpgTime.setText("");
			return;
		}
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
		mEpgTime.setText(f.format(new Date(start * 1000L)) + " - " + f.format(new Date(end * 1000L)));
	}

	/** true: playing; false: paused or buffering. */
	public void refreshPlayerStatus(boolean playing) {
		mPlayPause.setText(playing ? "||" : ">");
	}

	public void showToLive() {
		mToLive.setVisibility(VISIBLE);
	}

	public void showNotification() {
		mNotification.setVisibility(VISIBLE);
	}

	public void hidenNotification() {
		mNotification.setVisibility(GONE);
	}

	public void ifShowReviewButton(boolean show) {
		mReview.setVisibility(show ? VISIBLE : GONE);
	}

	public void onConfigurationChanged(int orientation) {
		mPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The user touched the player: the controls stay up. */
	public void hasPlayerTouched() {
	}

	public void release() {
	}
}
