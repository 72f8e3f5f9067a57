package com.talrolio.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A fan-out menu of five buttons anchored at the bottom right. startAnimation toggles between
 * spread and retracted, moving one button per timer tick.
 */
public class SpreadView extends RelativeLayout {
	Context mContext=null;
	RelativeLayout layout=null;
	Button action_1;
	Button action_2;
	Button action_3;
	Button action_4;
	Button action_5;
	ArrayList<Button>imgList=new ArrayList<Button>();
	public boolean isSpreaded=false;
	float spreadAngle=0;
	ArrayList<Coordinate> coordinateArray=null;
	//距离
	int distance=250;
	/**
	 * padding bottom
	 */
	int paddingBottom=120;
	int originX=0;
	int originY=0;
	//底边距
	int disBottom=0;
	int width,height,paddBottom,paddLeft,paddRight,paddTop;
	AlphaAnimation mAlphaAnimation=null;
	AlphaAnimation mVisibleAnimation=null;
	boolean hasAnimationFinished=true;
	Timer timer=null;
	private final int FLAG_START_SPREAD=1;
	private final int FLAG_START_RETRACT=2;
	private final int FLAG_END_ANIM=3;
	public SpreadView(Context context,AttributeSet attr){
		super(context, attr);
		this.mContext=context;
		initLayout();
	}
	private void initLayout(){
		layout=this;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Only the bottom padding is replaced, with paddingBottom (120), which lifts the corner
		// the buttons start from.
		layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), paddingBottom);
		setLayoutParams(params);
		// All buttons share the bottom-right corner before spreading.
		setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		layout=this;
		action_1=new Button(mContext);
		action_2=new Button(mContext);
		action_3=new Button(mContext);
		action_4=new Button(mContext);
		action_5=new Button(mContext);
		
		action_1.setBackgroundResource(R.drawable.action_bg_color);
		action_2.setBackgroundResource(R.drawable.action_play_list);
		action_3.setBackgroundResource(R.drawable.action_bg_setting);
		action_4.setBackgroundResource(R.drawable.action_help);
		action_5.setBackgroundResource(R.drawable.action_stream);
		
		action_1.setTag("ACTION_BG_COLOR");
		action_2.setTag("ACTION_PLAY_LIST");
		action_3.setTag("ACTION_SETTING");
		action_4.setTag("ACTION_HELP_US");
		action_5.setTag("ACTION_STREAMING");
		
		addView(action_1);
		addView(action_2);
		addView(action_3);
		addView(action_4);
		addView(action_5);
		action_1.setOnClickListener(mOnClickListener);
		action_2.setOnClickListener(mOnClickListener);
		action_3.setOnClickListener(mOnClickListener);
		action_4.setOnClickListener(mOnClickListener);
		action_5.setOnClickListener(mOnClickListener);
		setOnClickListener(mOnClickListener);
		// Buttons start invisible: a 10 ms fade to 0 with fillAfter holds them at zero alpha until
		// they spread.
		mAlphaAnimation=new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnimation.setDuration(10);
		mAlphaAnimation.setFillAfter(true);
		mVisibleAnimation=new AlphaAnimation(0.0f, 1.0f);
		mVisibleAnimation.setDuration(1);
		mVisibleAnimation.setFillAfter(true);
		action_1.startAnimation(mAlphaAnimation);
		action_2.startAnimation(mAlphaAnimation);
		action_3.startAnimation(mAlphaAnimation);
		action_4.startAnimation(mAlphaAnimation);
		action_5.startAnimation(mAlphaAnimation);
		imgList.add(action_1);
		imgList.add(action_2);
		imgList.add(action_3);
		imgList.add(action_4);
		imgList.add(action_5);
		// These are read before any layout pass, so both are 0 here.
		originX=-action_1.getLeft();
		originY=action_1.getTop();
	}
	OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object tag=v.getTag();
			if(tag!=null){
				String tags=tag.toString();
				((MainActivity)mContext).onMoreItemClick(tags);
			}
			if(isSpreaded){
				startAnimation();
			}
		}
	};
	/**
	 * Positions are computed on the first call and reused. Button i sits on an arc of radius
	 * distance at 25 + i*spreadAngle degrees. With five buttons spreadAngle is 65/4 = 16.25, so i
	 * = 0 is at 25 degrees (x about 105.7, y about 226.6) and i = 3 is at 73.75 degrees (x about
	 * 240.0, y about 70.0). The last button is fixed at (250, 0). The step divides by size - 1, so
	 * at least two buttons are needed.
	 */
	private void calculateDistance(){
		if(coordinateArray==null){
			int size=imgList.size();
			coordinateArray=new ArrayList<Coordinate>();
			spreadAngle=65f/(size-1);
			for(int i=0;i<size;i++){
				Coordinate tempCoordinate = new Coordinate();
				Button tempBut=imgList.get(i);
				tempCoordinate.viewHeight=tempBut.getMeasuredHeight();
				tempCoordinate.viewWidth=tempBut.getMeasuredWidth();
				if(i==size-1){
					tempCoordinate.x=distance;
					tempCoordinate.y=0;
				}else{
					// Dividing PI by 180/deg converts degrees to radians.
					double angle=Math.PI/((180d/(spreadAngle*i+25)));
					tempCoordinate.x=(float) Math.abs(Math.sin(angle)*distance);
					tempCoordinate.y=(float) Math.abs(Math.cos(angle)*distance);
				}
				coordinateArray.add(tempCoordinate);
			}
		}
	}
	public int getCenter(){
		
		// Vertical center of the content area: height 1000, top padding 20 and bottom padding 120
		// give 860/2 + 20 = 450.
		return (getHeight()-getPaddingTop()-getPaddingBottom())/2+getPaddingTop();
	}
	public void startAnimation(){
		// Calls are ignored while a run is in progress. isSpreaded flips at once, but the Task
		// gets the old value: false means spread and true means retract.
		if(hasAnimationFinished){
			hasAnimationFinished=false;
			timer = new Timer();
			calculateDistance();
			if(isSpreaded){
				// The first tick comes after 20 ms, then one every 80 ms, with one button per
				// tick.
				timer.schedule(new Task(isSpreaded),20,80);
				isSpreaded=false;
			}else{
				timer.schedule(new Task(isSpreaded),20,80);
				isSpreaded=true;
			}
		}
		
	}
	class Task extends TimerTask{
		int index=-1;
		boolean isSpreaded=false;
		public Task(boolean b){
			this.isSpreaded=b;
		}
		public void reset(){
			index=-1;
		}
		@Override
		public void run() {
			Message msg=new Message();
			// Ticks 0 to size-1 each move one button. The timer then idles until index reaches
			// size + 10 (15 with five buttons, about 20 + 15*80 = 1220 ms). This gives the 600 to
			// 700 ms animations time to end before another toggle is accepted.
			if(++index<=(coordinateArray.size()-1)){
				hasAnimationFinished=false;
				if(!isSpreaded){
					msg.what=FLAG_START_SPREAD;
					msg.arg1=index;
					mHandler.sendMessage(msg);
				}else{
					msg.what=FLAG_START_RETRACT;
					msg.arg1=index;
					mHandler.sendMessage(msg);
				}
			}else{
				if(index>=coordinateArray.size()+10){
					cancel();
					msg.what=FLAG_END_ANIM;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Timer ticks run on the timer thread. This handler is bound to the looper of the thread that
	 * built the view, and it carries the ticks over so the view animations start there.
	 */
	Handler mHandler=new Handler(){
		int index=0;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_START_SPREAD://动画扩散
				index=msg.arg1;
				startAnimation(originX,-coordinateArray.get(index).x, originY-disBottom,-(coordinateArray.get(index).y+disBottom),imgList.get(index),false,index);
				break;
			case FLAG_START_RETRACT://动画收缩效果
				index=msg.arg1;
				startAnimation(-originX,coordinateArray.get(index).x,-originY,coordinateArray.get(index).y,imgList.get(index),true,index);
				break;
			case FLAG_END_ANIM:
				timer.cancel();
				hasAnimationFinished=true;
				break;
			default:
				break;
			}
		};
	};
	
	private void startAnimation(float startX,float endX,float startY,float endY,Button view,boolean invisibleView,int index){
		TranslateAnimation anim = new TranslateAnimation( 
				Animation.ABSOLUTE,startX, //起始x坐标 
				Animation.ABSOLUTE,endX,//结束x坐标
				Animation.ABSOLUTE,startY,//起始y坐标 
				Animation.ABSOLUTE,endY);//结束y坐标
		Interpolator accelerateInterpolator =	new AccelerateInterpolator(1.5f);//变速
		anim.setInterpolator(accelerateInterpolator);
		anim.setFillAfter(true);//保持动画结束时的状态（位置），设为false则结束后会回到原来的位置
		if(invisibleView){
			anim.setDuration(700);
			anim.setAnimationListener(new MyAnimationListener(view,index));//动画监听
		}else{
			anim.setDuration(600);
			if(layout.getVisibility()==View.GONE) layout.setVisibility(View.VISIBLE);
			view.startAnimation(mVisibleAnimation);
			anim.setAnimationListener(new MyAnimationListener2(view,index));//动画监听
		}
		view.startAnimation(anim);
	}
	class MyAnimationListener implements Animation.AnimationListener {
		View mView=null;
		int left,right,top,bottom;
		int index;
		public MyAnimationListener(View view,int index){
			this.mView=view;
			this.index=index;
		}

		public void onAnimationEnd(Animation animation) {
			if(width==0 || height==0 || paddBottom==0 || paddRight==0 || paddLeft==0 || paddTop==0){
				width=getMeasuredWidth();
				height=getMeasuredHeight();
				paddBottom=getPaddingLeft();
				paddRight=getPaddingRight();
				paddLeft=getPaddingLeft();
				paddTop=getPaddingTop();
			}
			
			// The animation only moves the drawing. Clearing it first and then calling layout with
			// the same offset makes the end position real without applying the offset twice.
			mView.clearAnimation();
			Coordinate coor=coordinateArray.get(index);
			left=(int) (mView.getLeft()+coor.x);
			right=(int) (mView.getRight()+coor.x);
			top=(int) (mView.getTop()+coor.y);
			bottom=(int) (mView.getBottom()+coor.y);
			mView.layout(left,top,right,bottom);
			mView.startAnimation(mAlphaAnimation);
			// Once the last button has retracted, the whole view is hidden; spreading makes it
			// visible again.
			if(mView==imgList.get(imgList.size()-1)){
				layout.setVisibility(View.GONE);
			}
		}

		public void onAnimationRepeat(Animation animation) {  
		}
		public void onAnimationStart(Animation animation) {
		}
	
	}
	class MyAnimationListener2 implements Animation.AnimationListener {
		View mView=null;
		int left,right,top,bottom;
		int index;
		public MyAnimationListener2(View view,int index){
			this.mView=view;
			this.index=index;
		}

		public void onAnimationEnd(Animation animation) {
			if(width==0 || height==0 || paddBottom==0 || paddRight==0 || paddLeft==0 || paddTop==0){
				width=getMeasuredWidth();
				height=getMeasuredHeight();
				paddBottom=getPaddingLeft();
				paddRight=getPaddingRight();
				paddLeft=getPaddingLeft();
				paddTop=getPaddingTop();
			}
			
			// This mirrors the retract case in the other direction: the spread offset, plus
			// disBottom, is written into the layout.
			mView.clearAnimation();
			Coordinate coor=coordinateArray.get(index);
			left=(int) (mView.getLeft()-coor.x);
			right=(int) (mView.getRight()-coor.x);
			top=(int) (mView.getTop()-coor.y-disBottom);
			bottom=(int) (mView.getBottom()-coor.y-disBottom);
			mView.layout(left,top,right,bottom);
		}

		public void onAnimationRepeat(Animation animation) {  
		}
		public void onAnimationStart(Animation animation) {
		}
	
	}
	class Coordinate{
		float x;
		float y;
		float viewHeight;
		float viewWidth;
	}
}
