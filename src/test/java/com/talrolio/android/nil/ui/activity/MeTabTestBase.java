package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The Me tab's screens against the local stand-in server: a fresh install and a fresh server each test. */
abstract class MeTabTestBase {
    Application app;

    @Before
    public void setUpStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh install: singletons, shared storage and FileProvider roots of the last test dropped
        com.talrolio.android.nil.documentsmodule.DocumentsTest.resetHost(app);
        StandInServer.start();
        StandInServer.clear();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    static void await(BooleanSupplier condition) {
        com.talrolio.android.nil.LocalMedia.await(condition);
    }

    /** Lets pending requests finish and their answers arrive. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The main screen on its Me tab. */
    MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.tabViews[2].performClick();
        settle();
        return main;
    }

    /** The screen that the given one started last, built from that Intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        // started once the server's answer arrives; the Local tab's pages ask for their permissions whenever the
        // pager makes them: not a screen of the app
        await(() -> {
            while (started[0] == null || android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction())) {
                if ((started[0] = shadowOf(from).getNextStartedActivity()) == null) return false;
            }
            return true;
        });
        Intent intent = started[0];
        assertEquals(String.valueOf(intent), cls.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** A user registered on the stand-in and signed in on the device, as registering leaves it. */
    UserInfoBean signedInUser(String account, String password) {
        UserInfoBean sent = new UserInfoBean();
        sent.user_accout = account;
        sent.user_password = MD5CheckLib.getMD5String(password);
        sent.flog = account.contains("@") ? "1" : "2";
        String answer = post("m/user_register/", StandInServer.GSON.toJson(sent));
        UserInfoBean user = StandInServer.GSON.fromJson(answer, com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper.class).data;
        user.login_state = "1";
        GlobalUtils.setUserInfo(app, user);
        GlobalUtils.setLoginInfo(app, account, sent.user_password);
        return user;
    }

    static String post(String path, String json) {
        return com.talrolio.android.nil_release.net.NetUtil.doPost(StandInServer.start() + "/" + path, json);
    }
}
