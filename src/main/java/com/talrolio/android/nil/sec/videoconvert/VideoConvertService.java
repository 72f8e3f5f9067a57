package com.talrolio.android.nil.sec.videoconvert;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.talrolio.moboplayer_release.R;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one conversion at a time with NativeVideoConverter, from a source URI (file or content)
 * to a destination document, and tells its listeners of each state change on the main thread.
 */
public class VideoConvertService extends Service {
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_TARGET = "target";
    private static final String EXTRA_FORMAT = "format";
    private static final String EXTRA_AUDIO = "audio";
    private static final String EXTRA_NAME = "name";

    public interface Listener {
        void onStateChanged(State state);
    }

    public static final class State {
        public final boolean running;
        public final int percent;
        public final String message;

        State(boolean running, int percent, String message) {
            this.running = running;
            this.percent = percent;
            this.message = message == null ? "" : message;
        }
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile State state = new State(false, 0, "");
    private static NativeVideoConverter converter;
    private static boolean cancelRequested;

    /** Returns false when a conversion is already running. */
    public static synchronized boolean start(Context context, Uri source, Uri target, String format,
                                             int audioTrack, String fileName) {
        if (state.running) {
            return false;
        }
        cancelRequested = false;
        setState(new State(true, 0, context.getString(R.string.video_convert_progress, fileName)));
        Intent intent = new Intent(context, VideoConvertService.class)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_TARGET, target)
                .putExtra(EXTRA_FORMAT, format)
                .putExtra(EXTRA_AUDIO, audioTrack)
                .putExtra(EXTRA_NAME, fileName);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            setState(new State(false, 0, context.getString(R.string.video_convert_failed, e.getMessage())));
            return false;
        }
        return true;
    }

    public static synchronized void cancel() {
        cancelRequested = true;
        if (converter != null) {
            converter.cancel();
        }
    }

    public static State getState() {
        return state;
    }

    public static void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void setState(State newState) {
        state = newState;
        mainHandler.post(() -> {
            for (Listener l : listeners) {
                l.onStateChanged(newState);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !intent.hasExtra(EXTRA_SOURCE)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Uri source = intent.getParcelableExtra(EXTRA_SOURCE);
        final Uri target = intent.getParcelableExtra(EXTRA_TARGET);
        final String format = intent.getStringExtra(EXTRA_FORMAT);
        final int audioTrack = intent.getIntExtra(EXTRA_AUDIO, 0);
        final String name = intent.getStringExtra(EXTRA_NAME);
        new Thread(() -> {
            run(source, target, format, audioTrack, name);
            stopSelf(startId);
        }, "VideoConvertService").start();
        return START_NOT_STICKY;
    }

    private void run(Uri source, Uri target, String format, int audioTrack, String name) {
        ParcelFileDescriptor in = null;
        ParcelFileDescriptor out = null;
        NativeVideoConverter local = new NativeVideoConverter();
        try {
            synchronized (VideoConvertService.class) {
                converter = local;
                if (cancelRequested) local.cancel();
            }
            in = getContentResolver().openFileDescriptor(source, "r");
            out = getContentResolver().openFileDescriptor(target, "rwt");
            if (in == null || out == null) {
                throw new java.io.FileNotFoundException(String.valueOf(in == null ? source : target));
            }
            int formatIndex = Arrays.asList(NativeVideoConverter.FORMAT_NAMES).indexOf(format);
            final String progressName = name;
            boolean done = local.convert(formatIndex, 0, 0, "/proc/self/fd/" + in.getFd(),
                    "/proc/self/fd/" + out.getFd(), audioTrack, (percent, encodingAudio) ->
                            setState(new State(true, percent, getString(R.string.video_convert_progress, progressName))));
            if (done) {
                setState(new State(false, 100, getString(R.string.video_convert_done, name)));
            } else {
                deleteTarget(target);
                setState(new State(false, 0, getString(R.string.video_convert_cancelled)));
            }
        } catch (Exception e) {
            deleteTarget(target);
            setState(new State(false, 0, getString(R.string.video_convert_failed, e.getMessage())));
        } finally {
            synchronized (VideoConvertService.class) {
                converter = null;
            }
            local.close();
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void deleteTarget(Uri target) {
        try {
            if ("file".equals(target.getScheme())) {
                new java.io.File(target.getPath()).delete();
            } else if (android.provider.DocumentsContract.isDocumentUri(this, target)) {
                android.provider.DocumentsContract.deleteDocument(getContentResolver(), target);
            } else {
                getContentResolver().delete(target, null, null);
            }
        } catch (Exception ignored) {
        }
    }

    private static void closeQuietly(ParcelFileDescriptor pfd) {
        try {
            if (pfd != null) pfd.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
