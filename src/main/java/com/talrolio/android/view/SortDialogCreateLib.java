package com.talrolio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

/**
 * Shows a single-choice list over dataArray and reports the chosen index to an
 * OnSortItemChangedListener; each showDialog call inflates a new layout and a new Dialog.
 */
public class SortDialogCreateLib{
	Context mContext=null;
	String[] dataArray=null;
	String tag="";
	String title=null;
	ListView listView=null;
	SortAdapter mSortAdapter=null;
	Dialog dialog=null;
	Button dialog_ok;
	Button dialog_cancel;
	OnSortItemChangedListener mOnSortItemChangedListener=null;
	boolean hasCheckBoxInited=false;
	int selectIndex=0;
	public SortDialogCreateLib(Activity act,String[] dataArray){
		this.mContext=act;
		this.dataArray=dataArray;
	}
	public SortDialogCreateLib(Context con,int arrayId){
		this.mContext=con;
		this.dataArray=con.getResources().getStringArray(arrayId);
		// Keeps dataArray non-null, since getCount reads its length.
		if(this.dataArray==null){
			this.dataArray=new String[0];
		}
	}
	public void setTag(String tag){
		this.tag=tag;
	}
	public String getTag(){
		return tag;
	}
	/**
	 * set dialog title
	 * @param title
	 */
	public void setTitle(String title){
		this.title=title;
	}
	/**
	 * show dialog
	 * @param mOnSortItemChangedListener
	 * @param i which selected
	 */
	public void showDialog(OnSortItemChangedListener mOnSortItemChangedListener,int i){
		// selectIndex is set only here, so OK always reports the index passed in; tapping a row
		// reports through mOnItemClickListener instead.
		this.selectIndex=i;
		this.mOnSortItemChangedListener=mOnSortItemChangedListener;
		LinearLayout layout=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_sort,null);
		TextView dialog_title=(TextView)layout.findViewById(R.id.dialog_title);
		if(title!=null){
			dialog_title.setText(title);
		}
		listView=(ListView)layout.findViewById(R.id.sort_item_list);
		mSortAdapter=new SortAdapter();
		mSortAdapter.setSelected(i);
		listView.setAdapter(mSortAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		dialog_ok=(Button)layout.findViewById(R.id.dialog_ok);
		dialog_cancel=(Button)layout.findViewById(R.id.dialog_cancel);
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SortDialogCreateLib.this.mOnSortItemChangedListener!=null){
					SortDialogCreateLib.this.mOnSortItemChangedListener.onChanged(selectIndex);
				}
				dismissDialog();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog=new Dialog(mContext,R.style.NoShadowDialogTheme);
		// Touching outside cancels through mOnCancelListener, which does nothing, so like the
		// cancel button it calls no listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.setOnCancelListener(mOnCancelListener);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        // The width comes from Global.dialogWidth and is written to the window after
        // setContentView and before show.
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
		dialog.show();
	}
	/**
	 * 关闭对话框
	 */
	public void dismissDialog(){
		// dialog stays null until showDialog has run, so call this only afterwards.
		if(dialog.isShowing()) dialog.dismiss();
	}
	class SortAdapter extends BaseAdapter {
		private int leftP,topP;
		private float textsize;
		
		public SortAdapter(){
			// Text size by screen width: below 720 gives 17, 720 to 1080 gives 21, above 1080
			// gives 25.
			if(Global.screenWidth<720){
				textsize=17;
			}else
			if(Global.screenWidth<=1080){
				textsize=21;
			}else
			if(Global.screenWidth>1080){
				textsize=25;
			}
			leftP=(int)mContext.getResources().getDimension(R.dimen.soft_list_padding_left);
			topP=(int)mContext.getResources().getDimension(R.dimen.soft_list_padding_top);
		}
		int index=0;
		public void setSelected(int i){
			index=i;
		}
		public int getCount() {
			return dataArray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and the check image are set on every call; otherwise
			// a reused row would keep another row's checked state.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.dialog_playlist_item,null);
			}
			ImageView cb=(ImageView)convertView.findViewById(R.id.check);
			TextView playlist_name=(TextView)convertView.findViewById(R.id.playlist_name);
			playlist_name.setText(dataArray[position]);
			cb.setTag(position);
			cb.setFocusable(false);
			if(position==index) cb.setBackgroundResource(R.drawable.checked); else cb.setBackgroundResource(R.drawable.unchecked);
			return convertView;
		}
		
	}
	public interface OnSortItemChangedListener{
		/**
		 * if user change item
		 * @param index new select index
		 */
		public void onChanged(int index);
	}
	
	DialogInterface.OnCancelListener mOnCancelListener=new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A row tap reports its position at once and closes the dialog without waiting for OK.
			if(SortDialogCreateLib.this.mOnSortItemChangedListener!=null){
				SortDialogCreateLib.this.mOnSortItemChangedListener.onChanged(position);
			}
			dismissDialog();
		}
	};
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The first checked change is swallowed; the flag is never reset, so only that one
			// event is skipped.
			if(!hasCheckBoxInited){
				hasCheckBoxInited=true;
				return;
			}
			if(isChecked){
				// The reported position comes from the button's tag.
				Object obj=buttonView.getTag();
				if(obj!=null){
					if(SortDialogCreateLib.this.mOnSortItemChangedListener!=null){
						SortDialogCreateLib.this.mOnSortItemChangedListener.onChanged(Global.parseInt(obj.toString()));
					}
					dismissDialog();
				}
			}
		}
	};
}
