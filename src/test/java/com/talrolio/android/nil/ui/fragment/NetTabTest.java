package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.Html5PlayActivity;
import com.talrolio.android.nil.online.NetTab;
import com.talrolio.android.nil.sec.online_teaching.ui.OnlineTeachingFragment;
import com.talrolio.android.nil.sec.ui.fragment.StreamingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The Net tab shows its tiles (the online video, online school and streaming pages); each opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NetTabTest {
    @Before
    public void setUp() throws Exception {
        NetTab.freshInstall();
    }

    @Test
    public void theNetTabShowsItsTilesAndEachOpensItsPage() throws Exception {
        NetFragment_new net = NetTab.open();
        assertEquals(Arrays.asList(net.getString(R.string.m_online_video), net.getString(R.string.ot_title),
                net.getString(R.string.streaming_title)), net.titleList);
        TabLayout tabs = net.net_tab_layout;
        assertEquals(3, tabs.getTabCount());

        Class<?>[] pages = {OnlineVideoFragmentNew.class, OnlineTeachingFragment.class, StreamingFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).view.performClick();
            NetTab.idle();
            assertEquals(i, net.net_view_pager.getCurrentItem());
            assertTrue(pages[i].isInstance(net.fragmentList.get(i)));
            assertTrue(net.fragmentList.get(i).isVisible());
        }
        // the online page has loaded its categories from the aggregation feed
        TabLayout categories = net.fragmentList.get(0).getView().findViewById(R.id.online_tab);
        NetTab.until(() -> categories.getTabCount() == 2);
        assertEquals("Films", categories.getTabAt(0).getText().toString());

        // the web search opens the H5 page
        ((EditText) net.getView().findViewById(R.id.search_edittext)).setText("ocean");
        net.getView().findViewById(R.id.search_img).performClick();
        Intent search = shadowOf(net.getActivity()).getNextStartedActivity();
        assertEquals(Html5PlayActivity.class.getName(), search.getComponent().getClassName());
    }
}
