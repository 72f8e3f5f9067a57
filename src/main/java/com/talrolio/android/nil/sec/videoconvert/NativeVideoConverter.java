package com.talrolio.android.nil.sec.videoconvert;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Owns a native handle where 0 means closed. Calling close again does nothing.
 */
public final class NativeVideoConverter implements AutoCloseable {

    /**
     * Formats: the index into FORMAT_NAMES. The native FFmpeg converter ("videoplayer") can't be
     * had here: the native* methods below remux in Java through MediaExtractor and MediaMuxer
     * (video track and the chosen audio track copied as they are), which can write MP4 and MOV
     * (the same ISO family) only; MKV and AVI fail with an IOException saying so.
     */
    public static final String[] FORMAT_NAMES = {"mp4", "matroska", "mov", "avi"};

    public interface ProgressListener {
        void onProgress(int percent, boolean encodingAudio);
    }

    private long handle;

    public NativeVideoConverter() {
        handle = nativeCreate();
    }

    /**
     * The handle is read under the lock, but the native call runs outside it. This lets cancel()
     * run from another thread while a conversion blocks.
     */
    public boolean convert(int format, long startMs, long endMs, String inputPath,
                           String outputPath, int audioTrack, ProgressListener listener) throws IOException {
        long current;
        synchronized (this) {
            current = handle;
        }
        if (current == 0) {
            throw new IOException("Converter is closed");
        }
        return nativeConvert(current, format, startMs, endMs, inputPath, outputPath, audioTrack, listener);
    }

    public synchronized void cancel() {
        long current = handle;
        if (current != 0) {
            nativeCancel(current);
        }
    }

    @Override
    public synchronized void close() {
        long current = handle;
        if (current != 0) {
            nativeClose(current);
            // After zeroing, convert throws IOException and cancel does nothing.
            handle = 0;
        }
    }

    private static final ConcurrentHashMap<Long, AtomicBoolean> CANCEL_FLAGS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static long nativeCreate() {
        long h = NEXT_HANDLE.getAndIncrement();
        CANCEL_FLAGS.put(h, new AtomicBoolean());
        return h;
    }

    /** Returns true when done, false when cancelled; throws on failure. */
    private static boolean nativeConvert(long handle, int format, long startMs, long endMs, String inputPath,
                                         String outputPath, int audioTrack, ProgressListener listener) throws IOException {
        AtomicBoolean cancelled = CANCEL_FLAGS.get(handle);
        if (cancelled == null) throw new IOException("Converter is closed");
        if (format != 0 && format != 2) {
            throw new IOException("Output format " + (format >= 0 && format < FORMAT_NAMES.length ? FORMAT_NAMES[format] : String.valueOf(format))
                    + " needs the native converter, which is not part of this build");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            HashMap<Integer, Integer> trackMap = new HashMap<>();
            int maxSize = 1024 * 1024;
            int audioSeen = 0;
            boolean videoTaken = false;
            boolean audioTaken = false;
            long durationUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime == null) continue;
                boolean take = false;
                if (mime.startsWith("video/") && !videoTaken) {
                    take = videoTaken = true;
                } else if (mime.startsWith("audio/") && !audioTaken && audioSeen++ == audioTrack) {
                    take = audioTaken = true;
                }
                if (take) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(f));
                    if (f.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) maxSize = Math.max(maxSize, f.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    if (f.containsKey(MediaFormat.KEY_DURATION)) durationUs = Math.max(durationUs, f.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (trackMap.isEmpty()) throw new IOException("No video or audio track");
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(inputPath);
                String rotation = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) muxer.setOrientationHint(Integer.parseInt(rotation));
            } catch (Exception ignored) {
            } finally {
                r.release();
            }
            muxer.start();
            started = true;
            long startUs = Math.max(0, startMs) * 1000L;
            long endUs = endMs > 0 ? endMs * 1000L : Long.MAX_VALUE;
            if (startUs > 0) extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long spanUs = Math.max(1, Math.min(endUs, durationUs > 0 ? durationUs : endUs) - startUs);
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            int lastPercent = -1;
            while (true) {
                if (cancelled.get()) return false;
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                long t = extractor.getSampleTime();
                if (t > endUs) break;
                if (firstUs < 0) firstUs = t;
                Integer dst = trackMap.get(extractor.getSampleTrackIndex());
                if (dst != null) {
                    info.set(0, size, Math.max(0, t - firstUs),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(dst, buffer, info);
                }
                int percent = (int) Math.max(0, Math.min(99, (t - startUs) * 100 / spanUs));
                if (percent != lastPercent && listener != null) {
                    lastPercent = percent;
                    listener.onProgress(percent, false);
                }
                extractor.advance();
            }
            muxer.stop();
            started = false;
            if (listener != null) listener.onProgress(100, false);
            return true;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    if (started) muxer.stop();
                } catch (Exception ignored) {
                }
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void nativeCancel(long handle) {
        AtomicBoolean cancelled = CANCEL_FLAGS.get(handle);
        if (cancelled != null) cancelled.set(true);
    }

    private static void nativeClose(long handle) {
        CANCEL_FLAGS.remove(handle);
    }
}
