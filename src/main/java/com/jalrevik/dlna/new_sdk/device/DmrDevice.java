package com.jalrevik.dlna.new_sdk.device;

import android.text.TextUtils;

import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;
import com.jalrevik.dlna.new_sdk.dmc.renderingcontrol.GetMuteImpl;
import com.jalrevik.dlna.new_sdk.dmc.renderingcontrol.GetVolumeImpl;

import java.io.UnsupportedEncodingException;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * Wraps a Cling device and orders instances by UDN.
 */
public class DmrDevice implements Comparable<DmrDevice> {
	/**
	 * Shared by all instances, so a push to any device replaces it.
	 */
	public static MediaInfo currentMedia;

	private String friendlyName = "";

	private Device<?, ?, ?> device;

	private ActionController ac;

	protected DmrDevice(Device<?, ?, ?> device, ControlPoint controlPoint) {
		this.device = device;
		ac = new ActionController(controlPoint);
		String friendlyName = device.getDetails().getFriendlyName();
		if (!TextUtils.isEmpty(friendlyName)) {
			try {
				// Re-reads the name's ISO-8859-1 bytes as UTF-8. The original string is kept if
				// the result contains '?', and an empty name stays "".
				this.friendlyName = new String(friendlyName.getBytes("ISO-8859-1"), "UTF-8");
				if (this.friendlyName.contains("?")) {
					this.friendlyName = friendlyName;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 判断一个字符是否是中文
	public static boolean isChineseChar(char c) {
		// True for any char needing more than one UTF-8 byte, so this matches every non-ASCII
		// char, not only Chinese.
		try {
			return String.valueOf(c).getBytes("UTF-8").length > 1;
		} catch (Exception e) {
			return false;
		}
	}



	public enum PlayState {
		PLAYING, LOADING, STOPPED, PAUSED,FALSE
	}

	public interface OnDeviceStateChangeListener {
		void onPositionChanged(long currentPosition, long totalPosition);

		void onVolumeChanged(int volume);

		void onPlayStateChanged(PlayState playState);
	}

	/**
	 * Synchronized per device, so calls into ActionController for one device never overlap.
	 */
	public synchronized void stop(ActionController.ActionResultListener listener) {
		ac.stop(this, listener);
	}

	public synchronized void setMute(boolean isMute, ActionController.ActionResultListener listener) {
		ac.setMute(this, isMute, listener);
	}

	public synchronized void getMute(GetMuteImpl.GetMuteListener listener) {
		ac.getMute(this, listener);
	}

	public synchronized void setVolume(long volume, ActionController.ActionResultListener listener) {
		ac.setVolume(this, volume, listener);
	}

	public synchronized void push(MediaInfo media, ActionController.ActionResultListener listener) {
		currentMedia = media;
		ac.push(media, this, listener);
	}

	public synchronized void play(ActionController.ActionResultListener listener) {
		ac.play(this, listener);
	}

	public synchronized void seek(long position, ActionController.ActionResultListener listener) {
		ac.seek(this, position, listener);
	}

	public synchronized void getVolume(GetVolumeImpl.GetVolumeListener listener) {
		ac.getVolume(this, listener);
	}

	public String getName() {
		return friendlyName;
	}

	public String getType() {
		return device.getType().toString();
	}

	public Service<?, ?> findService(UDAServiceType udaServiceType) {
		return device.findService(udaServiceType);
	}

	public String getUdn() {
		return device.getIdentity().getUdn().toString();
	}

	public String getIp() {
		String s = device.getIdentity().toString();
		String httprix = "http://";
		int i = s.indexOf(httprix) + httprix.length();
		s = device.getIdentity().toString().substring(i);
		String host = s.substring(0, s.indexOf("/"));
		return host.substring(0, host.indexOf(":"));
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int compareTo(DmrDevice another) {
		if (another == null) {
			return 1;
		}
		String anotherUdn = another.getUdn();
		String thisUdn = getUdn();
		if (TextUtils.isEmpty(thisUdn)) {
			if (TextUtils.isEmpty(anotherUdn)) {
				if (getName().equals(another.getName())) {
					return 0;
				}
			} else {
				return -1;
			}
		}
		if (TextUtils.isEmpty(anotherUdn)) {
			return 1;
		}
		return getUdn().compareTo(another.getUdn());
	}

}
