package com.talrolio.android.nil.sec.bbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.Utils;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleInfo;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataResponse;
import com.talrolio.android.nil.sec.bbs.data.DataTipOff;
import com.talrolio.android.nil.sec.bbs.ui.ArticleAdapter.ViewHolder;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase.DialogActionListener;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow.ListPopWindowListener;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityArticle extends BaseActivity {

    static long lastPostTime;
    /**
     * This request code serves both login prompts, the reply button and the report dialog.
     */
    public static final int request_code_refresh_login = 11103;
    LinearLayout bbs_article_title_layout;
    ImageView bbs_article_header_image;
    TextView bbs_article_user_name;
    TextView bbs_article_time;
    TextView bbs_article_content;
    LinearLayout bbs_article_info_layout;
    TextView bbs_article_view_count;
    TextView bbs_article_reply_count;
    PullToRefreshListView pullToRefreshListView;
    ArticleAdapter articleAdapter;

    ArrayList<DataBBSArticle> article_list = new ArrayList<DataBBSArticle>();
    DataBBSArticle dataBBSArticle;
    UserInfoBean userInfoBean;
    EditText article_reply_content;
    TextView article_reply_ok;

    ProgressBar post_article_loading;

    LinearLayout articleHeaderLayout;
    ListView reply_list;

    ImageView menu;
    ListPopWindow listPopWindow;

    SimpleNetListener updateArticleListener=new SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                Gson gson = null;
                try {
                    gson = new Gson();
                    DataBBSArticleInfo articleInfo = gson.fromJson(result, DataBBSArticleInfo.class);
                    if(articleInfo!=null && articleInfo.data!=null && articleInfo.data.rs!=null){
                        // The freshly fetched article replaces the one passed in the intent. The
                        // back button returns this updated object to the caller.
                        dataBBSArticle=articleInfo.data.rs;
                        updateArticleView();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    SimpleNetListener simpleNetListener = new SimpleNetListener() {

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                Gson gson = null;
                try {
                    gson = new Gson();
                    // This field is overwritten by every reply page, including an empty one,
                    // because getData derives the next offset from the latest response's start and
                    // limit.
                    dataBBSArticleResponse = gson.fromJson(result, DataBBSArticleResponse.class);
                    if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && dataBBSArticleResponse.data.rs != null && dataBBSArticleResponse.data.rs.size() > 0) {
                        // New replies are appended to both article_list and the adapter, so the
                        // two keep the same order.
                        article_list.addAll(dataBBSArticleResponse.data.rs);
                        articleAdapter.addData(dataBBSArticleResponse.data.rs);
                    } else if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null && (dataBBSArticleResponse.data.rs == null || dataBBSArticleResponse.data.rs.size() == 0)) {
                        // The toast only shows for a user-triggered pull-up. The initial load from
                        // onCreate is not refreshing, so it stays silent.
                        if (pullToRefreshListView.isRefreshing()) {
                            Toast.makeText(ActivityArticle.this, getString(R.string.bbs_no_old_reply), Toast.LENGTH_SHORT).show();
                        }
                        // The placeholder row is added only when the list has no rows at all. A
                        // later empty page after real replies leaves the list unchanged.
                        if (articleAdapter.getCount() == 0) {
                            articleAdapter.addFakeData();
                        }
                    }
                } catch (Exception e) {

                }
            }
            // This runs on every outcome, including a null result or a parse failure, so the
            // pull-up footer always stops spinning.
            pullToRefreshListView.onRefreshComplete();
        }
    };

    SimpleNetListener getReplyListener = new SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                Gson gson = null;
                try {
                    gson = new Gson();
                    DataBBSArticleInfo articleInfo = gson.fromJson(result, DataBBSArticleInfo.class);
                    if (articleInfo != null && articleInfo.data != null && articleInfo.data.rs != null) {

                        DataBBSArticleInfo.Data.RS rs = articleInfo.data.rs;

                        // The reply just posted is placed at adapter position 0, directly under
                        // the article header. It is not added to article_list.
                        articleAdapter.insert(rs, 0);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    DataBBSArticleResponse dataBBSArticleResponse;
    OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = view.getTag();
            if (object != null) {
                ViewHolder viewHolder = (ViewHolder) object;
                if (viewHolder.dataBBSArticle != null) {

                }
            }
        }
    };

    ListPopWindowListener listPopWindowListener = new ListPopWindowListener() {
        @Override
        public void onSelect(int from, int position, boolean isChecked) {
            // Position 0 is the only handled entry; it opens the report dialog.
            if (position == 0) {
                DialogTipOff dialogTipOff = new DialogTipOff(ActivityArticle.this);
                dialogTipOff.setDialogActionListener(dialogActionListener);
                dialogTipOff.showDialog();
            }
        }

        @Override
        public void onClickHeader(int from) {

        }

        @Override
        public void onClickFoot(int from) {

        }
    };

    DialogActionListener dialogActionListener = new DialogActionListener() {

        @Override
        public void onAction(int type, int action, HashMap<String, Object> extraAction) {
            if (action == DialogLibBase.ACTION_ID_OK) {
                if (extraAction.containsKey("reason")) {
                    Object object = extraAction.get("reason");
                    if (object != null) {
                        String reason = object.toString();
                        String toUserId = "";
                        // When the article has no user info, the report is sent with an empty
                        // target id.
                        if (dataBBSArticle.userinfo != null) {
                            toUserId = dataBBSArticle.userinfo.mobo_id;
                        }
                        // After login, the report is not resent. onActivityResult only reloads the
                        // user, and the user has to choose the menu entry again.
                        if (userInfoBean == null) {
                            Intent intent = new Intent(ActivityArticle.this, LoginActivity.class);
                            startActivityForResult(intent, request_code_refresh_login);
                        } else {
                            MoboNetUtil.articleTipOff(ActivityArticle.this, userInfoBean.id, toUserId, dataBBSArticle.id, reason, tipOffListener);
                        }
                    }
                }
            }
        }
    };

    SimpleNetListener postReplyListener = new SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The button is re-enabled before the result is inspected, so a failed or empty
            // response still lets the user try again.
            article_reply_ok.setEnabled(true);
            article_reply_ok.setBackgroundColor(getResources().getColor(R.color.main_color));

            post_article_loading.setVisibility(View.GONE);
            if (result != null && !"".equals(result)) {
                Gson gson = null;
                try {
                    gson = new Gson();
                    DataResponse dataResponse = gson.fromJson(result, DataResponse.class);
                    if (dataResponse != null && dataResponse.data != null && dataResponse.data.stats) {
                        article_reply_content.setText("");
                        // Only the id of the new reply comes back, so the reply itself is fetched
                        // separately and inserted at the top by getReplyListener.
                        getReplyOf(dataResponse.data.id);
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_success), Toast.LENGTH_SHORT).show();
                        InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }else{
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_failed)+(dataResponse != null && dataResponse.data != null ? dataResponse.data.title : ""), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            } else {
                Toast.makeText(ActivityArticle.this, getString(R.string.bbs_reply_article_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    OnClickListener onClickListener=new OnClickListener(){

        @Override
        public void onClick(View view) {
            if(view==article_reply_ok){
                if(userInfoBean==null){
                    Intent intent = new Intent(ActivityArticle.this, LoginActivity.class);
                    startActivityForResult(intent, request_code_refresh_login);
                }else{
                    postReply();
                }
            }
        }
    };

    // 更新用户的资料
    SimpleNetListener updateUserInfoListener = new SimpleNetListener() {

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {

        }
    };

    SimpleNetListener tipOffListener = new SimpleNetListener() {

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    DataTipOff dataTipOff = gson.fromJson(result, DataTipOff.class);

                    if (dataTipOff.data.status) {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            } else {
                Toast.makeText(ActivityArticle.this, getString(R.string.bbs_tip_off_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article must arrive as a serializable "data" extra. Without it the activity finishes
        // before any view is built, because updateArticleView dereferences it.
        dataBBSArticle = (DataBBSArticle) getIntent().getSerializableExtra("data");
        userInfoBean = GlobalUtils.getUserInfo(this);
        if (dataBBSArticle == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_article);

        // Views and the adapter must exist before either request starts, since both listeners
        // write to them.
        initViews();
        updateArticleInfo();
        getData();
    }

    void initTestData() {
    }

    void initViews() {
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The possibly refreshed article goes back to the caller under the same "data" key
                // it arrived with.
                intent.putExtra("data", dataBBSArticle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.m_bbs));
        // The article body is inflated as a list header, so it scrolls together with the replies.
        articleHeaderLayout = (LinearLayout) View.inflate(this, R.layout.layout_article_header, null);
        bbs_article_title_layout = (LinearLayout) articleHeaderLayout.findViewById(R.id.bbs_article_title_layout);
        bbs_article_header_image = (ImageView) articleHeaderLayout.findViewById(R.id.bbs_article_header_image);
        bbs_article_user_name = (TextView) articleHeaderLayout.findViewById(R.id.bbs_article_user_name);
        bbs_article_time = (TextView) articleHeaderLayout.findViewById(R.id.bbs_article_time);
        bbs_article_content = (TextView) articleHeaderLayout.findViewById(R.id.bbs_article_content);
        bbs_article_info_layout = (LinearLayout) articleHeaderLayout.findViewById(R.id.bbs_article_info_layout);
        bbs_article_view_count = (TextView) articleHeaderLayout.findViewById(R.id.bbs_article_view_count);
        bbs_article_reply_count = (TextView) articleHeaderLayout.findViewById(R.id.bbs_article_reply_count);

        bbs_article_content.setTextIsSelectable(true);

        article_reply_content = (EditText) findViewById(R.id.article_reply_content);
        article_reply_ok = (TextView) findViewById(R.id.article_reply_ok);
        post_article_loading = (ProgressBar) findViewById(R.id.post_article_loading);
        post_article_loading.setVisibility(View.GONE);

        // A very large line limit lets long posts show in full inside the header.
        bbs_article_content.setMaxLines(10000);


        updateArticleView();

        menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String menus[] = getResources().getStringArray(R.array.bbs_article_menu_array);
                int[] state = new int[]{
                        R.drawable.bbs_list_meun_icon_accusation
                };
                // The popup is rebuilt on every tap. Its width is measured from the first menu
                // label.
                listPopWindow = new ListPopWindow(ActivityArticle.this, menus, state);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                listPopWindow.setListPopWindowListener(listPopWindowListener, ListPopWindow.ACTION_ID_MORE_MENU);

                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(menus[0]), LayoutParams.WRAP_CONTENT);
            }
        });

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_list);
        // Only pulling from the bottom loads more replies; pull-down does nothing.
        pullToRefreshListView.setMode(Mode.PULL_FROM_END);
        pullToRefreshListView.setPullLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        pullToRefreshListView.setRefreshingLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        pullToRefreshListView.setReleaseLabel(getString(R.string.bbs_list_refreshing), Mode.PULL_FROM_END);
        reply_list = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

        });
        // The header is added before setAdapter, because older platform versions reject
        // addHeaderView on a ListView that already has an adapter.
        reply_list.addHeaderView(articleHeaderLayout);
        articleAdapter = new ArticleAdapter(this);
        articleAdapter.setType(ArticleAdapter.type_reply);
        reply_list.setAdapter(articleAdapter);
        reply_list.setOnItemClickListener(onItemClickListener);
        article_reply_ok.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key goes through the same handler as the on-screen back button, so
            // the result intent is always set.
            findViewById(R.id.back).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_refresh_login) {
            // The user is reloaded whatever resultCode is. If login was cancelled, userInfoBean
            // stays null and updateUserInfo does nothing.
            userInfoBean = GlobalUtils.getUserInfo(this);
            updateUserInfo();
        }
    }

    void updateArticleView(){
        if (dataBBSArticle.userinfo != null) {
            bbs_article_user_name.setText(dataBBSArticle.userinfo.nicename);
            GlobalUtils.getImageLoader(this).displayImage(dataBBSArticle.userinfo.pic, bbs_article_header_image,
                    GlobalUtils.getDisplayImageOptions(this, R.drawable.information_default_avatar48));
        }

        // addtime is in seconds and the formatter takes milliseconds. For example, "60" becomes
        // 60000. Multiplying by the long result keeps this in long arithmetic.
        bbs_article_time.setText(GlobalUtils.getFormatedTime(1000 * GlobalUtils.parseLong(dataBBSArticle.addtime), "yyyy/MM/dd HH:mm"));

        bbs_article_content.setText(dataBBSArticle.msg);

        bbs_article_view_count.setText(dataBBSArticle.sum_reads + getString(R.string.bbs_article_read_count));
        bbs_article_reply_count.setText(dataBBSArticle.replys + getString(R.string.bbs_article_reply_count));
    }

    void updateArticleInfo(){
        MoboNetUtil.getArticleInfo(this,""+dataBBSArticle.id,updateArticleListener);
    }

    void getData() {
        int page = 0;
        if (dataBBSArticleResponse != null && dataBBSArticleResponse.data != null) {
            // The next offset is the last page's start plus its limit, so a response with start
            // "20" and limit "20" makes the next request ask for offset 40. Before any reply page
            // has arrived, the field is null and the first request asks for offset 0.
            page = GlobalUtils.parseInt(dataBBSArticleResponse.data.start) + GlobalUtils.parseInt(dataBBSArticleResponse.data.limit);
        }
        MoboNetUtil.getReplies(this, GlobalUtils.parseInt(dataBBSArticle.id), page, simpleNetListener);
    }

    void getReplyOf(String id) {
        MoboNetUtil.getArticleInfo(this, id, getReplyListener);
    }

    void postReply() {
        if (!Global.isNetworkAvailable(ActivityArticle.this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查发送的内容
        Editable editable = article_reply_content.getText();
        if (editable != null && editable.toString() != null) {
            String content = Utils.restrictStrings(editable.toString());
            int length = content.length();
            // The length is checked after Utils.restrictStrings, so text that shrinks below five
            // characters there is rejected.
            if (length < 5) {
                Toast.makeText(this, getString(R.string.bbs_article_reply_content_too_less), Toast.LENGTH_SHORT).show();
                return;
            }

            // The filter resource is a space-separated list, and any substring match blocks the
            // post.
            String words[] = getString(R.string.words_filter).split(" ");
            for (String word : words) {
                if (content.contains(word)) {
                    Toast.makeText(this, getString(R.string.bbs_contains_illegal_words), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 发表评论
            article_reply_ok.setEnabled(false);
            article_reply_ok.setBackgroundColor(getResources().getColor(R.color.player_subtitle_dialog_text_color));
            post_article_loading.setVisibility(View.VISIBLE);
            // userInfoBean is non-null here because postReply is only reached from the click
            // handler after a login check.
            MoboNetUtil.postArticle(this, userInfoBean.id, content, dataBBSArticle.id + "", postReplyListener);
        } else {
            Toast.makeText(this, getString(R.string.bbs_content_is_null), Toast.LENGTH_SHORT).show();
        }
    }

    void updateUserInfo() {
        if (userInfoBean != null) {
            MoboNetUtil.updateUser(this, userInfoBean.id, userInfoBean.user_avatar_app, userInfoBean.user_name, updateUserInfoListener);
        }
    }
}
