package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Locale;

/** Settings shown, changed and kept; the language choice; about, FAQ and contact pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MeTabTestBase {

    private ActivityController<SettingActivity> openSettings(MainActivity main, int entry) {
        click(main, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    private static void choose(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void aSettingIsShownChangedAndKeptAfterTheScreenCloses() throws Exception {
        ActivityController<SettingActivity> controller = openSettings(openMeTab(), R.id.fragment_me_setting);
        SettingActivity setting = controller.get();
        CheckBox history = setting.findViewById(R.id.setting_fo_display_history_checkbox);
        boolean shown = history.isChecked();
        click(setting, R.id.setting_fo_display_history_layout);
        assertEquals(!shown, history.isChecked());
        click(setting, R.id.setting_fo_home_key_setting_layout);
        choose(1);
        String homeKey = ((TextView) setting.findViewById(R.id.setting_fo_home_key_setting_summary)).getText().toString();
        controller.pause().stop().destroy();

        // a new process reads what the screen saved
        Field instance = LocalDataManager.class.getDeclaredField("mLocalDataManager");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!shown, ((CheckBox) again.findViewById(R.id.setting_fo_display_history_checkbox)).isChecked());
        assertEquals(1, LocalDataManager.getInstance(app).getSetting().getHomeKeySettingIndex());
        assertEquals(homeKey, ((TextView) again.findViewById(R.id.setting_fo_home_key_setting_summary)).getText().toString());
    }

    /**
     * The language choice saves the setting, applies the locale, opens the main screen in a new task and
     * ends the process (killProcess, then System.exit). The test runs it up to that seam: the exit is
     * refused so that the test's JVM lives on.
     */
    @Test
    @SuppressWarnings("removal")
    public void theLanguageChoiceIsSavedAppliedAndTheAppRestarts() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_fo_language_key_setting_layout);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            choose(3); // English
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Locale.ENGLISH.getLanguage(), setting.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // saved: the restarted process reads English and the screens apply it
        Field instance = LocalDataManager.class.getDeclaredField("mLocalDataManager");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(3, LocalDataManager.getInstance(app).getSetting().getLanguageKeySettingIndex());
    }

    @Test
    public void aboutFaqAndContactPagesOpen() {
        MainActivity main = openMeTab();
        SettingActivity about = openSettings(main, R.id.fragment_me_about).get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.setting_about).getVisibility());
        click(about, R.id.setting_about_user_agreement);
        FAQNewActivity faq = next(about, FAQNewActivity.class);
        assertEquals("file:///android_asset/splash_user_agreement.html", faq.getIntent().getStringExtra("data_url_key"));

        click(main, R.id.fragment_me_connect_us);
        assertFalse(next(main, ContactUsActivity.class).isFinishing());
    }
}
