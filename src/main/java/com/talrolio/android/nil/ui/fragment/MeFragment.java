package com.talrolio.android.nil.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.sec.bbs.ui.BBSActivity;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.ContactUsActivity;
import com.talrolio.android.nil.ui.activity.InvitationCodeActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PersonalDataActivity;
import com.talrolio.android.nil.ui.activity.RewardActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.activity.ThemeActivity;
import com.talrolio.android.nil.ui.activity.UserIntegralActivity;
import com.talrolio.android.nil.ui.activity.VIPMemberActivity;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.UserSignView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserIntegralResponse;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MeFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    String currentHeaderImageUrl;
    UserSignBeanWraper userSignBeanWraper;

    /**
     * Request codes must stay distinct from the literal codes 1, 11, 111, 500 and 502 that
     * onActivityResult branches on.
     */
    final int request_bbs = 1101;

    CircleImageView fragment_me_header_img;
    ImageView fragment_me_header_img_vip;
    TextView fragment_me_login_button, fragment_me_login_notify, fragment_me_user_name, fragment_me_member_tag, fragment_me_member_vip_endtime, fragment_me_pay_for_vip, fragment_me_sign_record_days, fragment_me_current_integral;
    ProgressBar fragment_me_loading;
    LinearLayout fragment_me_user_info, fragment_me_pc_pd, fragment_me_pc_my_member, fragment_me_pc_integral_exchange, fragment_me_pc_bbs, fragment_me_sign_notify, fragment_me_about, fragment_me_connect_us, fragment_me_feedback, fragment_me_setting, fragment_me_pd_layout, fragment_me_reward, fragment_me_change_theme, fragment_me_invitation_code, fragment_me_thanks_for;
    Button fragment_me_sign;
    UserSignView user_integral_signed_layout1;
    RelativeLayout fragment_me_sign_layout;
    LinearLayout fragment_me_integral_layout;

    /**
     * The theme code is handled in onActivityResult's refresh branch.
     */
    public static final int request_code_reward = 2333;
    public static final int request_code_theme = 2334;

    UserInfoBean mUserInfoBean, originalUserInfoBean;
    VIPSelectPopupWindows mBottomSelectPopupWindows;
    FrameLayout layout_3 = null;
    DataAdListResponse dataAdListResponse;
    DataIntegralRuleBean dataIntegralRuleBean;
    LinearLayout[] pcItemArray = null;
    AlertDialog rewardDialog = null;

    public MeFragment() {
    }

    /**
     * The arguments go in a Bundle so they survive the fragment being recreated.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The user and the cached ad list are read once here. The ad list is not reread later, so
        // initExtraPcLayout always builds from this copy.
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();

        mPageName = "我的";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout_3 = (FrameLayout) inflater.inflate(R.layout.fragment_me, container, false);
        fragment_me_header_img_vip = (ImageView) layout_3.findViewById(R.id.fragment_me_header_img_vip);
        fragment_me_header_img = (CircleImageView) layout_3.findViewById(R.id.fragment_me_header_img);
        fragment_me_login_button = (TextView) layout_3.findViewById(R.id.fragment_me_login_button);
        fragment_me_login_notify = (TextView) layout_3.findViewById(R.id.fragment_me_login_notify);
        fragment_me_user_info = (LinearLayout) layout_3.findViewById(R.id.fragment_me_user_info);
        fragment_me_user_name = (TextView) layout_3.findViewById(R.id.fragment_me_user_name);
        fragment_me_member_tag = (TextView) layout_3.findViewById(R.id.fragment_me_member_tag);
        fragment_me_member_vip_endtime = (TextView) layout_3.findViewById(R.id.fragment_me_member_vip_endtime);
        fragment_me_pay_for_vip = (TextView) layout_3.findViewById(R.id.fragment_me_pay_for_vip);
        fragment_me_pc_pd = (LinearLayout) layout_3.findViewById(R.id.fragment_me_pc_pd);
        fragment_me_pc_my_member = (LinearLayout) layout_3.findViewById(R.id.fragment_me_pc_my_member);
        fragment_me_pc_integral_exchange = (LinearLayout) layout_3.findViewById(R.id.fragment_me_pc_integral_exchange);
        fragment_me_pc_bbs = (LinearLayout) layout_3.findViewById(R.id.fragment_me_pc_bbs);
        // The BBS entry is hidden when the view is built. Its click branch stays wired.
        fragment_me_pc_bbs.setVisibility(View.GONE);
        fragment_me_sign_layout = (RelativeLayout) layout_3.findViewById(R.id.fragment_me_sign_layout);
        fragment_me_integral_layout = (LinearLayout) layout_3.findViewById(R.id.fragment_me_integral_layout);
        fragment_me_sign_notify = (LinearLayout) layout_3.findViewById(R.id.fragment_me_sign_notify);
        // The notify row stays hidden until loadSignedData finds no sign data.
        fragment_me_sign_notify.setVisibility(View.GONE);
        user_integral_signed_layout1 = (UserSignView) layout_3.findViewById(R.id.user_integral_signed_layout1);
        fragment_me_current_integral = (TextView) layout_3.findViewById(R.id.fragment_me_current_integral);
        fragment_me_sign_record_days = (TextView) layout_3.findViewById(R.id.fragment_me_sign_record_days);
        fragment_me_sign = (Button) layout_3.findViewById(R.id.fragment_me_sign);

        fragment_me_about = (LinearLayout) layout_3.findViewById(R.id.fragment_me_about);
        fragment_me_connect_us = (LinearLayout) layout_3.findViewById(R.id.fragment_me_connect_us);
        fragment_me_feedback = (LinearLayout) layout_3.findViewById(R.id.fragment_me_feedback);
        fragment_me_setting = (LinearLayout) layout_3.findViewById(R.id.fragment_me_setting);
        MoboApplication app = (MoboApplication) requireActivity().getApplication();
        if (app.isDevInfoAvailable()) {
            // Returning false leaves the long press unconsumed, so the normal click on release
            // still opens the settings page.
            fragment_me_setting.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    app.fillDevInfo(new FrameLayout(requireActivity()));
                    return false;
                }
            });
        }
        fragment_me_loading = (ProgressBar) layout_3.findViewById(R.id.fragment_me_loading);
        fragment_me_pd_layout = (LinearLayout) layout_3.findViewById(R.id.fragment_me_pd_layout);

        fragment_me_reward = (LinearLayout) layout_3.findViewById(R.id.fragment_me_reward);
        fragment_me_change_theme = (LinearLayout) layout_3.findViewById(R.id.fragment_me_change_theme);
        fragment_me_invitation_code = (LinearLayout) layout_3.findViewById(R.id.fragment_me_invitation_code);
        fragment_me_thanks_for = (LinearLayout) layout_3.findViewById(R.id.fragment_me_thanks_for);


        user_integral_signed_layout1.setActivity(getActivity());

        // The reward entry is shown only for the universal player info.
        if (!PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            fragment_me_reward.setVisibility(View.GONE);
        }


        fragment_me_header_img.setOnClickListener(onClickListener);
        fragment_me_pc_pd.setOnClickListener(onClickListener);
        fragment_me_pc_my_member.setOnClickListener(onClickListener);
        fragment_me_pc_integral_exchange.setOnClickListener(onClickListener);
        fragment_me_pc_bbs.setOnClickListener(onClickListener);

        fragment_me_connect_us.setOnClickListener(onClickListener);
        fragment_me_feedback.setOnClickListener(onClickListener);
        fragment_me_setting.setOnClickListener(onClickListener);
        fragment_me_login_button.setOnClickListener(onClickListener);
        fragment_me_pay_for_vip.setOnClickListener(onClickListener);
        fragment_me_sign.setOnClickListener(onClickListener);
        fragment_me_sign_notify.setOnClickListener(onClickListener);
        fragment_me_about.setOnClickListener(onClickListener);
        fragment_me_reward.setOnClickListener(onClickListener);
        fragment_me_change_theme.setOnClickListener(onClickListener);
        fragment_me_invitation_code.setOnClickListener(onClickListener);
        fragment_me_thanks_for.setOnClickListener(onClickListener);


        // Views must all be bound before this. loadDataForViews returns early while
        // fragment_me_sign_layout is null.
        loadDataForViews();

        getSignedData();
        getIntegralRuleInfo();
        // On the first run pcItemArray is still null. initExtraPcLayout sizes its own ad items,
        // and later calls from onConfigurationChanged resize them too.
        resizePcLayout();
        initExtraPcLayout();
        return layout_3;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == fragment_me_pc_pd) {
                if (hasLogin()) {
                    Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                    startActivityForResult(intent, 11);
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_me_personal_data_button", 1, 0);
                } else {
                    // When not logged in, the tap is routed through the login button, so login
                    // opens with request code 1.
                    fragment_me_login_button.performClick();
                }
            } else if (view == fragment_me_pc_my_member) {
                if (hasLogin()) {
                    // Keep the user info as it was before opening the VIP page. The result for
                    // code 500 compares its wipe_* flags with the reloaded info to decide whether
                    // the bottom tabs need refreshing.
                    originalUserInfoBean = mUserInfoBean;
                    Intent intent = new Intent(getActivity(), VIPMemberActivity.class);
                    startActivityForResult(intent, 500);
                } else {
                    fragment_me_login_button.performClick();
                }
            } else if (view == fragment_me_pc_integral_exchange) {
                if (hasLogin()) {
                    Intent intent = new Intent(getActivity(), UserIntegralActivity.class);
                    // This is the currently cached sign data, and it may be null if the fetch has
                    // not finished.
                    intent.putExtra("data", userSignBeanWraper);
                    startActivityForResult(intent, 502);
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_me_integral_exchange_button", 1, 0);
                } else {
                    fragment_me_login_button.performClick();
                }
            }else if (view == fragment_me_connect_us) {
                Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent);
            }else if (view == fragment_me_feedback) {
                    // The package is checked first. openQQProfile also catches a launch failure,
                    // such as an unsupported link scheme.
                    if (isQQInstalled(requireActivity())) {
                        openQQProfile(requireActivity(), "123456789");
                    } else {
                        Toast.makeText(requireActivity(), "请先安装QQ", Toast.LENGTH_SHORT).show();
                    }
                }else if (view == fragment_me_setting) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            } else if (view == fragment_me_login_button) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
            } else if (view == fragment_me_pay_for_vip) {
                showPopWindowForPay();
                LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_me_charge_button", 1, 0);
            } else if (view == fragment_me_sign) {
                if (hasLogin()) {
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_me_sign_button", 1, 0);
                    // The sign request carries the cached id, account and token. Its result is
                    // handled in simpleNetListener.
                    MoboNetUtil.userSign(getActivity(), GlobalUtils.parseInt(mUserInfoBean.id), 1, mUserInfoBean.user_accout, mUserInfoBean.token, simpleNetListener);
                } else {
                    fragment_me_login_button.performClick();
                }
            } else if (view == fragment_me_header_img) {
                // The avatar reuses the personal data entry, including its login check.
                fragment_me_pc_pd.performClick();
            } else if (view == fragment_me_sign_notify) {
                // getSignedData must run before the spinner is shown. It skips the request while
                // fragment_me_loading is on screen, so swapping these two lines would send nothing
                // and leave the spinner spinning.
                getSignedData();
                fragment_me_loading.setVisibility(View.VISIBLE);
            } else if (view == fragment_me_pc_bbs) {
                Intent intent = new Intent(getActivity(), BBSActivity.class);
                startActivityForResult(intent, request_bbs);
            } else if (view == fragment_me_about) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("intent_key_of_about", true);
                startActivity(intent);
            } else if (view == fragment_me_reward) {
                if (!hasLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                    return;
                }
                Intent intent = new Intent(getActivity(), RewardActivity.class);
                startActivity(intent);
            } else if (view == fragment_me_change_theme) {
                Intent intent = new Intent(getActivity(), ThemeActivity.class);
                startActivityForResult(intent, request_code_theme);
            } else if (view == fragment_me_invitation_code) {
                if (hasLogin()) {
                    Intent intent = new Intent(getActivity(), InvitationCodeActivity.class);
                    intent.putExtra("data", userSignBeanWraper);
                    startActivity(intent);
                } else {
                    fragment_me_login_button.performClick();
                }
            } else if (view == fragment_me_thanks_for) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // The browser opens the fixed reward list address from MoboNetUtil.
                intent.putExtra("url", MoboNetUtil.u_get_reward_list);
                startActivity(intent);
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            // Null data means the request produced nothing, and no toast is shown.
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    UserIntegralResponse response = gson.fromJson(data, UserIntegralResponse.class);
                    // A sign-in counts as successful only when both data and sso equal 1. Any
                    // other pair is treated as a failure.
                    if (response.data == 1 && response.sso == 1) {
                        Toast.makeText(getActivity(), getString(R.string.fragment_me_sign_successfully), Toast.LENGTH_SHORT).show();
                        getSignedData();
                    } else {
                        // sso == 0 means the session is gone. The stored user is cleared and login
                        // is opened, and the failure toast below is still shown.
                        if (response.sso == 0) {
                            Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            GlobalUtils.setUserInfo(getActivity(), null);
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent1, 1);
                        }
                        String message = response.error == null ? "" : response.error;
                        Toast.makeText(getActivity(), getString(R.string.fragment_me_sign_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here. So does empty input, since Gson returns null for
                    // it and reading its fields throws.
                    Toast.makeText(getActivity(), getString(R.string.fragment_me_sign_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    SimpleNetAsyncTask.SimpleNetListener signedDataListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
            Log.d("getSignedData", "getSignedDataPrepared");
        }

        @Override
        public void onFinish(String data) {
            // The spinner is hidden before the null check, so a failed request (null data) also
            // clears it and allows a retry through fragment_me_sign_notify.
            fragment_me_loading.setVisibility(View.GONE);
            if (data != null) {
                Log.d("getSignedData", data);
                try {
                    Gson gson = new Gson();
                    UserSignBeanWraper userSignCountListBeanWraper = new UserSignBeanWraper();
                    // A null parse result (empty input) keeps the previous sign data. Parse errors
                    // are dropped without any message.
                    userSignCountListBeanWraper = gson.fromJson(data, userSignCountListBeanWraper.getClass());
                    if (userSignCountListBeanWraper != null) {
                        userSignBeanWraper = userSignCountListBeanWraper;
                        loadSignedData();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
            Log.d("getSignedData", "getSignedDataProgress" + progress);
        }
    };

    SimpleNetAsyncTask.SimpleNetListener getRuleDataListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            if (data != null) {
                try {
                    Gson gson = new Gson();
                    // The rules are stored globally even when null. Until this returns,
                    // showPopWindowForPay hands a null rule bean to the popup.
                    dataIntegralRuleBean = gson.fromJson(data, DataIntegralRuleBean.class);
                    GlobalUtils.setDataIntegralRuleBean(getActivity(), dataIntegralRuleBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 11 is the personal data page. If that page asks for a new login, login opens
        // instead of refreshing.
        if (requestCode == 11) {
            if (intent != null && intent.hasExtra(PersonalDataActivity.LOGIN_AGAIN)) {
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent1, 1);
            } else {
                // Sign data returned by the child page replaces the cached copy.
                if (intent != null && intent.hasExtra("data")) {
                    userSignBeanWraper = (UserSignBeanWraper) intent.getSerializableExtra("data");
                }
                // A user who was a VIP and is now logged out on the personal data page also needs
                // the bottom tabs rebuilt, since VIP state affects them.
                if (mUserInfoBean.is_associator && GlobalUtils.getUserInfo(getActivity()) == null) {
                    Intent intent2 = new Intent("ACTION_REFRESH_BOTTOM_TAB");
                    mListener.onIntentEvent(intent2);
                }
                // Reload the stored user, because the personal data page can edit it or log out.
                mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
                loadDataForViews();
                if (1 == requestCode || (request_bbs == requestCode) && mUserInfoBean != null && userSignBeanWraper == null) {
                    getSignedData();
                }

                if (requestCode == 500) {
                    Intent intent2 = new Intent("ACTION_REFRESH_BOTTOM_TAB");
                    mListener.onIntentEvent(intent2);
                }
                initExtraPcLayout();
            }
        } else if ((requestCode == 1) || (requestCode == 111) || (requestCode == 500) || (requestCode == 502) || request_bbs == requestCode || (request_code_theme == requestCode)) {
            // Sign data returned by the child page replaces the cached copy.
            if (intent != null && intent.hasExtra("data")) {
                userSignBeanWraper = (UserSignBeanWraper) intent.getSerializableExtra("data");
            }
            // Reload the stored user, since each of these pages can change login or VIP state.
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            loadDataForViews();
            // && binds tighter than ||. A login result (code 1) always refetches sign data. A BBS
            // result refetches only when a user is present and no sign data is cached yet.
            if (1 == requestCode || (request_bbs == requestCode) && mUserInfoBean != null && userSignBeanWraper == null) {
                getSignedData();
            }
            // The tabs are refreshed only if at least one wipe_* flag changed. If either snapshot
            // is null, the comparison is skipped.
            if (requestCode == 500 && originalUserInfoBean != null && mUserInfoBean != null) {
                // 检测是否有变化，有的话需要发送更新intent
                if (originalUserInfoBean.wipe_live != mUserInfoBean.wipe_live
                        || originalUserInfoBean.wipe_online_school != mUserInfoBean.wipe_online_school
                        || originalUserInfoBean.wipe_video != mUserInfoBean.wipe_video
                        || originalUserInfoBean.wipe_tv != mUserInfoBean.wipe_tv
                        || originalUserInfoBean.wipe_news != mUserInfoBean.wipe_news
                        || originalUserInfoBean.wipe_net != mUserInfoBean.wipe_net) {
                    Intent intent2 = new Intent("ACTION_REFRESH_BOTTOM_TAB");
                    mListener.onIntentEvent(intent2);
                }
            } else if (requestCode == 1) {
                // After a login result, the bottom tabs are rebuilt only for a VIP account.
                if (GlobalUtils.isVip(getActivity())) {
                    Intent intent2 = new Intent("ACTION_REFRESH_BOTTOM_TAB");
                    mListener.onIntentEvent(intent2);
                }
            }
            initExtraPcLayout();
        }
    }

    @Override
    public void onInflate(Context activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        mUserInfoBean = GlobalUtils.getUserInfo(activity);
        // Before onCreateView, fragment_me_sign_layout is still null, so loadDataForViews returns
        // at once here. This only caches the user.
        if (mUserInfoBean != null) {
            loadDataForViews();
        }
        // The flag is saved before the tip starts, so the invitation tip opens at most once, even
        // if the activity launch fails.
        if (LocalDataManager.getInstance(activity).getDataGlobalSetting().isHasShowMeInvitationTip() == false) {
            LocalDataManager.getInstance(activity).getDataGlobalSetting().setHasShowMeInvitationTip(true);
            Intent intent = new Intent(activity, MultiPlayerNotifyActivity.class);
            intent.putExtra("action", MultiPlayerNotifyActivity.flag_invitation);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Entry widths depend on orientation, so they are recomputed on every configuration
        // change.
        resizePcLayout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so the host is not held after the fragment leaves it.
        mListener = null;
    }

    public void reloadData() {
        // This is a no-op before the view exists or when the fragment is not attached.
        if (getActivity() == null || layout_3 == null) {
            return;
        }
        // This reloads only when the cached user looks logged out, so a login made elsewhere shows
        // up here. A logged-in user is left untouched.
        if (mUserInfoBean == null || mUserInfoBean.login_state == null || mUserInfoBean.login_state.equals("0")) {
            if (getActivity() != null) {
                mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
                loadDataForViews();
                getSignedData();
                getIntegralRuleInfo();
            }
        }
    }

    void initExtraPcLayout() {
        // Clearing first lets this run after every activity result without stacking duplicate
        // rows. VIP users end up with an empty area.
        fragment_me_pd_layout.removeAllViews();
        if (!GlobalUtils.isVip(getActivity())) {
            // Each ad cell is a quarter of the chosen dimension. For example, 1080 px gives cells
            // 270 px wide.
            int screenCur = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? GlobalUtils.screenWidth : GlobalUtils.screenHeight;
            if (dataAdListResponse != null) {
                if (dataAdListResponse.data != null) {
                    if (dataAdListResponse.data.ad_third_party_mall != null) {
                        LinearLayout.LayoutParams layoutParams = null;
                        ArrayList<DataAdListResponse.third_party_mall_ad> ad_third_party_mall = dataAdListResponse.data.ad_third_party_mall;
                        pcItemArray = new LinearLayout[ad_third_party_mall.size()];
                        LinearLayout linearLayout = null;
                        for (int i = 0; i < ad_third_party_mall.size(); i++) {
                            DataAdListResponse.third_party_mall_ad third_party_mall_ad = ad_third_party_mall.get(i);
                            // Every fourth item starts a new horizontal row. For example, 10 ads
                            // give rows of 4, 4 and 2.
                            if (i % 4 == 0) {
                                linearLayout = new LinearLayout(getActivity());
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                fragment_me_pd_layout.addView(linearLayout);
                            }
                            layoutParams = new LinearLayout.LayoutParams(screenCur / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_pc_data_item_layout, null);
                            ImageView imageView = (ImageView) linearLayout1.findViewById(R.id.pc_img);
                            TextView textView = (TextView) linearLayout1.findViewById(R.id.pc_title);
                            textView.setText(third_party_mall_ad.title);
                            GlobalUtils.getImageLoader(getActivity()).displayImage(third_party_mall_ad.media_url, imageView, GlobalUtils.getDisplayImageOptions(getActivity(), R.drawable.moboicon));
                            linearLayout.addView(linearLayout1, layoutParams);
                            pcItemArray[i] = linearLayout1;
                            // The ad rides on the view's tag, so the click handler reads the ad of
                            // the tapped item rather than a loop variable.
                            linearLayout1.setTag(third_party_mall_ad);
                            linearLayout1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Object object = view.getTag();
                                    if (object != null && object instanceof DataAdListResponse.third_party_mall_ad) {
                                        DataAdListResponse.third_party_mall_ad ad = (DataAdListResponse.third_party_mall_ad) object;
                                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                        intent.putExtra("url", ad.url);
                                        startActivity(intent);

                                        // The click is reported under the ad's id with a value of
                                        // 1.
                                        LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(ad.id), 1);
                                    }
                                }
                            });

                            // A 1 dp divider follows every item, including the last in a row. A
                            // full row is therefore 4 cells plus 4 dp wide.
                            layoutParams = new LinearLayout.LayoutParams(GlobalUtils.dip2px(getActivity(), 1.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                            View view = new View(getActivity());
                            view.setBackgroundColor(getResources().getColor(R.color.base_bg_gray));
                            linearLayout.addView(view, layoutParams);
                        }
                    }
                }
            }
        }
    }

    void loadDataForViews() {
        if (fragment_me_sign_layout == null) {
            return;
        }
        if (hasLogin()) {
            fragment_me_sign_layout.setVisibility(View.VISIBLE);
            fragment_me_login_button.setVisibility(View.GONE);
            fragment_me_login_notify.setVisibility(View.GONE);
            fragment_me_user_info.setVisibility(View.VISIBLE);
            if (mUserInfoBean.is_associator) {
                fragment_me_header_img_vip.setVisibility(View.VISIBLE);
                fragment_me_member_vip_endtime.setVisibility(View.VISIBLE);
                fragment_me_member_tag.setText(getString(R.string.vip_mine_yes));
                fragment_me_pay_for_vip.setText(getString(R.string.vip_loan_origination_fee));
            } else {
                fragment_me_header_img_vip.setVisibility(View.INVISIBLE);
                fragment_me_member_vip_endtime.setVisibility(View.GONE);
                fragment_me_member_tag.setText(getString(R.string.vip_mine_normal));
                fragment_me_pay_for_vip.setText(getString(R.string.vip_recharge));
            }
            fragment_me_user_name.setText(mUserInfoBean.user_name);
            // Only values longer than 10 characters are shown, cut to their first 10. For example,
            // a 19-character value keeps characters 0–9 plus the expiry suffix. A value of exactly
            // 10 characters leaves the previous text in place.
            if (mUserInfoBean.associator_end_time != null && mUserInfoBean.associator_end_time.length() > 10) {
                String date = mUserInfoBean.associator_end_time.substring(0, 10) + getString(R.string.vip_expire);
                fragment_me_member_vip_endtime.setText(date);
            }
            // The avatar is reloaded only when its URL differs from currentHeaderImageUrl. A null
            // currentHeaderImageUrl always reloads.
            if (currentHeaderImageUrl == null || !currentHeaderImageUrl.equals(mUserInfoBean.user_avatar_app)) {
                GlobalUtils.getImageLoader(getActivity()).displayImage(mUserInfoBean.user_avatar_app, fragment_me_header_img, GlobalUtils.getDisplayImageOptions(getActivity(), R.drawable.information_default_avatar48));
            }
            loadSignedData();
        } else {
            fragment_me_sign_layout.setVisibility(View.GONE);
            fragment_me_login_button.setVisibility(View.VISIBLE);
            fragment_me_login_notify.setVisibility(View.VISIBLE);
            fragment_me_user_info.setVisibility(View.GONE);
            fragment_me_header_img_vip.setVisibility(View.INVISIBLE);
            fragment_me_header_img.setImageResource(R.drawable.person_center_avatar_default_off);
        }
    }

    void getSignedData() {
        Log.d("getSignedData", "" + hasLogin() + fragment_me_loading.isShown());
        // The visible spinner acts as the in-flight marker, so a second fetch is not sent while
        // one is showing. isShown also needs the view attached with visible ancestors. Only
        // signedDataListener.onFinish hides it again.
        if (hasLogin() && !fragment_me_loading.isShown()) {
            MoboNetUtil.getUserSignCountList(getActivity(), GlobalUtils.parseInt(mUserInfoBean.id), signedDataListener);
        }
    }

    void getIntegralRuleInfo() {
        MoboNetUtil.getUserGetIntegralRuleAndOrderInfo(getActivity(), 1, getRuleDataListener);
    }

    void loadSignedData() {
        if (userSignBeanWraper != null) {
            if (userSignBeanWraper.today_sign) {
                fragment_me_sign.setText(getString(R.string.user_slide_has_signed));
                fragment_me_sign.setEnabled(false);
                fragment_me_sign.setBackgroundResource(R.drawable.person_booked_btn_signed_dis);
            } else {
                fragment_me_sign.setText(getString(R.string.user_slide_sign));
                fragment_me_sign.setEnabled(true);
                fragment_me_sign.setBackgroundResource(R.drawable.person_booked_btn_signed_n);
                GlobalUtils.dynamicAddImageViewToActivity(getActivity(), fragment_me_sign, "background", R.drawable.person_booked_btn_signed_n);
            }
            // sign_count fills the format argument of the record-days string.
            fragment_me_sign_record_days.setText(String.format(getString(R.string.user_integral_sign_record_days), userSignBeanWraper.sign_count));
            user_integral_signed_layout1.setSignData(userSignBeanWraper);
            fragment_me_sign_notify.setVisibility(View.GONE);
            fragment_me_integral_layout.setVisibility(View.VISIBLE);
            user_integral_signed_layout1.setVisibility(View.VISIBLE);
            fragment_me_sign.setVisibility(View.VISIBLE);
        } else {
            // Without sign data the sign controls are hidden and disabled. The notify row is shown
            // instead, and tapping it retries the fetch.
            fragment_me_sign_notify.setVisibility(View.VISIBLE);
            fragment_me_integral_layout.setVisibility(View.GONE);
            user_integral_signed_layout1.setVisibility(View.GONE);
            fragment_me_sign.setVisibility(View.GONE);
            fragment_me_sign_record_days.setText(String.format(getString(R.string.user_integral_sign_record_days), 0));
            fragment_me_sign.setText(getString(R.string.user_slide_sign));
            fragment_me_sign.setEnabled(false);
            fragment_me_sign.setBackgroundResource(R.drawable.person_booked_btn_signed_dis);
        }
        if (userSignBeanWraper != null) {
            fragment_me_current_integral.setText(getString(R.string.user_slide_current_integral) + userSignBeanWraper.user_integral);
        } else {
            fragment_me_current_integral.setText(getString(R.string.user_slide_current_integral) + "0");
        }

    }

    /**
     * Only a login_state of exactly "1" counts as logged in. A null user, null state or "0" do
     * not.
     */
    boolean hasLogin() {
        return mUserInfoBean != null && "1".equals(mUserInfoBean.login_state);
    }

    /**
     * Every entry gets a quarter of the screen dimension that matches the current orientation. One
     * params object is shared by all of them.
     */
    void resizePcLayout() {
        int screenCur = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? GlobalUtils.screenWidth : GlobalUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenCur / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment_me_pc_pd.setLayoutParams(layoutParams);
        fragment_me_pc_my_member.setLayoutParams(layoutParams);
        fragment_me_pc_integral_exchange.setLayoutParams(layoutParams);
        fragment_me_pc_bbs.setLayoutParams(layoutParams);
        fragment_me_about.setLayoutParams(layoutParams);
        fragment_me_connect_us.setLayoutParams(layoutParams);
        fragment_me_feedback.setLayoutParams(layoutParams);
        fragment_me_setting.setLayoutParams(layoutParams);
        fragment_me_change_theme.setLayoutParams(layoutParams);
        fragment_me_invitation_code.setLayoutParams(layoutParams);
        fragment_me_reward.setLayoutParams(layoutParams);
        fragment_me_thanks_for.setLayoutParams(layoutParams);
        // Ad items exist only after initExtraPcLayout has built them for a non-VIP user.
        if (pcItemArray != null && pcItemArray.length > 0) {
            for (int i = 0; i < pcItemArray.length; i++) {
                pcItemArray[i].setLayoutParams(layoutParams);
            }
        }
    }

    public void openQQChat(Context context, String qqNumber) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 可能是未安装QQ或版本不支持的情况
            Toast.makeText(context, "未安装QQ或版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    public void openQQProfile(Context context, String qqNumber) {
        try {
            String url = "mqq://card/show_pslcard?src_type=internal&source=sharecard&version=1&uin=" + qqNumber;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 可能是未安装QQ或版本不支持的情况
            Toast.makeText(context, "请安装QQ后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isQQInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.tencent.mobileqq";

        try {
            // On Android 11 and later this lookup sees the package only if the app declares
            // visibility for it. Otherwise it reports not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true; // QQ 应用已安装
        } catch (PackageManager.NameNotFoundException e) {
            return false; // QQ 应用未安装
        }
    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            Intent intent = new Intent();
            // The target is named by string, so renaming or moving that activity is not caught at
            // compile time and only fails when a plan is picked. Its result returns as code 111.
            intent.setClassName(getActivity(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            startActivityForResult(intent, 111);
        }
    };

    /**
     * A new popup is built on every tap, taking the rule bean as it is at that moment.
     */
    void showPopWindowForPay() {
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(layout_3);
        mBottomSelectPopupWindows.setOnDismissListener(new MeFragment.PopupWindowDismissListener());
        // The whole activity window is dimmed to half opacity while the pay popup is open.
        // PopupWindowDismissListener restores 1 on dismiss.
        backgroundAlpha(0.5f);
    }

    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // This needs the fragment to be attached, because getActivity is used without a null
        // check.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
