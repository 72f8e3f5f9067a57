package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

/**
 * About screen built in code. A ScrollView takes only one direct child, so every row goes into one
 * vertical LinearLayout and can scroll when taller than the screen.
 */
public class AboutView extends ScrollView{
	ImageView imgViewLogo;
	TextView tvVersion;
	TextView tvMobo;
	TextView tvCompany;
	TextView tvLink;
	
	public AboutView(Context context){
		super(context);
		LinearLayout ll = new LinearLayout(context);
		imgViewLogo = new ImageView(context);
		tvMobo = new TextView(context);
		tvVersion = new TextView(context);
		tvCompany = new TextView(context);
		tvLink = new TextView(context);
		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		imgViewLogo.setBackgroundResource(R.drawable.about);
		// -2 is WRAP_CONTENT for both sides. The logo is set as a background, so it is drawn
		// scaled to the view's size.
		imgViewLogo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		ll.addView(imgViewLogo);
		tvMobo.setText("MoboPlayer");
		tvMobo.setGravity(Gravity.CENTER);
		tvMobo.setTextColor(Color.WHITE);
		tvMobo.setTextSize((float)18);
		ll.addView(tvMobo);
		// The version name is read at runtime, but the second line is fixed text set when the code
		// was built.
		tvVersion.setText(context.getString(R.string.about_version) + Version.getVersionName() + "\nFri, 15 Apr 2016 10:13:30 CST");
		tvVersion.setTextColor(Color.WHITE);
		// setPadding takes raw pixels, so the 20 px indent looks smaller on denser screens.
		tvVersion.setPadding(20, 0, 0, 0);
		ll.addView(tvVersion);
		tvCompany.setText(Html.fromHtml("    Copyright(c)2010-2016,  <a href=\"http://www.player.example/\">Example Software Studio</a>"));
		// Without LinkMovementMethod the anchor from Html.fromHtml is shown, but tapping it does
		// nothing.
		tvCompany.setMovementMethod(LinkMovementMethod.getInstance());
		tvCompany.setTextColor(Color.WHITE);
		tvCompany.setPadding(20, 10, 0, 0);
		ll.addView(tvCompany);
		
		TextView tvCompanyName = new TextView(context);
		tvCompanyName.setText("示例软件工作室出品");
		tvCompanyName.setTextColor(Color.WHITE);
		tvCompanyName.setPadding(20, 10, 0, 0);
		ll.addView(tvCompanyName);
		
		TextView tvCompanyEmail = new TextView(context);
		tvCompanyEmail.setText(R.string.about_email);
		tvCompanyEmail.setTextColor(Color.WHITE);
		tvCompanyEmail.setPadding(20, 10, 0, 0);
		ll.addView(tvCompanyEmail);
		
		TextView tvCompanyQQ = new TextView(context);
		tvCompanyQQ.setText(R.string.about_qq);
		tvCompanyQQ.setTextColor(Color.WHITE);
		tvCompanyQQ.setPadding(20, 10, 0, 0);
		ll.addView(tvCompanyQQ);
		
		TextView tvCompanyTel = new TextView(context);
		tvCompanyTel.setText(R.string.about_tel);
		tvCompanyTel.setTextColor(Color.WHITE);
		tvCompanyTel.setPadding(20, 10, 0, 0);
		ll.addView(tvCompanyTel);
		
		TextView tvForum = new TextView(context);
		// The resource strings are parsed as HTML so they can hold links.
		tvForum.setText(Html.fromHtml(context.getString(R.string.about_content_1)));
		tvForum.setMovementMethod(LinkMovementMethod.getInstance());
		tvForum.setTextColor(Color.WHITE);
		tvForum.setPadding(20, 10, 0, 0);
		ll.addView(tvForum);
		
		TextView tvNini = new TextView(context);
		tvNini.setText(Html.fromHtml(context.getString(R.string.about_content_2)));
		tvNini.setMovementMethod(LinkMovementMethod.getInstance());
		tvNini.setTextColor(Color.WHITE);
		tvNini.setPadding(20, 10, 0, 0);
		ll.addView(tvNini);
		// In a vertical layout this centres each row across the width.
		ll.setGravity(Gravity.CENTER);
		// -1 is MATCH_PARENT, so the column fills the scroll view's width.
		ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(ll);
	}
}
