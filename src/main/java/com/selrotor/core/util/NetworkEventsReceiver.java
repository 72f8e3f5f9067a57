package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkEventsReceiver extends BaseEventReceiver {
    private static long decodeKey;
    private static char[] stringTable;
    private AtomicBoolean wifiConnected=new AtomicBoolean(false);
    private AtomicBoolean mobileConnected=new AtomicBoolean(false);
    private AtomicBoolean registered=new AtomicBoolean(false);

    public NetworkEventsReceiver(Context context) {
        try {
            decodeString(0,22,'\0').intern();
            decodeString(22,1,'\uaf72').intern();
            String serviceName = decodeString(23,12,'\u5d38').intern();
            Object service;
            try {
                // reflective call; the target's own exception is rethrown instead of the wrapper
                service = Class.forName(decodeString(35,23,'\0').intern())
                        .getMethod(decodeString(58,16,'\0').intern(),String.class)
                        .invoke(context,new Object[]{serviceName});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if(cause!=null){
                    throw cause;
                }
                throw e;
            }
            ConnectivityManager connManager = (ConnectivityManager) service;
            NetworkInfo net= connManager.getActiveNetworkInfo();
            if(net!=null){
                updateNetworkState(net.toString());
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override
    final boolean isSupportedEvent(GenericEventType eventType) {
        switch (eventType){
            case ConnectedByWiFi:
            case ConnectedByMobile:
            case NotConnected:
            case AllNetworkEvents:
                return true;
        }
        return false;
    }

    @Override
    public void registerReceiver(Context context) {
        if(!this.registered.get()){
            decodeString(0,22,'\0').intern();
            decodeString(74,30,'\0').intern();

            try {
                this.registered.set(true);
                context.registerReceiver(this,new IntentFilter(decodeString(104,36,'\u76fa').intern())
                );
            } catch (Throwable throwable) {
                decodeString(0,22,'\0').intern();
                decodeString(140,19,'\0').intern();
                CaughtExceptionManager.handleException(throwable);
                this.registered.set(false);
            }
        }
        else{
            decodeString(0,22,'\0').intern();
            decodeString(159,41,'\uc44c').intern();
        }
    }

    @Override
    public void unregisterReceiver(Context context) {
        if(this.registered.get()){
            decodeString(0,22,'\0').intern();
            decodeString(200,21,'\0').intern();
            try {
                context.unregisterReceiver(this);
            } catch (Throwable e) {
                decodeString(0,22,'\0').intern();
                decodeString(200,21,'\0').intern();
                CaughtExceptionManager.handleException(e);
            } finally {
                this.registered.set(false);
            }
        }
    }

    @Override
    final void onIntentReceived(Context context, Intent intent) {
        decodeString(0,22,'\0').intern();
        decodeString(221,17,'\u010c').intern();
        try {
            if(!intent.getAction().equals(decodeString(104,36,'\u76fa').intern())){
                return;
            }
            String networkInfo = intent.getExtras().get(decodeString(238,11,'\u681d').intern()).toString();
            if(networkInfo==null){
                decodeString(0,22,'\0').intern();
                decodeString(249,61,'\0').intern();
                return;
            }
            updateNetworkState(networkInfo);
            if(this.mobileConnected.get()){
                decodeString(0,22,'\0').intern();
                decodeString(758,31,'\0').intern();
                this.wifiConnected.set(false);
                this.mobileConnected.set(true);
                notifyCallbacks(GenericEventType.ConnectedByMobile,intent);
                notifyCallbacks(GenericEventType.AllNetworkEvents,intent);
            }
            else if(this.wifiConnected.get()){
                decodeString(0,22,'\0').intern();
                decodeString(729,29,'\0').intern();
                this.wifiConnected.set(true);
                this.mobileConnected.set(false);
                notifyCallbacks(GenericEventType.ConnectedByWiFi,intent);
                notifyCallbacks(GenericEventType.AllNetworkEvents,intent);
            }
            else{
                decodeString(0,22,'\0').intern();
                decodeString(789,26,'\0').intern();
                this.wifiConnected.set(false);
                this.mobileConnected.set(false);
                notifyCallbacks(GenericEventType.NotConnected,intent);
                notifyCallbacks(GenericEventType.AllNetworkEvents,intent);
            }
        } catch (Throwable e) {
            decodeString(0,22,'\0').intern();
            decodeString(221,17,'\u010c').intern();
            CaughtExceptionManager.handleException(e);
        }
    }

    private void updateNetworkState(String networkStateName){
        GenericEventType eventType=parseEventType(networkStateName);
        if(eventType!=null){
            switch (eventType){
                case ConnectedByWiFi:
                    this.mobileConnected.set(false);
                    this.wifiConnected.set(true);
                    break;
                case ConnectedByMobile:
                    this.mobileConnected.set(true);
                    this.wifiConnected.set(false);
                    break;
                case NotConnected:
                    this.mobileConnected.set(false);
                    this.wifiConnected.set(false);
                    break;
            }
        }
        else{
            decodeString(0,22,'\0').intern();
            decodeString(310,60,'\0').intern();
        }
    }

    private static GenericEventType parseEventType(String networkStateName){
        decodeString(0,22,'\0').intern();
        decodeString(370,33,'\0').intern();
        networkStateName=networkStateName.toLowerCase(Locale.US);
        if(networkStateName.contains(decodeString(403,19,'\0').intern())){
            decodeString(422,56,'\uae08').intern();
            if(networkStateName.contains(decodeString(478,4,'\u3343').intern())){
                decodeString(482,64,'\0').intern();
                return GenericEventType.ConnectedByWiFi;
            }
            decodeString(546,66,'\0').intern();
            return GenericEventType.ConnectedByMobile;
        }
        else if(networkStateName.contains(decodeString(612,25,'\u5792').intern())){
            decodeString(637,60,'\udb95').intern();
            return GenericEventType.NotConnected;
        }
        return null;
    }

    @Override
    final void dispatchCallback(GenericEventType eventType, ICallback<Intent> callback) {
        decodeString(0,22,'\0').intern();
        decodeString(697,32,'\ucf4f').intern();
        Object[] objects = new Object[]{eventType.toString()};
        switch (eventType){
            case ConnectedByWiFi:
                if(!this.wifiConnected.get()){
                    return;
                }
                break;
            case ConnectedByMobile:
                if(!this.mobileConnected.get()){
                    return;
                }
                break;
            case NotConnected:
                if(this.mobileConnected.get() || this.wifiConnected.get()){
                    return;
                }
                break;
            case AllNetworkEvents:
                break;
            default:
                return;
        }
        callback.onFinished(getLastIntent());
    }

    // decodes an entry of the string table
    private static String decodeString(int stringKey,int length,char digit) {
        char[] chars=new char[length];
        for (int i=0;i<length;i++){
            chars[i]=(char)(int)(stringTable[stringKey+i]^i*decodeKey^digit);
        }
        return new String(chars);
    }

    @Override
    public void setReturnCallbackOnDefaultThread(boolean boolValue) {
        super.setReturnCallbackOnDefaultThread(boolValue);
    }

    @Override
    public boolean hasCallbacks(GenericEventType eventType) {
        return super.hasCallbacks(eventType);
    }

    @Override
    public boolean isRegistered(GenericEventType eventType, String s) {
        return super.isRegistered(eventType, s);
    }

    // throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        decodeKey = -7437339692062072037L;
        stringTable = new char[] {};
        new Logger();
    }
}
