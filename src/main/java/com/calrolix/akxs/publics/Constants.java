/*
 * Holds app-wide state and shared settings as public static fields: channel and language, sign-in
 * and user data, user sex, screen-based cover sizes, local caches and storage paths. Many fields
 * are filled when the class first loads, so the application context, shared preferences and screen
 * metrics must be ready before anything touches it. init() later re-reads the sex and user info
 * fields, and isLogin, checkLogin and isSign read the shared entities to answer login and sign-in
 * checks.
 */
package com.calrolix.akxs.publics;

import android.app.Activity;
import android.text.TextUtils;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.beans.SchemeType;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.entitys.SignEntity;
import com.calrolix.akxs.entitys.SystemNotifyEntity;
import com.calrolix.akxs.entitys.UserInfoEntity;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.utils.ACache;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

public class Constants {


    /**
     * Read from a string resource when the class loads; NetParams.getMap sends it as both qd and
     * tuid.
     */
    public static String Channel = MainApplication.getContext().getResources().getString(R.string.qd);
    public static final String ANDROID = "10000";
    public static final String SYSTEM_TYPE = "android";
    public static String Lang = "2";

    public static boolean HAVE_POST_DAILY = false;
    public static boolean VIP = false;//是否会员
    public static SignEntity sSignEntity = null;
    public static SystemNotifyEntity systemNotifyEntity = null;
    public static int openTime = 0;
    public static Calendar firstOpenDate = null;
    public static boolean isFirstLaunch = true;
    public static boolean isFirstIntoMainActivity = true;
    public static boolean isExit = false;
    public static final int PAY_MODE = 1;
    public static final String GLIDE_CACHE_DIR = "image_catch";
    public static Locale Language;
    /**
     * When the preference is missing, this defaults to Man, the same default init() uses when it
     * re-reads it.
     */
    public static String SEX = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, Sex.Man.getSex());
    public static int LoginModel = 0;
    public static long Time;
    /**
     * Fits three covers across the screen after an 80dp margin, computed once at class load; e.g.
     * width 1080 with dipTopx(80) at 240 gives 280, and the height below is 280*4/3 = 373 after
     * integer division.
     */
    public static int BookCase_CoverWidth = (DpiUtils.getWidth() - DpiUtils.dipTopx(80)) / 3;
    public static int BookCase_CoverHeight = BookCase_CoverWidth * 4 / 3;
    public static int CoverWidth = (DpiUtils.getWidth() - DpiUtils.dipTopx(80)) / 3;
    public static int CoverHeight = CoverWidth * 4 / 3;
    /**
     * Splits the width left over after three covers and 30dp into two gaps; with the figures above
     * and dipTopx(30) at 90, (1080-840-90)/2 = 75.
     */
    public static int GridSpacing = (DpiUtils.getWidth() - (CoverWidth * 3) - DpiUtils.dipTopx(30)) / 2;
    public static ACache sLocalACache = ACache.get(MainApplication.getContext(), "local_data");
    public static ACache sLocalBookCaseACache = ACache.get(MainApplication.getContext(), "local_book_case");
    public static ACache sUserInfoLocalACache = ACache.get(MainApplication.getContext(), "UserInfoLocalACache");
    public static UserInfoEntity UserInfo = UserInfoEntity.getInstance();
    /**
     * Also assigns the cache dir to PATH_DATA; the next line sets PATH_DATA to the same value and
     * PATH_TXT is built from it, so these three lines must keep this order.
     */
    public static String BASE_PATH = PATH_DATA = FileUtils.getDiskCacheDir(MainApplication.getContext());
    public static String PATH_DATA = BASE_PATH;
    public static String PATH_TXT = PATH_DATA + "/book/";
    public static int Task_Unlock_Chapter_Number = 0; //阅读中心点击开锁小说阅读任务完成章节数字累加
    public static int Task_Read_Time = 0; //阅读中心点击阅读小说任务完成时间

    public static void init() {
        isExit = true;
        SEX = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, Sex.Man.getSex());
        UserInfo = UserInfoEntity.getInstance();
    }

    /**
     * When not logged in, shows a toast, calls NetApi.IsSkipToMainActivity, then opens
     * LoginActivity from the given activity and returns false.
     */
    public static boolean checkLogin(Activity activity) {
        if (isLogin()) {
            return true;
        } else {
            ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_qxdl));
            NetApi.IsSkipToMainActivity();
            SkipActivityUtil.DoSkipToActivityByClass(activity, LoginActivity.class);
        }
        return false;
    }

    public static boolean isSign() {
        if (sSignEntity == null) return false;
        // Assumes a non-null result once sSignEntity is set; otherwise this throws
        // NullPointerException.
        return sSignEntity.getResult().getIsin() > 0;
    }

    public static boolean isLogin() {
        // Logged in only when the result exists and both its token and id are non-empty.
        return !(UserInfo.getResult() == null || TextUtils.isEmpty(UserInfo.getResult().getToken()) || TextUtils.isEmpty(UserInfo.getResult().getId()));
    }


    public static boolean isNightTheme;

    public static SchemeType schemeType;

}
