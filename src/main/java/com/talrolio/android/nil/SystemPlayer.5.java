package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

public class SystemPlayer extends BaseActivity implements
android.media.MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,MediaPlayer.OnVideoSizeChangedListener{
	private int videoWidth;
	private int videoHeight;
	SurfaceView mSysSufView;
	
	Toast toast=null; 
	
	int interval=-1,lastInterval=-1; 
	
	int minVideoWidth=240;
	int maxVideoWidth=2160;
		
	float currenVolume;
	
	boolean isSeekImageVisible;
	ImageView player_quick_seek_visible;
	
	TextView scale_tip; 
	private LinearLayout llMid;
	ImageButton btnSeek,btnSeekBack;
	private FrameLayout flLight;
	private RelativeLayout flVoice;
	
	private boolean mLockScreen=false;
	
	AudioManager audioManager;
	
	int h;
	int w;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener=null;
	int mSdkVersion=0;
	FrameLayout videoLayout=null;
	int playerState=2;
	int displayMode=0;
	int displayCustomScaleWidth=0;
	int displayCustomScaleHeight=0;
	LinearLayout llVolumeAndLight=null;
	Dialog scaleDialog=null;
	int angulation=0;
	boolean isVerticleDefault=true;
	int bottomBarTime=0;
	boolean isCutFirst=true;
	int volume=0;
	int lightShowTime=0;
	boolean isHomeKeyPressed;
	PopupWindow morePopupWindow;
	boolean isCutReDraw;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		// playerState 2 makes configuration changes skip all layout work.
		if(playerState!=2)
		{
			w = 0;
			h = 0;
			if(morePopupWindow!=null&&morePopupWindow.isShowing())
			{
				// Nulled so the popup is built again for the new orientation.
				morePopupWindow.dismiss();
				morePopupWindow=null;
			}
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					btnSeek.setVisibility(View.VISIBLE);
					btnSeekBack.setVisibility(View.VISIBLE);
					if(Global.internal_type==1)
					{
						btnSeekBack.setVisibility(View.GONE);
					}
					if(Global.internal_type==1)
					{
						btnSeek.setVisibility(View.GONE);
					}
					changeScale();
					if(!isHomeKeyPressed)
					{
						if(displayMode==1)
						{
							if(mSysSufView!=null&&mSysSufView.getHolder()!=null&&mSysSufView.getWidth()>0&&mSysSufView.getHeight()>0)
							mSysSufView.getHolder().setFixedSize(mSysSufView.getWidth(), mSysSufView.getHeight());
						}
					}

					if(isSeekImageVisible&&!MediaLibrary.checkIsMusic(fileName))
					{
						exchangeQuickSeek(true);
					}
					else if(!player_quick_seek_visible.isShown()&&!MediaLibrary.checkIsMusic(fileName))
					{
						player_quick_seek_visible.setVisibility(View.VISIBLE);
					}
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					btnSeek.setVisibility(View.GONE);
					btnSeekBack.setVisibility(View.GONE);
					changeScale();
					if(!isHomeKeyPressed)
					{
						if(displayMode==1)
						{
							if(mSysSufView!=null&&mSysSufView.getHolder()!=null&&mSysSufView.getWidth()>0&&mSysSufView.getHeight()>0)
							mSysSufView.getHolder().setFixedSize(mSysSufView.getWidth(),mSysSufView.getWidth());
						}
					}
                    exchangeQuickSeek(false);
					player_quick_seek_visible.setVisibility(View.GONE);
				}
			
			if(mSdkVersion>=11)
			{
				isCutReDraw=true;
					// Only the values 0 and 1792 select the non-full bottom layout. Any other
					// value selects the full one. Neither runs while isCutFirst is set.
					if(this.getWindow().getDecorView().getSystemUiVisibility()==0||this.getWindow().getDecorView().getSystemUiVisibility()==1792)
					{
						if(!isCutFirst){
							setVideoCutBottomLayout();
						}
					}else{
						if(!isCutFirst){
							setVideoCutBottomLayoutFull();
						}
					}
				
			}
		}
	}
	
	private void showToast(String content){
		
		// One Toast is reused, so a new message replaces the shown one. It gets a fresh view each
		// call.
		if(toast==null){
			toast=new Toast(this);
		}
		  
		toast.setDuration(Toast.LENGTH_SHORT); 
		LinearLayout layout=new LinearLayout(this);
		TextView textView=new TextView(this);
		textView.setText(content);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);
		layout.addView(textView);
		toast.setView(layout);
		toast.show(); 
		
	}
	
	void controlSystemBar(int visiblity)
	{
		try
		{
			View parentView = this.getWindow().getDecorView();
			
			if(mSdkVersion>=11)
			{
				parentView.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
			}
			// invoked by reflection so older platforms without this method still load
			parentView.getClass().getMethod("setSystemUiVisibility", new Class[]{int.class})
			.invoke(parentView, visiblity); 
			if(visiblity==View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
			{
				// A size of 0 means no zoom has been applied yet, so the layout is left alone.
				if(lastVideoWidth != 0 && lastVideoHeight != 0){
					FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(lastVideoWidth,lastVideoHeight
							, Gravity.CENTER);
					mSysSufView.setLayoutParams(lp1);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	boolean hasPermanentMenuKey(){
		ViewConfiguration configuration=ViewConfiguration.get(this);
		try {
			Object result=configuration.getClass().getMethod("hasPermanentMenuKey").invoke(configuration);
			if(result!=null&&result instanceof Boolean)
			{
				return  Boolean.parseBoolean(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Also returned when the method lookup or call fails.
		return true;
	}
	
	void setIsVerticleDefault()
	{
		try
		{
			// An unparsable SDK string leaves mSdkVersion at 0, which turns off every API 11+
			// branch.
			mSdkVersion = Integer.valueOf(Build.VERSION.SDK);
		}
		catch (NumberFormatException e)
		{
			mSdkVersion = 0;
		}
		// Only API 11 to 13 are treated as not portrait by default.
		if(mSdkVersion>10&&mSdkVersion<14)
		{
			isVerticleDefault=false;
		}
	}
	
	void setOrientation() {
		// Angles fall into four buckets: below 45 or above 315, 45 to 135, 136 to 224, and 225 to
		// 315. Every int lands in one, and isVerticleDefault picks the mapping.
		if(angulation<45||angulation>315)
		{
			if(isVerticleDefault)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			}
		}
		else
		{
			if(angulation>=45&&angulation<=135)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			else if(angulation>135&&angulation<225)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>=225&&angulation<=315)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}															
		}
	}
	
	public void initInterval()	{
		if(angulation<45||angulation>315)
        {
        	interval=1;
        }
        else
        {
           if(angulation>=45&&angulation<=135)
              {
				interval=2;
			  }
			else if(angulation>135&&angulation<225)
			  {
				interval=3;
			  }
			else if(angulation>=225&&angulation<=315)
			  {
				interval=4;
			  }
        }
		// -1 marks "not yet set", so lastInterval takes the first computed interval only once.
		// After that it is 1 to 4.
		if(lastInterval==-1)
		{
			this.lastInterval=interval;
		}
	}
	
	void changeOrientation() {
		// This requests only the landscape variants. An angle whose target matches the default
		// orientation leaves the current request as it is.
		if(angulation<45||angulation>315)
		{
			if(!isVerticleDefault)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			if(angulation>=45&&angulation<=135)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>135&&angulation<225)
			{
				if(!isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>=225&&angulation<=315)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}															
		}
	}

    public static boolean checkPlayerSystemMode(String path)
    {
        // Returns true for any path, including null.
        return true;

    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnValue=true;
		int keyCode=event.getKeyCode();
		int action=event.getAction();
		// Menu key-down is consumed even while locked. Menu key-up falls through to the lock check
		// below.
		if(keyCode==KeyEvent.KEYCODE_MENU&&action==KeyEvent.ACTION_DOWN)
		{
			if(!mLockScreen)
			{
				switchPlayContollerPanel();
			}
			returnValue=true;
		}
		else
		{
			if(audioManager==null)
			{
				// This is created lazily on the first non-menu key. The volume field holds the
				// stream maximum, not the current level.
				audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);   
		        volume = (int) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
			}
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {   
				if("volume_key_valume".equals(Global.volumeKeySetting)){
		            if(flLight.getVisibility()==View.VISIBLE){
						flLight.setVisibility(View.GONE);
					}if(scale_tip.getVisibility()==View.VISIBLE){
						scale_tip.setVisibility(View.GONE);
					}if(llMid.getVisibility()==View.VISIBLE){
						llMid.setVisibility(View.GONE);
					}
		            if(llVolumeAndLight.getVisibility()==View.GONE){
						llVolumeAndLight.setVisibility(View.VISIBLE);
					}
		            //set volume  
		            if(flVoice.getVisibility()==View.GONE){  
		            	flVoice.setVisibility(View.VISIBLE);  
		            	currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
		            }
		            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP&&action==KeyEvent.ACTION_DOWN) {   
		            	currenVolume+=1;
		            
		            }else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN&&action==KeyEvent.ACTION_DOWN) { 
		            	currenVolume-=1;
					}
		            // This also runs on key-up, which redraws without a change.
		            changeVolumeView(); 
				}else if("volume_key_progress".equals(Global.volumeKeySetting)){
					if(event.getAction()==KeyEvent.ACTION_DOWN){
						if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
							// Volume up is routed through btnSeekBack and volume down through
							// btnSeek.
							seekOnClickListener.onClick(btnSeekBack);
						}else{
							seekOnClickListener.onClick(btnSeek);
						}
					}
				}
	            // Volume keys are consumed on both down and up, whatever the setting, so the
	            // system never handles them. Any other setting value makes them do nothing.
	            return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER&&action==KeyEvent.ACTION_DOWN){
				if(mLockScreen)
				{
					if(Global.screen_ratation)
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}
					if(Global.screenTips)
					{
						showToast(getResources().getString(R.string.unlock_screen));
					}
					unlockPanel();
					return true;
				}
			}else{
				// While locked, every key except the handled ones is swallowed and a tip is shown.
				if(mLockScreen)
				{
					showLockTips();
					return true;
				}
			}
			returnValue=super.dispatchKeyEvent(event);
		}
		return returnValue;
	}
	
	void changeScale()
	{		
		// This is float division, so a zero videoHeight gives Infinity or NaN instead of throwing.
		float f_w_h = (float)((float)videoWidth / (float)videoHeight);
		Log.e("SystemPlayer", "mFullScreenOnClickListener-->displayMode="+displayMode);  
		bottomBarTime = 0;
		int dstWidth=0;
		int dstHeight=0;
		Global.getRealSize(SystemPlayer.this);
		// These locals hide the fields h and w, so those fields are not touched here.
		int h = Global.realScreenHeight;
		int w = Global.realScreenWidth;
		// custom proportion
		if(displayMode==4)
		{
			if(displayCustomScaleWidth!=0&&displayCustomScaleHeight!=0)
			{
				float f_w_h_custom=(float)((float)w/(float)h);
				// For a 4:3 custom ratio on 1920x1080, 1.777 > 1.333, so the width is 4*1080/3 =
				// 1440 and the height is 1080. The multiply comes before the integer divide to
				// keep precision.
				if(f_w_h_custom>(float)((float)displayCustomScaleWidth/(float)displayCustomScaleHeight))
				{
					dstWidth = displayCustomScaleWidth * h / displayCustomScaleHeight;
					dstHeight = h;
				}
				else
				{
					dstWidth = w;
					dstHeight = displayCustomScaleHeight * w / displayCustomScaleWidth;
				}
			}
		}
		else if(displayMode==0)
		{
			// Letterbox fit that keeps the video ratio inside the screen. For a 1920x1080 screen
			// and 640x480 video, the ratio is 1.333 and 1080*1.333 = 1440 < 1920, so the result is
			// 1440x1080.
			if(w>(int)(h*f_w_h))
			{
				w=(int)(h*f_w_h);
			}else {
				h=(int)(w/f_w_h);
			}
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==1)
		{
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==2)
		{
			float f_screen_w_h=(float)((float)w/(float)h);
			
			// Fill mode grows one side until the screen is covered, so the result can exceed the
			// screen. For 1920x1080 and a 4:3 video only the second branch runs: h = 1920/1.333 =
			// 1440, giving 1920x1440. With equal ratios both branches run and agree.
			if(!(f_screen_w_h>f_w_h))
			{
				w=(int)(h*f_w_h);
			}
			if(!(f_screen_w_h<f_w_h))
			{
				h=(int)(w/f_w_h);
			}
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==3)
		{
			dstWidth=videoWidth;
			dstHeight=videoHeight;
		}
		// Every mode computes width and height into dstWidth and dstHeight, and they are passed
		// here height first. A displayMode outside 0 to 4, or mode 4 with a zero custom value,
		// passes 0 by 0.
		setSurfaceVideoSize(dstHeight, dstWidth);
	}

	int lastVideoWidth=0;
	int lastVideoHeight=0;
	
	void resizeVideoView(float scale)
	{
		
		try{			
		
		
		if(videoHeight>0&&videoWidth>0)
		{
			int width=mSysSufView.getWidth();
			int height=mSysSufView.getHeight();
			if(width!=0&&height!=0)
			{
				// Zoom scales the current view size. The width is clamped to
				// minVideoWidth..maxVideoWidth and the height is recomputed from the old view
				// ratio. For a 1000x500 view at scale 0.2, w = 200 becomes 240 and h =
				// 240*500/1000 = 120.
				int w = (int)((float)width*scale);
				int h = (int)((float)height*scale);
					if(w<minVideoWidth)
					{
						w=minVideoWidth;
						h=w*height/width;
					}
					else if(w>maxVideoWidth)
					{
						w=maxVideoWidth;
						h=w*height/width;
					}
				// Kept so controlSystemBar can put the zoomed size back after hiding the
				// navigation bar.
				lastVideoWidth=w;
				lastVideoHeight=h;
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(w,h
						, Gravity.CENTER);
				mSysSufView.getHolder().setFixedSize(w, h);
				mSysSufView.setLayoutParams(lp1);
				videoLayout.updateViewLayout(mSysSufView, lp1); 
				// The percent is relative to the video's own width. For w=240 and videoWidth=480
				// it shows 50%.
				int scaleText=(int) (((float)w/(float)videoWidth)*100);
				lightShowTime=3;
				scale_tip.setVisibility(View.VISIBLE);
				llVolumeAndLight.setVisibility(View.VISIBLE);
				flVoice.setVisibility(View.GONE);
				flLight.setVisibility(View.GONE);
				scale_tip.setText(scaleText+"%");
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	String fileName="";
	
	int lastState=-1;

	void showScaleDialog()
	{
		scaleDialog = new Dialog(SystemPlayer.this,R.style.NoShadowDialogTheme); 
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_scale, null);
		final EditText scale1=(EditText) layout1.findViewById(R.id.scale1);
		scale1.setInputType(InputType.TYPE_CLASS_NUMBER);  
		scale1.setHint(String.valueOf(displayCustomScaleWidth));
		final EditText scale2=(EditText) layout1.findViewById(R.id.scale2);
		scale2.setHint(String.valueOf(displayCustomScaleHeight));
		scale2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button) layout1.findViewById(R.id.scale_ok);
		Button cancel = (Button) layout1.findViewById(R.id.scale_cancel);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Editable editable1=scale1.getEditableText();
				Editable editable2=scale2.getEditableText();
				String editString1=null,editString2=null;
				// An empty field falls back to its hint, which is the current value.
				if(editable1==null||"".equals(editable1.toString()))
				{
					if(scale1.getHint()!=null)
					{
						editString1=scale1.getHint().toString();
					}
				}
				else
				{
					editString1=editable1.toString();
				}
				if(editable2==null||"".equals(editable2.toString()))
				{
					if(scale2.getHint()!=null)
					{
						editString2=scale2.getHint().toString();
					}
				}
				else
				{
					editString2=editable2.toString();
				}
				try
				{
					// If parsing fails, the earlier values stay. If only the second parse fails,
					// the width is already updated.
					displayCustomScaleWidth=Integer.parseInt(editString1);
					displayCustomScaleHeight=Integer.parseInt(editString2);
				}catch(Exception e)
				{
					
				}
				// On invalid input the dialog stays open. The width is checked before the height.
				if(displayCustomScaleWidth<=0)
				{
					showToast(getString(R.string.player_invalid_width));
					// Every exit path, including errors, the cancel button and back or outside
					// touch, runs this same lastState check.
					if(lastState==1&&playerState!=1)
					{
						playerState=0;
						switchPlayState();
					}
				}
				else if(displayCustomScaleHeight<=0)
				{
					showToast(getString(R.string.player_invalid_height));
					if(lastState==1&&playerState!=1)
					{
						playerState=0;
						switchPlayState();
					}
				}
				else
				{
					changeScale();
					if(lastState==1&&playerState!=1)
					{
						playerState=0;
						switchPlayState();
					}
					Global.lastCustomProportionHeight=displayCustomScaleHeight;
					Global.lastCustomProportionWidth=displayCustomScaleWidth;
					// Saved both under a key for this file and as the global last ratio.
					Setting.saveSetting(SystemPlayer.this, fileName+":custom_proportion_width", displayCustomScaleWidth);
					Setting.saveSetting(SystemPlayer.this, fileName+":custom_proportion_height", displayCustomScaleHeight);
					Setting.saveSetting(SystemPlayer.this, "player_last_proportion_height", Global.lastCustomProportionHeight);
					Setting.saveSetting(SystemPlayer.this, "player_last_proportion_width", Global.lastCustomProportionWidth);
					scaleDialog.dismiss();
				}
			}

			});
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lastState==1&&playerState!=1)
				{
					playerState=0;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}

			});
		scaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(lastState==1&&playerState!=1)
				{
					playerState=0;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
		});

		scaleDialog.setContentView(layout1);
		scaleDialog.setCanceledOnTouchOutside(true);
		Window window1 = scaleDialog.getWindow();
		WindowManager.LayoutParams lp1 = window1.getAttributes(); 
		lp1.width=Global.dialogWidth; 
		window1.setAttributes(lp1);
		scaleDialog.show();
	}
}
