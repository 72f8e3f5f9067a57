package com.nd.commplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.commplatform.activity.GameDetail;
import com.nd.commplatform.obf.AdEntry;
import com.nd.commplatform.obf.AdsPagerAdapter;
import com.nd.commplatform.obf.AutoScrollTask;
import com.nd.commplatform.obf.DisplayUtil;
import com.nd.commplatform.obf.Drawables;
import com.nd.commplatform.obf.Ids;
import com.nd.gamecommunity.protocol.entity.NdAppEntry;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * Horizontal pager of ads with a circle indicator laid over its bottom edge. Auto-scrolling starts
 * 2 s after each rebuild.
 */
public class NdAdsView extends RelativeLayout {
	private List<AdEntry> ads;

	private ViewPager pager;
	private CirclePageIndicator indicator;
	private AdsPagerAdapter adapter;

	private Handler handler = new Handler();
	private AutoScrollTask autoScroller;

	public NdAdsView(final Context context) {
		super(context);
	}

	public NdAdsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NdAdsView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the list and rebuilds every child view. A null or empty list leaves the view empty,
	 * with no scroll task pending.
	 */
	public void setAds(final List<AdEntry> ads) {
		this.ads = ads;
		buildViews();
	}

	private void buildViews() {
		// The pager field is never cleared. After one build, every later call removes all
		// children, even when the new list is empty.
		if (pager != null)
			removeAllViews();

		// Cancels the previous scroll task so a rebuild never leaves two tasks posting to the
		// handler.
		if (autoScroller != null) {
			handler.removeCallbacks(autoScroller);
			autoScroller = null;
		}

		if (ads != null && ads.size() > 0) {
			autoScroller = new AutoScrollTask(this);

			pager = new ViewPager(getContext());
			addView(pager);

			// Keeps up to 10 pages on each side alive instead of rebuilding them while swiping.
			pager.setOffscreenPageLimit(10);
			pager.setPageMargin(0);
			pager.setPadding(0, 0, 0, 0);

			RelativeLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, computeHeight());
			pager.setLayoutParams(lp);

			adapter = new AdsPagerAdapter(this);
			pager.setAdapter(adapter);

			indicator = new CirclePageIndicator(getContext());
			indicator.setBackgroundResource(Drawables.INDICATOR_BACKGROUND);
			indicator.setViewPager(pager, 0);
			addView(indicator);

			RelativeLayout.LayoutParams lp2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, DisplayUtil.toPx(getContext(),
							26.0F));
			// ALIGN_BOTTOM resolves by id, so the pager needs this id for the 26 dp indicator
			// strip to sit over its bottom.
			pager.setId(Ids.ADS_PAGER_ID);
			lp2.addRule(ALIGN_BOTTOM, Ids.ADS_PAGER_ID);
			indicator.setLayoutParams(lp2);

			if (ads.size() > 0) {
				handler.postDelayed(autoScroller, 2000);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroller != null) {
			handler.removeCallbacks(autoScroller);
			handler.postDelayed(autoScroller, 2000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (autoScroller != null)
			handler.removeCallbacks(autoScroller);
		super.onDetachedFromWindow();
	}

	public static void handleAdClick(NdAdsView ndAdsView, AdEntry ad) {
		ndAdsView.openAdEntry(ad);
	}

	private void openAdEntry(AdEntry ad) {
		NdAppEntry entry = ad.getAppEntry();
		if (entry != null) {
			try {
				// A non-numeric ad id throws here. The error is logged and nothing launches.
				GameDetail.launch(getContext(), Long.parseLong(ad.getId()),
						entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void openUrl(NdAdsView ndAdsView, String url) {
		ndAdsView.startViewIntent(url);
	}

	private void startViewIntent(String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			// Required because the view's context need not be an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setData(Uri.parse(url));
			getContext().startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height is the largest of 133 dp (in px) and each ad's height, compared as is. For example,
	 * at density 2.0 the base is 266, and an ad of height 300 gives 300.
	 */
	private int computeHeight() {
		int height = DisplayUtil.toPx(getContext(), 133.0F);
		for (AdEntry ad : ads) {
			if (height < ad.getHeight())
				height = ad.getHeight();
		}
		return height;
	}

	/**
	 * Static accessors let helper classes reach private state.
	 */
	public static ViewPager getPager(NdAdsView ndAdsView) {
		return ndAdsView.pager;
	}

	public static Handler getHandler(NdAdsView ndAdsView) {
		return ndAdsView.handler;
	}

	public static AutoScrollTask getAutoScroller(NdAdsView ndAdsView) {
		return ndAdsView.autoScroller;
	}

	public static List getAds(NdAdsView ndAdsView) {
		return ndAdsView.ads;
	}

}
