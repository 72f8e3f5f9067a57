package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies one ImageView per timestamp in mDatas. Each getView call starts its own ScreenShotLib
 * task, which fills that view later. Tasks stay in screenShotLibList until reSet.
 */
public class CutScrollAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Long> mDatas;
	private CutLoadImageListener mListener;

	LinearLayout.LayoutParams params;
	HashMap<Integer, Bitmap> thumbnailsMap = new HashMap<Integer, Bitmap>();
	ArrayList<ScreenShotLib> screenShotLibList = new ArrayList<ScreenShotLib>();
	// The latest task of each data position, for reSet(int).
	HashMap<Integer, ScreenShotLib> screenShotLibMap = new HashMap<Integer, ScreenShotLib>();
	int childWidth;
	int childHeight;
	int thumbIndx = 0;

	public CutScrollAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(this.mContext);
	}

	public void setmListener(CutLoadImageListener listener) {
		this.mListener = listener;
	}

	public void setmDatas(List<Long> mDatas) {
		this.mDatas = mDatas;
		// The old map is dropped without recycling its bitmaps; only reSet() recycles them.
		this.thumbnailsMap = new HashMap<Integer, Bitmap>();
	}

	/**
	 * params applies only to views inflated after this call. The width and height also set the
	 * size requested for each thumbnail.
	 */
	public void setImageSize(int width, int height) {
		this.params = new LinearLayout.LayoutParams(width, height);
		this.childHeight = height;
		this.childWidth = width;
	}

	String videoPath;
	int videoDuration;

	public void setVideoParam(String videoPath, int videoDuration) {
		this.videoPath = videoPath;
		this.videoDuration = videoDuration;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cut_scroll_item, parent,
					false);
			holder.mImg = (ImageView) convertView;
			if (params != null)
				holder.mImg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Times are in milliseconds and truncated to int. Anything past 2,147,483,647 ms (about
		// 24.8 days) wraps.
		int timeMS = (int) mDatas.get(position).longValue();
		// state 6 requests a cut thumbnail for the given time
		if (holder.task != null && !holder.task.isCancelled())
			holder.task.cancel(true);
		ScreenShotLib screenShotLib = new ScreenShotLib(mContext, videoPath,
				videoDuration, childWidth, childHeight,
				ScreenShotLib.type_of_thumbnail_cut_preview, 0, holder.mImg);
		holder.task = screenShotLib;
		screenShotLib.setScreenShotListener(mCutLoadScreenShotListener);
		screenShotLib.execute(timeMS);
		// Tasks are kept so reSet can cancel them. The list grows on every getView, including for
		// recycled views.
		screenShotLibList.add(screenShotLib);
		screenShotLibMap.put(position, screenShotLib);

		return holder.mImg;
	}

	/**
	 * Cancels every pending task, then recycles and forgets every cached bitmap. Walking the list
	 * backwards keeps unvisited indices stable while entries are removed.
	 */
	public void reSet() {
		// 结束掉所有的异步分段截图
		if (screenShotLibList != null && screenShotLibList.size() > 0)
			for (int i = screenShotLibList.size() - 1; i >= 0; i--) {
				ScreenShotLib slib = screenShotLibList.get(i);
				if (!slib.isCancelled())
					slib.cancel(true);

				screenShotLibList.remove(slib);
			}
		screenShotLibMap.clear();

		// 回收所有缓存图片
		if (thumbnailsMap != null && thumbnailsMap.size() > 0) {
			try {

				for (Map.Entry<Integer, Bitmap> entry : thumbnailsMap
						.entrySet()) {
					Bitmap bitmap = entry.getValue();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			this.thumbnailsMap.clear();
		}
	}

	public void reSet(int index) {

		// 结束掉该位置的异步截图
		ScreenShotLib slib = screenShotLibMap.remove(index);
		if (slib != null) {
			if (!slib.isCancelled())
				slib.cancel(true);

			screenShotLibList.remove(slib);
		}
		// index must be a valid position in mDatas or get throws. Bitmaps are keyed by its time.
		long key = mDatas.get(index);
		// 回收该位置的缓存图片
		if (thumbnailsMap != null && thumbnailsMap.size() > 0) {

			Bitmap bitmap = thumbnailsMap.get((int) key);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				thumbnailsMap.remove((int) key);
			}
		}
	}

	/**
	 * Only the four-argument overload is used here; the others do nothing.
	 */
	ScreenShotLib.ScreenShotListener mCutLoadScreenShotListener = new ScreenShotLib.ScreenShotListener() {

		@Override
		public void onFinished(int position, String url, Bitmap bitmap) {

		}

		@Override
		public void onFinished(int position, int state, Bitmap bitmap) {

		}

		@Override
		public void onFinished(int position, int state, Bitmap bitmap,
				ImageView imgView) {
			// Only cut thumbnails (state 6) are cached and shown, keyed by the reported position.
			// A null bitmap leaves the view unchanged.
			if (state == ScreenShotLib.type_of_thumbnail_cut_preview) {
				if (bitmap != null) {
					thumbnailsMap.put(position, bitmap);
					imgView.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onFinished(int position, ScreenShotBean bean, Bitmap bitmap) {

		}

	};

	public interface CutLoadImageListener {
		public void onLoadImage(ImageView view, long url);
	}

	private class ViewHolder {
		ImageView mImg;
		ScreenShotLib task;
	}
}
