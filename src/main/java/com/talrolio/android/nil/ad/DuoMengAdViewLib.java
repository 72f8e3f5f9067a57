package com.talrolio.android.nil.ad;

import android.content.Context;
import android.view.View;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.talrolio.android.nil.Global;

/**
 * Builds a Domob banner view whose size depends on the screen height.
 */
public class DuoMengAdViewLib {
	public static final String PUBLISHER_ID ="YOUR_PUBLISHER_ID";
	public static final String InlinePPID = "YOUR_INLINE_PPID";
	
	/**
	 * 
	 * @param con				Context
	 * @return					AdView, add it to your layout you want
	 */
	public  View createCuoMengView(Context con ){		
		try{	
			DomobAdView mAdview ;

			// Screens 800 pixels or taller get the 728x90 banner; all others get 320x50.
			if(Global.screenHeight>=800){
				mAdview = new DomobAdView(con,  PUBLISHER_ID,  InlinePPID,  "728x90");
			}else{
				mAdview = new DomobAdView(con,  PUBLISHER_ID,  InlinePPID,  "320x50");
			}
			
			// Every ad event is accepted and ignored, so the view is shown without reacting to
			// loads, clicks or failures.
			mAdview.setAdEventListener(new DomobAdEventListener() {
				@Override  
				public Context onDomobAdRequiresCurrentContext()     
				{  
				   
				  return null;  
				 }  
			
				   @Override  
			
				   public void onDomobAdReturned(DomobAdView adview)   
			
				   {  
			
					   
			
				   }
				   
				   @Override  
				   public void onDomobAdOverlayPresented(DomobAdView adview)     
				   {  
				   } 
				   
				   @Override  
				   public void onDomobAdFailed(DomobAdView adview, DomobAdManager.ErrorCode errorCode) 
				   {  
				   } 
				   
				   @Override  
				   public void onDomobAdClicked(DomobAdView adview)   
				   {  
				   } 
				   
				   @Override  
				   public void onDomobLeaveApplication(DomobAdView adview)   
				   {  
				   } 
				   
				   @Override  
				   public void onDomobAdOverlayDismissed(DomobAdView adview)  
				   {  
					   
				   }  
				   
				  });
	 		

			return mAdview;
		}catch(Exception e){
			
		}
		// Reached only when building the view threw; callers must handle a null view.
		return null;
	}
}
