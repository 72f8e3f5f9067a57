package com.nd.commplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.analytics.NdAnalytics;
import com.nd.commplatform.obf.CacheEntry;
import com.nd.commplatform.obf.CacheStore;
import com.nd.commplatform.obf.GameDetailCallback;
import com.nd.commplatform.obf.GameDetailInfo;
import com.nd.commplatform.obf.GameDetailView;
import com.nd.commplatform.obf.LayoutIds;
import com.nd.commplatform.obf.RequestManager;
import com.nd.commplatform.obf.RequestTypes;
import com.nd.commplatform.obf.StringIds;
import com.nd.commplatform.obf.TitleBar;
import com.nd.commplatform.obf.ViewIds;
import com.nd.gamecommunity.protocol.entity.NdAppEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetail extends BaseActivity implements View.OnClickListener {
   private static final String EXTRA_ID = "id", EXTRA_DATA = "data";
   private TitleBar titleBar;
   private long appId = 0;
   private GameDetailView detailView;
   private ViewGroup container;
   private String cacheKey = "";
   private NdAppEntry appEntry;
   private GameDetailInfo detailInfo = null;
   
   /**
    * These static accessors give other classes access to the private fields of a given instance.
    */
   public static String getCacheKey(GameDetail detail) {
      return detail.cacheKey;
   }

   public static void launch(Context ctx, long appid,NdAppEntry data) {
      Intent intent = new Intent();
      intent.setClass(ctx, GameDetail.class);
      intent.putExtra(EXTRA_ID, appid);
      intent.putExtra(EXTRA_DATA, data);
      ctx.startActivity(intent);
   }

   public static void showDetail(GameDetail detail, GameDetailInfo info) {
      detail.replaceDetail(info);
   }

   public static void setCacheKey(GameDetail detail, String key) {
      detail.cacheKey = key;
   }

   private void addDetailView(GameDetailInfo info) {
      detailView = new GameDetailView(this, info, appEntry);
      container.addView(detailView.getView());
   }

   public static long getAppId(GameDetail detail) {
      return detail.appId;
   }

   public static void setDetailInfo(GameDetail detail, GameDetailInfo info) {
      detail.detailInfo = info;
   }

   /**
    * Clears the container and releases the old view before adding one built from the new info.
    */
   private void replaceDetail(GameDetailInfo detail) {
      container.removeAllViews();
      if (detailView != null) {
         detailView.release();
         detailView = null;
      }
      addDetailView(detail);
   }

   public static GameDetailInfo getDetailInfo(GameDetail detail) {
      return detail.detailInfo;
   }

   /**
    * Private, so it does not replace BaseActivity's clearTasks. It sends a broadcast limited to
    * this app's package instead of cancelling tasks.
    */
   private void clearTasks() {
      Intent intent = new Intent();
      intent.setPackage(getPackageName());
      intent.setAction("com.nd.commplatform.gamedetail");
      sendBroadcast(intent);
   }

   private void releaseDetailView() {
      if (detailView != null) {
         detailView.release();
         detailView = null;
      }
   }

   private void initViews() {
      titleBar = new TitleBar(this.findViewById(ViewIds.titleBar));
      String title = appEntry.getAppName();
      titleBar.setTitle(title);
      titleBar.getLeftButton().setText(StringIds.back);
      titleBar.getLeftButton().setOnClickListener(this);
      titleBar.getRightButton().setVisibility(View.INVISIBLE);
      container = (ViewGroup) this.findViewById(ViewIds.contentContainer);
   }

   private void loadData() {
      CacheEntry cacheItem = CacheStore.find(appId);
      GameDetailInfo detail = null;
      if (cacheItem != null) {
         // The cache key goes with the request. It is reset to empty when the cached JSON fails to
         // parse.
         cacheKey = cacheItem.getKey();
         try {
            detail = new GameDetailInfo(new JSONObject(cacheItem.getContent()));
         } catch (JSONException e) {
            cacheKey = "";
            detail = null;
            e.printStackTrace();
         }
      }
      // Cached detail is shown at once; otherwise the blocking loading dialog appears. A request
      // is sent in both cases.
      if (detail != null) {
         addDetailView(detail);
      } else {
         showLoading();
      }
      detailInfo = detail;
      requestDetail();
   }

   private void requestDetail() {
      addTask(RequestManager.requestGameDetail(this, appId,
            RequestTypes.gameDetail, cacheKey, new GameDetailCallback(
                  this)));
   }

   @Override
   public void onClick(View v) {
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A zero layout id means the resource was not found, so the activity shows a toast and
      // closes.
      if (LayoutIds.gameDetail == 0) {
         Toast.makeText(this, "未找到资源，退出游戏中心", Toast.LENGTH_SHORT).show();
         finish();
      } else {
         setContentView(LayoutIds.gameDetail);
         appId = getIntent().getLongExtra(EXTRA_ID, 0);
         appEntry = getIntent().getParcelableExtra(EXTRA_DATA);
         // The intent value comes first; saved state is read only when the intent gives 0.
         if (appId == 0 && savedInstanceState != null) {
            appId = savedInstanceState.getLong(EXTRA_ID, 0);
         }
         // An app id of 0 counts as missing and closes the activity.
         if (appId == 0) {
            finish();
         } else {
            initViews();
            loadData();
            NdAnalytics.onAccumulatedEvent(this,1001,String.valueOf(appId));
         }
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Does nothing if onPause already released the view.
      releaseDetailView();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // BaseActivity.onPause has already hidden loading and cancelled tasks by this point. When
      // finishing, the view is released and the broadcast sent. Otherwise the view is only paused
      // until onResume.
      if (isFinishing()) {
         releaseDetailView();
         clearTasks();
      } else {
         if (detailView != null) {
            detailView.pause();
         }
      }
   }
   

   @Override
   protected void onResume() {
      super.onResume();
      if (detailView != null) {
         detailView.resume();
      }
   }

}
