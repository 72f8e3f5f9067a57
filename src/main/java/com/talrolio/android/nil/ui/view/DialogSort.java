package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edits a sort field and direction; OK hands back the edited object, and cancel sends action code
 * 2.
 */
public class DialogSort extends DialogLibBase {

	RelativeLayout dialogLayout;

	DataSort dataSort;

	ImageView sort_by_name_desc, sort_by_name_asc, sort_by_size_desc,
			sort_by_size_asc, sort_by_length_desc, sort_by_length_asc,
			sort_by_modify_time_desc, sort_by_modify_time_asc,
			sort_by_number_desc, sort_by_number_asc;

	TextView dialog_sort_ok;

	boolean isFile = false;

	ImageView[] imageArray = null;

	int[] resourceIdArray = null;

	public DialogSort(Context context, DataSort dataSort) {
		this.context = context;
		// All edits go to the object returned by cloneData(), which is also what OK hands back.
		this.dataSort = dataSort.cloneData();
	}

	void initViews() {
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_sort, null);
		sort_by_name_desc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_name_desc);
		sort_by_name_asc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_name_asc);
		sort_by_size_desc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_size_desc);
		sort_by_size_asc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_size_asc);
		sort_by_length_desc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_length_desc);
		sort_by_length_asc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_length_asc);
		
		sort_by_modify_time_desc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_modify_time_desc);
		sort_by_modify_time_asc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_modify_time_asc);
		
		sort_by_number_desc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_number_desc);
		sort_by_number_asc = (ImageView) dialogLayout
				.findViewById(R.id.sort_by_number_asc);

		// Order must follow sortTypeIndex, with 2 * index for descending and 2 * index + 1 for
		// ascending (0 time, 1 name, 2 length, 3 size, 4 number). It must also line up with
		// resourceIdArray entry by entry.
		imageArray = new ImageView[] { sort_by_modify_time_desc,
				sort_by_modify_time_asc,
				sort_by_name_desc, sort_by_name_asc, sort_by_length_desc,
				sort_by_length_asc, sort_by_size_desc, sort_by_size_asc,
				sort_by_number_desc, sort_by_number_asc };

		resourceIdArray = new int[] { R.drawable.list_more_sort_new,
				R.drawable.list_more_sort_new_back,
				R.drawable.list_more_sort_name,
				R.drawable.list_more_sort_name_back,
				R.drawable.list_more_sort_time,
				R.drawable.list_more_sort_time_back,
				R.drawable.list_more_sort_size,
				R.drawable.list_more_sort_size_back, 
				R.drawable.list_more_sort_figure,
				R.drawable.list_more_sort_figure_back, };

		// For example, name (index 1) ascending gives 1 * 2 + 1 = 3, which is sort_by_name_asc.
		int position = dataSort.sortTypeIndex * 2;
		if (!dataSort.isSortDesc) {
			position += 1;
		}

		for (int i = 0; i < imageArray.length; i++) {
			View view = imageArray[i];
			view.setOnClickListener(onClickListener);
			// Only the view for the current sort starts selected.
			if (position == i) {
				view.setSelected(true);
			}
			dynamicAddImageView(view, "background", resourceIdArray[i]);
		}

		dialog_sort_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_sort_ok);
		dynamicAddImageView(dialogLayout.findViewById(R.id.dialog_sort_title),
				"textColor", R.color.main_color);
		dynamicAddImageView(dialog_sort_ok, "textColor", R.color.main_color);
		dialog_sort_ok.setOnClickListener(onClickListener);

		// Hides the length and number rows when isFile is set; setIsFile must be called before
		// showDialog for this to apply.
		if (isFile) {
			dialogLayout.findViewById(R.id.sort_by_length).setVisibility(
					View.GONE);
			dialogLayout.findViewById(R.id.sort_by_length_view).setVisibility(
					View.GONE);
			
			dialogLayout.findViewById(R.id.sort_by_number_view).setVisibility(
					View.GONE);
			dialogLayout.findViewById(R.id.sort_by_number).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Registers a skin attribute for the view; it does nothing unless context is a BaseActivity or
	 * BaseFragmentActivity.
	 */
	void dynamicAddImageView(View view, String attrName, int id) {
		List<DynamicAttr> dynamicAttrs = new ArrayList<DynamicAttr>();
		dynamicAttrs.add(new DynamicAttr(attrName, id));
		if (context instanceof BaseActivity) {
			((BaseActivity) context)
					.dynamicInitSkinItem(view, dynamicAttrs);
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).dynamicInitSkinItem(
					view, dynamicAttrs);
		}
	}

	@Override
	public void showDialog() {
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);

		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenHeight * 18 / 36,
					GlobalUtils.screenWidth * 30 / 64);
		} else {
			setDialogSize(GlobalUtils.screenHeight * 28 / 36,
					GlobalUtils.screenWidth * 46 / 64);
			// Only small screens change size for isFile, with 25/64 of screen width in place of
			// 46/64; for a width of 1280 that is 500 in place of 920.
			if (isFile) {
				setDialogSize(GlobalUtils.screenHeight * 28 / 36,
						GlobalUtils.screenWidth * 25 / 64);
			}
		}
		dialog.show();

	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_SORT_NEW, ACTION_ID_CANCEL, null);
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == dialog_sort_ok){
				if(dialogActionListener != null){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("data", dataSort);
					dialogActionListener.onAction(DIALOG_ID_SORT_NEW, ACTION_ID_OK, hashMap);
				}
				// dismiss() skips onCancelListener, so OK never also sends the cancel code; the
				// dialog closes even without a listener.
				dialog.dismiss();
			}else{
				// Clearing every icon first keeps exactly one selected.
				for(ImageView imageView:imageArray){
					imageView.setSelected(false);
				}
				v.setSelected(true);
				
				if (v == sort_by_modify_time_desc) {
					dataSort.sortTypeIndex = 0;
					dataSort.isSortDesc = true;
				} else if (v == sort_by_modify_time_asc) {
					dataSort.sortTypeIndex = 0;
					dataSort.isSortDesc = false;
				}  else if (v == sort_by_name_desc) {
					dataSort.sortTypeIndex = 1;
					dataSort.isSortDesc = true;
				} else if (v == sort_by_name_asc) {
					dataSort.sortTypeIndex = 1;
					dataSort.isSortDesc = false;
				} else if (v == sort_by_length_desc) {
					dataSort.sortTypeIndex = 2;
					dataSort.isSortDesc = true;
				} else if (v == sort_by_length_asc) {
					dataSort.sortTypeIndex = 2;
					dataSort.isSortDesc = false;
				} else if (v == sort_by_size_desc) {
					dataSort.sortTypeIndex = 3;
					dataSort.isSortDesc = true;
				} else if (v == sort_by_size_asc) {
					dataSort.sortTypeIndex = 3;
					dataSort.isSortDesc = false;
				} else if (v == sort_by_number_desc) {
					dataSort.sortTypeIndex = 4;
					dataSort.isSortDesc = true;
				} else if (v == sort_by_number_asc) {
					dataSort.sortTypeIndex = 4;
					dataSort.isSortDesc = false;
				}
				
				
			}
		}
	};
	
	public void setIsFile(boolean isFile){
		this.isFile = isFile;
	}

}
