package com.selnofen.sdk;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel list adapter that can place placeholder ad rows among the channels. Positions and items
 * seen by callers include those rows.
 */
public class ListAdapter extends BaseAdapter {

    private Context mContext;
    boolean isShowCollect = false;
    boolean isSearching = false;
    ArrayList<ChannelList.DataBean> collectionList = new ArrayList<>();
    OnCollectClickedListener onCollectClickedListener;
    String gdtAdId = null;
    public int adTag = -1;  // -1: not set


    public void setAdTag(int adTag) {
        this.adTag = adTag;
    }


    boolean isVip;
    boolean isVisible = false;

    /**
     * Only a change in VIP state does anything. Placeholders are then removed or reinserted to
     * match needShowAd, and the list refreshes.
     */
    public void setIsVip(boolean isVip) {
        if (this.isVip != isVip) {
            this.isVip = isVip;
            if(!needShowAd()){
                removeFakeData();
            }else{
                addFakeData();
            }
            notifyDataSetChanged();
        }
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    private boolean needShowAd() {
        return !isVip && adTag != 3 && adTag != 4; // no ads for vip users or for ad tags 3 and 4
    }

    /**
     * @param context 环境
     */
    public ListAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<ChannelList.DataBean>();
    }


    List<ChannelList.DataBean> fakeList = new ArrayList<>();

    public ListAdapter(Context context, String adId) {
        this.mContext = context;
        mDatas = new ArrayList<ChannelList.DataBean>();
        gdtAdId = adId;
    }

    /**
     * Linear scan over every row, placeholder rows included.
     */
    public boolean containsTv(int tvId){
        for(int i = 0; i < mDatas.size(); i ++){
            ChannelList.DataBean channelDto = mDatas.get(i);
            if(channelDto.tv_liveSource__id == tvId){
                return true;
            }
        }
        return false;
    }

    public void setIsSearching(boolean isSearching) {
        this.isSearching = isSearching;
    }

    public void setOnCollectClicked(OnCollectClickedListener listener) {
        this.onCollectClickedListener = listener;
    }

    public void setCollectedList(ArrayList<ChannelList.DataBean> list) {
        collectionList = list;
    }

    public void setIsShowCollect(boolean isShowCollect) {
        this.isShowCollect = isShowCollect;
    }

    // Inserts up to three placeholder ad items, one after every fourth channel
    public void addFakeData(){
        int adTotalCount = 3;
        // Runs only while fakeList is empty, so repeated calls never double the placeholders.
        // removeFakeData empties fakeList to allow a new pass.
        if (fakeList.size() == 0) {
            int count = 0;
            int adCount = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            // Each inserted row is stepped over without counting, so an ad lands after every
            // fourth channel. With 10 channels, ads go at indices 4 and 9 and a third is never
            // reached. Fewer than 5 channels get no ad.
            if (i > 0) {
                count++;
                if (count % 4 == 0 && adCount < adTotalCount) {
                    ChannelList.DataBean dataBean = new ChannelList.DataBean();
                    dataBean.isFakeAdData = true;
                    if (adCount == 0) {
                        dataBean.adType = 1;
                    } else if (adCount == 1) {
                        if(GlobalUtils.isShowAdinCubeAd(mContext)){
                            dataBean.adType = 1;
                        }else if(GlobalUtils.isShowKedaxunfeiAd(mContext)){
                            dataBean.adType =1;
                        }else{
                            // Returning here keeps the ads already inserted and adds no later
                            // ones. fakeList is then non-empty, so later calls add none either.
                            return;
                        }
                    } else if (adCount == 2) {
                        if(GlobalUtils.isShowKedaxunfeiAd(mContext)){
                            dataBean.adType = 1;
                        }else{
                            return;
                        }

                    }
                    mDatas.add(i, dataBean);
                    fakeList.add(dataBean);
                    // Step past the placeholder just inserted.
                    i++;
                    adCount++;
                }
            }
        }

    }

}

    /**
     * Takes out every placeholder that addFakeData added, then empties fakeList so addFakeData can
     * insert again.
     */
    public void removeFakeData(){
        for (int i = 0; i < fakeList.size(); i++) {
            ChannelList.DataBean dataBean = fakeList.get(i);
            if(dataBean.isFakeAdData){
                mDatas.remove(dataBean);
            }
        }
        fakeList.clear();
    }

    private List<ChannelList.DataBean> mDatas;

    /**
     * Copies the channels into the adapter's own list. Placeholders are added only if needShowAd
     * holds and fakeList is empty.
     */
    public void setData(List<ChannelList.DataBean> channels) {
        mDatas.clear();
        fakeList.clear();
        mDatas.addAll(channels);
        if (needShowAd()) {
            addFakeData();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public ChannelList.DataBean getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever placeholders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChannelList.DataBean channel = getItem(position);
        View convertViewResult = convertView;
        // Placeholder rows always get a new LinearLayout and never reuse convertView.
        if (channel.isFakeAdData) {
            final LinearLayout linearLayout = new LinearLayout(mContext);
            convertViewResult = linearLayout;
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            if (channel.adType == 1) {
                    // Any reflection or ad failure is swallowed, which leaves an empty white row
                    // in the list.
                    try {
                        // The ad view is provided by an optional library, loaded by reflection
                        Class<?> tvListAdExtraClass = Class.forName("com.talrolio.android.nil.extra.TvListAdExtra");
                        Constructor cs = tvListAdExtraClass.getDeclaredConstructor(Context.class);
                        Object tvListAdExtra = cs.newInstance(mContext);

                        // With a non-empty ad id, the two-argument constructor replaces the
                        // instance made above.
                        if (gdtAdId != null && !gdtAdId.equals("")) {

                        Constructor csWithAdId = tvListAdExtraClass.getDeclaredConstructor(Context.class, String.class);
                        tvListAdExtra = csWithAdId.newInstance(mContext, gdtAdId);

                    }

                    Method method = tvListAdExtraClass.getMethod("showAd", ViewGroup.class);
                    linearLayout.setTag("tv_list_adapter");
                    method.invoke(tvListAdExtra, convertViewResult);
                } catch (Exception e) {


                }
            }
            linearLayout.setBackgroundColor(Color.WHITE);
        } else{
            ViewHolder holder = null;
            // A LinearLayout here was a placeholder row and carries no ViewHolder, so a channel
            // row is inflated instead.
            if (convertView == null || convertView instanceof LinearLayout) {
                convertView = View.inflate(mContext, R.layout.item_video_view_demo, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.channel = channel;

            if (channel != null) {
                if (!TextUtils.isEmpty(channel.getIcon())) {
                    holder.icon.setImageURI(Uri.parse(channel.getIcon()));
                }
                holder.chName.setText(channel.getTitle());
                holder.curEpg.setText("");
                holder.nextEpg.setText("");

                // Only type 1 channels show EPG text. LiveActivity.matchEpg sets every channel it
                // loads to type 1.
                if (channel.getType() == 1) {
                    if (channel.getCurrentEpg() != null) {
                        String title = channel.getCurrentEpg().getTitle();
                        if (!isSearching) {
                            holder.curEpg.setText("正在播放:" + title);
                            if (channel.getCurrentEpg().getNext() != null) {
                                holder.nextEpg.setText("即将播放:" + channel.getCurrentEpg().getNext().getTitle());
                            }
                        } else {
                            // While searching, the status picks the label: 1 is now playing, 0 is
                            // replay, anything else is upcoming.
                            if (channel.getCurrentEpg().getStatus() == 1) {
                                holder.curEpg.setText("正在播放:" + title);
                            } else if (channel.getCurrentEpg().getStatus() == 0) {
                                holder.curEpg.setText("回看:" + title);
                            } else {
                                holder.curEpg.setText("即将播放:" + title);
                            }
                        }
                    }
                }
            }

            // The channel travels as the view tag, so a click on a recycled row reports the
            // channel that row currently shows.
            holder.info_collect.setTag(channel);
            if (isShowCollect) {
                holder.info_collect.setVisibility(View.VISIBLE);

                // The icon is set on every bind because the row may be recycled. A matching id
                // shows the collected drawable. Reaching the last entry without a match, or having
                // a null or empty list, shows the uncollected one.
                if (collectionList != null && collectionList.size() != 0) {
                    for (int j = 0; j < collectionList.size(); j++) {
                        ChannelList.DataBean dataBean = collectionList.get(j);
                        if (channel.getId() == dataBean.getId()) {
                            holder.info_collect.setBackgroundResource(R.drawable.tvstation_playbill_btn_collect_p);
                            GlobalUtils.dynamicAddImageViewToActivity(mContext, holder.info_collect, "background",

                                    R.drawable.tvstation_playbill_btn_collect_p);
                            break;
                        }
                        if (j == collectionList.size() - 1) {
                            holder.info_collect.setBackgroundResource(R.drawable.tvstation_playbill_btn_collect_n);
                        }
                    }
                } else {
                    holder.info_collect.setBackgroundResource(R.drawable.tvstation_playbill_btn_collect_n);
                }
            } else {
                holder.info_collect.setVisibility(View.GONE);
            }

            holder.info_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelList.DataBean clickedChannel = (ChannelList.DataBean) v.getTag();
                    if (clickedChannel != null && onCollectClickedListener != null) {
                        onCollectClickedListener.onClick(clickedChannel);
                    }
                }
            });
            convertViewResult = convertView;
        }
        return convertViewResult;
    }

    /**
     * Cached child views of one channel row, stored as that row's tag.
     */
    public class ViewHolder {
        SimpleDraweeView icon;
        TextView chName;
        TextView curEpg;
        TextView nextEpg;
        ImageView info_collect;
        public ChannelList.DataBean channel;

        public ViewHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            chName = (TextView) view.findViewById(R.id.tv_cnlname);
            curEpg = (TextView) view.findViewById(R.id.cur_epg);
            nextEpg = (TextView) view.findViewById(R.id.next_epg);
            info_collect = (ImageView) view.findViewById(R.id.info_collect);
        }
    }


    public interface OnCollectClickedListener {
        void onClick(ChannelList.DataBean channel);
    }
}
