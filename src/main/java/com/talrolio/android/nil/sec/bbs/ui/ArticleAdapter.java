package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Article rows in three layouts picked by type. An empty list can hold a single placeholder entry
 * (isFakeData), drawn as a blank TextView.
 */
public class ArticleAdapter extends MoboBaseAdapter<DataBBSArticle> {


    public ArticleAdapter(Context context) {
        super(context);
    }

    /**
     * Defaults to type_article until setType is called.
     */
    int type = type_article;

    public static final int type_article = 1;
    public static final int type_reply = 2;
    public static final int type_article_list = 3;

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Changes local state only, then redraws.
     */
    public void setAllHasRead() {
        for (DataBBSArticle dataBBSArticle : dataList) {
            dataBBSArticle.new_reply = "0";
        }
        notifyDataSetChanged();
    }

    @Override
    public void setData(ArrayList<DataBBSArticle> dataList) {
        super.setData(dataList);
        // The placeholder is removed only when real items arrive; a null or empty list keeps it.
        if (dataList != null && dataList.size() > 0) {
            removeFakeData();
        }
    }

    @Override
    public void addData(ArrayList<DataBBSArticle> data) {
        super.addData(data);
        if (data != null && data.size() > 0) {
            removeFakeData();
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position leaves the list unchanged, but the placeholder is still removed.
     */
    public void setData(DataBBSArticle dataBBSArticle, int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.set(position, dataBBSArticle);
        }
        removeFakeData();
        notifyDataSetChanged();
    }

    public void insert(DataBBSArticle dataBBSArticle, int position) {
        // An out-of-range position appends to the end instead.
        if (position >= 0 && position < dataList.size()) {
            dataList.add(position, dataBBSArticle);
        } else {
            dataList.add(dataBBSArticle);
        }
        removeFakeData();
        notifyDataSetChanged();
    }

    public void addFakeData() {
        // Adds a placeholder only to an empty list, so this never creates a second one.
        if (dataList.size() == 0) {
            DataBBSArticle dataBBSArticle = new DataBBSArticle();
            dataBBSArticle.isFakeData = true;
            dataList.add(dataBBSArticle);
        }
    }

    public void removeFakeData() {
        for (DataBBSArticle dataBBSArticle : dataList) {
            if (dataBBSArticle.isFakeData) {
                dataList.remove(dataBBSArticle);
                // The break is required. Removing during a for-each and then continuing would
                // throw ConcurrentModificationException, so only the first placeholder goes.
                break;
            }
        }
    }

    public void updateArticle(DataBBSArticle dataBBSArticle) {
        // Matches by id and replaces only the first match. A null id or no match changes nothing.
        if (dataBBSArticle.id != null) {
            for (DataBBSArticle dataBBSArticle1 : dataList) {
                if (dataBBSArticle1.id != null && dataBBSArticle.id.equals(dataBBSArticle1.id)) {
                    int index = dataList.indexOf(dataBBSArticle1);
                    dataList.set(index, dataBBSArticle);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DataBBSArticle dataBBSArticle = (DataBBSArticle) getItem(position);
        if (dataBBSArticle.isFakeData) {
            return new TextView(mContext);
        }

        ViewHolder mHolder = null;
        // A recycled TextView is a placeholder row without a ViewHolder tag, so a real row is
        // inflated instead.
        if (convertView == null || convertView instanceof TextView) {
            convertView = View.inflate(mContext, R.layout.adapter_bbs_article, null);
            mHolder = new ViewHolder();
            mHolder.bbs_article_title_layout = (LinearLayout) convertView.findViewById(R.id.bbs_article_title_layout);
            mHolder.bbs_article_header_image = (ImageView) convertView.findViewById(R.id.bbs_article_header_image);
            mHolder.bbs_article_user_name = (TextView) convertView.findViewById(R.id.bbs_article_user_name);
            mHolder.bbs_article_time = (TextView) convertView.findViewById(R.id.bbs_article_time);
            mHolder.bbs_article_content = (TextView) convertView.findViewById(R.id.bbs_article_content);
            mHolder.bbs_article_info_layout = (LinearLayout) convertView.findViewById(R.id.bbs_article_info_layout);
            mHolder.bbs_article_view_count = (TextView) convertView.findViewById(R.id.bbs_article_view_count);
            mHolder.bbs_article_reply_count = (TextView) convertView.findViewById(R.id.bbs_article_reply_count);
            mHolder.bbs_article_new_reply = (TextView) convertView.findViewById(R.id.bbs_article_new_reply);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Read back in ActivityMyArticle.onItemClick to find the tapped article.
        convertView.setTag(R.id.article_list_data_id, dataBBSArticle);
        // addtime is in seconds; multiplying by 1000 gives milliseconds, e.g. "1500000000" becomes
        // 1500000000000.
        mHolder.bbs_article_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(dataBBSArticle.addtime) * 1000L, "yyyy/MM/dd HH:mm"));
        mHolder.bbs_article_content.setText(dataBBSArticle.msg);
        mHolder.bbs_article_view_count.setText(dataBBSArticle.sum_reads + mContext.getString(R.string.bbs_article_read_count));
        mHolder.bbs_article_reply_count.setText(dataBBSArticle.replys + mContext.getString(R.string.bbs_article_reply_count));
        // Name and avatar come from userinfo; without it they are cleared to the defaults.
        if (dataBBSArticle.userinfo != null) {
            mHolder.bbs_article_user_name.setText(dataBBSArticle.userinfo.nicename);
            GlobalUtils.getImageLoader(mContext).displayImage(dataBBSArticle.userinfo.pic, mHolder.bbs_article_header_image,
                    GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
        } else {
            mHolder.bbs_article_user_name.setText("");
            GlobalUtils.getImageLoader(mContext).displayImage(null, mHolder.bbs_article_header_image,
                    GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48));
        }
        mHolder.dataBBSArticle = dataBBSArticle;

        // Reset on every bind because recycled rows keep their old visibility; only
        // type_article_list shows it again.
        mHolder.bbs_article_new_reply.setVisibility(View.GONE);
        switch (type) {
            case type_article:
                break;
            case type_reply:
                mHolder.bbs_article_content.setMaxLines(1000);
                mHolder.bbs_article_info_layout.setVisibility(View.GONE);
                mHolder.bbs_article_content.setTextIsSelectable(true);
                break;
            case type_article_list:
                mHolder.bbs_article_content.setMaxLines(2);
                mHolder.bbs_article_title_layout.setVisibility(View.GONE);
                mHolder.bbs_article_content.setTextIsSelectable(false);
                mHolder.bbs_article_new_reply.setVisibility(View.VISIBLE);
                int count = GlobalUtils.parseInt(dataBBSArticle.new_reply);
                // A count above zero shows the number in the warning colour. A count of "0", as
                // set after marking read, shows the no-new text.
                if (count > 0) {
                    mHolder.bbs_article_new_reply.setText(String.format(mContext.getString(R.string.bbs_article_has_new_reply), count));
                    mHolder.bbs_article_new_reply.setTextColor(mContext.getResources().getColor(R.color.user_login_tip_color));
                } else {
                    mHolder.bbs_article_new_reply.setText(mContext.getString(R.string.bbs_article_no_new_reply));
                    mHolder.bbs_article_new_reply.setTextColor(mContext.getResources().getColor(R.color.player_subtitle_dialog_text_color));
                }
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout bbs_article_title_layout;
        ImageView bbs_article_header_image;
        TextView bbs_article_user_name;
        TextView bbs_article_time;
        TextView bbs_article_content;
        LinearLayout bbs_article_info_layout;
        TextView bbs_article_view_count;
        TextView bbs_article_reply_count;
        TextView bbs_article_new_reply;
        public DataBBSArticle dataBBSArticle;
    }
}
