/*
 * Groups constant keys and codes: server result codes, shared-preference key names, local cache
 * keys and payment settings. Outside AF_DEV_KEY and Pay, the fields are non-final and can be
 * reassigned at run time.
 */
package com.calrolix.akxs.publics;

public class StaticKey {

    public static final String AF_DEV_KEY = "AF_DEV_KEY_PLACEHOLDER";

    /**
     * Each code exists as both a String and an int, except IMEI_MISMATCHING; change both forms of
     * a code together.
     */
    public static class ResultCode {
        public static String SUCCESS_CODE = "200";
        public static int SUCCESS_CODE_INT = 200;
        public static String Relogin_CODE = "1006";
        public static int Relogin_CODE_INT = 1006;
        public static int IMEI_MISMATCHING = 1009;
    }


    /**
     * Stored preferences are keyed by these string values, not by the field names, so changing a
     * value leaves data saved under the old key unread.
     */
    public static class SharedPreferencesPKey {
        public static String QD_FROM_CLIPBOARD = "QD_FROM_CLIPBOARD";
        public static String APK_PAth = "APK_PAth";
        public static String LOGIN_PHONE_NUMBER = "Login_phone_number";
        public static String PHONE_LOGIN_CODE = "PHONE_LOGIN_CODE";
        public static String NIGHT_MODE = "NIGHT_MODE";
        public static String Line_Space = "Line_Space";
        public static String PagerTurnningSharedPreferencesKey = "pager_turning";
        public static String LAST_LOGIN_MODE = "LAST_LOGIN_MODE";
        public static String THIRD_PARTY_LOGIN_INFO = "third_party_login_info";
        public static String USER_ACCOUNTS = "user_accounts";
        public static String USER_ACCOUNTS_LOGIN_MODE = "user_accounts_login_mode";
        public static String USER_PSW = "user_psw";
        public static String NEST_VERSION_CODE = "NEST_VERSION_CODE";
        public static String OPEN_TIME = "OPEN_TIME";
        public static String AUTO_BUY = "AUTO_BUY";
        public static String LIGHT = "LIGHT";
        public static String Language = "Language";
        /**
         * Constants reads this key for SEX, defaulting to Man when absent.
         */
        public static String Sex = "Sex";
        public static String HAD_POST_PHONE_INFO = "Had_POST_PHONE_INFO";
        public static String CLIENT = "client";
        public static String FreeBook = "freebook";
        public static String UPLOAD_INFO = "UPLOAD_INFO";
        public static String IS_LONG_LIGHT = "ISLONGLIGHT";
        public static String FIRST_OPEN_DATE = "FIRST_OPEN_DATE";
        public static String CHOICED_SEX = "CHOICED_SEX";
        public static String PING_DAO = "PING_DAO";

    }

    public static class ACacheKey {
        public static String RECOMMEND_DATA = "Recommend_Data";
        public static String COMMENT_SQUARE_MINE = "Comment_Square_Mine";
        public static String BOOK_CITY_MAN_DATA = "BOOK_CITY_MAN_DATA";
        public static String BOOK_CITY_WOMAN_DATA = "BOOK_CITY_WOMAN_DATA";
        public static String MY_BOOK_CASE_DATA = "MY_BOOK_CASE_DATA";
        public static String TASK_UNLOCK_CHAPTER_NUMBER = "Task_Unlock_Chapter_Number_";
        public static String TASK_READ_TIME = "Task_Read_Time_";
        public static String USER_INFO = "USER_INFO";
        public static String AD_ID = "AD_ID";
        public static String AD_TITTLE = "AD_TITTLE";

    }


    /**
     * These two are final, unlike the nested groups above.
     */
    public static class Pay {
        public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
        public static final String WX_MERCHANT_NO = "WX_MERCHANT_NO_PLACEHOLDER";//商家id号
    }

}
