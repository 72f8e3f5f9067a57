package com.jalrevik.dlna.new_sdk.device;

import static org.junit.Assert.assertEquals;

import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.LocalDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The renderer found by a search, driven through DmrDevice as the player drives it. */
@RunWith(RobolectricTestRunner.class)
public class DmrDeviceTest {

    private static String result(java.util.function.Consumer<CompletableFuture<String>> action) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        action.accept(done);
        return done.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void theRendererFoundTakesPushPlaySeekVolumeMuteAndStop() throws Exception {
        List<DmrDevice> found = new ArrayList<>();
        DmrDeviceManager manager = new DmrDeviceManager();
        DmrDeviceManager.OnSearchDmrDeviceListener listener = new DmrDeviceManager.OnSearchDmrDeviceListener() {
            @Override
            public void onDeviceAdd(DmrDevice device) {
                found.add(device);
            }

            @Override
            public void onDeviceRemove(DmrDevice device) {
                found.remove(device);
            }
        };
        // a second search reports the same renderer no more
        manager.searchDmrDevices(listener);
        manager.searchDmrDevices(listener);
        assertEquals(1, found.size());
        DmrDevice device = found.get(0);
        Field f = DmrDevice.class.getDeclaredField("device");
        f.setAccessible(true);
        LocalDevice renderer = (LocalDevice) f.get(device);

        // nothing pushed yet: the renderer refuses to play
        assertEquals("false", result(d -> device.play((ok, code, msg) -> d.complete("" + ok))));

        MediaInfo media = MediaInfo.createFromLocal("/sdcard/clip.mp4", "clip", 4096, MediaInfo.MediaMIMEType.VIDEO);
        media.setPushUrl("http://127.0.0.1:7863/x/clip.mp4");
        assertEquals("true", result(d -> device.push(media, (ok, code, msg) -> d.complete("" + ok))));
        assertEquals("http://127.0.0.1:7863/x/clip.mp4", renderer.currentURI);
        assertEquals("true", result(d -> device.play((ok, code, msg) -> d.complete("" + ok))));
        assertEquals("PLAYING", renderer.transportState);
        assertEquals("true", result(d -> device.seek(3_725_000, (ok, code, msg) -> d.complete("" + ok))));
        assertEquals("01:02:05", renderer.relTime);
        assertEquals("true", result(d -> device.setVolume(20, (ok, code, msg) -> d.complete("" + ok))));
        assertEquals("20", result(d -> device.getVolume((ok, volume, code, msg) -> d.complete("" + volume))));
        assertEquals("true", result(d -> device.setMute(true, (ok, code, msg) -> d.complete("" + ok))));
        assertEquals("true", result(d -> device.getMute((ok, mute, code, msg) -> d.complete("" + mute))));
        assertEquals("true", result(d -> device.stop((ok, code, msg) -> d.complete("" + ok))));
        assertEquals("STOPPED", renderer.transportState);
        manager.unBind();
    }
}
