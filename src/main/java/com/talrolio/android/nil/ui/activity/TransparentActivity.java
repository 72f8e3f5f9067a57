package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrolio.moboplayer_release.R;

public class TransparentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // -1 is MATCH_PARENT, so the window fills the screen. The title feature is requested
        // before super.onCreate and setContentView, as Android requires.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        ((ImageView) findViewById(R.id.payment_notify_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
