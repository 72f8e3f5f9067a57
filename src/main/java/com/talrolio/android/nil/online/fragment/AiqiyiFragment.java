package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.AlbumListActivity;
import com.talrolio.android.nil.online.CategoryActivity;
import com.talrolio.android.nil.online.Html5PlayActivity;
import com.talrolio.android.nil.online.SearchActivity;
import com.talrolio.android.nil.online.adapter.ViewPagerAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiCategoryData;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.entity.AiqiyiDataItem;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.entity.AiqiyiHomePageWraper;
import com.talrolio.android.nil.online.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.cconfig.UMRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class AiqiyiFragment extends BaseFragment {


    private static final String kedaxunfeiad = "kedaxunfeiad";


    /**
     * The domain travels in the arguments Bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static AiqiyiFragment getInstance(String web_domain) {
        AiqiyiFragment f = new AiqiyiFragment();
        Bundle b = new Bundle();
        b.putString("web_domain", web_domain);
        f.setArguments(b);
        return f;
    }

    public String web_domain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are only present when the fragment was built through getInstance.
        web_domain = getArguments().getString("web_domain");
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for building intents and inflaters in callbacks.
        this.activity = activity;
        super.onAttach(activity);
    }

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so the UI and the first data load run once per fragment
        // instance, not on every view recreation.
        if (rootView == null) {
            ImageDisplayOptions.init(getActivity());
            imageDisplayOptions = displayImageOptions();
            UmengCustomEventStatistics.postEvent(getActivity(), "aiqiyi_movie_entrance");
            initUI(inflater, container);
            initData();
        }

        return rootView;
    }

    AiqiyiHomePageWraper homeData;
    private DisplayImageOptions imageDisplayOptions;

    ArrayList<AiqiyiData> dmData;
    ArrayList<AiqiyiData> dsjData;
    ArrayList<AiqiyiData> dyData;
    ArrayList<AiqiyiData> jlpData;
    ArrayList<AiqiyiData> zyData;

    /**
     * A missing, failed or still-loading image shows the default poster. Images are cached in
     * memory and on disk, and fade in over 300 ms. RGB_565 uses 2 bytes per pixel instead of 4,
     * with no alpha channel.
     */
    static DisplayImageOptions displayImageOptions() {
        DisplayImageOptions imageDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default)
                .showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return imageDisplayOptions;
    }


    /**
     * Poster height is 4/3 of its width. The same ratio is handed to the album list screens.
     */
    private double heightWidthScale = 4.0 / 3.0;
    private double carouselScale = 0.4722222222222222;

    private View rootView;

    ViewPager viewPager;
    LinearLayout layout_oval;
    LayoutInflater inflater;
    TextView cTitle;

    public void initUI(LayoutInflater inflater, ViewGroup container) {
        // Stays false until the carousel has been built from loaded data.
        isLoaded = false;
        rootView = inflater.inflate(R.layout.aiqiyi_fragment_layout, container, false);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.my_viewpager);
        this.layout_oval = (LinearLayout) rootView.findViewById(R.id.layout_oval);
        this.cTitle = (TextView) rootView.findViewById(R.id.title);
        ImageView search = (ImageView) rootView.findViewById(R.id.header_search);

        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchActivity.class);

                // A missing domain is sent as an empty string, so the extra is always present.
                if (web_domain != null)
                    intent.putExtra("web_domain", web_domain);
                else
                    intent.putExtra("web_domain", "");
                startActivity(intent);
            }
        });
        int windowWidth = Global.getWindowsWidth(activity);
        // The carousel height is a fixed fraction of the window width, e.g. 1080 px wide gives
        // 1080 * 0.4722 = 510 px high. -1 is MATCH_PARENT for the width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (windowWidth * carouselScale));
        this.viewPager.setLayoutParams(layoutParams);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are created in the same loop as the pages, so dot index i matches page i.
                for (int i = 0; i < carouselItem.size(); i++) {
                    if (i == position) {
                        carouselItem.get(i).setImageResource(R.drawable.welcome_oval_blue);

                        GlobalUtils.dynamicAddImageViewToActivity(getActivity(), carouselItem.get(i), "src", R.drawable.welcome_oval_blue);
                    } else {
                        carouselItem.get(i).setImageResource(R.drawable.welcome_oval_white);
                    }
                }
                cTitle.setText("");
                if (homeData != null) {

                    if (homeData.ret) {
                        cTitle.setText(homeData.data.carousel.get(position).title);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new ViewPagerAdapter(viewLists);
        viewPager.setAdapter(pagerAdapter);
        c[0] = (TextView) rootView.findViewById(R.id.c1);
        c[1] = (TextView) rootView.findViewById(R.id.c2);
        c[2] = (TextView) rootView.findViewById(R.id.c3);
        c[3] = (TextView) rootView.findViewById(R.id.c4);
        cT[0] = (TextView) rootView.findViewById(R.id.c1title);
        cT[1] = (TextView) rootView.findViewById(R.id.c2title);
        cT[2] = (TextView) rootView.findViewById(R.id.c3title);
        cT[3] = (TextView) rootView.findViewById(R.id.c4title);
        cLayout[0] = rootView.findViewById(R.id.c1layout);
        cLayout[1] = rootView.findViewById(R.id.c2layout);
        cLayout[2] = rootView.findViewById(R.id.c3layout);
        cLayout[3] = rootView.findViewById(R.id.c4layout);
        cLayout[4] = rootView.findViewById(R.id.c5layout);
        hotMovieLayout = (LinearLayout) rootView.findViewById(R.id.hot_movie);
    }

    void initHots() {
        View resultsView = hotMovieLayout.findViewById(R.id.hots);

        final View[] itemInfo = new View[6];
        initMoiveItem(resultsView, itemInfo);

        // The hot list is requested with an empty category ID, here and on paging.
        setMovieData(homeData.data.hots, itemInfo);
        resultsView.findViewById(R.id.change1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hotsPageNo++;
                // Pages cycle 1 to 10, and the next click after page 10 goes back to page 1.
                if (hotsPageNo > 10)
                    hotsPageNo = 1;
                changeData(itemInfo, "", pageSize + "", hotsPageNo + "");
            }
        });
        resultsView.findViewById(R.id.more1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlbumListActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.hots_video));
                intent.putExtra("heightWidthScale", heightWidthScale);
                intent.putExtra("webdomain", web_domain);
                intent.putExtra("categoryID", "");
                startActivity(intent);
            }
        });

    }

    void initHotMovie() {
        if (homeData == null || !homeData.ret)
            return;
        initHots();
        LayoutInflater inflater = LayoutInflater.from(activity);
        ArrayList<AiqiyiDataItem> dataItems = homeData.data.columns;
        // Each column keeps its own page counter, starting at 1. The change button's tag holds the
        // column index so its listener finds the right counter.
        pageNo = new int[dataItems.size()];
        for (View old : columnViews)
            hotMovieLayout.removeView(old);
        columnViews.clear();
        for (int i = 0; i < dataItems.size(); i++) {
            pageNo[i] = 1;
            final AiqiyiDataItem item = dataItems.get(i);
            View resultsView = inflater.inflate(R.layout.hot_movie, null);
            TextView textView1 = (TextView) resultsView.findViewById(R.id.textView1);
            textView1.setText(item.title);
            final View[] itemInfo = new View[6];
            initMoiveItem(resultsView, itemInfo);
            setMovieData(item.albums, itemInfo);
            resultsView.findViewById(R.id.change1).setTag(i + "");
            resultsView.findViewById(R.id.change1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the column index string set just above.
                    int position = Integer.parseInt(view.getTag().toString());
                    pageNo[position]++;
                    if (pageNo[position] > 10)
                        pageNo[position] = 1;
                    changeData(itemInfo, item.categoryId + "", pageSize + "", pageNo[position] + "");
                }
            });
            resultsView.findViewById(R.id.more1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AlbumListActivity.class);
                    intent.putExtra("title", item.title);
                    intent.putExtra("heightWidthScale", heightWidthScale);
                    intent.putExtra("webdomain", web_domain);
                    intent.putExtra("categoryID", item.categoryId + "");
                    startActivity(intent);
                }
            });
            columnViews.add(resultsView);
            hotMovieLayout.addView(resultsView);
        }
    }

    List<View> columnViews = new ArrayList<View>();

    TextView c[] = new TextView[4];
    TextView cT[] = new TextView[4];
    View cLayout[] = new View[5];
    LinearLayout hotMovieLayout;
    int[] pageNo;
    int hotsPageNo = 1;

    void initCa() {
        if (homeData == null || !homeData.ret)
            return;
        final ArrayList<AiqiyiCategoryData> categoryDatas = homeData.data.category_list;
        // The four shortcut tiles are filled only when at least four categories exist. The fifth
        // tile, which opens the full category list, is wired in every case.
        if (categoryDatas.size() >= 4) {
            for (int i = 0; i < c.length; i++) {
                c[i].setText(categoryDatas.get(i).shortName);
                cT[i].setText(categoryDatas.get(i).categoryName);
                cLayout[i].setTag(categoryDatas.get(i));
                cLayout[i].setTag(categoryDatas.get(i));
                cLayout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AiqiyiCategoryData data = (AiqiyiCategoryData) view.getTag();
                        Intent intent = new Intent(activity, AlbumListActivity.class);
                        intent.putExtra("title", data.categoryName);
                        intent.putExtra("heightWidthScale", heightWidthScale);
                        intent.putExtra("webdomain", web_domain);
                        intent.putExtra("categoryID", data.categoryId + "");
                        startActivity(intent);
                    }
                });
            }
        }
        cLayout[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CategoryActivity.class);
                intent.putExtra("title", "分类");
                intent.putExtra("heightWidthScale", heightWidthScale);
                intent.putExtra("webdomain", web_domain);
                // The whole category list is passed as a Serializable ArrayList extra.
                intent.putExtra("clist", categoryDatas);
                startActivity(intent);
            }
        });
    }

    List<View> viewLists = new ArrayList<View>();
    List<ImageView> carouselItem = new ArrayList<ImageView>();
    ViewPagerAdapter pagerAdapter;

    protected boolean prentVisible;

    //父亲界面是否显示
    public void setPrentVisible(boolean prentVisible, boolean childVisible) {
        this.prentVisible = prentVisible;
        if (prentVisible && childVisible)
            this.isVisible = true;
    }

    public void setPrentVisible(boolean prentVisible) {
        this.prentVisible = prentVisible;
    }

    protected boolean isVisible, childVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.childVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // A load that failed on the network is retried each time the page becomes visible again.
        // Successful loads are not repeated.
        if(getUserVisibleHint() && !hasNetWork){
            loadData();
        }
        // Counts as visible only when this page's own hint and the parent screen are both visible.
        // It is recomputed here after the raw hint was stored above.
        this.childVisible = getUserVisibleHint() && prentVisible;
        if (childVisible) {
            this.isVisible = true;
            // The remote config read is only logged here, and any exception from it is ignored.
            try {
                Log.v("carouselAd", "carouselAd " + UMRemoteConfig.getInstance().getConfigValue("lun_bo_ad"));
            } catch (Exception e) {
            }
        } else {
            this.isVisible = false;
        }
    }

    private boolean isLoaded = false;

    void initCarouselData() {
        if (homeData == null || !homeData.ret)
            return;
        ArrayList<AiqiyiData> carouse = homeData.data.carousel;
        // The pages, dots and dot views are cleared first, so a repeated successful load replaces
        // the carousel instead of appending to it.
        viewLists.clear();
        carouselItem.clear();
        layout_oval.removeAllViews();
        inflater = LayoutInflater.from(activity);
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin);
        Log.e("carousel", homeData.data.carousel.size() + " carousel" + "");
        for (final AiqiyiData data : carouse) {
            ImageView img = new ImageView(activity);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(data.image, img, imageDisplayOptions);

            img.setTag(data);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Object data = view.getTag();
                    if (data == null)
                        return;
                    AiqiyiData albumItem = (AiqiyiData) data;
                    Intent intent = new Intent(activity, Html5PlayActivity.class);
                    intent.putExtra("albumName", albumItem.title);
                    intent.putExtra("html5PlayUrl", albumItem.link);
                    startActivity(intent);
                }
            });
            viewLists.add(img);
            ImageView imgO = (ImageView) inflater.inflate(
                    R.layout.carouse_image, null, false);
            imgO.setImageResource(R.drawable.welcome_oval_white);
            imgO.setPadding(0, 0, margin, 0);
            layout_oval.addView(imgO);
            carouselItem.add(imgO);
        }
        // An empty carousel leaves the title unset and no dot highlighted. Otherwise the first
        // page starts selected.
        if (carouse.size() > 0) {
            cTitle.setText(carouse.get(0).title);
            carouselItem.get(0).setImageResource(R.drawable.welcome_oval_blue);
            GlobalUtils.dynamicAddImageViewToActivity(getActivity(), carouselItem.get(0), "src", R.drawable.welcome_oval_blue);
        }
        pagerAdapter.notifyDataSetChanged();
        isLoaded = true;
        // Comparing against the literal "1" also tolerates a null config value. The ad is
        // requested only when the remote switch is on and the page is currently visible.
        if ("1".equals(UMRemoteConfig.getInstance().getConfigValue("lun_bo_ad"))) {
            if (isVisible) {
                loadAD();
            }
        }
    }

    public static final int pageSize = 6;

    void initMoiveItem(View resultsView, View[] itemInfo) {
        itemInfo[0] = resultsView.findViewById(R.id.item1);
        itemInfo[1] = resultsView.findViewById(R.id.item2);
        itemInfo[2] = resultsView.findViewById(R.id.item3);
        itemInfo[3] = resultsView.findViewById(R.id.item4);
        itemInfo[4] = resultsView.findViewById(R.id.item5);
        itemInfo[5] = resultsView.findViewById(R.id.item6);
        itemInfo[0].setOnClickListener(itemlistener);
        itemInfo[1].setOnClickListener(itemlistener);
        itemInfo[2].setOnClickListener(itemlistener);
        itemInfo[3].setOnClickListener(itemlistener);
        itemInfo[4].setOnClickListener(itemlistener);
        itemInfo[5].setOnClickListener(itemlistener);
    }

    View.OnClickListener itemlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A slot that never received data has no tag, so a tap on it does nothing.
            Object data = view.getTag();
            if (data == null)
                return;
            AiqiyiData albumItem = (AiqiyiData) data;
            Intent intent = new Intent(activity, Html5PlayActivity.class);
            intent.putExtra("albumName", albumItem.title);
            // Grid items open h5playerurl, while carousel items open link.
            intent.putExtra("html5PlayUrl", albumItem.h5playerurl);
            startActivity(intent);
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, AlbumListActivity.class);
            if (view.getId() != R.id.change1 && view.getId() == R.id.more1) {
                intent.putExtra("title", getResources().getString(R.string.aiqiyi_dy));
                intent.putExtra("heightWidthScale", heightWidthScale);
                intent.putExtra("categoryID", "");
                startActivity(intent);
            }
        }
    };

    void setMovieData(ArrayList<AiqiyiData> albums, View[] itemInfo) {
        int len = albums.size();
        // At most six slots are filled. Extra albums are ignored, and slots beyond a shorter list
        // keep their previous content and tag.
        for (int i = 0; i < len && i < itemInfo.length; i++) {
            itemInfo[i].setTag(albums.get(i));
            ImageView imgPreview = (ImageView) itemInfo[i].findViewById(R.id.move_preview);
            TextView tvName = (TextView) itemInfo[i].findViewById(R.id.movie_name);
            TextView tvDes = (TextView) itemInfo[i].findViewById(R.id.movie_descri);
            tvDes.setText(albums.get(i).subtitle);
            tvName.setText(albums.get(i).title);
            ImageLoader.getInstance().displayImage(albums.get(i).thumbs_image, imgPreview, imageDisplayOptions);
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin) * 4;
            // Three posters share the row, with four margin gaps around them (hence margin * 4).
            // Height follows heightWidthScale, e.g. a 1080 px root with a 10 px margin gives (1080
            // - 40) / 3 = 346 px wide and 346 * 4/3 = 461 px high.
            int width = (rootView.getWidth() - margin) / 3;
            int height = (int) (width * heightWidthScale);
            imgPreview.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

    }

    void initData() {
        loadData();
    }

    boolean hasNetWork = true;
    void loadData() {
        AiqiyiMovieInterfaces.getHomeVideos(web_domain, new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object o) {
                // A success clears the failure flag, so visibility changes stop triggering
                // reloads.
                hasNetWork = true;
                homeData = (AiqiyiHomePageWraper) o;
                initCarouselData();
                initCa();
                initHotMovie();
            }

            @Override
            public void onNetworkFail(Throwable throwable, String s) {
                super.onNetworkFail(throwable, s);
                hasNetWork = false;
            }
        });

    }

    /**
     * The pageSize parameter hides the class constant within this method.
     */
    void changeData(final View[] itemInfo, String categoryID, String pageSize, String pageNo) {
        AiqiyiMovieInterfaces.getHotVideos(this.web_domain, categoryID, pageSize, pageNo, new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object o) {
                AiqiyiDataWraper aiqiyiDataWraper = (AiqiyiDataWraper) o;
                setMovieData(aiqiyiDataWraper.data, itemInfo);
            }

            @Override
            public void onNetworkFail(Throwable throwable, String s) {
                super.onNetworkFail(throwable, s);
                // On failure the grid keeps its current items, and only a toast is shown.
                Toast.makeText(activity, R.string.movie_load_failed, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void loadAD() {
    }

}
