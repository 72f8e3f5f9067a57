package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Shows one checkable row per entry of dialogTitleArray and reports the chosen index under
 * dialogId.
 */
public class DialogSingleChoice extends DialogLibBase {

	public static final String DIALOG_DATA_KEY_SELECT_INDEX = "DIALOG_DATA_KEY_SELECT_INDEX";

	LinearLayout dialogLayout;

	SingleChoiceAdapter singleChoiceAdapter;

	String[] dialogTitleArray = null;

	TextView dialog_single_choice_title;

	ListView dialog_single_choice_list;

	String title;

	int selectIndex;

	// 传递给哪一个界面或者模块
	int dialogId;

	public DialogSingleChoice(Context context, String[] dialogTitleArray,
			int selectIndex, int dialogId) {
		this.context = context;
		this.dialogTitleArray = dialogTitleArray;
		this.selectIndex = selectIndex;
		this.dialogId = dialogId;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_single_choice, null);

		dialogLayout.setBackgroundColor(Color.WHITE);
		dialog_single_choice_title = (TextView) dialogLayout
				.findViewById(R.id.dialog_single_choice_title);
		dialog_single_choice_list = (ListView) dialogLayout
				.findViewById(R.id.dialog_single_choice_list);
		singleChoiceAdapter = new SingleChoiceAdapter(context);
		dialog_single_choice_list.setAdapter(singleChoiceAdapter);
		dialog_single_choice_list.setOnItemClickListener(onItemClickListener);

		// A null or empty title keeps whatever text the layout already has.
		if (title != null && !"".equals(title)) {
			dialog_single_choice_title.setText(title);
		}

	}

	/**
	 * Must be called before showDialog, because the title is applied only in initViews.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void showDialog() {
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);

		dialog.setOnCancelListener(onCancelListener);
		// On screens of size 7 or more the width is 15/36 of screen height, otherwise 28/36; with
		// a height of 1080 that is 450 or 840.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenHeight * 15 / 36,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setDialogSize(GlobalUtils.screenHeight * 28 / 36,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		dialog.show();

	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectIndex = position;
			singleChoiceAdapter.notifyDataSetChanged();

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(DIALOG_DATA_KEY_SELECT_INDEX, selectIndex);
			dialogActionListener.onAction(dialogId, ACTION_ID_OK, hashMap);
			// The selection is reported before the dialog is cancelled.
			DialogSingleChoice.this.cancelDialog();
		}
	};

	class SingleChoiceAdapter extends MoboBaseAdapter {

		public SingleChoiceAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// dialogTitleArray must not be null; the row count is its length.
			return dialogTitleArray.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DialogSingleChoice.this.context);
			View contentView = inflater.inflate(
					R.layout.adp_dialog_single_choice, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.adp_dsc_title = (TextView) contentView
					.findViewById(R.id.adp_dsc_title);
			viewHolder.adp_dsc_single_choice = (CheckBox) contentView
					.findViewById(R.id.adp_dsc_single_choice);

			contentView.setTag(viewHolder);
			// The row index is stored on the checkbox so its own listener can read it back.
			viewHolder.adp_dsc_single_choice.setTag(position);
			// The checked state is set before the listener is attached, so binding a row never
			// fires the listener.
			if (selectIndex == position) {
				viewHolder.adp_dsc_single_choice.setChecked(true);
			} else {
				viewHolder.adp_dsc_single_choice.setChecked(false);
			}
			// A focusable checkbox would take clicks away from the row and keep onItemClick from
			// firing.
			viewHolder.adp_dsc_single_choice.setFocusable(false);
			viewHolder.adp_dsc_single_choice
					.setOnCheckedChangeListener(onCheckedChangeListener);
			viewHolder.adp_dsc_title.setText(dialogTitleArray[position]);
			return contentView;
		}

		class ViewHolder {
			TextView adp_dsc_title;
			CheckBox adp_dsc_single_choice;
		}

	}

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Object obj = buttonView.getTag();
			if (obj != null) {
				// Reads back the row index stored as the tag in getView.
				selectIndex = GlobalUtils.parseInt(obj.toString());
			}
			singleChoiceAdapter.notifyDataSetChanged();

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(DIALOG_DATA_KEY_SELECT_INDEX, selectIndex);
			dialogActionListener.onAction(dialogId, ACTION_ID_OK, hashMap);
			DialogSingleChoice.this.cancelDialog();
		}
	};
}
