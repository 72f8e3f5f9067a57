package com.talrolio.android.nil;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Player activity; this part sets up the cut mode that saves a GIF or video clip from the current
 * file.
 */
public class CMPlayer extends BaseActivity{
	/**
	 * Static, so these flags are shared by every instance of the activity; cut_back sets both when
	 * a GIF job is abandoned.
	 */
	static boolean isCutFinish = true;
	static boolean cutCancel = false;

	ImageButton player_video_cut_btn;
	FrameLayout player_video_cut_layout;
	RelativeLayout cut_loading;
	LinearLayout cut_loading_progres;
	TextView cut_loading_progres_text;

	// 1 means playing
	int playerState = 2;
	int lastState = 0;

	FrameLayout play_main_layout;
	FrameLayout video_cut_seek_layout;
	RelativeLayout cut_top_layout;
	LinearLayout mMaskControllerPanel;
	LinearLayout parent_layout;
	ImageView play_mode;
	PopupWindowCreateLib playModePopupWindow;
	public int play_recyle_mode;
	boolean isCutFirst = true;
	boolean isCut;
	boolean is_show_cut_tip;
	int cutCurrTime;
	// 0: GIF, 1: video
	int cutType;
	float default_step;
	String cutVideoSavePath;
	CommenCommandLibGif mCommenCommandLibGif;

	String fileName = "";
	LinearLayout mPlayContollerPanel;
	RelativeLayout seek_layout;

	LinearLayout player_video_cut_btn_layout;
	ImageButton player_video_cut_btn_tip;
	SharedPreferences sp = null;

	/**
	 * sp must be set before this runs. The measured heights below are 0 until the panels have had
	 * a layout pass, so the button would sit too low if this is called earlier.
	 */
	void initVideoCutLayout(){

		is_show_cut_tip = sp.getBoolean("show_cut_tip", true);
		player_video_cut_btn_layout = (LinearLayout)findViewById(R.id.player_video_cut_btn_layout);
		player_video_cut_btn_tip = (ImageButton)findViewById(R.id.player_video_cut_btn_tip);
		player_video_cut_btn = (ImageButton) findViewById(R.id.player_video_cut_btn);
		player_video_cut_btn_tip.setVisibility(View.GONE);
		if(is_show_cut_tip&&player_video_cut_btn_tip.getVisibility()==View.GONE){
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			// Any "zh" language code picks the Chinese tip image; every other locale gets the
			// English one.
			if(language.contains("zh")){
				player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip);
			}else{
				player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip_en);
			}		
			player_video_cut_btn_tip.setVisibility(View.VISIBLE);
		}
		// Audio files have no picture to cut, so the cut button is hidden for them.
		if(MediaLibrary.checkIsMusic(fileName)){
			player_video_cut_btn_layout.setVisibility(View.GONE);	
		}else{
			player_video_cut_btn_layout.setVisibility(View.VISIBLE);
		}
		FrameLayout.LayoutParams bottomParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cut button sits above the controller panel, half the seek bar, 3dp and a further
		// 10dp, anchored 45dp from the right edge.
		int height1 = mPlayContollerPanel.getMeasuredHeight()+(seek_layout.getMeasuredHeight()/2)+Global.dip2px(this, 3.0f);
		bottomParams2.bottomMargin =height1+Global.dip2px(this, 10.0f);
		bottomParams2.rightMargin = Global.dip2px(this, 45.0f);
		bottomParams2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		player_video_cut_btn_layout.setLayoutParams(bottomParams2);

		play_main_layout = (FrameLayout) findViewById(R.id.play_main_layout);
		player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);
		play_main_layout.setVisibility(View.VISIBLE);
		player_video_cut_layout.setVisibility(View.GONE);
		video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);

		cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
		mMaskControllerPanel = (LinearLayout) findViewById( R.id.Mask_ControllerPanel );
		cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int topHeight = Global.getStatusBarHeight(this);
		topmParams2.topMargin = topHeight;
		
		if(!isCutFirst){
			int rightMarginWidth = Global.getScreentWidthChanged(this);
			topmParams2.rightMargin = rightMarginWidth;
		}else{
			topmParams2.rightMargin = 0;
		}
		parent_layout.setLayoutParams(topmParams2);
		cut_back = (Button)findViewById(R.id.cut_back);
		cut_go = (Button)findViewById(R.id.cut_go);
		cut_play = (Button)findViewById(R.id.cut_play);

		// Returning true keeps every touch on the cut layout, so it never reaches the play layout
		// underneath.
		player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		player_video_cut_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!checkIsCutting()){
					// lastState remembers whether playback was running, so cut_back can resume it;
					// playback is paused while the cut dialog is shown.
					lastState = playerState;
					if(playerState==1){
						switchPlayState();							
					}
					showCutTypeChooseDialog();
				}
			}
		});
		cut_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switchPlayState();							
				if(playerState==1){
					isCutPlay = true;
					cut_seekbar.setProgress((int) cutStartTime);
					// cutStartTime is in seconds, but playerSeek takes milliseconds. The cast runs
					// before the multiply, so 12.7 s seeks to 12000 ms.
					playerSeek((long)cutStartTime*1000L); 
				}else{
					isCutPlay = false;
				}
			}
		});

		cut_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(cutType == 0){
					// Read before isCutFinish is forced to true below; only an unfinished GIF file
					// is deleted.
					boolean notFinished = !isCutFinish;
					if(mCommenCommandLibGif!=null){
						mCommenCommandLibGif.stopCreate();
					}
					// remove the unfinished output file
					if(notFinished){
						File file = new File(cutVideoSavePath);
						if(file!=null&&file.exists()){
							file.delete();
						}
					}
					cutCancel = true;
					isCutFinish = true;
				}else if(cutType == 1){
					stopCutVideo(cutVideoSavePath);
				}
				if(lastState==1&&playerState!=1){
					// playerState is forced to 0 so the toggle resumes playback when cut mode
					// closes.
					playerState = 0;
					switchPlayState();
				}
				isCut = false;
				isCutSeek = false;
				isCutPlay = false;
				cut_loading.setVisibility(View.GONE);
				cut_loading_progres.setVisibility(View.GONE);
				cut_loading_progres_text.setText("0%");
				play_main_layout.setVisibility(View.VISIBLE);
				player_video_cut_layout.setVisibility(View.GONE);
				if(cut_scroll_adapter!=null){
					cut_scroll_adapter.reSet();
				}
			}
		});
		cut_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkIsCutting stops a second GIF or video job from starting while one is
				// running.
				if(!checkIsCutting()){
					if(cutType == 0){
						startCreateGif();
					}else{
						startCut();
					}
				}
			}
		});
		cut_scroll = (CutScrollView) findViewById(R.id.cut_scroll);
		cut_scroll_adapter = new CutScrollAdapter(this);

		cut_scroll.setmListener(cutOnScrollListener);
		cut_scroll_adapter.setmListener(cutLoadImageListener);



		cut_seekbar = (SeekBar) findViewById(R.id.cut_seek);

		cut_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private int currentprogress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// While the cut range is playing, dragging does not seek. The progress is in
				// seconds, so it is scaled to milliseconds for playerSeek.
				if(!isCutPlay){
					playerSeek(currentprogress * 1000);
					currentprogress = 0;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if(!isCutPlay){
					currentprogress = progress;
					String currText = playtime2Display(progress*1000);
					cut_play_curtime.setText(currText);

					float scaleRangeMaxTime = currentprogress + CutScaleMax;
					float scaleRangeMinTime = currentprogress;
					float cutLowStartPosition = currentprogress;
					float cutScaleLast = 60.0f;
					// The range bar is only recomputed when playerState is 0.
					if(playerState == 0){
						if(cutType == 0){
							cutScaleLast = CutScaleMax;
							// A GIF window is at most CutScaleMax seconds. It is pulled back so it
							// never runs past the end of the file, and its start is pulled back so
							// that at least CutScaleMin seconds remain.
							if(nativeGetDurationTime()/1000<CutScaleMax){
								scaleRangeMaxTime = nativeGetDurationTime()/1000;
								scaleRangeMinTime = 0;
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMin){
									cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMin;
								}
							}else{
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMax){
									scaleRangeMaxTime = nativeGetDurationTime()/1000;
									scaleRangeMinTime = nativeGetDurationTime()/1000 - CutScaleMax;
								}
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMax){
									cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMax;
								}
							}
						}else if(cutType == 1){
							// A video window starts as 60 s, or the whole file if the file is
							// shorter.
							scaleRangeMaxTime = nativeGetDurationTime()/1000;
							scaleRangeMinTime = 0;
							if(nativeGetDurationTime()/1000<cutScaleLast){
								cutScaleLast = nativeGetDurationTime()/1000;
								cutLowStartPosition = 0;
							}else if((nativeGetDurationTime()/1000 - currentprogress) < cutScaleLast){
								cutLowStartPosition = nativeGetDurationTime()/1000 - cutScaleLast;
							}
						}
						// Once the user has moved the range, its chosen length cutTotalTime is
						// kept and only its start follows the seek bar.
						if(isCutSeek){
							cutScaleLast = cutTotalTime;
							if((nativeGetDurationTime()/1000 - currentprogress) < cutScaleLast){
								cutLowStartPosition = nativeGetDurationTime()/1000 - cutScaleLast;
							}else{
								cutLowStartPosition = currentprogress;
							}
						}
						mRangeSeekBar.setScaleStep(default_step);
						mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxTime);
						mRangeSeekBar.setCutScaleMin(CutScaleMin);
						mRangeSeekBar.setCutScaleMax(CutScaleMax);
						mRangeSeekBar.setCutScaleLast(cutScaleLast);
						mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
						mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinTime);
					}
				}
			}
		});
		mRangeSeekBar = (RangeSeekBar) findViewById(R.id.trimmaskview);
		mRangeSeekBar.setListener(mRangeSeekBarListener);
		cut_play_curtime = (TextView) findViewById(R.id.cut_play_curtime);
		cut_play_totaltime = (TextView) findViewById(R.id.cut_play_totaltime);
		cut_low_time = (TextView) findViewById(R.id.cut_low_time);
		cut_hight_time = (TextView) findViewById(R.id.cut_hight_time);
		cut_total_time = (TextView) findViewById(R.id.cut_total_time);


		cut_loading = (RelativeLayout) findViewById(R.id.cut_loading);
		cut_loading.setVisibility(View.GONE);
		cut_loading_progres = (LinearLayout) findViewById(R.id.cut_loading_progres);
		cut_loading_progres.setVisibility(View.GONE);
		cut_loading_progres_text = (TextView) findViewById(R.id.cut_loading_progres_text);
		cut_loading_progres_text.setText("0%");		
	}
	/*
	 * 裁剪页面相关
	 */
	private static int CutScaleMin = 10;//最小裁剪时间（秒为单位）
	private static int CutScaleMax = 60;//最大裁剪时间（秒为单位）
	TextView cut_low_time;
	TextView cut_hight_time;
	TextView cut_total_time;
	int childHeight;
	int childWidth;

	CutScrollAdapter cut_scroll_adapter;
	CutScrollView cut_scroll;
	boolean isCutSeek;

	Button cut_back;
	Button cut_go;
	Button cut_play;
	boolean isCutPlay;
	TextView cut_play_curtime;
	TextView cut_play_totaltime;
	SeekBar cut_seekbar;
	float cutTotalTime;
	float cutStartTime;


	LinearLayout cut_view_layout;
	RangeSeekBar mRangeSeekBar;
	GestureDetector mGestureDetector;//统合计算所有手势（单击，滑动等）
	boolean isCutReDraw;

	void initVideoCutTime()//进行视频、gif裁剪时进行所有数据及UI初始化操作
	{
		childHeight = (int)getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
		// Thumbnails are 16:9; a 90px height gives a 160px width.
		childWidth = childHeight*16/9;
		int stepWidth = (int)getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth);
		int scrWidth = Global.screenWidth - stepWidth*2;//可供展示缩略图的总长度
		// Two extra thumbnails cover the partly visible ones at each edge.
		int imageNumberShow = scrWidth/childWidth+2;//可显示的缩略图总数
		long currentTimt = (long)cutCurrTime;
		long durationTime = nativeGetDurationTime();//可获得视频播放总时间，以MS为单位

		cut_play_curtime.setText(playtime2Display(currentTimt));
		cut_play_totaltime.setText(playtime2Display(durationTime));

		// The seek bar counts whole seconds, while nativeGetDurationTime is in milliseconds.
		cut_seekbar.setMax((int)durationTime/1000);
		cut_seekbar.setProgress((int)currentTimt/1000);

		float scaleMaxpostion = CutScaleMax + currentTimt/1000;		
		float scaleMinpostion = currentTimt/1000;
		float cutLowStartPosition = currentTimt/1000;
		float cutLastTime = CutScaleMax;

		int recylePoint = 0;
		int scrollView = 0;

		int imageNumberTotal ;
		// The file is shorter than one full window, so the strip only fills the screen. scrollView
		// is how far the last thumbnail runs past it.
		if(durationTime/1000<CutScaleMax){//如果该视频过短，小于预设裁剪精度
			scaleMaxpostion = durationTime/1000;//目前可裁剪时间最大位置为该视频总时间
			scaleMinpostion = 0;//可裁剪时间开端为0
			imageNumberTotal = scrWidth/childWidth;
			if(scrWidth%childWidth>0){
				imageNumberTotal++;
			}
			scrollView = imageNumberTotal*childWidth - scrWidth;

			if(nativeGetDurationTime()/1000 - cutLowStartPosition < CutScaleMin){
				cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMin;
			}
			cutStartPoint = 0;
		}else{//视频正常状况下
			// In the normal case, the screen width stands for CutScaleMax seconds. With scrWidth
			// 1000, 180 s and 160px thumbnails: realWidth 3000, 19 thumbnails, scrollView
			// 19*160-1000 = 2040.
			int realWidth = (int)(scrWidth*durationTime/1000/CutScaleMax);
			imageNumberTotal = realWidth/childWidth;
			if(realWidth%childWidth>0){
				imageNumberTotal++;
			}

			scaleMaxpostion = CutScaleMax;
			scaleMinpostion = 0;
			scrollView = imageNumberTotal*childWidth - scrWidth;

			long tempCurrentTime = currentTimt/1000;
			long tempFirstTime = 0;
			// The window start is clamped so a full CutScaleMax window fits before the end.
			// tempFirstTime keeps the part of the current time past that clamp.
			if(currentTimt/1000 > durationTime/1000 - CutScaleMax){
				tempCurrentTime = durationTime/1000 - CutScaleMax;
				tempFirstTime = currentTimt/1000 - tempCurrentTime;
			}
			long maxDiff = durationTime/1000 - CutScaleMax;
			int realScrollView = (int)(scrollView *tempCurrentTime);
			// With 180 s and the current time at 60 s, maxDiff is 120 and realScrollView is
			// 2040*60/120 = 1020.
			if(maxDiff>0){
				realScrollView = (int)(scrollView *tempCurrentTime/maxDiff);
			}
			// In the 1020 example, the strip starts at thumbnail 6 (1020/160). The 60px remainder
			// becomes 60*120/2040 = 3 s, using long division, so cutStartPoint is 57.
			recylePoint = realScrollView/childWidth;
			cutLowStartPosition = (realScrollView%childWidth)*maxDiff/scrollView+tempFirstTime;
			Log.e("cut_scroll", cutLowStartPosition+" ");
			cutStartPoint = tempCurrentTime - cutLowStartPosition+tempFirstTime;
			// keep at least the minimum cut length inside the visible range
			if(CutScaleMax - cutLowStartPosition < CutScaleMin){
				cutLowStartPosition = CutScaleMax - CutScaleMin;
			}
		}		
		cut_scroll_adapter.setImageSize(childWidth, childHeight);
		cut_scroll_adapter.setVideoParam(fileName, (int)nativeGetDurationTime());
		initCutScrollAdapterData(imageNumberTotal, durationTime/1000);
		cut_scroll.initDatas(cut_scroll_adapter,childWidth,childHeight,imageNumberShow,scrollView,recylePoint);
		mRangeSeekBar.setScaleStep(default_step);
		mRangeSeekBar.setScaleRangeMaxPosition(scaleMaxpostion);
		mRangeSeekBar.setCutScaleMin(CutScaleMin);
		mRangeSeekBar.setCutScaleMax(CutScaleMax);
		mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
		mRangeSeekBar.setCutScaleLast(cutLastTime);
		mRangeSeekBar.setScaleRangeMinPosition(scaleMinpostion);
	}
	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener;
	public CutScrollView.CutOnScrollListener cutOnScrollListener;
	//根据进入裁剪时的可裁剪片段的起始与截至时间，生成对应比例和数据的  进行缩略图的加载数据以及该缩略图在CutScrollAdapter适配器集合中的存放位置
	void initCutScrollAdapterData(int number,long durationTime){
		long index = 0;
		index = durationTime/number;
		List<Long> mDatas = new ArrayList<Long>();
		for(int i=0;i<number;i++){
			Long time = index*i;
			mDatas.add(time);
		}
		cut_scroll_adapter.setmDatas(mDatas);
	}
	void setVideoCutBottomLayout(){

		int bottomHeight = Global.getScreentHeightChanged(this);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int topHeight = Global.getStatusBarHeight(this);
		topmParams2.topMargin = topHeight;
		int rightMarginWidth = Global.getScreentWidthChanged(this);
		topmParams2.rightMargin = rightMarginWidth;

		topmParams2.bottomMargin = bottomHeight;
		parent_layout.setLayoutParams(topmParams2);
		isCutReDraw = false;
	}
	/**
	 * Same as setVideoCutBottomLayout, but with no top or right margin.
	 */
	void setVideoCutBottomLayoutFull(){

		int bottomHeight = Global.getScreentHeightChanged(this);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Global.getStatusBarHeight(this);
		topmParams2.topMargin = 0;
		topmParams2.rightMargin = 0;

		topmParams2.bottomMargin = bottomHeight;
		parent_layout.setLayoutParams(topmParams2);
		isCutReDraw = false;
	}
	public void showPlayModePopupWindow(){
		playModePopupWindow = new PopupWindowCreateLib(this, R.array.loop_mode_item);
		playModePopupWindow.showDialog(play_mode, play_recyle_mode,mOnPopwindowSelectedListener);
	}

	float cutStartPoint;

	public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener;
}
