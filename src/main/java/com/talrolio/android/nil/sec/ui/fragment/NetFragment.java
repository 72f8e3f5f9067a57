package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.online_teaching.ui.OnlineTeachingActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityStreaming;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.moboplayer_release.R;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * Network tab fragment. It builds the entry tiles, a web search box and an optional list-header
 * ad. Activities and ad providers from other modules are looked up by class name, so this file
 * needs none of them to compile. The host activity must implement OnFragmentInteractionListener.
 */
public class NetFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    TextView net_streaming;
    TextView net_magnet_url;
    TextView net_netdisc;
    TextView net_bittorrent;
    TextView net_download_record;
    TextView net_online;
    TextView net_live;
    View net_sep_for_online;
    View net_sep_for_live;
    EditText search_edittext;
    LinearLayout net_online_layout;
    LinearLayout net_live_layout;
    RelativeLayout list_ad_layout;
    ImageView adImage;
    ImageView adClose;
    LinearLayout net_online_school_layout;
    View net_sep_for_online_school;
    TextView net_online_school;
    String adType = null;
    Method localVideoListActivityExtraInitAd = null;
    Method localVideoListActivityExtraCloseAd = null;
    Class<?> classLocalVideoListActivityExtra;

    LinearLayout net_online_tv;
    LinearLayout net_ad_layout;
    Object classInstance;
    LinearLayout net_game_layout;
    LinearLayout net_prize_claw_layout;
    View net_sep_for_game;
    View net_sep_for_prize_claw;

    String is_show_live_game = null;
    String is_show_prize_claw = null;

    public NetFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NetFragment.
     */
    public static NetFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so they survive when the framework recreates the fragment
        // through the empty constructor.
        NetFragment fragment = new NetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mPageName = "网络";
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_net, container,
                false);

        this.net_streaming = (TextView) v.findViewById(R.id.net_streaming);
        this.net_netdisc = (TextView) v.findViewById(R.id.net_netdisc);
        this.net_bittorrent = (TextView) v.findViewById(R.id.net_bittorrent);
        this.net_download_record = (TextView) v.findViewById(R.id.net_download_record);
        this.net_online = (TextView) v.findViewById(R.id.net_online);
        this.net_live = (TextView) v.findViewById(R.id.net_live);
        this.net_online_school = (TextView) v.findViewById(R.id.net_online_school);
        this.search_edittext = (EditText) v.findViewById(R.id.search_edittext);

        this.net_ad_layout = (LinearLayout) v.findViewById(R.id.net_ad_layout);

        // The shared layout's menu and search views are hidden because this tab uses its own
        // header search.
        View drawer = v.findViewById(R.id.menu);
        drawer.setVisibility(View.GONE);

        View search = v.findViewById(R.id.search);
        search.setVisibility(View.GONE);
        this.net_sep_for_online = v.findViewById(R.id.net_sep_for_online);
        this.net_sep_for_live = v.findViewById(R.id.net_sep_for_live);
        this.net_sep_for_online_school = v.findViewById(R.id.net_sep_for_online_school);
        this.net_online_layout = (LinearLayout) v.findViewById(R.id.net_online_layout);
        this.net_live_layout = (LinearLayout) v.findViewById(R.id.net_live_layout);
        this.net_online_school_layout = (LinearLayout) v.findViewById(R.id.net_online_school_layout);
        net_online_tv = (LinearLayout) v.findViewById(R.id.net_online_tv);



        this.net_game_layout= (LinearLayout)v.findViewById(R.id.net_game_layout);
        this.net_prize_claw_layout= (LinearLayout)v.findViewById(R.id.net_prize_claw_layout);
        this.net_sep_for_game = v.findViewById(R.id.net_sep_for_game);
        this.net_sep_for_prize_claw = v.findViewById(R.id.net_sep_for_prize_claw);
        // Must run after every layout and separator field above is bound. checkRefresh tests only
        // net_live_layout for null and then uses the rest directly.
        checkRefresh();

        net_online_tv.setVisibility(View.GONE);

        // Builds with any of these three PlayerInfo flags get the plain title bar; all others get
        // the search header.
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || PlayerInfo.getPlayerInfo(getActivity()).isNoplug() || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            v.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            v.findViewById(R.id.header_search).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.title_bar).setVisibility(View.GONE);
            v.findViewById(R.id.header_search).setVisibility(View.VISIBLE);
        }

        v.findViewById(R.id.search_img).setOnClickListener(onClickListener);
        net_streaming.setOnClickListener(onClickListener);
        net_netdisc.setOnClickListener(onClickListener);
        net_bittorrent.setOnClickListener(onClickListener);
        net_download_record.setOnClickListener(onClickListener);
        net_online.setOnClickListener(onClickListener);
        net_live.setOnClickListener(onClickListener);
        net_online_school.setOnClickListener(onClickListener);
        net_online_tv.setOnClickListener(onClickListener);
        net_game_layout.setOnClickListener(onClickListener);
        net_prize_claw_layout.setOnClickListener(onClickListener);

        search_edittext.setOnKeyListener(new EditText.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter delivers both ACTION_DOWN and ACTION_UP. Reacting only to UP runs the
                // search once per press, and returning true consumes it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchFromWeb();
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases a reflectively loaded ad provider. It does nothing if initAd never loaded one.
        closeAd();
    }

    /**
     * Hides every optional tile and separator, then shows again only what the current flags allow,
     * so repeated calls give the same result. It does nothing while the fragment is detached or
     * before its view is bound.
     */
    public void checkRefresh() {
        if (getActivity() != null && net_live_layout != null) {
            net_live_layout.setVisibility(View.GONE);
            net_sep_for_live.setVisibility(View.GONE);
            net_sep_for_online.setVisibility(View.GONE);
            net_online_layout.setVisibility(View.GONE);
            net_online_school_layout.setVisibility(View.GONE);
            net_sep_for_online_school.setVisibility(View.GONE);

            net_game_layout.setVisibility(View.GONE);
            net_prize_claw_layout.setVisibility(View.GONE);
            net_sep_for_game.setVisibility(View.GONE);
            net_sep_for_prize_claw.setVisibility(View.GONE);

            // Only these three build flags can show optional tiles. Every other build keeps them
            // all hidden.
            if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() ||
                    PlayerInfo.getPlayerInfo(getActivity()).isX86() ||
                    PlayerInfo.getPlayerInfo(getActivity()).isUniversalForZhiCheLian()) {
                if (GlobalUtils.isShowLive(getActivity())) {
                    if ("0".equals("1")) {
                        net_live_layout.setVisibility(View.VISIBLE);
                        net_sep_for_live.setVisibility(View.VISIBLE);
                    }
                    // These fields are assigned only on this path and stay null otherwise.
                    is_show_live_game = "0";
                    if ("0".equals("1")) {
                        net_game_layout.setVisibility(View.VISIBLE);
                        net_sep_for_game.setVisibility(View.VISIBLE);
                    }

                    is_show_prize_claw = "0";
                    if ("0".equals("1")) {
                        net_prize_claw_layout.setVisibility(View.VISIBLE);
                        net_sep_for_prize_claw.setVisibility(View.VISIBLE);
                    }
                }
                if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                    if ("0".equals("1")) {
                        net_sep_for_online.setVisibility(View.VISIBLE);
                        net_online_layout.setVisibility(View.VISIBLE);
                    }
                }

                // The online school tile depends only on this check, within the flag test above.
                if (GlobalUtils.isShowOnlineSchool(getActivity())) {
                    net_online_school_layout.setVisibility(View.VISIBLE);
                    net_sep_for_online_school.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the listener is caught early rather than on a
        // drawer click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to the old host. A drawer click
        // after this would dereference null.
        mListener = null;
    }

    /**
     * One listener serves every tile. Bound fields are matched by identity and the rest by view
     * id. When a target class is looked up with Class.forName and is absent, the exception is
     * caught and the click just does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == net_streaming) {
                Intent intentStreaming = new Intent(getActivity(),
                        ActivityStreaming.class);
                getActivity().startActivity(intentStreaming);
            } else if (v == net_magnet_url || v == net_netdisc
                    || v == net_bittorrent || v == net_download_record) {

            } else if (v.getId() == R.id.drawer) {
                // The drawer is opened by the host through an intent action, not by this fragment.
                Intent leftDrawer = new Intent("ACTION_LEFT_DRAWER");
                mListener.onIntentEvent(leftDrawer);
                return;
            } else if (v.getId() == R.id.net_live) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.ui.activity.BeautyLiveActivity"));
                    // All three tiles open the same activity and differ only in data_key: 0 here,
                    // 1 for the game tile, 2 for the prize claw tile.
                    intent.putExtra("data_key", 0);
                    startActivity(intent);
                    UmengCustomEventStatistics.postEvent(getActivity(), "action_live_enter_click");
                } catch (Exception e) {
                }
            } else if (v.getId() == R.id.net_online) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.online.NewOnlineAggregationActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.net_online_school) {
                // The event is recorded before the launch, so it counts even if the activity fails
                // to start.
                LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_online_teaching", 1, 0);
                Intent intent = new Intent(getActivity(), OnlineTeachingActivity.class);
                startActivity(intent);
            } else if (v == net_online_tv) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.selnofen.sdk.LiveActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.search_img) {
                searchFromWeb();
            } else if (v.getId() == R.id.list_ad_close) {
                closeAd();
                hasAdClosed = true;
                if (list_ad_layout != null) {
                    list_ad_layout.setVisibility(View.GONE);
                }
            } else if (v == net_game_layout) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.ui.activity.BeautyLiveActivity"));
                    intent.putExtra("data_key", 1);
                    startActivity(intent);
                    UmengCustomEventStatistics.postEvent(getActivity(), "action_live_game_click");
                } catch (Exception e) {
                }
            } else if (v == net_prize_claw_layout) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Class.forName("com.talrolio.android.nil.ui.activity.BeautyLiveActivity"));
                    intent.putExtra("data_key", 2);
                    startActivity(intent);
                    UmengCustomEventStatistics.postEvent(getActivity(), "action_live_prize_claw_click");
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Empty input only shows a toast. Otherwise the query opens as a Baidu results page in the
     * in-app HTML5 activity.
     */
    void searchFromWeb() {
        if (search_edittext.getText() != null) {
            String key_words = search_edittext.getText().toString();
            if (key_words == null || key_words.equals("")) {
                Toast.makeText(getActivity(), getString(R.string.search_net_invalid_key_words),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The box gets the user's own text before any suffix is added, so the suffix never
                // shows in the field.
                search_edittext.setText(key_words);
                if (!key_words.contains("视频") && !key_words.contains("电影")
                        && !key_words.contains("电视")) {
                    // The suffix is added only when none of the three keywords is present. For
                    // example, "cats" is sent as "cats" plus the suffix, while input already
                    // containing a keyword is sent as typed.
                    key_words = key_words + " 视频";
                }

                try {
                    Intent intent = new Intent(getActivity(), Class.forName("com.talrolio.android.nil.online.Html5PlayActivity"));
                    intent.putExtra("html5PlayUrl", "https://www.baidu.com" + "/s?wd=" + URLEncoder.encode(key_words, "UTF-8"));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Only acts after initAd has resolved a close method. Errors from the provider are logged, not
     * thrown.
     */
    void closeAd() {
        if (localVideoListActivityExtraCloseAd != null) {
            try {
                localVideoListActivityExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so the flag is shared by every instance. While it is true, initAd shows no ad.
     */
    public static boolean hasAdClosed = false;

    /**
     * Shows at most one header ad in net_ad_layout. Nothing is shown for no-ad or VIP builds,
     * without a cached ad list, or without network.
     */
    void initAd() {
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            return;
        }
        // Drops the previous ad view so repeated calls don't stack headers. Nulling list_ad_layout
        // forces a fresh inflate below.
        if (list_ad_layout != null && adClose != null) {
            net_ad_layout.removeAllViews();
            list_ad_layout = null;
        }
        if (!hasAdClosed) {
            if (LocalDataLib.getInstance(getActivity()).getDataAdListResponse() != null && GlobalNetUtils.isNetworkEnable(getActivity())) {
                DataAdListResponse response = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
                if (response.data != null) {

                    AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
                    // Picks a provider type for the "video_list_ad" slot. Null means no ad for
                    // this slot.
                    adType = adValidCheckLib.getRandomNativeAdType(response.data, "video_list_ad");

                    if (adType != null) {
                        if (list_ad_layout == null) {
                            list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.layout_list_header_ad, null);
                            adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
                            adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
                            // The close button stays hidden until the image has loaded;
                            // adImageLoadListener reveals it.
                            adClose.setVisibility(View.GONE);
                            net_ad_layout
                                    .addView(list_ad_layout);
                            adClose.setOnClickListener(onClickListener);
                        }


                        // The app's own ad: a random native ad is tagged on the image, and its
                        // media is loaded together with its hash.
                        if (adType.equals("ad_of_mobo")) {
                            if (response.data.ad_native != null && response.data.ad_native.size() > 0) {
                                DataAdListResponse.native_ad native_ad = adValidCheckLib.getRandomNativeAd(response.data.ad_native,
                                        "video_list_ad");
                                if (native_ad != null) {
                                    adImage.setVisibility(View.VISIBLE);
                                    adImage.setTag(native_ad);
                                    adImage.setOnClickListener(onClickListener);
                                    NetMediaLoadAsyncTask adImageLoadAsyncTask = new NetMediaLoadAsyncTask(
                                            adImage);
                                    adImageLoadAsyncTask
                                            .setAdImageLoadListener(adImageLoadListener);
                                    adImageLoadAsyncTask.setAdId(native_ad.id);
                                    // Landscape uses the horizontal media URL and hash; any other
                                    // orientation uses the default pair.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        adImageLoadAsyncTask.execute(new String[] { native_ad.media_h_url,
                                                native_ad.hash_media_h });
                                    } else {
                                        adImageLoadAsyncTask.execute(new String[] { native_ad.media_url,
                                                native_ad.hash_media });
                                    }
                                }

                            }

                        } else if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")) {
                            try {
                                // This provider is used only on noplug builds. The close method is
                                // resolved before init is invoked, so closeAd can reach this
                                // instance even if init throws.
                                classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoListActivityExtra");
                                localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initAd", Activity.class,
                                        RelativeLayout.class, ImageView.class, ImageView.class,
                                        android.os.Handler.class);
                                localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeAd");
                                classInstance = classLocalVideoListActivityExtra.newInstance();
                                localVideoListActivityExtraInitAd.invoke(classInstance, getActivity(),
                                        list_ad_layout, adImage, adClose, new Handler());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {
                            try {
                                // The second reflective provider is used only on universal builds.
                                // It uses the same call shape, with its own init and close method
                                // names.
                                classLocalVideoListActivityExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoListActivityExtra");
                                localVideoListActivityExtraInitAd = classLocalVideoListActivityExtra.getMethod("initGDTBanner", Activity.class,
                                        RelativeLayout.class, ImageView.class, ImageView.class,
                                        android.os.Handler.class);
                                localVideoListActivityExtraCloseAd = classLocalVideoListActivityExtra.getMethod("closeGDTBanner");
                                classInstance = classLocalVideoListActivityExtra.newInstance();
                                localVideoListActivityExtraInitAd.invoke(classInstance, getActivity(),
                                        list_ad_layout, adImage, adClose, new Handler());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the ad image finishes loading, this records a display-or-click entry with code 2 for
     * that ad id, then shows the close button.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

        @Override
        public void onLoad(int ad_id) {
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(ad_id),
                    2);
            adClose.setVisibility(View.VISIBLE);
        }
    };

}
