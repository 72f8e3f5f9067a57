package com.talrolio.android.nil.library;

import android.media.MediaPlayer;

/**
 * Releases the player on this separate thread; any exception from release is ignored.
 */
class MediaThread extends Thread {
	MediaPlayer mSysMp1 = null;
	public MediaThread(MediaPlayer _mp) {
		mSysMp1 = _mp;
	}
	@Override
	// Background Thread
	public void run() {
		try {
			mSysMp1.release();
		} catch (Exception ex) {
		}
	}
}
