package com.talrolio.recommend.netinterface;

/**
 * Show and hide hooks for a loading indicator.
 */
public interface LoadingInterface {
	public abstract void show();

	public abstract void hide();
}
