/*
 * Drives the app through its first-run path under Robolectric, with native graphics on a fixed
 * 360x720dp xhdpi screen, and saves a PNG of each screen. The one test grants storage on the
 * splash, picks a channel, waits for the store home to fill, then clicks three of the four home
 * tabs in turn. settle() and screenshot() are shared helpers. settle pumps the main looper while
 * real time passes, and screenshot draws the decor view into a bitmap file.
 */
package com.calrolix.akxs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.SplashActivity;
import com.calrolix.akxs.activitys.system.SexChoiceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from its launcher activity against the replacement
 * server, moves on as a first-run user would and saves a screenshot of each screen in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppTour extends TestSupport {

    @Test
    public void tour() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo_iv);
        waitFor("the splash logo", () -> logo.getDrawable() != null);
        screenshot(splash, "01-splash");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permission callback is fed directly with both storage permissions granted. The 5 s
        // of looper time that follows lets any delayed work posted by the splash run before the
        // next screen is looked up.
        splash.onRequestPermissionsResult(12345, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        SexChoiceActivity choice = next(splash, SexChoiceActivity.class);
        screenshot(choice, "02-channel-choice");
        choice.findViewById(R.id.man).performClick();

        MainActivity main = next(choice, MainActivity.class);
        GridView guess = main.findViewById(R.id.guess).findViewById(R.id.item_gv);
        waitFor("the bookstore home", () -> guess.getAdapter() != null && guess.getAdapter().getCount() > 0);
        settle();
        screenshot(main, "03-main-bookstore");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(0);
        String[] names = {"bookcase", "bookstore", "classification", "mine"};
        // Tab 1, the bookstore, is skipped because its screenshot was taken above. The file
        // numbers come out as 04, 05 and 06: i=0 gives 4, i=2 gives 4+1=5, and i=3 gives 4+2=6.
        for (int i : new int[]{0, 2, 3}) {
            tabs.getChildAt(i).performClick();
            settle();
            screenshot(main, "0" + (4 + (i == 0 ? 0 : i - 1)) + "-main-" + names[i]);
        }
    }

    /** Lets network answers and Glide's images arrive. */
    private static void settle() throws InterruptedException {
        // 50 rounds of idle, each with a 20 ms real sleep, come to about a second. This gives
        // background threads time to post results that a single idle() would find not yet queued.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the activity must already be laid out. A width
        // or height of zero makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, because an existing directory makes it return false and
        // is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
