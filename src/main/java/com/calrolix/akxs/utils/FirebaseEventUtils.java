/*
 * Sends named analytics events to MainApplication.sFirebaseAnalytics,
 * MainApplication.sAppEventsLogger and AppsFlyer; purchases skip the first. Each send builds fresh
 * common parameters: a Bundle for the first two and a Map for AppsFlyer. Both hold the formatted
 * current time, the user id, the app name and the version code, and some sends add one extra key.
 * The String constants are the event names that callers pass in. MainApplication's static loggers
 * and context must be set up before any send.
 */
package com.calrolix.akxs.utils;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.publics.Constants;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FirebaseEventUtils {

    /**
     * 登录事件
     */
    public static final String FACEBOOK_LOGIN = "facebook_login";
    public static final String FACEBOOK_LOGIN_SUCCESS = "facebook_login_success";
    public static final String LINE_LOGIN = "line_login";
    public static final String LINE_LOGIN_SUCCESS = "line_login_success";
    public static final String GG_LOGIN = "gg_login";
    public static final String GG_LOGIN_SUCCESS = "gg_login_success";

    /**
     * 跳转页面流程
     */
    public static String INTO_SPLASH = "into_splash";
    /**
     * These flow names are not final, so an assignment anywhere changes the name every later send
     * uses.
     */
    public static String INTO_INDEX = "into_index";
    public static String INTO_LOGIN = "into_login";
    public static String INTO_BOOK_DETAIL = "into_book_detail";
    public static String INTO_READ = "into_read";
    public static String INTO_GOOGLE_PAY = "into_googlepay";

    public static String GOOGLE_PAY_SUCCESS = "google_pay_success";

    public static final String GOOGLE_PAY_CONNECT_FAIL = "google_pay_connect_fail";

    /**
     * 首页
     */
    public static final String CHOICE_WOMAN = "Choice_WoMan";
    public static final String CHOICE_MAN = "Choice_Man";

    /**
     * 书城
     */

    public static final String MAIN_CLASSIFICATION_FRAGMENT_LOAD_SUCCESS = "MainClassificationFragment_Load_Success";
    public static final String MAIN_CLASSIFICATION_FRAGMENT_LOAD_ERROR = "MainClassificationFragment_Load_Error";
    public static final String BOOK_CITY_RECOMMEND_LOAD_SUCCESS = "BookCityRecommend_Load_Success";
    public static final String BOOK_CITY_RECOMMEND_LOAD_ERROR = "BookCityRecommend_Load_Error";
    public static final String BOOK_CITY_MAN_LOAD_SUCCESS = "BookCityMan_Load_Success";
    public static final String BOOK_CITY_MAN_LOAD_ERROR = "BookCityMan_Load_Error";
    public static final String BOOK_CITY_WOMAN_LOAD_SUCCESS = "BookCityWoman_Load_Success";
    public static final String BOOK_CITY_WOMAN_LOAD_ERROR = "BookCityWoman_Load_Error";

    /**
     * 图片加载错误
     */
    public static final String IMAGE_LOAD_FAIL = "glide_load_fail";

    /**
     * 文章接口连接失败
     */
    public static final String ARTICLE_PULL_NETWORK_ERROR = "article_pull_network_error";
    public static final String ARTICLE_PULL_FAILED = "article_pull_failed";

    /**
     * 点开书籍详情
     */
    public static final String BOOK_DETAIL_LOAD_SUCCESS = "book_detail_load_success";
    public static final String BOOK_DETAIL_LOAD_ERROR = "book_detail_load_error";

    /**
     * 阅读页加载信息
     */
    public static final String BOOK_DETAIL_READ = "book_detail_read";

    /**
     * 阅读页解锁章节
     */
    public static final String READ_UNLOCK_CHAPTER = "read_unlock_chapter";

    /**
     * 签到
     */
    public static final String SIGN = "sign";

    /**
     * 弹出好评提示框
     */
    public static final String DIALOG_PF_GOOD = "dialog_pf_good";
    public static final String DIALOG_PF_BAD = "dialog_pf_bad";
    public static final String DIALOG_PF_SHOW = "dialog_pf_show";

    /**
     * 月费支付
     */
    public static final String OPEN_VIP_MONTH = "open_vip_month";

    /**
     * Common parameters for the Bundle-based sinks; app_user_id falls back to a fixed signed-out
     * placeholder when Constants.UserInfo has no result. A new Bundle per call lets callers add
     * keys without affecting other sends.
     */
    private static  Bundle getBundle(){
        Bundle bundle2 = new Bundle();
        bundle2.putString("time", TimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()));
        bundle2.putString("app_user_id",Constants.UserInfo.getResult()==null?"未登录用户":Constants.UserInfo.getResult().getId());
        bundle2.putString("app_name", AppUtils.getAppName());
        bundle2.putString("app_version", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        return bundle2;
    }
    /**
     * Same four values as getBundle in a raw Map, the form AppsFlyer trackEvent takes; a new
     * common parameter has to go into both builders.
     */
    private static  Map getMap(){
        Map map = new HashMap();
        map.put("time", TimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()));
        map.put("app_user_id",Constants.UserInfo.getResult()==null?"未登录用户":Constants.UserInfo.getResult().getId());
        map.put("app_name", AppUtils.getAppName());
        map.put("app_version", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        return map;
    }


    public static void sendEvent(String id) {
        LogUtil.d("FirebaseAnalytics  sendEvent:" + id);
        // Each of the two Bundle sinks gets its own freshly built Bundle rather than a shared one.
        MainApplication.sFirebaseAnalytics.logEvent(id, getBundle());
        MainApplication.sAppEventsLogger.logEvent(id, getBundle());
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getContext(), id, getMap());
    }

    /**
     * Adds the image address as picUrl to both the Bundle and the Map, so all three sinks receive
     * it under the same key.
     */
    public static void sendImageLoadEvent(String id,String pic) {
        Bundle bundle = getBundle();
        bundle.putString("picUrl", pic);
        LogUtil.d("FirebaseAnalytics  sendImageLoadEvent:" + id+" picUrl:"+pic);
        MainApplication.sFirebaseAnalytics.logEvent(id, bundle);
        MainApplication.sAppEventsLogger.logEvent(id, bundle);
        Map map = getMap();
        map.put("picUrl",pic);
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getContext(), id, map);
    }

    /**
     * Same pattern as sendImageLoadEvent, with the server result code under result_code; id picks
     * the event name.
     */
    public static void sendApiErrorEvent(String id,String result_code) {
        LogUtil.d("FirebaseAnalytics  sendApiErrorEvent:" + id +" - "+result_code);
        Bundle bundle = getBundle();
        bundle.putString("result_code", result_code);
        MainApplication.sFirebaseAnalytics.logEvent(id, bundle);
        MainApplication.sAppEventsLogger.logEvent(id, bundle);
        Map map = getMap();
        map.put("result_code",result_code);
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getContext(), id, map);
    }

    /**
     * Records revenue in US dollars. The logger gets logPurchase with the amount as a BigDecimal
     * and the common Bundle, and AppsFlyer gets the fixed af_purchase event with af_revenue and
     * af_currency added to the common Map. The Firebase sink receives nothing here.
     */
    public static void sendPurchaseEvent(double value){
        Map map = getMap();
        map.put("af_revenue", value);
        map.put("af_currency", "USD");
        LogUtil.d("sendPurchaseEvent:"+map);
        Bundle bundle = getBundle();
        LogUtil.d("getBundle:"+bundle);
        // BigDecimal.valueOf goes through the double's decimal string, so 4.99 stays 4.99 rather
        // than its full binary expansion.
        MainApplication.sAppEventsLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance("USD"),bundle);
        AppsFlyerLib.getInstance().trackEvent(MainApplication.getContext(), "af_purchase", map);
    }
}
