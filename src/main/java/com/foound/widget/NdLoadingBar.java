package com.foound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.commplatform.obf.RetryListener;
import com.nd.commplatform.obf.StringIds;
import com.nd.commplatform.obf.ViewIds;

public class NdLoadingBar extends LinearLayout implements View.OnClickListener {
	
	private ProgressBar progressBar;
	private TextView statusText;
	private RetryListener listener;
	/**
	 * Starts true, so calling showLoading before any hideLoading changes nothing.
	 */
	private boolean loading = true; 

	public NdLoadingBar(Context context) {
		super(context);
	}
	
	public NdLoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void showLoading() {
		if (!loading) {
			loading = true;
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText(StringIds.loading);
			setOnClickListener(null);
		}
	}
	
	public void setListener(RetryListener listener) {
		this.listener = listener;
	}
	
	public void hideLoading() {
		if (loading) {
			loading = false;
			progressBar.setVisibility(View.GONE);
			statusText.setText(StringIds.retry);
			// Clicks on the whole bar trigger a retry only while it shows the retry text.
			setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onRetry();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are found here, so showLoading and hideLoading must not be called before
		// inflation finishes.
		progressBar = (ProgressBar) this.findViewById(ViewIds.loadingProgress);
		statusText = (TextView) this.findViewById(ViewIds.loadingText);
	}
}
