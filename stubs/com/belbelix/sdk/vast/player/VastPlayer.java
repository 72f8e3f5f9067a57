// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
// Plays the ad's media file through the framework MediaPlayer.
package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VastPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public interface Listener {
        void onStateChanged(VastPlayerState state);
        void onProgress(long position, long duration);
        void onVideoSizeChanged(int width, int height);
    }

    private static final long PROGRESS_MILLIS = 250L;

    private final MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean paused;
    private boolean completed;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                if (listener != null) listener.onProgress(getCurrentPosition(), getDuration());
                handler.postDelayed(this, PROGRESS_MILLIS);
            }
        }
    };

    VastPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public static VastPlayer buildDefault(Context context) {
        return new VastPlayer(new MediaPlayer());
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public void setSurfaceView(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) { mediaPlayer.setDisplay(holder); }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) { mediaPlayer.setDisplay(null); }
        });
    }

    /** Loads the media file; a file that can't be opened gives the Error state (VAST 405). */
    public void load(String url) {
        notifyState(new VastPlayerState.Loading());
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            notifyState(new VastPlayerState.Error(405));
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (completed) return;
        mediaPlayer.start();
        paused = false;
        notifyState(new VastPlayerState.Playing());
        handler.post(progress);
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            notifyState(new VastPlayerState.Paused());
        }
    }

    public void replay() {
        if (!prepared) return;
        completed = false;
        mediaPlayer.seekTo(0);
        start();
    }

    public boolean isPaused() { return paused; }

    public void setVolume(float volume) { mediaPlayer.setVolume(volume, volume); }

    public long getCurrentPosition() { return prepared ? mediaPlayer.getCurrentPosition() : 0L; }

    public long getDuration() { return prepared ? mediaPlayer.getDuration() : 0L; }

    public void release() {
        handler.removeCallbacks(progress);
        listener = null;
        prepared = false;
        mediaPlayer.release();
    }

    private void notifyState(VastPlayerState state) {
        if (listener != null) listener.onStateChanged(state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        notifyState(new VastPlayerState.Prepared());
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        handler.removeCallbacks(progress);
        if (listener != null) listener.onProgress(getDuration(), getDuration());
        notifyState(new VastPlayerState.Completed());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progress);
        notifyState(new VastPlayerState.Error(405));
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null && width > 0 && height > 0) listener.onVideoSizeChanged(width, height);
    }
}
