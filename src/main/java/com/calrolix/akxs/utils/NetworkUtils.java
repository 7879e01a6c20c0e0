/*
 * Answers whether the device is online and what kind of connection it uses, from the active
 * NetworkInfo of ConnectivityManager. Both public methods get it through activeInfo, which gives
 * null when the service or an active network is absent.
 */
package com.calrolix.akxs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; handling it here as "no active network" spares both
        // callers a null check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    //网络类型：none、wifi、移动网络的制式（如 LTE）或 mobile
    public static String getNetWorkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Any type other than wifi lands here, not only mobile: a network with subtype name "LTE"
        // gives "LTE", and an empty subtype name falls back to "mobile".
        return TextUtils.isEmpty(info.getSubtypeName()) ? "mobile" : info.getSubtypeName();
    }
}
