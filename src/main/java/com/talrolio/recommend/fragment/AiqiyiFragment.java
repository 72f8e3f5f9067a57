package com.talrolio.recommend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.AlbumListActivity;
import com.talrolio.recommend.CategoryActivity;
import com.talrolio.recommend.Html5PlayActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.adapter.ViewPagerAdapter;
import com.talrolio.recommend.entity.AiqiyiCategoryData;
import com.talrolio.recommend.entity.AiqiyiData;
import com.talrolio.recommend.entity.AiqiyiDataItem;
import com.talrolio.recommend.entity.AiqiyiDataWraper;
import com.talrolio.recommend.entity.AiqiyiHomePageWraper;
import com.talrolio.recommend.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.recommend.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.recommend.util.Global;
import com.talrolio.recommend.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page for one web domain: a swipeable carousel with dot indicators, four category shortcuts
 * plus an "all categories" tile, and rows of six posters per section. It must be created through
 * getInstance so that onCreate finds its arguments.
 */
@SuppressLint("NewApi")
public class AiqiyiFragment extends Fragment {

    /**
     * Each poster row has exactly six slots (item1..item6); the "6" sent when paging rows must
     * stay equal to this.
     */
    public static final int pageSize = 6;
    Activity activity;
    public String web_domain;
    private View rootView;
    ViewPager viewPager;
    LinearLayout layout_oval;
    /**
     * Posters are drawn taller than wide: height = width * 4 / 3. The same ratio is passed on to
     * the list screens.
     */
    private double heightWidthScale = 4.0d / 3.0d;

    /**
     * Carousel height is window width * 17 / 36, so a 1080 px wide window gives a 510 px tall
     * pager.
     */
    private double carouselScale = 17.0d / 36.0d;
    TextView cTitle;
    TextView[] c = new TextView[4];
    TextView[] cT = new TextView[4];
    View[] cLayout = new View[5];
    LinearLayout hotMovieLayout;

    public static AiqiyiFragment getInstance(String web_domain) {
        AiqiyiFragment aiqiy = new AiqiyiFragment();
        Bundle b = new Bundle();
        b.putString("web_domain", web_domain);
        aiqiy.setArguments(b);
        return aiqiy;
    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was built with the constructor instead of
        // getInstance, and this line then throws.
        web_domain = getArguments().getString("web_domain");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The display options must exist before initData, because the load callbacks use them for
        // every image.
        ImageDisplayOptions.init(getActivity());
        imageDisplayOptions = displayImageOptions();
        MobclickAgent.onEvent(getActivity(), "aiqiyi_movie_entrance");
        // Views are inflated and bound before the request starts, since the success callback fills
        // these views.
        initUI(inflater, container);

        initData();
        return rootView;
    }

    private DisplayImageOptions imageDisplayOptions;


    /**
     * One placeholder covers an empty URI, a failed load and a load in progress. RGB_565 uses half
     * the memory of ARGB_8888 but drops alpha.
     */
    static DisplayImageOptions displayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default)
                .showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void initUI(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.aiqiyi_fragment_layout, container,
                false);

        viewPager = (ViewPager) rootView.findViewById(R.id.my_viewpager);
        layout_oval = (LinearLayout) rootView.findViewById(R.id.layout_oval);
        cTitle = (TextView) rootView.findViewById(R.id.title);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Global.getWindowsWidth(activity) * carouselScale));
        viewPager.setLayoutParams(layoutParams);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < carouselItem.size(); i++) {
                    if (i == position) {
                        carouselItem.get(i).setImageResource(R.drawable.welcome_oval_blue);
                    } else {
                        carouselItem.get(i).setImageResource(R.drawable.welcome_oval_white);
                    }
                }
                // The title is cleared first, so a page with no matching carousel entry shows no
                // stale title.
                cTitle.setText("");
                // The bounds check lets a page change that arrives before or during a reload index
                // safely.
                if (homeData != null && homeData.ret && position < homeData.data.carousel.size()) {
                    cTitle.setText(homeData.data.carousel.get(position).title);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        pagerAdapter = new ViewPagerAdapter(viewPagerDatas);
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

    AiqiyiHomePageWraper homeData;

    /**
     * Binds the fixed "hots" row. Unlike section rows, it pages with an empty category id.
     */
    void initHots() {
        View v = hotMovieLayout.findViewById(R.id.hots);
        final View[] itemInfo = new View[pageSize];
        initMoiveItem(v, itemInfo);
        setMovieData(homeData.data.hots, itemInfo);
        v.findViewById(R.id.change1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycle through pages 1..10
                hotsPageNo++;
                // The page number runs 1..10 and wraps back to 1. It starts at 1, so the first
                // click asks for page 2.
                if (hotsPageNo > 10) {
                    hotsPageNo = 1;
                }
                changeData(itemInfo, "", "6", hotsPageNo + "");
            }
        });
        v.findViewById(R.id.more1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlbumListActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.hots_video));
                intent.putExtra("heightWidthScale", heightWidthScale);
                intent.putExtra("webdomain", web_domain);
                intent.putExtra("categoryID", "");
                startActivity(intent);
            }
        });
    }

    int[] pageNo;

    /**
     * One hot_movie block is inflated per column. Each column keeps its own page counter in
     * pageNo, indexed like columns.
     */
    void initHotMovie() {
        if (homeData != null && homeData.ret) {
            initHots();
            LayoutInflater inflater = LayoutInflater.from(activity);
            final ArrayList<AiqiyiDataItem> columns = homeData.data.columns;
            pageNo = new int[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                pageNo[i] = 1;
                final AiqiyiDataItem item = columns.get(i);
                View v = inflater.inflate(R.layout.hot_movie, null);
                TextView title = (TextView) v.findViewById(R.id.textView1);
                title.setText(item.title);
                final View[] itemInfo = new View[pageSize];
                initMoiveItem(v, itemInfo);
                setMovieData(item.albums, itemInfo);
                // The loop index is not final, so it is stored as the view tag and read back in
                // the click handler.
                v.findViewById(R.id.change1).setTag(i + "");
                v.findViewById(R.id.change1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = Integer.parseInt(v.getTag().toString());
                        pageNo[i]++;
                        if (pageNo[i] > 10) {
                            pageNo[i] = 1;
                        }
                        changeData(itemInfo, item.categoryId + "", "6", pageNo[i] + "");
                    }
                });
                v.findViewById(R.id.more1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, AlbumListActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("heightWidthScale", heightWidthScale);
                        intent.putExtra("webdomain", web_domain);
                        intent.putExtra("categoryID", item.categoryId + "");
                        startActivity(intent);
                    }
                });
                hotMovieLayout.addView(v);
            }
        }
    }

    void initCa() {
        if (homeData != null && homeData.ret) {
            final ArrayList<AiqiyiCategoryData> category_list = homeData.data.category_list;
            // Fewer than four categories leaves the four shortcut tiles without text or click
            // handlers. Only the first four are used when there are more.
            if (category_list.size() >= 4) {
                for (int i = 0; i < c.length; i++) {
                    c[i].setText(category_list.get(i).shortName);
                    cT[i].setText(category_list.get(i).categoryName);
                    cLayout[i].setTag(category_list.get(i));
                    cLayout[i].setTag(category_list.get(i));
                    cLayout[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AiqiyiCategoryData item = (AiqiyiCategoryData) v.getTag();
                            Intent intent = new Intent(activity, AlbumListActivity.class);
                            intent.putExtra("title", item.categoryName);
                            intent.putExtra("heightWidthScale", heightWidthScale);
                            intent.putExtra("webdomain", web_domain);
                            intent.putExtra("categoryID", item.categoryId + "");
                            startActivity(intent);
                        }
                    });
                }
            }
            // The fifth tile opens the full category list. The list travels as a Serializable
            // extra, so its elements must be serializable when the intent is sent.
            cLayout[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CategoryActivity.class);
                    intent.putExtra("title", "分类");
                    intent.putExtra("heightWidthScale", heightWidthScale);
                    intent.putExtra("webdomain", web_domain);
                    intent.putExtra("clist", category_list);
                    startActivity(intent);
                }
            });
        }
    }


    List<View> viewPagerDatas = new ArrayList<View>();
    List<ImageView> carouselItem = new ArrayList<ImageView>();
    ViewPagerAdapter pagerAdapter;
    /**
     * Slots that never received data have no tag, so a click on them does nothing. Grid items open
     * h5playerurl, while carousel pages open link.
     */
    View.OnClickListener itemlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                AiqiyiData data = (AiqiyiData) obj;
                Intent intent = new Intent(activity, Html5PlayActivity.class);
                intent.putExtra("albumName", data.title);
                intent.putExtra("html5PlayUrl", data.h5playerurl);
                startActivity(intent);
            }
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, AlbumListActivity.class);
            if (v.getId() == R.id.change1) {

            } else if (v.getId() == R.id.more1) {
                intent.putExtra("title", getResources().getString(R.string.aiqiyi_dy));
                intent.putExtra("heightWidthScale", heightWidthScale);
                intent.putExtra("categoryID", "");
                startActivity(intent);
            }
        }
    };
    ArrayList<AiqiyiData> dsjData;
    ArrayList<AiqiyiData> dmData;
    ArrayList<AiqiyiData> dyData;
    ArrayList<AiqiyiData> jlpData;
    ArrayList<AiqiyiData> zyData;

    void initCarouselData() {
        if (homeData != null && homeData.ret) {
            ArrayList<AiqiyiData> carousel = homeData.data.carousel;
            // Pages, dots and dot views are cleared before rebuilding, so a repeated load does not
            // append duplicates.
            viewPagerDatas.clear();
            carouselItem.clear();
            layout_oval.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin);
            for (final AiqiyiData item : carousel) {
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(item.image, image, imageDisplayOptions);
                image.setTag(item);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj != null) {
                            AiqiyiData data = (AiqiyiData) obj;
                            Intent intent = new Intent(activity, Html5PlayActivity.class);
                            intent.putExtra("albumName", data.title);
                            intent.putExtra("html5PlayUrl", data.link);
                            startActivity(intent);
                        }
                    }
                });

                viewPagerDatas.add(image);
                // One indicator dot is added per carousel page, so carouselItem and viewPagerDatas
                // stay the same length and share indices.
                ImageView v = (ImageView) inflater.inflate(R.layout.carouse_image, null, false);
                v.setImageResource(R.drawable.welcome_oval_white);
                v.setPadding(0, 0, margin, 0);
                layout_oval.addView(v);
                carouselItem.add(v);
            }
            // The first page starts selected, because onPageSelected is not called for the initial
            // position.
            if (carousel.size() > 0) {
                cTitle.setText(carousel.get(0).title);
                carouselItem.get(0).setImageResource(R.drawable.welcome_oval_blue);
            }
            // The adapter is told that the page list changed, or the pager keeps showing the old
            // page count.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    void initMoiveItem(View view, View[] moives) {
        moives[0] = view.findViewById(R.id.item1);
        moives[1] = view.findViewById(R.id.item2);
        moives[2] = view.findViewById(R.id.item3);
        moives[3] = view.findViewById(R.id.item4);
        moives[4] = view.findViewById(R.id.item5);
        moives[5] = view.findViewById(R.id.item6);
        moives[0].setOnClickListener(itemlistener);
        moives[1].setOnClickListener(itemlistener);
        moives[2].setOnClickListener(itemlistener);
        moives[3].setOnClickListener(itemlistener);
        moives[4].setOnClickListener(itemlistener);
        moives[5].setOnClickListener(itemlistener);
    }

    /**
     * Fills at most min(data size, slot count) slots. Slots beyond a shorter result keep their
     * previous tag, image and text.
     */
    void setMovieData(ArrayList<AiqiyiData> data, View[] movieView) {
        for (int i = 0; i < data.size() && i < movieView.length; i++) {
            movieView[i].setTag(data.get(i));
            ImageView image = (ImageView) movieView[i].findViewById(R.id.move_preview);
            TextView text = (TextView) movieView[i].findViewById(R.id.movie_name);
            TextView textD = (TextView) movieView[i].findViewById(R.id.movie_descri);
            textD.setText(data.get(i).subtitle);
            text.setText(data.get(i).title);
            ImageLoader.getInstance().displayImage(data.get(i).thumbs_image, image, imageDisplayOptions);
            int m = 4 * activity.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin);
            // Three posters share the root width minus four margins. With a 1080 px root and a 12
            // px margin, m = 48, width = 344 and height = 458. If the root has not been laid out
            // yet, its width reads as 0.
            int width = (rootView.getWidth() - m) / 3;
            int height = (int) ((width) * heightWidthScale);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            image.setLayoutParams(layoutParams);
        }
    }

    void initData() {
        loadData();
    }

    void loadData() {
        AiqiyiMovieInterfaces.getHomeVideos(web_domain, new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                // homeData is stored before building the UI, because the page listener and the
                // builders below read it. Categories and rows are built after the carousel.
                homeData = (AiqiyiHomePageWraper) objDeserialized;
                initCarouselData();
                initCa();
                initHotMovie();
            }

            @Override
            public void onNetworkFail(Throwable error, String content) {
                // A failed load only shows a toast, and homeData stays as it was.
                super.onNetworkFail(error, content);
                Toast.makeText(activity, R.string.movie_load_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    int hotsPageNo = 1;

    void changeData(final View[] itemInfo, String categoryId, String pageSize, String pageNo) {
        AiqiyiMovieInterfaces.getHotVideos(web_domain, categoryId, pageSize, pageNo, new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object objDeserialized) {
                AiqiyiDataWraper data = (AiqiyiDataWraper) objDeserialized;
                // The reply replaces the posters in the same six slots that the clicked row owns.
                setMovieData(data.data, itemInfo);
            }

            @Override
            public void onNetworkFail(Throwable error, String content) {
                super.onNetworkFail(error, content);
                Toast.makeText(activity, R.string.movie_load_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
