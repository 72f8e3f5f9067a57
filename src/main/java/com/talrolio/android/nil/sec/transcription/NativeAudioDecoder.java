package com.talrolio.android.nil.sec.transcription;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeAudioDecoder implements AutoCloseable {
    public static final int RESULT_EOF = -1;
    public static final int RESULT_CANCELLED = -2;

    /**
     * Output: mono float PCM at 16 kHz. The native FFmpeg decoder ("videoplayer") can't be had
     * here: the native* methods below do the decode in Java through MediaExtractor and MediaCodec
     * (first audio track, channels averaged, linear resampling).
     */
    static final int OUTPUT_SAMPLE_RATE = 16000;

    private long handle;
    private boolean cancelRequested;

    /**
     * A decoder can only be opened once until close(). The native open runs outside the lock so
     * cancel() is not blocked by it.
     */
    public void openFd(int fd, long offset, long length) throws IOException {
        synchronized (this) {
            if (handle != 0) throw new IllegalStateException("音频解码器已经打开");
            cancelRequested = false;
        }
        long openedHandle = nativeOpenFd(fd, offset, length);
        if (openedHandle == 0) throw new IOException("Native 音频解码器创建失败");
        synchronized (this) {
            handle = openedHandle;
            // A cancel() that arrived while the native open was running is applied as soon as the
            // handle exists.
            if (cancelRequested) nativeCancel(handle);
        }
    }

    /**
     * 读取 float PCM。返回读取的帧数；RESULT_EOF=-1 表示结束；RESULT_CANCELLED=-2 表示取消；
     * 小于 -2 时调用 nativeGetLastError(handle) 并抛异常。
     */
    public int readPcm(float[] buffer) throws IOException {
        if (buffer == null || buffer.length == 0) throw new IllegalArgumentException("PCM 输出缓冲区不能为空");

        long currentHandle;
        synchronized (this) {
            currentHandle = handle;
        }
        if (currentHandle == 0) throw new IllegalStateException("音频解码器尚未打开");

        // The native read runs outside the lock so cancel() can reach the decoder while a read is
        // blocked.
        int result = nativeReadPcm(currentHandle, buffer);
        // Any result of -3 or lower is a native error; its message becomes the IOException text.
        if (result <= RESULT_CANCELLED - 1) {
            throw new IOException(nativeGetLastError(currentHandle));
        }
        return result;
    }

    /**
     * Returns 0 when the decoder is not open.
     */
    public synchronized long getDurationUs() {
        return handle != 0 ? nativeGetDurationUs(handle) : 0;
    }

    public synchronized long getAudioStartUs() {
        return handle != 0 ? nativeGetAudioStartUs(handle) : 0;
    }

    public synchronized void cancel() {
        cancelRequested = true;
        if (handle != 0) nativeCancel(handle);
    }

    @Override
    public synchronized void close() {
        if (handle != 0) {
            nativeClose(handle);
            handle = 0;
        }
        // Clearing the flag lets the same instance be opened again without an old cancel carrying
        // over.
        cancelRequested = false;
    }

    private static final ConcurrentHashMap<Long, JavaDecoder> DECODERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static long nativeOpenFd(int fd, long offset, long size) throws IOException {
        JavaDecoder d = new JavaDecoder();
        d.open(fd, offset, size);
        long h = NEXT_HANDLE.getAndIncrement();
        DECODERS.put(h, d);
        return h;
    }

    private static int nativeReadPcm(long handle, float[] output) {
        JavaDecoder d = DECODERS.get(handle);
        if (d == null) return -3;
        return d.read(output);
    }

    private static long nativeGetDurationUs(long handle) {
        JavaDecoder d = DECODERS.get(handle);
        return d == null ? 0 : d.durationUs;
    }

    private static long nativeGetAudioStartUs(long handle) {
        JavaDecoder d = DECODERS.get(handle);
        return d == null ? 0 : d.startUs;
    }

    private static void nativeCancel(long handle) {
        JavaDecoder d = DECODERS.get(handle);
        if (d != null) d.cancelled = true;
    }

    private static String nativeGetLastError(long handle) {
        JavaDecoder d = DECODERS.get(handle);
        return d == null ? "decoder closed" : String.valueOf(d.lastError);
    }

    private static void nativeClose(long handle) {
        JavaDecoder d = DECODERS.remove(handle);
        if (d != null) d.release();
    }

    private static final class JavaDecoder {
        volatile boolean cancelled;
        String lastError;
        long durationUs;
        long startUs;
        private ParcelFileDescriptor pfd;
        private MediaExtractor extractor;
        private MediaCodec codec;
        private int channels = 1;
        private int inputRate = OUTPUT_SAMPLE_RATE;
        private boolean inputDone;
        private boolean outputDone;
        private boolean firstSample = true;
        // Mono samples at the input rate, not yet resampled.
        private float[] mono = new float[0];
        private int monoLen;
        // Position of the next output sample, in input samples.
        private double srcPos;
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        void open(int fd, long offset, long size) throws IOException {
            try {
                pfd = ParcelFileDescriptor.fromFd(fd);
                extractor = new MediaExtractor();
                if (size > 0) {
                    extractor.setDataSource(pfd.getFileDescriptor(), offset, size);
                } else {
                    extractor.setDataSource(pfd.getFileDescriptor());
                }
                MediaFormat format = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat f = extractor.getTrackFormat(i);
                    String mime = f.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        format = f;
                        break;
                    }
                }
                if (format == null) throw new IOException("no audio track");
                if (format.containsKey(MediaFormat.KEY_DURATION)) durationUs = format.getLong(MediaFormat.KEY_DURATION);
                channels = Math.max(1, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                inputRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
            } catch (IOException e) {
                release();
                throw e;
            } catch (Exception e) {
                release();
                throw new IOException(e.getMessage(), e);
            }
        }

        int read(float[] out) {
            if (cancelled) return RESULT_CANCELLED;
            try {
                while (available() < out.length && !outputDone) {
                    if (cancelled) return RESULT_CANCELLED;
                    pump();
                }
                int n = Math.min(out.length, available());
                if (n <= 0) return RESULT_EOF;
                double step = inputRate / (double) OUTPUT_SAMPLE_RATE;
                for (int i = 0; i < n; i++) {
                    int i0 = (int) srcPos;
                    double frac = srcPos - i0;
                    float a = mono[i0];
                    float b = i0 + 1 < monoLen ? mono[i0 + 1] : a;
                    out[i] = (float) (a + (b - a) * frac);
                    srcPos += step;
                }
                int used = (int) srcPos;
                System.arraycopy(mono, used, mono, 0, monoLen - used);
                monoLen -= used;
                srcPos -= used;
                return n;
            } catch (Exception e) {
                lastError = String.valueOf(e.getMessage());
                return -3;
            }
        }

        private int available() {
            double step = inputRate / (double) OUTPUT_SAMPLE_RATE;
            int n = (int) Math.floor((monoLen - srcPos) / step);
            return Math.max(0, n);
        }

        private void pump() {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    int size = extractor.readSampleData(buf, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        long t = extractor.getSampleTime();
                        if (firstSample) {
                            startUs = Math.max(0, t);
                            firstSample = false;
                        }
                        codec.queueInputBuffer(in, 0, size, t, 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                channels = Math.max(1, f.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                inputRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            } else if (outIndex >= 0) {
                ByteBuffer buf = codec.getOutputBuffer(outIndex);
                if (buf != null && info.size > 0) {
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    ShortBuffer pcm = buf.order(ByteOrder.nativeOrder()).asShortBuffer();
                    int frames = pcm.remaining() / channels;
                    if (monoLen + frames > mono.length) {
                        float[] n = new float[Math.max(mono.length * 2, monoLen + frames)];
                        System.arraycopy(mono, 0, n, 0, monoLen);
                        mono = n;
                    }
                    for (int i = 0; i < frames; i++) {
                        float sum = 0;
                        for (int c = 0; c < channels; c++) sum += pcm.get() / 32768f;
                        mono[monoLen++] = sum / channels;
                    }
                }
                codec.releaseOutputBuffer(outIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputDone = true;
            }
        }

        void release() {
            try {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            } catch (Exception ignored) {
            }
            codec = null;
            if (extractor != null) extractor.release();
            extractor = null;
            try {
                if (pfd != null) pfd.close();
            } catch (IOException ignored) {
            }
            pfd = null;
        }
    }
}
