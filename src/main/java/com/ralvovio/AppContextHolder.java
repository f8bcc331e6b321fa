/*
 * Keeps one Context in an eagerly made singleton, which AppInfo, PrefStore and the other helpers
 * read through getInstance().
 */
package com.ralvovio;

import android.content.Context;

/**
 * The application context, handed over by App at its start.
 */
public final class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();

    /**
     * Null until App.onCreate sets it, and readers such as AppInfo dereference it directly.
     */
    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
