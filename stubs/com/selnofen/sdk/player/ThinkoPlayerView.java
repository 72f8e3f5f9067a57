// Stand-in for the live-TV SDK's renderer (com.selnofen.sdk.player.ThinkoPlayerView): the SDK's player
// can't be had, so this view plays the channel's play address through android.widget.VideoView.
// Time-shift (seekByEpg) seeks within the stream when it can; live streams just restart at live.
package com.selnofen.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.selnofen.abs.media.ThinkoPlayerListener;
import com.selnofen.types.DChannel;

public class ThinkoPlayerView extends FrameLayout {

	private VideoView mVideoView;
	private ThinkoPlayerListener mListener;
	private View mLoadingView;
	private View mCtrlView;
	private DChannel mChannel;

	public ThinkoPlayerView(Context context) {
		this(context, null);
	}

	public ThinkoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoView = new VideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showLoading(false);
				if (mListener != null) {
					mListener.onPrepared();
				}
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showLoading(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					showLoading(false);
				}
				return mListener != null && mListener.onInfo(what, extra);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showLoading(false);
				if (mListener != null) {
					mListener.onError(what, extra);
				}
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mListener != null) {
					mListener.onCompletion();
				}
			}
		});
	}

	public void setPlayerListener(ThinkoPlayerListener listener) {
		mListener = listener;
	}

	public void useMediaCodec(boolean use) {
	}

	public void setLoadingView(View loadingView) {
		if (mLoadingView != null) {
			removeView(mLoadingView);
		}
		mLoadingView = loadingView;
		if (loadingView != null) {
			addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			loadingView.setVisibility(View.GONE);
		}
	}

	public void setMediaCtrlView(View ctrlView) {
		if (mCtrlView != null) {
			removeView(mCtrlView);
		}
		mCtrlView = ctrlView;
		if (ctrlView != null) {
			addView(ctrlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void showLoading(boolean show) {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Starts the channel's play address from live. */
	public void prepareToPlay(DChannel channel) {
		mChannel = channel;
		if (channel == null || channel.url == null || channel.url.length() == 0) {
			if (mListener != null) {
				mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
		showLoading(true);
		mVideoView.setVideoURI(Uri.parse(channel.url));
		mVideoView.start();
	}

	/** Back to live: the stream is started again from its live point. */
	public void toLive() {
		if (mChannel != null) {
			mVideoView.stopPlayback();
			prepareToPlay(mChannel);
		}
	}

	/**
	 * Plays from a programme start (seconds since the epoch). The stand-in seeks within the stream
	 * by the distance from now when the stream can seek; a live stream stays at live.
	 */
	public void seekByEpg(int startSeconds, boolean fromStart) {
		long back = System.currentTimeMillis() / 1000 - startSeconds;
		if (back > 0 && mVideoView.canSeekBackward()) {
			int to = mVideoView.getCurrentPosition() - (int) (back * 1000);
			mVideoView.seekTo(Math.max(0, to));
		}
		mVideoView.start();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/** Position in seconds. */
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition() / 1000;
	}

	public void pause() {
		mVideoView.pause();
	}

	public void stop() {
		mVideoView.stopPlayback();
	}

	public void release() {
		mVideoView.stopPlayback();
		mListener = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
