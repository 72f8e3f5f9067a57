package com.talrolio.android.nil.multiplewindow;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * One video of the multi-window screen, played by the framework's MediaPlayer on its own surface.
 * It starts at the given position (ms), reports its progress (percent), size and end to its
 * listener with its indexFlag (the tag set before setVideoPath), and grows or shrinks by steps.
 */
public class MoboVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public int indexFlag = 0;
	public int duration = 0;
	public int currentPosition = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;

	private static final int SIZE_STEP = 20;

	private MediaPlayer mMediaPlayer = null;
	private String mPath = null;
	private boolean mSurfaceReady = false;
	private OnVideoPlayedStateChangedListener mListener = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				currentPosition = mMediaPlayer.getCurrentPosition();
				if (mListener != null && duration != 0) {
					mListener.onProgressChanged(indexFlag, currentPosition * 100 / duration);
				}
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	public MoboVideoView(Context context, int position) {
		super(context);
		currentPosition = position;
		getHolder().addCallback(this);
	}

	public void setOnVideoPlayedStateChangedListener(OnVideoPlayedStateChangedListener listener) {
		mListener = listener;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public long getCurrent() {
		if (mMediaPlayer != null) {
			try {
				currentPosition = mMediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
			}
		}
		return currentPosition;
	}

	public void setVideoPath(String path) {
		mPath = path;
		if (getTag() instanceof Integer) {
			indexFlag = (Integer) getTag();
		}
		openVideo();
	}

	private void openVideo() {
		if (mPath == null || !mSurfaceReady) {
			return;
		}
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = mp.getDuration();
				if (currentPosition > 0 && currentPosition < duration) {
					mp.seekTo(currentPosition);
				}
				mp.start();
				if (mListener != null) {
					mListener.onStart();
				}
				mHandler.removeCallbacks(mProgressTask);
				mHandler.post(mProgressTask);
			}
		});
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				if (mListener != null) {
					mListener.onSizeChanged(indexFlag, width, height);
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (mListener != null) {
					mListener.onFinished(indexFlag);
				}
			}
		});
		try {
			mMediaPlayer.setDisplay(getHolder());
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			release();
			if (mListener != null) {
				mListener.onFinished(indexFlag);
			}
		}
	}

	public boolean isPlaying() {
		try {
			return mMediaPlayer != null && mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public void startPlay() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		} else {
			openVideo();
		}
	}

	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
			currentPosition = mMediaPlayer.getCurrentPosition();
		}
	}

	public void stop() {
		getCurrent();
		release();
	}

	/** Seeks to progress percent of the video. */
	public void seekTo(int progress) {
		if (mMediaPlayer != null && duration > 0) {
			currentPosition = duration / 100 * progress;
			mMediaPlayer.seekTo(currentPosition);
		}
	}

	public void increase() {
		resizeBy(SIZE_STEP);
	}

	public void decrease() {
		resizeBy(-SIZE_STEP);
	}

	private void resizeBy(int step) {
		int width = (viewWidth != 0 ? viewWidth : getWidth()) + step;
		int height = (viewHeight != 0 ? viewHeight : getHeight()) + step;
		if (width > SIZE_STEP && height > SIZE_STEP) {
			viewWidth = width;
			viewHeight = height;
			if (mListener != null) {
				mListener.onSizeChanged(indexFlag, width, height);
			}
		}
	}

	private void release() {
		mHandler.removeCallbacks(mProgressTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mMediaPlayer == null) {
			openVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		stop();
	}
}
