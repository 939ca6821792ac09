/*
 * Persists small camera values in the private preferences file named CameraInfo, with int keys
 * turned into decimal strings. getInstance builds one shared instance and also sets the static
 * context the constructor reads, so it must run before any instance is created. Each put writes
 * one key and commits synchronously; each get returns a fixed fallback when the key is missing.
 */
package com.lanlevan.dispatch.dispatcher;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraInfoSharePrefrence {

    private static Context mContext;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CameraInfoSharePrefrence cameraInfoSharePrefrence;
    private        SharedPreferences        sharedPreferences;

    public CameraInfoSharePrefrence() {
        sharedPreferences = mContext.getSharedPreferences("CameraInfo", 0);
    }

    public static CameraInfoSharePrefrence getInstance(Context context) {
        // Reassigned on every call, but only the first call's context ever reaches the
        // constructor.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (cameraInfoSharePrefrence == null) {
            synchronized (CameraInfoSharePrefrence.class) {
                if (cameraInfoSharePrefrence == null) {
                    cameraInfoSharePrefrence = new CameraInfoSharePrefrence();
                }
            }
        }
        return cameraInfoSharePrefrence;
    }

    public void putString(int key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Example: key CameraInfoType.Battery (10) is stored as "10"; reading a key through a
        // getter of another type throws ClassCastException.
        editor.putString(String.valueOf(key), value);
        editor.commit();
    }

    public void putBoolean(int key, boolean flag) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(String.valueOf(key), flag);
        editor.commit();
    }

    public void putInt(int key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(String.valueOf(key), value);
        editor.commit();
    }

    public void putLong(int key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(String.valueOf(key), value);
        editor.commit();
    }

    public boolean getBoolean(int key) {
        return sharedPreferences.getBoolean(String.valueOf(key), false);
    }

    public String getString(int key) {
        return sharedPreferences.getString(String.valueOf(key), "");
    }

    public int getInt(int key) {
        // -1 doubles as the missing-key fallback, so a stored -1 cannot be told apart from no
        // value.
        return sharedPreferences.getInt(String.valueOf(key), -1);
    }

    public int getInt(int key, int defaultValue) {
        return sharedPreferences.getInt(String.valueOf(key), defaultValue);
    }

    public long getLong(int key) {
        return sharedPreferences.getLong(String.valueOf(key), -1);
    }
}
