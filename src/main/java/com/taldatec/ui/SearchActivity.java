package com.taldatec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.taldatec.data.DataTvCollectRet;
import com.taldatec.utils.DataManager;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Epg.EpgEntity;
import com.selnofen.sdk.ListAdapter;
import com.selnofen.sdk.VideoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    EditText search_edit;
    ListView listView;
    ListAdapter mAdapter;
    ArrayList<ChannelList.DataBean> dataList = new ArrayList<ChannelList.DataBean>();
    DataManager dataManager;
    ImageView back;
    UserInfoBean mUserInfoBean;
    boolean hasDataChanged = false;
    ProgressBar progress;

    /**
     * Toggles the channel's collected state on the server. Without a login it opens the login
     * screen under request code 111.
     */
    ListAdapter.OnCollectClickedListener onCollectClickedListener = new ListAdapter.OnCollectClickedListener() {
        @Override
        public void onClick(final ChannelList.DataBean channel) {

            if (!hasLogin()) {
                Intent intent = new Intent(SearchActivity.this, com.talrolio.android.nil.ui.activity.LoginActivity.class);
                startActivityForResult(intent, 111);
            } else {
                // The result is set before the request goes out, so the caller sees data_changed
                // even when the request later fails.
                hasDataChanged = true;
                Intent intent = new Intent();
                intent.putExtra("data_changed", hasDataChanged);
                setResult(RESULT_OK, intent);

                progress.setVisibility(View.VISIBLE);
                // Sends 1 to collect a channel that is not yet collected and 0 to uncollect one
                // that is.
                int collectValue = 0;
                if (!dataManager.isCollected(channel)) {
                    collectValue = 1;
                }

                MoboNetUtil.tv_collect_tv(SearchActivity.this, mUserInfoBean.id, "" + channel.tv_liveSource__id, mUserInfoBean.token, collectValue, new SimpleNetAsyncTask.SimpleNetListener() {
                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onProgressUpdate(float progress) {

                    }

                    @Override
                    public void onFinish(String result) {
                        progress.setVisibility(View.GONE);
                        try {
                            if (result != null) {
                                DataTvCollectRet dataTvCollectRet = new Gson().fromJson(result, DataTvCollectRet.class);
                                // The local collection list changes only on a confirmed reply:
                                // tv_id above 0 and sso 1. is_collect then says whether to add or
                                // remove the bean.
                                if (dataTvCollectRet != null && dataTvCollectRet.tv_id > 0 && dataTvCollectRet.sso == 1) {
                                    ChannelList.DataBean dataBean = DataManager.getInstance(SearchActivity.this).getDataBean(dataTvCollectRet.tv_id);
                                    if (dataBean != null) {
                                        if (dataTvCollectRet.is_collect == 1) {
                                            dataManager.getCollectionList().add(dataBean);
                                        } else if (dataTvCollectRet.is_collect == 0) {
                                            dataManager.getCollectionList().remove(dataBean);
                                        }
                                        mAdapter.setCollectedList(dataManager.getCollectionList());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else if (dataTvCollectRet.sso == 0) {
                                    Toast.makeText(SearchActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();

                                    GlobalUtils.setUserInfo(SearchActivity.this, null);
                                    Intent intent = new Intent(SearchActivity.this, com.talrolio.android.nil.ui.activity.LoginActivity.class);
                                    startActivityForResult(intent, 111);
                                }
                            }
                        } catch (Exception e) {
                        }


                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.selnofen.sdk.R.layout.activity_tv_search);
        // Without a channel list the activity closes, and none of the fields below are set.
        if (DataManager.getInstance(this).getAllTvList() == null) {
            finish();
        } else {
            dataManager = DataManager.getInstance(this);
            mUserInfoBean = GlobalUtils.getUserInfo(this);
            dataList.addAll(DataManager.getInstance(this).getAllTvList());

            back = (ImageView) findViewById(com.selnofen.sdk.R.id.back);
            search_edit = (EditText) findViewById(com.selnofen.sdk.R.id.search_edit);
            listView = (ListView) findViewById(com.selnofen.sdk.R.id.tv_list);

            progress = (ProgressBar) findViewById(com.selnofen.sdk.R.id.progress);

            listView.setDivider(null);

            mAdapter = new ListAdapter(this);
            listView.setAdapter(mAdapter);
            mAdapter.setIsSearching(true);
            mAdapter.setIsVip(true);
            mAdapter.setIsShowCollect(true);
            mAdapter.setOnCollectClicked(onCollectClickedListener);
            mAdapter.setCollectedList(dataManager.getCollectionList());
            // An empty keyword yields an empty list, so nothing shows until the user types.
            filterText("");
            search_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s != null && s.toString() != null) {
                        filterText(s.toString());
                    }
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeybord(search_edit, SearchActivity.this);
                    finish();
                }
            });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The channel comes from the row's ViewHolder tag, not from the position.
                    Object tag = view.getTag();
                    if (tag != null) {
                        ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder) tag;
                        selectToPlay(viewHolder.channel);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User info is re-read after any return from login, whatever the result code.
        if (requestCode == 111) {
            mUserInfoBean = GlobalUtils.getUserInfo(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    boolean hasLogin() {
        // Logged in only when user info exists and login_state is "1".
        return !(mUserInfoBean == null || !mUserInfoBean.login_state.equals("1"));
    }

    public void selectToPlay(ChannelList.DataBean dataBean) {
        Intent i = new Intent(this, VideoActivity.class);
        // The channel is handed to VideoActivity through a static field, not the intent.
        VideoActivity.currentDataBean = dataBean;
        startActivity(i);
    }

    void filterText(String keyWords) {
        // Matching ignores case. A channel matches on its own title or its current EPG title.
        if (keyWords != null && !keyWords.equals("")) {
            ArrayList<ChannelList.DataBean> tmpList = new ArrayList<ChannelList.DataBean>();
            for (ChannelList.DataBean dataBean : dataList) {

                if (dataBean != null && dataBean.getTitle() != null) {
                    if (dataBean.getTitle().toLowerCase().contains(keyWords.toLowerCase()) || dataBean.getCurrentEpg() != null && dataBean.getCurrentEpg().getTitle() != null && dataBean.getCurrentEpg().getTitle().toLowerCase().contains(keyWords.toLowerCase())) {
                        tmpList.add(dataBean);
                    }
                }
            }
            // Each matching programme adds a clone of its channel with that programme set as its
            // current EPG. The bean held in the map is left as it is. A channel can therefore
            // appear several times. Programmes flagged as forbidden for their channel are skipped.
            for (EpgEntity epgEntity : DataManager.getInstance(this).getEpgListList()) {
                if (epgEntity != null && epgEntity.getTitle() != null && epgEntity.getTitle().toLowerCase().contains(keyWords.toLowerCase())) {
                    ChannelList.DataBean dataBean = DataManager.getInstance(this).getDateBeanMap().get(epgEntity.getStream_id());
                    if (dataBean != null && !dataManager.checkHasForbiddenProgramOf(dataBean.getTitle(), epgEntity.getTitle())) {
                        ChannelList.DataBean tmpDataBean = (ChannelList.DataBean) dataBean.clone();
                        tmpDataBean.setCurrentEpg(epgEntity);
                        tmpDataBean.isFakeProgramData = true;
                        tmpList.add(tmpDataBean);
                    }
                }
            }

            // Walks backwards so removals do not shift unvisited entries. It drops entries whose
            // title is not a known TV; entries with a null title stay.
            for (int i = tmpList.size() - 1; i >= 0; i--) {
                ChannelList.DataBean dataBean = tmpList.get(i);
                if (dataBean != null && dataBean.getTitle() != null && !dataManager.checkHasTvOf(dataBean.getTitle())) {
                    tmpList.remove(dataBean);
                }
            }

            mAdapter.setData(tmpList);
        } else {

            mAdapter.setData(new ArrayList<ChannelList.DataBean>());
        }

    }

    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
