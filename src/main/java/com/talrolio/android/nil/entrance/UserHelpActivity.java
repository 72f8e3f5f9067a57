package com.talrolio.android.nil.entrance;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil_release.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guide screens shown as three horizontal pages. On the last page, leaving the guide can also open
 * or download the configured ad target when the ad switch is "1" and the ad checkbox is checked.
 */
public class UserHelpActivity extends BaseActivity {

	ImageView guideContentImg1;
	ImageView guideContentImg2;
	ImageView guideContentImg3;
	ImageView guideContentImg4;
	ImageView guideContentTip1;
	ImageView guideContentTip2;
	ImageView guideContentTip3;
	
	ImageView guidePageIndex1;
	ImageView guidePageIndex2;
	ImageView guidePageIndex3;
	ImageView guidePageIndex4;
	ImageView[] pageIndexImg = null;
	
	ScrollLayout mScrollLayout = null;
	LinearLayout layoutAnzhuo = null;
	LinearLayout layout91 = null;

	int[] pageIndexBg = null;
	Button butSkip = null;
	Button guide_enter;
	int currentIndex = 0;
	LinearLayout layoutAd;
	CheckBox yindao_ad_checkbox;
	ImageView yindao_ad_image;
	TextView yindao_ad_title;
	NotificationManager manager=null;
	String yindao_switch;
	String yindao_ad_info;
	AdInfo mAdInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = (NotificationManager) getSystemService (NOTIFICATION_SERVICE); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.user_help);

		guideContentImg1 = (ImageView) findViewById(R.id.guide_content_1);
		guideContentImg2 = (ImageView) findViewById(R.id.guide_content_2);
		guideContentImg3 = (ImageView) findViewById(R.id.guide_content_3);
		guideContentTip1 = (ImageView) findViewById(R.id.guide_content_tip_1);
		guideContentTip2 = (ImageView) findViewById(R.id.guide_content_tip_2);
		guideContentTip3 = (ImageView) findViewById(R.id.guide_content_tip_3);

		guidePageIndex1 = (ImageView) findViewById(R.id.guide_page_bg_1);
		guidePageIndex2 = (ImageView) findViewById(R.id.guide_page_bg_2);
		guidePageIndex3 = (ImageView) findViewById(R.id.guide_page_bg_3);
		guidePageIndex4 = (ImageView) findViewById(R.id.guide_page_bg_4);
		// Only three indicators are used, so the fourth stays hidden.
		guidePageIndex4.setVisibility(View.GONE);

		mScrollLayout = (ScrollLayout) findViewById(R.id.slide_layout);
		mScrollLayout.setOnScreenChangedListener(new MyOnScreenChangedListener());

		// The length of this array sets the page count. Its last index, 2, is the "last page" test
		// used by every handler below.
		pageIndexImg = new ImageView[] { guidePageIndex1, guidePageIndex2,
				guidePageIndex3};
		// Must have the same length as pageIndexImg, because screenChanged indexes both arrays
		// with the same i.
		pageIndexBg = new int[] { R.drawable.gude_pageindex_1,
				R.drawable.gude_pageindex_1, R.drawable.gude_pageindex_1};

		butSkip = (Button) findViewById(R.id.guide_skip);
		butSkip.setText(getString(R.string.skip));
		butSkip.setOnClickListener(mOnClickListener);
		
		guide_enter = (Button) findViewById(R.id.guide_enter);
		guide_enter.setOnClickListener(mOnClickListener);
		
		// Chinese locales keep the layout's default tips; all other languages get the English tip
		// images.
		if (!Locale.getDefault().getLanguage().contains("zh")) {
			guideContentTip1.setBackgroundResource(R.drawable.guide_content_tip_en_1);
			guideContentTip2.setBackgroundResource(R.drawable.guide_content_tip_en_2);
			guideContentTip3.setBackgroundResource(R.drawable.guide_content_tip_en_3);
		}
		// Only the presence of the "show_ad" extra matters; its value is never read. Without it
		// yindao_switch stays null, so every ad branch is skipped.
		String isYindaoAd = getIntent().getStringExtra("show_ad");
		if (isYindaoAd != null) {
			// Runs off the UI thread and fills yindao_switch, yindao_ad_info and mAdInfo. Until it
			// finishes, the ad checks see null and simply finish.
			new JSONDownloadLib().execute((Void) null);
		}
	}

	OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		}
	};
	
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (butSkip == v)
			{
				// On the last page this button reads as the entrance button, so it leaves the
				// guide instead of advancing.
				if (currentIndex == pageIndexImg.length-1) {
					// The switch is tested first, so the checkbox is only read when the switch is
					// "1".
					if (yindao_switch != null && yindao_switch.equals("1") && yindao_ad_checkbox != null && yindao_ad_checkbox.isChecked()) {
						// parseJson always returns an AdInfo, but if the JSON fails to parse its
						// strings stay null and this check skips the ad.
						if (mAdInfo != null && mAdInfo.action_url != null && mAdInfo.action_type != null) {
							if (mAdInfo.action_type.equals("action_url")) {
								Intent it = new Intent(Intent.ACTION_VIEW);  
								it.setData(Uri.parse(mAdInfo.action_url));  
								startActivity(it);
							}
							else if (mAdInfo.action_type.equals("action_apk")) {
								Intent intent = new Intent(UserHelpActivity.this,DownloadService.class);
								DownloadData data = new DownloadData();
								data.downloadUrl  = mAdInfo.action_url;
								data.format = Global.getFormatOf(mAdInfo.action_url);
								data.fileName = Global.getNameOf(mAdInfo.action_url) + "." + data.format;
								
								// The service is asked not to install the file after downloading
								// it.
								intent.putExtra("msg_install_apk_after_downloaded", false);
								intent.putExtra("msg_download_data", data);
								intent.putExtra("msg_download_key", DownloadService.msg_start_download);
								startService(intent);
							}
							MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_click");
						}
					}
					// The guide closes whether or not an ad action ran.
					finish();
				}
				else
				{
					mScrollLayout.setToScreen(currentIndex+1);
				}
			}
			else if (guide_enter == v)
			{
				// This button is only visible on the last page, so taps elsewhere do nothing.
				if (currentIndex == pageIndexImg.length-1) {
					if (yindao_switch != null && yindao_switch.equals("1") && yindao_ad_checkbox != null && yindao_ad_checkbox.isChecked()) {
						if (mAdInfo != null && mAdInfo.action_url != null && mAdInfo.action_type != null) {
							if (mAdInfo.action_type.equals("action_url")) {
								Intent it = new Intent(Intent.ACTION_VIEW);  
								it.setData(Uri.parse(mAdInfo.action_url));  
								startActivity(it);
							}
							else if (mAdInfo.action_type.equals("action_apk")) {
								Intent intent = new Intent(UserHelpActivity.this,DownloadService.class);
								DownloadData data = new DownloadData();
								data.downloadUrl  = mAdInfo.action_url;
								data.format = Global.getFormatOf(mAdInfo.action_url);
								data.fileName = Global.getNameOf(mAdInfo.action_url) + "." + data.format;
								
								intent.putExtra("msg_install_apk_after_downloaded", false);
								intent.putExtra("msg_download_data", data);
								intent.putExtra("msg_download_key", DownloadService.msg_start_download);
								startService(intent);
							}
							MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_click");
						}
					}
					finish();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back always closes the guide and reports RESULT_OK with action "show_tips" to the
			// caller.
			setResult(RESULT_OK, new Intent().setAction("show_tips"));
			finish();
			
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			// The index may reach pageIndexImg.length, one past the last page. For example, from
			// page 2 it becomes 3, which fails the next test and leaves the guide.
			if (currentIndex<pageIndexImg.length)
			{
				currentIndex++;
				if ( currentIndex <= pageIndexImg.length-1)
					mScrollLayout.setToScreen(currentIndex);
				else
				{
					if (yindao_switch != null && yindao_switch.equals("1") && yindao_ad_checkbox != null && yindao_ad_checkbox.isChecked()) {
						if (mAdInfo != null && mAdInfo.action_url != null && mAdInfo.action_type != null) {
							if (mAdInfo.action_type.equals("action_url")) {
								Intent it = new Intent(Intent.ACTION_VIEW);  
								it.setData(Uri.parse(mAdInfo.action_url));  
								startActivity(it);
							}
							else if (mAdInfo.action_type.equals("action_apk")) {
								Intent intent = new Intent(UserHelpActivity.this,DownloadService.class);
								DownloadData data = new DownloadData();
								data.downloadUrl  = mAdInfo.action_url;
								data.format = Global.getFormatOf(mAdInfo.action_url);
								data.fileName = Global.getNameOf(mAdInfo.action_url) + "." + data.format;
								
								intent.putExtra("msg_install_apk_after_downloaded", false);
								intent.putExtra("msg_download_data", data);
								intent.putExtra("msg_download_key", DownloadService.msg_start_download);
								startService(intent);
							}
							MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_click");
						}
					}
					finish();
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			// Stops at the first page. Pressing left on page 0 does nothing.
			if (currentIndex>0)
			{
				currentIndex--;
				mScrollLayout.setToScreen(currentIndex);
			}
		}
		// Every key is reported as unhandled, including the ones acted on above.
		return false;
	}

	class MyOnScreenChangedListener implements OnScreenChangedListener {

		@Override
		public void screenChanged(int whichScreen) {
			
			// Keeps taps and D-pad keys in step with pages changed by swiping.
			currentIndex = whichScreen;
			
			if(currentIndex == pageIndexImg.length-1) {
				butSkip.setText(getString(R.string.guide_entrance));
				// Fades in only when the button was hidden, so a repeated call on the last page
				// does not restart the animation.
				if (guide_enter.getVisibility() == View.GONE) {
					guide_enter.setVisibility(View.VISIBLE);
					
					// Fades from 10% to full opacity over 1000 ms.
					AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
					anim.setDuration(1000);
					guide_enter.startAnimation(anim);
				}
			}else{
				butSkip.setText(getString(R.string.skip));
				guide_enter.setVisibility(View.GONE);
			}

			for (int i = 0; i < pageIndexImg.length; i++) {
				if (whichScreen == i) {
					pageIndexImg[i].setBackgroundResource(pageIndexBg[i]);
				} else {
					pageIndexImg[i]
							.setBackgroundResource(R.drawable.gude_pageindex_bg);
				}
			}

		}

		@Override
		public void onMove(int direction, float percent) {
			// Moving further on the last page leaves the guide
			if (currentIndex == pageIndexImg.length-1 && percent > 0) {
				// Same exit path as the buttons; here it is reached by dragging past the last
				// page.
				if (yindao_switch != null && yindao_switch.equals("1") && yindao_ad_checkbox != null && yindao_ad_checkbox.isChecked()) {
					if (mAdInfo != null && mAdInfo.action_url != null && mAdInfo.action_type != null) {
						if (mAdInfo.action_type.equals("action_url")) {
							Intent it = new Intent(Intent.ACTION_VIEW);  
							it.setData(Uri.parse(mAdInfo.action_url));  
							startActivity(it);
						}
						else if (mAdInfo.action_type.equals("action_apk")) {
							Intent intent = new Intent(UserHelpActivity.this,DownloadService.class);
							DownloadData data = new DownloadData();
							data.downloadUrl  = mAdInfo.action_url;
							data.format = Global.getFormatOf(mAdInfo.action_url);
							data.fileName = Global.getNameOf(mAdInfo.action_url) + "." + data.format;
							
							intent.putExtra("msg_install_apk_after_downloaded", false);
							intent.putExtra("msg_download_data", data);
							intent.putExtra("msg_download_key", DownloadService.msg_start_download);
							startService(intent);
						}
						MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_click");
					}
				}
				finish();
			}
		}

		@Override
		public void onDown() {

		}

		@Override
		public void onUp(int whichScreen) {

		}
	}

	/**
	 * Errors are printed and swallowed, so the caller then reads whatever file exists at that
	 * path.
	 */
	private void download(String urlString, String filename) {
		File ff = new File(filename);
		if (ff.exists()) {
			// This only marks the file for deletion at VM exit. The FileOutputStream below
			// truncates it anyway.
			ff.deleteOnExit();
		}

		FileOutputStream fos = null;
		InputStream in = null;
		HttpURLConnection urlConnection = null;
		try {
			fos = new FileOutputStream(filename);

			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			// Connecting and each read each give up after 5 seconds.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			in = urlConnection.getInputStream();

			byte[] buf = new byte[5000];
			int len = 0;
			// Stops when read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			fos.close();

			urlConnection.disconnect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(fos);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Hands the download to DownloadService. Here fileName is the bare name, while the returned
	 * pathname adds "." and the format.
	 */
	private class ApkDownloadLib extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String urlString = params[0];
			
			String path = Global.getPathOf("/yindao_ad/apk/"); 
			
			String name = Global.getNameOf(urlString);
			
			String format = Global.getFormatOf(urlString);
			
			String pathname = path+ name +"." + format;
			
			Intent intent = new Intent(UserHelpActivity.this,DownloadService.class);
			DownloadData data = new DownloadData();
			data.downloadUrl  = urlString;
			data.fileName = name;
			
			intent.putExtra("msg_install_apk_after_downloaded", false);
			intent.putExtra("msg_download_data", data);
			intent.putExtra("msg_download_key", DownloadService.msg_start_download);
			startService(intent);
			
			return pathname;
		}
		
		@Override
		protected void onPostExecute(String pathname) {
			
		}
		
	}
	/**
	 * Downloads an image to a file under /yindao_ad/image/, decodes it, and shows it on the given
	 * view.
	 */
	private class ImageDownloadLib extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;
		
		public ImageDownloadLib(ImageView imageView) {
			this.imageView = imageView;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			String urlString = params[0];
			
			String path = Global.getPathOf("/yindao_ad/image/"); 
			
			String name = Global.getNameOf(urlString);
			
			String format = Global.getFormatOf(urlString);
			
			String pathname = path + name +"." + format;
			
			download(urlString, pathname);
			
			Bitmap bitmap =  Global.getBitmap(pathname);
			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Leaves the view unchanged if the download or decode produced no bitmap.
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

	}
	private class JSONDownloadLib extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Refreshes the online config first, so the reads below can see current values.
			OnlineConfigAgent.getInstance().updateOnlineConfig(UserHelpActivity.this);
			
			yindao_switch = OnlineConfigAgent.getInstance().getConfigParams(UserHelpActivity.this,  "yindao_switch");
		
			// Chinese locales read "yindao_ad_info"; all others read "yindao_ad_info_en".
			if (Locale.getDefault().getLanguage().contains("zh")) {
				yindao_ad_info = OnlineConfigAgent.getInstance().getConfigParams(UserHelpActivity.this, "yindao_ad_info");
			}
			else {
				yindao_ad_info = OnlineConfigAgent.getInstance().getConfigParams(UserHelpActivity.this, "yindao_ad_info_en");
			}
			mAdInfo = parseJson(yindao_ad_info);
			
			return null;
		}
		
		private AdInfo parseJson(String json) {
			AdInfo info = new AdInfo();
			try {
				JSONObject jsonObejct = new JSONObject(json);
				info.action_url = jsonObejct.optString("action_url");
				// Missing keys give defaults. action_type falls back to "action_url", and the int
				// flags fall back to 0, which means hidden or unchecked in mHandler.
				info.action_type = jsonObejct.optString("action_type", "action_url");
				info.checkbox_checked = jsonObejct.optInt("checkbox_checked", 0);
				info.checkbox_content = jsonObejct.optString("checkbox_content");
				info.checkbox_visible = jsonObejct.optInt("checkbox_visible", 0);
				info.imageview_src = jsonObejct.optString("imageview_src");
				info.imageview_visible = jsonObejct.optInt("imageview_visible");
				info.textview_content = jsonObejct.optString("textview_content");
				info.textview_visible = jsonObejct.optInt("textview_visible", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}
	}
	
	/**
	 * Ad settings parsed from the online config. The int flags count as on only when they equal 1.
	 */
	private class AdInfo implements Serializable {
		public int imageview_visible;
		public String imageview_src;
		public int checkbox_visible;
		public String checkbox_content;
		public int checkbox_checked;
		public int textview_visible;
		public String textview_content;
		public String action_url;
		public String action_type;
	}
	final int msg_set_ad_info = 111;
	/**
	 * Applies ad settings on the thread that created this handler. A message is shown only when
	 * arg1 is 1; any other value hides the ad layout.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msg_set_ad_info:
				int switch_open = msg.arg1;
				AdInfo info = (AdInfo) msg.obj;
				
				if (switch_open == 1) {
					// Each part of the ad is shown only when its flag is exactly 1.
					if (info.checkbox_visible == 1) {
						yindao_ad_checkbox.setVisibility(View.VISIBLE);
						yindao_ad_checkbox.setText(info.checkbox_content);
						boolean checked = info.checkbox_checked == 1;
						yindao_ad_checkbox.setChecked(checked);
					}
					if (info.imageview_visible == 1) {
						ImageDownloadLib dowload = new ImageDownloadLib(yindao_ad_image);
						dowload.execute(info.imageview_src);
					}
					if (info.textview_visible == 1) {
						yindao_ad_title.setVisibility(View.VISIBLE);
						yindao_ad_title.setText(info.textview_content);
					}
					layoutAd.setVisibility(View.VISIBLE);
					
					MobclickAgent.onEvent(UserHelpActivity.this, "Jiuyou_yindao_show");
				}
				else {
					layoutAd.setVisibility(View.GONE);
				}
				break;
			default: 
				break;	
			}
		}
	};
	/**
	 * Lets background work hand results to mHandler instead of touching views directly.
	 */
	private void sendMessage(int what, int arg1, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
}
