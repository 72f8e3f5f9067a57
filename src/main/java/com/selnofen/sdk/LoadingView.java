package com.selnofen.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner the player shows while it buffers.
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
