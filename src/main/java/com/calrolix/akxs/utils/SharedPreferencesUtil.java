/*
 * Keeps two singletons over SharedPreferences: init sorts each opened file into the local or book
 * slot by its name's suffix, and getLocalInstance and getBookInstance return that slot, null until
 * init has filled it. Every write goes through edit() and apply(), so it is written to disk in the
 * background but visible to reads at once. putObject and getObject store objects as the Base64
 * text of their Java serialization, on top of the plain string methods.
 */
package com.calrolix.akxs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * MainApplication 打开的两个配置文件：<包名>_local_setting 为 local，<包名>_preference 为 book（阅读进度、书签）
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil sLocalInstance;
    private static SharedPreferencesUtil sBookInstance;
    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static void init(Context context, String name, int mode) {
        SharedPreferencesUtil util = new SharedPreferencesUtil(context.getSharedPreferences(name, mode));
        // Any name without this suffix becomes the book instance; a second init of the same kind
        // replaces the earlier instance.
        if (name.endsWith("_local_setting")) {
            sLocalInstance = util;
        } else {
            sBookInstance = util;
        }
    }

    public static SharedPreferencesUtil getLocalInstance() {
        return sLocalInstance;
    }

    public static SharedPreferencesUtil getBookInstance() {
        return sBookInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    /**
     * An absent key reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Returns this so puts and removes can be chained; each one still applies its own edit.
     */
    public SharedPreferencesUtil putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public SharedPreferencesUtil remove(String key) {
        mPrefs.edit().remove(key).apply();
        return this;
    }

    //对象序列化后以 Base64 存，null 即删除
    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer into bytes; reading toByteArray before
            // this could miss the tail of the data.
            out.close();
            // NO_WRAP keeps the text on one line with no line breaks; getObject decodes with the
            // same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e("putObject " + key + ": " + e);
        }
    }

    //没存过或读不出时返回 null
    public <T> T getObject(String key, Class<T> clazz) {
        String value = mPrefs.getString(key, null);
        if (value == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            // clazz.cast throws ClassCastException when the stored object is of another type; the
            // catch turns that into null as well.
            return clazz.cast(in.readObject());
        } catch (Exception e) {
            LogUtil.e("getObject " + key + ": " + e);
            return null;
        }
    }
}
