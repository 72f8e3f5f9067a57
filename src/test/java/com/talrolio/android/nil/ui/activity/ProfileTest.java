package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Reset the password, edit personal data, log out, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MeTabTestBase {

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.dialog_delete_ok).performClick());
    }

    @Test
    public void resetThePasswordFromTheLoginScreen() {
        signedInUser("dan@example.com", "secret1");
        GlobalUtils.setUserInfo(app, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login_forget_password.performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);

        reset.user_account_edittext.setText("dan@example.com");
        reset.get_code_button.performClick();
        await(() -> reset.verification_code_edittext.isEnabled() && StandInServer.codes.containsKey("dan@example.com"));
        reset.verification_code_edittext.setText("000");
        reset.verification_code_edittext.setText("0000"); // a wrong code
        await(() -> reset.verification_code_tip.getText().toString().equals(app.getString(R.string.user_verify_code_wrong)));
        assertFalse(reset.register_password_edittext.isEnabled());
        reset.verification_code_edittext.setText(StandInServer.codes.get("dan@example.com"));
        await(() -> reset.register_password_edittext.isEnabled());
        reset.register_password_edittext.setText("newpass1");
        reset.submit_button.performClick();
        await(reset::isFinishing);
        assertEquals(MD5CheckLib.getMD5String("newpass1"), StandInServer.users.get("dan@example.com").user_password);
    }

    @Test
    public void editTheNicknameThenLogOut() {
        signedInUser("eve@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_pc_pd);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);

        click(data, R.id.user_nickname);
        NicknameModifyActivity nick = next(data, NicknameModifyActivity.class);
        ((EditText) nick.findViewById(R.id.nickname_modify_edit)).setText("Eve");
        click(nick, R.id.save);
        await(nick::isFinishing);
        assertEquals("Eve", StandInServer.users.get("eve@example.com").user_name);
        assertEquals("Eve", GlobalUtils.getUserInfo(app).user_name);

        click(data, R.id.user_qiut_layout);
        confirmDialog();
        assertNull(GlobalUtils.getUserInfo(app));
        assertTrue(data.isFinishing());
    }

    @Test
    public void editSexAgeAndAvatar() throws Exception {
        signedInUser("gil@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_pc_pd);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);

        click(data, R.id.user_gender_layout);
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.user_gender_female).performClick());
        await(() -> "girl".equals(StandInServer.users.get("gil@example.com").user_sex));

        click(data, R.id.user_modify_age_layout);
        Dialog ages = ShadowDialog.getLatestDialog();
        ((com.talrolio.android.nil.ui.view.WheelView) ages.findViewById(R.id.age_picker)).getOnWheelViewListener().onSelected(3, "");
        assertTrue(ages.findViewById(R.id.dialog_age_picker_ok).performClick());
        await(() -> StandInServer.users.get("gil@example.com").user_age == 3);
        await(() -> GlobalUtils.getUserInfo(app).user_age == 3);

        // the avatar: a picture from the documents picker, cropped by the host's crop screen
        click(data, R.id.user_edit_avatar_layout);
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.user_edit_avatar_picture).performClick());
        android.content.Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        java.io.File picture = new java.io.File(app.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(data).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        android.content.Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        java.nio.file.Files.copy(picture.toPath(), data.croppedPhotoFile.toPath());
        shadowOf(data).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        await(() -> StandInServer.users.get("gil@example.com").user_avatar_app != null);
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/m/m_upload_avatar/") && r.contains("user_avatar_app")));
    }

    @Test
    public void deleteTheAccount() {
        signedInUser("fay@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_pc_pd);
        PersonalDataActivity data = next(main, PersonalDataActivity.class);
        click(data, R.id.user_delete_account_layout);
        confirmDialog();
        DeleteAccountActivity delete = next(data, DeleteAccountActivity.class);

        // an empty account field falls back to the signed-in user's e-mail
        click(delete, R.id.get_code_button);
        await(() -> StandInServer.codes.containsKey("fay@example.com"));
        ((EditText) delete.findViewById(R.id.verification_code_edittext)).setText(StandInServer.codes.get("fay@example.com"));
        await(() -> delete.findViewById(R.id.submit_button).isEnabled());
        // signed in again on another device: the server refuses this session, and the user stays
        String token = StandInServer.users.get("fay@example.com").token;
        StandInServer.users.get("fay@example.com").token = "another-device";
        click(delete, R.id.submit_button);
        await(() -> "login expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(GlobalUtils.getUserInfo(app) != null && !delete.isFinishing());
        StandInServer.users.get("fay@example.com").token = token;
        click(delete, R.id.submit_button);
        await(() -> !StandInServer.users.containsKey("fay@example.com"));
        await(() -> GlobalUtils.getUserInfo(app) == null);
    }
}
