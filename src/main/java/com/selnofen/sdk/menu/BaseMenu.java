package com.selnofen.sdk.menu;

import android.content.Context;
import android.view.View;

/**
 * A side menu over the player: a subclass builds mRoot in initView; the host adds getRoot() to its
 * layout and shows or hides it.
 */
public abstract class BaseMenu {
	protected Context mContext;
	protected View mRoot;

	public BaseMenu(Context context) {
		mContext = context;
	}

	public abstract void initView();

	public View getRoot() {
		return mRoot;
	}

	public void show() {
		if (mRoot != null) {
			mRoot.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (mRoot != null) {
			mRoot.setVisibility(View.GONE);
		}
	}

	public boolean isShown() {
		return mRoot != null && mRoot.getVisibility() == View.VISIBLE;
	}
}
