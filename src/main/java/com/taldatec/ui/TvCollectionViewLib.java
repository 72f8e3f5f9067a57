package com.taldatec.ui;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.taldatec.data.DataTvCollectRet;
import com.taldatec.data.DataTvCollection;
import com.taldatec.utils.DataManager;
import com.taldatec.utils.NetManager;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.ListAdapter;
import com.selnofen.sdk.LiveFragment;
import com.selnofen.sdk.VideoActivity;

import java.util.ArrayList;

/**
 * Hosts a fragment's list of collected TV channels. The list contents live in DataManager's
 * collection list, and the login prompt, empty notice and spinner are toggled from here.
 */
public class TvCollectionViewLib {
    RelativeLayout rootLayout = null;
    public ListView collection_list;
    DataManager dataManager;
    LinearLayout notify_layout;
    TextView tv_collection_goto_login;
    UserInfoBean mUserInfoBean;
    ProgressBar loading;
    ListAdapter listAdapter;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 111 is the one onActivityResult checks to reload after login, so both
            // places must use the same value.
            if (v == tv_collection_goto_login) {
                Intent intent = new Intent(parentFragment.getActivity(), LoginActivity.class);
                parentFragment.startActivityForResult(intent, LiveFragment.requestCodeLogin);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = view.getTag();
            // Only rows tagged with a ListAdapter.ViewHolder open playback; taps on any other row
            // are ignored.
            if (object != null && object instanceof ListAdapter.ViewHolder) {
                ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder) object;
                Intent i = new Intent(parentFragment.getActivity(), VideoActivity.class);
                NetManager.getInstance(parentFragment.getActivity()).addTvClickData(viewHolder.channel.getTitle());
                // The channel reaches VideoActivity through this static field, not through the
                // Intent, so it must be set before startActivity.
                VideoActivity.currentDataBean = viewHolder.channel;
                parentFragment.startActivity(i);
            }
        }
    };

    ListAdapter.OnCollectClickedListener onCollectClickedListener = new ListAdapter.OnCollectClickedListener() {
        @Override
        public void onClick(ChannelList.DataBean channel) {
            // A logged-out user is sent down the same path as tapping the login link, which opens
            // LoginActivity with request 111.
            if (!hasLogin()) {
                tv_collection_goto_login.performClick();
            } else {
                loading.setVisibility(View.VISIBLE);
                MoboNetUtil.tv_collect_tv(parentFragment.getActivity(), mUserInfoBean.id, channel.tv_liveSource__id + "", mUserInfoBean.token, 0, new SimpleNetAsyncTask.SimpleNetListener() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onFinish(String result) {
                        // The spinner is hidden before parsing so it clears even when parsing
                        // throws; any exception below is swallowed and the list is left as it was.
                        loading.setVisibility(View.GONE);
                        try {
                            if (result != null) {
                                DataTvCollectRet dataTvCollectRet = new Gson().fromJson(result, DataTvCollectRet.class);
                                // The channel is removed only when ret is true and sso is 1. It is
                                // found by the tv_id the server returns, not by the channel that
                                // was tapped.
                                if (dataTvCollectRet != null && dataTvCollectRet.ret && dataTvCollectRet.sso == 1) {
                                    ChannelList.DataBean dataBean = DataManager.getInstance(parentFragment.getActivity()).getDataBean(dataTvCollectRet.tv_id);
                                    if (dataBean != null) {
                                        dataManager.getCollectionList().remove(dataBean);
                                    }
                                    listAdapter.setCollectedList(dataManager.getCollectionList());
                                    listAdapter.setData(dataManager.getCollectionList());
                                    if (onDataChangedListener != null) {
                                        // dataBean may be null here when tv_id matched no known
                                        // channel.
                                        onDataChangedListener.onDataChanged(dataBean);
                                    }
                                } else if (dataTvCollectRet.sso == 0) {
                                    // The login-expired branch clears the stored user info and
                                    // reopens login with request 111, so the list reloads
                                    // afterwards.
                                    Toast.makeText(parentFragment.getActivity(), parentFragment.getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(parentFragment.getActivity(), null);
                                    Intent intent = new Intent(parentFragment.getActivity(), LoginActivity.class);
                                    parentFragment.startActivityForResult(intent, LiveFragment.requestCodeLogin);
                                }
                                // The empty notice is checked after every response, whether or not
                                // anything was removed.
                                if (dataManager.getCollectionList().size() == 0) {
                                    notify_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onProgressUpdate(float value) {

                    }
                });
            }
        }
    };

    public interface OnCollectDataLoadListener {
        public void onLoaded();
    }

    OnCollectDataLoadListener onCollectDataLoadListener;

    Fragment parentFragment;

    /**
     * The view is built right away, so the views and listAdapter exist before any other method
     * runs.
     */
    public TvCollectionViewLib(Fragment f) {
        parentFragment = f;
        dataManager = DataManager.getInstance(f.getActivity());
        getView();
    }

    /**
     * Inflates only on the first call; later calls return the same root view.
     */
    public View getView() {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(parentFragment.getActivity()).inflate(com.selnofen.sdk.R.layout.layout_tv_collection, null);
            collection_list = (ListView) rootLayout.findViewById(com.selnofen.sdk.R.id.collection_list);
            collection_list.setDividerHeight(0);
            listAdapter = new ListAdapter(parentFragment.getActivity(), "YOUR_AD_PLACEMENT_ID");
            listAdapter.setIsVip(GlobalUtils.isVip(parentFragment.getActivity()));
            listAdapter.setIsShowCollect(true);
            listAdapter.setOnCollectClicked(onCollectClickedListener);
            listAdapter.setAdTag(4);
            collection_list.setAdapter(listAdapter);
            notify_layout = (LinearLayout) rootLayout.findViewById(com.selnofen.sdk.R.id.notify_layout);
            tv_collection_goto_login = (TextView) rootLayout.findViewById(com.selnofen.sdk.R.id.tv_collection_goto_login);
            GlobalUtils.dynamicAddImageViewToActivity(parentFragment.getActivity(), tv_collection_goto_login, "textColor", com.selnofen.sdk.R.color.main_color);
            loading = (ProgressBar) rootLayout.findViewById(com.selnofen.sdk.R.id.loading);
            // reloadData uses loading, notify_layout, the login link and listAdapter, so it must
            // run after all of them are looked up.
            reloadData();
            tv_collection_goto_login.setOnClickListener(onClickListener);
            collection_list.setOnItemClickListener(onItemClickListener);
        }


        return rootLayout;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LiveFragment.requestCodeLogin) {
            reloadData();
        }
    }

    public void setUserVisibleHint(boolean visible) {
        // User info is re-read on every visibility change so that hasLogin picks up a login or
        // logout made elsewhere.
        mUserInfoBean = GlobalUtils.getUserInfo(parentFragment.getActivity());
        if (visible) {
            listAdapter.setIsVip(GlobalUtils.isVip(parentFragment.getActivity()));
        }
        if (listAdapter != null) {
            listAdapter.setIsVisible(visible);
        }
    }

    public void setOnCollectDataLoadListener(OnCollectDataLoadListener onCollectDataLoadListener) {
        this.onCollectDataLoadListener = onCollectDataLoadListener;
    }


    /**
     * Counts as logged in only when user info exists and login_state is "1".
     */
    boolean hasLogin() {
        if (mUserInfoBean != null && mUserInfoBean.login_state.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Requires a non-null mUserInfoBean; reloadData calls this only after hasLogin. The shared
     * list is cleared when the response arrives, so a failed request leaves it empty.
     */
    void getData() {
        MoboNetUtil.tv_getCollectedTv(parentFragment.getActivity(), mUserInfoBean.id, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {
            }

            @Override
            public void onFinish(String result) {
                loading.setVisibility(View.GONE);
                dataManager.getCollectionList().clear();
                DataTvCollection dataTvCollection = null;
                if (result != null) {
                    try {
                        dataTvCollection = new Gson().fromJson(result, DataTvCollection.class);
                    } catch (Exception e) {

                    }
                }
                if (dataTvCollection != null && dataTvCollection.data != null && dataTvCollection.data.size() > 0) {
                    notify_layout.setVisibility(View.GONE);
                    for (DataTvCollection.TvCollectionItem tvCollectionItem : dataTvCollection.data) {
                        // Server items are matched to local channels by TV_name; items with no
                        // matching channel are dropped.
                        ChannelList.DataBean dataBean = DataManager.getInstance(parentFragment.getActivity()).getDataBean(tvCollectionItem.TV_name);
                        if (dataBean != null) {
                            // The server id is filled in only when none is set yet. The collect
                            // toggle sends this id.
                            if (dataBean.tv_liveSource__id == 0) {
                                dataBean.tv_liveSource__id = tvCollectionItem.id;
                            }
                            dataManager.getCollectionList().add(dataBean);
                        }
                    }
                    listAdapter.setCollectedList(dataManager.getCollectionList());
                    listAdapter.setData(dataManager.getCollectionList());
                } else {
                    // An empty, failed or unparsable response shows the empty notice and hides the
                    // login link.
                    tv_collection_goto_login.setVisibility(View.GONE);
                    notify_layout.setVisibility(View.VISIBLE);
                }
                // onLoaded fires for both filled and empty results.
                if (onCollectDataLoadListener != null) {
                    onCollectDataLoadListener.onLoaded();
                }
            }

            @Override
            public void onProgressUpdate(float value) {
            }
        });
    }


    /**
     * When logged in, the notice and login link stay hidden until the response arrives. When
     * logged out, the list is cleared and onLoaded fires at once, without a request.
     */
    public void reloadData() {
        mUserInfoBean = GlobalUtils.getUserInfo(parentFragment.getActivity());
        if (hasLogin()) {
            loading.setVisibility(View.VISIBLE);
            getData();
            tv_collection_goto_login.setVisibility(View.GONE);
            notify_layout.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.GONE);
            notify_layout.setVisibility(View.VISIBLE);
            tv_collection_goto_login.setVisibility(View.VISIBLE);
            dataManager.getCollectionList().clear();
            listAdapter.setData(dataManager.getCollectionList());
            if (onCollectDataLoadListener != null) {
                onCollectDataLoadListener.onLoaded();
            }
        }
    }

    /**
     * Matches by getId, so a different instance with the same id still counts as collected.
     */
    public boolean isCollected(ChannelList.DataBean dataBean) {
        if (dataManager.getCollectionList() != null && dataManager.getCollectionList().size() > 0) {
            for (ChannelList.DataBean d : dataManager.getCollectionList()) {
                if (dataBean.getId() == d.getId()) return true;
            }
        }
        return false;
    }

    public void addCollectData(ChannelList.DataBean dataBean) {
        // Duplicates are rejected through contains, which goes by equals, unlike the id match in
        // isCollected.
        if (dataManager.getCollectionList().contains(dataBean)) return;
        // Size is checked before adding: the empty notice is hidden only when the first item goes
        // in.
        if (dataManager.getCollectionList().size() == 0) {
            notify_layout.setVisibility(View.GONE);
        }
        dataManager.getCollectionList().add(dataBean);
        listAdapter.setData(dataManager.getCollectionList());
        listAdapter.setCollectedList(dataManager.getCollectionList());
    }

    /**
     * Does nothing for a channel not in the list; the empty notice returns when the last one is
     * removed.
     */
    public void removeCollectData(ChannelList.DataBean dataBean) {
        if (dataManager.getCollectionList().contains(dataBean)) {

            dataManager.getCollectionList().remove(dataBean);
            listAdapter.setData(dataManager.getCollectionList());
            listAdapter.setCollectedList(dataManager.getCollectionList());
            if (dataManager.getCollectionList().size() == 0) {
                notify_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public ArrayList<ChannelList.DataBean> getCollectionList() {

        return dataManager.getCollectionList();
    }


    /**
     * Fired after a successful uncollect from this list's own collect button.
     */
    public interface OnDataChangedListener {
        public void onDataChanged(ChannelList.DataBean dataBean);
    }

    OnDataChangedListener onDataChangedListener;

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }
}
