package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.widget.Toast;

public class ViewUtility {
	/**
	 * Does nothing when context or text is null. Shows a short toast.
	 */
	public static void showToast(Context context, String data) {
		if (context == null || data == null) {
			return;
		}
		// Toast.LENGTH_SHORT值为0
		Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
	}


}
