package com.talrolio.moboplayer.android.nil;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talrolio.moboplayer.android.nil.lib.CPUInfo;
import com.talrolio.moboplayer.android.nil.view.OnVideoPlayedStateChangedListener;

import java.io.Serializable;

/**
 * 视频显示视图，支持硬解(系统MediaPlayer)和软解(native)两种模式，
 * </br>硬解模式下也可以单独用软解处理音频或字幕。
 */
public class MoboVideoView extends SurfaceView {
	native int nativeOpen(String url, int sdkVer, String params);

	native int nativeClose();

	native int nativePause();

	native int nativePlay();

	native void nativeSetSurface(Surface surface, int width, int height);

	native int nativeSeekTo(int sec);

	native int nativeLoadFFmpegLib(String path);

	native void nativeAppendPlayURL(String path);

	native int nativeGetCurrentTime();

	native int nativeGetDuration();

	native int nativeGetBufferSize();

	native int nativeGetHeight();

	native int nativeGetWidth();

	native String nativeGetMediaInfo();

	native byte[] nativeGetSubtitle();

	native int nativeGetAudioChannelCount();

	native int nativeChangeAudioChannel(int index);

	native int nativeChangeSubtitle(int index);

	native String nativeScanMediaFile(String filePath, String scanType,
			int notscannedtime, int width, int height, int cols);

	public static int decode_mode_hard = 1;
	public static int decode_mode_soft = 2;
	public static int decode_mode_closed = 3;

	public int mSurfaceWidth;
	public int mSurfaceHeight;
	public int videoWidth;
	public int videoHeight;

	public String currentPath = null;
	public String videoParams = null;

	public AudioTrack mAudio = null;

	public static final int state_play = 0;
	public static final int state_pause = 1;
	public static final int state_stop = 2;

	public int decodeMode = decode_mode_hard;
	public boolean softDecodeAudio = false;
	public boolean softDecodeSubtitle = false;

	private MediaPlayer mMediaPlayer = null;// 系统提供播放器(硬解)
	private SurfaceHolder mSurfaceHolder = null;
	int mOpenResult = -1;
	private boolean hasNativeOpened = false;
	private int bufferedSize = 0;

	int playState = state_stop;

	Context mContext = null;

	public interface OnVideoStateChangedListener extends Serializable {
		public void beforeChange(String path);

		public void afterChanged(String path);

		public void playFailed(String path, int decodeMode);
	}

	public OnVideoStateChangedListener mOnVideoStateChangedListener = null;
	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = null;

	int sdkVersion;

	public final static int open_audio = 1;
	public final static int open_sub = 2;

	public MoboVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		init();
	}

	/**
	 * @param decode_mode
	 *            硬解还是软解
	 */
	public MoboVideoView(Context context, AttributeSet attrs, int decode_mode) {
		super(context, attrs);

		mContext = context;

		decodeMode = decode_mode;

		init();
	}

	void init() {
		sdkVersion = Build.VERSION.SDK_INT;

		videoWidth = 0;
		videoHeight = 0;

		if (decodeMode == MoboVideoView.decode_mode_hard)
			getHolder().addCallback(hardCallback);
		else if (decodeMode == MoboVideoView.decode_mode_soft)
			getHolder().addCallback(softCallback);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void loadNativeLibs() {// 加载Native lib
		String packageName = mContext.getApplicationInfo().packageName;
		String cmplayerPath = String.format("/data/data/%s/lib/", packageName);

		// The library is chosen by CPU first, then by SDK level. x86 below SDK 14 loads nothing,
		// and ARMv7 without NEON takes the generic branch.
		if (CPUInfo.isX86) {

			if (sdkVersion >= 18)
				System.loadLibrary(cmplayerPath + "cmplayer_18");
			else if (sdkVersion >= 14)
				System.loadLibrary(cmplayerPath + "cmplayer_14");

		} else if (CPUInfo.armVersion == 7 && CPUInfo.hasNeon()) {

			if (sdkVersion >= 18)
				System.loadLibrary(cmplayerPath + "cmplayer_v7_18");
			else if (sdkVersion >= 14)
				System.loadLibrary(cmplayerPath + "cmplayer_v7_14");
			else if (sdkVersion >= 8)
				System.loadLibrary(cmplayerPath + "cmplayer_v7_8");
			else
				System.loadLibrary(cmplayerPath + "cmplayer_v7_5");

		} else {

			if (sdkVersion >= 14)
				System.loadLibrary(cmplayerPath + "cmplayer_v5_14");
			else if (sdkVersion >= 8)
				System.loadLibrary(cmplayerPath + "cmplayer_v5_8");
			else if (sdkVersion >= 4)
				System.loadLibrary(cmplayerPath + "cmplayer_v5_4");
			else
				System.loadLibrary(cmplayerPath + "cmplayer_v5_5");

		}

		/* 加载ffmpeg lib */
		if (CPUInfo.armVersion == 7) {
			// ARMv7 picks the NEON or VFPv3 build. A CPU outside these cases loads no ffmpeg
			// library.
			if (CPUInfo.hasNeon())
				nativeLoadFFmpegLib("libffmpeg_armv7_neon.so");
			else
				nativeLoadFFmpegLib("libffmpeg_armv7_vfpv3.so");
		} else if (CPUInfo.armVersion == 6 && CPUInfo.hasVfp()) {
			nativeLoadFFmpegLib("libffmpeg_armv6_vfp.so");
		} else if (CPUInfo.armVersion == 5 && CPUInfo.hasVfp()) {
			nativeLoadFFmpegLib("libffmpeg_armv5te_vfp.so");
		} else if (CPUInfo.isX86) {
			nativeLoadFFmpegLib("libffmpeg_x86.so");
		}

	}

	public void setOnVideoStateChangedListener(
			OnVideoStateChangedListener listener) {
		mOnVideoStateChangedListener = listener;
	}

	public void setOnVideoPlayedStateChangedListener(
			OnVideoPlayedStateChangedListener onVideoPlayedStateChangedListener) {
		mOnVideoPlayedStateChangedListener = onVideoPlayedStateChangedListener;
	}

	/**
	 * 给软解提供音频输出
	 */
	public AudioTrack newAudioTrack(int sampleRateInHz, int channelConfig,
			int bufferSizeInBytes) {
		try {
			// A previous track is stopped and released so that only one track feeds the output.
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

			final int sampleChannelMono = 1;
			// The caller's 1 means mono; any other value gives stereo. The buffer size passed in
			// is replaced by the platform minimum for 16-bit PCM.
			if (channelConfig == sampleChannelMono) {
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}

			bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT);

			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					bufferSizeInBytes, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			// The fallback at 44100 Hz reuses whatever channel config and buffer size were set
			// before the exception.
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT,
					bufferSizeInBytes, AudioTrack.MODE_STREAM);
		}
		return mAudio;
	}

	final private int msg_after_changed = 1;
	final private int msg_on_error = 2;
	final private int msg_on_close = 3;// 视频打不开
	final private int msg_set_size = 4;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_after_changed:
				if (mOnVideoStateChangedListener != null) {
					mOnVideoStateChangedListener.afterChanged(currentPath);
				}
				break;
			case msg_set_size:
				mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
				break;
			case msg_on_error:
				onErrorOrException();
				break;
			case msg_on_close:
				if (mOnVideoStateChangedListener != null) {
					mOnVideoStateChangedListener.playFailed(currentPath,
							decodeMode);
				}
				break;
			}
		};
	};

	void onErrorOrException() {
		if (mOnVideoStateChangedListener != null) {
			mOnVideoStateChangedListener.playFailed(currentPath, decodeMode);
		}
		stop();
		// Switching the mode and recreating the surface retries the same path with the other
		// decoder.
		exchangeDecodeMode();
	}

	public void setVideoPath(String path, String params, int flag) {
		currentPath = path;

		videoParams = params;
		if (videoParams == null)
			videoParams = "";

		String[] temp_str = videoParams.split("\n");

		// Soft flags are set only in hard mode with at least two lines in params, and they are
		// never cleared here.
		if (decodeMode == decode_mode_hard && temp_str.length >= 2) {
			if ((flag & open_audio) == open_audio) {
				softDecodeAudio = true;
			}
			if ((flag & open_sub) == open_sub) {
				softDecodeSubtitle = true;
			}
			if (softDecodeAudio || softDecodeSubtitle) {
				String paramsWithFlag = params + "\n" + flag;
			}
		}
	}

	public void setVideoPath(String path) {
		currentPath = path;
	}

	public void resetDecodeMode(int mode) {
		stop();
		decodeMode = mode;

		// Any mode other than soft, including decode_mode_closed, becomes hard.
		if (decodeMode != decode_mode_soft)
			decodeMode = decode_mode_hard;

		if (mOnVideoStateChangedListener != null)
			mOnVideoStateChangedListener.beforeChange(currentPath);
		reset();
	}

	public void exchangeDecodeMode() {
		SurfaceHolder holder = getHolder();
		if (holder == null)
			return;

		if (decodeMode == decode_mode_soft) {
			holder.removeCallback(softCallback);
			holder.addCallback(hardCallback);
			decodeMode = decode_mode_hard;
		} else if (decodeMode == decode_mode_hard) {
			holder.removeCallback(hardCallback);
			holder.addCallback(softCallback);
			decodeMode = decode_mode_soft;
		}

		// Hiding and then showing the view lets the surface be destroyed and created again, so
		// surfaceCreated of the callback just added opens the file in the new mode. The 50 ms
		// sleep blocks the calling thread.
		setVisibility(View.GONE);
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}
		setVisibility(View.VISIBLE);
	}

	private void reset() {
		// With no path nothing is re-added, so the view stays without a callback after stop().
		if (currentPath == null)
			return;

		SurfaceHolder holder = getHolder();

		if (decodeMode == decode_mode_soft) {
			holder.addCallback(softCallback);
		} else if (decodeMode == decode_mode_hard) {
			holder.addCallback(hardCallback);
		}

		setVisibility(View.GONE);
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}
		setVisibility(View.VISIBLE);
	}

	public boolean isPlaying() {
		return (playState == state_play);
	}

	public void decodeAudioBySoft(String audioIndex) {
		// Native is opened only when no soft part is running yet. One native session then serves
		// both audio and subtitle, so a second call only sets the flag.
		if (!softDecodeAudio && !softDecodeSubtitle) {
			softDecodeAudio = true;
			// videoParams becomes "index\n1"; the second line is the open_audio value.
			videoParams = audioIndex + "\n" + 1;
			nativeOpen(currentPath, sdkVersion, videoParams);
			start();
			// getCurrentPosition is in milliseconds and is 0 unless playState is state_play, which
			// start() has just set. MediaPlayer is muted afterwards so the sound does not play
			// twice.
			nativeSeekTo(getCurrentPosition());
			closeMediaPlayerVolume();
		}

		softDecodeAudio = true;
	}

	public void decodeSubtitleBySoft(String sub) {
		if (!softDecodeAudio && !softDecodeSubtitle) {
			softDecodeSubtitle = true;
			videoParams = sub + "\n" + 2;
			nativeOpen(currentPath, sdkVersion, videoParams);
			start();
			nativeSeekTo(getCurrentPosition());
			closeMediaPlayerVolume();
		}

		softDecodeSubtitle = true;
	}

	public void closeDecodeAudioBySoft() {
		if (softDecodeSubtitle) {
			softDecodeSubtitle = false;
			nativeClose();
			openMediaPlayerVolume();
		} else {
			softDecodeAudio = false;
		}
	}

	public void closeDecodeSubtitleBySoft() {
		if (softDecodeAudio) {
			softDecodeAudio = false;
			nativeClose();
			openMediaPlayerVolume();
		} else {
			softDecodeSubtitle = false;
		}
	}

	public void start() {
		try {
			// In hard mode with soft audio or subtitles, both native and MediaPlayer are driven.
			// playState changes only if no exception is thrown.
			if (decodeMode == decode_mode_soft || softDecodeAudio
					|| softDecodeSubtitle) {
				nativePlay();
			}

			if (decodeMode == decode_mode_hard) {
				startMediaPlayer();
			}

			playState = state_play;

			if (mOnVideoPlayedStateChangedListener != null) {
				mOnVideoPlayedStateChangedListener.onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (decodeMode == decode_mode_soft || softDecodeAudio
					|| softDecodeSubtitle) {
				nativePause();
			}

			if (decodeMode == decode_mode_hard) {
				pauseMediaPlayer();
			}

			playState = state_pause;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {

			SurfaceHolder holder = getHolder();

			if (decodeMode == decode_mode_soft || softDecodeAudio
					|| softDecodeSubtitle) {
				if (decodeMode == decode_mode_soft) {
					holder.removeCallback(softCallback);
					nativeClose();
				} else if (softDecodeAudio) {
					closeDecodeAudioBySoft();
				} else {
					closeDecodeSubtitleBySoft();
				}
			}

			if (decodeMode == decode_mode_hard) {
				stopMediaPlayer();
				holder.removeCallback(hardCallback);
			}
			// state_stop is what lets the next surfaceCreated open the file again. Removing the
			// callbacks above keeps the old mode from reopening it.
			playState = state_stop;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param sec
	 *            单位秒
	 */
	public void seekTo(int sec) {
		try {
			if (decodeMode == decode_mode_soft || softDecodeAudio
					|| softDecodeSubtitle) {
				// Native seek takes milliseconds, so seekTo(90) asks for 90000.
				nativeSeekTo(sec * 1000);
			}

			if (decodeMode == decode_mode_hard) {
				seekMediaPlayerTo(sec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return true 可以播放了，false不能播放
	 */
	public boolean couldBePlay() {
		if (decodeMode == decode_mode_soft) {
			if (nativeGetBufferSize() > 1000)
				return true;
		} else {
			// bufferedSize is a percent from 0 to 100. For example, 40% of a 600000 ms duration is
			// 240000 ms, so playback can go on while the position is below that. The product stays
			// within int only for durations under about 21474836 ms. This is false whenever the
			// view is not playing, because both getters then return 0.
			if (bufferedSize * getDuration() / 100 > getCurrentPosition())
				return true;
		}

		return false;
	}

	/**
	 * 
	 * @return 单位毫秒
	 */
	public int getCurrentPosition() {
		try {
			// Returns 0 unless playing, so a paused or stopped view reports position 0.
			if (playState == state_play) {
				return decodeMode == decode_mode_soft ? nativeGetCurrentTime()
						: mMediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 
	 * @return 单位毫秒
	 */
	public int getDuration() {
		try {
			if (playState == state_play) {
				return decodeMode == decode_mode_soft ? nativeGetDuration()
						: mMediaPlayer.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 软解时为底层的缓冲量，硬解时为按缓冲百分比换算出的时长
	 */
	public int getBufferedDuration() {
		try {
			if (playState == state_play) {
				return decodeMode == decode_mode_soft ? nativeGetBufferSize()
						: (bufferedSize * getDuration() / 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getAudioChannelCount() {
		int result = 0;

		if (playState != state_play)
			return result;

		if (decodeMode == decode_mode_soft || softDecodeAudio) {
			result = nativeGetAudioChannelCount();
		} else if (decodeMode == decode_mode_hard) {

		}

		return result;
	}

	public int changeAudioChannel(int index) {
		int result = 0;

		if (playState != state_play)
			return result;

		if (decodeMode == decode_mode_soft || softDecodeAudio) {
			// Fewer than two audio streams gives -999 without calling native.
			if (nativeGetAudioChannelCount() < 2) {
				// 音频流少于两个，无法切换
				return -999;
			}

			result = nativeChangeAudioChannel(index);
		} else if (decodeMode == decode_mode_hard) {

		}
		return result;
	}

	public int changeSubtitle(int index) {
		int result = 0;

		// Goes on when playing or when soft subtitles are on; only soft mode reaches native.
		if (playState != state_play && softDecodeSubtitle == false)
			return result;

		if (decodeMode == decode_mode_soft) {
			result = nativeChangeSubtitle(index);
		} else if (decodeMode == decode_mode_hard) {

		}
		return result;
	}

	public String scanMediaFile(String gallerytempdirPath, String scanType,
			int notscannedtime, int width, int height, int cols) {
		return nativeScanMediaFile(gallerytempdirPath, scanType,
				notscannedtime, width, height, cols);
	}

	public byte[] getSubtitle() {
		byte[] srcSub = null;

		if (playState != state_play)
			return srcSub;

		if (decodeMode == decode_mode_soft || softDecodeSubtitle) {
			srcSub = nativeGetSubtitle();
		} else if (decodeMode == decode_mode_hard) {

		}

		return srcSub;
	}

	private void initMediaPlayer(final String path) {
		new Thread() {
			public void run() {
				try {
					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
					} else {
						// An existing player is released before a new one replaces it.
						stopMediaPlayer();
						mMediaPlayer = new MediaPlayer();
					}
					mMediaPlayer.setScreenOnWhilePlaying(true);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setDisplay(getHolder());
					mMediaPlayer.setOnErrorListener(mOnErrorListener);
					mMediaPlayer
							.setOnCompletionListener(mOnCompletionListener);
					mMediaPlayer
							.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
					mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
					mMediaPlayer
							.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
					mMediaPlayer
							.setOnSeekCompleteListener(mOnSeekCompleteListener);

					mMediaPlayer.setDataSource(path);
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// The error goes through mHandler so onErrorOrException runs on the handler's
					// thread, not on this worker.
					mHandler.sendEmptyMessage(msg_on_error);
				}
			}
		}.start();
	}

	private void startMediaPlayer() {
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	private void pauseMediaPlayer() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	private void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			try {
				// The display is detached before stop and release.
				mMediaPlayer.setDisplay(null);
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
			}
		}
	}

	private void seekMediaPlayerTo(int sec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(sec * 1000);
		}
	}

	private void closeMediaPlayerVolume() {
		if (decodeMode != decode_mode_hard)
			return;

		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0.0f, 0.0f);
		}
	}

	private void openMediaPlayerVolume() {
		if (decodeMode != decode_mode_hard)
			return;

		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(1.0f, 1.0f);
		}
	}

	MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp != null) {
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();

				if (mOnVideoStateChangedListener != null) {
					mOnVideoStateChangedListener.afterChanged(currentPath);
				}

			}
		}
	};

	MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;

			SurfaceHolder holder = MoboVideoView.this.getHolder();
			if (holder != null)
				holder.setFixedSize(width, height);
		}
	};

	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			stop();
		}
	};

	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			onErrorOrException();
			// Returning false makes MediaPlayer also call the completion listener, which calls
			// stop() again after the decode mode has already been switched.
			return false;
		}
	};

	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			bufferedSize = percent;
		}
	};

	MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (decodeMode == decode_mode_hard
					&& (softDecodeAudio || softDecodeSubtitle)) {// 软解音频和字幕
				// Keeps native audio or subtitles at the MediaPlayer position, in milliseconds,
				// after a hard seek.
				nativeSeekTo(mp.getCurrentPosition());

			}
		}
	};

	class WaitThread extends Thread {
		int flag = 0;

		public WaitThread() {
		}

		public void run() {
			while (true) {
				// The loop breaks when flag reaches 26, so there are at most 26 polls 200 ms
				// apart, about 5.2 s. msg_after_changed is sent whether or not a duration
				// appeared.
				if (flag++ > 25)
					break;

				// Any other exception skips the sleep, so without a player the polls are used up
				// at once.
				try {
					int wait_duration = mMediaPlayer.getDuration();
					if (wait_duration > 0) {
						break;
					} else {
						sleep(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}
			mHandler.sendEmptyMessage(msg_after_changed);
		}
	}

	private void initSurfaceView(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mSurfaceHolder != null) {
			if (softDecodeSubtitle || softDecodeAudio)
				closeDecodeAudioBySoft();// 先释放上一次的资源

			mOpenResult = -1;
			if (currentPath != null) {// 开始新的一部电影
				mOpenResult = nativeOpen(currentPath, sdkVersion, videoParams);
			}

			if (mOpenResult == 0) {
				// 等待底层解析出视频尺寸，最多尝试30次
				for (int i = 30; i > 0; i--) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					videoHeight = nativeGetHeight();
					videoWidth = nativeGetWidth();
					if (videoHeight <= 0 || videoWidth <= 0) {
						continue;
					}

					// setFixedSize goes through mHandler because this runs on SoftDecodeThread,
					// not the thread that owns the view.
					mHandler.sendEmptyMessage(msg_set_size);

					nativeSetSurface(mSurfaceHolder.getSurface(), mSurfaceWidth,
							mSurfaceHeight);
					hasNativeOpened = true;

					// Without a listener the loop breaks and falls through to msg_on_close, whose
					// handler also does nothing without a listener.
					if (mOnVideoStateChangedListener != null) {
						mHandler.sendEmptyMessage(msg_after_changed);
						return;
					}

					break;
				}
			}
		}

		mHandler.sendEmptyMessage(msg_on_close);
	}

	class SoftDecodeThread extends Thread {
		public final static int type_decode_all = 1;
		public final static int type_decode_audio = 2;

		SurfaceHolder holder = null;
		private int type = type_decode_all;

		public SoftDecodeThread(SurfaceHolder holder, int type) {
			this.holder = holder;
			this.type = type;
		}

		public void run() {
			// hasNativeOpened is true again when the thread ends, even if the open failed.
			hasNativeOpened = false;

			if (type == type_decode_all) {
				initSurfaceView(holder);
			} else if (type == type_decode_audio) {
				nativeOpen(currentPath, sdkVersion, videoParams);
				nativeSeekTo(getCurrentPosition());
			}

			hasNativeOpened = true;
		}
	}

	private SurfaceHolder.Callback softCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Native gets the surface only after the open has finished and the surface has taken
			// the video size set by msg_set_size.
			if (hasNativeOpened && videoHeight == height
					&& videoWidth == width) {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
				nativeSetSurface(holder.getSurface(), mSurfaceWidth,
						mSurfaceHeight);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Only a stopped view opens the file, so recreating the surface while playing or
			// paused does not reopen it. SoftDecodeThread keeps the waits in initSurfaceView off
			// the UI thread.
			if (playState == MoboVideoView.state_stop)
				new SoftDecodeThread(holder,
						SoftDecodeThread.type_decode_all).start();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	};

	private SurfaceHolder.Callback hardCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Same rule as the soft callback; MediaPlayer is then prepared on its own thread.
			if (playState == MoboVideoView.state_stop) {
				initMediaPlayer(currentPath);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	};
}
