package com.talrolio.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.MoboAppRecommendData;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.RecommendData;

public class MoboAppRecommendDialogLib {
	Context mContext = null;
	android.app.AlertDialog.Builder dialog = null;
	MoboAppRecommendData mMoboAppRecommendData = null;

	public MoboAppRecommendDialogLib(Context con,
			MoboAppRecommendData recommendData) {
		mContext = con;
		mMoboAppRecommendData = recommendData;
	}

	public void showDialog() {
		if (mMoboAppRecommendData != null) {
			// The builder is kept, so later calls on this instance show nothing.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle(mMoboAppRecommendData.title);
				ScrollView view = getView();
				dialog.setView(view);
				// The Visit button is added only for a non-empty visitUrl.
				if(mMoboAppRecommendData.visitUrl!=null&&!"".equals(mMoboAppRecommendData.visitUrl)){
					dialog.setPositiveButton(mContext
							.getString(R.string.recommend_mobo_app_visit),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A failure to open the URL, such as no app to handle it, is
									// ignored, and the dialog simply closes.
									try{
										Intent it =new Intent(Intent.ACTION_VIEW);  
										it.setData(Uri.parse(mMoboAppRecommendData.visitUrl));  
										mContext.startActivity(it);
									}catch(Exception exp){
										
									}
								}
							});
				}
				dialog.setNegativeButton(
						mContext.getText(R.string.close),
						new DialogInterface.OnClickListener() {

							// No action is needed, because AlertDialog buttons close the dialog
							// themselves.
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {

							}
						});
				dialog.show();
			}
		}
	}

	public void dismiss() {
		if (dialog != null) {
		}
	}

	/**
	 * Shows the image above the HTML-formatted message, with 5 px side padding. The image is read
	 * from the local path derived from contentImageUrl.
	 */
	private ScrollView getView() {
		ScrollView tempView = new ScrollView(mContext);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView contentImage = new ImageView(mContext);
		TextView contentText = new TextView(mContext);
		tempView.addView(layout);
		layout.setPadding(5, 0, 5, 0);
		layout.addView(contentImage);
		layout.addView(contentText);
		contentText.setText(Html.fromHtml(mMoboAppRecommendData.message));
		String imagePath = RecommendData
				.getImagePathByUrl(mMoboAppRecommendData.contentImageUrl);
		Bitmap tempBitmap = Global.getBitmap(imagePath);
		contentImage.setImageBitmap(tempBitmap);
		return tempView;
	}
}
