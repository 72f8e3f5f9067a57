package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows file thumbnails. getItem always returns null and every item id is 0.
 */
public class FileListAdapter extends BaseAdapter {
	ArrayList<FileIconItem> al = new ArrayList<FileIconItem>();
	Context context;
	View.OnClickListener plistener;

	public FileListAdapter(Context c, View.OnClickListener l) {
		context = c;
		plistener = l;
	}

	/**
	 * The list is kept as given, without a copy. It must not be null, because getCount calls
	 * size() on it.
	 */
	public void setList(ArrayList<FileIconItem> list) {
		al = list;
	}

	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return al.get(position).getView(context,plistener);
	}

	public static class FileIconItem {
		String thumbpath;
		String ftitle;
		String fplaytime;
		String fformat;
		String fsize;

		View mMainView = null;

		LinearLayout llnormal = null;
		LinearLayout llselect = null;

		public FileIconItem(String path, String title, String playtime,
				String format, String size) {
			thumbpath = path;
			ftitle = title;
			fplaytime = playtime;
			fformat = format;
			fsize = size;
		}

		/**
		 * Each item inflates its view once and reuses it on later calls. The context must be an
		 * Activity because of the cast.
		 */
		public View getView(Context context,View.OnClickListener playlistener) {

			if (mMainView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				mMainView = inflater.inflate(R.layout.afilelist, null);
			}
			TextView tvnName = (TextView) mMainView.findViewById(R.id.tvfname);
			tvnName.setText(ftitle);

			TextView tvnsize = (TextView) mMainView.findViewById(R.id.tvfsize);
			tvnsize.setText(fsize);

			ImageView imgvnormal = (ImageView) mMainView
					.findViewById(R.id.imgvthumbnail);

			ImageView imgvsel = (ImageView) mMainView
					.findViewById(R.id.ImageView01);

			// The thumbnail and play listener are applied only when the file exists and decodes.
			// Otherwise the layout's images stay as they are. A null thumbpath throws here.
			File f = new File(thumbpath);
			if (f.exists()) {
				Bitmap newbmp = MainActivity.resetBitmap(context, thumbpath);
				if (newbmp != null) {
					imgvnormal.setImageBitmap(newbmp);
					imgvnormal.setScaleType(ImageView.ScaleType.FIT_CENTER);

					imgvsel.setImageBitmap(newbmp);
					imgvsel.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					imgvsel.setOnClickListener(playlistener);
					
				}
			}

			return mMainView;
		}

		/**
		 * True shows the select layout and false the normal one. Does nothing while either layout
		 * is null.
		 */
		public void changeLayout(boolean b) {
			if (llnormal == null || llselect == null)
				return;
			if (b) {
				llnormal.setVisibility(View.GONE);
				llselect.setVisibility(View.VISIBLE);
			} else {
				llnormal.setVisibility(View.VISIBLE);
				llselect.setVisibility(View.GONE);
			}

		}

	}

}
