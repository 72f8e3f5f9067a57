package com.taldatec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnofen.sdk.R;

/**
 * Only binds the views of activity_tv_list; it loads no data and sets no listeners.
 */
public class TvListActivity extends Activity {
    ImageView back;
    TextView title;
    ListView tv_list;
    ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_list);
        back= (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tv_list = (ListView) findViewById(R.id.tv_list);
        loading = (ProgressBar) findViewById(R.id.loading);
    }
}
