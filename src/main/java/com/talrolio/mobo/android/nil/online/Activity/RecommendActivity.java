package com.talrolio.mobo.android.nil.online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.R;
import com.talrolio.mobo.android.nil.online.data.MediaKindInfo;
import com.talrolio.mobo.android.nil.online.data.MovieInfo;
import com.talrolio.mobo.android.nil.online.utils.DataSource;
import com.talrolio.mobo.android.nil.online.utils.ImageSource;
import com.talrolio.mobo.android.nil.online.utils.LineListAdapter;
import com.talrolio.mobo.android.nil.online.view.PostTextBar;
import com.talrolio.mobo.android.nil.online.view.PostViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The recommendation page runs inside a MoboFrame parent. It shows a timed poster carousel, a
 * caption bar kept in step with it, and a list of movie kinds.
 */
public class RecommendActivity extends BaseActivity {
	
    /**图片轮换相关*/
    //滑动的view
    private PostViewGroup postViewGroup;
    
     Timer postTimer;
    TimerTask postTimerTask;
    private Handler handler;
    
    private FrameLayout postFrameLayout;
    
    int screenWidth;
    
    private ArrayList<MovieInfo> scrollMovieList = null;
    private PostTextBar postTextBar;
    List<String> textList = new ArrayList<String>();
    private ArrayList<MediaKindInfo> hotKindList;
    private ArrayList<ArrayList<MovieInfo>> sortMediaListTotal;
    
    /** listview相关*/
    public LineListAdapter adapter;
    private ListView list;
    private ImageView backButtonImageView,searchButtonImageView;
    private View posterView;
    
    private MoboFrame frame;
    
    ImageSource imageSource;
    DataSource dataSource;
    
    float startx = 0.0F;
    float starty = 0.0F;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	System.out.println("onCreate!");
        setContentView(R.layout.mbo_activity_recommend);
        
        // The parent must be a MoboFrame. The list data comes from its fields, not from the
        // Intent.
        frame = (MoboFrame) getParent();
        
        backButtonImageView = (ImageView) findViewById(R.id.recommend_backButtonImageView);
        searchButtonImageView = (ImageView) findViewById(R.id.recommend_searchButtonImageView);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        posterView = inflater.inflate(R.layout.mbo_activity_recommend_header, null);
        
        imageSource = new ImageSource(this);
        dataSource = new DataSource();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        backButtonImageView.setOnTouchListener(frame.backButtonListener);
        searchButtonImageView.setOnTouchListener(frame.searchButtonListener);
        //获取推荐页的数据
        hotKindList = frame.hotKindList;
		sortMediaListTotal = frame.sortMediaListTotal;
		scrollMovieList = frame.scrollMovieList;
		// Defaults to empty so the size checks in the carousel and caption setup need no null
		// checks.
		if(scrollMovieList==null){
			scrollMovieList = new ArrayList<MovieInfo>();
		}
        
		//计时器
		initPostTimer();
		//电影列表初始化
		initListView();
		//报纸字变量init
		initTextList();
		//报纸字初始化
		postTextBar = (PostTextBar) findViewById(R.id.recommend_postTextBar);
		// The height is a quarter of the 16:9 poster height. For a width of 1080, 1080*9/16 = 607
		// by integer division, and 607/4 = 151.
		postTextBar.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (screenWidth*9/16)/4 , Gravity.BOTTOM));
		postTextBar.setBackgroundColor(getResources().getColor(R.color.recommend_posttextbar_background_grey));
		postTextBar.setList(textList);
		// setList must come first, since the index refers to textList.
		postTextBar.changeIndex(0);
		//图片滚动
        initPostViewGroup();
        
    }
    
    /**
     * The header is added before setAdapter, as the platform requires on older versions.
     */
    public void initListHeader(){
		list.addHeaderView(posterView);
		postFrameLayout = (FrameLayout) findViewById(R.id.recommend_postFrameLayout);
		postFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenWidth*9/16)));
	}

	public void initListView() {
		Log.e("RecommendActivity", "initListView");
		list = (ListView) findViewById(R.id.linelist);
		list.setDividerHeight(0);
		initListHeader();
		adapter = new LineListAdapter(this,screenWidth,hotKindList,sortMediaListTotal);
		list.setAdapter(adapter);
        list.setSaveEnabled(true);
        list.setScrollingCacheEnabled(true);
	}
	
	public void notifyAdp(){
	}
	
	/**
     * 计时器相关
     */
    private void initPostTimer(){
    	// Created on the main thread from onCreate, so timer ticks advance the carousel there.
    	// postViewGroup must be set before the first tick, which comes 4 s later.
    	handler=new Handler() {  
    		@Override   
            public void handleMessage(Message msg) {   
                switch (msg.what) {   
                case 1:   
                	postViewGroup.getToNextScreen();
                    break;   
                }   
            }   
        };
        postTimer = new Timer();   
        //auto scroll
        postTimerTask = new TimerTask() {   
            public void run() {
                Message message = new Message();   
                message.what = 1;
                handler.sendMessage(message);   
                Log.d( "timertask" ,"timertask");
            }   
        };
        // The first advance is after 4000 ms and then every 4000 ms on the Timer's own thread. The
        // timer is cancelled only in onDestroy.
        postTimer.schedule(postTimerTask, 4000, 4000);
    }
    
    /**
     * Layout is slot 0 as a leading copy, slots 1 to 7 as the first seven movies, and a trailing
     * copy of movie 0. The view then starts at screen 1.
     */
    private void initPostViewGroup(){
    	postViewGroup = (PostViewGroup) findViewById(R.id.recommend_postScrollLayout);
        postViewGroup.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (screenWidth*9/16)));
        postViewGroup.setScreenWidth(screenWidth);
        postViewGroup.setActivity(this);
        
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, (screenWidth*9/16) ));
		// Slot 0 is a copy of slot 7: movie 6, or blank with fewer than 7 movies.
		if(scrollMovieList.size() >= 7){
			MovieInfo mi = scrollMovieList.get(6);
			imageSource.injectBitmap(iv, "setImageBitmap", mi.poster_url);
		}
		postViewGroup.addView(iv);
		
    	// Always adds 7 slots. Slots past the end of the list stay blank.
    	for(int i=0; i<7; i++){
    		iv = new ImageView(this);
    		iv.setScaleType(ImageView.ScaleType.FIT_XY);
    		iv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, (screenWidth*9/16) ));
    		if(scrollMovieList.size() != 0 && i >=0 && i < scrollMovieList.size() ){
    			MovieInfo mi = scrollMovieList.get(i);
    			imageSource.injectBitmap(iv, "setImageBitmap", mi.poster_url);
    		}
    		postViewGroup.addView(iv);
    	}
    	
    	iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, (screenWidth*9/16) ));
        // With an empty list there is no trailing slot and no initial scroll.
        if(scrollMovieList.size() != 0){
        	MovieInfo mi = scrollMovieList.get(0);
    		imageSource.injectBitmap(iv, "setImageBitmap", mi.poster_url);
    		postViewGroup.addView(iv);
    		postViewGroup.scrollToTargetScreen(1);
        }
    }
        
    private void initTextList(){
    	textList.clear();
    	// Exactly one entry per movie, with "EMPTY" for a missing name, so a caption index is
    	// always a valid movie index.
    	for(int i=0; i<scrollMovieList.size(); i++){
    		if( scrollMovieList.get(i).chs_name != null ){
    			textList.add(scrollMovieList.get(i).chs_name);
    		}else{
    			textList.add("EMPTY");
    		}
    	}
    }
    
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops further carousel ticks once the activity is destroyed.
    	postTimer.cancel();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		System.out.println("onResume!");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
    public void postIndexChanged(int index){
    	postTextBar.changeIndex(index);
    }

	@Override
    public boolean onKeyUp(int keycode,KeyEvent event){
    	
    	// Returns false without calling super, so key-up events are never consumed here.
    	return false;
    }

	public void startMovieDetailsActivity(MovieInfo movieInfo){
		// The movie is passed through a frame field rather than through the Intent.
		frame.currentMovieInfoForMovieDetailsActivity = movieInfo;
    	
    	Intent intent = new Intent();
    	intent.setClass(frame, MovieDetailsActivity.class);
    	frame.startInnerActivity(intent,"movieDetailsActivity" );
    	
    	frame.recommendImageView.setTag(movieInfo);
	}
	
	public void resolvedClickOfPosterViewGroup(){
		// postTextBar.index indexes textList, which has the same length as scrollMovieList.
		startMovieDetailsActivity( scrollMovieList.get(postTextBar.index) );
	}
}
