/*
 * Stand-in for the attribution SDK (com.appsflyer), whose servers can't be had here: it records
 * the key it is started with and writes the start to the log. Nothing leaves the machine.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        if (devKey == null) throw new IllegalStateException("init must come before start");
        Log.i(TAG, "started for " + devKey + " in " + context.getPackageName());
    }
}
