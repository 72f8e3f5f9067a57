package com.talrolio.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.subtitle.HttpPost;
import com.talrolio.android.nil.subtitle.OnlineSubtitleData;
import com.talrolio.android.nil.subtitle.OnlineSubtitleDownloadThread;
import com.talrolio.android.nil_release.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds and shows the online subtitle dialog, which moves through three stages: 1 search, 2
 * download and 3 select. The constructor opens it at once and starts the first search with the
 * video name.
 */
public class OnlineSubtitleDialogCreateLib {
	private static final int MSGID_SUBTILTE_LOADING = 1;
	private static final int MSGID_SUBTILTE_LOAD_SUCCEED = 2;
	private static final int MSGID_SUBTILTE_LOAD_FAILED = 3;
	private static final int MSGID_SUBTILTE_SEARCH_OVER = 4;
	private static final int MSGID_SELECT = 5;
	Context mContext = null;
	public int pageNum = 1;
	public boolean pageEnd = false;
	// Title layout
	LinearLayout top_title_layout;
	TextView search_title;
	ImageView search_arrow;
	TextView download_title;
	ImageView download_arrow;
	TextView select_title;
	// Content
	// Search KeyWords
	LinearLayout search_input_layout;
	ImageView search_icon;
	EditText search_input;
	TextView search_button;
	// Loading result
	ImageView top_line;
	ProgressBar loading;
	LinearLayout result_tip_layout;
	ImageView result_icon;
	TextView result_tip;
	// Download list view
	ListView downloadSubtilelistView = null;
	OnlineSubtileAdapter mOnlineSubtileAdapter = null;
	DownLoadSubtileAdapter mDownLoadSubtileAdapter = null;
	Dialog dialog = null;
	int selectIndex = -1;
	// List
	PullToRefreshListView online_subtitles_list;
	ListView onlineSubtileListView;
	ArrayList<OnlineSubtitleData> mOnlineSubtitleList = new ArrayList<OnlineSubtitleData>();
	ArrayList<OnlineSubtitleData> mDownSubtitleList = new ArrayList<OnlineSubtitleData>();
	public HashMap<String, String> selectedSubtitleList = new HashMap<String, String>();
	String originalSearchKey = ""; // initial search key, taken from the video name
	String searchKey = "";
	boolean addInListEnd = false;

	/**
	 * Drives the stage changes. Every case touches views, so messages must be handled on the
	 * thread that owns the dialog.
	 */
	Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the subtitle's spath. This handler is passed to the download thread, which is
			// how the success and failure cases below are expected to be reached.
			case MSGID_SUBTILTE_LOADING:
				bottom_back.requestFocus();
				changeViewVisible(2, true, true);
				changeTop(2);
				String url = (String) msg.obj;
				// The download task takes the file to write, not the folder: the picked name goes in it.
				OnlineSubtitleDownloadThread downloadThread = new OnlineSubtitleDownloadThread(
						url, subtitleSavePath + java.io.File.separator + new java.io.File(mOnlineSubtitleList.get(selectIndex).name).getName(), downloadHandler);
				downloadThread.execute("");
				break;
			case MSGID_SUBTILTE_LOAD_SUCCEED:
				changeViewVisible(3, true, true);
				changeTop(3);
				// Checked paths from an earlier download are dropped, so only files from this
				// download can be checked.
				if (selectedSubtitleList != null
						&& selectedSubtitleList.size() > 0) {
					selectedSubtitleList.clear();
				}
				if (mDownSubtitleList != null && mDownSubtitleList.size() > 0) {
					mDownSubtitleList.clear();
				}
				// obj is cast unchecked, so it must be an ArrayList of OnlineSubtitleData. The
				// list is refilled in place because the download adapter reads this field.
				mDownSubtitleList.addAll((ArrayList<OnlineSubtitleData>) msg.obj);
				bottom_tip.setText(mContext.getResources().getString(
						R.string.online_subtitle_location)
						+ subtitleSavePath);
				downloadSubtilelistView.setVisibility(View.VISIBLE);
				downloadSubtilelistView.setFocusable(true);
				downloadSubtilelistView.requestFocus();
				online_subtitles_list.setVisibility(View.GONE);
				if (mDownLoadSubtileAdapter != null) {
					mDownLoadSubtileAdapter.notifyDataSetChanged();
				}
				break;
			case MSGID_SUBTILTE_LOAD_FAILED:
				bottom_back.requestFocus();
				// arg1 picks the failure text. 1 means unzip failed, 2 means unsupported, and any
				// other value means download failed.
				changeViewVisible(3, true, false, msg.arg1);
				changeTop(3);
				bottom_tip.setText("");
				break;
			// Only fresh searches send this. A non-empty list shows the results; an empty one
			// shows the no-result tip and returns focus to the input.
			case MSGID_SUBTILTE_SEARCH_OVER:
				if (mOnlineSubtitleList != null && mOnlineSubtitleList.size() > 0) {
					changeViewVisible(1, false, true);
				}else{
					changeViewVisible(1, false, false);
					search_input.requestFocus();
				}
				
				break;
			// This is sent as a message, so the focus moves only after the current key event has
			// finished its default handling.
			case MSGID_SELECT:
				onlineSubtileListView.requestFocus();
				onlineSubtileListView.setSelection(0);
				break;
			}
		}

	};
	OnlineSubtitleDialogListener mOnlineSubtitleDialogListener = null;

	Button dialog_ok;
	LinearLayout bottom_button_layout;
	// bottom layout
	LinearLayout bottom_tip_layout;
	ImageView bottom_icon;
	TextView bottom_back;
	TextView bottom_tip;

	Handler playerHandler;
	String subtitleSavePath;

	/**
	 * videoName is both the original and the current search key. A search for page 1 starts before
	 * the constructor returns.
	 */
	public OnlineSubtitleDialogCreateLib(Context context, String videoName,
			String path, Handler handler) {
		mContext = context;
		originalSearchKey = videoName;
		searchKey = videoName;
		subtitleSavePath = path;
		playerHandler = handler;
		showDialog();
		loadData(false);
	}

	public void showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_search_online_subtitle, null);
		top_title_layout = (LinearLayout) layout
				.findViewById(R.id.top_title_layout);
		search_title = (TextView) layout.findViewById(R.id.search_title);
		search_arrow = (ImageView) layout.findViewById(R.id.search_arrow);
		download_title = (TextView) layout.findViewById(R.id.download_title);
		download_arrow = (ImageView) layout.findViewById(R.id.download_arrow);
		select_title = (TextView) layout.findViewById(R.id.select_title);
		changeTop(1);

		search_input_layout = (LinearLayout) layout
				.findViewById(R.id.search_input_layout);
		search_icon = (ImageView) layout.findViewById(R.id.search_icon);
		search_input = (EditText) layout.findViewById(R.id.search_input);
		search_input.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// A hidden cursor means the field is idle and shows the key only as a hint. The
				// first click switches to editing, and later clicks open the keyboard.
				if (!search_input.isCursorVisible()) {
					changeEditText(false);
				} else {
					Context context = v.getContext();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				}
			}
		});
		search_input.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// GO and DONE only store the typed text as searchKey and hide the keyboard. They
				// start no search; the search button does that. Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService("input_method");
				      if (inputMethodManager.isActive()) {
				        inputMethodManager.hideSoftInputFromWindow(v
				          .getApplicationWindowToken(), 0);
				      }  
				      searchKey = search_input.getText().toString();
				      flag = true;
				}
				return flag;
			}
		});
		search_button = (TextView) layout.findViewById(R.id.search_button);
		search_button.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					search_button
							.setBackgroundResource(R.drawable.online_sutitle_btn_focus_1);
				} else {
					search_button
							.setBackgroundResource(R.drawable.online_sutitle_btn_focus);
				}
			}
		});
		search_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable value = search_input.getText();
				// Empty input only shows a toast and sends no request.
				if (value == null || "".equals(value.toString())) {
					Toast.makeText(
							mContext.getApplicationContext(),
							R.string.search_input_msg,
							Toast.LENGTH_SHORT).show();
				} else {
					searchKey = value.toString();
					pageNum = 1;
					pageEnd = false;
					loadData(false);
				}
			}
		});

		top_line = (ImageView) layout.findViewById(R.id.top_line);
		loading = (ProgressBar) layout.findViewById(R.id.loading);
		result_tip_layout = (LinearLayout) layout
				.findViewById(R.id.result_tip_layout);
		result_icon = (ImageView) layout.findViewById(R.id.result_icon);
		result_tip = (TextView) layout.findViewById(R.id.result_tip);

		downloadSubtilelistView = (ListView) layout
				.findViewById(R.id.download_subtitles_list);
		mDownLoadSubtileAdapter = new DownLoadSubtileAdapter();
		downloadSubtilelistView.setAdapter(mDownLoadSubtileAdapter);
		downloadSubtilelistView.setFocusable(true);
		downloadSubtilelistView.setSelector(R.drawable.tv_button_selector);
		online_subtitles_list = (PullToRefreshListView) layout
				.findViewById(R.id.online_subtitles_list);
		online_subtitles_list.setShowIndicator(false);
		// Pull gestures are off. More pages load only through the last-item-visible callback and
		// the DPAD_DOWN handling.
		online_subtitles_list.setMode(Mode.DISABLED);
		online_subtitles_list.setScrollingWhileRefreshingEnabled(true);
		onlineSubtileListView = online_subtitles_list.getRefreshableView();
		onlineSubtileListView.setFocusable(true);
		onlineSubtileListView.setSelector(R.drawable.tv_button_selector);
		onlineSubtileListView.setOnItemClickListener(mOnItemClickListener);
		online_subtitles_list
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						laodMore();
					}
				});
		mOnlineSubtileAdapter = new OnlineSubtileAdapter();
		online_subtitles_list.setAdapter(mOnlineSubtileAdapter);
		downloadSubtilelistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the item's tag holds the path of the downloaded subtitle
				Object object = view.getTag();
				// The tag is the saved path set by DownLoadSubtileAdapter. The map is used as a
				// set of paths, and its values are always null.
				String subtiltePath = object.toString();
				if (subtiltePath != null
						&& selectedSubtitleList.containsKey(subtiltePath)) {
					selectedSubtitleList.remove(subtiltePath);
				} else {
					selectedSubtitleList.put(subtiltePath, null);
				}
				// OK is visible only while at least one subtitle is checked.
				if (selectedSubtitleList != null
						&& selectedSubtitleList.size() > 0) {
					dialog_ok.setVisibility(View.VISIBLE);
				} else {
					dialog_ok.setVisibility(View.GONE);
				}
				if (mDownLoadSubtileAdapter != null) {
					mDownLoadSubtileAdapter.notifyDataSetChanged();
				}
			}
		});

		// bottom button
		bottom_button_layout = (LinearLayout) layout
				.findViewById(R.id.bottom_button_layout);
		dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerHandler != null) {
					Message msg = new Message();
					msg.what = 4;
					// The selection map itself is sent: keys are saved paths and values are null.
					// It is not cleared when the dialog dismisses.
					msg.obj = selectedSubtitleList;
					playerHandler.sendMessage(msg);
				}
				dismissDialog();
			}
		});
		// bottom layout
		bottom_tip_layout = (LinearLayout) layout
				.findViewById(R.id.bottom_tip_layout);
		bottom_icon = (ImageView) layout.findViewById(R.id.bottom_icon);
		bottom_back = (TextView) layout.findViewById(R.id.bottom_back);
		bottom_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to the existing search results without a new request, and drops all
				// checked paths.
				changeViewVisible(1, false, true);
				changeTop(1);
				if (selectedSubtitleList != null
						&& selectedSubtitleList.size() > 0) {
					selectedSubtitleList.clear();
				}
			}
		});
		bottom_tip = (TextView) layout.findViewById(R.id.bottom_tip);

		// Starting state is a spinner with the input disabled, until the first search result
		// arrives.
		changeViewVisible(1, true, false);

		dialog = new Dialog(mContext, R.style.NoShadowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mOnlineSubtitleDialogListener.onDismiss();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Every branch returns false, so the default key handling still runs after these
				// focus moves.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (downloadSubtilelistView.getVisibility() == View.VISIBLE
								&& downloadSubtilelistView.hasFocus()) {
							dialog_ok.requestFocus();
						}
						if (bottom_back.hasFocus()) {
							dialog_ok.requestFocus();
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (downloadSubtilelistView.getVisibility() == View.VISIBLE
								&& downloadSubtilelistView.hasFocus()) {
							bottom_back.requestFocus();
						}
						if (search_button.hasFocus()) {
							search_input.requestFocus();
							changeEditText(false);
						}
						if (dialog_ok.hasFocus()) {
							bottom_back.requestFocus();
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (online_subtitles_list.getVisibility() == View.VISIBLE
								&& (search_input.hasFocus() || search_button
										.hasFocus())) {
							Message msg = new Message();
							msg.what = MSGID_SELECT;
							downloadHandler.sendMessage(msg);
						}
						if (onlineSubtileListView.hasFocus()) {
							// Paging is triggered one row short of the count. For example, with a
							// count of 12, selecting position 10 requests the next page.
							if (onlineSubtileListView.getSelectedItemPosition() == onlineSubtileListView
									.getCount() - 2) {
								laodMore();
							}
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Position 1 is the first result because of the header shift, so UP from
						// it goes back to the input.
						if (online_subtitles_list.getVisibility() == View.VISIBLE
								&& onlineSubtileListView
										.getSelectedItemPosition() - 1 == 0) {
							search_input.requestFocus();
							changeEditText(false);
						}
					}
				}
				return false;
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);
		dialog.show();
	}

	public void setOnlineSubtitleDialogListener(
			OnlineSubtitleDialogListener listener) {
		mOnlineSubtitleDialogListener = listener;
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * i is the stage. isVisiable only matters for stages 1 and 2, and stage 2 with false changes
	 * nothing. For stage 1, isBack means results exist; for stage 3 it means the download
	 * succeeded. type is read only on the stage 3 failure path.
	 */
	void changeViewVisible(int i, boolean isVisiable, boolean isBack, int type) {
		if (i == 1) {
			if (isVisiable) {
				top_title_layout.setVisibility(View.VISIBLE);
				search_input_layout.setVisibility(View.VISIBLE);
				changeEditText(true);
				// The input stays disabled during a search until the result branch below enables
				// it again.
				search_input.setEnabled(false);
				top_line.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				result_tip_layout.setVisibility(View.GONE);
				downloadSubtilelistView.setVisibility(View.GONE);
				online_subtitles_list.setVisibility(View.GONE);
				bottom_button_layout.setVisibility(View.GONE);
				bottom_tip_layout.setVisibility(View.GONE);
			} else {
				top_title_layout.setVisibility(View.VISIBLE);
				search_input_layout.setVisibility(View.VISIBLE);
				top_line.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				result_tip_layout.setVisibility(View.VISIBLE);
				bottom_button_layout.setVisibility(View.GONE);
				search_input.setEnabled(true);
				if (isBack) {
					changeEditText(true);
					result_tip.setGravity(Gravity.LEFT);
					result_tip.setTextColor(mContext.getResources().getColor(
							R.color.text_unfocus));
					result_tip.setPadding(0, 0, 0, 0);
					// The tip wording depends on whether the key is still the one taken from the
					// video name.
					if (originalSearchKey.equals(searchKey)) {
						result_tip
								.setText(R.string.online_subtitle_auto_search_msg);
					} else {
						result_tip.setText(R.string.online_subtitle_search_msg);
					}
					downloadSubtilelistView.setVisibility(View.GONE);
					online_subtitles_list.setVisibility(View.VISIBLE);
					onlineSubtileListView.setVisibility(View.VISIBLE);
					bottom_tip_layout.setVisibility(View.VISIBLE);
					bottom_icon.setVisibility(View.VISIBLE);
					bottom_back.setVisibility(View.GONE);
					bottom_tip
							.setText(R.string.online_subtitle_download_msg);
					bottom_tip.setTextColor(mContext.getResources().getColor(
							R.color.text_unfocus));
				} else {
					changeEditText(false);
					InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService("input_method");
				      if (inputMethodManager.isActive()) {
				        inputMethodManager.hideSoftInputFromWindow(search_input
				          .getApplicationWindowToken(), 0);
				      }    
					result_tip.setTextColor(mContext.getResources().getColor(
							R.color.text_focus));
					result_tip
							.setText(R.string.online_subtitle_search_result_msg);
					result_tip.setGravity(Gravity.CENTER);
					result_tip.setPadding(0, 0, 0, Global.dip2px(mContext, 24.0F));
					downloadSubtilelistView.setVisibility(View.GONE);
					online_subtitles_list.setVisibility(View.GONE);
					bottom_tip_layout.setVisibility(View.GONE);
				}
			}
		} else if (i == 2) {
			if (isVisiable) {
				top_title_layout.setVisibility(View.VISIBLE);
				search_input_layout.setVisibility(View.GONE);
				top_line.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				result_tip_layout.setVisibility(View.GONE);
				downloadSubtilelistView.setVisibility(View.GONE);
				online_subtitles_list.setVisibility(View.GONE);
				bottom_tip_layout.setVisibility(View.VISIBLE);
				bottom_icon.setVisibility(View.GONE);
				bottom_button_layout.setVisibility(View.GONE);
				bottom_back.setVisibility(View.VISIBLE);
				bottom_tip.setText(R.string.online_subtitle_unzip_msg);
				bottom_tip.setTextColor(mContext.getResources().getColor(
						R.color.text_unfocus));
			}
		} else if (i == 3) {
			top_title_layout.setVisibility(View.VISIBLE);
			search_input_layout.setVisibility(View.GONE);
			top_line.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			result_tip_layout.setVisibility(View.VISIBLE);
			if (isBack) {
				result_tip.setGravity(Gravity.LEFT);
				result_tip.setTextColor(mContext.getResources().getColor(
						R.color.text_unfocus));
				result_tip.setText(R.string.online_subtitle_select_msg);
				result_tip.setPadding(0, 0, 0, 0);
				downloadSubtilelistView.setVisibility(View.VISIBLE);
				online_subtitles_list.setVisibility(View.GONE);
			} else {
				result_tip.setTextColor(mContext.getResources().getColor(
						R.color.text_focus));
				int tipId = R.string.online_subtitle_download_fail_msg;
				if (type == 1) {
					tipId = R.string.online_subtitle_unzip_fail_msg;
				} else if (type == 2) {
					tipId = R.string.online_subtitle_unsupport_msg;
				}
				result_tip.setText(tipId);
				result_tip.setGravity(Gravity.CENTER);
				result_tip.setPadding(0, 0, 0, 0);
				downloadSubtilelistView.setVisibility(View.GONE);
				online_subtitles_list.setVisibility(View.GONE);
				bottom_button_layout.setVisibility(View.VISIBLE);
			}
			// The button row shows in both stage 3 branches, with OK hidden until the first
			// subtitle is checked.
			bottom_button_layout.setVisibility(View.VISIBLE);
			dialog_ok.setVisibility(View.GONE);
			bottom_tip_layout.setVisibility(View.VISIBLE);
			bottom_icon.setVisibility(View.GONE);
			bottom_back.setVisibility(View.VISIBLE);
			bottom_tip.setTextColor(mContext.getResources().getColor(
					R.color.text_focus));
		}
	}

	void changeViewVisible(int i, boolean isVisiable, boolean isBack) {
		changeViewVisible(i, isVisiable, isBack, 0);
	}

	/**
	 * true clears the text, shows the key as a hint and disables the search button. false puts the
	 * key into the text with the cursor at the end, so typing appends to it.
	 */
	void changeEditText(boolean isUnFocus) {
		if (isUnFocus) {
			search_input.setText("");
			search_input.setHint(searchKey);
			search_input.setCursorVisible(false);
			search_icon
					.setImageResource(R.drawable.subtitle_searchimg_unfocus);
			search_button
					.setBackgroundResource(R.drawable.online_sutitle_btn_unfocus);
			search_button.setEnabled(false);
		} else {
			search_input.setCursorVisible(true);
			search_icon.setImageResource(R.drawable.subtitle_searchimg_focus);
			search_button
					.setBackgroundResource(R.drawable.online_sutitle_btn_focus);
			search_button.setEnabled(true);
			search_input.setText(searchKey);
			Editable etext = search_input.getText();
			if (etext instanceof Spannable) {
				Spannable spanText = (Spannable) etext;
				Selection.setSelection(spanText, etext.length());
			}
		}
	}

	/**
	 * All titles are reset first so that exactly one stage is lit. Stage 3 has no arrow.
	 */
	void changeTop(int i) {
		search_title.setTextColor(mContext.getResources().getColor(
				R.color.text_unfocus));
		search_arrow
				.setBackgroundResource(R.drawable.subtitle_arrow_unfocus);
		download_title.setTextColor(mContext.getResources().getColor(
				R.color.text_unfocus));
		download_arrow
				.setBackgroundResource(R.drawable.subtitle_arrow_unfocus);
		select_title.setTextColor(mContext.getResources().getColor(
				R.color.text_unfocus));
		if (i == 1) {
			search_title.setTextColor(mContext.getResources().getColor(
					R.color.text_focus));
			search_arrow
					.setBackgroundResource(R.drawable.subtitle_arrow_focus);
		} else if (i == 2) {
			download_title.setTextColor(mContext.getResources().getColor(
					R.color.text_focus));
			download_arrow
					.setBackgroundResource(R.drawable.subtitle_arrow_focus);
		} else if (i == 3) {
			select_title.setTextColor(mContext.getResources().getColor(
					R.color.text_focus));
		}
	}

	public interface OnlineSubtitleDialogListener {
		public void onDismiss();
	}

	/**
	 * pageNum stops advancing once a page has come back empty, but a request is still sent.
	 */
	private void laodMore() {
		if (!pageEnd) {
			pageNum += 1;
		}
		loadData(true);
	}

	private void loadData(boolean isMore) {
		// The task reads this field when results arrive, to choose between appending and
		// replacing.
		addInListEnd = isMore;
		SearchOnlineSubtitle(searchKey, pageNum);

	}

	/**
	 * Runs of whitespace inside the trimmed key become "+". For example, " star  wars " and page 2
	 * give SubtitleSearchUrl + "star+wars?page=2". Keys with no space are used as they are.
	 */
	public void SearchOnlineSubtitle(String keyWords, int pageNum) {
		String params = "";
		String s = keyWords.trim();
		if (s.contains(" ")) {
			String[] splited = s.split("\\s+");
			for (int i = 0; i < splited.length; i++) {
				if (i == 0) {
					params += encodeKey(splited[0]);
				} else {
					params += "+" + encodeKey(splited[i]);
				}
			}
		} else {
			params = encodeKey(s);
		}

		String url = Global.SubtitleSearchUrl + params + "?page=" + pageNum;
		final SearchTask mSearchTask = new SearchTask();
		mSearchTask.execute(url);
	}

	private static String encodeKey(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private void refreshVideosList() {
		if (mOnlineSubtileAdapter != null) {
			mOnlineSubtileAdapter.notifyDataSetChanged();
		} else {
			mOnlineSubtileAdapter = new OnlineSubtileAdapter();
			online_subtitles_list.setAdapter(mOnlineSubtileAdapter);
		}
	}

	public class SearchTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;
		ArrayList<OnlineSubtitleData> parsedList = null;
		boolean failed = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost httPost = new HttpPost();
				result = httPost.httpGet(params[0]);
				if (jsonPraser == null) {
					jsonPraser = new Gson();
				}
				// A null or empty body, or one starting with "null", leaves the list and pageEnd
				// unchanged.
				if (result == null || result.equals("")
						|| result.startsWith("null")) {
				} else {
					JsonReader reader = new JsonReader(new StringReader(result));
					// Lenient mode lets Gson accept JSON that strict parsing would reject.
					reader.setLenient(true);
					ArrayList<OnlineSubtitleData> mList = jsonPraser.fromJson(
							reader,
							new TypeToken<List<OnlineSubtitleData>>() {
							}.getType());
					parsedList = mList;
				}
			} catch (Exception e) {
				// Network and parse errors are printed, and a fresh search then shows no results.
				// The raw result is still returned, and the post-execute step runs as usual.
				failed = true;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (parsedList != null) {
					if (addInListEnd) {
						mOnlineSubtitleList.addAll(parsedList);
					} else {
						if (mOnlineSubtitleList != null
								&& mOnlineSubtitleList.size() > 0) {
							mOnlineSubtitleList.clear();
						}
						// The field now points to the parsed list. Both adapters read their fields
						// on each call, so they see it.
						mOnlineSubtitleList = parsedList;
					}
					// An empty page marks the end, so later load-more calls stop raising pageNum.
					if (parsedList.size() == 0) {
						pageEnd = true;
					}
				} else if (failed && !addInListEnd && mOnlineSubtitleList != null) {
					mOnlineSubtitleList.clear();
				}
				// Appended pages only refresh the list; the stage view is left as it is.
				if (!addInListEnd) {
					Message msg = new Message();
					msg.what = MSGID_SUBTILTE_SEARCH_OVER;
					downloadHandler.sendMessage(msg);
				}
				refreshVideosList();

			} catch (Exception e) {
			}
		}

	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// positions are shifted by one for the pull-to-refresh header
			selectIndex = pos - 1;
			Message msg = new Message();
			msg.what = MSGID_SUBTILTE_LOADING;
			msg.obj = mOnlineSubtitleList.get(pos - 1).spath;
			downloadHandler.sendMessage(msg);
			if (mOnlineSubtileAdapter != null) {
				mOnlineSubtileAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Rows are read straight from mOnlineSubtitleList. The row whose index equals selectIndex is
	 * drawn in the focus colour, and the check icon is always hidden.
	 */
	class OnlineSubtileAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		int index = 0;

		public OnlineSubtileAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		public void setSelected(int i) {
			index = i;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mOnlineSubtitleList != null ? mOnlineSubtitleList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.dialog_search_online_subtitle_item, null);
			}
			ImageView cb = (ImageView) view.findViewById(R.id.check);
			cb.setVisibility(View.GONE);
			TextView sutitle_name = (TextView) view
					.findViewById(R.id.sutitle_name);
			sutitle_name.setText(mOnlineSubtitleList.get(i).name);
			// selectIndex already holds the data index with the header shift removed, so it
			// compares directly with i.
			if (selectIndex == i) {
				sutitle_name.setTextColor(mContext.getResources().getColor(
						R.color.text_focus));
			} else {
				sutitle_name.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
			view.setTag(sutitle_name);
			return view;
		}
	}

	/**
	 * Lists the downloaded files with check marks. A row is checked when its full path is a key in
	 * selectedSubtitleList.
	 */
	class DownLoadSubtileAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		int index = 0;

		public DownLoadSubtileAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		public void setSelected(int i) {
			index = i;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDownSubtitleList != null ? mDownSubtitleList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.dialog_search_online_subtitle_item,null);
			}
			ImageView cb = (ImageView) view.findViewById(R.id.check);
			cb.setVisibility(View.VISIBLE);
			cb.setFocusable(false);
			TextView sutitle_name = (TextView) view
					.findViewById(R.id.sutitle_name);
			String subtiltePath = mDownSubtitleList.get(i).savePath;
			String name = subtiltePath;
			// Only the file name is shown. For example, "/sdcard/subs/a.srt" shows as "a.srt"; a
			// path without "/" shows as it is.
			if (subtiltePath != null && subtiltePath.contains("/")) {
				name = subtiltePath.substring(subtiltePath.lastIndexOf("/") + 1);
			}
			sutitle_name.setText(name);
			if (selectedSubtitleList != null && selectedSubtitleList.size() > 0
					&& selectedSubtitleList.containsKey(subtiltePath)) {
				cb.setBackgroundResource(R.drawable.subtitle_check);
				sutitle_name.setTextColor(mContext.getResources().getColor(
						R.color.text_focus));
			} else {
				cb.setBackgroundResource(R.drawable.unchecked);
				sutitle_name.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
			// The full path goes in the tag so the item click listener can toggle it in the
			// selection map.
			view.setTag(subtiltePath);
			return view;
		}
	}

}
