package com.talrolio.moboplayer.android.videocut;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes an animated GIF of a time range of a video. The native FFmpeg command library can't be
 * had here: frames are taken with MediaMetadataRetriever at the set fps and size, and written by
 * the small GIF encoder below (fixed 6x6x6 colour cube, looping). onFinished gets 0 on success,
 * 1 when stopped, -1 on failure; progress is in frames.
 */
public class CommenCommandLibGif {
	private String videoPath;
	private String gifPath;
	private String startTime;
	private String duration;
	private String fps = "5";
	private String width;
	private String height;
	private int angle = 0;
	private volatile boolean stopRequested = false;
	private volatile boolean stopped = true;

	/** The native libraries are not part of this build: nothing to load. */
	public void loadNativeLibs(String ffmpegLibName, String commandLibName) {
	}

	public CommenCommandLibGif setVideoPath(String videoPath) {
		this.videoPath = videoPath;
		return this;
	}

	public CommenCommandLibGif setGifPath(String gifPath) {
		this.gifPath = gifPath;
		return this;
	}

	public CommenCommandLibGif setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	public CommenCommandLibGif setDuration(String duration) {
		this.duration = duration;
		return this;
	}

	public CommenCommandLibGif setFps(String fps) {
		this.fps = fps;
		return this;
	}

	public CommenCommandLibGif setWidth(String width) {
		this.width = width;
		return this;
	}

	public CommenCommandLibGif setHeight(String height) {
		this.height = height;
		return this;
	}

	/** Frames from MediaMetadataRetriever come already turned by the video's rotation. */
	public CommenCommandLibGif setAngle(int angle) {
		this.angle = angle;
		return this;
	}

	public boolean hasStopped() {
		return stopped;
	}

	public void stopCreate() {
		stopRequested = true;
	}

	/**
	 * @param synchronous run on the calling thread when true
	 */
	public void startCreateAsynchronous(boolean synchronous, CutListener callerListener) {
		final CutListener listener = synchronous ? callerListener : VideoCutLib.onMainThread(callerListener);
		stopRequested = false;
		stopped = false;
		Runnable job = new Runnable() {
			@Override
			public void run() {
				int result;
				try {
					result = create(listener);
				} catch (Throwable e) {
					result = VideoCutLib.RESULT_FAILED;
				}
				if (result != VideoCutLib.RESULT_SUCCESS && gifPath != null) {
					new File(gifPath).delete();
				}
				stopped = true;
				if (listener != null) {
					listener.onFinished(result);
				}
			}
		};
		if (synchronous) {
			job.run();
		} else {
			new Thread(job, "CommenCommandLibGif").start();
		}
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private int create(CutListener listener) throws IOException {
		long startUs = VideoCutLib.parseTimeUs(startTime);
		long durationUs = VideoCutLib.parseTimeUs(duration);
		int f = Math.max(1, parseInt(fps, 5));
		int w = parseInt(width, 0);
		int h = parseInt(height, 0);
		int frames = (int) Math.max(1, durationUs * f / 1000000L);
		if (videoPath == null || gifPath == null || durationUs <= 0) {
			return VideoCutLib.RESULT_FAILED;
		}
		File out = new File(gifPath);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		GifWriter writer = null;
		try {
			retriever.setDataSource(videoPath);
			for (int i = 0; i < frames; i++) {
				if (stopRequested) {
					return VideoCutLib.RESULT_STOPPED;
				}
				long t = startUs + i * 1000000L / f;
				Bitmap b = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);
				if (b == null) {
					continue;
				}
				if (w <= 0 || h <= 0) {
					w = b.getWidth();
					h = b.getHeight();
				}
				if (b.getWidth() != w || b.getHeight() != h) {
					Bitmap s = Bitmap.createScaledBitmap(b, w, h, true);
					if (s != b) b.recycle();
					b = s;
				}
				int[] pixels = new int[w * h];
				b.getPixels(pixels, 0, w, 0, 0, w, h);
				b.recycle();
				if (writer == null) {
					writer = new GifWriter(new BufferedOutputStream(new FileOutputStream(out)), w, h, 100 / f);
				}
				writer.addFrame(pixels);
				if (listener != null) {
					listener.onProgressChanged(i + 1, frames);
				}
			}
			if (writer == null) {
				return VideoCutLib.RESULT_FAILED;
			}
			writer.finish();
			writer = null;
			return VideoCutLib.RESULT_SUCCESS;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A small animated GIF89a writer: a global 216-colour cube palette (6 levels per channel),
	 * a looping NETSCAPE2.0 block, one image per frame with LZW data.
	 */
	static class GifWriter {
		private final OutputStream out;
		private final int width;
		private final int height;
		private final int delayCs;

		GifWriter(OutputStream out, int width, int height, int delayCs) throws IOException {
			this.out = out;
			this.width = width;
			this.height = height;
			this.delayCs = delayCs;
			out.write("GIF89a".getBytes("US-ASCII"));
			writeShort(width);
			writeShort(height);
			out.write(0xF7); // global colour table, 8 bits, 256 entries
			out.write(0);
			out.write(0);
			for (int i = 0; i < 256; i++) {
				if (i < 216) {
					out.write((i / 36) * 51);
					out.write(((i / 6) % 6) * 51);
					out.write((i % 6) * 51);
				} else {
					out.write(0);
					out.write(0);
					out.write(0);
				}
			}
			out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
			out.write("NETSCAPE2.0".getBytes("US-ASCII"));
			out.write(new byte[]{3, 1, 0, 0, 0});
		}

		void addFrame(int[] argb) throws IOException {
			out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
			writeShort(delayCs);
			out.write(0);
			out.write(0);
			out.write(0x2C);
			writeShort(0);
			writeShort(0);
			writeShort(width);
			writeShort(height);
			out.write(0);
			byte[] indices = new byte[argb.length];
			for (int i = 0; i < argb.length; i++) {
				int c = argb[i];
				int r = (((c >> 16) & 0xFF) + 25) / 51;
				int g = (((c >> 8) & 0xFF) + 25) / 51;
				int b = ((c & 0xFF) + 25) / 51;
				indices[i] = (byte) (r * 36 + g * 6 + b);
			}
			out.write(8);
			lzw(indices);
			out.write(0);
		}

		void finish() throws IOException {
			out.write(0x3B);
			out.close();
		}

		void close() throws IOException {
			out.close();
		}

		private void writeShort(int v) throws IOException {
			out.write(v & 0xFF);
			out.write((v >> 8) & 0xFF);
		}

		// LZW with 8-bit minimum code size, codes packed LSB first into 255-byte sub-blocks.
		private byte[] block = new byte[255];
		private int blockLen;
		private int bitBuf;
		private int bitCount;

		private void lzw(byte[] data) throws IOException {
			final int clear = 256;
			final int eoi = 257;
			java.util.HashMap<Integer, Integer> dict = new java.util.HashMap<Integer, Integer>();
			int next = 258;
			int codeSize = 9;
			blockLen = 0;
			bitBuf = 0;
			bitCount = 0;
			writeCode(clear, codeSize);
			int prefix = data[0] & 0xFF;
			for (int i = 1; i < data.length; i++) {
				int k = data[i] & 0xFF;
				int key = (prefix << 8) | k;
				Integer found = dict.get(key);
				if (found != null) {
					prefix = found;
					continue;
				}
				writeCode(prefix, codeSize);
				if (next < 4096) {
					dict.put(key, next);
					if (next == (1 << codeSize) && codeSize < 12) {
						codeSize++;
					}
					next++;
				} else {
					writeCode(clear, codeSize);
					dict.clear();
					next = 258;
					codeSize = 9;
				}
				prefix = k;
			}
			writeCode(prefix, codeSize);
			if (next == (1 << codeSize) && codeSize < 12) {
				codeSize++;
			}
			writeCode(eoi, codeSize);
			if (bitCount > 0) {
				addByte(bitBuf & 0xFF);
			}
			flushBlock();
		}

		private void writeCode(int code, int size) throws IOException {
			bitBuf |= code << bitCount;
			bitCount += size;
			while (bitCount >= 8) {
				addByte(bitBuf & 0xFF);
				bitBuf >>>= 8;
				bitCount -= 8;
			}
		}

		private void addByte(int b) throws IOException {
			block[blockLen++] = (byte) b;
			if (blockLen == 255) {
				flushBlock();
			}
		}

		private void flushBlock() throws IOException {
			if (blockLen > 0) {
				out.write(blockLen);
				out.write(block, 0, blockLen);
				blockLen = 0;
			}
		}
	}
}
