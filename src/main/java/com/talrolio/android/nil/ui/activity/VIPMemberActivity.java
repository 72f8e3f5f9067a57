package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

/**
 * Shows VIP status and toggles that hide content sections. Each toggle is stored locally at once
 * and sent to the server in onStop.
 */
public class VIPMemberActivity extends BaseAppCompatActivity {

    /**
     * Only these two request codes refresh the screen in onActivityResult.
     */
    public static final int requestCodePayForVip = 111;
    public static final int requestCodePersonalData = 112;

    Toolbar toolbar;
    LinearLayout vip_member_vip_notify_layout;
    TextView vip_member_end_time;

    CircleImageView user_portrait;
    TextView user_name;
    TextView user_signature;

    TextView vip_pay;

    LinearLayout build_exclusive_player_layout;

    CheckBox clear_news, clearLive, clearOnline, clearonline_school, clearTv, clear_net;

    TextView vip_member_pay_for_vip;

    UserInfoBean mUserInfoBean;

    VIPSelectPopupWindows mBottomSelectPopupWindows;

    DataIntegralRuleBean dataIntegralRuleBean;

    /**
     * Snapshot of the wipe_* flags taken in onCreate. hasSettingChanged compares the current flags
     * against it. It is never updated, so every stop posts again while a flag differs from it.
     */
    boolean isInvisibleLive = false;
    boolean isInvisibleOnlineVideo = false;

    boolean isInvisibleOnlineSchool = false;

    boolean isInvisibleTv = false;

    boolean isInvisibleNews = false;

    boolean isInvisibleNet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A stored user is required here: its wipe_* fields are read right away.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);

        isInvisibleLive = mUserInfoBean.wipe_live;
        isInvisibleOnlineVideo = mUserInfoBean.wipe_video;

        isInvisibleOnlineSchool = mUserInfoBean.wipe_online_school;

        isInvisibleTv = mUserInfoBean.wipe_tv;

        isInvisibleNews = mUserInfoBean.wipe_news;

        isInvisibleNet = mUserInfoBean.wipe_net;

        // The layout must be set before initToobar and initView, which look up views in it.
        setContentView(R.layout.activity_vip_member);
        initToobar();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen re-reads the stored user and closes if there is none.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if(mUserInfoBean==null){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After payment or profile editing, VIP status and profile data may have changed, so
        // re-read the user and redraw.
        if(!(requestCode==requestCodePayForVip || requestCode==requestCodePersonalData))return;
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if(mUserInfoBean==null){
            finish();
        }else{
            setData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Post only when a flag differs from the onCreate snapshot. With no user,
        // hasSettingChanged is false and nothing is sent.
        if(hasSettingChanged()){
            // 设置被改变
            MoboNetUtil.postLiveAndOnlineVideoVisible(this,
                    mUserInfoBean.id,
                    mUserInfoBean.wipe_live,
                    mUserInfoBean.wipe_online_school,
                    mUserInfoBean.wipe_tv,
                    mUserInfoBean.wipe_video,
                    mUserInfoBean.wipe_news,
                    mUserInfoBean.wipe_net,
                    mUserInfoBean.token,null);
        }
    }

    /**
     * False when there is no user. Otherwise true if any of the six flags differs from its
     * snapshot.
     */
    boolean hasSettingChanged(){
        return mUserInfoBean!=null && (
                isInvisibleLive!=mUserInfoBean.wipe_live
                || isInvisibleOnlineVideo!=mUserInfoBean.wipe_video
                || isInvisibleOnlineSchool!=mUserInfoBean.wipe_online_school
                || isInvisibleTv!=mUserInfoBean.wipe_tv
                || isInvisibleNews!=mUserInfoBean.wipe_news
                || isInvisibleNet!=mUserInfoBean.wipe_net);
    }

    void initView(){
        vip_member_vip_notify_layout = (LinearLayout)findViewById(R.id.vip_member_vip_notify_layout);
        vip_member_end_time = (TextView)findViewById(R.id.vip_member_end_time);

        user_name = (TextView)findViewById(R.id.user_name);
        user_signature = (TextView)findViewById(R.id.user_signature);

        vip_pay = (TextView)findViewById(R.id.vip_pay);
        user_portrait =(CircleImageView)findViewById(R.id.user_portrait);

        findViewById(R.id.user_info_layout).setVisibility(View.GONE);



        build_exclusive_player_layout = (LinearLayout)findViewById(R.id.build_exclusive_player_layout);

        build_exclusive_player_layout.setVisibility(View.GONE);

        vip_member_pay_for_vip = (TextView)findViewById(R.id.vip_member_pay_for_vip);

        setData();

        vip_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindowForPay();
            }
        });

        clear_news = (CheckBox)findViewById(R.id.clear_news);
        clearLive = (CheckBox)findViewById(R.id.clearlive);
        clearOnline = (CheckBox)findViewById(R.id.clearonline);
        clearonline_school = (CheckBox)findViewById(R.id.clearonline_school);
        clearTv = (CheckBox)findViewById(R.id.cleartv);

        clear_net = (CheckBox)findViewById(R.id.clear_net);

        // In every toggle, a checked box means that section is hidden (wipe_* true). For a VIP,
        // the flag is saved and RESULT_OK tells the caller a setting changed. For anyone else, the
        // box is set back to unchecked.
        clearLive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_live = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        clearOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_video = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        clearonline_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_online_school = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });



        clearTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_tv = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        clear_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_news = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        clear_net.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(GlobalUtils.isVip(VIPMemberActivity.this)){
                    setResult(RESULT_OK);
                    mUserInfoBean.wipe_net = isChecked;
                    GlobalUtils.setUserInfo(getApplicationContext(),mUserInfoBean);
                }else{
                    Toast.makeText(VIPMemberActivity.this,getString(R.string.vip_no_authority),Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
            }
        });

        // Listeners are already attached, so any of these calls that changes a box's state runs
        // its listener. That saves the flag for a VIP and unchecks the box otherwise. Checked
        // means the section is not shown.
        clear_net.setChecked(!GlobalUtils.isShowNet(this));

        clearLive.setChecked(!GlobalUtils.isShowLive(this));
        clearOnline.setChecked(!GlobalUtils.isShowOnline(this));
        clearonline_school.setChecked(!GlobalUtils.isShowOnlineSchool(this));
        clearTv.setChecked(!GlobalUtils.isShowTv(this));
        clear_news.setChecked(!GlobalUtils.isShowNews(this));

        user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VIPMemberActivity.this,PersonalDataActivity.class);
                startActivityForResult(intent,requestCodePersonalData);
            }
        });
        build_exclusive_player_layout.setOnClickListener(onClickListener);

        vip_member_pay_for_vip.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == vip_member_pay_for_vip){
                // Records a local custom event before opening the payment popup. The vip_pay text
                // opens the same popup without it.
                LocalDataLib.getInstance(VIPMemberActivity.this).addCustomEvent("event_key_me_charge_button",1,0);
                showPopWindowForPay();
            }else if(v==build_exclusive_player_layout){

            }
        }
    };


    void showPopWindowForPay(){
        // A new popup is built on each open. Its selection returns through
        // mBottomSelectPopWindowListener.
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(this);
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.rootLayout));
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        // Dim to 0.5 while the popup is open; PopupWindowDismissListener sets 1.0 back on dismiss.
        backgroundAlpha(0.5f);
    }
    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // FLAG_DIM_BEHIND is never cleared here; setting alpha back to 1 is what ends the effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int selectID) {
            Intent intent = new Intent();
            // The chosen option goes as "index". The result comes back under requestCodePayForVip,
            // which re-reads the user.
            intent.setClassName(VIPMemberActivity.this,"com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index",selectID);
            startActivityForResult(intent, requestCodePayForVip);
        }
    };

    void setData(){
        if(mUserInfoBean!=null){
            user_name.setText(mUserInfoBean.user_name);

            if(GlobalUtils.isVip(this)){
                // Only an end time longer than 10 characters is cut to its first 10, for example a
                // 19-character timestamp down to its 10-character date part. A shorter value
                // leaves the signature text unchanged.
                if(mUserInfoBean.associator_end_time!=null && mUserInfoBean.associator_end_time.length()>10){
                    user_signature.setText(mUserInfoBean.associator_end_time.substring(0,10)+getString(R.string.vip_expire));
                }
                vip_pay.setText(R.string.vip_loan_origination_fee);
                vip_member_pay_for_vip.setText(R.string.vip_loan_origination_fee);

                vip_member_vip_notify_layout.setVisibility(View.VISIBLE);
                // The notice shows the full end time, untrimmed.
                vip_member_end_time.setText(mUserInfoBean.associator_end_time);
            }else{
                user_signature.setText(R.string.vip_mine_no);
                vip_pay.setText(R.string.vip_recharge);
                vip_member_pay_for_vip.setText(R.string.vip_recharge);

                vip_member_vip_notify_layout.setVisibility(View.GONE);
            }

            Log.e("mUser"," ddd "+mUserInfoBean.user_avatar_app);
            GlobalUtils.getImageLoader(this).displayImage(mUserInfoBean.user_avatar_app,user_portrait,GlobalUtils.getDisplayImageOptions(this,R.drawable.information_default_avatar48));
        }

    }

    void initToobar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.vip_mine));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.order_history){
            Intent intent = new Intent(this,VIPPayHistoryActivity.class);
            startActivity(intent);
        }
        // Every item counts as handled, including ones other than order_history.
        return true;
    }
}
