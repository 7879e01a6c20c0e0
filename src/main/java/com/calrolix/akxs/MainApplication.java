/*
 * Sets up process-wide services when the app starts and keeps a static handle to the Application
 * for code that has no Context. onCreate works in a fixed order: it stores the instance, starts
 * the Facebook, AppsFlyer and Firebase analytics clients, opens the SharedPreferences files, reads
 * the night-mode flag from them and sets up the language. It then builds the one shared OkHttp
 * client. When the akxs.server system property is set, that client sends every request to the
 * property's scheme, host and port, and serverUrl applies the same rewrite to URL strings that
 * other code passes in.
 */
package com.calrolix.akxs;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MyHttpLoggingInterceptor;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * description: 项目的全局上下文<br>
 */
public class MainApplication extends Application {

    /**
     * Set first in onCreate; getContext and getApplication return null until then.
     */
    private static MainApplication mainApplication; //全局上下文
    /**
     * The single client built in initNet and also handed to OkHttpUtils, so both use the same
     * timeouts and interceptors; null until initNet has run.
     */
    public static OkHttpClient OkHttpClient;
    public static FirebaseAnalytics    sFirebaseAnalytics;
    public static AppEventsLogger      sAppEventsLogger;
    private static HttpUrl sServer; // -Dakxs.server, read once in initNet

    public static Context getContext() {
        return mainApplication;
    }

    public static Application getApplication() {
        return mainApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else because the SDK calls below use getApplication and initPrefs
        // uses getContext.
        mainApplication = this;

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(getApplication());
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        initAppsFlyer();
        sAppEventsLogger = AppEventsLogger.newLogger(this);
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //加载 SharedPreferences 相应配置
        initPrefs();
        //读取缓存中的夜间模式设置
        Constants.isNightTheme = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, false);
        // The flag read just above only finds the saved value because initPrefs has already opened
        // the preference files.
        AppUtils.setISNightModel(Constants.isNightTheme);
        //加载语言类型
        LanguageUtil.initSystemLanguage();
        initNet();

        //SVG矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    private void initNet() {
        //请求日志拦截器
        MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.i("RetrofitLog" + "message：" + message);
            }
        });
        // BODY is the most verbose HttpLoggingInterceptor level.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        // -Dakxs.server=http://host:port points every request at that server (scheme, host, port)
        sServer = System.getProperty("akxs.server") == null ? null : HttpUrl.get(System.getProperty("akxs.server"));
        if (sServer != null) {
            // Application interceptors run in the order they were added, so the logging
            // interceptor runs ahead of this rewrite; newBuilder keeps the method, headers, body,
            // path and query and swaps only scheme, host and port.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(serverUrl(chain.request().url())).build()));
        }
        OkHttpClient = builder.build();
        // Passing the same instance makes OkHttpUtils requests use these timeouts and the server
        // rewrite.
        OkHttpUtils.initClient(OkHttpClient);

    }

    /** A backend address with the scheme, host and port of -Dakxs.server, as every request gets them (pages that WebViews load); unset, as given. */
    public static String serverUrl(String url) {
        // Returns the input unchanged when no server is set or when HttpUrl.parse rejects it, for
        // example a relative path; an https URL with path /x and query y=1 comes back as /x?y=1 on
        // the property's scheme, host and port.
        HttpUrl u = sServer == null ? null : HttpUrl.parse(url);
        return u == null ? url : serverUrl(u).toString();
    }

    private static HttpUrl serverUrl(HttpUrl url) {
        // Only reached when sServer is non-null; sServer.port() is the effective port (80 or 443
        // when the property names none), so the request's own port is always replaced.
        return url.newBuilder().scheme(sServer.scheme()).host(sServer.host()).port(sServer.port()).build();
    }

    private void initAppsFlyer() {
        // The callbacks only write attribution data and errors to the debug log; conversion
        // success data is not used.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    LogUtil.d("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.d("error onAttributionFailure : " + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtil.d("error getting conversion data: " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        // Tracking starts after init, so the listener passed above is already registered.
        AppsFlyerLib.getInstance().startTracking(this);

    }


    /**
     * <p>description：初始化 SharedPreferences 配置文件
     */
    protected void initPrefs() {
        // Two files named from the package, e.g. "com.calrolix.akxs_preference" and
        // "com.calrolix.akxs_local_setting", both opened in multi-process mode.
        SharedPreferencesUtil.init(getContext(), mainApplication.getPackageName() + "_preference", Context
                .MODE_MULTI_PROCESS);

        SharedPreferencesUtil.init(getContext(), mainApplication.getPackageName() + "_local_setting", Context
                .MODE_MULTI_PROCESS);

    }
}
