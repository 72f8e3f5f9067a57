package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GridAdapter extends BaseAdapter {

	public static final int msg_more = 30;
	static Bitmap musicBg, normalBg;

	static ArrayList<String> pathlist = new ArrayList<String>();
	static boolean isList = true;
	static boolean isShowMore = true;

	public static Map<String, Bitmap> mBitmapTable = new HashMap<String, Bitmap>();
	static boolean isSafeTime = true;
	static int flag = 0;

	Timer mTimer;
	int isAll = 0;
	String currentPath = "";
	int selectIndex = -1;
	int previewIndex = -1;
	int thumbIndx = 0;
	ArrayList<MediaLibrary.MediaItem> gridlist = new ArrayList<MediaLibrary.MediaItem>();
	public HashMap<Integer, Boolean> isCanPreviewList = new HashMap<Integer, Boolean>();

	int lastPosition = 0;
	int columns = 2;
	HashMap<String, ScanAndLoadLib> hasLoadedMap = new HashMap<String, ScanAndLoadLib>();

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			GridAdapter.this.notifyDataSetChanged();
		}

	};
	Context context;
	View.OnTouchListener plistener;
	Handler handler;

	public GridAdapter(Context c, View.OnTouchListener plistener,
			Handler handler, int flag) {
		context = c;
		this.plistener = plistener;
		initDefaultThumbnail();
		this.handler = handler;
		this.isAll = flag;
		isCanPreviewList = new HashMap<Integer, Boolean>();
	}

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	boolean isPreview = false;
	Bitmap[] thumbnails = null;
	ArrayList<ScreenShotLib> screenShotLibList = new ArrayList<ScreenShotLib>();
	int finishCount = 0;
	String previewPath = "";
	int previewDuration = 0;
	int isRounded = 0;

	/**
	 * Builds the preview as a chain of ten screenshot tasks. setPreview starts index 0, and each
	 * callback starts the next one while finishCount is at most 9, so indices 1 to 9 follow. Only
	 * results with SourceType 4 are stored in thumbnails.
	 */
	ScreenShotLib.ScreenShotListener mScreenShotListener = new ScreenShotLib.ScreenShotListener() {

		@Override
		public void onFinished(int index, int SourceType, Bitmap resultbmp) {
			if (SourceType == 4) {
				thumbnails[index] = resultbmp;
			}
			finishCount++;
			if (finishCount <= 9) {
				ScreenShotLib mScreenShotLib = new ScreenShotLib(context,
						previewPath, previewDuration, Global.thumbnailWidth,
						Global.thumbnailHeight, 4, isRounded);
				mScreenShotLib.setScreenShotListener(mScreenShotListener);
				mScreenShotLib.execute(Integer.valueOf(finishCount));
				screenShotLibList.add(mScreenShotLib);
			}

			// After the tenth frame, a timer ticks every 1000 ms after a 1000 ms delay. Each tick
			// posts its work to mHandler, which runs on the thread that created the adapter, so
			// thumbIndx, the frames and notifyDataSetChanged are not touched from the timer
			// thread. After ten ticks the preview stops and reSet recycles the frames.
			if (finishCount == 10) {
				thumbIndx = 0;
				mTimer = new Timer();
				TimerTask mTimerTask = new TimerTask() {

					@Override
					public void run() {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.sendEmptyMessage(0);
								thumbIndx++;

								if (thumbIndx > 9) {
									isPreview = false;
									thumbIndx = 0;
									if (mTimer != null) {
										mTimer.cancel();
									}
									reSet();
								}
							}
						});
					}
				};
				mTimer.schedule(mTimerTask, 1000, 1000);// 发送延时
			}
		}

		@Override
		public void onFinished(int index, String videoFullPath, Bitmap resultbmp) {
		}

		public void onFinished(int index, ScreenShotBean mScreenShotData,
				Bitmap resultbmp) {
		}

		@Override
		public void onFinished(int type, int errorCode, Bitmap resultbmp,
				ImageView ivdefault) {
		}

	};
	ScanAndLoadLib.ScanFinishedListener mScanFinishedListener = new ScanAndLoadLib.ScanFinishedListener() {

		// Marks a position as previewable once its scan returns data. It only changes entries that
		// already exist and are false.
		public void onFinished(MediaLibrary.MediaItem data, int index) {
			if (data != null) {
				if (isCanPreviewList != null
						&& isCanPreviewList.containsKey(index)
						&& !(isCanPreviewList.get(index))) {
					isCanPreviewList.put(index, true);
				}

			}

		}
	};

	public View getMyView(Context context, View.OnTouchListener play,
			final MediaLibrary.MediaItem item, final int index, ViewGroup preParent,
			View convertView) {
		ViewObject mViewObject;
		View myview = convertView;

		// A recycled row is used again only if it was inflated for the current mode. The list and
		// grid layouts differ, and only the list layout fills LinearLayout02 and more_layout.
		boolean isListMode = isList;
		if (convertView == null) {
			isListMode = isList;
		} else {
			isListMode = Global.parseBoolean(convertView.getTag(
					R.id.tag_list_style).toString());
		}
		if (myview == null || isListMode != isList) {// 新建条目视图
			LayoutInflater inflater = LayoutInflater.from(context);
			if (isList)
				myview = inflater.inflate(R.layout.thumbnail_list, null);// 列表模式
			else
				myview = inflater.inflate(R.layout.thumbnail, null);// 网格模式
			mViewObject = new ViewObject();
			mViewObject.LinearLayout01 = (LinearLayout) myview
					.findViewById(R.id.LinearLayout01);
			mViewObject.tv_title = (TextView) myview.findViewById(R.id.tv_title);
			mViewObject.tv_info = (TextView) myview.findViewById(R.id.tv_info);
			if (isList) {
				mViewObject.LinearLayout02 = (LinearLayout) myview
						.findViewById(R.id.LinearLayout02);
				mViewObject.more_layout = (FrameLayout) myview
						.findViewById(R.id.more_layout);
			}
			mViewObject.ivHd = (ImageView) myview.findViewById(R.id.ivHD);
			mViewObject.image = (ImageView) myview
					.findViewById(R.id.image_thumb);
			mViewObject.ivdefault = (ImageView) myview
					.findViewById(R.id.ImageView03);// 先开始显示默认图片
			mViewObject.ivplaytime = (ImageView) myview
					.findViewById(R.id.ivplaytime);// 进度图片

			mViewObject.videoFlagLayout = (FrameLayout) myview
					.findViewById(R.id.FrameLayout02);

			mViewObject.image_thumb_bg = (ImageView) myview
					.findViewById(R.id.image_thumb_bg);
			mViewObject.fl_video = (FrameLayout) myview
					.findViewById(R.id.fl_video);

			myview.setTag(R.id.tag_grid_adapter, mViewObject);
		} else {// 重用已有视图
			mViewObject = (ViewObject) myview
					.getTag(R.id.tag_grid_adapter);
		}
		myview.setTag(R.id.tag_list_style, isList); // 便于listview 重用

		FrameLayout.LayoutParams layoutParams = null;
		RelativeLayout.LayoutParams layoutParams2 = null;
		RelativeLayout.LayoutParams layoutParams1 = null;

		int progesstitleWidth = 0;
		int thumbnailWidth = 0;
		int thumbnailHeight = 0;
		if (isList) { // 列表
			progesstitleWidth = (int) context.getResources().getDimension(
					R.dimen.video_list_playtime_Width);// 进度条宽度
			thumbnailWidth = (int) context.getResources().getDimension(
					R.dimen.video_list_thumbWidth);
			thumbnailHeight = (int) context.getResources().getDimension(
					R.dimen.video_list_thumbHeight);
			
			int iimage_thumb_bgWidth = (int) context.getResources().getDimension(
					R.dimen.video_list_thumbBgWidth);
			int iimage_thumb_bgHeight = (int) context.getResources().getDimension(
					R.dimen.video_list_thumbBgHeight);
			layoutParams = new FrameLayout.LayoutParams(iimage_thumb_bgWidth,
					iimage_thumb_bgHeight);
			mViewObject.image_thumb_bg.setLayoutParams(layoutParams);

		} else {// 宫格
			int margin = context.getResources().getInteger(
					R.integer.video_grid_margin);// 宫格 小方块

			int marginRight = (int) context.getResources().getDimension(
					R.dimen.video_grid_item_padding_right);
			// Splits the parent width across the columns after taking off the right padding.
			// Height is 16:9, so a width of 320 gives 180. The text strip below the thumbnail is
			// 53dp.
			int bgWidth = (preParent.getWidth() - columns
					* Global.dip2px(context, marginRight))
					/ columns;

			thumbnailWidth = bgWidth - margin;
			thumbnailHeight = thumbnailWidth * 9 / 16;
			int bgHeight = thumbnailHeight + Global.dip2px(context, 53)
					+ margin;

			RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
					bgWidth, bgHeight);
			mViewObject.image_thumb_bg.setLayoutParams(bgLayoutParams);

			layoutParams2 = new RelativeLayout.LayoutParams(thumbnailWidth,
					thumbnailHeight);// 列表的小图标
			mViewObject.fl_video.setLayoutParams(layoutParams2);

			layoutParams1 = new RelativeLayout.LayoutParams(thumbnailWidth,
					Global.dip2px(context, 53));
			layoutParams1.addRule(RelativeLayout.BELOW,
					mViewObject.fl_video.getId());
			mViewObject.LinearLayout01.setLayoutParams(layoutParams1);
			progesstitleWidth = thumbnailWidth;
		}
		layoutParams = new FrameLayout.LayoutParams(thumbnailWidth,
				thumbnailHeight);
		mViewObject.image.setLayoutParams(layoutParams);// 列表的 小图标

		if (!isList) {
			if (Global.displayFileNameCircular) {
				// The marquee scrolls only while the view is selected.
				mViewObject.tv_title.setSelected(true);
				mViewObject.tv_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mViewObject.tv_title.setMarqueeRepeatLimit(6);
			} else
				mViewObject.tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);// 过长的文件名 以...显示
		}
		// The plain tag holds the file path. The R.layout.thumbnail key holds
		// "soundTrack\nsubtitle\nhasSubTitle".
		myview.setTag(item.filefullpath);
		myview.setOnTouchListener(play);// 列表滑动中的触变
		myview.setTag(R.layout.thumbnail,
				item.soundTrackSelectedIndex + "\n" + item.subtitleSelectedIndex
						+ "\n" + String.valueOf(item.hasSubTitle));

		if (item.fileFormat != null) {
			item.fileFormat.toLowerCase();
		}
		Bitmap newbmp = null;
		boolean isMusic = false;

		if (item.filefullpath != null) {
			isMusic = MediaLibrary.checkIsMusic(item.filefullpath);

		}

		if (Setting.createThumb) {
			if (!isMusic) {
				newbmp = getBitmapByPath(
						MediaLibrary.getThumbPath(item.filefullpath), isMusic);
				// Starts at most one ScanAndLoadLib per path. setMode clears the map so thumbnails
				// are built again in the new corner style.
				if (newbmp == null && !hasLoadedMap.containsKey(item.filefullpath)) {
					int type = 0;
					if (isList) {
						type = 2;
					} else
						type = 3;
					ScanAndLoadLib mScanAndLoadLib = new ScanAndLoadLib(
							this.mScanFinishedListener, context, mViewObject.image, type);
					mScanAndLoadLib.execute(item);
					//加入HashMap
					hasLoadedMap.put(item.filefullpath, mScanAndLoadLib);
				}
			}

			if (isMusic) {
				newbmp = getBitmapByPath(item.filefullpath, isMusic);
				if (newbmp == null) {
					if (isList) {
						newbmp = Global.getRoundedCornerScaledBitmap(
								item.filefullpath, Global.thumbnailWidth,
								Global.thumbnailHeight);
					} else {
						newbmp = Global.getTopRoundedCornerScaledBitmap(
								item.filefullpath, Global.thumbnailWidth,
								Global.thumbnailHeight);
					}

				}
			}
		}

		// The track spans the bar width at the drawable's own height. ivplaytime uses the same
		// height for the filled part.
		int defaultHeight = mViewObject.ivdefault.getDrawable()
				.getIntrinsicHeight();
		mViewObject.ivdefault.setLayoutParams(new FrameLayout.LayoutParams(
				progesstitleWidth, defaultHeight));

		float present = 0f;

		if (!isMusic) {
			if (isPreview && previewIndex == index) {
				mViewObject.ivHd.setVisibility(View.GONE);
				if (thumbnails[thumbIndx] != null
						&& !thumbnails[thumbIndx].isRecycled()) {
					mViewObject.image.setImageBitmap(thumbnails[thumbIndx]);
				}
				// Progress follows the preview frame. For example, thumbIndx 3 gives 0.3, so the
				// bar is 30% of progesstitleWidth.
				present = (float) thumbIndx / (float) 10;
				if (present > 1) {
					present = 1;
				}
				mViewObject.ivplaytime.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (progesstitleWidth * present), defaultHeight));
			} else {

				if (newbmp != null) {
					mViewObject.image.setVisibility(View.VISIBLE);
					// Only the first result for a position is recorded. Later updates come from
					// mScanFinishedListener, which changes false to true.
					if (!isCanPreviewList.containsKey(index)) {
						isCanPreviewList.put(index, true);
					}
					// Fades in only rows at positions after lastPosition.
					if (Global.setting_thumb_animation && index > lastPosition) {
						Animation animation = new AlphaAnimation(0.3f, 1.0f);
						animation.setDuration(700);
						animation.setInterpolator(new AccelerateDecelerateInterpolator());
						mViewObject.image.startAnimation(animation);
					}
					mViewObject.image.setImageBitmap(newbmp);
					mViewObject.image.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					if (!isCanPreviewList.containsKey(index)) {
						isCanPreviewList.put(index, false);
					}
					mViewObject.image.setImageBitmap(normalBg);
				}
				if (item.isHD) {
					mViewObject.ivHd.setVisibility(View.VISIBLE);
				} else {
					mViewObject.ivHd.setVisibility(View.GONE);
				}
				if (MediaLibrary.mediaPlayTimeMap != null
						&& MediaLibrary.mediaPlayTimeMap
								.containsKey(item.filefullpath)) {
					// A zero videoFullTime gives Infinity, which is clamped to 1. If startTime is
					// also 0 the result is NaN, which fails the > 1 test and casts to a width of
					// 0.
					present = (float) MediaLibrary.mediaPlayTimeMap
							.get(item.filefullpath).startTime / (float) item.videoFullTime;
				}
				if (present > 1) {
					present = 1;
				}
				mViewObject.ivplaytime.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (progesstitleWidth * present), defaultHeight));
			}
		} else {
			if (!isCanPreviewList.containsKey(index)) {
				isCanPreviewList.put(index, false);
			}
			if (newbmp != null) {
				mViewObject.image.setImageBitmap(newbmp);
			} else {
				mViewObject.image.setImageBitmap(musicBg);
			}
			mViewObject.ivHd.setVisibility(View.GONE);
			if (MediaLibrary.mediaPlayTimeMap != null
					&& MediaLibrary.mediaPlayTimeMap
							.containsKey(item.filefullpath)) {
				present = (float) MediaLibrary.mediaPlayTimeMap
						.get(item.filefullpath).startTime / (float) item.videoFullTime;
			}
			if (present > 1) {
				present = 1;
			}
			mViewObject.ivplaytime.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (progesstitleWidth * present), defaultHeight));
		}

		if (item.filefullpath != null) {
			// lastIndexOf returns -1 when there is no '/', so the whole path is used.
			String name = item.filefullpath.substring(item.filefullpath
					.lastIndexOf("/") + 1);
			mViewObject.tv_title.setText(name);
		}

		StringBuffer sbuffer = new StringBuffer();

		if (item.videoFullTime > 0) {
			sbuffer.append(MainActivity.formatTime1(item.videoFullTime)
					+ "  ");
		}

		String infoString = new String();

		infoString = sbuffer.toString();

		if (item.resolution != null) {
			infoString += item.resolution + " ";
		}
		// infoString is only used for measuring. sbuffer is what is shown. Text is measured at
		// 12dip with no width limit.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		TextView textview = new TextView(context);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textview.setText(infoString);
		textview.measure(w, h);
		int textWidth = textview.getMeasuredWidth();

		// 只追加放得下的分辨率和文件大小
		if (isList) {
			if (preParent.getWidth() != 0) {
				// The space for the info text is the row width minus the thumbnail and a fixed
				// 120.
				int itemMaxWidth = (preParent.getWidth() - thumbnailWidth - 120);
				if (textWidth <= itemMaxWidth) {
					if (item.resolution != null) {
						sbuffer.append(item.resolution + "  ");
					}
					if (item.fileSize != 0) {
						infoString += MainActivity
								.formatFileSize(item.fileSize) + "  ";
					}
					textview = new TextView(context);
					textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					textview.setText(infoString);
					textview.measure(w, h);
					textWidth = textview.getMeasuredWidth();
					if (textWidth <= itemMaxWidth && item.fileSize != 0) {
						sbuffer.append(MainActivity
								.formatFileSize(item.fileSize) + "  ");
					}
				}
			}
		} else {
			if (preParent.getWidth() != 0) {
				if (textWidth <= (thumbnailWidth - 10)) {
					if (item.resolution != null) {
						sbuffer.append(item.resolution + "  ");
					}
					if (item.fileSize != 0) {
						infoString += MainActivity
								.formatFileSize(item.fileSize) + "  ";
					}
					textview = new TextView(context);
					textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					textview.setText(infoString);
					textview.measure(w, h);
					textWidth = textview.getMeasuredWidth();
					if (textWidth <= (thumbnailWidth - 10)
							&& item.fileSize != 0) {
						sbuffer.append(MainActivity
								.formatFileSize(item.fileSize) + "  ");
					}
				}
			}
		}

		mViewObject.tv_info.setText(sbuffer);

		if (selectIndex == index && !isList) {
		}

		if (isList) {

			if (isShowMore) {
				mViewObject.LinearLayout02.setVisibility(View.VISIBLE);
				mViewObject.more_layout.setVisibility(View.VISIBLE);

			} else {
				mViewObject.LinearLayout02.setVisibility(View.GONE);
				mViewObject.more_layout.setVisibility(View.GONE);

			}
		}
		if (isList && handler != null) {

			// Sends msg_more with arg1 as the row index, arg2 as the isAll flag from the
			// constructor, and obj as the path.
			mViewObject.more_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = msg_more;
					msg.arg1 = index;
					msg.arg2 = isAll;
					msg.obj = item.filefullpath;
					handler.sendMessage(msg);

				}
			});

		}
		return myview;
	}

	/**
	 * Returns musicBg for music, and normalBg while recyleBitmap is sweeping. Otherwise it uses
	 * the cache. With no handler it decodes on the calling thread; with a handler it decodes on a
	 * new thread and returns normalBg for now. Error is caught so that an out-of-memory error
	 * falls back to the placeholder.
	 */
	public static Bitmap getBitmapByPath(String path, boolean isMusic,
			Handler handler) {
		try
		{

			if (isMusic) {
				return musicBg;
			}
			if (!isSafeTime) {
				return normalBg;
			}
			Object obj = mBitmapTable.get(path);
			if (obj != null && obj instanceof Bitmap) {
				return (Bitmap) obj;
			}
			if (handler == null) {
				return getBitmap(path, null);
			} else {
				BitmapThread bitmapThread = new GridAdapter.BitmapThread(path,
						handler);
				bitmapThread.start();
			}
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
		return normalBg;
	}

	/**
	 * Looks only in the Global cache for the current mode. It returns null when nothing is cached,
	 * and getMyView then schedules a scan.
	 */
	public static Bitmap getBitmapByPath(String path, boolean isMusic) {
		Bitmap tempBitmap = null;
		try {
			if (!isSafeTime) {
				tempBitmap = normalBg;
			}

			else {
				if (isList) {
					tempBitmap = Global.roundedCornerimagesMap.get(path);
				} else {
					tempBitmap = Global.topRoundedCornerimagesMap.get(path);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}
		return tempBitmap;
	}

	private static class BitmapThread extends Thread {

		String path = null;
		Handler mHandler = null;

		public BitmapThread(String path, Handler handler) {
			this.path = path;
			this.mHandler = handler;
		}

		@Override
		public void run() {
			getBitmap(path, mHandler);
		}

	}

	/**
	 * Reads the bounds first, then decodes with a sample size from Global.computeSampleSize using
	 * a 64*1024 limit. RGB_565 uses 2 bytes per pixel.
	 */
	static Bitmap getBitmap(String path, Handler mHandler) {
		File file = new File(path);
		Bitmap newbmp = null;
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = 100;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = Global.computeSampleSize(options, -1,
					64 * 1024);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			try {

				// On OutOfMemoryError newbmp stays null. That null is cached, and getBitmapByPath
				// treats a null entry as a miss.
				newbmp = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
			}

			// flag counts decodes shared by all threads. The handler is told only once at least
			// two have happened and this one succeeded, so one refresh covers several bitmaps.
			flag++;
			if (flag >= 2 && mHandler != null) {
				if (newbmp != null) {
					flag = 0;
					mHandler.sendEmptyMessage(0);
				}

			}
			mBitmapTable.put(path, newbmp);
		} else {
			// A missing file yields the shared placeholder, which is not cached.
			newbmp = normalBg;
		}

		return newbmp;
	}

	public static void recyleBitmap() {
		if (mBitmapTable != null) {
			// isSafeTime is false during the sweep, so getBitmapByPath returns normalBg instead of
			// a bitmap that may be recycling.
			isSafeTime = false;
			Iterator<String> iterator = mBitmapTable.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Bitmap tempBitmap = mBitmapTable.get(key);

				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();

				}
			}
			mBitmapTable.clear();
			isSafeTime = true;
		}

	}

	/**
	 * Removes the entry only when it holds a live bitmap. A null or already recycled entry stays
	 * in the map.
	 */
	public static void recyleBitmap(String key) {
		if (mBitmapTable != null) {
			Bitmap tempBitmap = mBitmapTable.get(key);
			if (tempBitmap != null && !tempBitmap.isRecycled()) {
				tempBitmap.recycle();
				mBitmapTable.remove(key);

			}

		}
	}

	/**
	 * Keeps bitmaps whose index lies from curPosition to visibleCount, both included, and recycles
	 * the rest. It does nothing unless pathlist has more than visibleCount entries.
	 */
	public static void recyleBitmap(int curPosition, int visibleCount) {
		if (pathlist != null && pathlist.size() > 0
				&& pathlist.size() > visibleCount && mBitmapTable != null) {
			for (int i = 0; i < pathlist.size(); i++) {
				if (i < curPosition || i > visibleCount) {
					String path = pathlist.get(i);
					Bitmap tempBitmap = mBitmapTable.get(path);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						tempBitmap.recycle();
						mBitmapTable.remove(path);

					}
				}
			}
		}

	}

	public class ViewObject {
		public ImageView image ;
		ImageView ivHd, ivdefault, ivplaytime ;
		public ImageView image_thumb_bg ;
		FrameLayout videoFlagLayout = null ;
		FrameLayout more_layout = null ;
		FrameLayout fl_video ;
		LinearLayout LinearLayout01, LinearLayout02 ;
		TextView tv_info, tv_title, tv_path ;
	}

	/**
	 * A null list is ignored and the old contents are kept. The static pathlist mirrors the paths
	 * by position for recyleBitmap.
	 */
	public void setList(ArrayList<MediaLibrary.MediaItem> list) {
		if (list != null) {
			gridlist.clear();
			pathlist.clear();
			gridlist.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				pathlist.add(this.gridlist.get(i).filefullpath);
			}
		}
	}

	/**
	 * Also ends a running preview, because the indices it refers to no longer apply.
	 */
	public void clearCanPreviewList() {
		if (this.isCanPreviewList != null && isCanPreviewList.size() > 0) {
			isCanPreviewList.clear();
		}
		if (isPreview) {
			isPreview = false;
			thumbIndx = 0;
			if (mTimer != null) {
				mTimer.cancel();
			}
			reSet();
		}

		notifyDataSetChanged();
	}

	public void setSelect(int postion) {
		selectIndex = postion;
		notifyDataSetChanged();
	}

	public void setItemClicked(int index) {
		if (index >= 0 && index < this.gridlist.size()) {
			gridlist.get(index).hasAlert = true;
		}
	}

	@Override
	public int getCount() {
		return this.gridlist.size();
	}

	@Override
	public Object getItem(int position) {
		if (gridlist != null && (position >= 0 && position < gridlist.size())) {
			return this.gridlist.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View _view = null;
		// Positions past the data get an empty View.
		if (position >= this.gridlist.size()) {
			_view = new View(this.context);
		} else {
			_view = getMyView(this.context, this.plistener,
					this.gridlist.get(position), position, parent, convertView);
		}
		return _view;
	}

	public void setColumns(int column) {
		this.columns = column;
	}

	/**
	 * The mode is static, so every adapter shares it. The placeholders are rebuilt in the new
	 * corner style, and only the current mode's Global cache is kept.
	 */
	public void setMode(boolean isList, boolean isShowMore) {
		GridAdapter.isList = isList;
		GridAdapter.isShowMore = isShowMore;
		initDefaultThumbnail();

		if (isList) {
			Global.releaseTopRoundedCornerScaledBitmap();
		} else {
			Global.releaseRoundedCornerScaledBitmap();
		}
		hasLoadedMap.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the static placeholders without recycling the previous ones, which rows of other
	 * adapters (and ListAdapter) may still show. The temporary decoded and scaled bitmaps are
	 * recycled once the rounded copy exists.
	 */
	private void initDefaultThumbnail() {
		if (isList) {

			Bitmap musicBmp = Global.getBitmapById(context.getResources(),
					R.drawable.player_music_bg_list);
			Bitmap newmusicBmp = Global.getScaledBitmap(musicBmp,
					Global.thumbnailWidth, Global.thumbnailHeight);
			musicBg = Global
					.getRoundedCornerBitmap(
							newmusicBmp,
							context.getResources().getInteger(
									R.integer.video_list_corner));
			musicBmp.recycle();
			newmusicBmp.recycle();

			Bitmap normalBmp = Global
					.getBitmapById(
							context.getResources(),
							R.drawable.mobo_video_default_list);
			Bitmap newnormalBmp = Global.getScaledBitmap(normalBmp,
					Global.thumbnailWidth, Global.thumbnailHeight);
			normalBg = Global
					.getRoundedCornerBitmap(
							newnormalBmp,
							context.getResources().getInteger(
									R.integer.video_list_corner));

			normalBmp.recycle();
			newnormalBmp.recycle();

		} else {
			Bitmap musicBmp = Global.getBitmapById(context.getResources(),
					R.drawable.player_music_bg);
			Bitmap newmusicBmp = Global.getScaledBitmap(musicBmp,
					Global.thumbnailWidth, Global.thumbnailHeight);
			musicBg = Global
					.getRoundedCornerBitmap(
							newmusicBmp,
							context.getResources().getInteger(
									R.integer.video_list_corner));
			musicBmp.recycle();
			newmusicBmp.recycle();

			Bitmap normalBmp = Global.getBitmapById(context.getResources(),
					R.drawable.mobo_video_default);
			Bitmap newnormalBmp = Global.getScaledBitmap(normalBmp,
					Global.thumbnailWidth, Global.thumbnailHeight);
			normalBg = Global
					.getTopRoundedCornerBitmap(
							newnormalBmp,
							context.getResources().getInteger(
									R.integer.video_list_corner));
			newnormalBmp.recycle();
			normalBmp.recycle();
		}
	}

	public boolean isCanPreview(int position) {
		if (this.isCanPreviewList != null
				&& isCanPreviewList.containsKey(position)) {
			return isCanPreviewList.get(position);
		} else
			return false;
	}

	/**
	 * Stops any running preview before starting a new one. isRounded is 1 for list mode and 2 for
	 * grid mode.
	 */
	public void setPreview(int position, String path, int duration) {

		if (mTimer != null) {
			mTimer.cancel();
		}
		reSet();
		isPreview = true;
		previewIndex = position;
		finishCount = 0;
		if (isList) {
			isRounded = 1;
		} else {
			isRounded = 2;
		}
		thumbnails = new Bitmap[10];
		previewPath = path;
		previewDuration = duration;
		ScreenShotLib mScreenShotLib = new ScreenShotLib(context, path,
				duration, Global.thumbnailWidth, Global.thumbnailHeight, 4,
				isRounded);
		mScreenShotLib.setScreenShotListener(mScreenShotListener);
		mScreenShotLib.execute(Integer.valueOf(finishCount));
		screenShotLibList.add(mScreenShotLib);
	}

	/**
	 * Walks backwards so removing items does not skip any. Frames are recycled and set to null, so
	 * getMyView's null check stops them from being drawn.
	 */
	public void reSet() {
		if (screenShotLibList != null && screenShotLibList.size() > 0) {
			for (int i = screenShotLibList.size() - 1; i >= 0; i--) {
				ScreenShotLib tempLib = screenShotLibList.get(i);

				if (!tempLib.isCancelled()) {
					tempLib.cancel(true);
				}

				screenShotLibList.remove(tempLib);
			}

		}
		if (thumbnails != null && thumbnails.length > 0) {
			for (int i = 0; i < thumbnails.length; i++) {
				Bitmap temp = thumbnails[i];
				if (temp != null) {
					if (!temp.isRecycled()) {

						temp.recycle();
						thumbnails[i] = null;
					}
				}
			}
		}

	}
}
