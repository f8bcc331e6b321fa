/*
 * Wraps one named SharedPreferences file; every call looks the file up again through prefs(),
 * using either the stored context or AppContextHolder's. The boxed getters tell a missing key
 * apart from a stored value, and the putters write through apply.
 */
package com.ralvovio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. Getters give null for a missing key, and a null value removes it.
 */
public final class PrefStore {
    private final String name;
    /**
     * Null means AppContextHolder's context is fetched at each call, so a store can be built
     * before App.onCreate, as AuthSession does, provided it is not read until later.
     */
    private final Context context;
    private final boolean multiProcess;

    /**
     * Default-argument bridge: mask bit 2 takes the application context, bit 4 single-process mode.
     */
    public PrefStore(String name, Context context, boolean multiProcess, int mask, Object marker) {
        this.name = name;
        // Bit 2 discards the passed context; mask 6 from AuthSession gives null here.
        this.context = (mask & 2) != 0 ? null : context;
        // Bit 4 forces false, so mask 6 always gives MODE_PRIVATE.
        this.multiProcess = (mask & 4) == 0 && multiProcess;
    }

    private SharedPreferences prefs() {
        Context target = context != null ? context : AppContextHolder.getInstance().getContext();
        return target.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public Boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        // contains is checked first because getBoolean alone cannot tell a stored false from its
        // default.
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : null;
    }

    public Integer getInt(String key) {
        SharedPreferences prefs = prefs();
        return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : null;
    }

    /**
     * Unlike the other getters, a missing key returns defaultValue, which may itself be null.
     */
    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putBoolean(String key, Boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get in
        // this process already sees the new value.
        SharedPreferences.Editor editor = prefs().edit();
        (value == null ? editor.remove(key) : editor.putBoolean(key, value)).apply();
    }

    public void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = prefs().edit();
        (value == null ? editor.remove(key) : editor.putInt(key, value)).apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        (value == null ? editor.remove(key) : editor.putString(key, value)).apply();
    }
}
