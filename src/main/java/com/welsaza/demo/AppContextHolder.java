/*
 * Process-wide holder for one Context: getInstance creates the single instance on its first call,
 * and getContext returns null until setContext runs, as MainApplication.onCreate does.
 */
package com.welsaza.demo;

import android.content.Context;

public class AppContextHolder {
    private Context context;

    private static AppContextHolder holder;

    private AppContextHolder(){ }

    public static AppContextHolder getInstance() {
        if(holder == null) {
            holder = new AppContextHolder();
        }
        return holder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
