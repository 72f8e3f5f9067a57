package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

/**
 * Subclass of {@link BaseEventReceiver} that receives the screen events and allows
 * callbacks to be made based on them. The valid events are <i>on</i>, <i>off</i>,
 * and <i>user-present</i>
 * <p>
 * For more information, see {@link BaseEventReceiver}
 */
public class ScreenEventsReceiver extends BaseEventReceiver {

    private static long xorKey = -2644604693793712495L;
    private static char[] lookUp = new char[] {};

    private boolean screenOn = false;
    private boolean userPresent = false;

    static {
        new Logger();
    }

    @Override
    public boolean hasCallbacks( GenericEventType type) {
        return super.hasCallbacks(type);
    }
    @Override
    public boolean isRegistered(GenericEventType type, String actionTag) {
        return super.isRegistered(type, actionTag);
    }
    @Override
    public void setReturnCallbackOnDefaultThread(boolean value) {
        super.setReturnCallbackOnDefaultThread(value);
    }

    @Override
    public void registerReceiver(Context context){
        IntentFilter filter = new IntentFilter(decodeString(0, 31, '\0').intern());
        filter.addAction( decodeString(31, 32, '\uf3a8').intern());
        filter.addAction( decodeString(63, 34, '\u33d4').intern());
        context.registerReceiver(this, filter);
        screenOn = Utility.isScreenOn( context);
    }

    @Override
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    final void handleIntent(final Context context ,  final Intent intent){
        // Some decoded strings are computed but their values are not used.
        decodeString(97, 16, '\0').intern();

        final String action = intent.getAction();

        if( action.equals( decodeString(31, 32, '\uf3a8').intern() )){
            decodeString(151, 22, '\0').intern();
            screenOn = false;
            userPresent = false;
            dispatchEvent( GenericEventType.ScreenOff , intent);
            decodeString(219, 22, '\u9cb4').intern();
            dispatchEvent( GenericEventType.AllScreenEvents , intent);
        }
        if( action.equals( decodeString(0, 31, '\0').intern() )){
            decodeString(173, 21, '\uc0a5').intern();
            screenOn = true;
            userPresent = false;
            dispatchEvent( GenericEventType.ScreenOn  ,  intent);
            decodeString(219, 22, '\u9cb4').intern();
            dispatchEvent( GenericEventType.AllScreenEvents   , intent);
        }
        if( action.equals( decodeString(63, 34, '\u33d4').intern() )){
            decodeString(194, 25, '\ub169').intern();
            screenOn = true;
            userPresent = true;
            dispatchEvent( GenericEventType.ScreenOnUser , intent);
            decodeString(219, 22, '\u9cb4').intern();
            dispatchEvent( GenericEventType.AllScreenEvents   , intent);
        }
    }

    @Override
    final boolean isScreenEvent( GenericEventType type) {
        decodeString(113, 18, '\uc77e').intern();
        switch ( type) {
            case ScreenOff:
            case ScreenOn:
            case ScreenOnUser:
            case AllScreenEvents:
                return true;
            default:
                return false;
        }
    }

    @Override
    final void notifyCallbacks( GenericEventType type , ICallback<Intent> callback) {
        decodeString(131, 20, '\0').intern();
        switch ( type) {
            case ScreenOff:
                if( !screenOn ){
                    callback.onFinished( getEventIntent());
                }
                break;
            case ScreenOn:
                if( screenOn ){
                    callback.onFinished( getEventIntent());
                }
                break;
            case ScreenOnUser:
                if( userPresent ){
                    callback.onFinished( getEventIntent());
                }
                break;
            case AllScreenEvents:
                callback.onFinished( getEventIntent());
                if( userPresent ){
                    callback.onFinished( getEventIntent());
                }
                break;
            default:

        }
    }

    private static String decodeString( int start , int length , char key ) {
        char[] outputString = new char[ length ];
        for (int index = 0; index < length; index++) {
            outputString[ index ] = (char) ( lookUp[ start + index ] ^ index * xorKey ^ key );
        }
        return new String( outputString );
    }
}
