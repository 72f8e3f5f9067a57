package com.talrolio.android.view;

/**
 * onOk comes either with a type alone or with a type plus a list position.
 */
public interface DialogClickListener {
	public void onOk(int type);
	public void onOk(int type,int position);
	public void onCancel();
}
