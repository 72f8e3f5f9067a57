package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataUpdateUserInfo;
import com.talrolio.android.nil.sec.bbs.data.DataUserInfo;
import com.talrolio.android.nil.sec.bbs.ui.ActivityArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyReplies;
import com.talrolio.android.nil.sec.bbs.ui.ActivityPostArticle;
import com.talrolio.android.nil.sec.bbs.ui.ArticleAdapter;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow.ListPopWindowListener;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.view.DialogPostArticleNotify;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.handmark.pulltorefresh.library.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;


public class BbsFragment extends BaseFragment implements OnItemClickListener {

    PullToRefreshListView2 pullToRefreshListView2;
    ListView articleListView;
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ImageView bbs_publish_article;
    ImageView menu;
    ArticleAdapter articleAdapter;
    LinearLayout bbs_article_post_successful;
    TextView bbs_fixing;
    ListPopWindow listPopWindow;

    UserInfoBean userInfoBean;
    DataUserInfo dataUserInfo;
    ArrayList<DataBBSArticle> article_list = new ArrayList<>();

    public static BbsFragment newInstance(String param1, String param2) {
        BbsFragment fragment = new BbsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BbsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Stored so later reloads and activity results can detect a changed user.
        userInfoBean = GlobalUtils.getUserInfo(getActivity());
        mPageName = "论坛首页";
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
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_bbs, container, false);
        view.findViewById(R.id.search).setVisibility(View.GONE);

        bbs_article_post_successful = (LinearLayout) view.findViewById(R.id.bbs_article_post_successful);

        pullToRefreshListView2 = (PullToRefreshListView2) view.findViewById(R.id.article_list);
        pullToRefreshListView2.setMode(Mode.BOTH);
        // These labels apply only to the pull-up (load older) direction. Pull-down keeps the
        // library defaults.
        pullToRefreshListView2.setPullLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        pullToRefreshListView2.setRefreshingLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        pullToRefreshListView2.setReleaseLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        articleListView = pullToRefreshListView2.getRefreshableView();
        articleAdapter = new ArticleAdapter(getActivity());
        articleListView.setAdapter(articleAdapter);
        pullToRefreshListView2.setOnRefreshListener(onRefreshListener2);
        articleListView.setOnItemClickListener(this);
        menu = (ImageView) view.findViewById(R.id.menu);
        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] menuArray = getResources().getStringArray(R.array.bbs_menu_array);

                // Icon order must match bbs_menu_array and the indexes handled in onSelect: 0
                // notice, 1 my articles, 2 my replies.
                int[] idArray = new int[] {
                        R.drawable.bbs_list_meun_icon_notice, R.drawable.bbs_list_meun_icon_publish,
                        R.drawable.bbs_list_meun_icon_comment
                };
                listPopWindow = new ListPopWindow(getActivity(), menuArray, idArray);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                // Marks menu entry 1 (my articles) as new when the last user update reported more
                // than zero replies.
                if(dataUpdateUserInfo != null && dataUpdateUserInfo.data != null && dataUpdateUserInfo.data.sum_replys != null 
                	&& GlobalUtils.parseInt(dataUpdateUserInfo.data.sum_replys) > 0) {
                	HashMap<Integer, Boolean> hasNewMap = new HashMap<Integer, Boolean>();
                	hasNewMap.put(1, true);
                	listPopWindow.setListItemHasNew(hasNewMap);
                }
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                listPopWindow.setListPopWindowListener(listPopWindowListener, 5);
                // Width is measured from the first entry plus one extra character to leave room
                // beside the text.
                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(menuArray[0] + "一"),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });
        bbs_publish_article = (ImageView) view.findViewById(R.id.bbs_publish_article);
        bbs_fixing = (TextView) view.findViewById(R.id.bbs_fixing);
        bbs_fixing.setVisibility(View.GONE);

        bbs_publish_article.setOnClickListener(onClickListener);
        //仅仅为了刷新user id和user avatar的数据
        updateUserInfo();
        // The list field outlives the view while the adapter is recreated, so it is cleared to
        // keep the two consistent before the first load.
        article_list.clear();
        getData();
        return view;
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
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Does nothing until the view exists. Pushes the user to the server when the id, user name or
     * avatar changed, or when the user is logged out.
     */
    public void reloadData() {
        if (getActivity() == null || bbs_article_post_successful == null)
            return;
        UserInfoBean userInfoBean_old = userInfoBean;
        userInfoBean = GlobalUtils.getUserInfo(getActivity());
        if (userInfoBean_old != null && userInfoBean != null) {
            if (userInfoBean.id != null
                    && userInfoBean_old.id != null
                    && (!userInfoBean_old.id.equals(userInfoBean.id))) {
                updateUserInfo();
                return;
            }

            if (userInfoBean.login_state == null
                    || userInfoBean.login_state.equals("0")) {
                updateUserInfo();
                return;
            }
            if (userInfoBean_old.user_name != null
                    && userInfoBean.user_name != null
                    && (!userInfoBean_old.user_name.equals(userInfoBean.user_name))) {
                updateUserInfo();
                return;
            }

            // check user avatar
            if (userInfoBean_old.user_avatar_app != null
                    && userInfoBean.user_avatar_app != null
                    && (!userInfoBean_old.user_avatar_app.equals(userInfoBean.user_avatar_app))) {
                updateUserInfo();
                return;
            }
        } else if (userInfoBean == null) {
            updateUserInfo();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comparison below uses the previously stored user, so userInfoBean must not be
        // replaced until after it.
        UserInfoBean userInfoBean_new = GlobalUtils.getUserInfo(getActivity());
        // The login result is skipped here because its own branch always sends an update.
        if (requestCode != request_code_refresh_login) {
            //仅检测用户头像和用户名是否改变，改变则强制刷新用户信息
            if (userInfoBean_new != null && userInfoBean != null) {
                if (userInfoBean_new.nickname != null && userInfoBean.nickname != null
                        && !userInfoBean_new.nickname.equals(userInfoBean.nickname)) {
                    //用户改了名字，要通知论坛
                    updateUserInfo();
                } else if (userInfoBean_new.user_avatar_app != null
                        && userInfoBean.user_avatar_app != null
                        && !userInfoBean_new.user_avatar_app.equals(userInfoBean.user_avatar_app)) {
                    //用户改了头像，要通知论坛
                    updateUserInfo();
                }
            }
        }
        userInfoBean = userInfoBean_new;
        if (requestCode == request_code_publish_article) {
            if (resultCode == Activity.RESULT_OK) {
                bbs_article_post_successful.setVisibility(View.VISIBLE);
                // The banner hides after 1000 ms. TimerTask runs off the UI thread, so the view
                // change is posted back with runOnUiThread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Activity activity = getActivity();
                        // the fragment may have been detached in the meantime
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bbs_article_post_successful.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 1000);
                // A successful post reloads from the newest article so the new post appears at the
                // top, replacing the list.
                isRefresh = true;
                getData();
            }
        } else if (requestCode == request_code_refresh_article) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("data")) {
                    DataBBSArticle dataBBSArticle = (DataBBSArticle) data.getSerializableExtra("data");
                    // Only patches the changed article once a list response has been received.
                    if (dataBBSArticleResponse != null) {
                        articleAdapter.updateArticle(dataBBSArticle);
                    }
                }
            }
        } else if (requestCode == request_code_refresh_login) {
            updateUserInfo();
        } else if (requestCode == request_code_my_articles) {
        	updateUserInfo();
        }
    }

    DataBBSArticleResponse dataBBSArticleResponse;

    /**
     * Sends nothing when no user is stored, so callers reaching it with a null user have no
     * effect.
     */
    void updateUserInfo() {
        if (userInfoBean != null)
            MoboNetUtil.updateUser(getActivity(), userInfoBean.id,
                    userInfoBean.user_avatar_app, userInfoBean.user_name, updateUserInfoListener);
    }

    /**
     * Starts from data id 0 on a refresh or when nothing is loaded yet. Otherwise it pages from
     * the id of the last loaded article, e.g. a last id of "457" requests articles after 457. With
     * no network it only shows a toast and sends no request.
     */
    void getData() {
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        int start_data_id = 0;
        // article_list mirrors what the adapter holds, so its last element is the paging cursor
        // for a pull-up.
        if (article_list.size() > 0) {
            if (!isRefresh) {
                start_data_id = GlobalUtils.parseInt(article_list.get(article_list.size() - 1).id);
            }
        }
        String user_id = null;
        if(userInfoBean != null) {
        	user_id = userInfoBean.id;
        }
        MoboNetUtil.getArticleList(getActivity(), start_data_id, user_id, 
                simpleNetListener);
    }

    SimpleNetListener simpleNetListener = new SimpleNetListener() {

        @Override
        public void onProgressUpdate(float progress) {}

        @Override
        public void onPre() {}

        // isRefresh is read here, when the response arrives, not when the request was sent. A pull
        // started in between changes whether this result replaces or appends.
        @Override
        public void onFinish(String json) {
            if (json != null) {
                try {
                    dataBBSArticleResponse = new Gson().fromJson(json, DataBBSArticleResponse.class);
                    // When the server reports the board closed, only the notice is shown and the
                    // list is left untouched.
                    if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null
                            && dataBBSArticleResponse.data.is_bbs_closed) {
                        bbs_fixing.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        bbs_fixing.setVisibility(View.GONE);
                        if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null
                                && dataBBSArticleResponse.data.rs != null
                                && dataBBSArticleResponse.data.rs.size() > 0) {
                            // The first article's userinfo is kept and later passed to
                            // ActivityMyArticle from the menu.
                            dataUserInfo = dataBBSArticleResponse.data.rs.get(0).userinfo;
                            // A refresh replaces both the adapter data and article_list. A pull-up
                            // appends to both, keeping the two in step.
                            if(isRefresh) {
                            	articleAdapter.setData(dataBBSArticleResponse.data.rs);
                                article_list.clear();
                                article_list.addAll(dataBBSArticleResponse.data.rs);
                            }else{
                            	articleAdapter.addData(dataBBSArticleResponse.data.rs);
                                article_list.addAll(dataBBSArticleResponse.data.rs);
                            }
                        } else if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null
                                && (dataBBSArticleResponse.data.rs == null || dataBBSArticleResponse.data.rs.size() == 0)
                                && pullToRefreshListView2.isRefreshing()) {
                        	if(isRefresh) {
                        		Toast.makeText(getActivity(), getString(R.string.bbs_no_new_article), Toast.LENGTH_SHORT).show();
                        	}else{
                            	Toast.makeText(getActivity(), getString(R.string.bbs_no_old_article), Toast.LENGTH_SHORT).show();
                        	}
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Ends the pull animation for every non-closed response, including a null json.
            pullToRefreshListView2.onRefreshComplete();
        }

    };

    boolean isRefresh = false;
    /**
     * Pull-down reloads from the start and replaces. Pull-up continues after the last loaded
     * article and appends.
     */
    OnRefreshListener2<SwipeMenuListView> onRefreshListener2 = new OnRefreshListener2<SwipeMenuListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            isRefresh = true;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            isRefresh = false;
            getData();
        }
    };

    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == bbs_publish_article) {
                // Publishing requires a user, otherwise the login screen opens and its result
                // triggers a user update.
                if (userInfoBean == null) {
                    login();
                    return;
                }
                Intent intent = new Intent(getActivity(), ActivityPostArticle.class);
                startActivityForResult(intent, request_code_publish_article);
                LocalDataLib.getInstance(getActivity()).addCustomEvent(
						"event_key_bbs_publish_button", 1, 0);
            }
        }
    };

    /**
     * Distinct request codes route results in onActivityResult. Changing one must keep them
     * unique.
     */
    public static final int request_code_publish_article = 11101;
    public static final int request_code_refresh_article = 11102;
    public static final int request_code_refresh_login = 11103;
    public static final int request_code_my_articles = 11104;

    void setData() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DataBBSArticle dataBBSArticle = (DataBBSArticle) view
                .getTag(R.id.article_list_data_id);
        if (dataBBSArticle == null) {
            // Without a tag on the row view, falls back to adapter position i - 1, which treats
            // list position 0 as a row the adapter does not hold.
            dataBBSArticle = (DataBBSArticle) articleAdapter.getItem(i - 1);
        }
        if (dataBBSArticle != null) {
            Intent intent = new Intent(getActivity(), ActivityArticle.class);
            intent.putExtra("data", dataBBSArticle);
            startActivityForResult(intent, request_code_refresh_article);
        }
    }

    ListPopWindowListener listPopWindowListener = new ListPopWindowListener() {

        @Override
        public void onSelect(int which_popwindow, int which_list, boolean isChecked) {
            switch (which_list) {
                case 0:
                    new DialogPostArticleNotify(getActivity()).showDialog();
                    break;
                case 1:
                	if(userInfoBean == null) {
                		login();
                		return;
                	}
                	Intent intent = new Intent(BbsFragment.this.getActivity(), ActivityMyArticle.class);
                    intent.putExtra("data", dataUserInfo);
                    BbsFragment.this.startActivityForResult(intent, request_code_my_articles);
                    break;
                case 2:
                	if(userInfoBean == null) {
                		login();
                		return;
                	}
                    // Started by the activity, not for a result, so no result for it reaches this
                    // fragment.
                    Intent intent2 = new Intent(BbsFragment.this.getActivity(), ActivityMyReplies.class);
                    BbsFragment.this.getActivity().startActivity(intent2);
                    break;
            }
        }

        @Override
        public void onClickFoot(int which) {

        }

        @Override
        public void onClickHeader(int which) {

        }

    };

	/**
	 * Holds the last user update reply, read by the menu to decide the new-replies badge.
	 */
	DataUpdateUserInfo dataUpdateUserInfo;	
	//仅仅为了刷新user id和user avatar的数据
    SimpleNetListener updateUserInfoListener = new SimpleNetListener() {
		
		@Override
		public void onProgressUpdate(float progress) {
			
		}
		
		@Override
		public void onPre() {
			
		}
		
		@Override
		public void onFinish(String json) {
			if(json != null) {
				try {
					dataUpdateUserInfo = new Gson().fromJson(json, DataUpdateUserInfo.class);
					GlobalUtils.parseInt(dataUpdateUserInfo.data.sum_replys);
				}catch(Exception e) {
					
				}
			}
		}
	};
	void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, request_code_refresh_login);
    }

}
