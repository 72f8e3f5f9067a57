package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.ui.CategoryFragment;
import com.talrolio.android.nil.sec.online_teaching.ui.CourseDetailActivity;
import com.talrolio.android.nil.sec.online_teaching.ui.CourseListActivity;
import com.talrolio.android.nil.sec.online_teaching.ui.CoursePayActivity;
import com.talrolio.android.nil.sec.online_teaching.ui.FragmentMy;
import com.talrolio.android.nil.sec.online_teaching.ui.GreatTeachingFragment;
import com.talrolio.android.nil.sec.online_teaching.ui.MyPurchasedActivity;
import com.talrolio.android.nil.sec.online_teaching.ui.OnlineTeachingFragment;
import com.talrolio.android.nil.sec.online_teaching.ui.RecommendFragment;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.server.CourseRoutes;
import standin.server.StandInServer;

/** Online courses, the first page of the Net tab. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends CommunityTestBase {

    MainActivity openNetTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.tabViews[1].performClick();
        settle();
        return main;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    static String title(Object course) {
        return ((DataCourseBean.DataCourse) course).courseName;
    }

    @Test
    public void recommendedCategoriesListDetailPlayPurchaseAndMyPurchases() {
        UserInfoBean ann = signedInUser("ann@example.com", "secret2");
        CourseRoutes.buy(ann.id, "101");
        MainActivity main = openNetTab();
        assertTrue(fragment(main, OnlineTeachingFragment.class) != null);

        // recommended: one group with every lesson
        await(() -> fragment(main, RecommendFragment.class) != null);
        ExpandableListView recommended = fragment(main, RecommendFragment.class).getView().findViewById(R.id.ot_list_view);
        await(() -> recommended.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(4, recommended.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Week by week", title(recommended.getExpandableListAdapter().getChild(0, 0)));

        // categories, and the list of one
        main.findViewById(R.id.ot_tab_2).performClick();
        await(() -> fragment(main, CategoryFragment.class) != null
                && ((ViewGroup) fragment(main, CategoryFragment.class).getView().findViewById(R.id.ot_category_layout)).getChildCount() == 2);
        ViewGroup categories = fragment(main, CategoryFragment.class).getView().findViewById(R.id.ot_category_layout);
        ViewGroup chips = categories.getChildAt(0).findViewById(R.id.ot_category_item_layout);
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(0).performClick();
        CourseListActivity courses = Robolectric.buildActivity(CourseListActivity.class, started(main, CourseListActivity.class)).setup().get();
        ListView list = courses.findViewById(R.id.course_list);
        await(() -> rows(list).size() == 2);
        assertEquals("Eating well", title(rows(list).get(1)));

        // a lesson not bought: its detail offers to buy it; the payment service answers unpaid
        tapRow(list, 1);
        CourseDetailActivity unpaid = Robolectric.buildActivity(CourseDetailActivity.class, started(courses, CourseDetailActivity.class)).setup().get();
        View buy = unpaid.findViewById(R.id.course_detail_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertTrue(buy.performClick());
        CoursePayActivity order = Robolectric.buildActivity(CoursePayActivity.class, started(unpaid, CoursePayActivity.class)).setup().get();
        assertEquals("￥10.0", ((TextView) order.findViewById(R.id.course_pay_total_price)).getText().toString());
        click(order, R.id.course_pay_ok);
        Intent payIntent = started(order, VIPPaySelectActivity.class);
        VIPPaySelectActivity pay = Robolectric.buildActivity(VIPPaySelectActivity.class, payIntent).setup().get();
        click(pay, R.id.vip_pay_select_alipay);
        await(() -> app.getString(R.string.vip_pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/m/u_alipay_order/") && r.contains("\"102\"")));

        // my purchases: the bought lesson only
        main.findViewById(R.id.ot_tab_4).performClick();
        await(() -> fragment(main, FragmentMy.class) != null);
        fragment(main, FragmentMy.class).getView().findViewById(R.id.fragment_my_purchased).performClick();
        MyPurchasedActivity mine = Robolectric.buildActivity(MyPurchasedActivity.class, started(main, MyPurchasedActivity.class)).setup().get();
        ListView bought = mine.findViewById(R.id.course_list);
        await(() -> rows(bought).size() == 1);
        assertEquals("Week by week", title(rows(bought).get(0)));

        // the bought lesson opens and plays in the player
        tapRow(bought, 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, started(mine, CourseDetailActivity.class)).setup().get();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = started(detail, ActivityPlayerNormal.class);
        assertEquals(CourseRoutes.videoUrl("101"), play.getStringExtra("KEY_VIDEO_PATH"));
        assertTrue(play(play).mMoboVideoView.isPlaying());
    }

    @Test
    public void signedOutUsersAreSentToSignInForTheirPurchases() {
        MainActivity main = openNetTab();
        main.findViewById(R.id.ot_tab_4).performClick();
        await(() -> fragment(main, FragmentMy.class) != null);
        View my = fragment(main, FragmentMy.class).getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.fragment_my_login_button).getVisibility());
        my.findViewById(R.id.fragment_my_purchased).performClick();
        started(main, LoginActivity.class);
    }

    @Test
    public void signingInWhileAwayShowsOnMyTabWhenItIsShownAgain() {
        MainActivity main = openNetTab();
        main.findViewById(R.id.ot_tab_4).performClick();
        await(() -> fragment(main, FragmentMy.class) != null);
        View my = fragment(main, FragmentMy.class).getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.fragment_my_login_button).getVisibility());
        signedInUser("ann@example.com", "secret2");
        main.findViewById(R.id.ot_tab_3).performClick();
        settle();
        main.findViewById(R.id.ot_tab_4).performClick();
        settle();
        assertEquals(View.GONE, my.findViewById(R.id.fragment_my_login_button).getVisibility());
    }

    @Test
    public void aDetailScreenOpenedWithoutACourseClosesCleanly() {
        assertTrue(Robolectric.buildActivity(CourseDetailActivity.class, new Intent(app, CourseDetailActivity.class))
                .setup().destroy().get().isFinishing());
    }

    @Test
    public void noPurchasesShowTheEmptyNoteAndAnExpiredSessionAsksToSignInAgain() {
        UserInfoBean ann = signedInUser("ann@example.com", "secret2");
        MyPurchasedActivity mine = Robolectric.buildActivity(MyPurchasedActivity.class).setup().get();
        await(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.course_purchased_null).getVisibility());

        // signed in again on another device: this one's session is gone
        CourseRoutes.buy(ann.id, "101");
        StandInServer.userById(ann.id).token = "another-device";
        DataCourseBean.DataCourse lesson = new DataCourseBean().new DataCourse();
        lesson.courseID = "101";
        lesson.courseName = "Week by week";
        lesson.code = "fuyou";
        lesson.netschool_source = "\u5987\u5e7c";
        lesson.course_type = 2;
        lesson.sum_course = 1;
        lesson.payNum = 1;
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.data_key_course_data, lesson)).setup().get();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        started(detail, LoginActivity.class);
        assertEquals(app.getString(R.string.user_login_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(null, com.talrolio.android.nil.sec.utils.GlobalUtils.getUserInfo(app));
    }

    @Test
    public void theOnlineSchoolTabListsTheBestSellersAndTheNewest() {
        MainActivity main = openNetTab();
        main.findViewById(R.id.ot_tab_3).performClick();
        await(() -> fragment(main, GreatTeachingFragment.class) != null);
        ListView list = ((PullToRefreshListView) fragment(main, GreatTeachingFragment.class).getView().findViewById(R.id.ot_list)).getRefreshableView();
        await(() -> rows(list).size() == 4);
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.ot_list_category_layout_2).performClick();
        await(() -> "Algebra review".equals(title(rows(list).get(0))));
        assertEquals(4, rows(list).size());
    }

    /** The player as the host opens it, with the lesson's video known to the device's MediaPlayer. */
    ActivityPlayerNormal play(Intent intent) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("KEY_VIDEO_PATH")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowChoreographer.setPaused(true);
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(app, AudioPlayerService.class)));
        ActivityPlayerNormal player = Robolectric.buildActivity(ActivityPlayerNormal.class, intent).setup().get();
        service.create();
        // the player's clock runs only as the test moves it
        for (int i = 0; i < 200 && !(player.mMoboVideoView != null && player.mMoboVideoView.isPrepared()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(player.mMoboVideoView.isPrepared());
        return player;
    }
}
