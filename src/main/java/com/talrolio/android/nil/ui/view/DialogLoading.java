package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Progress dialog with no buttons. Touching outside never closes it; the back key does only when
 * cancelable is set.
 */
public class DialogLoading extends DialogLibBase {

	LinearLayout dialogLayout;

	public DialogLoading(Context context) {
		this.context = context;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Nulling the reference makes repeated dismiss() calls no-ops; showDialog always
			// builds a new Dialog.
			dialog = null;
		}
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable) {
			dialog.setCancelable(true);
		} else {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);

		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 17 / 64,
					GlobalUtils.screenHeight * 5 / 36);
		} else {
			setDialogSize(GlobalUtils.screenWidth * 20 / 64,
					GlobalUtils.screenHeight * 11 / 36);
		}

		dialog.show();

	}

}
