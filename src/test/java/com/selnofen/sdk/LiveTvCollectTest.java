package com.selnofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.taldatec.ui.SearchActivity;
import com.taldatec.utils.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.server.LiveRoutes;
import standin.server.StandInServer;

/**
 * Searching and collecting channels. The tabbed TV page (LiveFragment) is hosted by
 * nothing in the app, so a plain activity hosts it as a pager would (shown, then visible); its
 * search button opens the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvCollectTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.talrolio.android.nil.documentsmodule.DocumentsTest.resetHost(app);
        StandInServer.start();
        StandInServer.clear();
    }

    /** The TV page with its tabs and every category's channels loaded. */
    LiveFragment openTvPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment page = LiveFragment.newInstance("0", false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        TabLayout tabs = page.getView().findViewById(R.id.tv_tab);
        // home, the two categories, the collection
        LiveTvTest.await(() -> tabs.getTabCount() == 4 && page.adapterList.size() == 3
                && page.adapterList.get(1).getCount() == 1 && page.adapterList.get(2).getCount() == 1);
        return page;
    }

    @Test
    public void aChannelFoundBySearchIsCollectedAndKept() {
        UserInfoBean user = signedInUser();
        LiveFragment page = openTvPage();
        assertEquals("CCTV-1", page.adapterList.get(1).getItem(0).getTitle());

        page.getView().findViewById(R.id.search).performClick();
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ListView found = search.findViewById(R.id.tv_list);
        ((EditText) search.findViewById(R.id.search_edit)).setText("hunan");
        assertEquals(1, found.getAdapter().getCount());
        View row = LiveTvTest.row(found, 0);
        assertEquals("Hunan TV", LiveTvTest.text(row, R.id.tv_cnlname));
        row.findViewById(R.id.info_collect).performClick();
        LiveTvTest.await(() -> DataManager.getInstance(app).getCollectionList().size() == 1);
        assertEquals(Set.of(2), LiveRoutes.collected.get(user.id));

        // back on the TV page the collection is read again from the server
        DataManager.getInstance(app).getCollectionList().clear();
        shadowOf(page.getActivity()).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        LiveTvTest.await(() -> DataManager.getInstance(app).getCollectionList().size() == 1);
        assertEquals("Hunan TV", DataManager.getInstance(app).getCollectionList().get(0).getTitle());
    }

    @Test
    public void collectingAsksToSignInFirstOrAgainWhenTheSessionIsGone() {
        LiveFragment page = openTvPage();
        View row = LiveTvTest.row(listOf(page, 1), 0);
        row.findViewById(R.id.info_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // signed in on the device, but the server no longer knows the session
        UserInfoBean user = signedInUser();
        user.token = "stale";
        GlobalUtils.setUserInfo(app, user);
        page.onActivityResult(LiveFragment.requestCodeLogin, Activity.RESULT_OK, null);
        row.findViewById(R.id.info_collect).performClick();
        LiveTvTest.await(() -> GlobalUtils.getUserInfo(app) == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LiveRoutes.collected.isEmpty());
    }

    @Test
    public void theTvPageSendsTheGuideTheServerLacksAndTheLiveGuideAnswersIt() throws Exception {
        java.lang.reflect.Field single = DataManager.class.getDeclaredField("dataManager");
        single.setAccessible(true);
        single.set(null, null); // a fresh start: no channels loaded yet
        openTvPage();
        // the server holds no guide: today's programmes of each channel are sent, and those on air
        LiveTvTest.await(() -> LiveRoutes.guide.stream().anyMatch(p -> "Hunan TV".equals(p.get("live_name"))) && LiveRoutes.onAir.size() == 2);
        assertEquals("CCTV-1", LiveRoutes.onAir.get(0).get("live_name"));

        // the live guide answers what was sent
        DataManager data = DataManager.getInstance(app);
        data.initData("0");
        LiveTvTest.await(() -> data.getBannedProgramBean() != null);
        assertTrue(data.getBannedProgramBean().data.size() >= 6);
        assertEquals(LiveRoutes.guide.get(0).get("live_guide"), data.getBannedProgramBean().data.get(0).live_guide);
        assertEquals(LiveRoutes.guide.get(0).get("live_name"), data.getBannedProgramBean().data.get(0).live_name);
    }

    static ListView listOf(LiveFragment page, int tab) {
        return (ListView) page.listViewList.get(tab);
    }

    UserInfoBean signedInUser() {
        UserInfoBean sent = new UserInfoBean();
        sent.user_accout = "viewer@example.com";
        sent.user_password = com.talrolio.android.nil.lib.MD5CheckLib.getMD5String("secret1");
        sent.flog = "1";
        String answer = com.talrolio.android.nil_release.net.NetUtil.doPost(StandInServer.start() + "/m/user_register/",
                StandInServer.GSON.toJson(sent));
        UserInfoBean user = StandInServer.GSON.fromJson(answer,
                com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper.class).data;
        user.login_state = "1";
        GlobalUtils.setUserInfo(app, user);
        return user;
    }
}
