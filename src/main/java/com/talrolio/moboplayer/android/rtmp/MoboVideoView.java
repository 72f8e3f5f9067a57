package com.talrolio.moboplayer.android.rtmp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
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
import java.util.HashMap;

/**
 * 视频显示视图，支持硬解(系统MediaPlayer)和软解(native)两种模式，
 * </br>硬解模式下也可以单独用软解处理音频或字幕。
 */
public class MoboVideoView extends SurfaceView {
	// The native software decoder (the cmplayer/ffmpeg JNI libraries) is not part of this build, so
	// these stand in for its entry points: opening always fails and every query answers "nothing".
	// Soft-decode requests are played through MediaPlayer instead (see resetDecodeMode).
	int nativeOpen(String url, int sdkVer, String params) { return -1; }

	int nativeClose() { return 0; }

	int nativePause() { return 0; }

	int nativePlay() { return 0; }

	void nativeSetSurface(Surface surface, int width, int height) { }

	int nativeSeekTo(int sec) { return 0; }

	int nativeLoadFFmpegLib(String path) { return -1; }

	void nativeAppendPlayURL(String path) { }

	int nativeGetCurrentTime() { return 0; }

	int nativeGetDuration() { return 0; }

	int nativeGetBufferSize() { return 0; }

	int nativeGetHeight() { return 0; }

	int nativeGetWidth() { return 0; }

	String nativeGetMediaInfo() { return null; }

	byte[] nativeGetSubtitle() { return null; }

	int nativeGetAudioChannelCount() { return 0; }

	int nativeChangeAudioChannel(int index) { return 0; }

	int nativeChangeSubtitle(int index) { return 0; }

	String nativeScanMediaFile(String filePath, String scanType,
			int notscannedtime, int width, int height, int cols) { return null; }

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

		public default void onPlayFinished(String path) {
		}
	}

	public interface HardwareDecodeFailedListener {
		public void onDecodeFailed(String path);
	}

	public interface VideoDelayedListener {
		public void onVideoDelayed(int delayTimes);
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
		// Without the native decoder a soft-decode request plays through MediaPlayer.
		if (decodeMode != decode_mode_hard)
			decodeMode = decode_mode_hard;

		init();
	}

	public MoboVideoView(Context context, AttributeSet attrs, int decode_mode,
			boolean hasSoftDecodeEnabled) {
		this(context, attrs, decode_mode);
		this.hasSoftDecodeEnabled = hasSoftDecodeEnabled;
	}

	void init() {
		sdkVersion = Build.VERSION.SDK_INT;

		videoWidth = 0;
		videoHeight = 0;

		if (decodeMode == MoboVideoView.decode_mode_hard) {
			getHolder().addCallback(hardCallback);
			openOnAttach = true;
		} else if (decodeMode == MoboVideoView.decode_mode_soft)
			getHolder().addCallback(softCallback);

		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void loadNativeLibs() {// 加载Native lib
		// The native decoder libraries can't be had in this build: nothing is loaded here, so no
		// System.loadLibrary can fail the app; playback goes through MediaPlayer.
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
		// cleared here only when the native open fails.
		if (decodeMode == decode_mode_hard && temp_str.length >= 2) {
			if ((flag & open_audio) == open_audio) {
				softDecodeAudio = true;
			}
			if ((flag & open_sub) == open_sub) {
				softDecodeSubtitle = true;
			}
			if (softDecodeAudio || softDecodeSubtitle) {
				String paramsWithFlag = params + "\n" + flag;
				if (nativeOpen(currentPath, sdkVersion, paramsWithFlag) != 0) {
					softDecodeAudio = false;
					softDecodeSubtitle = false;
				}
			}
		}
	}

	public void setVideoPath(String path) {
		currentPath = path;
	}

	/**
	 * @param params 音轨序号与字幕序号，以换行分隔
	 */
	public void setVideoPath(String path, String params) {
		currentPath = path;
		videoParams = params == null ? "" : params;
		String[] temp_str = videoParams.split("\n");
		audioTrackIndex = temp_str.length > 0 ? parseIndex(temp_str[0]) : 0;
		subtitleIndex = temp_str.length > 1 ? parseIndex(temp_str[1]) : 0;
		// A background player has no window, so no surface comes to open the file: open it now.
		if (isBackgroundPlay && playState == state_stop)
			initMediaPlayer(path);
	}

	private static int parseIndex(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void resetDecodeMode(int mode) {
		stop();
		decodeMode = mode;

		// Every mode becomes hard: the soft decoder is not in this build, so a soft request
		// reopens the file through MediaPlayer.
		decodeMode = decode_mode_hard;

		if (mOnVideoStateChangedListener != null)
			mOnVideoStateChangedListener.beforeChange(currentPath);
		reset();
	}

	public void exchangeDecodeMode() {
		SurfaceHolder holder = getHolder();
		if (holder == null)
			return;
		// Only MediaPlayer is there to switch to, so a failed hard decode is not retried (the
		// listener's playFailed has already reported it).
		if (decodeMode == decode_mode_hard)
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
		// MediaPlayer needs no new surface to open the file; the display is attached when the
		// surface comes (hardCallback).
		if (decodeMode == decode_mode_hard && mMediaPlayer == null && !mediaPlayerOpening)
			initMediaPlayer(currentPath);
	}

	/**
	 * In hardware decode the file is opened once the view is in a window, without waiting for the
	 * surface; MediaPlayer gets the display when the surface is created.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (openOnAttach && decodeMode == decode_mode_hard && playState == state_stop
				&& currentPath != null && mMediaPlayer == null && !mediaPlayerOpening) {
			initMediaPlayer(currentPath);
		}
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
			videoParams = audioIndex + "\n" + open_audio;
			if (nativeOpen(currentPath, sdkVersion, videoParams) != 0) {
				softDecodeAudio = false;
				return;
			}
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
			videoParams = sub + "\n" + open_sub;
			if (nativeOpen(currentPath, sdkVersion, videoParams) != 0) {
				softDecodeSubtitle = false;
				return;
			}
			start();
			nativeSeekTo(getCurrentPosition());
			closeMediaPlayerVolume();
		}

		softDecodeSubtitle = true;
	}

	public void closeDecodeAudioBySoft() {
		if (!softDecodeSubtitle) {
			softDecodeAudio = false;
			nativeClose();
			openMediaPlayerVolume();
		} else {
			softDecodeAudio = false;
		}
	}

	public void closeDecodeSubtitleBySoft() {
		if (!softDecodeAudio) {
			softDecodeSubtitle = false;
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
					if (softDecodeSubtitle)
						closeDecodeSubtitleBySoft();
				} else {
					closeDecodeSubtitleBySoft();
				}
			}

			if (decodeMode == decode_mode_hard) {
				synchronized (playerLock) {
					openGeneration++;
					mediaPlayerOpening = false;
					stopMediaPlayer();
				}
				holder.removeCallback(hardCallback);
				openOnAttach = false;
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
			// Returns 0 unless playing or paused, so a stopped view reports position 0.
			if (playState == state_play || playState == state_pause) {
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
			if (playState == state_play || playState == state_pause) {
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
			result = countTracksOfType(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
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
			if (countTracksOfType(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) < 2) {
				return -999;
			}
			result = selectTrackOfType(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, index) ? 0 : -1;
			if (result == 0)
				audioTrackIndex = index;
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
		return MediaScanHelper.scanMediaFile(gallerytempdirPath, scanType,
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
		mediaPlayerOpening = true;
		final int generation;
		synchronized (playerLock) {
			generation = ++openGeneration;
		}
		new Thread() {
			public void run() {
				synchronized (playerLock) {
				if (generation != openGeneration)
					return;
				try {
					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
					} else {
						// An existing player is released before a new one replaces it.
						stopMediaPlayer();
						mMediaPlayer = new MediaPlayer();
					}
					prepared = false;
					mMediaPlayer.setScreenOnWhilePlaying(true);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					if (!audioOnly && getHolder().getSurface() != null
							&& getHolder().getSurface().isValid())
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
					mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);

					if (httpHeaders != null && !httpHeaders.isEmpty() && path != null
							&& path.contains("://")) {
						mMediaPlayer.setDataSource(mContext, Uri.parse(path), httpHeaders);
					} else {
						mMediaPlayer.setDataSource(path);
					}
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					mediaPlayerOpening = false;
					// The error goes through mHandler so onErrorOrException runs on the handler's
					// thread, not on this worker.
					mHandler.sendEmptyMessage(msg_on_error);
				}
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
			} catch (Exception e) {
			} finally {
				// A player that was not prepared throws on stop(); it is released all the same.
				try {
					mMediaPlayer.release();
				} catch (Exception e) {
				}
				mMediaPlayer = null;
				prepared = false;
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
				prepared = true;
				mediaPlayerOpening = false;
				applyVolume();
				if (audioTrackIndex > 0)
					selectTrackOfType(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, audioTrackIndex);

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
			if (mOnVideoPlayedStateChangedListener != null)
				mOnVideoPlayedStateChangedListener.onSizeChanged(width, height);
		}
	};

	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// An error also ends here (onError returns false); only a played-out file is reported
			// as finished.
			boolean finished = playState != state_stop;
			stop();
			if (finished) {
				if (mOnVideoPlayedStateChangedListener != null)
					mOnVideoPlayedStateChangedListener.onFinished();
				if (mOnVideoStateChangedListener != null)
					mOnVideoStateChangedListener.onPlayFinished(currentPath);
			}
		}
	};

	MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mHardwareDecodeFailedListener != null)
				mHardwareDecodeFailedListener.onDecodeFailed(currentPath);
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
			// Same rule as the soft callback; MediaPlayer is then prepared on its own thread. A
			// player already opened (on attach) just takes the new surface.
			if (mMediaPlayer != null || mediaPlayerOpening) {
				try {
					if (mMediaPlayer != null && !audioOnly)
						mMediaPlayer.setDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (playState == MoboVideoView.state_stop) {
				initMediaPlayer(currentPath);
			}
			if (mOnSurfaceReadyListener != null)
				mOnSurfaceReadyListener.run();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	};

	// ---- Members the player screens use (hardware decode through MediaPlayer) ----

	// Decoder settings: MediaPlayer takes the HTTP headers and the audio-only choice; the CPU count,
	// timeout, buffering and screen-off/background flags were for the native decoder and are kept
	// only so callers can set them.
	private boolean hasSoftDecodeEnabled = false;
	private volatile boolean mediaPlayerOpening = false;
	private final Object playerLock = new Object();
	private int openGeneration = 0;
	private boolean openOnAttach = false;
	private boolean hardwareDecodeOnly = false;
	private volatile boolean prepared = false;
	private boolean audioOnly = false;
	private boolean isScreenOff = false;
	private boolean isBackgroundPlay = false;
	private boolean bufferStreaming = true;
	private int timeoutSeconds = 20;
	private int cpuCount = 4;
	private HashMap<String, String> httpHeaders = null;
	private int audioTrackIndex = 0;
	private int subtitleIndex = 0;
	private float volumeMultiplier = 1.0f;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;
	private float playMultiplier = 1.0f;
	private boolean horizontalFlip = false;
	private int rotateAngle = 0;
	private float brightness = 0f;
	private float saturation = 1f;
	private Runnable mOnSurfaceReadyListener = null;
	private HardwareDecodeFailedListener mHardwareDecodeFailedListener = null;
	private VideoDelayedListener mVideoDelayedListener = null;

	public int getDecodeMode() {
		return decodeMode;
	}

	/**
	 * @return state_play、state_pause 或 state_stop
	 */
	public int getPlayState() {
		return playState;
	}

	public boolean isPrepared() {
		return prepared && mMediaPlayer != null;
	}

	/**
	 * @return 0 已生效；2 需要软解才能生效；其他值为失败
	 */
	public int trySetPlayMultiplier(float multiplier) {
		playMultiplier = multiplier;
		if (mMediaPlayer == null || !prepared)
			return 1;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return 2;
		try {
			boolean wasPlaying = mMediaPlayer.isPlaying();
			mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(multiplier));
			// Setting a speed starts a paused MediaPlayer, so a paused view is paused again.
			if (!wasPlaying && playState != state_play)
				mMediaPlayer.pause();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	public void setPlayMultiplier(float multiplier) {
		trySetPlayMultiplier(multiplier);
	}

	public float getPlayMultiplier() {
		return playMultiplier;
	}

	/**
	 * 音量倍数；MediaPlayer的音量最大为1.0，超过的部分不放大
	 */
	public void setVolumeMultiplier(float multiplier) {
		volumeMultiplier = multiplier;
		applyVolume();
	}

	public float getVolumeMultiplier() {
		return volumeMultiplier;
	}

	/**
	 * 左右声道开关，1.0为开，0为关
	 */
	public void switchChannels(float left, float right) {
		leftVolume = left;
		rightVolume = right;
		applyVolume();
	}

	private void applyVolume() {
		if (mMediaPlayer == null)
			return;
		float v = Math.max(0f, Math.min(1f, volumeMultiplier));
		try {
			mMediaPlayer.setVolume(leftVolume * v, rightVolume * v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnSurfaceReadyListener(Runnable listener) {
		mOnSurfaceReadyListener = listener;
	}

	public void setHorizontalFlip(boolean flip) {
		horizontalFlip = flip;
		setScaleX(flip ? -1f : 1f);
	}

	public boolean isHorizontalFlip() {
		return horizontalFlip;
	}

	public void rotateCounterClockwise90() {
		rotateAngle = (rotateAngle + 90) % 360;
		setRotation(-rotateAngle);
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	/**
	 * @return 视频文件记录的旋转角度，如"90"；读不到时为"0"
	 */
	public String getAngle(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String angle = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			return angle == null ? "0" : angle;
		} catch (Exception e) {
			return "0";
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Brightness and saturation were applied by the native renderer; MediaPlayer draws straight to
	 * the surface, so the values are kept but the picture is not changed.
	 */
	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	/**
	 * @return 当前播放位置的画面，取不到时为null
	 */
	public Bitmap getDisplayingFrame() {
		if (currentPath == null)
			return null;
		int positionMs = 0;
		try {
			if (mMediaPlayer != null)
				positionMs = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(currentPath);
			return retriever.getFrameAtTime(positionMs * 1000L,
					MediaMetadataRetriever.OPTION_CLOSEST);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 暂停时前进一帧（按40毫秒一帧）
	 */
	public void displayNextFrame() {
		if (mMediaPlayer == null || !prepared)
			return;
		try {
			int target = mMediaPlayer.getCurrentPosition() + 40;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mMediaPlayer.seekTo(target, MediaPlayer.SEEK_CLOSEST);
			} else {
				mMediaPlayer.seekTo(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHardwareDecodeOnly(boolean hardwareDecodeOnly) {
		this.hardwareDecodeOnly = hardwareDecodeOnly;
	}

	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

	/**
	 * The soft decoder is not in this build: the audio track is chosen through MediaPlayer and
	 * playback stays in hardware decode.
	 */
	public void resetToSoftDecodeWithAudioTrack(int index) {
		if (selectTrackOfType(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, index))
			audioTrackIndex = index;
	}

	public int getAudioTrackIndex() {
		return audioTrackIndex;
	}

	public int getSubtitleIndex() {
		return subtitleIndex;
	}

	private int countTracksOfType(int type) {
		if (mMediaPlayer == null || !prepared)
			return 0;
		int count = 0;
		try {
			MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
			if (tracks != null) {
				for (MediaPlayer.TrackInfo t : tracks) {
					if (t != null && t.getTrackType() == type)
						count++;
				}
			}
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * 选中该类型的第index条轨道（从0起）
	 */
	private boolean selectTrackOfType(int type, int index) {
		if (mMediaPlayer == null || !prepared)
			return false;
		try {
			MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
			int n = 0;
			for (int i = 0; tracks != null && i < tracks.length; i++) {
				if (tracks[i] != null && tracks[i].getTrackType() == type) {
					if (n == index) {
						mMediaPlayer.selectTrack(i);
						return true;
					}
					n++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ---- Subtitles: text files are read here; subtitles inside the video come from MediaPlayer's
	// timed text. Picture subtitles needed the native decoder and are not shown. ----

	private final HashMap<String, java.util.List<SubtitleParser.Cue>> externalSubtitles = new HashMap<String, java.util.List<SubtitleParser.Cue>>();
	private String innerTimedText = null;
	private boolean innerSubtitleOpened = false;

	MediaPlayer.OnTimedTextListener mOnTimedTextListener = new MediaPlayer.OnTimedTextListener() {
		@Override
		public void onTimedText(MediaPlayer mp, TimedText text) {
			innerTimedText = text == null ? null : text.getText();
		}
	};

	private static String subtitleKey(String path, int mediaId) {
		return path + "#" + mediaId;
	}

	/**
	 * @param path 字幕文件路径，或视频本身路径（内嵌字幕）
	 * @param mediaId 内嵌字幕的流序号，外挂字幕为0
	 */
	public boolean openExternalSubtitle(String path, int mediaId, int trackId) {
		if (path == null)
			return false;
		if (path.equals(currentPath)) {
			innerSubtitleOpened = selectTrackOfType(
					MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, mediaId);
			if (innerSubtitleOpened)
				subtitleIndex = mediaId;
			return innerSubtitleOpened;
		}
		java.util.List<SubtitleParser.Cue> cues = SubtitleParser.parseFile(path);
		if (cues == null || cues.isEmpty())
			return false;
		synchronized (externalSubtitles) {
			externalSubtitles.put(subtitleKey(path, mediaId), cues);
		}
		return true;
	}

	/**
	 * 打开SRT格式的字幕文本（如语音转写的结果）
	 */
	public boolean openSubtitleText(String name, String subtitleText) {
		java.util.List<SubtitleParser.Cue> cues = SubtitleParser.parse(subtitleText, "srt");
		if (cues.isEmpty())
			return false;
		synchronized (externalSubtitles) {
			externalSubtitles.put(subtitleKey(name, 0), cues);
		}
		return true;
	}

	public void closeExternalSubtitle(String path, int mediaId, int trackId) {
		if (path != null && path.equals(currentPath)) {
			innerSubtitleOpened = false;
			innerTimedText = null;
			return;
		}
		synchronized (externalSubtitles) {
			externalSubtitles.remove(subtitleKey(path, mediaId));
		}
	}

	public void closeAllExternalSubtitles() {
		synchronized (externalSubtitles) {
			externalSubtitles.clear();
		}
		innerSubtitleOpened = false;
		innerTimedText = null;
	}

	/**
	 * @return 2（文字字幕），没有打开字幕时为0
	 */
	public int getExternalSubtitleType(int mediaId) {
		synchronized (externalSubtitles) {
			if (!externalSubtitles.isEmpty())
				return 2;
		}
		return innerSubtitleOpened ? 2 : 0;
	}

	/**
	 * @param time 播放时间，毫秒
	 * @return 该时间显示的字幕文字，多条以换行连接；没有时为""
	 */
	public String getCurrentSubtitle(int time) {
		StringBuilder sb = new StringBuilder();
		synchronized (externalSubtitles) {
			for (java.util.List<SubtitleParser.Cue> cues : externalSubtitles.values()) {
				for (SubtitleParser.Cue c : cues) {
					if (c.start <= time && time < c.end) {
						if (sb.length() > 0)
							sb.append("\n");
						sb.append(c.text);
					}
				}
			}
		}
		if (innerSubtitleOpened && innerTimedText != null && innerTimedText.length() > 0) {
			if (sb.length() > 0)
				sb.append("\n");
			sb.append(innerTimedText);
		}
		return sb.toString();
	}

	public Bitmap getCurrentImageSubtitle(int time) {
		return null;
	}

	/**
	 * @param isBack 0取下一条，1取上一条
	 * @return 字幕开始时间（毫秒），没有时为-1
	 */
	public int getNextOrPrevSubtitleStartTime(int time, int isBack) {
		int result = -1;
		synchronized (externalSubtitles) {
			for (java.util.List<SubtitleParser.Cue> cues : externalSubtitles.values()) {
				for (SubtitleParser.Cue c : cues) {
					if (isBack == 0) {
						if (c.start > time && (result < 0 || c.start < result))
							result = c.start;
					} else {
						// The line being shown counts as the current one, so "previous" is
						// the line before it.
						if (c.end <= time && (result < 0 || c.start > result))
							result = c.start;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The lyric tag reader was part of the native decoder; no lyric file is written here.
	 */
	public void getLyric(String mediaPath, String lrcPath) {
	}

	public void setVideoDelayedListener(VideoDelayedListener listener) {
		mVideoDelayedListener = listener;
	}

	public void setHardwareDecodeFailedListener(HardwareDecodeFailedListener listener) {
		mHardwareDecodeFailedListener = listener;
	}

	public void setTimeout(int seconds) {
		timeoutSeconds = seconds;
	}

	public void setIsScreenOff(boolean isScreenOff) {
		this.isScreenOff = isScreenOff;
	}

	public void setIsBackgroundPlay(boolean isBackgroundPlay) {
		this.isBackgroundPlay = isBackgroundPlay;
	}

	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

	public void setBufferStreaming(boolean bufferStreaming) {
		this.bufferStreaming = bufferStreaming;
	}

	/**
	 * @return 精简版（不带解码库）为true；本版本由MediaPlayer完整播放，为false
	 */
	public boolean isBaseVersion() {
		return false;
	}

	public int getVersionFlag() {
		return 0;
	}

	public int getVideoViewWidth() {
		return getWidth();
	}

	public int getVideoViewHeight() {
		return getHeight();
	}

	public String getCurrentVideoPath() {
		return currentPath;
	}

	/**
	 * scanMediaFile through the framework: with a blank scan type it returns
	 * "durationMs|width|height|vCodec|aCodec|audioChannels"; otherwise it saves the frame at
	 * notscannedtime (ms) as scanType + ".jpg", at width x height when both are given.
	 */
	static class MediaScanHelper {
		static String scanMediaFile(String path, String scanType, int notscannedtime, int width,
				int height, int cols) {
			if (scanType == null || scanType.trim().length() == 0)
				return probe(path);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				Bitmap b = retriever.getFrameAtTime(notscannedtime * 1000L,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (b == null)
					return null;
				if (width > 0 && height > 0)
					b = Bitmap.createScaledBitmap(b, width, height, true);
				String out = scanType + ".jpg";
				java.io.FileOutputStream fos = new java.io.FileOutputStream(out);
				try {
					b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} finally {
					fos.close();
				}
				return out;
			} catch (Exception e) {
				return null;
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
				}
			}
		}

		static String probe(String path) {
			long duration = 0;
			int w = 0, h = 0;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			} catch (Exception e) {
				return null;
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
				}
			}
			String vCodec = "", aCodec = "";
			int audioCount = 0;
			android.media.MediaExtractor extractor = new android.media.MediaExtractor();
			try {
				extractor.setDataSource(path);
				for (int i = 0; i < extractor.getTrackCount(); i++) {
					String mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME);
					if (mime == null)
						continue;
					if (mime.startsWith("video/") && vCodec.length() == 0)
						vCodec = mime.substring(6);
					if (mime.startsWith("audio/")) {
						if (aCodec.length() == 0)
							aCodec = mime.substring(6);
						audioCount++;
					}
				}
			} catch (Exception e) {
			} finally {
				extractor.release();
			}
			return duration + "|" + w + "|" + h + "|" + vCodec + "|" + aCodec + "|" + audioCount;
		}

		private static long parse(String s) {
			try {
				return s == null ? 0 : Long.parseLong(s.trim());
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Reads SRT, ASS/SSA and LRC text subtitles into timed lines (times in ms); ASS override tags
	 * such as {\an8} are dropped.
	 */
	static class SubtitleParser {
		static class Cue {
			int start;
			int end;
			String text;

			Cue(int start, int end, String text) {
				this.start = start;
				this.end = end;
				this.text = text;
			}
		}

		static java.util.List<Cue> parseFile(String path) {
			try {
				java.io.File f = new java.io.File(path);
				byte[] data = new byte[(int) f.length()];
				java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(f));
				try {
					in.readFully(data);
				} finally {
					in.close();
				}
				String lower = path.toLowerCase();
				String ext = lower.substring(lower.lastIndexOf('.') + 1);
				return parse(decode(data), ext);
			} catch (Exception e) {
				return null;
			}
		}

		static String decode(byte[] data) {
			try {
				if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
					return new String(data, 3, data.length - 3, "UTF-8");
				if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE)
					return new String(data, 2, data.length - 2, "UTF-16LE");
				if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)
					return new String(data, 2, data.length - 2, "UTF-16BE");
				try {
					return java.nio.charset.StandardCharsets.UTF_8.newDecoder()
							.decode(java.nio.ByteBuffer.wrap(data)).toString();
				} catch (java.nio.charset.CharacterCodingException e) {
					return new String(data, "GBK");
				}
			} catch (Exception e) {
				return new String(data);
			}
		}

		static java.util.List<Cue> parse(String content, String ext) {
			java.util.List<Cue> cues = new java.util.ArrayList<Cue>();
			if (content == null)
				return cues;
			content = content.replace("\r\n", "\n").replace('\r', '\n');
			if ("ass".equals(ext) || "ssa".equals(ext) || content.contains("[Events]"))
				parseAss(content, cues);
			else if ("lrc".equals(ext))
				parseLrc(content, cues);
			else
				parseSrt(content, cues);
			return cues;
		}

		private static final java.util.regex.Pattern SRT_TIME = java.util.regex.Pattern.compile(
				"(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

		static void parseSrt(String content, java.util.List<Cue> cues) {
			String[] lines = content.split("\n");
			for (int i = 0; i < lines.length; i++) {
				java.util.regex.Matcher m = SRT_TIME.matcher(lines[i]);
				if (!m.find())
					continue;
				int start = toMs(m.group(1), m.group(2), m.group(3), m.group(4));
				int end = toMs(m.group(5), m.group(6), m.group(7), m.group(8));
				StringBuilder text = new StringBuilder();
				int j = i + 1;
				while (j < lines.length && lines[j].trim().length() > 0) {
					if (text.length() > 0)
						text.append("\n");
					text.append(lines[j].trim());
					j++;
				}
				cues.add(new Cue(start, end, text.toString()));
				i = j;
			}
		}

		static void parseAss(String content, java.util.List<Cue> cues) {
			String[] lines = content.split("\n");
			int startCol = 1, endCol = 2, textCol = 9;
			boolean inEvents = false;
			for (String line : lines) {
				String t = line.trim();
				if (t.startsWith("[")) {
					inEvents = t.equalsIgnoreCase("[Events]");
					continue;
				}
				if (!inEvents)
					continue;
				if (t.startsWith("Format:")) {
					String[] cols = t.substring(7).split(",");
					for (int i = 0; i < cols.length; i++) {
						String c = cols[i].trim();
						if (c.equalsIgnoreCase("Start"))
							startCol = i;
						else if (c.equalsIgnoreCase("End"))
							endCol = i;
						else if (c.equalsIgnoreCase("Text"))
							textCol = i;
					}
				} else if (t.startsWith("Dialogue:")) {
					String[] cols = t.substring(9).split(",", textCol + 1);
					if (cols.length <= textCol)
						continue;
					int start = assTime(cols[startCol].trim());
					int end = assTime(cols[endCol].trim());
					String text = cols[textCol].replaceAll("\\{[^}]*\\}", "")
							.replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ");
					if (start >= 0 && end >= 0)
						cues.add(new Cue(start, end, text));
				}
			}
		}

		static void parseLrc(String content, java.util.List<Cue> cues) {
			java.util.regex.Pattern p = java.util.regex.Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
			java.util.List<Cue> raw = new java.util.ArrayList<Cue>();
			for (String line : content.split("\n")) {
				java.util.regex.Matcher m = p.matcher(line);
				java.util.List<Integer> times = new java.util.ArrayList<Integer>();
				int last = 0;
				while (m.find()) {
					times.add(toMs("0", m.group(1), m.group(2), m.group(3) == null ? "0" : m.group(3)));
					last = m.end();
				}
				for (Integer time : times)
					raw.add(new Cue(time, time, line.substring(last).trim()));
			}
			java.util.Collections.sort(raw, new java.util.Comparator<Cue>() {
				@Override
				public int compare(Cue a, Cue b) {
					return a.start - b.start;
				}
			});
			for (int i = 0; i < raw.size(); i++) {
				Cue c = raw.get(i);
				c.end = i + 1 < raw.size() ? raw.get(i + 1).start : c.start + 5000;
				cues.add(c);
			}
		}

		private static int assTime(String s) {
			String[] p = s.split("[:.]");
			if (p.length < 4)
				return -1;
			return toMs(p[0], p[1], p[2], p[3]);
		}

		private static int toMs(String h, String m, String s, String frac) {
			try {
				int f = Integer.parseInt(frac);
				// ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms.
				if (frac.length() == 1)
					f *= 100;
				else if (frac.length() == 2)
					f *= 10;
				return ((Integer.parseInt(h) * 60 + Integer.parseInt(m)) * 60 + Integer.parseInt(s)) * 1000 + f;
			} catch (Exception e) {
				return -1;
			}
		}
	}
}
