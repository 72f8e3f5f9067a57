package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Register, log in, log out from the Me tab; the stand-in keeps the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MeTabTestBase {

    @Test
    public void registerWithEmailThenLogInAndTheMeTabShowsTheUser() {
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_login_button);
        LoginActivity login = next(main, LoginActivity.class);

        // register: account, the code the server sent, a password
        login.email_register_button.performClick();
        login.account_check_edittext.setText("ann@example.com");
        login.account_check_button.performClick();
        await(() -> StandInServer.codes.containsKey("ann@example.com"));
        await(() -> login.verification_code_edittext.isEnabled());
        login.verification_code_edittext.setText(StandInServer.codes.get("ann@example.com"));
        await(() -> login.register_password_edittext.isEnabled());
        login.register_password_edittext.setText("secret1");
        login.submit_button.performClick();
        await(() -> StandInServer.users.containsKey("ann@example.com"));
        assertEquals(MD5CheckLib.getMD5String("secret1"), StandInServer.users.get("ann@example.com").user_password);
        await(() -> GlobalUtils.getUserInfo(app) != null);

        // signed out (ProfileTest logs out through the personal data page), then log in again
        GlobalUtils.setUserInfo(app, null);
        LoginActivity again = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.login_username_edittext.setText("ann@example.com");
        again.login_password_edittext.setText("secret1");
        again.login_submit_button.performClick();
        await(() -> GlobalUtils.getUserInfo(app) != null);
        UserInfoBean user = GlobalUtils.getUserInfo(app);
        assertEquals("1", user.login_state);
        assertEquals(StandInServer.users.get("ann@example.com").id, user.id);

        MainActivity back = openMeTab();
        assertEquals("ann@example.com", ((TextView) back.findViewById(R.id.fragment_me_user_name)).getText().toString());
        assertEquals(View.GONE, back.findViewById(R.id.fragment_me_login_button).getVisibility());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        signedInUser("bob@example.com", "secret1");
        GlobalUtils.setUserInfo(app, null);
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.login_username_edittext.setText("bob@example.com");
        login.login_submit_button.performClick();
        assertEquals(app.getString(R.string.user_password_null_tip), ShadowToast.getTextOfLatestToast());

        login.login_username_edittext.setText("");
        login.login_password_edittext.setText("secret1");
        login.login_submit_button.performClick();
        assertEquals(app.getString(R.string.user_name_null_tip), ShadowToast.getTextOfLatestToast());

        login.login_username_edittext.setText("bob@example.com");
        login.login_password_edittext.setText("wrong12");
        login.login_submit_button.performClick();
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalUtils.getUserInfo(app));
    }

    @Test
    public void registeringRefusesATakenAccountABadEmailAndAShortPassword() {
        signedInUser("carl@example.com", "secret1");
        GlobalUtils.setUserInfo(app, null);
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.email_register_button.performClick();

        login.account_check_edittext.setText("not-an-email");
        login.account_check_button.performClick();
        assertEquals(app.getString(R.string.user_email_format_error_tip), ShadowToast.getTextOfLatestToast());

        login.account_check_edittext.setText("carl@example.com");
        login.account_check_button.performClick();
        await(() -> login.doesUserRegistered);
        assertFalse(StandInServer.codes.containsKey("carl@example.com"));

        login.register_password_edittext.setText("12345");
        login.submit_button.performClick();
        assertEquals(app.getString(R.string.user_password_less_tip), ShadowToast.getTextOfLatestToast());
    }

    /** The reset screen, as the login screen opens it, with the code sent checked and a new password. */
    ResetPasswordActivity resetFromLogin(String account) {
        signedInUser(account, "secret1");
        GlobalUtils.setUserInfo(app, null);
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login_forget_password.performClick();
        return verified(next(login, ResetPasswordActivity.class), account);
    }

    static ResetPasswordActivity verified(ResetPasswordActivity reset, String account) {
        reset.user_account_edittext.setText(account);
        reset.get_code_button.performClick();
        await(() -> reset.verification_code_edittext.isEnabled() && StandInServer.codes.containsKey(account));
        reset.verification_code_edittext.setText(StandInServer.codes.get(account));
        await(() -> reset.register_password_edittext.isEnabled());
        reset.register_password_edittext.setText("newpass1");
        return reset;
    }

    @Test
    public void aResetRefusedAtTheLastStepShowsTheServersError() {
        ResetPasswordActivity reset = resetFromLogin("fay@example.com");
        StandInServer.users.remove("fay@example.com"); // deleted meanwhile
        reset.submit_button.performClick();
        await(() -> "account not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void aResetWithACodeNoLongerTheAccountsIsRefused() {
        ResetPasswordActivity reset = resetFromLogin("gus@example.com");
        StandInServer.codes.put("gus@example.com", "123456"); // a newer code sent meanwhile
        reset.submit_button.performClick();
        await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        assertEquals(MD5CheckLib.getMD5String("secret1"), StandInServer.users.get("gus@example.com").user_password);
    }

    @Test
    public void thePrivateFolderPasswordResetIsKeptForTheAccount() {
        signedInUser("hal@example.com", "secret1");
        // as the private folder's password dialog opens it
        ResetPasswordActivity reset = verified(org.robolectric.Robolectric.buildActivity(ResetPasswordActivity.class,
                new android.content.Intent(app, ResetPasswordActivity.class).putExtra(ResetPasswordActivity.RESET_TYPE, 1)).setup().get(), "hal@example.com");
        reset.submit_button.performClick();
        await(() -> MD5CheckLib.getMD5String("newpass1").equals(StandInServer.folderPasswords.get("hal@example.com")));
    }
}
