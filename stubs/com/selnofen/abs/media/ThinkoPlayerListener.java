// Stand-in for the live-TV SDK's player callback (com.selnofen.abs.media.ThinkoPlayerListener).
package com.selnofen.abs.media;

public interface ThinkoPlayerListener {
	void onPrepared();

	boolean onInfo(int what, int extra);

	boolean onError(int what, int extra);

	void onCompletion();

	void onBuffer(int percent);

	void onNetworkSpeedUpdate(int speed);
}
