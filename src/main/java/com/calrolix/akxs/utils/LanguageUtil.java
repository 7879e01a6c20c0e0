/*
 * Picks the app's Locale and applies it. initSystemLanguage puts the stored Locale, or the
 * system's first locale when none is stored, into Constants.Language. The Context overload wraps a
 * context with a locale. The Activity overloads update the application resources and can restart
 * into MainActivity. Neither overload stores the choice.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;

import java.util.Locale;

/**
 * 应用语言：设置里选的语言存在 local 配置里，没选时跟随系统
 */
public class LanguageUtil {
    //与 R.array.language_list 顺序一致：English、繁體中文
    public static final Locale[] mSupportLanguages = {Locale.ENGLISH, Locale.TRADITIONAL_CHINESE};

    private static Locale systemLocale() {
        // Resources.getSystem reads the device configuration rather than the app's, so this stays
        // the system language after the app switches.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    public static String getSystemPreferredLanguage() {
        return systemLocale().toLanguageTag();
    }

    //读出选定的语言放到 Constants.Language
    public static void initSystemLanguage() {
        Locale locale = SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.Language, Locale.class);
        Constants.Language = locale != null ? locale : systemLocale();
    }

    //attachBaseContext 用：返回按 locale 配置的 Context
    public static Context changeSystemLanguage(Context context, Locale locale) {
        if (locale == null) return context;
        // The configuration is copied, so the context's own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static void changeSystemLanguage(Activity activity, String languageTag, boolean restart) {
        // For example, the tag "zh-TW" becomes Chinese (Taiwan).
        changeSystemLanguage(activity, Locale.forLanguageTag(languageTag), restart);
    }

    //切换语言，restart 时清掉页面栈重新打开主页
    public static void changeSystemLanguage(Activity activity, Locale locale, boolean restart) {
        Constants.Language = locale;
        Resources res = activity.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Only the shared application resources change, and screens already created keep their old
        // text. With restart, NEW_TASK with CLEAR_TASK replaces the whole task with a fresh
        // MainActivity.
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (restart) {
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
