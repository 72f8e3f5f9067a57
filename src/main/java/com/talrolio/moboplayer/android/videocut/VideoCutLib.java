package com.talrolio.moboplayer.android.videocut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Cuts a time range out of a video into a new MP4 file. The native FFmpeg command library can't
 * be had here: the cut is a stream copy through MediaExtractor and MediaMuxer, from the key frame
 * at or before the start time to start + duration. The resolution, sample rate and flip asked for
 * would need re-encoding and are not applied (the copy keeps the source's). Only one cut runs at
 * a time (isCutFinished() is 0 while one runs). onFinished gets 0 on success, 1 when stopped,
 * -1 on failure.
 */
public class VideoCutLib {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_STOPPED = 1;
	public static final int RESULT_FAILED = -1;

	private static volatile boolean isCutting = false;

	private String inputPath;
	private String outputPath;
	private String resolution;
	private String startTime;
	private String duration;
	private int sampleRate;
	private boolean hflip = false;
	private int audioIndex = 0;
	private volatile boolean stopRequested = false;

	/** Only to ask whether a cut is running. */
	public VideoCutLib(String inputPath) {
		this.inputPath = inputPath;
	}

	/**
	 * @param resolution "W*H"
	 * @param startTime  "HH:MM:SS" or "MM:SS"
	 * @param duration   "HH:MM:SS" or "MM:SS"
	 */
	public VideoCutLib(String inputPath, String outputPath, String resolution, String startTime,
			String duration, int sampleRate) {
		this.inputPath = inputPath;
		this.outputPath = outputPath;
		this.resolution = resolution;
		this.startTime = startTime;
		this.duration = duration;
		this.sampleRate = sampleRate;
	}

	/** The native libraries are not part of this build: nothing to load. */
	public void loadNativeLibs(String ffmpegLibName, String commandLibName) {
	}

	public void setHflip(boolean hflip) {
		this.hflip = hflip;
	}

	/** The n-th audio track (0 = first) goes into the clip. */
	public void setAudioIndex(int audioIndex) {
		this.audioIndex = audioIndex;
	}

	/** 0 while a cut runs, 1 otherwise. */
	public int isCutFinished() {
		return isCutting ? 0 : 1;
	}

	public void stopCut() {
		stopRequested = true;
	}

	/** The callers' listeners touch their views: results and progress are handed on on the main thread. */
	static CutListener onMainThread(final CutListener listener) {
		if (listener == null) {
			return null;
		}
		final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		return new CutListener() {
			@Override
			public void onProgressChanged(final int percent, final int currentSegIndex) {
				main.post(() -> listener.onProgressChanged(percent, currentSegIndex));
			}

			@Override
			public void onFinished(final int resultCode) {
				main.post(() -> listener.onFinished(resultCode));
			}
		};
	}

	public void cutAsynchronous(CutListener callerListener) {
		final CutListener listener = onMainThread(callerListener);
		isCutting = true;
		stopRequested = false;
		new Thread("VideoCutLib") {
			@Override
			public void run() {
				int result;
				try {
					result = cut(listener);
				} catch (Throwable e) {
					result = RESULT_FAILED;
				}
				if (result != RESULT_SUCCESS && outputPath != null) {
					new File(outputPath).delete();
				}
				isCutting = false;
				if (listener != null) {
					listener.onFinished(result);
				}
			}
		}.start();
	}

	/** "HH:MM:SS", "MM:SS" or seconds, to microseconds. */
	static long parseTimeUs(String time) {
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		double seconds = 0;
		for (String part : time.trim().split(":")) {
			seconds = seconds * 60 + Double.parseDouble(part);
		}
		return (long) (seconds * 1000000L);
	}

	private int cut(CutListener listener) throws Exception {
		long startUs = parseTimeUs(startTime);
		long durationUs = parseTimeUs(duration);
		if (durationUs <= 0 || inputPath == null || outputPath == null) {
			return RESULT_FAILED;
		}
		long endUs = startUs + durationUs;
		File out = new File(outputPath);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}

		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(inputPath);
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			HashMap<Integer, Integer> trackMap = new HashMap<Integer, Integer>();
			int maxSize = 1024 * 1024;
			int audioSeen = 0;
			boolean audioTaken = false;
			boolean videoTaken = false;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime == null) continue;
				boolean take = false;
				if (mime.startsWith("video/") && !videoTaken) {
					take = videoTaken = true;
				} else if (mime.startsWith("audio/") && !audioTaken) {
					if (audioSeen++ == audioIndex) {
						take = audioTaken = true;
					}
				}
				if (take) {
					extractor.selectTrack(i);
					trackMap.put(i, muxer.addTrack(format));
					if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
						maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
					}
				}
			}
			if (trackMap.isEmpty()) {
				return RESULT_FAILED;
			}
			setOrientation(muxer);
			muxer.start();
			extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			ByteBuffer buffer = ByteBuffer.allocate(maxSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			long firstUs = -1;
			int lastPercent = -1;
			while (true) {
				if (stopRequested) {
					return RESULT_STOPPED;
				}
				int size = extractor.readSampleData(buffer, 0);
				if (size < 0) break;
				long t = extractor.getSampleTime();
				if (t > endUs) break;
				if (firstUs < 0) firstUs = t;
				Integer dst = trackMap.get(extractor.getSampleTrackIndex());
				if (dst != null) {
					info.offset = 0;
					info.size = size;
					info.presentationTimeUs = Math.max(0, t - firstUs);
					info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
							? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
					muxer.writeSampleData(dst, buffer, info);
				}
				int percent = (int) Math.min(100, Math.max(0, (t - startUs) * 100 / durationUs));
				if (percent != lastPercent && listener != null) {
					lastPercent = percent;
					listener.onProgressChanged(percent, 100);
				}
				extractor.advance();
			}
			muxer.stop();
			if (listener != null) {
				listener.onProgressChanged(100, 100);
			}
			return RESULT_SUCCESS;
		} finally {
			extractor.release();
			if (muxer != null) {
				try {
					muxer.release();
				} catch (Exception e) {
				}
			}
		}
	}

	private void setOrientation(MediaMuxer muxer) {
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(inputPath);
			String rotation = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			if (rotation != null) {
				muxer.setOrientationHint(Integer.parseInt(rotation));
			}
		} catch (Exception e) {
		} finally {
			try {
				r.release();
			} catch (Exception e) {
			}
		}
	}
}
