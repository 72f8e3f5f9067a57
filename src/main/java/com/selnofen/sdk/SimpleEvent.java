package com.selnofen.sdk;

/**
 * An EventBus message between the live-TV screens: mType says what happened, mObj carries its data.
 */
public class SimpleEvent {
	public int mType;
	public Object mObj;

	public SimpleEvent(int type, Object obj) {
		mType = type;
		mObj = obj;
	}
}
