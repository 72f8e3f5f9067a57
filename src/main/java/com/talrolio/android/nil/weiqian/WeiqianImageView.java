package com.talrolio.android.nil.weiqian;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.CMPlayer;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.SystemPlayer;
import com.talrolio.android.recommend.lib.RecommendLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Shows one ad bitmap at the image's own size, reports shows and clicks, and opens the click url
 * on tap.
 */
public class WeiqianImageView extends ImageView implements View.OnClickListener {

	/**
	 * Provider codes; AdStatisticsLib maps 1 to 4 onto its type names.
	 */
	public final static int type_of_mobo = 1;
	public final static int type_of_weiqian = 2;
	public final static int type_of_welcome = 3;
	public final static int type_of_push = 4;
	public static final String packageName = "com.android.browser";
	public static final String className = "com.android.browser.BrowserActivity";
	private int ad_flag = flag_ad_video;// 标志广告的来源，1表示视屏；2表示插屏；3表示banner
	private int ad_type = 0;// 标志广告商
	public static final int flag_ad_video = 1;
	public static final int flag_ad_chaping = 2;
	public static final int flag_ad_banner = 3;
	private final int flag_download_current = 1;
	private final int flag_download_next = 2;

	private Context context = null;
	private ArrayList<ADweiqian> adDataList = new ArrayList<ADweiqian>();
	private HashMap<String, Bitmap> adBitmapList = new HashMap<String, Bitmap>();
	private Bitmap currentBitmap = null;
	private Bitmap nextBitmap = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private String dataUrl = null;
	ADweiqian currentADweiqian = null;
	ADweiqian nextADweiqian = null;
	boolean isClosed = false;

	RecordLib mRecordLib = null;

	public void setLib(RecordLib lib) {
		mRecordLib = lib;
	}

	public WeiqianImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOnClickListener(this);
	}

	/**
	 * The first call fetches both a current and a next ad; later calls show the prefetched next ad
	 * at once and fetch another next.
	 */
	public void initAddView(int flag, int type) {
		ad_type = type;
		ad_flag = flag;
		isClosed = false;
		this.setVisibility(View.VISIBLE);
		if (currentBitmap == null || nextBitmap == null) {
			new AdThread(flag_download_current).start();
			new AdThread(flag_download_next).start();
		} else {
			if (nextBitmap != null) {
				currentBitmap = nextBitmap;
				currentADweiqian = nextADweiqian;
			}
			postInvalidate();
			if (mRecordLib != null) {
				mRecordLib.insertData(ad_flag, 1);
			}

			new AdThread(flag_download_next).start();
		}
	}

	/**
	 * Fetches and shows a single ad without prefetching a next one.
	 */
	public void initOneAddView(int flag, int type) {
		ad_type = type;
		ad_flag = flag;
		isClosed = false;
		this.setVisibility(View.VISIBLE);
		new AdThread(flag_download_current).start();
	}

	public void close() {
		isClosed = true;
	}

	public void release() {
		Iterator<String> iterator = adBitmapList.keySet().iterator();
		while (iterator.hasNext()) {
			String path = iterator.next();
			Bitmap tempBitmap = adBitmapList.get(path);
			if (tempBitmap != null && !tempBitmap.isRecycled()) {
				tempBitmap.recycle();
			}
		}
		adBitmapList.clear();
	}

	/**
	 * Size comes only from the loaded bitmap, ignoring the parent's constraints; it stays 0 by 0
	 * until an image loads.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			canvas.drawBitmap(currentBitmap, 0, 0, null);
		}
	}

	/**
	 * Reports and counts the click and marks the player to restart on resume before opening the ad
	 * and hiding the view.
	 */
	@Override
	public void onClick(View v) {
		if (currentADweiqian != null) {
			try {
				AdStatisticsLib mAdStatisticsLib = new AdStatisticsLib(
						currentADweiqian);
				mAdStatisticsLib.sendRequest("click", ad_type,
						currentADweiqian);
				if (mRecordLib != null) {
					mRecordLib.insertData(ad_flag, 2);
				}

				if(context instanceof CMPlayer){
					((CMPlayer) context).needResumeToStart = true;
				}
				if(context instanceof SystemPlayer){
					((SystemPlayer) context).needResumeToStart = true;
				}

				openAd();
				setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries the stock browser activity first; if that launch throws, any activity handling the url
	 * is used.
	 */
	public void openAd() {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse(currentADweiqian.clickUrl));
			ComponentName componentName = new ComponentName(packageName,
					className);
			it.setComponent(componentName);
			context.startActivity(it);
		} catch (Exception e) {
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse(currentADweiqian.clickUrl));
			context.startActivity(it);
		}
	}

	/**
	 * Runs off the UI thread: fetches the list for the source and provider, caches the first ad's
	 * image and stores it as the current or next ad.
	 */
	class AdThread extends Thread {

		int flag = 0;

		public AdThread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			if (ad_flag == flag_ad_banner) {
				if (ad_type == type_of_mobo) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_ad_banner);
				} else if (ad_type == type_of_weiqian) {
					adDataList = WeiqianUtil.getWQAD(context,
							WeiqianUtil.requestUrl3);
				} else if (ad_type == type_of_welcome) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_welcome_ad_banner);
				} else if (ad_type == type_of_push) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_push_ad_banner);
				}
			} else if (ad_flag == flag_ad_chaping) {
				if (ad_type == type_of_mobo) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_ad_chaping);
				} else if (ad_type == type_of_weiqian) {
					adDataList = WeiqianUtil.getWQAD(context,
							WeiqianUtil.requestUrl2);
				} else if (ad_type == type_of_welcome) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_welcome_ad_chaping);
				} else if (ad_type == type_of_push) {
					adDataList = WeiqianUtil.getWQAD(context,
							RecommendLib.mobo_push_ad_chaping);
				}
			} else if (ad_flag == flag_ad_video) {
				// Video ads use one request url whatever the provider.
				adDataList = WeiqianUtil.getWQAD(context, WeiqianUtil.requestUrl1);
			}
			if (adDataList != null && adDataList.size() > 0) {
				// Only the first ad of the list is used.
				ADweiqian ad = adDataList.get(0);
				String imgadPath = WeiqianUtil.downloadImg(ad.url,
						ad.url.hashCode() + ".png", context);
				Bitmap bm = adBitmapList.get(imgadPath);

				// Reuses the cached bitmap unless it is missing or recycled.
				if (bm == null || bm.isRecycled()) {
					bm = WeiqianUtil.getBitmapByPath(imgadPath);
				}
				if (bm != null) {
					viewWidth = bm.getWidth();
					viewHeight = bm.getHeight();
					// Width is capped at screenHeight and height at screenWidth; with screenWidth
					// 1080 and screenHeight 1920, a 2000x300 image becomes 1920x1080.
					if (viewWidth > Global.screenHeight) {
						viewWidth = Global.screenHeight;
						viewHeight = Global.screenWidth * viewWidth
								/ Global.screenHeight;// 同比例压缩
					}
					if (viewHeight > Global.screenWidth) {
						viewHeight = Global.screenWidth;
						viewWidth = Global.screenHeight * viewHeight
								/ Global.screenWidth;// 同比例压缩
					}
				}
				bm = Global.getScaledBitmap(bm, viewWidth, viewHeight);
				adBitmapList.put(imgadPath, bm);
				if (flag == flag_download_current) {
					currentBitmap = bm;
					currentADweiqian = ad;
					if (currentBitmap != null) {
						// Applies the bitmap size before the handler shows the view.
						measure(
								MeasureSpec.makeMeasureSpec(viewWidth,
										MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(viewHeight,
										MeasureSpec.EXACTLY));
					}
					AdStatisticsLib mAdStatisticsLib = new AdStatisticsLib(
							currentADweiqian);
					mAdStatisticsLib.sendRequest("show", ad_type, ad);
					// Changes to the view go through the handler so they run on the thread that
					// created it.
					mHandler.sendEmptyMessage(0);

					if (mRecordLib != null) {
						mRecordLib.insertData(ad_flag, 1);
					}

				} else if (flag == flag_download_next) {
					nextBitmap = bm;
					nextADweiqian = ad;
					// The first prefetch of a next ad sends no show report; every later one does.
					if (hasInited) {
						AdStatisticsLib mAdStatisticsLib = new AdStatisticsLib(
								currentADweiqian);
						mAdStatisticsLib.sendRequest("show", ad_type, ad);
					} else {
						hasInited = true;
					}
				}
			}
		}
	}

	/**
	 * Toggling visibility forces a new layout with the measured size; a closed view is left as it
	 * is.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isClosed) {
				setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
				invalidate();
			}
		}

	};
	/**
	 * Set by the first next-ad download; nothing here resets it.
	 */
	boolean hasInited = false;
}
