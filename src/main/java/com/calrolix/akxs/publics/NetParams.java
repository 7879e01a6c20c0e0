/*
 * Names the query keys sent to the server and builds the common parameter map. getMap gathers
 * device details, channel, language and app versions, and signs each request by putting a time
 * value under verify and its hash from getKey under key; both come from one time value. Several
 * constants share a string value, so putting two of them into one map keeps only the later value.
 */
package com.calrolix.akxs.publics;

import android.content.pm.PackageInfo;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class NetParams {


    public static final String SYSTEM_VERSION = "os_ver";// 系统版本

    public static final String IPHONE_TYPE = "iphonetype";

    public static final String IPHONE_NAME = "iphonename";

    /**
     * Same string as USER_NAME; NEW_PASSWORD and LOGIN_USER_PASSWORD likewise both map to
     * password.
     */
    public static final String LOGIN_USER_NAME = "username";

    public static final String LOGIN_USER_PASSWORD = "password";

    public static final String UNION_ID = "unionid";

    public static final String OLD_PASSWORD = "opassword";

    public static final String NEW_PASSWORD = "password";

    public static final String VERSION_CODE = "vcode";

    public static final String CLASS_ID = "cid";

    public static final String USER_LIKE_TYPE = "ltype";

    public static final String USER_NAME = "username";

    public static final String ID = "id";

    public static final String USER_SEX = "sex";//sex

    public static final String BOOK_ID = "bid";

    public static final String BOOK_IDS = "bids";


    public static final String KEY = "key";

    public static final String RECOMMEND_FEAT = "feat";

    public static final String SUB_RECOMMEND_FEAT = "sfea";

    public static final String PAGE = "p";

    public static final String LIMIT = "limit";

    public static final String COMMENT_ID = "cmid";

    public static final String COMMENT_CONTENT = "cont";

    public static final String SET = "set";

    public static final String USER_ID = "uid";

    public static final String TOKEN = "token";

    public static final String APPT = "appt";

    public static final String BUILD_VERSION_CODE = "bvc";


    public static final String APP_VERSION_CODE = "build";

    public static final String APP_FROM = "app";

    public static final String QUDAO = "qd";

    public static final String APP_VERSION_NAME = "version";

    public static final String SOURCE = "source";

    public static final String TUID = "tuid";


    public static final String PAGE_TYPE_BOOKLIST = "bl";

    public static final String LANG = "lang";
    public static final String VERSION_NO = "ver";

    public static final String PAGE_SORT = "o";

    public static final String PAGE_KEY_WORD = "kw";


    //搜索相关
    public static final String PAGE_SEARCH_BOOK = "1";

    /**
     * These search keys reuse the strings of PAGE_SORT, PAGE and PAGE_KEY_WORD.
     */
    public static final String PAGE_SEARCH_SORT = "o";
    public static final String PAGE_SEARCH_INDEX = "p";
    public static final String PAGE_SEARCH_KEY_WORD = "kw";
    public static final String PAGE_SEARCH_TYPE = "type";

    public static final String CAST_MEMBER_VOTES = "votes";


    public static final String OPEN_ID = "usid";
    /**
     * Same string as MONEY.
     */
    public static final String OPEN_NEED_MONEY = "money";
    public static final String AUTO_READ_PAY = "pay";
    public static final String SET_NEW_PASSWORD = "pass";
    public static final String BOOK_LIST_ID = "bzid";
    public static final String BOOK_CHAPTER_ID = "cpid";
    public static final String OPEM_MONTH_NUM = "num";
    public static final String DAY = "day";
    public static final String SEX_CHANNEL = "sex_channel";
    public static final String MOBILE_TYPE = "mobile_type";
    public static final String SYSTEM = "os";

    public static final String NEW_SYSTEM_ONLY_ID = "idfa";
    public static final String SYSTEM_ONLY_ID = "idfv";

    public static final String RESOL = "resol";
    public static final String REPLAY_ID = "reid";

    public static final String MONEY = "money";

    public static final String PULL_TO_REFRESH = "pr";
    public static final String CONTENT = "cont";
    public static final String USER_IMG_URL = "iconurl";
    public static final String USER_BIRTHDAY = "birthday";
    public static final String USER_CITY = "city";
    public static final String USER_CONTACT = "contact";
    public static final String AVATAR_DATA = "file";
    public static final String PHONE = "phone";
    public static final String TEL = "tel";
    public static final String TYPE = "type";
    public static final String UMENG_DEVICE_TOKEN = "upush_dev";
    public static final String VERIFY = "verify";

    public static final String CHAPTER_AID = "aid";
    public static final String ACT = "act";
    public static final String ACT_RECEIVE = "receive";
    public static final String PLAY_GHOST_MONEY_TYPE = "tid";

    public static String getKey(String val) {
        // Hashes val wrapped around the salt string, prefixes that digest, then hashes the whole
        // prefixed string again for the returned key.
        String key = "SIGN_PREFIX_PLACEHOLDER" + MD5.get32bitsMD5(val + "SIGN_SALT_PLACEHOLDER" + val, 1);
        return MD5.get32bitsMD5(key, 1);
    }

    public static String getProofReadingTime() {
        // Device time in whole seconds plus Constants.Time added as is; e.g. a clock at 1000 s
        // with Time of -5 gives "995".
        return String.valueOf(System.currentTimeMillis() / 1000 + Constants.Time);
    }

    public static Map<String, String> getMap() {
        // A new map on each call, so callers can add request-specific keys without affecting other
        // requests.
        Map<String, String> map = new HashMap<>();
        // If getAppInfo returns null, reading versionCode below throws NullPointerException.
        PackageInfo packageInfo = AppUtils.getAppInfo(MainApplication.getContext());
        // idfa and idfv both carry the same AppUtils.getIMEI() value.
        map.put(NetParams.NEW_SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(NetParams.SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(NetParams.SYSTEM, Constants.SYSTEM_TYPE);

        //Android 系统版本
        map.put(SYSTEM_VERSION, android.os.Build.VERSION.RELEASE);
        // e.g. a 1080 by 1920 screen gives "1080 x 1920".
        map.put(RESOL, DpiUtils.getWidth() + " x " + DpiUtils.getHeight());//设备像素
        map.put(IPHONE_NAME, android.os.Build.DEVICE);//设备名称
        map.put(IPHONE_TYPE, android.os.Build.MODEL);//设备型号

        // Read once so verify and key are computed from the identical string.
        String verify = getProofReadingTime();
        map.put(VERIFY, verify);
        map.put(KEY, getKey(verify));
        map.put(APPT, "1");
        map.put(APP_FROM, Constants.ANDROID);
        map.put(SOURCE, Constants.ANDROID);
        // qd and tuid both carry the channel, just as app and source both carry "10000".
        map.put(QUDAO, Constants.Channel);
        map.put(TUID, Constants.Channel);
        map.put(LANG, Constants.Lang);
        // build comes from the package info, bvc separately from AppUtils.getVersionCode.
        map.put(APP_VERSION_CODE, String.valueOf(packageInfo.versionCode));
        map.put(BUILD_VERSION_CODE, String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        map.put(APP_VERSION_NAME, String.valueOf(packageInfo.versionName));
        return map;
    }
}
