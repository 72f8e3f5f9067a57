package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.ui.fragment.LocalFragment;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.NetFragment_new;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The program's start: launcher, agreement, splash, main screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.server.StandInServer.start();
        // each test is a fresh install: drop the preferences that the last one's process kept
        Field instance = MoboPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a device with its shared storage mounted
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void acceptingTheAgreementOpensTheMainScreenWithItsThreeTabs() {
        SplashActivity splash = launch();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(MoboPreferences.getInstance(app).hasAgreePrivacyAgreement());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.fragments[0] instanceof LocalFragment);
        assertTrue(main.fragments[1] instanceof NetFragment_new);
        assertTrue(main.fragments[2] instanceof MeFragment);
        for (View tab : main.tabViews) {
            assertEquals(View.VISIBLE, tab.getVisibility());
        }
        assertTrue(main.fragments[0].isVisible());

        main.tabViews[2].performClick();
        assertTrue(main.fragments[2].isVisible());
        assertFalse(main.fragments[0].isVisible());
    }

    @Test
    public void decliningTheAgreementClosesTheAppAndAsksAgainNextTime() {
        SplashActivity splash = launch();
        answer(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(MoboPreferences.getInstance(app).hasAgreePrivacyAgreement());

        launch();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAgreedUserGoesStraightToTheMainScreen() {
        MoboPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        SplashActivity splash = launch();
        // the splash-ad stand-in serves no ad, so the countdown opens the main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
