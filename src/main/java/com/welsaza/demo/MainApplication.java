/*
 * At process start, stores the application context in the shared holder so later code can fetch it
 * without an activity.
 */
package com.welsaza.demo;

import android.app.Application;

public class MainApplication extends Application {
    public MainApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.getInstance().setContext(getApplicationContext());
    }
}
