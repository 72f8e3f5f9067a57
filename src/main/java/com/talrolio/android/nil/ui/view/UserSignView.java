package com.talrolio.android.nil.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;

/**
 * Seven-day sign-in strip, Monday to Sunday. Each day has a label, a mark image and two segments:
 * sep1 links it to the previous day and sep2 to the next.
 */
public class UserSignView extends LinearLayout{
	TextView monday_text,tuesday_text,wednesday_text,thursday_text,friday_text,saturday_text,sunday_text;
	ImageView monday_sep1,monday_sep2,monday_img,tuesday_sep1,tuesday_sep2,tuesday_img,wednesday_sep1,wednesday_sep2,wednesday_img
			,thursday_sep1,thursday_sep2,thursday_img,friday_sep1,friday_sep2,friday_img,saturday_sep1,saturday_sep2,saturday_img
			,sunday_sep1,sunday_sep2,sunday_img;
	
	TextView[] textViewArray = null;//顺序：周一-周日
	ImageView[] signedImageViewArray = null;//顺序：周一-周日
	ImageView[] sepImageViewArray = null;//顺序：周一-周日
	Drawable selectDrawable;
	
	Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public UserSignView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated without a parent, so the layout root's own parameters are dropped; the explicit
		// MATCH_PARENT/WRAP_CONTENT params replace them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_user_sign, null);
		addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		init(view);
		
		// The outer ends have no neighbour to link to, so Monday's sep1 and Sunday's sep2 stay
		// hidden.
		monday_sep1.setVisibility(View.INVISIBLE);
		sunday_sep2.setVisibility(View.INVISIBLE);
		
		// This single instance is assigned to every signed day, which lets setSignData find signed
		// marks by reference comparison.
		selectDrawable = context.getResources().getDrawable(R.drawable.person_booked_icon_on);
	}
	
	private void init(View pv){
		monday_sep1 = (ImageView)pv.findViewById(R.id.monday_sep1);
		monday_sep2 = (ImageView)pv.findViewById(R.id.monday_sep2);
		monday_img = (ImageView)pv.findViewById(R.id.monday_img);
		monday_text = (TextView)pv.findViewById(R.id.monday_text);
		
		tuesday_sep1 = (ImageView)pv.findViewById(R.id.tuesday_sep1);
		tuesday_sep2 = (ImageView)pv.findViewById(R.id.tuesday_sep2);
		tuesday_img = (ImageView)pv.findViewById(R.id.tuesday_img);
		tuesday_text = (TextView)pv.findViewById(R.id.tuesday_text);
		
		wednesday_sep1 = (ImageView)pv.findViewById(R.id.wednesday_sep1);
		wednesday_sep2 = (ImageView)pv.findViewById(R.id.wednesday_sep2);
		wednesday_img = (ImageView)pv.findViewById(R.id.wednesday_img);
		wednesday_text = (TextView)pv.findViewById(R.id.wednesday_text);
		
		thursday_sep1 = (ImageView)pv.findViewById(R.id.thursday_sep1);
		thursday_sep2 = (ImageView)pv.findViewById(R.id.thursday_sep2);
		thursday_img = (ImageView)pv.findViewById(R.id.thursday_img);
		thursday_text = (TextView)pv.findViewById(R.id.thursday_text);
		
		friday_sep1 = (ImageView)pv.findViewById(R.id.friday_sep1);
		friday_sep2 = (ImageView)pv.findViewById(R.id.friday_sep2);
		friday_img = (ImageView)pv.findViewById(R.id.friday_img);
		friday_text = (TextView)pv.findViewById(R.id.friday_text);
		
		saturday_sep1 = (ImageView)pv.findViewById(R.id.saturday_sep1);
		saturday_sep2 = (ImageView)pv.findViewById(R.id.saturday_sep2);
		saturday_img = (ImageView)pv.findViewById(R.id.saturday_img);
		saturday_text = (TextView)pv.findViewById(R.id.saturday_text);
		
		sunday_sep1 = (ImageView)pv.findViewById(R.id.sunday_sep1);
		sunday_sep2 = (ImageView)pv.findViewById(R.id.sunday_sep2);
		sunday_img = (ImageView)pv.findViewById(R.id.sunday_img);
		sunday_text = (TextView)pv.findViewById(R.id.sunday_text);
		
		textViewArray = new TextView[]{monday_text,tuesday_text,wednesday_text,thursday_text,friday_text,saturday_text,sunday_text
				};
		signedImageViewArray = new ImageView[]{monday_img,tuesday_img,wednesday_img,thursday_img,friday_img,saturday_img,sunday_img
				};
		// Pairs in day order: index 2k is day k's sep1 and 2k+1 is its sep2. For example,
		// Wednesday (k=2) sits at 4 and 5.
		sepImageViewArray = new ImageView[]{monday_sep1,monday_sep2,tuesday_sep1,tuesday_sep2,wednesday_sep1,wednesday_sep2,thursday_sep1,thursday_sep2,
				friday_sep1,friday_sep2,saturday_sep1,saturday_sep2,sunday_sep1,sunday_sep2};
	}
	
	/**
	 * setBackgroundColor leaves a ColorDrawable on every segment, which checkImageBgColor relies
	 * on.
	 */
	private void unsignedView(){
		
		for(TextView t : textViewArray){
			t.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		}
		for(ImageView i:signedImageViewArray){
			i.setBackgroundResource(R.drawable.person_booked_icon_off);
		}
		for(ImageView i:sepImageViewArray){
			i.setBackgroundColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		}
	}

	/**
	 * Throws ClassCastException if the background is not a ColorDrawable.
	 */
	boolean checkImageBgColor(int color,ImageView img){
		ColorDrawable background = (ColorDrawable)img.getBackground();
		int bgColor = background.getColor();
		
		return bgColor == color;
	}
	
	/**
	 * data must hold exactly seven booleans, Monday first; any other input leaves the strip as it
	 * was. Call setActivity first, because the activity is passed on below.
	 */
	public void setSignData(UserSignBeanWraper wraper) {
		if (wraper != null && wraper.data != null && wraper.data.length == 7) {
			// Reset first so days signed in an earlier call do not stay highlighted.
			unsignedView();
			// 是否签到
			if (wraper.data[0] == true) {
				monday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				monday_img.setBackgroundDrawable(selectDrawable);
				monday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[1] == true){
				monday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				tuesday_img.setBackgroundDrawable(selectDrawable);
				tuesday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[2] == true){
				tuesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				wednesday_img.setBackgroundDrawable(selectDrawable);
				wednesday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[3] == true){
				wednesday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				thursday_img.setBackgroundDrawable(selectDrawable);
				thursday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[4] == true){
				thursday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				friday_img.setBackgroundDrawable(selectDrawable);
				friday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[5] == true){
				friday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				sunday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				saturday_img.setBackgroundDrawable(selectDrawable);
				saturday_text.setTextColor(getResources().getColor(R.color.main_color));
			}
			if(wraper.data[6] == true){
				saturday_sep2.setBackgroundColor(getResources().getColor(R.color.main_color));
				sunday_sep1.setBackgroundColor(getResources().getColor(R.color.main_color));
				sunday_img.setBackgroundDrawable(selectDrawable);
				sunday_text.setTextColor(getResources().getColor(R.color.main_color));
			}

			//颜色动态修改
			for(ImageView ig:sepImageViewArray){
				if(checkImageBgColor(getResources().getColor(R.color.main_color),ig)){
					GlobalUtils.dynamicAddImageViewToActivity(activity,ig,"background",R.color.main_color);
				}
			}
			for(TextView tw:textViewArray){
				if(tw.getCurrentTextColor()==getResources().getColor(R.color.main_color)){
					GlobalUtils.dynamicAddImageViewToActivity(activity,tw,"textColor",R.color.main_color);
				}
			}
			for(ImageView ig:signedImageViewArray){
				if(ig.getBackground()==selectDrawable){
					GlobalUtils.dynamicAddImageViewToActivity(activity,ig,"background",R.drawable.person_booked_icon_on);
				}
			}
		}
		invalidate();
	}
}
