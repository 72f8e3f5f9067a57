package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.device.DmrDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists DLNA renderers found by a live search. Picking one reports ACTION_ID_SELECT with the
 * device under DATA_KEY_DEVICE, and cancelling reports ACTION_ID_CANCEL. Both paths unbind the
 * device manager.
 */
public class DialogDLNASelected extends DialogLibBase implements View.OnClickListener{
	LinearLayout dialogLayout;
	TextView dialog_title, dialog_cancel;
	ListView dialog_list;
	public static final String DATA_KEY_DEVICE = "DATA_KEY_DEVICE";
	private ArrayAdapter<DmrDevice> deviceListAdapter;
	int dialogId = DIALOG_ID_SELECT_DLNA;
	ArrayList<DmrDevice> list = new ArrayList<DmrDevice>();
	
	public DialogDLNASelected(Context context){
		this.context = context;
	}
	
	DmrDeviceManager dm = new DmrDeviceManager();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this dialog, so the
	 * timer thread's message is handled there. Message 0 means the list changed, and any other
	 * value is the search timeout.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the dialog is gone, or before it is shown, are dropped so
			// the views are never touched then.
			if (!isShowing()) {
				return;
			}
			if(msg.what == 0){
				if(list.size() > 0){
					dialog_title.setText(context.getString(R.string.dialog_dlna_selected));
				}else{
					dialog_title.setText(context.getString(R.string.dialog_dlna_search));
				}
				deviceListAdapter.notifyDataSetChanged();
			}else{
				// The timeout only changes the title when nothing was found. A list that already
				// has devices keeps its title.
				if(list.size() == 0){
					dialog_title.setText(context.getString(R.string.dialog_dlna_cannot_find));
				}
			}
		};
	};
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface d) {
			// Stop the search before telling the listener, so no more device callbacks arrive
			// after a cancel.
			dm.unBind();
			if (dialogActionListener != null) {
				dialogActionListener.onAction(dialogId,DialogLibBase.ACTION_ID_CANCEL,null);
			}
		}
	};

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context,R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		if(GlobalUtils.screenSize >= 7){
			setDialogSize(GlobalUtils.screenWidth*19/64,GlobalUtils.screenHeight*130/360);
		}else{
			setDialogSize(GlobalUtils.screenWidth*28/64,GlobalUtils.screenHeight*255/360);
		}
		try {
			dialog.show();
		} catch (Exception e) {
			onCancelListener.onCancel(dialog);
		}
	}

	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.dialog_dlna_selected,
						null);
		dialog_title = (TextView)dialogLayout.findViewById(R.id.dialog_title);
		dialog_list = (ListView)dialogLayout.findViewById(R.id.dialog_list);
		// The adapter is backed by `list` itself, so adds and removes appear after
		// notifyDataSetChanged. Each row shows DmrDevice.toString().
		deviceListAdapter = new ArrayAdapter<DmrDevice>(context, R.layout.dlna_device_item, R.id.textView1, list);  
		 
		dialog_list.setAdapter(deviceListAdapter);
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DmrDevice device = deviceListAdapter.getItem(position);
				if (dialogActionListener != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(DATA_KEY_DEVICE, device);
					dialogActionListener.onAction(dialogId, DialogLibBase.ACTION_ID_SELECT, map);
				}
				// The listener gets the device first, then the dialog closes and the search stops.
				dialog.dismiss();
				dm.unBind();
			}
		});
		// Clear devices kept from an earlier search so the list starts empty.
		dm.removeAllDevices();
		
		dm.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {
			
			@Override
			public void onDeviceRemove(DmrDevice device) {
				list.remove(device);
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onDeviceAdd(DmrDevice device) {
				list.add(device);
				handler.sendEmptyMessage(0);
			}
		});
		
		dialog_cancel = (TextView)dialogLayout.findViewById(R.id.dialog_add_cancel);
		dialog_cancel.setOnClickListener(this);
		// after the search period, tell the user if nothing was found
		final Timer timer = new Timer();
		// Fires once, 20000 ms (20 s) after the views are built, on the Timer's own thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				timer.cancel();
			}
		}, 20000);
	}
	@Override
	public void onClick(View v) {
		if (v == dialog_cancel) {
			dm.unBind();
			cancelDialog();
		}
	}

}
