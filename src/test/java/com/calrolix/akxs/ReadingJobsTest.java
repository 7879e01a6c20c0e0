/*
 * Robolectric tests of book detail, the reader and chapter download, run against the test server's
 * books 1001, 1002, 1005 and 1006 and a local text file. Helpers build the detail screen from a
 * "map" extra, open the reader from it and wait for the first page, turn pages by tapping the page
 * view, and check a chapter's cached file to tell a full chapter from a preview. Progress,
 * bookmarks, font size and other settings are read back from SettingManager, SharedPreferencesUtil
 * and the history database rather than only from the screen. Chapter caches are cleared before
 * each test, and the tests that buy chapters check in first so the user has 10 vouchers to spend.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookChaptersActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.DownloadChaptersActivity;
import com.calrolix.akxs.activitys.book.MoreBooksActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.book.ReadSettingMoreActivity;
import com.calrolix.akxs.activitys.system.GooglePayActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.custom_views.FlowLayout;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.bean.support.BookMark;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.read.readview.BaseReadView;
import com.calrolix.akxs.read.utils.FileUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Book detail and reading; chapter download. */
public class ReadingJobsTest extends TestSupport {

    /** Chapter files live under Constants.PATH_TXT, fixed for the JVM: each test starts with none. */
    @Before
    public void noCachedChapters() {
        // This runs before each test, so a chapter cached in one test cannot make
        // wholeChapterCached true in another.
        CacheManager.getInstance().clearCache(true, true);
    }

    /** The detail screen as a book tile opens it (SkipActivityUtil puts the "map" extra). */
    private static BookDetailActivity detail(String bookId) {
        Map<String, Object> map = new HashMap<>();
        map.put(BookDetailActivity.BOOK_ID, bookId);
        // The cast selects putExtra's Serializable overload, which HashMap satisfies.
        Intent intent = new Intent().putExtra("map", (java.io.Serializable) map);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.more_title_tv);
        // A non-empty title shows that the details answer has been applied.
        waitFor("the book details", () -> title.getText().length() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheBookAndReadNowOpensTheReader() {
        BookDetailActivity detail = detail("1001");
        assertEquals("Light Across the Star Sea", ((TextView) detail.findViewById(R.id.more_title_tv)).getText().toString());
        assertEquals("Lin Yuanzhou", ((TextView) detail.findViewById(R.id.writer_tv)).getText().toString());
        assertEquals("Chapter 3 Setting Sail", ((TextView) detail.findViewById(R.id.last_chapter_title_tv)).getText().toString());
        assertEquals(2, ((FlowLayout) detail.findViewById(R.id.tags_flow_layout)).getChildCount());
        // The expected label is taken from the current shelf state rather than fixed, so the check
        // holds whether or not 1001 is already on the shelf.
        int shelf = BookCaseManager.getInstance().isExistById("1001") ? R.string.dt_yjr : R.string.dt_jrsj;
        assertEquals(detail.getString(shelf), ((TextView) detail.findViewById(R.id.add_book_case)).getText().toString());
        detail.findViewById(R.id.read_now).performClick();
        ReadActivity reader = next(detail, ReadActivity.class);
        assertTrue(reader.getIntent().hasExtra(ReadActivity.INTENT_BOOK_INFO));
    }

    @Test
    public void chapterListFlipsOrderAndOpensTheTappedChapter() {
        BookDetailActivity detail = detail("1001");
        detail.findViewById(R.id.menu).performClick();
        BookChaptersActivity chapters = next(detail, BookChaptersActivity.class);
        ViewPager pager = chapters.findViewById(R.id.book_chapter_vp);
        // The wait ends once the pager has created its first page and that page is a ListView.
        waitFor("the chapter list", () -> pager.getChildCount() > 0 && pager.getChildAt(0) instanceof ListView);
        ListView list = (ListView) pager.getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        chapters.findViewById(R.id.right_tv).performClick();
        // After right_tv flips the order, item 0 is the last chapter.
        assertEquals("Chapter 3 Setting Sail", ((BookChaptersEntity.BookChapterBean) list.getAdapter().getItem(0)).getTitle());
        // In the flipped list of 3, position 1 is still the middle chapter, and its index in the
        // original order is also 1, so INTENT_CURRY is 1 either way.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent read = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", read.getStringExtra(ReadActivity.INTENT_BOOK_ID));
        assertEquals(1, read.getIntExtra(ReadActivity.INTENT_CURRY, -1));
    }

    /** The reader as the detail page's "Read now" opens it, with its first chapter laid out. */
    private static ReadActivity reader(String bookId) {
        return reader(detail(bookId));
    }

    private static ReadActivity reader(BookDetailActivity detail) {
        detail.findViewById(R.id.read_now).performClick();
        ReadActivity reader = next(detail, ReadActivity.class);
        FrameLayout widget = reader.findViewById(R.id.flReadWidget);
        // isPrepared on the first child of flReadWidget shows that the first page has been laid
        // out.
        waitFor("the first page", () -> widget.getChildCount() > 0 && ((BaseReadView) widget.getChildAt(0)).isPrepared);
        return reader;
    }

    private static BaseReadView page(ReadActivity reader) {
        return (BaseReadView) ((FrameLayout) reader.findViewById(R.id.flReadWidget)).getChildAt(0);
    }

    /** A tap on the right edge of the page, then the time the page takes to settle. */
    private static void turnPage(ReadActivity reader) {
        // The condition is always true, so the call is used only for the waiting it does before
        // the tap.
        waitFor("the next page", () -> true);
        // The tap is 10 px from the right edge at half height, the side that turns forward.
        page(reader).clickView(DpiUtils.getWidth() - 10, DpiUtils.getHeight() / 2f);
        // The main looper clock moves 600 ms ahead, so delayed work posted by the tap can run
        // before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the next page", () -> true);
    }

    @Test
    public void readerShowsTheFirstChapterTurnsIntoTheNextAndRecordsTheHistory() {
        ReadActivity reader = reader("1001");
        assertTrue(page(reader).getHeadLine().contains("At night the scrapyard dock"));
        // At most 20 pages are turned while progress stays on chapter 0, so a chapter that never
        // ends fails the assertion below instead of looping forever.
        for (int i = 0; i < 20 && SettingManager.getInstance().getReadProgress("1001")[0] == 0; i++) turnPage(reader);
        assertEquals(1, SettingManager.getInstance().getReadProgress("1001")[0]);
        assertTrue(page(reader).getHeadLine().contains("The light went on and off"));

        // onStop is called by hand, and the history row is read right after it.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(reader);
        ReadHistoryBean read = SQLUtils.selectReadHistory().get(0);
        assertEquals("1001", read.getB_id());
        // The row names chapter 2, where reading stopped, and the book's total of 3 chapters.
        assertEquals("Chapter 2 The Old Signal", read.getRead_chapter());
        assertEquals(3, read.getChapter_num());
    }

    @Test
    public void bookmarkAndTableOfContentsJumpInsideTheReader() {
        ReadActivity reader = reader("1001");
        // The first tap adds a bookmark at the current page.
        reader.findViewById(R.id.top_book_mark).performClick();
        List<BookMark> marks = SettingManager.getInstance().getBookMarks("1001");
        assertEquals(1, marks.size());
        assertEquals("Chapter 1 The Scrapyard Dock", marks.get(0).title);
        // The second tap removes it, and the third adds it again, so the bookmark list opened
        // later has exactly this entry.
        reader.findViewById(R.id.top_book_mark).performClick();
        assertTrue(SettingManager.getInstance().getBookMarks("1001").isEmpty());
        reader.findViewById(R.id.top_book_mark).performClick();

        reader.findViewById(R.id.bottom_menu).performClick();
        ListView toc = reader.findViewById(R.id.chapter_list_lv);
        assertEquals(3, toc.getAdapter().getCount());
        // A null view is enough to reach the list's item listener. Position 1 is chapter 2.
        toc.performItemClick(null, 1, 1);
        waitFor("chapter 2", () -> page(reader).getHeadLine().contains("The light went on and off"));
        assertEquals(1, SettingManager.getInstance().getReadProgress("1001")[0]);

        reader.findViewById(R.id.bottom_menu).performClick();
        reader.findViewById(R.id.bookmark).performClick();
        ListView bookmarks = reader.findViewById(R.id.bookmark_list_lv);
        assertTrue(bookmarks.isShown());
        // Item 0 is the bookmark made on chapter 1's first page, so progress must return to
        // chapter 0.
        bookmarks.performItemClick(null, 0, 0);
        waitFor("the bookmarked page", () -> page(reader).getHeadLine().contains("At night the scrapyard dock"));
        assertEquals(0, SettingManager.getInstance().getReadProgress("1001")[0]);
    }

    @Test
    public void settingsPanelChangesFontSizeLineSpacingAndNightMode() {
        ReadActivity reader = reader("1001");
        int size = SettingManager.getInstance().getReadFontSize();
        reader.findViewById(R.id.bottom_set).performClick();
        assertTrue(reader.findViewById(R.id.rlReadAaSet).isShown());
        reader.findViewById(R.id.size_add).performClick();
        assertEquals(size + 1, SettingManager.getInstance().getReadFontSize());
        assertEquals(String.valueOf(size + 1), ((TextView) reader.findViewById(R.id.size_num)).getText().toString());
        // The page factory holds the size in px, so it must equal dipTopx(size + 1).
        assertEquals(DpiUtils.dipTopx(size + 1), page(reader).pagefactory.getTextFont());
        reader.findViewById(R.id.line_space_3).performClick();
        assertEquals(3, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space, 0));
        // The static night flag and the default night mode outlive the test, so the finally block
        // resets both even when an assertion fails.
        try {
            reader.findViewById(R.id.day_night_change_iv).performClick();
            assertTrue(Constants.isNightTheme);
            assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, false));
        } finally {
            Constants.isNightTheme = false;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Test
    public void moreSettingsTurnOffKeepScreenOnSetAutoBuyAndPageMode() throws Exception {
        ReadActivity reader = reader("1001");
        reader.findViewById(R.id.bottom_more).performClick();
        ReadSettingMoreActivity more = next(reader, ReadSettingMoreActivity.class);
        ((CompoundButton) more.findViewById(R.id.is_light_sw)).setChecked(false);
        ((CompoundButton) more.findViewById(R.id.is_auto_buy)).setChecked(true);
        ((RadioGroup) more.findViewById(R.id.change_page_mode)).check(R.id.mode_3);
        // Auto-buy is stored per book, under AUTO_BUY followed by the book id.
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + "1001", false));
        // mode_3 is stored as 2, with 1 as the default when the key is absent. The open page
        // view's private pageTurning field must also be 2, which is read by reflection.
        assertEquals(2, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 1));
        Field turning = BaseReadView.class.getDeclaredField("pageTurning");
        turning.setAccessible(true);
        assertEquals(2, turning.getInt(page(reader)));

        // After the reader is resumed, the keep-screen-on bit in its window flags must be 0,
        // matching the switch that was turned off.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader);
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void chapterErrorReportIsSent() {
        ReadActivity reader = reader("1001");
        // Login happens after the reader is open, so the report is sent as a logged-in user.
        login(reader);
        reader.findViewById(R.id.bottom_more).performClick();
        ReadSettingMoreActivity more = next(reader, ReadSettingMoreActivity.class);
        more.findViewById(R.id.post_error).performClick();
        waitFor("the report dialog", () -> more.getSupportFragmentManager().findFragmentByTag("post error") != null);
        Dialog dialog = ((DialogFragment) more.getSupportFragmentManager().findFragmentByTag("post error")).getDialog();
        ((CompoundButton) dialog.findViewById(R.id.cb_3)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edit_tv)).setText("the second half is missing");
        // With a box ticked and text entered the report is sent, and success must close the
        // dialog.
        dialog.findViewById(R.id.post).performClick();
        waitFor("the report", () -> more.getString(R.string.toast_post_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    /** The reader keeps only a short preview (ReadActivity.CHAPTER_NUM_THRESHOLD) of a chapter not bought. */
    private static boolean wholeChapterCached(String bookId, int chapterId) {
        // Only a cached file longer than the threshold counts as the whole chapter.
        return FileUtils.getFileStringLength(CacheManager.getInstance().getChapterFile(bookId, chapterId)) > ReadActivity.CHAPTER_NUM_THRESHOLD;
    }

    /** A new user's only free money: the daily check-in's vouchers (the app's own check-in call). */
    private static void checkIn(AppCompatActivity activity) {
        login(activity);
        // Because the app's own check-in call is used, the vouchers land in the cached user just
        // as the app sets them.
        NetApi.doSignIn(activity);
        waitFor("the check-in vouchers", () -> Constants.UserInfo.getResult().getVouchers() > 0);
    }

    @Test
    public void lockedChapterIsUnlockedWithCheckInVouchers() {
        BookDetailActivity detail = detail("1006");
        checkIn(detail);
        // Check-in gives 10 vouchers and no coins.
        assertEquals(0, Constants.UserInfo.getResult().getBi());
        assertEquals(10, Constants.UserInfo.getResult().getVouchers());
        ReadActivity reader = reader(detail);
        View pay = reader.findViewById(R.id.pay_detail_layout);
        // At most 5 turns are made to reach the locked chapter's pay panel.
        for (int i = 0; i < 5 && !pay.isShown(); i++) turnPage(reader);
        assertTrue(pay.isShown());
        // The price shown must include 10, and automatic unlock must be ticked by default.
        assertTrue(((TextView) reader.findViewById(R.id.need_money_tv)).getText().toString().contains("10"));
        assertTrue(((CompoundButton) reader.findViewById(R.id.auto_unlock_rb)).isChecked());

        reader.findViewById(R.id.unlock_tv).performClick();
        // The panel must hide and chapter 100602 must be cached in full. The 10 vouchers are
        // spent, auto-buy is stored for 1006 because auto_unlock_rb was ticked, and the book goes
        // on the shelf.
        waitFor("the unlocked chapter", () -> !pay.isShown() && wholeChapterCached("1006", 100602));
        waitFor("the balance", () -> Constants.UserInfo.getResult().getVouchers() == 0);
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + "1006", false));
        assertTrue(BookCaseManager.getInstance().isExistById("1006"));
    }

    /** The dialog shown under its class name (BaseDialogFragment.show), once it is up. */
    private static Dialog dialog(AppCompatActivity activity, String tag) {
        // The dialog is found by the tag it was shown under, once the fragment manager has it.
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void moreMenuOpensTheDetailAndSendsAComplaint() {
        BookDetailActivity detail = detail("1001");
        login(detail);
        ReadActivity reader = reader(detail);
        reader.findViewById(R.id.top_more).performClick();
        dialog(reader, "ReadMoreFunctionDialog").findViewById(R.id.book_detail).performClick();
        BookDetailActivity again = next(reader, BookDetailActivity.class);
        assertEquals("1001", ((Map<?, ?>) again.getIntent().getSerializableExtra("map")).get(BookDetailActivity.BOOK_ID));

        reader.findViewById(R.id.top_more).performClick();
        dialog(reader, "ReadMoreFunctionDialog").findViewById(R.id.book_complain).performClick();
        ArrayList<View> reason = new ArrayList<>();
        // findViewsWithText collects the views in the dialog's layout whose text matches
        // "Plagiarism", and the first one is tapped to send the complaint.
        dialog(reader, "ComplainDetailDialog").findViewById(R.id.layout).findViewsWithText(reason, "Plagiarism", View.FIND_VIEWS_WITH_TEXT);
        reason.get(0).performClick();
        waitFor("the complaint", () -> "提交成功，我们将尽快处理！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lastPageOfAFinishedBookSuggestsMoreBooks() {
        ReadActivity reader = reader("1002");
        // Up to 30 pages are turned until the reader starts another activity.
        // peekNextStartedActivity looks without consuming, so next can still take it.
        for (int i = 0; i < 30 && shadowOf(reader).peekNextStartedActivity() == null; i++) turnPage(reader);
        MoreBooksActivity more = next(reader, MoreBooksActivity.class);
        assertEquals(more.getString(R.string.more_books_txt_2), ((TextView) more.findViewById(R.id.activity_title)).getText().toString());
        GridView grid = more.findViewById(R.id.other_books_gv);
        waitFor("the other books", () -> grid.getAdapter() != null);
        // Exactly 2 other books are offered.
        assertEquals(2, grid.getAdapter().getCount());
        // The dialog tagged GoodCommentDialog must also be showing on the more-books screen.
        assertTrue(dialog(more, "GoodCommentDialog").isShowing());
    }

    @Test
    public void selectedChaptersAreBoughtDownloadedAndCached() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        checkIn(main);
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", "1006");
        DownloadChaptersActivity download = Robolectric.buildActivity(DownloadChaptersActivity.class, new Intent().putExtra("map", (java.io.Serializable) map)).setup().get();
        ExpandableListView list = download.findViewById(R.id.expanded_lv);
        waitFor("the chapters", () -> list.getExpandableListAdapter() != null);
        // right_tv selects chapters, and the button text and summary are then checked before
        // buying.
        download.findViewById(R.id.right_tv).performClick();
        TextView button = download.findViewById(R.id.download);
        assertEquals("确认下载", button.getText().toString());
        assertTrue(((TextView) download.findViewById(R.id.download_info)).getText().toString().startsWith("已选2章节 / 共需10书币"));
        button.performClick();
        // showedToast checks every toast shown, not only the latest, so a later toast cannot hide
        // the success message.
        waitFor("the download", () -> ShadowToast.showedToast("下载成功"));
        File chapter = CacheManager.getInstance().getChapterFile("1006", 100602);
        // The cached file of chapter 100602 must hold the chapter's full text.
        assertTrue(new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8).contains("Early the next morning Zhou Xiaoyang put on his only decent shirt"));
        waitFor("the balance", () -> Constants.UserInfo.getResult().getVouchers() == 0);

        // A second download screen for the same book, built after the purchase, shows how the
        // already bought chapters are counted when selected again.
        DownloadChaptersActivity again = Robolectric.buildActivity(DownloadChaptersActivity.class, new Intent().putExtra("map", (java.io.Serializable) map)).setup().get();
        ExpandableListView list2 = again.findViewById(R.id.expanded_lv);
        waitFor("the chapters", () -> list2.getExpandableListAdapter() != null);
        again.findViewById(R.id.right_tv).performClick();
        assertTrue(((TextView) again.findViewById(R.id.download_info)).getText().toString().startsWith("已选1章节 / 共需0书币"));
    }

    /** The activity `from` started, checked to be of class `to`, with its request code (not built). */
    private static Intent started(Activity from, Class<?> to, int requestCode) {
        // The intent is taken with its request code from the shadow, and the started activity
        // itself is never built.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(to.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    @Test
    public void unlockAsksForLoginAndThenForATopUpWhenTheBalanceIsShort() {
        ReadActivity reader = reader("1006");
        View pay = reader.findViewById(R.id.pay_detail_layout);
        for (int i = 0; i < 5 && !pay.isShown(); i++) turnPage(reader);
        // Before login the pay panel shows the not_login text in place of a balance.
        assertEquals(reader.getString(R.string.not_login), ((TextView) reader.findViewById(R.id.user_money_tv)).getText().toString());
        reader.findViewById(R.id.unlock_tv).performClick();
        // Unlocking without a user opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        login(reader);
        // The wait ends once the panel shows something other than the not_login text, which means
        // it has reloaded after login.
        waitFor("the pay panel again", () -> !reader.getString(R.string.not_login).equals(((TextView) reader.findViewById(R.id.user_money_tv)).getText().toString()));
        reader.findViewById(R.id.unlock_tv).performClick();
        // The new user has no vouchers and no coins, so unlock starts the pay centre for a result
        // with code 1002, and the map names the book and chapter 100602.
        Map<?, ?> map = (Map<?, ?>) started(reader, GooglePayActivity.class, 1002).getSerializableExtra("map");
        assertEquals("1006", map.get("bid"));
        assertEquals("100602", map.get("cid"));
    }

    @Test
    public void shortBookIsPaidInCoinsOnlySoVouchersDoNotBuyIt() {
        BookDetailActivity detail = detail("1005");
        checkIn(detail);
        ReadActivity reader = reader(detail);
        View pay = reader.findViewById(R.id.pay_detail_layout);
        for (int i = 0; i < 5 && !pay.isShown(); i++) turnPage(reader);
        // Book 1005's price shown includes 100.
        assertTrue(((TextView) reader.findViewById(R.id.need_money_tv)).getText().toString().contains("100"));
        reader.findViewById(R.id.unlock_tv).performClick();
        assertEquals("1005", ((Map<?, ?>) started(reader, GooglePayActivity.class, 1002).getSerializableExtra("map")).get("bid"));
        // The 10 check-in vouchers are untouched, so none went toward this book.
        assertEquals(10, Constants.UserInfo.getResult().getVouchers());
    }

    @Test
    public void errorReportNeedsLoginAndATickedBox() {
        ReadActivity reader = reader("1001");
        reader.findViewById(R.id.bottom_more).performClick();
        ReadSettingMoreActivity more = next(reader, ReadSettingMoreActivity.class);
        more.findViewById(R.id.post_error).performClick();
        // Without login the report button shows the toast_qxdl toast and opens the login screen.
        assertEquals(more.getString(R.string.toast_qxdl), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        login(more);
        more.findViewById(R.id.post_error).performClick();
        Dialog dialog = dialog(more, "post error");
        ((EditText) dialog.findViewById(R.id.edit_tv)).setText("something");
        // Text but no ticked box: the toast_error_content toast appears and the dialog stays open.
        dialog.findViewById(R.id.post).performClick();
        assertEquals(more.getString(R.string.toast_error_content), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void downloadNeedsASelectionAndEnoughBalance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", "1006");
        DownloadChaptersActivity download = Robolectric.buildActivity(DownloadChaptersActivity.class, new Intent().putExtra("map", (java.io.Serializable) map)).setup().get();
        ExpandableListView list = download.findViewById(R.id.expanded_lv);
        waitFor("the chapters", () -> list.getExpandableListAdapter() != null);
        // Tapping download with nothing selected only shows a toast.
        download.findViewById(R.id.download).performClick();
        assertEquals("请选择要下载的章节", ShadowToast.getTextOfLatestToast());
        download.findViewById(R.id.right_tv).performClick();
        TextView button = download.findViewById(R.id.download);
        // After the selection, with a logged-in user who has no vouchers, the button text changes,
        // and tapping it leads to top-up.
        assertEquals("余额不足，充值并购买", button.getText().toString());
        button.performClick();
        // The pay centre is started for a result with code 7777, carrying the book id as bid.
        assertEquals("1006", ((Map<?, ?>) started(download, GooglePayActivity.class, 7777).getSerializableExtra("map")).get("bid"));
    }

    @Test
    public void fontSizeStopsAtItsLimitsAndTheFirstPageCannotGoBack() {
        ReadActivity reader = reader("1001");
        reader.findViewById(R.id.bottom_set).performClick();
        // 20 taps are more than the range allows, so the size stops at 30 and the last tap shows
        // the toast_not_biger toast.
        for (int i = 0; i < 20; i++) reader.findViewById(R.id.size_add).performClick();
        assertEquals(30, SettingManager.getInstance().getReadFontSize());
        assertEquals(reader.getString(R.string.toast_not_biger), ShadowToast.getTextOfLatestToast());
        // A volume-up key on the first page asks to go back, which the reader refuses with the
        // read_not_last_page toast.
        reader.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(reader.getString(R.string.read_not_last_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailWithoutABookShowsOffShelfRecommendations() {
        // An empty map, so the detail screen gets no book id.
        Intent intent = new Intent().putExtra("map", new HashMap<String, Object>());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        assertTrue(detail.findViewById(R.id.undercarriage).isShown());
        GridView more = detail.findViewById(R.id.more_book_gv);
        waitFor("the recommendations", () -> more.getAdapter() != null);
        // Exactly 13 recommendations are listed.
        assertEquals(13, more.getAdapter().getCount());
    }

    @Test
    public void autoBuyUnlocksTheChapterOnOpeningWithoutThePanel() {
        BookDetailActivity detail = detail("1006");
        checkIn(detail);
        ReadActivity reader = reader(detail);
        reader.findViewById(R.id.bottom_more).performClick();
        ReadSettingMoreActivity more = next(reader, ReadSettingMoreActivity.class);
        ((CompoundButton) more.findViewById(R.id.is_auto_buy)).setChecked(true);
        // The reader is resumed by hand after the setting changed in the other screen, before the
        // chapter is opened.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(reader);

        reader.findViewById(R.id.bottom_menu).performClick();
        ((ListView) reader.findViewById(R.id.chapter_list_lv)).performItemClick(null, 1, 1);
        // Opening chapter 2 from the contents must cache it in full and spend the 10 vouchers
        // without showing the pay panel.
        waitFor("the bought chapter", () -> wholeChapterCached("1006", 100602));
        waitFor("the balance", () -> Constants.UserInfo.getResult().getVouchers() == 0);
        assertFalse(reader.findViewById(R.id.pay_detail_layout).isShown());
    }

    @Test
    public void detailOfABookReadBeforeOffersToContinueReading() {
        ReadActivity reader = reader("1001");
        reader.findViewById(R.id.bottom_menu).performClick();
        ((ListView) reader.findViewById(R.id.chapter_list_lv)).performItemClick(null, 1, 1);
        waitFor("chapter 2", () -> SettingManager.getInstance().getReadProgress("1001")[0] == 1);
        BookDetailActivity detail = detail("1001");
        // Saved progress on chapter 2 changes the read_now label to book_detail_activity_text_9.
        assertEquals(detail.getString(R.string.book_detail_activity_text_9), ((TextView) detail.findViewById(R.id.read_now)).getText().toString());
    }

    @Test
    public void bookmarkAddedAfterTheDrawerWasOpenedIsListedInIt() {
        ReadActivity reader = reader("1001");
        reader.findViewById(R.id.bottom_menu).performClick();
        // The chapter drawer is opened before the bookmark exists, so the bookmark list shown
        // later must include a mark added afterwards.
        reader.findViewById(R.id.read_chapter_ll).performClick();
        reader.findViewById(R.id.top_book_mark).performClick();
        reader.findViewById(R.id.bottom_menu).performClick();
        reader.findViewById(R.id.bookmark).performClick();
        ListView bookmarks = reader.findViewById(R.id.bookmark_list_lv);
        assertTrue(bookmarks.isShown());
        assertEquals(1, bookmarks.getAdapter().getCount());
    }

    @Test
    public void localTxtBookOpensFromMainAndTurnsIntoItsSecondChapter() throws Exception {
        File txt = new File(Constants.PATH_DATA, "notes.txt");
        txt.getParentFile().mkdirs();
        // A two-chapter text file is written under PATH_DATA, each chapter starting with a
        // "Chapter" heading line.
        Files.writeString(txt.toPath(), "Chapter 1 Rain\nThe rain fell all night.\nChapter 2 Sun\nThe sun rose over the hills.\n");
        BaseBookEntity book = BaseBookEntity.getInstance("local-notes", "Notes", "", "", "", "");
        book.setPath(txt.getPath());
        book.setLocal(true);
        // The local book goes in as the OPEN_LOCAL_BOOK extra, and the main screen starts the
        // reader from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OPEN_LOCAL_BOOK", book)).setup().get();
        ReadActivity reader = next(main, ReadActivity.class);
        FrameLayout widget = reader.findViewById(R.id.flReadWidget);
        waitFor("the first page", () -> widget.getChildCount() > 0 && ((BaseReadView) widget.getChildAt(0)).isPrepared);
        // the first chapter runs from the file's start, its heading included
        assertTrue(page(reader).getHeadLine().contains("Chapter 1 Rain"));
        // At most 5 turns are made while progress stays on chapter 0.
        for (int i = 0; i < 5 && SettingManager.getInstance().getReadProgress("local-notes")[0] == 0; i++) turnPage(reader);
        assertTrue(page(reader).getHeadLine().contains("The sun rose"));
    }

    @Test
    public void chapterOfABookInItsFreePeriodIsReadAsFreeNotAsBought() {
        BookDetailActivity detail = detail("1002");
        login(detail);
        // The task unlock counter is read before reading, to prove that a chapter in the free
        // period does not use it up.
        int unlocked = Constants.Task_Unlock_Chapter_Number;
        ReadActivity reader = reader(detail);
        reader.findViewById(R.id.bottom_menu).performClick();
        ((ListView) reader.findViewById(R.id.chapter_list_lv)).performItemClick(null, 1, 1);
        // Chapter 2 must be cached in full and become the current chapter.
        waitFor("chapter 2", () -> wholeChapterCached("1002", 100202) && SettingManager.getInstance().getReadProgress("1002")[0] == 1);
        // The pay panel must stay hidden, the book must not be added to the shelf, and the unlock
        // counter must be unchanged, so the chapter was read as free rather than bought.
        assertFalse(reader.findViewById(R.id.pay_detail_layout).isShown());
        assertFalse(BookCaseManager.getInstance().isExistById("1002"));
        assertEquals(unlocked, Constants.Task_Unlock_Chapter_Number);
    }
}
