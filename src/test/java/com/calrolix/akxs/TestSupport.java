package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import akxs.server.Server;

/** Base of the app's tests: the replacement server in this JVM, the app pointed at it (akxs.server). */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected static final Server SERVER = startServer();

    private static Server startServer() {
        try {
            Server server = Server.start(0);
            System.setProperty("akxs.server", "http://127.0.0.1:" + server.port());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Before any application is created: MainApplication.initNet reads akxs.server once. */
    @org.junit.BeforeClass
    public static void pointAppAtServer() {
        System.setProperty("akxs.server", "http://127.0.0.1:" + SERVER.port());
        // Retrofit answers on the main thread only where it sees Android: on this host (a JVM) let it see it, as on a device
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The app keeps its session in statics; each test starts logged out, as after Constants.init. */
    @org.junit.Before
    public void loggedOut() {
        if (System.getenv("AKXS_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        com.calrolix.akxs.publics.Constants.init();
    }

    /**
     * Activities of a finished test are never destroyed here: the answers to its requests still in flight
     * are let arrive (unrun, they go with its main looper's queue), so none reaches their screens during
     * the next test.
     */
    @org.junit.After
    public void lastAnswersArrive() throws InterruptedException {
        okhttp3.Dispatcher requests = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 15_000; requests.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    /** Activities of a finished test are never destroyed here: a fresh EventBus keeps them from answering the next test's events. */
    @org.junit.After
    public void freshEventBus() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Logs a new user in through the app's own LINE sign-in call (NetApi.loginByThirdParty, cid 6), after any earlier one. */
    protected static void login(androidx.appcompat.app.AppCompatActivity activity) {
        Object before = com.calrolix.akxs.publics.Constants.UserInfo;
        com.calrolix.akxs.publics.NetApi.loginByThirdParty(activity, 6, "", "u" + System.nanoTime(), "Reader", "", "", false, true);
        waitFor("the login", () -> com.calrolix.akxs.publics.Constants.isLogin() && com.calrolix.akxs.publics.Constants.UserInfo != before);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that `from` started, checked to be of class `to`, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(to, intent).setup().get();
    }
}
