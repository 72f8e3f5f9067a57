package com.talrolio.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.weiqian.ADweiqian;
import com.talrolio.android.nil.weiqian.AdStatisticsLib;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.RecommendLib;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one pushed ad for the slot picked by ad_flag. The ad data and image are loaded on a worker
 * thread, and the dialog is built on the thread that created mHandler.
 */
public class MoboPushAdDialogLib {

	Context mContext = null;
	AlertDialog dialog = null;
	ADweiqian mADweiqian = null;

	String imagePath = null;

	ArrayList<ADweiqian> adDataList = new ArrayList<ADweiqian>();
	Bitmap mBitmap = null;
	int ad_flag;

	String url = null;

	/**
	 * Created with the instance, so it runs on the constructing thread's looper. mContext must be
	 * an Activity, or the cast throws. No dialog is shown once that activity is finishing.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (!((Activity) mContext).isFinishing()) {
				showDialog();
			}

		}

	};

	public MoboPushAdDialogLib(Context con, int ad_flag) {
		mContext = con;
		this.ad_flag = ad_flag;
	}

	public void showPush() {
		// 2 selects the chaping URL and 3 the banner URL. Any other value leaves url unchanged,
		// which is null on the first call.
		if (ad_flag == 2) {
			url = RecommendLib.mobo_push_ad_chaping;
		} else if (ad_flag == 3) {
			url = RecommendLib.mobo_push_ad_banner;
		}
		new Thread() {
			@Override
			public void run() {
				adDataList = WeiqianUtil.getWQAD(mContext, url);
				// 获取唯倩推广数据
				if (adDataList != null && adDataList.size() > 0) {
					ADweiqian ad = adDataList.get(0);
					if (ad != null) {
						mADweiqian = ad;
						// 生成文件名
						imagePath = WeiqianUtil.downloadImg(ad.url,
								ad.url.hashCode() + ".png", mContext);
						// The handler is signalled only when the download returned a path to an
						// existing file. Otherwise nothing is shown.
						if (imagePath != null) {
							File file = new File(imagePath);
							if (file.exists()) {
								mHandler.sendEmptyMessage(0);
							}
						}
					}
				}
			}
		}.start();
	}

	private void showDialog() {
		// The dialog is built at most once per instance. It is never reset to null, so later
		// messages do nothing.
		if (mADweiqian != null && dialog == null) {
			dialog = new AlertDialog.Builder(mContext).create();
			dialog.setTitle(R.string.app_name);

			ScrollView view = getView();
			dialog.setView(view);

			// 访问按钮
			dialog.setButton(mContext
					.getString(R.string.recommend_mobo_app_visit),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								// The click is counted before the browser opens, and exceptions
								// from either are dropped.
								new AdStatisticsLib(mADweiqian).sendRequest(
										"click", 4, mADweiqian);
								openAd();
							} catch (Exception e) {

							}

						}
					});

			// 关闭按钮
			dialog.setButton2(mContext.getText(R.string.close),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.show();
			//设置统计
			new AdStatisticsLib(mADweiqian)
			.sendRequest("show", 4, mADweiqian);

		}
	}

	public void dismiss() {
	}

	DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.cancel();
		}
	};

	private ScrollView getView() {
		ScrollView tempView = new ScrollView(mContext);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView contentImage = new ImageView(mContext);
		tempView.addView(layout);
		layout.setPadding(5, 0, 5, 0);
		layout.addView(contentImage);
		Bitmap tempBitmap = Global.getBitmap(imagePath);

		contentImage.setImageBitmap(tempBitmap);
		contentImage.setOnClickListener(mOnClickListener);
		return tempView;
	}

	/**
	 * Tapping the image first cancels the dialog, then counts the click and opens the ad, like the
	 * visit button.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				dialog.cancel();
				new AdStatisticsLib(mADweiqian)
						.sendRequest("click", 4, mADweiqian);
				openAd();
			} catch (Exception e) {

			}

		}
	};

	public static final String packageName = "com.android.browser";
	public static final String className = "com.android.browser.BrowserActivity";

	/**
	 * Tries the stock browser component first. If starting it throws, a plain VIEW intent lets the
	 * system choose a handler. An exception in that second start is not caught.
	 */
	public void openAd() {
		try {
			Intent it = new Intent("android.intent.action.VIEW", Uri
					.parse(mADweiqian.clickUrl));
			ComponentName componentName = new ComponentName(packageName,
					className);
			it.setComponent(componentName);
			mContext.startActivity(it);
		} catch (Exception e) {
			Intent it = new Intent("android.intent.action.VIEW", Uri
					.parse(mADweiqian.clickUrl));

			mContext.startActivity(it);
		}
	}

}
