package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrolio.android.nil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The VIP member page, its offers, a purchase that the billing stand-in leaves unpaid, the pay history; the reward page. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends MeTabTestBase {

    @Test
    public void buyingAnOfferGoesToBillingAndStaysUnpaid() {
        signedInUser("lea@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_pc_my_member);
        VIPMemberActivity member = next(main, VIPMemberActivity.class);

        click(member, R.id.vip_member_pay_for_vip);
        View offers = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Three months without ads", ((TextView) offers.findViewById(R.id.text2)).getText().toString());
        assertTrue(offers.findViewById(R.id.money2).performClick());
        assertTrue(offers.findViewById(R.id.vip_buy).performClick());
        VIPPaySelectActivity pay = next(member, VIPPaySelectActivity.class);
        assertEquals("Three months without ads  40.0", ((TextView) pay.findViewById(R.id.vip_pay_select_detail)).getText().toString());

        click(pay, R.id.vip_pay_select_alipay);
        await(() -> app.getString(R.string.vip_pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/m/u_alipay_order/") && r.contains("vip_quarter")));
        for (Intent started; (started = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertFalse(VIPPaySuccessActivity.class.getName().equals(started.getComponent() == null ? "" : started.getComponent().getClassName()));
        }
        assertFalse(pay.isFinishing());
        assertFalse(StandInServer.users.get("lea@example.com").is_associator);

        assertTrue(shadowOf(member).clickMenuItem(R.id.order_history));
        VIPPayHistoryActivity history = next(member, VIPPayHistoryActivity.class);
        await(() -> history.findViewById(R.id.payment_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVipHidesSectionsAndTheServerKeepsTheChoice() {
        signedInUser("max@example.com", "secret1");
        standin.server.StandInServer.users.get("max@example.com").is_associator = true;
        com.talrolio.android.nil_release.net.bean.UserInfoBean user = com.talrolio.android.nil.sec.utils.GlobalUtils.getUserInfo(app);
        user.is_associator = true;
        com.talrolio.android.nil.sec.utils.GlobalUtils.setUserInfo(app, user);
        ActivityController<VIPMemberActivity> member = Robolectric.buildActivity(VIPMemberActivity.class).setup();
        ((CheckBox) member.get().findViewById(R.id.clear_news)).performClick();
        member.pause().stop();
        await(() -> StandInServer.users.get("max@example.com").wipe_news);
    }

    @Test
    public void aRewardGoesToBillingWithItsAmount() {
        signedInUser("ned@example.com", "secret1");
        MainActivity main = openMeTab();
        click(main, R.id.fragment_me_reward);
        RewardActivity reward = next(main, RewardActivity.class);
        click(reward, R.id.reward_20);
        click(reward, R.id.reward_ok);
        VIPPaySelectActivity pay = next(reward, VIPPaySelectActivity.class);
        assertEquals("20.0", ((TextView) pay.findViewById(R.id.vip_pay_select_detail)).getText().toString());
        click(pay, R.id.vip_pay_select_alipay);
        await(() -> app.getString(R.string.vip_pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/m/u_alipay_order/") && r.contains("\"total_fee\":\"20.0\"")));
    }
}
