/*
 * Fetches an ad description for one ad slot and creates the matching image or video view on
 * request. loadAd stores the listener and starts a fresh JSON download; the parse callback keeps
 * the result and tells the listener whether the first ad should be shown. showAd does nothing
 * without a stored result, so it belongs after onAdReceive, and it adds the created view to this
 * layout's parent rather than to the layout itself.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talrolio.ad.data.AccountDataLib;
import com.talrolio.ad.data.AdArrayData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdHttpLib;
import com.talrolio.ad.lib.AdJsonDownloadLib;
import com.talrolio.ad.lib.AdLib;

import java.io.Serializable;
import java.util.ArrayList;

public class MoboAdView extends RelativeLayout {
	ImageAd mImageAd = null;
	VideoAd mVideoAd = null;
	Activity act = null;
	AdJsonDownloadLib mAdJsonDownloadLib = null;
	boolean needShow = true;
	AdArrayData result=null;

	public interface MoboAdListener {
		public void onAdReceive();

		public void onAdFailed();
	}

	/**
	 * Must be set by loadAd before a response arrives, because the parse callback calls it without
	 * a null check.
	 */
	public MoboAdListener moboAdListener;

	int adId = 0;

	public MoboAdView(Activity context, int adId) {
		super(context, null);
		this.act = context;
		this.adId = adId;
	}

	/**
	 * 上报一次图片广告的点击统计
	 */
	public void click() {
		if (mImageAd != null) {
			mImageAd.account(AccountDataLib.action_type_click);
		}
	}

	public View getAdView() {
		if (mImageAd != null) {
			return mImageAd;
		} else if (mVideoAd != null) {
			return mVideoAd;
		}
		return null;
	}

	/**
	 * 广告数据需要显示且广告视图已创建时返回true
	 */
	public boolean needShow() {
		return needShow && getAdView() != null;
	}

	public void loadAd(MoboAdListener listener) {
		this.moboAdListener = listener;
		initDownloadLib();
		if (mAdJsonDownloadLib != null) {
			mAdJsonDownloadLib.start();
		}
	}

	public void showAd() {
		if(!needShow||result==null){
			return;
		}
		if (result.ad_type == AdData.type_image) {
			mImageAd = new ImageAd(act, null, adId);
			mImageAd.setData(result.ad_array);
			// The image ad goes to index 0 of the parent, beneath its other children, while the
			// video ad is appended on top; without a parent the view is created but not added.
			if (getParent() != null) {
				((ViewGroup) getParent()).addView(mImageAd, 0);
			}
		} else {
			// A video ad uses only the first entry of the array.
			mVideoAd = new VideoAd(act, result.ad_array.get(0),
					result.ad_position);
			if (getParent() != null) {
				((ViewGroup) getParent()).addView(mVideoAd);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	public void closeAd() {
		if (mImageAd != null) {
			mImageAd.closeAd();
		}
		if (mVideoAd != null) {
			mVideoAd.stop();
		}
		removeAllViews();
	}

	private void initDownloadLib() {
		if (mAdJsonDownloadLib != null) {
			// Detaching the old downloader's listener keeps a late response to an earlier loadAd
			// from reaching this view.
			mAdJsonDownloadLib.setJSONDownloadParseListener(null);
		}
		mAdJsonDownloadLib = new AdJsonDownloadLib(act,
				adId, AdLib.moboSoftVersion, "http://ad-server.example/ad/index.php",
				"UTF-8", AdLib.accountHttpMethod);
		mAdJsonDownloadLib
				.setJSONDownloadParseListener(mJSONDownloadParseListener);
	}

	AdHttpLib.JSONDownloadParseListener mJSONDownloadParseListener = new AdHttpLib.JSONDownloadParseListener() {

		@Override
		public void onParsed(ArrayList<Serializable> arrayData) {

		}

		@Override
		public void onParsed(Serializable data) {
			if (data==null||!(data instanceof AdArrayData)) {
				moboAdListener.onAdFailed();
				return;
			}
			result = (AdArrayData) data;
			if (result == null) {
				moboAdListener.onAdFailed();
				return;
			}
			if (result.ad_array.size()<=0) {
				moboAdListener.onAdFailed();
				return;
			}
			// Only the first ad decides whether anything is shown, and a refusal reaches the
			// listener as a failure.
			needShow = result.ad_array.get(0).needShow(act);
			if(needShow){
				moboAdListener.onAdReceive();
			}else {
				moboAdListener.onAdFailed();
			}
			
		}

		@Override
		public void onDownloaded(String content) {

		}
	};
}
