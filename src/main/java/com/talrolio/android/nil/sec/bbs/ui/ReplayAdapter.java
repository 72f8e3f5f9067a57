package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataMyReplies;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * List adapter for the user's replies; each row shows the reply and, when present, the post and
 * author it answers.
 */
public class ReplayAdapter extends MoboBaseAdapter<DataMyReplies.ReplyBean> {

	public ReplayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A supplied convertView is reused, and its child views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adp_reply, null);
		}
		TextView replay_title = (TextView) convertView
				.findViewById(R.id.replay_title);
		TextView replay_content = (TextView) convertView
				.findViewById(R.id.replay_content);
		TextView replay_article_content = (TextView) convertView
				.findViewById(R.id.replay_article_content);
		TextView reply_time = (TextView) convertView
				.findViewById(R.id.reply_time);
		ImageView bbs_article_header_image = (ImageView) convertView
				.findViewById(R.id.bbs_article_header_image);
		TextView bbs_article_user_name = (TextView) convertView
				.findViewById(R.id.bbs_article_user_name);
		TextView bbs_article_time = (TextView) convertView
				.findViewById(R.id.bbs_article_time);
		DataMyReplies.ReplyBean mBean = (DataMyReplies.ReplyBean) getItem(position);
		replay_content.setText(mBean.msg);
	    if(mBean.parentinfo!=null){
	    	
	    	replay_article_content.setText(mBean.parentinfo.msg);
	    	// addtime holds seconds; times 1000 gives milliseconds, e.g. "1500000000" becomes
	    	// 1500000000000.
	    	bbs_article_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(mBean.parentinfo.addtime)*1000L, "yyyy/MM/dd HH:mm"));
	    }else{
	    	// Cleared so a reused row does not keep the previous item's parent post.
	    	replay_article_content.setText("");
	    	bbs_article_time.setText("");
	    }
	    
	    if(mBean.parentuser!=null){
	    	if(mBean.parentuser.nicename!=null){
	    		bbs_article_user_name.setText(mBean.parentuser.nicename);
	    	}else{
	    		bbs_article_user_name.setText("");
	    	}
	    	if(mBean.parentuser.pic!=null){
	    		GlobalUtils.getImageLoader(mContext).displayImage(mBean.parentuser.pic, bbs_article_header_image , GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48) );
	    	}else{
	    		GlobalUtils.getImageLoader(mContext).displayImage(null, bbs_article_header_image , GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48) );
	    	}
	    	
	    }else{
	    	bbs_article_user_name.setText("");
	    	GlobalUtils.getImageLoader(mContext).displayImage(null, bbs_article_header_image , GlobalUtils.getDisplayImageOptions(mContext, R.drawable.information_default_avatar48) );
	    }
		// The title is the reply label string followed by ": ".
		replay_title.setText(mContext.getString(R.string.bbs_article_reply_ok)
				+ ": ");
		reply_time.setText(GlobalUtils.getFormatedTime(GlobalUtils.parseLong(mBean.addtime) * 1000L, "yyyy/MM/dd HH:mm"));
		return convertView;
	}
	
}
