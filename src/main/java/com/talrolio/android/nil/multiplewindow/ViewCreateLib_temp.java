package com.talrolio.android.nil.multiplewindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

/**
 * Small tile holding one MoboVideoView, with a close button, a percent label and a selectable
 * background.
 */
public class ViewCreateLib_temp {
	Context mContext = null;
	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = null;
	
	RelativeLayout layout_2; 
	ImageView close = null;
	LayoutInflater inflater = null;
	TextView progressText = null;
	MoboVideoView mMoboVideoView = null;
	LinearLayout childLayout=null;
	
	boolean hasSelected = false;
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==close){
				if(mMoboVideoView!=null){
					mMoboVideoView.stop();
					
					if(mOnVideoPlayedStateChangedListener!=null)
						mOnVideoPlayedStateChangedListener.onFinished(mMoboVideoView.indexFlag);
				}
			}
			else{
				// Any click except close toggles the selection. The background shows black when
				// unselected and green when selected.
				if(hasSelected){
					childLayout.setBackgroundColor(Color.parseColor("#ff000000"));
					hasSelected = !hasSelected;
				}else{
					hasSelected = !hasSelected;
					childLayout.setBackgroundColor(Color.GREEN);
				}
			}
		}
	};
	
	public ViewCreateLib_temp(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		
		initViews();
	}
	
	void initViews(){
		layout_2 = (RelativeLayout) inflater.inflate(R.layout.mutiple_view_layout, null);
		childLayout = (LinearLayout) layout_2.findViewById(R.id.view_child_layout);
		close= (ImageView) layout_2.findViewById(R.id.view_close);
		progressText = (TextView) layout_2.findViewById(R.id.view_progress_text);
		

		layout_2.setOnClickListener(mOnClickListener);
		childLayout.setOnClickListener(mOnClickListener);
		close.setOnClickListener(mOnClickListener);
		
		childLayout.setBackgroundColor(Color.parseColor("#ff000000"));
		
	}
	
	public void setOnVideoPlayedStateChangedListener(OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener){
		this.mOnVideoPlayedStateChangedListener = mOnVideoPlayedStateChangedListener;
	}
	
	
	public void addView(MoboVideoView view){
		mMoboVideoView = view;
		mMoboVideoView.setOnClickListener(mOnClickListener);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 puts the video before the tile's other children.
		childLayout.addView(mMoboVideoView,0,layoutParams);
	}
	public void removeView(){
		mMoboVideoView.setOnClickListener(null);
		childLayout.removeView(mMoboVideoView);
	}
	public void setProgress(int progress){
		mMoboVideoView.seekTo(progress);
		changeProgress(progress);
	}
	public void changeProgress(int progress){
		// Example: 37 shows as "37%".
		progressText.setText(progress+"%");
	}
	
	public void stop(){
		if(mMoboVideoView!=null){
			mMoboVideoView.stop();
		}
	}
	public void pause(){
		if(mMoboVideoView!=null){
			mMoboVideoView.pause();
		}
	}
	public void startPlay(){
		if(mMoboVideoView!=null){
			mMoboVideoView.startPlay();
		}
	}
	public boolean isSelected(){
		return hasSelected;
	}
	public View getView(){
		return layout_2;
	}
	public boolean isPlaying(){
		return mMoboVideoView.isPlaying();
	}
	/**
	 * 隐藏view
	 */
	public void invisibleView(){
		layout_2.setVisibility(View.GONE);

		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.GONE);
		
	}
	/**
	 * 出现view
	 */
	public void visibleView(){
		layout_2.setVisibility(View.VISIBLE);
		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 1.调整大小
	 * 2.调整位置
	 */
	public void resize(int width ,int height){
		// The extra 4 and 5 pixels leave childLayout larger than the video, so its background
		// colour shows around it.
		childLayout.measure(View.MeasureSpec.makeMeasureSpec(width+4, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height+5, View.MeasureSpec.EXACTLY));
		RelativeLayout.LayoutParams paramsLayoutParams = new RelativeLayout.LayoutParams(width+4,height+5);
		childLayout.setLayoutParams(paramsLayoutParams);
		childLayout.setOrientation(LinearLayout.VERTICAL);
	}
}
