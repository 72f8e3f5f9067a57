package com.talrolio.android.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.adapter.MultipleChoiceAdapter;
import com.talrolio.android.nil.adapter.SingleChoiceAdapter;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @description logic of the popupwindow that appeared when you click the button
 */
public class PopupWindowCreateLib {
	/**
	 * style_normal is 1<<1 = 2, so the three styles are 1, 2 and 3. Item clicks only react to
	 * single (1) and multiple (3).
	 */
	public static final int style_single_choice = 1;
	public static final int style_normal = style_single_choice<<1;
	public static final int style_multiple_choice = 3;
	int upLevelIndex;
	Activity mActivity = null;
	int arrayId = 0;
	Drawable separatorDrawable = null;
	String[] arrays = null;
	ArrayList<String> dataList = new ArrayList<String>();
	HashMap<String,Boolean> stateMap = new HashMap<String, Boolean>();
	int textSizeInPx = 0;
	int style = style_single_choice;
	Resources res = null;
	String language = null;
	int[] imageArray = null;
	boolean isOptionalMenuShow = false;
	boolean isOptionalMenuSelect = false;
	String optionalMenuTitle = null;
	int level = 0;
	int x = -1;
	int y = -1;
	int gravity = -1;
	/**
	 * Only this constructor fills arrays, which the single-choice showDialog requires. The
	 * measured width of one character at size 15 goes into textSizeInPx.
	 */
	public PopupWindowCreateLib(Activity act,int arrayId){
		language = Locale.getDefault().getLanguage();
		mActivity = act;
		this.arrayId = arrayId;
		arrays = mActivity.getResources().getStringArray(arrayId);
		separatorDrawable = act.getResources().getDrawable(R.drawable.download_sep_h);
		textSizeInPx = Global.getStringWidth(act.getResources(), "人", 15);
		res = act.getResources();
	}
	
	/**
	 * dataList is kept by reference. stateMap gets its own copy of dataMap's entries, so toggling
	 * items never changes the caller's map. A null or empty dataMap gives an empty map.
	 */
	public PopupWindowCreateLib(Activity act,ArrayList<String> dataList,HashMap<String,Boolean> dataMap){
		language = Locale.getDefault().getLanguage();
		mActivity = act;
		this.dataList = dataList;
		if(this.stateMap!=null&&this.stateMap.size()>0){
			this.stateMap.clear();
		}
		if(dataMap!=null&&dataMap.size()>0){
			this.stateMap.putAll(dataMap);
		}else{
			this.stateMap = new HashMap<String, Boolean>();
		}
		separatorDrawable = act.getResources().getDrawable(R.drawable.download_sep_h);
		res = act.getResources();
	}
	
	public void setStyle(int style){
		this.style = style;
	}
	
	public void setImageArray(int[] array){
		this.imageArray = array;
	}
	
	public void setOptionalState(boolean isOptionalMenuShow,boolean isSelect,String title){
		this.isOptionalMenuShow = isOptionalMenuShow;
		this.isOptionalMenuSelect = isSelect;
		this.optionalMenuTitle = title;
	}
	
	/**
	 * level becomes the content view tag. A level of 1 or more also lets focusLeft close this
	 * popup.
	 */
	public void setLevel(int upLevelIndex,int level){
		this.level = level;
		this.upLevelIndex = upLevelIndex;
	}
	
	public void setLocation(int gravity,int x,int y){
		this.x = x;
		this.y = y;
		this.gravity = gravity;
	}
	
	OnPopupwindowItemSelectedListener mOnPopupwindowItemSelectedListener = null;
	public void setOnPopupwindowItemSelectedListener(OnPopupwindowItemSelectedListener mOnPopupwindowItemSelectedListener){
		this.mOnPopupwindowItemSelectedListener = mOnPopupwindowItemSelectedListener;
	}
	
	/**
	 * Reports the chosen row's screen position to the item listener. It uses the cached row view,
	 * then the visible child at selectIndex, then the anchor view. When selectIndex is -1 the
	 * location stays (0,0).
	 */
	public void focusRight(){
		if(mOnPopupwindowItemSelectedListener!=null){
			int[] location = new int[2];
			if(selectIndex!=-1){
				if(selectView==null){
					selectView = listView.getChildAt(selectIndex-listView.getFirstVisiblePosition());
				}
				if(selectView!=null){
					selectView.getLocationOnScreen(location);
				}else{
					relatedView.getLocationOnScreen(location);
				}
			}
			mOnPopupwindowItemSelectedListener.selectItem(selectIndex,relatedView,location[0],location[1]);
		}
	}
	
	public void focusLeft(){
		// The top-level popup (level 0) ignores left focus. Only nested ones close.
		if(level>=1){
			dismiss();
		}
	}
	
	/**
	 * Forces single-choice style. Nothing is created or shown if the activity is finishing, the
	 * anchor is null or the array is empty. popListener must be non-null because clicks and
	 * scrolls call it unchecked.
	 */
	public void showDialog(View view,int selectPosition,OnPopwindowSelectedListener popListener){
		this.mOnPopwindowSelectedListener = popListener;
		this.relatedView = view;
		style = style_single_choice;
		if(!mActivity.isFinishing()&&view!=null&&arrays.length>0){
			LinearLayout layout = initLayout();
			mSingleChoiceAdapter = new SingleChoiceAdapter(arrays,mActivity);
			listView.setAdapter(mSingleChoiceAdapter);
			mSingleChoiceAdapter.setChecked(selectPosition);
			selectIndex = selectPosition;
			selectView = null;
			mSingleChoiceAdapter.setImageArray(imageArray);
			mSingleChoiceAdapter.setStyle(style);
			listView.setDivider(separatorDrawable);
			listView.setOnItemClickListener(mOnItemClickListener);
			listView.setOnScrollListener(mOnScrollListener);
			listView.setOnItemSelectedListener(mOnItemSelectedListener);
			show(view, layout);
		}
	}
	
	/**
	 * Multiple-choice variant, driven by dataList and stateMap. It shows nothing when dataList is
	 * empty.
	 */
	public void showDialog(View view,OnPopwindowSelectedListener popListener){
		this.mOnPopwindowSelectedListener = popListener;
		this.relatedView = view;
		style = style_multiple_choice;
		if(!mActivity.isFinishing()&&view!=null&&dataList.size()>0){
			LinearLayout layout = initLayout();
			mMultipleChoiceAdapter = new MultipleChoiceAdapter(dataList,stateMap,mActivity);
			listView.setAdapter(mMultipleChoiceAdapter);
			mMultipleChoiceAdapter.setImageArray(imageArray);
			mMultipleChoiceAdapter.setStyle(style_multiple_choice);
			listView.setDivider(separatorDrawable);
			listView.setOnItemClickListener(mOnItemClickListener);
			listView.setOnScrollListener(mOnScrollListener);
			listView.setOnItemSelectedListener(mOnItemSelectedListener);
			show(view, layout);
		}
	}
	
	View relatedView = null;
	ListView listView = null;
	/**
	 * 创建一个布局和上面的列表.
	 * @return 布局
	 */
	private LinearLayout initLayout(){
		// Each call builds a new ListView and replaces the listView field used by focusRight.
		LinearLayout layout = new LinearLayout(mActivity);
		listView = new ListView(mActivity);
		listView.setCacheColorHint(0);//删除listview选中时的黑背景
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 0, 0, 0);
		layout.addView(listView, params);
		layout.setMinimumHeight(10);
		return layout;
	}
	
	PopupWindow popWindow = null;
	/**
	 * 显示菜单
	 * @param layout
	 */
	private void show(View view,LinearLayout layout){
		// A new window replaces popWindow on every show. isShowing and dismiss then refer to the
		// latest one.
		popWindow = new PopupWindow(mActivity);
		popWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popwindow_bg));
		popWindow.setContentView(layout);
		popWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);//让PopWindows上的组件，比如ListView、Button等控件获取得焦点
		popWindow.setOutsideTouchable(true);//点击一下组件或者点击一下其它区域就会关闭
		popWindow.setOnDismissListener(mOnDismissListener);
		popWindow.update();
		// Storing level and upLevelIndex on the content view lets code holding only that view tell
		// nested popups apart.
		popWindow.getContentView().setTag(level);
		popWindow.getContentView().setTag("upLevelIndex".hashCode(),upLevelIndex);
		int popupWidth = Global.popupWindowWidth;
		// Single-choice width is the reference label's text width at size 16 plus 220 px. For
		// example, a 120 px label gives 340. Other styles use Global.popupWindowWidth.
		if(style==style_single_choice){
			TextView textView = new TextView(mActivity);
			if(Locale.getDefault().getLanguage().contains("zh")){
				textView.setText("AB点回放");
			}else{
				textView.setText("Play by random");
			}
			textView.setTextSize(16);
			textView.setPadding(8, 0, 8, 0);
			Rect rect = new Rect();
			textView.getPaint().getTextBounds(textView.getText().toString(), 0,textView.getText().toString().length(), rect);
			int widthMax = rect.width()+220;
			popupWidth = widthMax;
		}
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		popWindow.getContentView().measure(popupWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setWidth(popupWidth);
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindow.setWidth(popupWidth);
		int xoff = 0;
		// Centers the popup under the anchor. A 200 px anchor and a 340 px popup give xoff -70. An
		// anchor not yet laid out (width 0) keeps xoff 0.
		if(view.getWidth()>0){
			xoff = (view.getWidth()-popupWidth)/2;
		}
		isDismissed = false;
		popWindow.showAsDropDown(view,xoff,0);
		popWindow.setAnimationStyle(R.anim.mobo_alpha_in);
	}

	/**
	 * 隐藏菜单
	 */
	public void dismiss(){
		if(popWindow!=null&&popWindow.isShowing()){
			popWindow.dismiss();
		}
		popWindow = null;
		isDismissed = false;
	}
	/**
	 * True once the dismiss listener has fired (outside touch, back key) or when no window exists
	 * or is showing.
	 */
	public boolean isDismissed(){
		if(!isDismissed){
			if(popWindow==null||(!popWindow.isShowing())){
				return true;
			}
		}else{
			return true;	
		}
		return false;
	}
	
	//多选菜单列表项
	MultipleChoiceAdapter mMultipleChoiceAdapter = null;
	SingleChoiceAdapter mSingleChoiceAdapter = null;
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			if(style==style_multiple_choice){
					// In multiple-choice mode each row's tag must hold its item key, which decides
					// the state that gets toggled.
					String data = view.getTag().toString();
					mMultipleChoiceAdapter.exchangeStateOf(data);
			}else if(style==style_single_choice){
				mSingleChoiceAdapter.setChecked(position);
			}
			// The click is recorded before notifying, so focusRight reports this row.
			selectView = view;
			selectIndex = position;
			// The third argument is always the anchor view passed to showDialog.
			mOnPopwindowSelectedListener.selectItem(position,popWindow,relatedView);
		}
		
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView parent,
				int scrollState) {
			mOnPopwindowSelectedListener.onScrolling(relatedView);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mOnPopwindowSelectedListener.onScrolling(relatedView);
		}
	};
	
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mOnPopwindowSelectedListener.onOptionalStateChanged(isChecked,relatedView);
		}
	};
	
	int selectIndex = 0;
	View selectView = null;
	AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keyboard or trackball highlight updates the same fields as a click, so focusRight
			// follows it.
			selectView = view;
			selectIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	boolean isDismissed = false;
	OnPopwindowSelectedListener mOnPopwindowSelectedListener = null;
	PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// Fires for every way the window closes, not only dismiss().
			isDismissed = true;
		}
	};
	
	/**
	 * 点击了自定义布局中某个项
	 */
	public interface OnPopwindowSelectedListener {
		public void selectItem(int position,PopupWindow popWindow,View relatedView);
		public void onOptionalStateChanged(boolean isChecked, View relatedView);
		public void onScrolling(View relatedView);
	}
	
	public interface OnPopupwindowItemSelectedListener {
		/**
		 * x and y are screen coordinates from focusRight.
		 */
		public void selectItem(int selectIndex,View relatedView,int x,int y);
	}
}
