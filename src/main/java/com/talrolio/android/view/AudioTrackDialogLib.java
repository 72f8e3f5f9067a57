package com.talrolio.android.view;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

public class AudioTrackDialogLib {
	Context mContext=null;
	Dialog audioDialog=null;
	ListView audioList=null;
	CheckBox decodeBySoft=null;
	Button cancel=null;
	MediaLibrary.MediaItem mMediaItem=null;
	DecodeChangedListener mDecodeChangedListener=null;
	AudiolistAdapter adapter;
	RelativeLayout decode_soft_layout;
	Button ok;
	/**
	 * Dialog.cancel() also dismisses, so this runs on every close except the OK path, which
	 * removes it first, and reports onCancel each time.
	 */
	DialogInterface.OnDismissListener mOnDismissListener=new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			if(mDecodeChangedListener!=null)
				mDecodeChangedListener.onCancel();
		}
	};
	public interface DecodeChangedListener
	{
		/**
		 * @param 点击确定，用于播放audio
		 */
		public void onOk(int track,boolean decodeBySoft);
		public void onCancel();
	}
	public AudioTrackDialogLib(Context con) {
		mContext=con;
	}
	int selectIndex=0;
	boolean isSoftDecoder=false;
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==ok){
				// The dismiss listener is removed before closing, so the caller gets only onOk
				// for this close.
				audioDialog.setOnDismissListener(null);
				audioDialog.cancel();
				if(mDecodeChangedListener!=null)
					mDecodeChangedListener.onOk(selectIndex,isSoftDecoder);
			}
			else if(v==cancel){
				audioDialog.cancel();
				audioDialog.dismiss();
			}
			else if(v==decode_soft_layout)
			{
				// setChecked also fires mCheckedChangedListener, which writes back the same value,
				// so the field and the box stay in step.
				isSoftDecoder=!isSoftDecoder;
				decodeBySoft.setChecked(isSoftDecoder);	
			}
		}
	};
	CompoundButton.OnCheckedChangeListener mCheckedChangedListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isSoftDecoder=isChecked;
		}
	};
	/**
	 * Builds a new Dialog on every call. isSelect is the starting state of the soft-decode box.
	 */
	public void showDialog(MediaLibrary.MediaItem mediaItem,Context con,final DecodeChangedListener listener,boolean isSelect)
	{
		mMediaItem=mediaItem;
		mDecodeChangedListener=listener;
		selectIndex=0;
		audioDialog=new Dialog(con, R.style.NoShadowDialogTheme);
		audioDialog.setCanceledOnTouchOutside(true);
		LinearLayout mainLayout1=(LinearLayout)LayoutInflater.from(con).inflate(R.layout.dialog_audio, null);
		audioList=(ListView)mainLayout1.findViewById(R.id.audio_list);
		audioList.setVisibility(View.GONE);
		decode_soft_layout=(RelativeLayout)mainLayout1.findViewById(R.id.decode_soft_layout);
		decode_soft_layout.setOnClickListener(mOnClickListener);
		decodeBySoft=(CheckBox)mainLayout1.findViewById(R.id.decode_soft);
		ok=(Button)mainLayout1.findViewById(R.id.dialog_ok);
		cancel=(Button)mainLayout1.findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(mOnClickListener);
		cancel.setOnClickListener(mOnClickListener);
		decodeBySoft.setOnCheckedChangeListener(mCheckedChangedListener);
		// The checked-change listener is attached first, so this starting state reaches
		// isSoftDecoder whenever it changes the box.
		isSoftDecoder=isSelect;
		decodeBySoft.setChecked(isSelect);
		// The track list is shown only when the saved index is inside the list. For example, 2
		// tracks with index 2 keeps the list hidden and leaves selectIndex at 0.
		if(mediaItem!=null&&mediaItem.audioInfoList.size()>mediaItem.soundTrackSelectedIndex){
			audioList.setVisibility(View.VISIBLE);
			adapter=new AudiolistAdapter();
			audioList.setAdapter(adapter);
			selectIndex=mMediaItem.soundTrackSelectedIndex;
			adapter.setChecked(selectIndex);
			audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Picking any track also turns soft decoding on.
					decodeBySoft.setChecked(true);
					selectIndex=index;
					adapter.setChecked(selectIndex);
				}
			});
		}
		audioDialog.setContentView(mainLayout1);
		audioDialog.setOnDismissListener(mOnDismissListener);
		Window window=audioDialog.getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		// The window is 5 px wider than Global.dialogWidth.
		lp.width=Global.dialogWidth+5;
		window.setAttributes(lp);
		audioDialog.show();
	}
	/**
	 * Reads mMediaItem on every call. It is only set as adapter after mMediaItem is checked to be
	 * non-null.
	 */
	class AudiolistAdapter extends BaseAdapter{
		LayoutInflater inflater=null;
		public AudiolistAdapter() {
			inflater=LayoutInflater.from(mContext);
		}
		int index=-1;
		public void setChecked(int in){
			index=in;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mMediaItem.audioInfoList!=null?mMediaItem.audioInfoList.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout=(LinearLayout)inflater.inflate(R.layout.player_audio_adapter, null);
			TextView tv=(TextView)layout.findViewById(R.id.audio_title);
			CheckBox checkBox=(CheckBox)layout.findViewById(R.id.audio_select);
			// The checkbox takes no focus or clicks, so taps reach the list's item click, which
			// owns the selection.
			checkBox.setFocusable(false);
			checkBox.setClickable(false);
			tv.setText(mMediaItem.audioInfoList.get(position).title);
			if(position==index){
				checkBox.setChecked(true);
			}
			else
				checkBox.setChecked(false);
			return layout;
		}
		
	}
}
