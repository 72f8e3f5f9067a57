package com.talrolio.android.nil.online;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.android.nil.ui.fragment.OnlineVideoFragmentNew;

/**
 * Shell activity whose only content is OnlineVideoFragmentNew.
 */
public class NewOnlineAggregationActivity extends BaseFragmentActivity {

    FrameLayout main_content_layout;
    OnlineVideoFragmentNew onlineVideoFragmentNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_aggregation);
        main_content_layout = (FrameLayout) findViewById(R.id.main_content_layout);
        if (savedInstanceState == null) {
            onlineVideoFragmentNew = OnlineVideoFragmentNew.newInstance();
            // Adds a fresh fragment into main_content_layout on first creation.
            getSupportFragmentManager().beginTransaction().add(R.id.main_content_layout, onlineVideoFragmentNew).commit();
        } else {
            onlineVideoFragmentNew = (OnlineVideoFragmentNew) getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        }
    }
}
