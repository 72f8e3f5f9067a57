package com.nd.commplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.commplatform.obf.CacheStore;
import com.nd.commplatform.obf.DownloadGames;
import com.nd.commplatform.obf.GameDetails;
import com.nd.gamecommunity.NdNewUpdateReceiver;
import com.nd.gamecommunity.protocol.entity.NdAppEntry;
import com.nd.gamecommunity.mygame.provider.NdMyGameProvider;
import com.talrolio.android.nil.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The game-center SDK: the game detail screen, the my-game provider, the update receiver. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CacheStore.clear();
        NdAnalytics.initialize(app, new NdAnalyticsSettings());
        Robolectric.setupContentProvider(NdMyGameProvider.class, "com.nd.gamecommunity.mygame");
        resolver = app.getContentResolver();
    }

    private static Intent detailIntent(long id, NdAppEntry entry) {
        return new Intent(RuntimeEnvironment.getApplication(), GameDetail.class)
                .putExtra("id", id).putExtra("data", entry);
    }

    @Test
    public void gameDetailShowsTheCachedGameAndBackCloses() throws Exception {
        NdAppEntry entry = new NdAppEntry(new JSONObject().put("AppSoftId", 7).put("AppName", "Chess"));
        CacheStore.put(7, "k1", new JSONObject().put("AppName", "Chess").put("Description", "Two players").toString());

        GameDetail detail = Robolectric.buildActivity(GameDetail.class, detailIntent(7, entry)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Chess", ((TextView) detail.findViewById(R.id.nd_title_text)).getText().toString());
        ViewGroup body = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.nd_content_container)).getChildAt(0);
        assertEquals("Chess", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals("Two players", ((TextView) body.getChildAt(2)).getText().toString());
        assertEquals("k1", GameDetail.getCacheKey(detail));

        detail.findViewById(R.id.nd_title_left).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void gameDetailWithoutAnAppIdOrWithBrokenCacheShowsNoGame() throws Exception {
        NdAppEntry entry = new NdAppEntry(new JSONObject().put("AppName", "Chess"));
        assertTrue(Robolectric.buildActivity(GameDetail.class, detailIntent(0, entry)).setup().get().isFinishing());

        CacheStore.put(8, "k2", "{broken");
        GameDetail detail = Robolectric.buildActivity(GameDetail.class, detailIntent(8, entry)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
        assertEquals("", GameDetail.getCacheKey(detail));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.nd_content_container)).getChildCount());
    }

    @Test
    public void providerStoresAndReturnsDownloadAndGameRows() {
        ContentValues v = new ContentValues();
        v.put("pkg_identifier", "com.chess");
        v.put("version_code", 3);
        assertEquals(DownloadGames.buildGameUri("com.chess", 3),
                resolver.insert(DownloadGames.CONTENT_URI, v));
        v.put("version_code", 4);
        resolver.insert(DownloadGames.CONTENT_URI, v);
        ContentValues g = new ContentValues();
        g.put("appid", "7");
        g.put("content", "{}");
        assertEquals(GameDetails.buildGameDetailUri("7"), resolver.insert(GameDetails.CONTENT_URI, g));

        assertEquals(2, count(resolver.query(Uri.withAppendedPath(DownloadGames.CONTENT_URI, "com.chess"), null, null, null, null)));
        Cursor one = resolver.query(DownloadGames.buildGameUri("com.chess", 4), null, null, null, null);
        assertEquals(1, count(one));
        assertEquals(1, count(resolver.query(GameDetails.buildGameDetailUri("7"), null, null, null, null)));

        ContentValues done = new ContentValues();
        done.put("status", 1);
        assertEquals(1, resolver.update(DownloadGames.buildGameUri("com.chess", 3), done, null, null));
        assertEquals(1, resolver.delete(DownloadGames.CONTENT_URI, "version_code=?", new String[] {"4"}));
        assertEquals(1, count(resolver.query(DownloadGames.CONTENT_URI, null, "status=1", null, null)));
    }

    @Test
    public void providerRefusesItemInsertsAndUnknownUris() {
        ContentValues v = new ContentValues();
        v.put("appid", "9");
        for (Uri uri : new Uri[] {GameDetails.buildGameDetailUri("9"), Uri.parse("content://com.nd.gamecommunity.mygame/other")}) {
            try {
                resolver.insert(uri, v);
                fail(uri.toString());
            } catch (UnsupportedOperationException expected) {
            }
        }
        try {
            resolver.query(Uri.parse("content://com.nd.gamecommunity.mygame/other"), null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void updateReceiverPassesOnlyItsBroadcastToTheHandler() {
        final List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        NdNewUpdateReceiver receiver = new NdNewUpdateReceiver(handler);
        IntentFilter filter = new IntentFilter(NdNewUpdateReceiver.ACTION_UPDATE);
        filter.addAction("com.nd.other");
        app.registerReceiver(receiver, filter);
        app.sendBroadcast(new Intent("com.nd.other"));
        app.sendBroadcast(new Intent(NdNewUpdateReceiver.ACTION_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(NdNewUpdateReceiver.MSG_UPDATE, (int) got.get(0));
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }
}
