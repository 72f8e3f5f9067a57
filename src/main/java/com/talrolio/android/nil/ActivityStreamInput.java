package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen for entering a stream address. It keeps a history of addresses, narrows it by prefix
 * while typing, and hands the chosen address to a player.
 */
public class ActivityStreamInput extends BaseActivity{
	/**
	 * These entries are put back whenever the history is cleared from the menu, the history file
	 * is missing, or the saved list is empty.
	 */
	public String reservedField[] ={ //保留的链接，将其添加到历史记录
			"www.",
			"http://",
			"rtsp://"
	};
	
	static final int FLAG_DELETE_ITEM = 0;
	/**
	 * Also used as the options menu item id, so it must stay distinct from other ids added to the
	 * same menu.
	 */
	static final int FLAG_CLEAR_ALL_CACHE = 1;
	
	ArrayList<String> urlList = new ArrayList<String>();
	String selectedUrl = "";
	EditText et_context;
	ListView searchedList;
	Button but_open;
	ProgressBar loading = null;
	Animation entranceAnim = null;
	AdapterStreamingList historyAdapter;
	LinearLayout headerLayout;
	RelativeLayout streamBgLayout;
	ImageView back = null;
	Intent goIntent;
    
	/**
	 * When a player reports hard_decode_failed, the last address probed in playVideo is replayed
	 * in CMPlayer. currentURL is only set on the non-soft path.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent data) {
			if (data != null) {
				try {
					boolean hardDecodeFailed = data.getBooleanExtra("hard_decode_failed", false);
					if (hardDecodeFailed) {
						CMPlayer.startPlayer(ActivityStreamInput.this, 0, currentURL, "", 0, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	Dialog deleteDialog = null;
	
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			IntentFilter filter = new IntentFilter();
			filter.addAction("PLAY_NEXT_ACTION");
			// Must stay paired with unregisterReceiver in onDestroy.
			registerReceiver(receiver, filter);
			// Android requires window features before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_streaming);
			streamBgLayout = (RelativeLayout) findViewById(R.id.stream_bg);
			if(Global.backgroundColor == 0) streamBgLayout.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
			else streamBgLayout.setBackgroundColor(Global.backgroundColor);
			headerLayout = (LinearLayout) findViewById(R.id.streaming_headlayout);
			but_open = (Button) findViewById(R.id.stream_open);
			et_context = (EditText) findViewById(R.id.streaming_input);
			searchedList = (ListView) findViewById(R.id.history_list);
			et_context.clearFocus();
			loading = (ProgressBar)findViewById(R.id.loading);
			loading.setVisibility(View.GONE);
			// This has to run before the adapter is built, because the adapter copies urlList when
			// it is constructed.
			readHistory();
			et_context.addTextChangedListener(mTextWatcher);
			et_context.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					searchedList.setVisibility(View.VISIBLE);
				}
				
			});
			et_context.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				public void onFocusChange(View arg0, boolean hasFocus) {
					if(hasFocus)
						searchedList.setVisibility(View.VISIBLE);
				}
				
			});
			but_open.setOnClickListener(mOnClickListener);
			historyAdapter = new AdapterStreamingList(urlList, ActivityStreamInput.this);
			searchedList.setCacheColorHint(0);
			searchedList.setAdapter(historyAdapter);
			searchedList.setOnItemClickListener(itemClickListener);
			searchedList.setOnItemLongClickListener(onLongClickListener);
			goIntent = new Intent(Intent.ACTION_VIEW);
			entranceAnim = new AlphaAnimation(0, 1);
			entranceAnim.setDuration(700);
			headerLayout.startAnimation(entranceAnim);
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					ActivityStreamInput.this.finish();
				}
				
			});
			
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			unregisterReceiver(receiver);
		}

		@Override
		protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Same fallback as the broadcast receiver, for a result that comes back under request
			// code 9515.
			if (requestCode == 9515 && resultCode == RESULT_OK && data != null) {
				boolean playerFailed = data.getBooleanExtra("hard_decode_failed", false);
				if (playerFailed) {
					CMPlayer.startPlayer(ActivityStreamInput.this, 0, currentURL, "", 0, null);
				}
			}
		}

		TextWatcher mTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
				
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String urlText = String.valueOf(et_context.getText());
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < urlList.size(); i++) {
					String tempUrl = urlList.get(i);
					if (tempUrl != null && tempUrl.startsWith(urlText)) {
						tempList.add(tempUrl);
					}
				}
				historyAdapter.setData(tempList);
				historyAdapter.notifyDataSetChanged();
			}
			
		};

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			menu.add(0, FLAG_CLEAR_ALL_CACHE, 0,R.string.clear_cache);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			super.onOptionsItemSelected(item);
			switch (item.getItemId()) {
			case FLAG_CLEAR_ALL_CACHE:
				// The view is refreshed while the list is empty, and only then reseeded. The saved
				// file ends up holding just the seed entries.
				urlList.clear();
				historyAdapter.setData(urlList);
				historyAdapter.notifyDataSetChanged();
				for(int i=0;i<reservedField.length;i++) urlList.add(reservedField[i]);
				saveHistory();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public void onStop() {
			super.onStop();
			// Persisting on every stop keeps entries added through add2List.
			saveHistory();
		}
		
		AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// AdapterStreamingList.getView sets this tag to the row's address.
				Object tag = arg1.getTag();
				if (tag!=null) {
					selectedUrl = tag.toString();
					showDialogs(FLAG_DELETE_ITEM);
				}
				return false;
			}
		};
		
		/**
		 * Only id 0 is handled. Each call builds a new Dialog, and deleteDialog always points at
		 * the latest one.
		 */
		public void showDialogs(int dialogId){
			switch(dialogId){
			case FLAG_DELETE_ITEM:
				deleteDialog = new Dialog(this, R.style.NoShadowDialogTheme);
				LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
				TextView del_tip = (TextView)deleteLayout.findViewById(R.id.dialog_del_tip);
				del_tip.setText(R.string.del_url_tip);
				TextView delete_name = (TextView)deleteLayout.findViewById(R.id.delete_name);
				delete_name.setText(selectedUrl);
				Button deleteOk = (Button)deleteLayout.findViewById(R.id.delete_ok);
				Button deleteCancel = (Button)deleteLayout.findViewById(R.id.delete_cancel);
				deleteOk.setOnClickListener(new View.OnClickListener(){

					public void onClick(View arg0) {
						// remove(Object) drops the first equal entry. Saving and then reloading
						// keeps urlList in step with the file.
						urlList.remove(selectedUrl);
						saveHistory();
						readHistory();
						historyAdapter.setData(urlList);
						historyAdapter.notifyDataSetChanged();
						deleteDialog.dismiss();
					}
					
				});
				deleteCancel.setOnClickListener(new View.OnClickListener(){

					public void onClick(View arg0) {
						deleteDialog.dismiss();
					}
					
				});
				deleteDialog.setContentView(deleteLayout);
				deleteDialog.setCanceledOnTouchOutside(true);
				Window window = deleteDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = Global.dialogWidth;
				window.setAttributes(lp);
				deleteDialog.show();
				break;
			default:
				break;
			}
		}
		
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Object tag = arg1.getTag();
				if (tag != null) {
					String tmpUrl = tag.toString();
					et_context.setText(tmpUrl);
				}
			}
		};

		/**
		 * Adds url unless it is null, empty, or already present as an exact, case-sensitive match.
		 */
		void add2List(String url){
			if(url == null || "".equals(url)) return;
			url.trim();
			if(urlList!=null && urlList.size()>0){
				for(int i=0;i<urlList.size();i++){
					String tmpUrl = urlList.get(i);
					if(url.equals(tmpUrl)){
						return;
					}
				}
			}
			urlList.add(url);
		}


		String currentURL = "";
		String nullNotify = "";
		View.OnClickListener mOnClickListener = new View.OnClickListener(){

			public void onClick(View arg0) {
				String urlText = String.valueOf(et_context.getText());
				if("".equals(nullNotify)) nullNotify = getResources().getString(R.string.content_is_null);
				if(urlText == null || "".equals(urlText)){
					showToast(nullNotify);
					return;
				}
				urlText = urlText.trim().replaceAll(" ", "").replaceAll("　", "");
				add2List(urlText);
				// Only text that MediaLibrary accepts as media is played.
				if(MediaLibrary.checkIsMedia(urlText)){
					if(Global.isNetworkAvailable(ActivityStreamInput.this))
					playVideo(urlText);
					else{
						showToast(getResources().getString(R.string.network_unavailable));
					}
				}else{
					showToast(nullNotify);
				}
			}
			
		};
		
		Toast toast = null;
		private void showToast(String content){
			if(toast == null) toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
			LinearLayout layout = new LinearLayout(this);
			TextView textView = new TextView(this);
			textView.setText(content);
			textView.setShadowLayer(1.f, 1.f, 1.f, Color.BLACK);	//设置字体加阴影
			layout.addView(textView);
			toast.setView(layout);
			toast.show();
		}
		final int FLAG_PLAY = 0;
		final int FLAG_PLAY_FAILED = 1;
		boolean flag = false;
		/**
		 * Both outcomes reset the busy state the same way: spinner hidden, flag cleared, Open
		 * button enabled again. The Handler is created on the UI thread, so this runs there.
		 */
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FLAG_PLAY:
					loading.setVisibility(View.GONE);
					flag = false;
					but_open.setEnabled(true);
					break;
				case FLAG_PLAY_FAILED:
					flag = false;
					but_open.setEnabled(true);
					loading.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Soft mode goes straight to CMPlayer. Otherwise the MediaPlayer probe runs off the UI
		 * thread while the spinner shows, and its result picks the system player or CMPlayer.
		 */
		void playVideo(final String url){
			if(Setting.Default_PlayMode_Soft){
				CMPlayer.startPlayer(this, 0, url, "", 0, null);
			}else{
				if(!flag){
					flag = true;
					but_open.setEnabled(false);
				}
				loading.setVisibility(View.VISIBLE);
				final String streamUrl = url;
				// This is the address the hard-decode fallbacks replay.
				currentURL = url;
				new Thread(){
					@Override
					public void run() {
						boolean isValid = isUsedSystemPlayer(streamUrl);
						if(isValid){
							// The reset message goes out before a player starts, so the button is
							// re-enabled on either branch.
							mHandler.sendEmptyMessage(FLAG_PLAY);
							SystemPlayer.startPlayer(ActivityStreamInput.this, 0, streamUrl, 0, null);
						}else{
							mHandler.sendEmptyMessage(FLAG_PLAY_FAILED);
							CMPlayer.startPlayer(ActivityStreamInput.this, 0, streamUrl, "", 0, null);
						}
					}
					
				}.start();
					
			}
		}
		
		// Only a failure to open the source selects the internal player
		public boolean isUsedSystemPlayer(String path) {
			// Every path releases the MediaPlayer before returning.
			boolean result = true;
			MediaPlayer mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
				if (mediaPlayer.getVideoHeight() > 0 &&
						mediaPlayer.getDuration() > 0) {
					mediaPlayer.release();
					return result;
				}
			} catch (Exception e) {
				mediaPlayer.release();
				return false;
			}
			mediaPlayer.release();
			return result;
		}
		
		/**
		 * Writes urlList as a single serialized ArrayList, replacing HistoryList.txt under the
		 * root path. readHistory expects exactly this format. Nothing is written when the root
		 * path is null.
		 */
		void saveHistory(){
			String rootPath = PlayListActivity.getRootPath(this);
			if(rootPath!=null){
				File dir = new File(rootPath);
				// mkdir creates only the last directory level.
				if(!dir.exists()) dir.mkdir();
				rootPath += File.separator + "HistoryList.txt";
				File file = new File(rootPath);
				ObjectOutputStream out = null;
				try{
					if(!file.exists()) 	file.createNewFile();
					OutputStream os = new FileOutputStream(file);
					out = new ObjectOutputStream(os);
					out.writeObject(urlList);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Replaces urlList with the saved list. A missing file is created empty and the seeds are
		 * used; a null or empty saved list also gets the seeds. On an exception, urlList stays
		 * empty.
		 */
		void readHistory(){
			urlList.clear();
			ArrayList<String> tempList = new ArrayList<String>();
			String rootPath = PlayListActivity.getRootPath(this) + File.separator + "HistoryList.txt";
			File file = new File(rootPath);
			ObjectInputStream in  = null;
			InputStream is = null;
			try{
				if(!file.exists()) {
					file.createNewFile();
					for(int i=0;i<reservedField.length;i++) urlList.add(reservedField[i]);
					return;
				}
				is = new FileInputStream(file);
				in = new ObjectInputStream(is);
				tempList = (ArrayList<String>) in.readObject();
				if(tempList!=null && tempList.size()>0) {
					urlList.addAll(tempList);
				}else{
					for(int i=0;i<reservedField.length;i++) urlList.add(reservedField[i]);
				}
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
					else if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
}
