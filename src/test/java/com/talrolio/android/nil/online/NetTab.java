package com.talrolio.android.nil.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.activity.SplashActivity;
import com.talrolio.android.nil.ui.fragment.NetFragment_new;
import com.umeng.cconfig.UMRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Test support for the Net tab: a fresh install against the stand-in server, started as a user starts the app. */
public final class NetTab {
    private NetTab() {
    }

    /** A fresh install that agreed to the terms, the stand-in server, and the remote switch of the online-video tab on. */
    public static Application freshInstall() throws Exception {
        Application app = LocalMedia.freshInstall();
        StandInServer.start();
        StandInServer.clear();
        UMRemoteConfig.fetched.put("is_show_online_aggregation", "1");
        return app;
    }

    /** Launcher → splash → main screen, then a tap on the Net tab. */
    public static NetFragment_new open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.main_tab_net).performClick();
        idle();
        return (NetFragment_new) main.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the feeds' background requests run and their answers arrive until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        LocalMedia.until(condition);
    }

    /** How many requests the stand-in server has had for this path. */
    public static long requests(String path) {
        synchronized (StandInServer.requests) {
            return StandInServer.requests.stream().filter(r -> r.startsWith(path + " ")).count();
        }
    }

    /** The screen that from started last, built from that Intent and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return screen;
    }

    /** A screen started from its Intent, as the host starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return screen;
    }

    /** Scrolls a pull-to-refresh list to its end and lets it settle, as a fling to the bottom does. */
    public static void scrollToEnd(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
        AbsListView view = list.getRefreshableView();
        int n = view.getAdapter().getCount();
        list.onScroll(view, 0, n, n);
        list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays a view out at phone size so that its lists make their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }
}
