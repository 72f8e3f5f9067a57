package com.talrolio.android.nil.sec.transcription;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.k2fsa.sherpa.onnx.SileroVadModelConfig;
import com.k2fsa.sherpa.onnx.SpeechSegment;
import com.k2fsa.sherpa.onnx.Vad;
import com.k2fsa.sherpa.onnx.VadModelConfig;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs offline transcription of one media file at a time. A decode thread feeds PCM through VAD,
 * and an ASR thread turns the speech segments into subtitles. Every listener callback is delivered
 * on the main thread.
 */
public final class VideoTranscriptionController implements AutoCloseable {
    private static final String TAG = "VideoTranscription";
    private static final int SAMPLE_RATE = 16000;
    private static final int VAD_WINDOW_SIZE = 512;
    private static final int READ_BUFFER_SIZE = 2048;
    /**
     * This small bound makes the decode thread wait when recognition falls behind, which keeps
     * memory use bounded.
     */
    private static final int SPEECH_QUEUE_CAPACITY = 4;
    /**
     * 16000 / 5 = 3200 samples, which is 200 ms. Shorter VAD segments are dropped.
     */
    private static final int MIN_SEGMENT_SAMPLES = SAMPLE_RATE / 5;
    private static final int MODEL_THREADS = 4;
    private static final long PROGRESS_INTERVAL_MS = 250L;

    private final Context appContext;
    private final WeakReference<Listener> listenerReference;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs both model loading and the release done in close(), so a release always
     * runs after any pending load.
     */
    private final ExecutorService modelExecutor = Executors.newSingleThreadExecutor(
            runnable -> {
                Thread thread = new Thread(runnable, "speech-model-loader");
                thread.setDaemon(true);
                return thread;
            });
    private final Object taskLock = new Object();

    private volatile Vad vad;
    private volatile SenseVoiceEngine senseVoice;
    private volatile boolean modelReady;
    private volatile boolean closed;
    private volatile Throwable modelFailure;
    private TaskState activeTask;

    public VideoTranscriptionController(Context context, Listener listener) {
        appContext = context.getApplicationContext();
        listenerReference = new WeakReference<>(listener);
    }

    /**
     * Loading is asynchronous. The outcome arrives as onModelReady or onModelLoadFailed, and a
     * failure stays readable through getModelFailure().
     */
    public void initializeModels() {
        modelExecutor.execute(() -> {
            try {
                Log.i(TAG, "开始初始化离线 VAD 和 SenseVoice 模型");
                verifyAsset("sherpa/vad/silero_vad.onnx");
                verifyAsset("sherpa/sense_voice/model.int8.onnx");
                verifyAsset("sherpa/sense_voice/tokens.txt");

                SileroVadModelConfig sileroConfig = new SileroVadModelConfig();
                sileroConfig.setModel("sherpa/vad/silero_vad.onnx");
                sileroConfig.setThreshold(0.5F);
                sileroConfig.setMinSpeechDuration(0.25F);
                sileroConfig.setMinSilenceDuration(0.60F);
                sileroConfig.setMaxSpeechDuration(20.0F);
                sileroConfig.setWindowSize(VAD_WINDOW_SIZE);

                VadModelConfig vadConfig = new VadModelConfig();
                vadConfig.setSileroVadModelConfig(sileroConfig);
                vadConfig.setSampleRate(SAMPLE_RATE);
                vadConfig.setNumThreads(MODEL_THREADS);
                vadConfig.setProvider("cpu");
                vadConfig.setDebug(false);

                Vad localVad = new Vad(appContext.getAssets(), vadConfig);
                Log.i(TAG, "Silero VAD 初始化完成，开始加载 SenseVoice 模型");
                SenseVoiceEngine localSenseVoice = null;
                try {
                    localSenseVoice = new SenseVoiceEngine(
                            appContext.getAssets(),
                            MODEL_THREADS);
                    // close() may have run while the models were loading. In that case the freshly
                    // built models are freed here, and no ready callback is posted.
                    if (closed) {
                        localSenseVoice.close();
                        localVad.release();
                        return;
                    }
                    vad = localVad;
                    senseVoice = localSenseVoice;
                    modelReady = true;
                    Log.i(TAG, "SenseVoice 模型初始化完成，转文字功能已就绪");
                    post(Listener::onModelReady);
                } catch (Throwable throwable) {
                    // Models built so far are freed here, and the error is rethrown to the outer
                    // handler, which reports it.
                    localVad.release();
                    if (localSenseVoice != null) {
                        localSenseVoice.close();
                    }
                    throw throwable;
                }
            } catch (Throwable throwable) {
                modelFailure = throwable;
                Log.e(TAG, "离线语音模型初始化失败", throwable);
                post(listener -> listener.onModelLoadFailed(throwable));
            }
        });
    }

    public boolean isModelReady() {
        return modelReady && !closed;
    }

    public Throwable getModelFailure() {
        return modelFailure;
    }

    public void start(Uri mediaUri) {
        if (mediaUri == null) {
            throw new IllegalArgumentException("未选择媒体文件");
        }
        // Readiness is checked before taking the lock. A failed load produces a different message
        // from one that is still in progress.
        if (!isModelReady()) {
            throw new IllegalStateException(modelFailure == null
                    ? "语音模型仍在加载" : "语音模型加载失败");
        }

        final TaskState task;
        // Only one task may be active. A second start throws instead of queueing.
        synchronized (taskLock) {
            if (closed) {
                throw new IllegalStateException("转写控制器已关闭");
            }
            if (activeTask != null) {
                throw new IllegalStateException("已有转写任务正在进行");
            }
            task = new TaskState(mediaUri);
            activeTask = task;
        }

        // Posted before the threads start, so onStarted reaches the main thread ahead of any
        // progress or subtitle.
        post(Listener::onStarted);
        task.asrThread = new Thread(() -> runAsr(task), "sensevoice-worker");
        task.decodeThread = new Thread(() -> runDecoderAndVad(task), "ffmpeg-vad-worker");
        task.asrThread.start();
        task.decodeThread.start();
    }

    public void cancel() {
        final TaskState task;
        synchronized (taskLock) {
            task = activeTask;
        }
        if (task == null) {
            return;
        }
        task.userCancelled.set(true);
        requestStop(task);
    }

    private void runDecoderAndVad(TaskState task) {
        NativeAudioDecoder decoder = new NativeAudioDecoder();
        // The decoder is published before opening so requestStop can cancel it during open or a
        // blocking read.
        task.decoder = decoder;
        try {
            try (AssetFileDescriptor fileDescriptor = appContext.getContentResolver()
                    .openAssetFileDescriptor(task.mediaUri, "r")) {
                if (fileDescriptor == null || fileDescriptor.getParcelFileDescriptor() == null) {
                    throw new FileNotFoundException("无法获取媒体文件描述符");
                }
                decoder.openFd(
                        fileDescriptor.getParcelFileDescriptor().getFd(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            }
            // A stop may arrive while the file is being opened, so the loop is never entered in
            // that case.
            if (task.stopRequested.get()) {
                decoder.cancel();
                return;
            }

            // Microseconds are converted to milliseconds. A negative duration is reported as 0.
            task.totalMs = Math.max(0L, decoder.getDurationUs() / 1_000L);
            task.audioStartUs = decoder.getAudioStartUs();
            // The same Vad instance serves every task, so state left from the previous file must
            // be cleared.
            vad.reset();

            float[] pcm = new float[READ_BUFFER_SIZE];
            VadInputPipeline vadInput = new VadInputPipeline(
                    VAD_WINDOW_SIZE,
                    new VadInputPipeline.Adapter() {
                        @Override
                        public void acceptWaveform(float[] samples) {
                            if (!task.stopRequested.get()) {
                                vad.acceptWaveform(samples);
                            }
                        }

                        @Override
                        public void flush() {
                            if (!task.stopRequested.get()) {
                                vad.flush();
                            }
                        }

                        @Override
                        public void drainSegments() {
                            if (!task.stopRequested.get()) {
                                drainVad(task);
                            }
                        }
                    });
            while (!task.stopRequested.get()) {
                int read = decoder.readPcm(pcm);
                if (read > 0) {
                    task.totalOutputSamples += read;
                    vadInput.append(pcm, read);
                    postProgressIfDue(task, false);
                } else if (read == -1) {
                    // End of stream.
                    vadInput.finish();
                    postProgressIfDue(task, true);
                    break;
                } else if (read == -2) {
                    // Decoder was cancelled.
                    task.stopRequested.set(true);
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Errors that follow a user cancel are side effects of the cancel and are not reported
            // as failures.
            if (!task.userCancelled.get()) {
                task.failure.compareAndSet(null, throwable);
                Log.e(TAG, "FFmpeg 解码或 VAD 处理失败", throwable);
            }
        } finally {
            // The decoder is unpublished before closing so later stop requests skip it.
            task.decoder = null;
            decoder.close();
            signalEnd(task, task.stopRequested.get());
        }
    }

    private void drainVad(TaskState task) {
        while (!task.stopRequested.get() && !vad.empty()) {
            SpeechSegment segment = vad.front();
            vad.pop();
            float[] samples = segment == null ? null : segment.getSamples();
            if (samples == null || samples.length < MIN_SEGMENT_SAMPLES) {
                continue;
            }
            // A negative start is clamped so the timestamp never falls before the audio start.
            long startSample = Math.max(0, segment.getStart());
            long audioStartMs = task.audioStartUs / 1_000L;
            long segmentStartMs = audioStartMs
                    + startSample * 1_000L / SAMPLE_RATE;
            // Example: audioStartUs 1,500,000 gives 1500 ms. A start at sample 32000 adds 2000 ms.
            // With 8000 samples the segment spans 3500 to 4000 ms.
            long segmentEndMs = audioStartMs + (startSample + samples.length) * 1_000L / SAMPLE_RATE;
            SpeechTask speechTask = new SpeechTask(samples, segmentStartMs, segmentEndMs);
            // offer() with a timeout is used instead of put() so that stopRequested is rechecked
            // every 200 ms and a stop cannot leave this thread blocked forever.
            try {
                // Keep retrying until the segment is queued or the task stops.
                while (!task.stopRequested.get()
                        && !task.speechQueue.offer(speechTask, 200, TimeUnit.MILLISECONDS)) {
                }
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                // An interrupt caused by a stop is expected and is not a failure.
                if (!task.stopRequested.get()) {
                    task.failure.compareAndSet(null, interrupted);
                }
                return;
            }
        }
    }

    private void runAsr(TaskState task) {
        try {
            while (true) {
                SpeechTask speechTask = task.speechQueue.take();
                // After a stop, segments still queued are not recognised.
                if (speechTask.endMarker || task.stopRequested.get()) {
                    break;
                }
                String text = senseVoice.recognize(speechTask.samples);
                if (text == null || text.trim().isEmpty()) {
                    continue;
                }
                SubtitleItem subtitle;
                // Numbering starts at 1 and is assigned under the list lock, so indices follow
                // insertion order.
                synchronized (task.subtitles) {
                    subtitle = new SubtitleItem(
                            task.subtitles.size() + 1,
                            speechTask.startMs,
                            speechTask.endMs,
                            text.trim());
                    task.subtitles.add(subtitle);
                }
                post(listener -> listener.onSubtitleGenerated(subtitle));
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            if (!task.stopRequested.get()) {
                task.failure.compareAndSet(null, interrupted);
            }
        } catch (Throwable throwable) {
            task.failure.compareAndSet(null, throwable);
            Log.e(TAG, "SenseVoice 识别失败", throwable);
            // A recognition failure also halts decoding.
            requestStop(task);
        } finally {
            // Waiting for the decoder first means its failure is recorded before the outcome is
            // chosen, and no thread of this task is left running.
            joinDecoder(task);
            final List<SubtitleItem> completed;
            synchronized (task.subtitles) {
                completed = new ArrayList<>(task.subtitles);
            }
            synchronized (taskLock) {
                // The slot is cleared only if it still holds this task.
                if (activeTask == task) {
                    activeTask = null;
                }
            }
            Throwable failure = task.failure.get();
            // A user cancel takes precedence over any recorded failure.
            if (task.userCancelled.get()) {
                post(listener -> listener.onCancelled(Collections.unmodifiableList(completed)));
            } else if (failure != null) {
                post(listener -> listener.onError(failure));
            } else {
                TranscriptionResult result = SubtitleFormatter.buildResult(completed);
                post(listener -> listener.onCompleted(result));
            }
        }
    }

    private void requestStop(TaskState task) {
        task.stopRequested.set(true);
        NativeAudioDecoder decoder = task.decoder;
        if (decoder != null) {
            decoder.cancel();
        }
        // Clearing frees room so the END offer cannot fail on a full queue, and it wakes the ASR
        // thread if it is blocked in take().
        task.speechQueue.clear();
        task.speechQueue.offer(SpeechTask.END);
        Thread decodeThread = task.decodeThread;
        if (decodeThread != null) {
            // This breaks the decode thread out of a pending queue offer.
            decodeThread.interrupt();
        }
    }

    /**
     * After a stop, queued segments are discarded and END replaces them. On a normal end, put()
     * waits for space so every queued segment is recognised before END.
     */
    private void signalEnd(TaskState task, boolean forceInsert) {
        if (forceInsert) {
            task.speechQueue.clear();
            task.speechQueue.offer(SpeechTask.END);
            return;
        }
        try {
            task.speechQueue.put(SpeechTask.END);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            // The interrupt cut the wait short, so room is made by discarding the queued segments.
            task.speechQueue.clear();
            task.speechQueue.offer(SpeechTask.END);
        }
    }

    /**
     * This waits until the decode thread is dead even if interrupted, then restores the interrupt
     * flag. It returns at once when called from the decode thread itself.
     */
    private void joinDecoder(TaskState task) {
        Thread decodeThread = task.decodeThread;
        if (decodeThread == null || decodeThread == Thread.currentThread()) {
            return;
        }
        boolean interrupted = false;
        while (decodeThread.isAlive()) {
            try {
                decodeThread.join();
            } catch (InterruptedException ignored) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void postProgressIfDue(TaskState task, boolean force) {
        long now = SystemClock.uptimeMillis();
        // Progress is throttled to one update every 250 ms. force bypasses this so the final
        // position is always sent.
        if (!force && now - task.lastProgressAt < PROGRESS_INTERVAL_MS) {
            return;
        }
        task.lastProgressAt = now;
        // Example: 48000 samples gives 3000 ms.
        long processedMs = task.totalOutputSamples * 1_000L / SAMPLE_RATE;
        post(listener -> listener.onProgress(processedMs, task.totalMs));
    }

    private void verifyAsset(String path) throws Exception {
        // Opening the asset is enough to prove it exists.
        InputStream input = appContext.getAssets().open(path);
        if (input != null) {
            input.close();
        }
    }

    /**
     * The listener is held weakly and looked up at delivery time. Actions are dropped if it has
     * been collected or the controller was closed before the main thread ran them.
     */
    private void post(ListenerAction action) {
        mainHandler.post(() -> {
            Listener listener = listenerReference.get();
            if (listener != null && !closed) {
                action.run(listener);
            }
        });
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        // After closed is set, cancel() stops the running task and post() drops every later
        // callback, including onCancelled.
        cancel();
        // The release runs on the model thread after any pending load. It waits for both worker
        // threads so native models are not freed while they are still in use.
        modelExecutor.execute(() -> {
            final TaskState task;
            synchronized (taskLock) {
                task = activeTask;
            }
            if (task != null) {
                joinDecoder(task);
                Thread asrThread = task.asrThread;
                if (asrThread != null && asrThread != Thread.currentThread()) {
                    try {
                        asrThread.join();
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            SenseVoiceEngine localRecognizer = senseVoice;
            senseVoice = null;
            if (localRecognizer != null) {
                localRecognizer.close();
            }
            Vad localVad = vad;
            vad = null;
            if (localVad != null) {
                localVad.release();
            }
            modelReady = false;
        });
        // shutdown() still runs the release queued just above.
        modelExecutor.shutdown();
    }

    public interface Listener {
        void onModelReady();

        void onModelLoadFailed(Throwable throwable);

        void onStarted();

        void onProgress(long processedMs, long totalMs);

        void onSubtitleGenerated(SubtitleItem item);

        void onCompleted(TranscriptionResult result);

        void onCancelled(List<SubtitleItem> partialSubtitles);

        void onError(Throwable throwable);
    }

    private interface ListenerAction {
        void run(Listener listener);
    }

    /**
     * Per-run state shared by the decode thread, the ASR thread and cancel().
     */
    private static final class TaskState {
        final Uri mediaUri;
        final ArrayBlockingQueue<SpeechTask> speechQueue =
                new ArrayBlockingQueue<>(SPEECH_QUEUE_CAPACITY);
        final List<SubtitleItem> subtitles = new ArrayList<>();
        final AtomicBoolean stopRequested = new AtomicBoolean();
        final AtomicBoolean userCancelled = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        volatile NativeAudioDecoder decoder;
        volatile Thread decodeThread;
        volatile Thread asrThread;
        volatile long totalMs;
        volatile long totalOutputSamples;
        volatile long audioStartUs;
        volatile long lastProgressAt;

        TaskState(Uri mediaUri) {
            this.mediaUri = mediaUri;
        }
    }
}
