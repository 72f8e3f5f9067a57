package com.taldatec.ui;

import android.content.Context;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.taldatec.utils.DataManager;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Epg.EpgDetailFragment;
import com.selnofen.sdk.R;
import com.selnofen.sdk.SimpleEvent;
import com.selnofen.sdk.VideoActivity;
import com.selnofen.sdk.menu.BaseMenu;
import com.selnofen.sdk.utils.DateUtils;
import com.selnofen.types.DChannel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LiveReviewMenuNew extends BaseMenu {

    int pageIndex = 3;
    ListView tv_listview, tv_date_listview;
    FrameLayout tv_program_list_container;
    TvAdapter tvlistAdapter, tvDateAdapter;
    FragmentTransaction fragmentTransaction;
    Fragment[] fragmentArray = null;
    private int[] index = new int[]{3, 2, 1, 0};
    ArrayList<ChannelList.DataBean> tvList = null;
    private FragmentActivity mActivity;
    private DChannel mChannel;
    private long mMils;
    private boolean mIsReview;
    private long mId;
    FragmentManager fragmentManager;

    public LiveReviewMenuNew(Context context) {
        super(context);
    }

    public LiveReviewMenuNew(FragmentActivity activity, DChannel ch, long currentMil, long id, boolean isReview, int pageIndex) {
        super(activity);
        this.mActivity = activity;
        mChannel = ch;
        mMils = currentMil;
        mId = id;
        mIsReview = isReview;
        this.pageIndex = pageIndex;
        fragmentManager = activity.getSupportFragmentManager();
        initView();
    }


    @Override
    public void initView() {

        // The three panes take a sixth, a sixth and a third of the screen width: on a 1920 px
        // screen that is 320, 320 and 640 px, two thirds in all.
        mRoot = View.inflate(mContext, R.layout.menu_live_review_new, null);
        tv_listview = (ListView) mRoot.findViewById(R.id.tv_listview);
        tv_date_listview = (ListView) mRoot.findViewById(R.id.tv_date_listview);
        tv_program_list_container = (FrameLayout) mRoot.findViewById(R.id.tv_program_list_container);

        tv_listview.setDividerHeight(0);
        tv_date_listview.setDividerHeight(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GlobalUtils.screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        tv_listview.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(GlobalUtils.screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        tv_date_listview.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(GlobalUtils.screenWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.RIGHT;
        tv_program_list_container.setLayoutParams(layoutParams2);

        // Both lists share TvAdapter; only selectIndex differs, and -1 means no row is marked.
        tvlistAdapter = new TvAdapter(mActivity);
        tv_listview.setAdapter(tvlistAdapter);


        tvDateAdapter = new TvAdapter(mActivity);
        tv_date_listview.setAdapter(tvDateAdapter);

        ArrayList<String> tvNameList = new ArrayList<>();
        tvList = DataManager.getInstance(mActivity).getAllTvList();
        if (tvList != null && tvList.size() > 0) {

            for (ChannelList.DataBean dataBean : tvList) {

                tvNameList.add(dataBean.getTitle());
            }
            tvlistAdapter.setData(tvNameList);
            ArrayList<String> dateList = new ArrayList<>();
            // Four date rows, oldest first. Row positions 0..3 are the valid range of pageIndex
            // and of fragmentArray.
            dateList.add(DateUtils.getFormerlyTimeString(3));
            dateList.add(DateUtils.getFormerlyTimeString(2));
            dateList.add("\u6628\u5929");
            dateList.add("\u4eca\u5929");
            tvDateAdapter.setData(dateList);

            // This is the only place fragmentArray is created, so it stays null when the channel
            // list is null or empty.
            fragmentArray = new Fragment[4];


            // Marks the row whose title equals the playing channel's name. If no title matches, no
            // row is marked.
            for (int i = 0; i < tvList.size(); i++) {

                if (mChannel.name.equals(tvList.get(i).getTitle())) {
                    tvlistAdapter.setSelectIndex(i);
                    tv_listview.setSelection(i);
                    break;
                }
            }


        }


        tv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new channel makes every cached date page stale. The loop removes each one and
                // clears its slot, so date clicks build fresh pages for this channel.
                fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < fragmentArray.length; i++) {
                    Fragment fragment = fragmentArray[i];
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragmentArray[i] = null;
                }

                mChannel = DataManager.getInstance(mActivity).getDChannelOf(tvList.get(position));
                // A channel switch always starts on the last date row. Storing it in DataManager
                // means reLoad sees no change afterwards.
                pageIndex = 3;

                DataManager.getInstance(mActivity).setCurrentPageIndex(pageIndex);

                // index maps row position to the value passed to the fragment in reverse: position
                // 3 gives 0, position 0 gives 3.
                fragmentArray[pageIndex] = EpgDetailFragment.newInstance(mChannel, index[pageIndex], pageIndex, mMils, mId, mIsReview, true);
                fragmentTransaction.replace(R.id.tv_program_list_container, fragmentArray[pageIndex]);


                fragmentTransaction.commit();
                fragmentArray[pageIndex].setUserVisibleHint(true);

                tvlistAdapter.setSelectIndex(position);
                tvDateAdapter.setSelectIndex(pageIndex);


                VideoActivity.currentDataBean = tvList.get(position);
                EventBus.getDefault().post(new SimpleEvent(1010, null));
            }
        });
        tv_date_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Date pages are hidden rather than removed, so switching back to a date shows its
                // existing fragment without rebuilding it.
                fragmentTransaction = fragmentManager.beginTransaction();

                for (int i = 0; i < fragmentArray.length; i++) {
                    Fragment fragment = fragmentArray[i];
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                    }
                }

                pageIndex = position;
                // A slot is empty the first time a date is chosen for the current channel, or
                // after a channel click cleared it.
                if (fragmentArray[position] == null) {
                    fragmentArray[position] = EpgDetailFragment.newInstance(mChannel, index[position], position, mMils, mId, mIsReview, true);
                    fragmentTransaction.add(R.id.tv_program_list_container, fragmentArray[position]);
                    fragmentArray[position].setUserVisibleHint(true);
                } else {
                    fragmentTransaction.show(fragmentArray[position]);
                }


                fragmentTransaction.commit();

                tvDateAdapter.setSelectIndex(position);
            }
        });

        // Once the date list has laid out its four rows, select the current date page
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {


                // getChildAt counts only laid-out rows. Child index equals row position only when
                // all four rows exist, so anything else skips the click.
                if (tv_date_listview.getChildCount() == 4) {
                    View selectView = tv_date_listview.getChildAt(pageIndex);
                    tv_date_listview.performItemClick(selectView, pageIndex, selectView.getId());
                }

            }
        });


    }


    /**
     * Syncs the date selection with the page index stored in DataManager. It does nothing when
     * they already match.
     */
    public void reLoad() {

        if (pageIndex != DataManager.getInstance(mActivity).getCurrentPageIndex()) {
            pageIndex = DataManager.getInstance(mActivity).getCurrentPageIndex();
            // Same rule as the startup timer: only when all four rows are laid out does child
            // index equal position.
            if (tv_date_listview.getChildCount() == 4) {
                View selectView = tv_date_listview.getChildAt(pageIndex);
                tv_date_listview.performItemClick(selectView, pageIndex, selectView.getId());
            }

        }

    }

    class TvAdapter extends MoboBaseAdapter<String> {

        int selectIndex = -1;

        public TvAdapter(Context con) {
            super(con);
        }

        public void setSelectIndex(int index) {
            this.selectIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below must set the tag visibility and text
            // colour.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_menu_tv, null);
            }

            ImageView menu_select_tag = (ImageView) convertView.findViewById(R.id.menu_select_tag);
            TextView menu_title = (TextView) convertView.findViewById(R.id.menu_title);

            if (position == selectIndex) {
                menu_select_tag.setVisibility(View.VISIBLE);
                menu_title.setTextColor(mActivity.getResources().getColor(R.color.main_color));
                GlobalUtils.dynamicAddImageViewToActivity(mContext, menu_title, "textColor", R.color.main_color);
            } else {
                menu_select_tag.setVisibility(View.GONE);
                menu_title.setTextColor(Color.WHITE);
            }

            String title = getItem(position).toString();
            menu_title.setText(title);
            return convertView;
        }

    }
}
