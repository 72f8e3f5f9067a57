package com.talrolio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid dialog listing the activities that can view the file at path with MIME type shareType, and
 * launching the one picked. The list is built once in the constructor.
 */
public class SystemShareDialogLib {

	Button dialog_ok;
	Button dialog_cancel;
	GridView shareList = null;
	ShareCustomAdapter mShareCustomAdapter = null;
	OnSystemShareDismissListener mOnSystemShareDismissListener = null;
	Dialog dialog = null;
	List<AppInfo> shareAppInfos;
	int selectIndex = 0;

	String path = "";
	String title = "";
	String shareType = "";

	Activity mActivity;

	public SystemShareDialogLib(Activity activity, String path, String title,String shareType) {
		mActivity = activity;
		this.path = path;
		this.title = title;
		this.shareType=shareType;
		// Queries PackageManager and loads every label and icon on the calling thread.
		shareAppInfos = getShareAppList();

	}

	/**
	 * 获取可用于分享的App
	 */
	public List<ResolveInfo> getShareApps() {

		List<ResolveInfo> mApps = new ArrayList();

		Intent intent = new Intent("android.intent.action.VIEW", null);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(new File(path)), shareType);

		PackageManager pManager = mActivity.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT category, the ones an
		// implicit start could reach.
		mApps = pManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// 获取所有可以打开或者说可以跳转的App
		Collections.sort(mApps,
				new ResolveInfo.DisplayNameComparator(pManager));
		// 按App名称排序
		return mApps;
	}

	/**
	 * 获取可用的APP列表
	 */
	private List<AppInfo> getShareAppList() {
		List<AppInfo> appCustoms = new ArrayList<AppInfo>();
		PackageManager pm = mActivity.getPackageManager();
		List<ResolveInfo> mApps = getShareApps();
		// A null list stays null. The adapter then reports zero items.
		if (mApps == null) {
			return null;
		}
		for (ResolveInfo resolveInfo : mApps) {
			AppInfo appCustom = new AppInfo();
			appCustom.appPackageName = resolveInfo.activityInfo.packageName;
			appCustom.appLauncherClassName = resolveInfo.activityInfo.name;
			appCustom.appName = resolveInfo.loadLabel(pm).toString();
			appCustom.appIcon = resolveInfo.loadIcon(pm);

			appCustoms.add(appCustom);
		}
		return appCustoms;

	}

	/**
	 * Builds a new grid and Dialog on every call. The listener is kept for the back key and cancel
	 * handlers.
	 */
	public void showDialog(OnSystemShareDismissListener listener) {

		mOnSystemShareDismissListener = listener;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_system_share, null);
		shareList = (GridView) layout.findViewById(R.id.share_list);
		mShareCustomAdapter = new ShareCustomAdapter();
		shareList.setAdapter(mShareCustomAdapter);
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// position indexes shareAppInfos directly. This holds because the adapter's count
				// and order come from the same list.
				AppInfo appCustom = shareAppInfos.get(position);
				ComponentName name = new ComponentName(
						appCustom.appPackageName, appCustom.appLauncherClassName);
				// The explicit component sends the intent only to the chosen activity. It carries
				// the same data and type the query matched. A null title is sent as the text
				// "null".
				intent.setComponent(name);
				intent.putExtra(Intent.EXTRA_TEXT, title + "");
				intent.setDataAndType(Uri.fromFile(new File(path)), shareType);

				mActivity.startActivityForResult(intent,
						MoboShareTo.result_code_share_to);
				// dismiss() does not fire the cancel listener, so picking an app reports neither
				// onDismiss nor onCancel.
				dismissDialog();

			}
		});

		dialog = new Dialog(mActivity, R.style.NoShadowDialogTheme);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissDialog();
					mOnSystemShareDismissListener.onDismiss();
				}
				// Returning false leaves the key to the dialog's own handling.
				return false;
			}
		});
		// Touching outside cancels the dialog, which reports onCancel rather than onDismiss.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (mOnSystemShareDismissListener != null) {
					mOnSystemShareDismissListener.onCancel();
				}
			}
		});

		dialog.setContentView(layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Only the width is fixed; the height follows the layout.
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	public interface OnSystemShareDismissListener {
		public void onDismiss();

		public void onCancel();
	}

	/**
	 * Valid only after showDialog, since dialog is null until then.
	 */
	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	class ShareCustomAdapter extends BaseAdapter {

		LayoutInflater inflater = null;

		public ShareCustomAdapter() {
			inflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			if (shareAppInfos != null)
				return shareAppInfos.size();
			else
				return 0;
		}

		/**
		 * Clicks use the position, so item and id values are never needed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.dialog_system_share_item, null);
			}

			ImageView imgAppIcon = (ImageView) convertView
					.findViewById(R.id.share_item_icon);
			TextView tvAppName = (TextView) convertView
					.findViewById(R.id.share_item_name);

			// Icon and name are set on every call, so a recycled row never shows a previous entry.
			imgAppIcon.setImageDrawable(shareAppInfos.get(position).appIcon);
			tvAppName.setText(shareAppInfos.get(position).appName);

			return convertView;
		}

	}

	/**
	 * One resolved activity. Its package and class names build the explicit ComponentName used on
	 * click.
	 */
	public static class AppInfo implements Serializable {
		// 应用程序图标
		public Drawable appIcon;
		// 应用程序名称
		public String appName;
		// 应用程序包名
		public String appPackageName;
		// 应用程序入口Activity类名
		public String appLauncherClassName;
	}
}
