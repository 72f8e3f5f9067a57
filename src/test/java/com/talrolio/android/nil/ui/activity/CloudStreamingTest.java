package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.talrolio.moboplayer_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Cloud streaming. BaiduStreamingActivity is opened by nothing in the app, so it
 * starts from its Intent with a playlist on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStreamingTest extends MeTabTestBase {

    /** One drag on the gesture layer, from (x0, y0) to (x1, y1). */
    static void drag(View overlay, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aPlaylistIsPreparedAndGesturesAndSpeedAdjustIt() throws Exception {
        String url = StandInServer.start() + "/stream/cloud.m3u8";
        Intent intent = new Intent(app, BaiduStreamingActivity.class).putExtra("KEY_VIDEO_PATH", url);
        BaiduStreamingActivity cloud = Robolectric.buildActivity(BaiduStreamingActivity.class, intent).setup().get();
        java.lang.reflect.Field field = BaiduStreamingActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer player = (ExoPlayer) field.get(cloud);
        // the playlist and its segment are fetched and read: a two-second stream, ready to play
        TextView total = cloud.findViewById(R.id.tvTotalTime);
        // the player's own thread waits on the clock: it is moved on while waiting
        for (int i = 0; i < 300 && !"00:02".equals(total.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals("00:02", total.getText().toString());
        assertEquals(2000, player.getDuration());
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/stream/segment0.ts")));
        assertTrue(player.getPlayWhenReady());

        View overlay = cloud.findViewById(R.id.gestureOverlay);
        TextView indicator = cloud.findViewById(R.id.indicatorText);
        int w = cloud.getResources().getDisplayMetrics().widthPixels;
        int h = cloud.getResources().getDisplayMetrics().heightPixels;
        // right half up: brighter, from the system's 50%
        drag(overlay, w * 0.75f, h * 0.6f, w * 0.75f, h * 0.6f - h * 0.7f * 0.2f);
        float brightness = cloud.getWindow().getAttributes().screenBrightness;
        assertEquals(0.7f, brightness, 0.01f);
        assertEquals((int) (brightness * 100) + "%", indicator.getText().toString());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.centerIndicator).getVisibility());
        // left half up: louder, by 40% of the range
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        drag(overlay, w * 0.25f, h * 0.8f, w * 0.25f, h * 0.8f - h * 0.7f * 0.4f);
        assertEquals(2 + Math.round(0.4f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // sideways by a quarter of the width: a seek by half the length, done on lift
        long from = player.getCurrentPosition();
        drag(overlay, w / 4f, h * 0.5f, w / 2f, h * 0.5f);
        assertEquals("00:01 / 00:02", indicator.getText().toString());
        assertEquals(from + 1000, player.getCurrentPosition());

        // speed: the panel opens from its button and a choice sets it
        cloud.findViewById(R.id.btnSpeed).performClick();
        ViewGroup panel = cloud.findViewById(R.id.speedPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewWithTag("1.5").performClick();
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", ((TextView) cloud.findViewById(R.id.btnSpeed)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withoutAnAddressTheScreenCloses() {
        BaiduStreamingActivity cloud = Robolectric.buildActivity(BaiduStreamingActivity.class,
                new Intent(app, BaiduStreamingActivity.class)).setup().get();
        assertTrue(cloud.isFinishing());
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignInStepIsRefusedByItsStandIn() {
        // the play-list page builds its cloud-folder entry but never lists it, so the sign-in screen
        // starts as its caller starts it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaiduOAuthActivity.startForResult(caller, 3322);
        Intent signIn = shadowOf(caller).getNextStartedActivity();
        BaiduOAuthActivity oauth = Robolectric.buildActivity(BaiduOAuthActivity.class, signIn).setup().get();
        assertTrue(oauth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
        assertEquals(app.getString(R.string.baidu_oauth_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
