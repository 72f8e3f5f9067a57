package com.selnofen.sdk;

import android.app.Application;

/**
 * Adds nothing to Application. Fresco and the player environment are set up in LiveActivity.
 */
public class SdkDemoApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
