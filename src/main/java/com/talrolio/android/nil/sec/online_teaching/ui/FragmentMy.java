package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.view.CircleImageView;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

/**
 * 我的
 */
public class FragmentMy extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout fragment_my_user_info;//用户信息
    LinearLayout fragment_my_purchased;//已购
    LinearLayout fragment_my_downloaded;// 下载
    CircleImageView fragment_my_header_img;//头像
    ImageView fragment_my_header_img_vip;//VIP标识
    TextView fragment_my_user_name;//用户名
    TextView fragment_my_member_tag;//会员标识
    TextView fragment_my_member_vip_endtime;//结束时间
    TextView fragment_my_pay_for_vip;//付费
    TextView fragment_my_login_button;//登录按钮

    UserInfoBean mUserInfoBean;
    String currentHeaderImageUrl;
    VIPSelectPopupWindows mBottomSelectPopupWindows;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    LinearLayout rootView = null;

    public FragmentMy() {
    }

    public static FragmentMy newInstance(String param1, String param2) {
        FragmentMy fragment = new FragmentMy();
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
        // The user info is read once at creation. The visibility and login-result paths read it
        // again later.
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        mPageName = "在线教育-我的";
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
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_fragment_my, container, false);


        fragment_my_header_img_vip = (ImageView) rootView.findViewById(R.id.fragment_my_header_img_vip);
        fragment_my_header_img = (CircleImageView) rootView.findViewById(R.id.fragment_my_header_img);
        fragment_my_login_button = (TextView) rootView.findViewById(R.id.fragment_my_login_button);
        fragment_my_user_info = (LinearLayout) rootView.findViewById(R.id.fragment_my_user_info);
        fragment_my_user_name = (TextView) rootView.findViewById(R.id.fragment_my_user_name);
        fragment_my_member_tag = (TextView) rootView.findViewById(R.id.fragment_my_member_tag);
        fragment_my_member_vip_endtime = (TextView) rootView.findViewById(R.id.fragment_my_member_vip_endtime);
        fragment_my_pay_for_vip = (TextView) rootView.findViewById(R.id.fragment_my_pay_for_vip);
        fragment_my_purchased = (LinearLayout) rootView.findViewById(R.id.fragment_my_purchased);
        fragment_my_downloaded = (LinearLayout) rootView.findViewById(R.id.fragment_my_downloaded);

        // The downloads entry is hidden, but it still gets a listener so the click dispatch stays
        // uniform.
        fragment_my_downloaded.setVisibility(View.GONE);
        fragment_my_pay_for_vip.setOnClickListener(onClickListener);
        fragment_my_login_button.setOnClickListener(onClickListener);
        fragment_my_purchased.setOnClickListener(onClickListener);
        fragment_my_downloaded.setOnClickListener(onClickListener);
        loadDataForViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by every login launch in this fragment, so returning from login
        // reloads the stored user info and redraws.
        if (requestCode == 1) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            loadDataForViews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null && getActivity() != null) {
                mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
                // Redrawn each time the tab is shown. rootView being non-null guarantees the view
                // fields are already bound.
                loadDataForViews();
            }
        }
    }

    /**
     * 事件监听器
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view==fragment_my_login_button){
                Intent intent=new Intent(getActivity(),LoginActivity.class);
                startActivityForResult(intent,1);
            }else if (fragment_my_pay_for_vip==view){
                showPopWindowForPay();
            }else if (view==fragment_my_purchased){
                // Opening purchases requires login. Otherwise it goes to login with code 1, so the
                // page refreshes when the user comes back.
                if (hasLogin()) {
                    Intent intent = new Intent(getActivity(), MyPurchasedActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    startActivityForResult(intent,1);
                }
            }else if (view==fragment_my_downloaded){

            }
        }
    };

    /**
     * 更新view
     */
    void loadDataForViews() {
        // With no network this only shows a toast and returns, so every view keeps whatever state
        // it had before, including the layout defaults on first inflation.
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasLogin()) {
            fragment_my_login_button.setVisibility(View.GONE);
            fragment_my_user_info.setVisibility(View.VISIBLE);
            if (mUserInfoBean.is_associator) {
                fragment_my_header_img_vip.setVisibility(View.VISIBLE);
                fragment_my_member_vip_endtime.setVisibility(View.VISIBLE);
                fragment_my_member_tag.setText(getString(R.string.vip_mine_yes));
                fragment_my_pay_for_vip.setText(getString(R.string.vip_loan_origination_fee));
            }else {
                // INVISIBLE keeps the badge's space so the avatar layout does not shift, while the
                // end-time row is removed with GONE.
                fragment_my_header_img_vip.setVisibility(View.INVISIBLE);
                fragment_my_member_vip_endtime.setVisibility(View.GONE);
                fragment_my_member_tag.setText(getString(R.string.vip_mine_normal));
                fragment_my_pay_for_vip.setText(getString(R.string.vip_recharge));

            }
            fragment_my_user_name.setText(mUserInfoBean.user_name);
            // The end time is cut to its first 10 characters before the expiry suffix is added, so
            // a 19-character value keeps 10. Values of 10 characters or fewer leave the text
            // unchanged.
            if (mUserInfoBean.associator_end_time != null && mUserInfoBean.associator_end_time.length() > 10)
                fragment_my_member_vip_endtime.setText(mUserInfoBean.associator_end_time.substring(0, 10) + getString(R.string.vip_expire));
            //更新头像图片
            if (currentHeaderImageUrl != null && currentHeaderImageUrl.equals(mUserInfoBean.user_avatar_app))
                return;
            GlobalUtils.getImageLoader(getActivity()).displayImage(mUserInfoBean.user_avatar_app, fragment_my_header_img, GlobalUtils.getDisplayImageOptions(getActivity(), R.drawable.information_default_avatar48));
        } else {
            fragment_my_login_button.setVisibility(View.VISIBLE);
            fragment_my_user_info.setVisibility(View.GONE);
            fragment_my_header_img_vip.setVisibility(View.INVISIBLE);
            fragment_my_header_img.setImageResource(R.drawable.person_center_avatar_default_off);
        }

    }

    boolean hasLogin() {
        // Logged in means the cached user info exists and its login_state is exactly "1"; any
        // other value counts as logged out.
        return !(mUserInfoBean == null || !mUserInfoBean.login_state.equals("1"));
    }

    /**
     * 支付popupWindow
     */

    void showPopWindowForPay() {

        // A new popup is built on every call. The selection listener must be set before showing,
        // and the dismiss listener restores the dimmed background.
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootView);
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        // This dims the host window to half opacity while the popup is open.
        // PopupWindowDismissListener sets it back to 1.
        backgroundAlpha(0.5f);
    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            // Request code 111 keeps the payment selection result separate from the login result
            // (code 1). The chosen popup index is passed as the "index" extra.
            startActivityForResult(intent, 111);
        }
    };


    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // This changes the whole activity window, so getActivity() must be non-null, meaning the
        // fragment is attached, whenever this runs.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
