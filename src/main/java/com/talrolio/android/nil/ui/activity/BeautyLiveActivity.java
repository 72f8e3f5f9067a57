package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.fragment.BeautyLiveFragment;

/**
 * This hosts a BeautyLiveFragment built from the "data_key" extra, which is -1 when the extra is
 * absent.
 */
public class BeautyLiveActivity extends BaseFragmentActivity {

    int data_key = -1;
    FrameLayout beauty_live_content_layout;
    BeautyLiveFragment beautyLiveFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data_key = getIntent().getIntExtra("data_key", -1);
        setContentView(R.layout.activity_beauty_live);
        beauty_live_content_layout = findViewById(R.id.beauty_live_content_layout);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            beautyLiveFragment = BeautyLiveFragment.newInstance(data_key);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.beauty_live_content_layout,beautyLiveFragment);
            fragmentTransaction.commit();
        } else {
            beautyLiveFragment = (BeautyLiveFragment) fragmentManager.findFragmentById(R.id.beauty_live_content_layout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered to the fragment first. If it returns true the key is consumed; otherwise
        // default handling runs.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(beautyLiveFragment.handleBackKeyevent()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
