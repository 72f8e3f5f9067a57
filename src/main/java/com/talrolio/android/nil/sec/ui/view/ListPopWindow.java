package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Popup list of items with an optional header and footer. Every click is reported through
 * ListPopWindowListener together with the actionId passed to setListPopWindowListener, so one
 * listener can serve several popups.
 */
public class ListPopWindow {
	public static final int ACTION_ID_RECYLY_MODE = 1;
	public static final int ACTION_ID_DECODE_MODE = 2;

	public static final int	ACTION_ID_AUDIOTRACK = 3;
	public static final int ACTION_ID_SUBTITLE = 4;
	public static final int ACTION_ID_MORE_MENU = 5;
	public static final int ACTION_ID_LOCAL_LIST_MORE_MENU = 6;
	public static final int ACTION_ID_PLAYER_CLOSE_TIMER = 7;

	Context mContext = null;
	/**
	 * addAll copies the references into this list, so the DataClass objects themselves are shared
	 * with the caller's list.
	 */
	ArrayList<DataClass> dataList = new ArrayList<ListPopWindow.DataClass>();

	boolean isSingleChoice = true;// 单选和多选

	/**
	 * In single choice, getView checks only the row equal to this index. An index outside the list
	 * leaves every row unchecked.
	 */
	int selectIndex = 0;// 单选时选中项的索引

	ListPopWindowListener mListPopWindowListener = null;
	int actionId;

	boolean needCheckBox = true;// 是否需要显示checkbox

	int bgColor = 0;
	int backgroundRes = 0;
	/**
	 * A value of -1 means no override. It is applied only when stateMap is null.
	 */
	int textColor = -1;
	
	/**
	 * When set, rows that are missing from the map or mapped to false ignore clicks and are drawn
	 * in the dimmed colour.
	 */
	HashMap<Integer,Boolean> stateMap = null;//此map的key是索引 ,value是选项的状态 用于控制列表项是否可用
	
	HashMap<Integer,Boolean> hasNewStateMap = null;//此map的key是索引 ,value是选项的状态 用于控制列表项是否显示最新
	
	PopupWindow mPopupWindow = null;
	
	View headerView;
	View footView;
	
	BitmapDrawable bitmapDrawable;
	
	private ListView listView = null;
	private PopListAdapter adapter = null;

	public ListPopWindow(Context mContext, ArrayList<DataClass> dataList) {
		this.mContext = mContext;
		this.dataList.addAll(dataList);
	}

	public ListPopWindow(Context mContext, String[] str) {
		this.mContext = mContext;
		for (int i = 0; i < str.length; i++) {
			DataClass dc = new DataClass(str[i], false);
			dataList.add(dc);
		}
	}
	
	public ListPopWindow(Context mContext, String[] str,int[] resourceId) {
		this.mContext = mContext;
		for (int i = 0; i < str.length; i++) {
			// resourceId must be at least as long as str, or this throws
			// ArrayIndexOutOfBoundsException.
			DataClass dc = new DataClass(resourceId[i],str[i], false);
			dataList.add(dc);
		}
	}

	public ListPopWindow(Context mContext, int strArrayResId) {
		this(mContext, mContext.getResources().getStringArray(strArrayResId));
	}

	/**
	 * 设置单选或者多选，默认单选
	 */
	public void setSingleChoice(boolean isSingleChoice) {
		this.isSingleChoice = isSingleChoice;
	}

	/**
	 * 设置单选的索引
	 * 
	 * @param selectIndex
	 * @param isSelect
	 *            选择后是否为checked
	 */
	public void setSelectIndexOf(int selectIndex, boolean isSelect) {
		// The index is stored even when out of range. The item flags are then left untouched, but
		// the adapter is still refreshed.
		this.selectIndex = selectIndex;

		if (selectIndex >= 0 && selectIndex < dataList.size()) {
			for (int i = 0; i < dataList.size(); i++) {
				DataClass dc = dataList.get(i);
				if (selectIndex == i) {
					dc.isSelect = isSelect;
				} else {
					if (isSingleChoice) {
						dc.isSelect = false;
					}
				}
				dataList.set(i, dc);
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置popWindow的header和bottom
	 */
	public void setHeaderView(View view) {
		this.headerView = view;
		// The view must be non-null. The shared click listener sends its clicks to onClickHeader.
		headerView.setOnClickListener(mOnClickListener);
	}

	public void setFootView(View view) {
		this.footView = view;
		footView.setOnClickListener(mOnClickListener);
	}

	/**
	 * 是否需要显示CheckBox
	 */
	public void setCheckBoxVisible(boolean needCheckBox) {
		this.needCheckBox = needCheckBox;
	}

	/**
	 * 设置监听 ，每次选中都会返回选中项的索引
	 */
	public void setListPopWindowListener(ListPopWindowListener listener,
			int actionId) {
		mListPopWindowListener = listener;
		this.actionId = actionId;
	}

	public void setBackgroundColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBackgroundResource(int res) {
		this.backgroundRes = res;
	}

	public void setListTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setListItemEnable(HashMap<Integer,Boolean> stateMap){
		this.stateMap = stateMap;
	}
	
	public void setListItemHasNew(HashMap<Integer,Boolean> stateMap){
		this.hasNewStateMap = stateMap;
	}
	
	public void setBitmapDrawable(BitmapDrawable bd){
		bitmapDrawable = bd;
	}
	
	/**
	 * 计算弹窗宽度
	 * @param tag 要计算的字符串
	 */
	public int measureWidth(String tag){
		// The same padding is added once more after each part. Example: text measuring 100 px with
		// 30 px padding gives 130, an icon of 40 gives 70, a checkbox of 50 gives 80, for a total
		// of 280 px.
		int paddingLeft = 15;
		
		int padding = 0;
		int imgWidth = 0;
		int checkBoxWidth = 0;
		int textwidth = 0;
		
		TextView tv = new TextView(mContext);
		tv.setText(tag);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		padding = GlobalUtils.dip2px(mContext, paddingLeft);
		tv.setPadding(padding, padding, padding, padding);
		
		tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		textwidth = tv.getMeasuredWidth() + padding;
		
		// Only the first item's icon is measured, so all icons are taken to have the same width.
		if(dataList !=null && dataList.size() > 0 && dataList.get(0).imgResourceId != -1){
			ImageView img = new ImageView(mContext);
			img.setBackgroundResource(dataList.get(0).imgResourceId);
			img.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgWidth = img.getMeasuredWidth() + padding;
		}
		
		if(needCheckBox){
			CheckBox check = new CheckBox(mContext);
			check.setButtonDrawable(R.drawable.play_select);
			check.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			checkBoxWidth = check.getMeasuredWidth() + padding;
		}
		
		return textwidth + imgWidth + checkBoxWidth;
	}

	
	/**
	 * 计算弹窗高度
	 * @param tag 要计算的字符串
	 */
	public int measureHeight(String tag){
		int paddingLeft = 15;
		
		int padding = 0;
		int textheight = 0;
		
		TextView tv = new TextView(mContext);
		tv.setText(tag);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		padding = GlobalUtils.dip2px(mContext, paddingLeft);
		tv.setPadding(padding, padding, padding, padding);
		
		tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One row's height times the item count, plus one padding. Example: 60 px rows, 5 items
		// and 30 px padding give 330 px.
		textheight = tv.getMeasuredHeight() * dataList.size() + padding;
		
		return textheight;
	}
	/**
	 * 弹出ListPopWindow
	 * 
	 * @param parent
	 *            依附的view
	 * @param fullScreen
	 *            是否全屏显示
	 * @param width
	 *            宽 单位px
	 * @param height
	 *            高 单位px
	 */
	public void showPopWindow(View parent, boolean fullScreen, int width,
			int height) {
		// Each call builds a new layout, ListView, adapter and PopupWindow, so any popup already
		// showing is closed first.
		dismissPopWindow();

		LinearLayout ll_main = new LinearLayout(mContext);
		if (backgroundRes != 0) {
			ll_main.setBackgroundResource(backgroundRes);
		} else {
			if (bgColor != 0) {
				ll_main.setBackgroundColor(bgColor);
			}
		}
		ll_main.setOrientation(LinearLayout.VERTICAL);

		if (headerView != null) {
			if (headerView.getParent() instanceof ViewGroup) {
				((ViewGroup) headerView.getParent()).removeView(headerView);
			}
			ll_main.addView(headerView);
		}

		listView = new ListView(mContext);
		adapter = new PopListAdapter(mContext);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		adapter.addData(dataList);
		
		if(!fullScreen){
			listView.setVerticalScrollBarEnabled(false);
		}

		listView.setOnItemClickListener(mOnItemClickListener);
		ll_main.addView(listView);

		if (footView != null) {
			if (footView.getParent() instanceof ViewGroup) {
				((ViewGroup) footView.getParent()).removeView(footView);
			}
			ll_main.addView(footView);
		}

		mPopupWindow = new PopupWindow(mContext);
		if(bitmapDrawable != null){
			mPopupWindow.setBackgroundDrawable(bitmapDrawable);
		}
		mPopupWindow.setFocusable(true); // 设置pop可点击，视项目需求设置
		// Being focusable and outside-touchable lets a tap outside the popup close it.
		mPopupWindow.setOutsideTouchable(true); // 设置点击pop外侧消失，默认为false；在focusable为true时点击外侧始终消失
		mPopupWindow.setWidth(width); // 显式的设置pop的宽
		mPopupWindow.setHeight(height); // 显式的设置pop的高
		mPopupWindow.setContentView(ll_main); // 设置pop显示的内容

		if(!fullScreen){
			// The popup is shifted right by a quarter of the anchor's width and down by 16 px.
			// Example: a 200 px anchor gives an x offset of 50.
			mPopupWindow.showAsDropDown(parent,parent.getWidth() / 4, 16); // 设置pop显示的位置
		}else{
			mPopupWindow.showAsDropDown(parent,0, 0);
		}
	}

	public void dismissPopWindow() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * pop点击监听
	 */
	public interface ListPopWindowListener {
		public void onClickHeader(int actionId);

		public void onClickFoot(int actionId);

		public void onSelect(int actionId, int select, boolean isChecked);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(stateMap != null){
				// A disabled row returns before any state change, listener call or dismiss, so the
				// popup stays open.
				if(!stateMap.containsKey(position) || !stateMap.get(position)){
					return;
				}
			}
			if (isSingleChoice) {
				setSelectIndexOf(position, !dataList.get(position).isSelect);
			} else {
				setSelectIndexOf(position, !dataList.get(position).isSelect);
			}
			// The listener receives the state after toggling. The popup closes after every
			// accepted click.
			if (mListPopWindowListener != null) {
				mListPopWindowListener.onSelect(actionId, position,
						dataList.get(position).isSelect);
			}

			dismissPopWindow();
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Compared by identity with the header and footer currently set.
			if (v == footView) {
				if (mListPopWindowListener != null) {
					mListPopWindowListener.onClickFoot(actionId);
				}
			} else if (v == headerView) {
				if (mListPopWindowListener != null) {
					mListPopWindowListener.onClickHeader(actionId);
				}
			}
		}
	};

	public class DataClass {
		String title;
		boolean isSelect = false;
		
		/**
		 * A value of -1 means no icon: the image is hidden and the title padding removed. A value
		 * of 0 clears the background and skips skin registration.
		 */
		int imgResourceId = -1;

		public DataClass(String title, boolean isSelect) {
			this.title = title;
			this.isSelect = isSelect;
		}

		public DataClass(int imgResourceId, String title, boolean isSelect) {
			this.imgResourceId = imgResourceId;
			this.title = title;
			this.isSelect = isSelect;
		}
	}

	class PopListAdapter extends MoboBaseAdapter<DataClass> {

		public PopListAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = null;
			if (convertView == null) {
				ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adp_list_popwindow, null);

			} else {
				ll = (LinearLayout) convertView;
			}

			TextView tv = (TextView) ll.findViewById(R.id.pop_list_title);
			CheckBox cb = (CheckBox) ll.findViewById(R.id.pop_list_select);
			ImageView im = (ImageView)ll.findViewById(R.id.pop_list_img);
			ImageView hasNew = (ImageView)ll.findViewById(R.id.pop_list_has_new);
			
			if(stateMap != null){
				if(stateMap.containsKey(position) && stateMap.get(position)){
					tv.setTextColor(mContext.getResources().getColor(R.color.white));
				}else{
					tv.setTextColor(mContext.getResources().getColor(R.color.player_subtitle_dialog_text_color));
				}
			}else{
				if(textColor != -1){
					tv.setTextColor(textColor);
				}
			}
			
			if(hasNewStateMap != null){
				// The badge visibility is set on every bind because rows are recycled through
				// convertView.
				if(hasNewStateMap.containsKey(position) && hasNewStateMap.get(position)){
					hasNew.setVisibility(View.VISIBLE);
				}else{
					hasNew.setVisibility(View.GONE);
				}
			}else{
				hasNew.setVisibility(View.GONE);
			}

			DataClass data = dataList.get(position);
			if (isSingleChoice) {
				cb.setChecked(position == selectIndex);
			} else {
				cb.setChecked(data.isSelect);
			}
			// The checkbox is only an indicator. The row click handler does the toggling.
			cb.setEnabled(false);
			cb.setClickable(false);

			if (!needCheckBox) {
				cb.setVisibility(View.GONE);
			}

			tv.setText(data.title);
			
			if (tv.getTag() == null) {
				tv.setTag(new int[] { tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom() });
			}
			if(data.imgResourceId == -1){
				im.setVisibility(View.GONE);
				tv.setPadding(0, 0, 0, 0);
			}else{
				int[] p = (int[]) tv.getTag();
				tv.setPadding(p[0], p[1], p[2], p[3]);
				im.setVisibility(View.VISIBLE);
				im.setBackgroundResource(data.imgResourceId);
				if(data.imgResourceId != 0){
					dynamicAddImageView(im , data.imgResourceId);
				}
			}
			
			return ll;
		}

	}
	
	/**
	 * 添加图片资源以便切换皮肤
	 * @param imageView
	 * @param dynamicAttrId
	 */
	void dynamicAddImageView(View imageView, int dynamicAttrId){
		
		List<DynamicAttr> dynamicAttrs = new ArrayList<DynamicAttr>();
        dynamicAttrs.add(new DynamicAttr("background", dynamicAttrId));
        
        if(mContext instanceof BaseActivity){
			((BaseActivity)mContext).dynamicInitSkinItem(imageView, dynamicAttrs);
        }else if(mContext instanceof BaseFragmentActivity){
        	((BaseFragmentActivity)mContext).dynamicInitSkinItem(imageView, dynamicAttrs);
        }
	}

}
