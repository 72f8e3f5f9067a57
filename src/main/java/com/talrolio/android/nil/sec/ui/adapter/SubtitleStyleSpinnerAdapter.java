package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer_release.R;

public class SubtitleStyleSpinnerAdapter extends MoboBaseAdapter<SubtitleStyle> {
    public SubtitleStyleSpinnerAdapter(Context context) {
        super(context);
    }

    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubtitleStyle subtitleStyle = (SubtitleStyle) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subtitle_style_item, null);
            viewHolder.magic_textview_title = (TextView) convertView.findViewById(R.id.magic_textview_title);
            viewHolder.magic_textview = (StrokeTextView) convertView.findViewById(R.id.magic_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Numbers shown to the user start at 1. In Chinese, positions 0 to 4 use Chinese numerals
        // and later positions fall back to digits.
        String num=(position+1)+"";
         if(Global.isZH(mContext)){
             if(position==0){
                 num="一";
             }else if(position==1){
                 num="二";
             }else if(position==2){
                 num="三";
             }else if(position==3){
                 num="四";
             }else if(position==4){
                 num="五";
             }
         }
        // The colon is stripped from the label before the number is appended. For example,
        // position 0 in a non-Chinese locale gets "1" added.
        viewHolder.magic_textview_title.setText(mContext.getString(R.string.dialog_subtitle_font_style).replace(":","")+num);
        viewHolder.magic_textview.setCustomTextColor(subtitleStyle.getTextColor());
        // Stroke width is fixed at 2.
        viewHolder.magic_textview.setStroke(2, subtitleStyle.getStrokeColor());
        // The shadow is applied only when the style defines one.
        if (subtitleStyle.getOuterShadow() != null)
            viewHolder.magic_textview.setShadow(subtitleStyle.getOuterShadow().r, subtitleStyle.getOuterShadow().dx, subtitleStyle.getOuterShadow().dy, subtitleStyle.getOuterShadow().color);
        else
            viewHolder.magic_textview.setShadow(0, 0, 0, 0);
        return convertView;
    }

    class ViewHolder {
        StrokeTextView magic_textview;
        TextView magic_textview_title;
    }
}
