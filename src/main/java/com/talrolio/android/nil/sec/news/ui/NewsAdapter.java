/*
 * Binds a list of news items to a RecyclerView, mixing plain news, script ads and slots for an ad
 * loaded through reflection. setData keeps the caller's items in originalList, and filterData
 * derives dataNewsList, the rows actually shown. For VIP users it removes ads; otherwise it
 * inserts an ad placeholder before every fourth item from the fifth on, and setIsVip reruns this
 * step. getItemViewType picks a layout for each row, onCreateViewHolder inflates it and
 * onBindViewHolder fills it, sending each ad's impression URLs until one succeeds. Item clicks go
 * to an OnItemClickListener, which gets the DataNews stored as the view's tag.
 */
package com.talrolio.android.nil.sec.news.ui;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.news.data.DataNews;
import com.talrolio.android.nil.sec.news.util.ParamsUtil;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Row view types that getItemViewType returns and that are passed back to onCreateViewHolder
     * and to the holder's constructor.
     */
    final int news_type_3_thumbnails = 1, news_type_1_big_thumbnail = 2, news_type_1_small_thumbnail = 3, news_type_text = 4, news_type_video = 5;
    final int news_type_js_ad = 6;//js广告
    final int news_type_gdt_ad = 7;//广点通

    ArrayList<DataNews> originalList = new ArrayList<DataNews>();//原始数据
    ArrayList<DataNews> dataNewsList = new ArrayList<DataNews>();//过滤之后的数据（过滤掉广告等）

    /**
     * Impression URLs that got a successful response. The map is written from OkHttp's callback
     * thread and read during binding, so every access locks it.
     */
    HashMap<String, Boolean> hashMap = new HashMap<>();//监测链接缓存过的hash

    Context context;
    OnItemClickListener onItemClickListener;

    boolean isVip = false;
    /**
     * Pixel margin used in the thumbnail width formula: 10dp, or 30dp when ParamsUtil.isPad is
     * true.
     */
    int thumbnailLeftMargin = 0;

    public NewsAdapter(Context context) {
        this.context = context;
        thumbnailLeftMargin = GlobalUtils.dip2px(context, 10);
        if (ParamsUtil.isPad(context)) {
            thumbnailLeftMargin = GlobalUtils.dip2px(context, 30);
        }
    }

    /**
     * Rebuilds dataNewsList from originalList. For VIP users only items whose is_ad is false are
     * kept. Otherwise every item is kept, and an empty DataNews marked as an external ad is
     * inserted before original items 4, 8, 12 and so on. With 10 items the rows are 0-3, ad, 4-7,
     * ad, 8-9, which makes 12 rows. No ad is added after the last item, so 8 items get only one
     * ad.
     */
    private void filterData() {
        dataNewsList.clear();
        if (isVip) {
            for (int i = 0; i < originalList.size(); i++) {
                DataNews data = originalList.get(i);
                if (!data.is_ad) {
                    dataNewsList.add(data);
                }
            }
        } else {
            dataNewsList.addAll(originalList);

            int gdt_count = 0;
            // The size is read again on each pass because inserts grow the list. The extra i++
            // after an insert steps over the item the ad pushed forward, which keeps the ads four
            // original items apart.
            for (int i = 0; i < dataNewsList.size(); i++) {
                gdt_count++;
                if ((gdt_count - 1) % 4 == 0 && gdt_count > 1) {
                    DataNews ad = new DataNews();
                    ad.is_ad = true;
                    ad.is_gdt_ad = true;
                    dataNewsList.add(i, ad);
                    i++;
                }
            }
        }
    }

    /**
     * Copies the given items into originalList, so later changes to the caller's list have no
     * effect until setData is called again.
     */
    public void setData(ArrayList<DataNews> dataNewsList) {
        originalList.clear();
        originalList.addAll(dataNewsList);
        filterData();
        notifyDataSetChanged();
    }

    /**
     * Refilters only when there is data. With an empty originalList the new flag is stored and
     * applied by the next setData.
     */
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
        if (originalList.size() > 0) {
            filterData();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Checks in this order: external ad slot, ad whose ad.type is "js", no images (text row),
     * video flag, then three or more images against one or two. A video item with no images
     * therefore gets the text layout.
     */
    @Override
    public int getItemViewType(int position) {
        DataNews dataNews = dataNewsList.get(position);
        if (dataNews.is_gdt_ad) {
            return news_type_gdt_ad;
        }
        if (dataNews.ad != null && dataNews.ad.type != null && dataNews.ad.type.equals("js")) {
            return news_type_js_ad;
        }
        if (dataNews.images == null || dataNews.images.size() == 0) {
            return news_type_text;
        }
        if (dataNews.is_video) {
            return news_type_video;
        }

        if (dataNews.images.size() >= 3) {
            return news_type_3_thumbnails;
        } else {
            return news_type_1_small_thumbnail;
        }

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview;
        NewsViewHolder viewHolder;
        switch (viewType) {
            case news_type_3_thumbnails:
                itemview = LayoutInflater.from(context).inflate(R.layout.adp_news_3_images, null);
                viewHolder = new NewsViewHolder(itemview, viewType);
                break;
            case news_type_1_big_thumbnail:
                viewHolder = null;
                break;
            case news_type_1_small_thumbnail:
                itemview = LayoutInflater.from(context).inflate(R.layout.adp_news_1_small_images, null);
                viewHolder = new NewsViewHolder(itemview, viewType);
                break;
            case news_type_text:
                itemview = LayoutInflater.from(context).inflate(R.layout.adp_news_text, null);
                viewHolder = new NewsViewHolder(itemview, viewType);
                break;
            case news_type_video:
                itemview = LayoutInflater.from(context).inflate(R.layout.adp_news_video, null);
                viewHolder = new NewsViewHolder(itemview, viewType);
                break;
            case news_type_js_ad:
                itemview = LayoutInflater.from(context).inflate(R.layout.adp_news_ad_js, null);
                viewHolder = new NewsViewHolder(itemview, viewType);
                break;
            case news_type_gdt_ad:
                // External ad rows start as an empty LinearLayout that onBindViewHolder fills
                // later, so all of the holder's view fields stay null.
                LinearLayout ll = new LinearLayout(context,null);
                viewHolder = new NewsViewHolder(ll, viewType);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    /**
     * Sends an impression GET without blocking. Only a successful response reads the body and
     * records the URL in hashMap, so a failed or non-2xx URL is sent again on a later bind.
     */
    void adExposure(final String url) {//曝光
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.body().string();
                    synchronized (hashMap) {
                        hashMap.put(url, true);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        DataNews dataNews = dataNewsList.get(position);
        if (dataNews.is_ad) {
            //曝光
            if (dataNews.imp_tracking != null && dataNews.imp_tracking.size() > 0) {
                boolean newExposure = false;
                for (String url : dataNews.imp_tracking) {
                    boolean tracked;
                    synchronized (hashMap) {
                        tracked = hashMap.containsKey(url);
                    }
                    if (!tracked) {
                        adExposure(url);
                        newExposure = true;
                    }
                }
                if (newExposure) {
                    UmengCustomEventStatistics.postEvent((Activity) context, "ad_news_native_display");
                }
            }

            if (holder.viewType == news_type_js_ad) {
                // Scheme-relative references to this host get an explicit http scheme, because the
                // HTML is loaded with a null base URL and has no page scheme to inherit.
                String ads = dataNews.ad.data;
                if (ads.contains("//www.smucdn.com")) {
                    ads = ads.replace("//www.smucdn.com", "http://www.smucdn.com");
                }
                holder.ad_webview.loadDataWithBaseURL(null, ads, "text/html", "UTF-8", null);
                // Ad rows of these two kinds return early, so they get no title, no DataNews tag
                // and no click listener.
                return;
            }else if(holder.viewType==news_type_gdt_ad){
                try{
                    // The external ad is created only while the container has no children, so a
                    // recycled holder that already shows one is left as it is. The class is looked
                    // up by name and built with (Context, String), then its showAd(ViewGroup) is
                    // called with the row. Any exception is swallowed, and the row then stays
                    // empty.
                    if(!(holder.itemView instanceof LinearLayout) || ((LinearLayout)holder.itemView).getChildCount()<=0){
                        Class<?> GdtClass=null;
                        GdtClass=Class.forName("com.talrolio.android.nil.extra.TvListAdExtra");
                        Constructor<?> tvListAdExtraConstructor = GdtClass.getDeclaredConstructor(Context.class,String.class);
                        Object tvListAdExtras = tvListAdExtraConstructor.newInstance(context,"YOUR_AD_PLACEMENT_ID");
                        Method showAdMethod = GdtClass.getMethod("showAd",ViewGroup.class);
                        holder.itemView.setTag("news_list_adapter");
                        showAdMethod.invoke(tvListAdExtras,holder.itemView);
                    }
                }catch (Exception e){}
                return;
            } else {
                // Other ads reuse the news layouts: they show the ad label, and the ad's desc
                // takes the place of the source.
                holder.news_ad_tag.setVisibility(View.VISIBLE);
                holder.news_summary.setText(dataNews.desc);
            }
        } else {
            holder.news_summary.setText(dataNews.source);
            holder.news_ad_tag.setVisibility(View.GONE);
        }

        holder.news_title.setText(dataNews.title);
        if (holder.viewType == news_type_3_thumbnails) {
            // Each of the three thumbnails is one third of screenHeight minus 20dp and twice the
            // margin, with a 16:9 height. With screenHeight 1080 and dip2px giving 60 for 20dp and
            // 30 for the margin, (1080-60-60)/3 = 320 and the height is 320*9/16 = 180.
            int lineWidth = (GlobalUtils.screenHeight - GlobalUtils.dip2px(context, 20) - thumbnailLeftMargin * 2) / 3;
            int lineHeight = lineWidth * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
            holder.news_thumbnail_1.setLayoutParams(layoutParams);
            layoutParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
            layoutParams.leftMargin = GlobalUtils.dip2px(context, 10);
            // The second and third thumbnails share one LayoutParams with a 10dp left gap.
            holder.news_thumbnail_2.setLayoutParams(layoutParams);
            holder.news_thumbnail_3.setLayoutParams(layoutParams);
            if (dataNews.images != null && dataNews.images.size() > 0) {
                holder.news_thumbnail_1.setImageURI(dataNews.images.get(0).url);
                if (dataNews.images.size() > 1) {
                    holder.news_thumbnail_2.setImageURI(dataNews.images.get(1).url);
                }
                if (dataNews.images.size() > 2) {
                    holder.news_thumbnail_3.setImageURI(dataNews.images.get(2).url);
                }
            }
        } else if (holder.viewType == news_type_1_small_thumbnail) {
            int lineWidth = (GlobalUtils.screenHeight - GlobalUtils.dip2px(context, 20) - thumbnailLeftMargin * 2) / 3;
            int lineHeight = lineWidth * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
            holder.news_thumbnail_1.setLayoutParams(layoutParams);
            if (dataNews.images != null && dataNews.images.size() > 0) {
                holder.news_thumbnail_1.setImageURI(dataNews.images.get(0).url);
            }
        } else if (holder.viewType == news_type_text) {

        } else if (holder.viewType == news_type_video) {
            // A video row uses the whole width minus 20dp at 16:9. It uses RelativeLayout params,
            // so the thumbnail's parent in adp_news_video must be a RelativeLayout.
            int lineWidth = GlobalUtils.screenHeight - GlobalUtils.dip2px(context, 20);
            int lineHeight = lineWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
            holder.news_thumbnail_1.setLayoutParams(layoutParams);
            if (dataNews.images != null && dataNews.images.size() > 0) {
                holder.news_thumbnail_1.setImageURI(dataNews.images.get(0).url);
            }
        }

        // The item is stored on the view and read back on click, so a recycled row always reports
        // the item it was last bound to.
        holder.itemView.setTag(dataNews);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (onItemClickListener != null && object != null && object instanceof DataNews) {
                    onItemClickListener.onItemClick((DataNews) object);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataNewsList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(DataNews dataNews);
    }

    /**
     * Looks up every possible child view. A field stays null when the inflated layout lacks that
     * view, so binding code touches only the views its view type's layout provides.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView news_title;
        TextView news_summary;
        TextView news_ad_tag;
        SimpleDraweeView news_thumbnail_1;
        SimpleDraweeView news_thumbnail_2;
        SimpleDraweeView news_thumbnail_3;
        WebView ad_webview;

        int viewType;

        public NewsViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            news_title = (TextView) itemView.findViewById(R.id.news_title);
            news_thumbnail_1 = (SimpleDraweeView) itemView.findViewById(R.id.news_thumbnail_1);
            news_thumbnail_2 = (SimpleDraweeView) itemView.findViewById(R.id.news_thumbnail_2);
            news_thumbnail_3 = (SimpleDraweeView) itemView.findViewById(R.id.news_thumbnail_3);
            news_ad_tag = (TextView) itemView.findViewById(R.id.news_ad_tag);
            news_summary = (TextView) itemView.findViewById(R.id.news_summary);
            ad_webview = (WebView) itemView.findViewById(R.id.ad_webview);
            if (viewType == news_type_js_ad) {
                initJsSetting();
            }
        }

        /**
         * Enables JavaScript and DOM storage so the ad HTML can run its scripts.
         */
        void initJsSetting() {
            if (ad_webview != null) {
                WebSettings webSettings = ad_webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);

                ad_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Toast.makeText(context, "load url: " + url, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });

                // A certificate error cancels the load, so the ad is not shown over a connection
                // with an invalid certificate.
                ad_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();// 证书无效时取消加载
                    }
                });

            }
        }

    }
}
