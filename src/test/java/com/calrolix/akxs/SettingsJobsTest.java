/*
 * Robolectric tests reach the settings screen and the Mine tab of MainActivity and check cache
 * clearing, language switching, the about page, night mode, feedback, customer service and the
 * update install hook against the test server. Static helpers open screens and read labels:
 * settings opens SettingActivity from Main, chooseLanguage and switchNight return the recreated
 * Main, and isDark judges its colours. Tests that change app-wide state, such as the stored
 * language or night mode, restore it in finally blocks, since statics and activities outlive each
 * test. Checks follow taps with waitFor or a timed idle of the main looper, because results arrive
 * on other threads or through delayed posts.
 */
package com.calrolix.akxs;

import static com.calrolix.akxs.RewardJobsTest.mineTab;
import static com.calrolix.akxs.RewardJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.personal.SuggestionActivity;
import com.calrolix.akxs.activitys.system.AboutUsActivity;
import com.calrolix.akxs.activitys.system.AgreementActivity;
import com.calrolix.akxs.activitys.system.KfActivity;
import com.calrolix.akxs.activitys.system.SettingActivity;
import com.calrolix.akxs.dialogs.ChangeLanguageDialog;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.MySuggestionEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.FileUtils;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: image cache, book cache, language, about, night mode, feedback, customer service, update hook. */
public class SettingsJobsTest extends TestSupport {

    /**
     * The setting icon on Main opens the settings screen; next asserts that SettingActivity was
     * started and builds it.
     */
    static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.setting_iv).performClick();
        return next(main, SettingActivity.class);
    }

    /**
     * Reads the right-hand text of a settings row, where the row shows its current value such as a
     * cache size.
     */
    static String rightText(SettingActivity s, int item) {
        return text(s, item, R.id.item_right_text);
    }

    /**
     * Finds the row by its own id first and then the inner view, because rows built from one
     * layout share the inner id.
     */
    static String text(Activity a, int item, int id) {
        return ((TextView) a.findViewById(item).findViewById(id)).getText().toString();
    }

    @Test
    public void clearingTheImageCacheEmptiesItAndShowsZero() throws IOException {
        Glide.tearDown(); // the singleton of an earlier test's application would clear that one's cache
        // A 2048-byte file in GlideImgCache makes the shown size differ from the empty-cache text
        // even if no cover was cached.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "GlideImgCache/cover.0");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainActivity main = mineTab();
        PaymentJobsTest.settle(); // the covers of the first pages are in the cache too
        SettingActivity set = settings(main);
        // FileUtils.getDataSize(0) is the text shown for an empty cache; the row must show
        // something else before the tap.
        assertFalse(FileUtils.getDataSize(0).equals(rightText(set, R.id.clean_cache)));
        set.findViewById(R.id.clean_cache).performClick();
        // The file's removal is waited for rather than asserted at once, unlike the book-cache
        // test.
        waitFor("the disk cache cleared", () -> !cached.exists());
        // Two seconds of looper time let the row's text update run before it is compared with the
        // empty value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FileUtils.getDataSize(0), rightText(set, R.id.clean_cache));
    }

    @Test
    public void clearingTheBookCacheDeletesCachedChapters() {
        // Saving chapter 1 of book "1001" puts a file in the book cache, so the row's size is
        // above zero.
        CacheManager.getInstance().saveChapterFile("1001", 1, "At night the scrapyard dock of Port Seven was always quiet.");
        File chapter = CacheManager.getInstance().getChapterFile("1001", 1);
        assertTrue(chapter.exists());
        SettingActivity set = settings(mineTab());
        assertFalse(FileUtils.getDataSize(0).equals(rightText(set, R.id.clean_book_cache)));
        set.findViewById(R.id.clean_book_cache).performClick();
        // Asserted right after the click with no wait, so the chapter file is removed within the
        // click itself.
        assertFalse(chapter.exists());
        // Two seconds of looper time let the row text refresh before it must read the empty size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FileUtils.getDataSize(0), rightText(set, R.id.clean_book_cache));
    }

    @Test
    public void changingTheLanguageStoresItDropsNetworkBooksAndRestarts() {
        // A book on the shelf beforehand lets the test see the language change empty the shelf.
        BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance("1001", "Light Across the Star Sea", "", "", "3", "Lin Yuanzhou"));
        SettingActivity set = settings(mineTab());
        set.findViewById(R.id.change_language).performClick();
        waitFor("the language list", () -> set.getSupportFragmentManager().findFragmentByTag(ChangeLanguageDialog.class.getSimpleName()) != null);
        ChangeLanguageDialog dialog = (ChangeLanguageDialog) set.getSupportFragmentManager().findFragmentByTag(ChangeLanguageDialog.class.getSimpleName());
        ListView languages = dialog.getDialog().findViewById(R.id.language_lv);
        // The dialog lists three languages; row 2 selects traditional Chinese.
        assertEquals(3, languages.getAdapter().getCount());
        try {
            tapRow(languages, 2);
            // The choice must reach both the stored preference and Constants.Language, and the
            // shelf must be empty both in BookCaseManager and in the cached shelf list.
            assertEquals(Locale.TRADITIONAL_CHINESE, SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.Language, Locale.class));
            assertEquals(Locale.TRADITIONAL_CHINESE, Constants.Language);
            assertTrue(BookCaseManager.getInstance().getAllList().isEmpty());
            assertTrue(((List<?>) Constants.sLocalBookCaseACache.getAsObject(StaticKey.ACacheKey.MY_BOOK_CASE_DATA)).isEmpty());
            // The restart is started after a delay, so one second of looper time runs before it is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent restart = shadowOf(set).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK must be set so the restarted Main replaces the whole task.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            // Clearing the stored language and re-reading the system one keeps later tests from
            // starting in traditional Chinese, even when an assertion above fails.
            SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.Language, null);
            LanguageUtil.initSystemLanguage();
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndLinksToRatingTermsSharingAndService() {
        SettingActivity set = settings(mineTab());
        set.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = next(set, AboutUsActivity.class);
        // The version text is matched exactly, including its full-width parentheses.
        assertEquals("1.2.0（20）", RewardJobsTest.text(about, R.id.version));
        assertEquals(about.getString(R.string.app_name), RewardJobsTest.text(about, R.id.app_name));
        about.findViewById(R.id.pf).performClick();
        // pf opens the market URI for the app's own package id.
        assertEquals("market://details?id=com.calrolix.akxs", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.ys).performClick();
        // ys opens AgreementActivity with type 2 in its map, stored as an Integer and not a
        // String.
        assertEquals(2, ((Map<?, ?>) next(about, AgreementActivity.class).getIntent().getSerializableExtra("map")).get("type"));
        about.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // share starts a chooser whose wrapped intent carries share_txt as its EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.share_txt), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.lx).performClick();
        // lx opens the customer-service screen; next fails if any other activity was started.
        next(about, KfActivity.class);
    }

    @Test
    public void nightModeSwitchOnMineIsStoredAndApplied() {
        MainActivity main = mineTab();
        CompoundButton night = main.findViewById(R.id.night_sc);
        // The switch starts off because each night-mode test turns the flag off again in its
        // finally block.
        assertFalse(night.isChecked());
        try {
            night.performClick();
            // One tap must set the static flag, store NIGHT_MODE and switch AppCompat's default
            // night mode.
            assertTrue(Constants.isNightTheme);
            assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, false));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // Both resets sit in finally so a failed assertion does not leave later tests in night
            // mode.
            Constants.isNightTheme = false;
            AppUtils.setISNightModel(false);
        }
    }

    @Test
    public void feedbackIsRefusedEmptyThenSentAndListed() {
        MainActivity main = mineTab();
        main.findViewById(R.id.suggestion_ll).performClick();
        SuggestionActivity suggestion = next(main, SuggestionActivity.class);
        View mine = suggestion.getSupportFragmentManager().getFragments().get(0).getView();
        // Posting with an empty box shows toast_txt_8 and lists nothing.
        mine.findViewById(R.id.post).performClick();
        assertEquals(suggestion.getString(R.string.toast_txt_8), ShadowToast.getTextOfLatestToast());
        ((EditText) mine.findViewById(R.id.suggestion_context)).setText("The night mode text is too dim");
        ((EditText) mine.findViewById(R.id.phone)).setText("5550100");
        mine.findViewById(R.id.post).performClick();
        ListView list = mine.findViewById(R.id.suggestion_lv);
        // The list's adapter can be null until the first answer arrives, hence the null check
        // before counting.
        waitFor("the feedback listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("提交成功，我们将尽快处理！", ShadowToast.getTextOfLatestToast());
        // A successful post empties the content box, ready for the next one.
        assertEquals("", ((EditText) mine.findViewById(R.id.suggestion_context)).getText().toString());
        // the list ends with the newest, where the screen scrolls to
        ((EditText) mine.findViewById(R.id.suggestion_context)).setText("Please add a larger font");
        // The phone field keeps its earlier value, so only the new text is typed for the second
        // post.
        mine.findViewById(R.id.post).performClick();
        waitFor("both listed", () -> list.getAdapter().getCount() == 2);
        // Item 1 is the newest post, since the list puts it last.
        assertEquals("Please add a larger font", ((MySuggestionEntity.ResultBean) list.getAdapter().getItem(1)).getTxt());
    }

    @Test
    public void feedbackTellsALoggedOutUserToLogIn() {
        // Built directly without logging in; the base class starts each test logged out.
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        View mine = suggestion.getSupportFragmentManager().getFragments().get(0).getView();
        // The logged-out tip appears after the page's first step, so the test waits for it.
        waitFor("the tip", () -> mine.findViewById(R.id.not_login_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void faqAnswersLinkToCustomerService() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ViewPager pager = suggestion.findViewById(R.id.viewpager);
        // The FAQ page's fragment is created only when its page is selected, so the test waits for
        // a second fragment.
        pager.setCurrentItem(1);
        waitFor("the FAQ", () -> suggestion.getSupportFragmentManager().getFragments().size() == 2);
        ListView faq = suggestion.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.common_question_lv);
        String[] questions = suggestion.getResources().getStringArray(R.array.common_questions);
        // One row per question in the common_questions string array.
        assertEquals(questions.length, faq.getAdapter().getCount());
        // Row 1's view is built through the adapter, and its answer text is expected to hold a
        // clickable span.
        TextView answer = faq.getAdapter().getView(1, null, faq).findViewById(R.id.answer_content);
        Spanned text = (Spanned) answer.getText();
        // Calling the first span's onClick directly does what a tap on the link does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(answer);
        next(suggestion, KfActivity.class);
    }

    @Test
    public void customerServiceOpensFromMine() {
        MainActivity main = mineTab();
        main.findViewById(R.id.kf_ll).performClick();
        KfActivity kf = next(main, KfActivity.class);
        assertEquals("Customer Service", RewardJobsTest.text(kf, R.id.title));
        // The loading image is hidden once the customer-service page has loaded.
        assertFalse(kf.findViewById(R.id.loading_iv).isShown());
    }

    @Test
    public void installPermissionGrantedInstallsTheDownloadedUpdate() throws IOException {
        // Main is built directly, since this test needs no tab or login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Constants.PATH_DATA = com.calrolix.akxs.read.utils.FileUtils.getDiskCacheDir(main); // a static of an earlier test's application
        new File(Constants.PATH_DATA, "update.apk").createNewFile(); // as the missing update download would leave it
        // The shadow package manager reports that installs may be requested, so the result takes
        // the install branch.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers the return from the install-permission screen with the request code the app
        // uses for it.
        main.onActivityResult(AppUtils.INSTALL_PACKAGES_REQUEST_CODE, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be a content URI of the app's file provider under its data or cache path,
        // so either storage root passes; the message shows the actual string on failure.
        assertTrue(install.getDataString(), install.getDataString().matches("content://com\\.calrolix\\.akxs\\.fileprovider/(data|cache)/update\\.apk"));
    }

    /**
     * Returns the restarted Main, because the language change starts a new Main and the old one no
     * longer shows the new labels.
     */
    static MainActivity chooseLanguage(MainActivity main, int row) {
        SettingActivity set = settings(main);
        set.findViewById(R.id.change_language).performClick();
        waitFor("the language list", () -> set.getSupportFragmentManager().findFragmentByTag(ChangeLanguageDialog.class.getSimpleName()) != null);
        ChangeLanguageDialog dialog = (ChangeLanguageDialog) set.getSupportFragmentManager().findFragmentByTag(ChangeLanguageDialog.class.getSimpleName());
        tapRow(dialog.getDialog().findViewById(R.id.language_lv), row);
        // One second of looper time lets the delayed restart be started before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity restarted = next(set, MainActivity.class);
        ((ViewGroup) ((CommonTabLayout) restarted.findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(3).performClick();
        // The Mine tab's views exist only after the tab is shown, so get_ticket_ll marks that it
        // is open.
        waitFor("the Mine tab", () -> restarted.findViewById(R.id.get_ticket_ll) != null);
        return restarted;
    }

    static String tabLabel(MainActivity main, int tab) {
        // Reads a tab's title as shown, so the check sees the active language.
        return ((CommonTabLayout) main.findViewById(R.id.home_tab_layout)).getTitleView(tab).getText().toString();
    }

    @Test
    public void traditionalChineseRelabelsMainAndSettingsAndEnglishRestoresThem() {
        try {
            // Row 2 is traditional Chinese; tab 0 and tab 3 and the settings title must switch to
            // it.
            MainActivity main = chooseLanguage(mineTab(), 2);
            assertEquals("書架", tabLabel(main, 0));
            assertEquals("我的", tabLabel(main, 3));
            assertEquals("設定", RewardJobsTest.text(settings(main), R.id.title));
            // Row 1 switches back to English, checked on the same labels.
            main = chooseLanguage(main, 1);
            assertEquals("Shelf", tabLabel(main, 0));
            assertEquals("Settings", RewardJobsTest.text(settings(main), R.id.title));
        } finally {
            // Restores the system language even if an assertion above fails.
            SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.Language, null);
            LanguageUtil.initSystemLanguage();
        }
    }

    /** Taps the night switch on Mine (Shelf opened first, as Main's recreate needs it) and returns the recreated Main. */
    static MainActivity switchNight(ActivityController<MainActivity> controller) {
        // The controller's current instance is read again at the end, because recreate replaces
        // it.
        MainActivity main = controller.get();
        ViewGroup tabs = (ViewGroup) ((CommonTabLayout) main.findViewById(R.id.home_tab_layout)).getChildAt(0);
        // Shelf is tapped before Mine, as the recreate needs the Shelf tab opened first.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        waitFor("the Mine tab", () -> main.findViewById(R.id.night_sc) != null && main.findViewById(R.id.night_sc).isShown());
        main.findViewById(R.id.night_sc).performClick();
        // The wait ends when the controller holds a different instance, which shows Main was
        // recreated.
        waitFor("Main recreated", () -> controller.get() != main);
        return controller.get();
    }

    static boolean isDark(MainActivity main) {
        // The page and bar backgrounds must be ColorDrawables, or the casts fail.
        int page = ((ColorDrawable) main.findViewById(R.id.base_activity_root_view).getBackground()).getColor();
        CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        int bar = ((ColorDrawable) tabs.getBackground()).getColor();
        // Every call also asserts that tab 0's text has at least 3:1 contrast against the bar.
        assertTrue(ColorUtils.calculateContrast(tabs.getTitleView(0).getCurrentTextColor(), bar) >= 3);
        // A page luminance below 0.2 counts as dark; e.g. black is 0 and white is 1.
        return ColorUtils.calculateLuminance(page) < 0.2;
    }

    @Test
    public void nightModeTurnsMainDarkWithReadableTabsAndLightAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Toggling twice checks off, then on, then off again on successive recreated
            // instances.
            assertFalse(isDark(controller.get()));
            assertTrue(isDark(switchNight(controller)));
            assertFalse(isDark(switchNight(controller)));
        } finally {
            // Resets both flags so later tests start in day mode whatever happened above.
            Constants.isNightTheme = false;
            AppUtils.setISNightModel(false);
        }
    }
}
