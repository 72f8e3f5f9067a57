package com.talrolio.android.nil.entrance;

/**
 * Callbacks of a ScrollLayout: the finger goes down, drags by distance pixels (positive towards
 * the next screen), goes up over a screen, and the shown screen changes.
 */
public interface OnScreenChangedListener {
	public void screenChanged(int whichScreen);

	public void onMove(int direction, float distance);

	public void onDown();

	public void onUp(int whichScreen);
}
