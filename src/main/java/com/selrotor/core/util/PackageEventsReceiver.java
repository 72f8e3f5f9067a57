package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

import java.lang.reflect.Method;

/***
 * A broadcast receiver to intercept all package related events
 */
public class PackageEventsReceiver extends BaseEventReceiver {
    // Key and table used to decode the string constants of this class
    private static long stringKey;
    private static char[] encodedStrings;

    static {
        stringKey = 4191558041014051077L;
        encodedStrings = new char[]{};
        new Logger();
    }

    @Override
    public boolean hasCallbacks(GenericEventType eventType) {
        return super.hasCallbacks(eventType);
    }

    @Override
    public boolean isRegistered(GenericEventType eventType, String packageName) {
        return super.isRegistered(eventType, packageName);
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean returnCallbackOnDefaultThread) {
        super.setReturnCallbackOnDefaultThread(returnCallbackOnDefaultThread);
    }

	@Override
	public void registerReceiver(final Context context){
        final IntentFilter filter = new IntentFilter(decode(0, 35, '\uc5e0').intern());
        filter.addAction(decode(35, 37, '\u91a0').intern());
        filter.addAction(decode(72, 38, '\u9ded').intern());
        filter.addDataScheme(decode(110, 7, '\u7075').intern());
        context.registerReceiver(this, filter);
    }

	@Override
	public void unregisterReceiver(Context context){
		context.unregisterReceiver(this);
	}
	
	@Override
	final void handlePackageIntent(final Context context, final Intent intent){
		decode(117, 16, '\u0a3a').intern();
		final String action = intent.getAction();
		final Uri uri = intent.getData();
		if(uri == null){
			decode(133, 32, '\0').intern();
			return;
		}
		
		final String encodedPart = uri.getEncodedSchemeSpecificPart();

		final String schemeSpecificPart = encodedPart;
		
		decode(165, 22, '\0').intern();
		decode(187, 1, '\0').intern();
		decode(188, 25, '\u3aea').intern();

		try {
			final Class<?> targetClass = Class.forName(decode(213, 23, '\u9011').intern());
			final Method method = targetClass.getMethod(decode(236, 14, '\0').intern(), null);
			method.invoke(context, null);
		} catch (Throwable e) {
			if(e.getCause() != null)
				throw rethrowUnchecked(e.getCause());
			else
				throw rethrowUnchecked(e);
		}
		
		final boolean booleanExtra = intent.getBooleanExtra(decode(250, 30, '\0').intern(), false);
		
		if(action.equals(decode(0, 35, '\uc5e0').intern())){
			if(booleanExtra){
				decode(280, 29, '\u94a9').intern();
			}else{
				//Broadcast the intent to concerned listeners
				notifyCallbacks(GenericEventType.PackageInstalled, intent);
			}
		}else if(action.equals(decode(35, 37, '\u91a0').intern())){
			if(booleanExtra){
				decode(309, 31, '\uc82e').intern();
			}else{
				//Broadcast the intent to concerned listeners
				notifyCallbacks(GenericEventType.PackageRemoved, intent);
			}
		}else if(action.equals(decode(72, 38, '\u9ded').intern())){
			final Object invokeResult;
			try {
				final Class<?> targetClass = Class.forName(decode(213, 23, '\u9011').intern());
				final Method method = targetClass.getMethod(decode(236, 14, '\0').intern(), null);
				invokeResult = method.invoke(context, null);
			} catch (Throwable e) {
				if(e.getCause() != null)
					throw rethrowUnchecked(e.getCause());
				else
					throw rethrowUnchecked(e);
			}
			if(schemeSpecificPart.equals(invokeResult)){
				decode(340, 11, '\u4905').intern();
			}
			//Broadcast the intent to concerned listeners
			notifyCallbacks(GenericEventType.PackageUpdated, intent);
		}
	}

	@Override
	final void registerCallback(final GenericEventType eventType, final ICallback<Intent> callback) {
        // Does nothing for package events
    }
	
	@Override
	final boolean isPackageEventType(final GenericEventType eventType){
		decode(351, 18, '\u339a').intern();
		switch(eventType){
			case PackageInstalled: case PackageUpdated: case PackageRemoved: case AllPackageEvents:
				return true;
			default: 
				return false;
		}
	}

    // Decodes a string constant from the encoded table
    private static String decode(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedStrings[offset + index] ^ index * stringKey ^ mask);
        }
        return new String(chars);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
