package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.seldato.skin.manager.loader.SkinManager;

/** Choose a skin, the screens take its colours, restore the default. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends MeTabTestBase {

    private void becomeVip() {
        UserInfoBean user = signedInUser("ola@example.com", "secret1");
        user.is_associator = true;
        GlobalUtils.setUserInfo(app, user);
    }

    private static int statusBar(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    @Test
    public void aVipChoosesBlueAndTheScreensTakeItThenRestoresTheDefault() {
        becomeVip();
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_change_theme);
        ThemeActivity theme = next(main, ThemeActivity.class);
        int defaultColor = SkinManager.getInstance().getColor(R.color.main_color);

        click(theme, R.id.theme_blue);
        await(() -> theme.loadFinished);
        assertTrue(SkinManager.getInstance().isExternalSkin());
        assertEquals(1, LocalDataManager.getInstance(app).getDataGlobalSetting().getThemeIndex());
        assertEquals(app.getColor(R.color.theme_color_blue), ((TextView) theme.findViewById(R.id.theme_blue_text)).getCurrentTextColor());
        assertNotEquals(defaultColor, SkinManager.getInstance().getColor(R.color.main_color));
        // a screen opened now takes the skin's colour
        assertEquals(app.getColor(R.color.theme_color_blue), statusBar(Robolectric.buildActivity(SettingActivity.class).setup().get()));

        click(theme, R.id.theme_default);
        assertFalse(SkinManager.getInstance().isExternalSkin());
        assertEquals(0, LocalDataManager.getInstance(app).getDataGlobalSetting().getThemeIndex());
        assertEquals(defaultColor, SkinManager.getInstance().getColor(R.color.main_color));
    }

    @Test
    public void withoutVipASkinAsksToLogInOrToPayAndStaysDefault() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        click(theme, R.id.theme_pink);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.me_theme_not_login_msg), ((TextView) dialog.findViewById(R.id.dialog_delete_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.dialog_delete_ok).performClick());
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(theme).getNextStartedActivity().getComponent().getClassName());

        signedInUser("pam@example.com", "secret1");
        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        click(again, R.id.theme_blue);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.me_theme_no_authority_msg), ((TextView) dialog.findViewById(R.id.dialog_delete_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.dialog_delete_ok).performClick());
        assertTrue(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(SkinManager.getInstance().isExternalSkin());
        assertEquals(0, LocalDataManager.getInstance(app).getDataGlobalSetting().getThemeIndex());
    }
}
