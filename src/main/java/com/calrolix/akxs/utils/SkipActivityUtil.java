/*
 * Builds explicit Intents from an Activity to a target class, with optional parameters under the
 * one "map" extra, and starts them either plainly or for a result. The pay helpers point the same
 * methods at GooglePayActivity.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;
import android.content.Intent;

import com.calrolix.akxs.activitys.system.GooglePayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转，参数放在 "map" 里（BaseActivity 读成 mMap）
 */
public class SkipActivityUtil {

    //参数复制一份，调用方之后清空 MapUtils 也不影响新页面
    private static Intent intent(Activity activity, Class<?> cls, Map<String, ?> map) {
        Intent intent = new Intent(activity, cls);
        // A null map adds no extra at all. The copy is a HashMap, which is Serializable and so
        // fits putExtra; its values must be Serializable too for the Intent to carry them.
        if (map != null) intent.putExtra("map", new HashMap<>(map));
        return intent;
    }

    public static void DoSkipToActivityByClass(Activity activity, Class<?> cls) {
        activity.startActivity(intent(activity, cls, null));
    }

    public static void DoSkipToActivityByClass(Activity activity, Class<?> cls, Map<String, ?> map) {
        activity.startActivity(intent(activity, cls, map));
    }

    public static void DoSkipToActivityByClassWithResult(Activity activity, Class<?> cls, Map<String, ?> map, int requestCode) {
        // The requestCode comes back to the caller's onActivityResult and tells it which launch is
        // answering.
        activity.startActivityForResult(intent(activity, cls, map), requestCode);
    }

    //充值页
    public static void skipToPayActivity(Activity activity) {
        DoSkipToActivityByClass(activity, GooglePayActivity.class);
    }

    public static void skipToPayActivityResult(Activity activity, Map<String, ?> map, int requestCode) {
        DoSkipToActivityByClassWithResult(activity, GooglePayActivity.class, map, requestCode);
    }

    public static void skipToPayActivityResult(Activity activity, int requestCode) {
        DoSkipToActivityByClassWithResult(activity, GooglePayActivity.class, null, requestCode);
    }
}
