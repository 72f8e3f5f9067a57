package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Daily sign-in, exchanging points, the exchange record, the invitation code. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends MeTabTestBase {

    @Test
    public void signInDailyThenExchangePointsForVipAndSeeTheRecord() {
        signedInUser("hal@example.com", "secret1");
        MainActivity main = openMeTab();
        TextView sign = main.findViewById(R.id.fragment_me_sign);
        await(() -> sign.getVisibility() == View.VISIBLE && sign.isEnabled());
        sign.performClick();
        await(() -> StandInServer.users.get("hal@example.com").user_integral == 1);
        // signed: the button turns to "signed" and a second sign-in is not offered
        await(() -> !sign.isEnabled());
        assertEquals(app.getString(R.string.user_slide_has_signed), sign.getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.fragment_me_current_integral)).getText().toString().endsWith("1"));

        // thirty points buy a month of VIP
        StandInServer.users.get("hal@example.com").user_integral = 30;
        main.findViewById(R.id.fragment_me_sign_notify).performClick(); // fetch the sign data again
        await(() -> ((TextView) main.findViewById(R.id.fragment_me_current_integral)).getText().toString().endsWith("30"));
        click(main, R.id.fragment_me_pc_integral_exchange);
        UserIntegralActivity points = next(main, UserIntegralActivity.class);
        assertEquals("30", ((TextView) points.findViewById(R.id.user_integral_total)).getText().toString());
        click(points, R.id.user_integral_exchange_but);
        View offers = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(offers.findViewById(R.id.money1).performClick());
        assertTrue(offers.findViewById(R.id.vip_buy).performClick());
        UserIntegralExchange exchange = next(points, UserIntegralExchange.class);
        click(exchange, R.id.integral_exchange_notify_ok);
        await(() -> StandInServer.users.get("hal@example.com").is_associator);
        assertEquals(0, StandInServer.users.get("hal@example.com").user_integral);
        next(exchange, VIPPaySuccessActivity.class);

        assertTrue(shadowOf(points).clickMenuItem(R.id.integral_record));
        UserIntegralRecordActivity record = next(points, UserIntegralRecordActivity.class);
        await(() -> record.userIntegralRecordAdapter.getCount() == 1);
        assertEquals(View.GONE, record.findViewById(R.id.integral_no_record).getVisibility());
    }

    @Test
    public void tooFewPointsAreRefusedAndAStaleSessionAsksToLogInAgain() {
        UserInfoBean user = signedInUser("ida@example.com", "secret1");
        UserIntegralExchange exchange = Robolectric.buildActivity(UserIntegralExchange.class,
                new android.content.Intent(app, UserIntegralExchange.class).putExtra("index", 1)).setup().get();
        click(exchange, R.id.integral_exchange_notify_ok);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.user_integral_charge_failed) + "not enough points", ShadowToast.getTextOfLatestToast());
        assertTrue(!StandInServer.users.get("ida@example.com").is_associator);

        // another device logged in: this token is no longer the server's
        StandInServer.users.get("ida@example.com").token = "other";
        click(exchange, R.id.integral_exchange_notify_ok);
        await(() -> GlobalUtils.getUserInfo(app) == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInvitationCodeIsShownAndANewUserRegistersWithIt() {
        UserInfoBean inviter = signedInUser("jon@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_invitation_code);
        InvitationCodeActivity invitation = next(main, InvitationCodeActivity.class);
        assertEquals(inviter.invitation_code, ((TextView) invitation.findViewById(R.id.invitation_code)).getText().toString());

        GlobalUtils.setUserInfo(app, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.email_register_button.performClick();
        login.register_invitation_code_edittext.setText(inviter.invitation_code);
        await(() -> login.dataInvitationCodeVerifyBean != null);
        assertEquals(app.getString(R.string.register_invitation_code_inviter_msg) + "jon@example.com",
                login.register_invitation_code_failed_msg.getText().toString());
        login.account_check_edittext.setText("kim@example.com");
        login.account_check_button.performClick();
        await(() -> StandInServer.codes.containsKey("kim@example.com") && login.verification_code_edittext.isEnabled());
        login.verification_code_edittext.setText(StandInServer.codes.get("kim@example.com"));
        await(() -> login.register_password_edittext.isEnabled());
        login.register_password_edittext.setText("secret1");
        login.submit_button.performClick();
        await(() -> StandInServer.users.containsKey("kim@example.com"));
        assertEquals(1, StandInServer.users.get("jon@example.com").inviter_sum);
    }
}
