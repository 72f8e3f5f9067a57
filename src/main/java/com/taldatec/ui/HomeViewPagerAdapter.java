/*
 * Backs a ViewPager with a caller-supplied list of page views and, as each page is instantiated,
 * fills LinearLayout pages tagged with a DataHomeLoopBean.DataHomeLoop with an ad. setViews fixes
 * the pages and page count, while setDataList keeps a separate copy of loop entries for getDataAt,
 * with no link between the two lists' indexes. A GDT entry requests a native express ad that
 * replaces the page content once loaded; a MOBO entry inflates an image ad whose click downloads
 * an APK or opens the browser. Displays and clicks are recorded in LocalDataLib by ad id.
 */
package com.taldatec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.AdConstant;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil_release.net.FileDownloadAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.taldatec.data.DataHomeLoopBean;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {

	/**
	 * Page views in pager order; getCount, instantiateItem and destroyItem index into this list,
	 * and setViews replaces it by reference.
	 */
	List<View> viewLists = new ArrayList<View>();
	Context context;
	int screenWidth;

	/**
	 * The context must be an Activity: it is cast here and again when ads are built, so any other
	 * Context throws ClassCastException.
	 */
	public HomeViewPagerAdapter(Context context) {
		this.context = context;
		DisplayMetrics metric = new DisplayMetrics();

		WindowManager wm = (WindowManager) ((Activity) context)
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
	}

	public void setViews(List<View> views) {
		viewLists = views;
		notifyDataSetChanged();
	}

	public View getViewAt(int index) {
		// An out-of-range index, including any index on an empty list, gives null rather than an
		// exception; getDataAt applies the same rule to dataList.
		if (index >= 0 && index < viewLists.size()) {
			return viewLists.get(index);
		}
		return null;
	}
	
	public DataHomeLoopBean.DataHomeLoop getDataAt(int index){
		if(index>=0&&index<dataList.size()){
			return dataList.get(index);
		}
		return null;
	}
	
	ArrayList<DataHomeLoopBean.DataHomeLoop> dataList=new ArrayList<DataHomeLoopBean.DataHomeLoop>();
	/**
	 * Copies the entries into the adapter's own list, so later changes to the argument are not
	 * seen; a null argument fails at addAll, and the pager is not notified.
	 */
	public void setDataList(ArrayList<DataHomeLoopBean.DataHomeLoop> dataList){
		this.dataList.clear();
		this.dataList.addAll(dataList);
	}

	@Override
	public int getCount() {

		// The count follows viewLists only; dataList may differ in length.
		return viewLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	/**
	 * Removes the view at the same position from the pager, so viewLists must still hold that
	 * position.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(viewLists.get(position));
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View v = viewLists.get(position);
		ViewGroup parent = (ViewGroup) v.getParent();
		// A view can have only one parent, so it is detached from any earlier parent before being
		// added to the pager below.
		if (parent != null) {
			parent.removeView(v);
		}

		Object tag = v.getTag();
		// Only LinearLayout pages tagged with a loop entry get ad content; any other page is added
		// unchanged.
		if (v instanceof LinearLayout && tag != null
				&& tag instanceof DataHomeLoopBean.DataHomeLoop) {
			final DataHomeLoopBean.DataHomeLoop data = (DataHomeLoopBean.DataHomeLoop) tag;

			final LinearLayout layout = (LinearLayout) v;
			
			// Each instantiation of a GDT page builds and loads a new ad; the page keeps its old
			// content until one arrives.
			if (data.adType == AdConstant.AdType.AD_TYPE_GDT) {
				NativeExpressAD adView = new NativeExpressAD(
						(Activity) context, new ADSize(1080, 300), APPID,
						"YOUR_PLACEMENT_ID", new NativeExpressAD.NativeExpressADListener() {

							@Override
							public void onNoAD(AdError error) {
							}

							@Override
							public void onADLoaded(List<NativeExpressADView> adList) {
								// Only the first returned ad is shown: it replaces the page's
								// children and is rendered, then its display goes both to
								// analytics and, when a home_loop_ad exists, to LocalDataLib under
								// that ad's id.
								if (adList != null && adList.size() > 0) {
									NativeExpressADView adv = adList.get(0);
									layout.removeAllViews();
									layout.addView(adv);
									adv.render();
									UmengCustomEventStatistics.postEvent(
											(Activity) context,
											"ad_main_loop_ad_1_display");
									if(data.home_loop_ad!=null){
										LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf( data.home_loop_ad.id),DataAdClickAndDisplayRequest.action_type_display);
									}
								}
							}

							@Override
							public void onRenderFail(NativeExpressADView arg0) {
								Log.e("", "render failed");
							}

							@Override
							public void onRenderSuccess(NativeExpressADView arg0) {
								Log.e("", "render success");
							}

							@Override
							public void onADExposure(NativeExpressADView arg0) {
							}

							@Override
							public void onADClicked(NativeExpressADView arg0) {
								UmengCustomEventStatistics.postEvent(
										(Activity) context,
										"ad_main_loop_ad_1_click");
								if(data.home_loop_ad!=null){
									LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf( data.home_loop_ad.id),DataAdClickAndDisplayRequest.action_type_click);
								}
							}

							@Override
							public void onADClosed(NativeExpressADView arg0) {
							}

							@Override
							public void onADLeftApplication(
									NativeExpressADView arg0) {
							}

							@Override
							public void onADOpenOverlay(NativeExpressADView arg0) {
							}

							@Override
							public void onADCloseOverlay(
									NativeExpressADView arg0) {
							}
						});

				// Requests a single ad; the result arrives in the listener above.
				adView.loadAD(1);
			} else {

				// A MOBO entry needs its home_loop_ad and is skipped once hasClosed is true, in
				// which case the page is added as it came.
				if (data.adType == AdConstant.AdType.AD_TYPE_MOBO && data.home_loop_ad != null&&!data.hasClosed) {
					list_ad_layout = (RelativeLayout) LayoutInflater.from(
							context).inflate(
							R.layout.layout_list_header_ad, null);
					adImage = (ImageView) list_ad_layout
							.findViewById(R.id.list_ad_image);
					adClose = (ImageView) list_ad_layout
							.findViewById(R.id.list_ad_close);

					// The close button stays hidden, so this adapter never sets hasClosed.
					adClose.setVisibility(View.GONE);

					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Here v is the clicked image, whose tag is set to the same loop entry
							// further down.
							Object tag = v.getTag();
							if (tag != null
									&& tag instanceof DataHomeLoopBean.DataHomeLoop) {
								DataHomeLoopBean.DataHomeLoop data = (DataHomeLoopBean.DataHomeLoop) tag;
								if (data != null && data.home_loop_ad != null) {
									
									// APK links are downloaded and installed, other links open in the browser
									if(data.home_loop_ad.url!=null&&data.home_loop_ad.url.endsWith(".apk")){
										Toast.makeText(context, context.getString(R.string.browser_download_start),Toast.LENGTH_SHORT).show();
										// If the public Downloads path is null or empty, a
										// Download folder under the external storage root is used
										// instead.
										String downloadPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
										if(downloadPath==null||"".equals(downloadPath)){
											downloadPath=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
										}
										FileDownloadAsyncTask fileDownloadAsyncTask = new FileDownloadAsyncTask(context,
												data.home_loop_ad.url,downloadPath);
										fileDownloadAsyncTask.setSimpleNetListener(new FileDownloadAsyncTask.SimpleNetListener() {
											
											@Override
											public void onProgressUpdate(float arg0) {
												
												
											}
											
											@Override
											public void onFinish(String path) {
												try {
													Intent i = new Intent();
													i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													i.setAction(android.content.Intent.ACTION_VIEW);
													i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
													// The APK is handed to the installer through a
													// FileProvider URI whose authority is the package
													// name plus ".fileprovider", with read permission
													// granted; any failure is logged and shown as a
													// toast.
													i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),"application/vnd.android.package-archive");
													context.startActivity(i);
												} catch (Exception e) {
													Log.e("", "install failed", e);
													Toast.makeText(context, "Unable to open installer", Toast.LENGTH_SHORT).show();
												}
												
											}
										});
										fileDownloadAsyncTask.execute("");
									}else{
										Intent intent = new Intent((Activity) context,
												BrowserActivity.class);
										intent.putExtra("url", data.home_loop_ad.url);
										context.startActivity(intent);
									}
									// The click is recorded on both branches, just after the
									// download or browser launch starts.
									LocalDataLib
											.getInstance(context)
											.addAdDisplayOrClickData(
													String.valueOf(data.home_loop_ad.id),
													DataAdClickAndDisplayRequest.action_type_click);

								}
							}
						}
					});
					// The tag must be set before any click, since the listener reads the entry
					// from it.
					adImage.setTag(data);
					layout.removeAllViews();
					layout.addView(list_ad_layout);

					// The task loads media_url, checked against hash_media, into the image; its
					// onLoad records a display for the id passed to setAdId.
					NetMediaLoadAsyncTask adImageLoadTask = new NetMediaLoadAsyncTask(
							adImage);
					adImageLoadTask.setAdImageLoadListener(new NetMediaLoadAsyncTask.AdImageLoadListener() {

						@Override
						public void onLoad(int id) {
							LocalDataLib.getInstance(context)
									.addAdDisplayOrClickData(String.valueOf(id),
											DataAdClickAndDisplayRequest.action_type_display);

						}
					});
					adImageLoadTask.setAdId(data.home_loop_ad.id);
					adImageLoadTask.execute(data.home_loop_ad.media_url,
							data.home_loop_ad.hash_media);
				}
			}
		}
		((ViewPager) view).addView(v, 0);
		// The view, now attached to the pager at child index 0, is itself the page key.
		return viewLists.get(position);
	}

	/**
	 * Shared by all pages: each MOBO page built overwrites these, so they refer only to the most
	 * recent one.
	 */
	RelativeLayout list_ad_layout;
	ImageView adImage;
	ImageView adClose;
	
	private final String APPID="YOUR_APP_ID";
}
