/*
 * Runs once at process start: it publishes the application context, then starts the remote config
 * fetch and logs how that fetch ends.
 */
package com.ralvovio;

import android.app.Application;

import com.ralvovio.presentation.remote.RemoteConfig;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that AppInfo and PrefStore find a context.
        AppContextHolder.getInstance().setContext(getApplicationContext());
        RemoteConfig.INSTANCE.fetchConfig().subscribe(
                version -> Logger.log("fetchConfig " + JsonUtil.toJson(version)),
                e -> Logger.warn("fetchConfig failed: " + e));
    }
}
