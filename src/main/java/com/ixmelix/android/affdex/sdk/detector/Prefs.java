/*
 * Wraps one private SharedPreferences file with typed getters and setters by key. Each setter
 * writes through apply(), which updates the in-memory values at once and writes to disk in the
 * background. Doubles are kept as long bits, and resource-id lookups resolve both key and default
 * through the context passed in.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class Prefs {

    public static final String PREFS_FILE_NAME = "AffdexPrefs";
    
    /**
     * Opened from the application context under PREFS_FILE_NAME in private mode.
     */
    private final SharedPreferences prefs;
    private final Context appContext;

    @Inject
    public Prefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        this.appContext = context;
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }
    
    
    /**
     * Stores the exact bit pattern as a long, so the value comes back unchanged through getDouble.
     */
    public void setDouble(String key, double value){
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }
    
    public double getDouble(String key, double defaultValue) {
        // The contains check is needed because a missing key read with a 0 default would otherwise
        // come back as a real 0.0.
        if (!prefs.contains(key)) return defaultValue;
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getString(int key, int defaultValueResId) {
        // Both ids are resolved to strings before lookup, so the stored key is the resource's
        // text.
        return getString(appContext.getString(key), appContext.getString(defaultValueResId));
    }
}
