/*
 * Exercises the bookcase flows: a guest's default books, adding and removing from the detail page
 * and from the reader's exit prompt, the sync of local books at login, edit-mode deletion, the
 * recent list, reading history and the new-chapter badge. Every test starts from an emptied local
 * bookcase. Most tests read it back through shelf(), which lists book ids in BookCaseManager's
 * order. Account-side checks wipe the local list and reopen the bookcase, so the expected ids can
 * only come back through the account.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.personal.ReadHistoryActivity;
import com.calrolix.akxs.beans.BooksChaptersBean;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.dialogs.JoinBookCaseDialog;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.ReadHistoryEntity;
import com.calrolix.akxs.fragments.BookCaseFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.utils.DataBaseHelper;
import com.calrolix.akxs.utils.SQLUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bookcase, adding and removing books, the sync after login, recent books, reading history. */
public class BookcaseJobsTest extends TestSupport {

    /**
     * Runs before each test. Constants holds process-wide statics and BookCaseManager is a shared
     * singleton, so without this reset one test would inherit another's channel value, sign entity
     * or books.
     */
    @Before
    public void emptyBookcase() {
        Constants.SEX = "1";
        Constants.sSignEntity = null;
        BookCaseManager.getInstance().deleteAllBook();
    }

    /** Main with its Bookcase tab shown. */
    private static MainActivity openBookcase() {
        // Builds Main through setup and clicks tab 0 of the tab strip's container. It returns
        // without waiting for bookcase data, so each caller waits on its own condition.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((CommonTabLayout) main.findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(0).performClick();
        // The condition is already true, so this call decides nothing by its check.
        waitFor("the bookcase tab", () -> true);
        return main;
    }

    private static List<String> shelf() {
        // Returns ids in BookCaseManager's order. Callers compare them with List.equals, so both
        // content and order matter. Each call returns a fresh list.
        return BookCaseManager.getInstance().getAllList().stream().map(BaseBookEntity::getId).collect(Collectors.toList());
    }

    @Test
    public void aGuestsFirstBookcaseHoldsSixDefaultBooksAndATileOpensTheReader() {
        MainActivity main = openBookcase();
        GridView grid = main.findViewById(R.id.bookcase_gv);
        // Six is the guest's default set. The count is exact because emptyBookcase left nothing
        // else on the shelf.
        waitFor("the default books", () -> grid.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sign_layout).getVisibility());
        // The click on position 0 must start the reader with the same id that shelf() lists first,
        // which ties the grid's order to BookCaseManager's.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(shelf().get(0), ((BookDetailsEntity.ResultBean.BookInfoBean) intent.getSerializableExtra(ReadActivity.INTENT_BOOK_INFO)).getId());
        // offline, the reader keeps the tile's chapter count as the known one
        SQLUtils.clearHistory(DataBaseHelper.books_chapters);
        // With no active network info, the connectivity service reports no connection. Because
        // books_chapters was cleared first, the row checked below can only come from this reader
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ReadActivity.class, intent).setup();
        BaseBookEntity tile = BookCaseManager.getInstance().getAllList().get(0);
        assertEquals(tile.getId(), SQLUtils.selectTableBooksChapters().get(0).getB_id());
        // getZhang is a string on the tile and is parsed here to compare with the stored int. A
        // non-numeric value would make parseInt throw.
        assertEquals(Integer.parseInt(tile.getZhang()), SQLUtils.selectTableBooksChapters().get(0).getChapters());
    }

    @Test
    public void aBookAddedOnTheDetailPageReachesTheAccountsBookcase() {
        // The first_get_book_case flag is preset to false before any screen reads it. The tests
        // that expect the six default books leave it unset.
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        // The map is wrapped in a HashMap so that putExtra picks the Serializable overload, since
        // Map's static type is not Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("map", new HashMap<>(Map.of("book_id", "1004")));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // Login happens after the screen is set up, so the add below is made as the account.
        login(detail);
        TextView title = detail.findViewById(R.id.book_title_tv);
        waitFor("the book", () -> title.getText().toString().equals("The Rainy Lane Cafe"));
        TextView add = detail.findViewById(R.id.add_book_case);
        add.performClick();
        // The add counts as done once the latest toast matches the success string. The label then
        // reads dt_yjr.
        waitFor("the add", () -> detail.getString(R.string.toast_add_book_case_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.dt_yjr), add.getText().toString());
        assertEquals(List.of("1004"), shelf());

        // Wiping the local list before reopening the bookcase means 1004 can only reappear from
        // the account.
        BookCaseManager.getInstance().deleteAllBook();
        openBookcase();
        waitFor("the account's bookcase", () -> shelf().equals(List.of("1004")));
    }

    /** A guest's six default books, then a login that syncs them; returns Main on the bookcase. */
    private static MainActivity guestBooksSyncedAtLogin() {
        MainActivity main = openBookcase();
        waitFor("the default books", () -> shelf().size() == 6);
        // The local order is captured before login so the synced order can be compared with its
        // reverse. Ids [a..f] are expected back as [f..a].
        List<String> local = shelf();
        login(main);
        List<String> reversed = new ArrayList<>(local);
        Collections.reverse(reversed);
        // the account's bookcase lists the latest addition first: the synced list comes back reversed
        waitFor("the account's bookcase", () -> shelf().equals(reversed));
        return main;
    }

    @Test
    public void loginSyncsTheLocalBookcaseToTheAccount() {
        MainActivity main = guestBooksSyncedAtLogin();
        assertEquals(6, ((GridView) main.findViewById(R.id.bookcase_gv)).getAdapter().getCount());
    }

    @Test
    public void tickedBooksAreRemovedFromTheAccountsBookcase() {
        MainActivity main = guestBooksSyncedAtLogin();
        // subList(2, 6) holds the four ids after the first two. The two grid children ticked below
        // are 0 and 1, so this relies on the edit grid showing books in shelf() order. shelf()
        // returns a fresh list, so this view does not change when the bookcase does.
        List<String> kept = shelf().subList(2, 6);
        main.findViewById(R.id.setting).performClick();
        waitFor("edit mode", () -> main.findViewById(R.id.setting_layout).getVisibility() == View.VISIBLE);
        GridView edit = main.findViewById(R.id.book_setting_gv);
        edit.getChildAt(0).performClick();
        edit.getChildAt(1).performClick();
        // delete removes the two ticked books. The toast confirms the request before the account's
        // list is checked.
        main.findViewById(R.id.delete).performClick();
        waitFor("the delete", () -> main.getString(R.string.toast_delete_book_from_bookcase).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the account's bookcase", () -> shelf().equals(kept));
        // After the delete, edit mode has ended and the normal bookcase view shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.book_case).getVisibility());
        BookCaseManager.getInstance().deleteAllBook();
        openBookcase();
        waitFor("the account's bookcase again", () -> shelf().equals(kept));
    }

    @Test
    public void theRecentTabListsLocallyReadBooksAndARowOpensTheReader() {
        // The history table is cleared and one row is seeded directly, so the recent list's count
        // of one is exactly this row.
        SQLUtils.clearHistory(DataBaseHelper.read_history);
        ReadHistoryBean read = new ReadHistoryBean();
        read.setB_id("1007");
        read.setBook_name("The Lighthouse Keeper's Cat");
        read.setWriter("Mei Lan");
        read.setChapter_num(2);
        read.setRead_chapter("Chapter 1 The Stray");
        read.setTime(System.currentTimeMillis());
        SQLUtils.addReadHistory(read, true);
        MainActivity main = openBookcase();
        main.findViewById(R.id.recently_tv).performClick();
        ListView recent = main.findViewById(R.id.recently_lv);
        // The wait covers both the adapter count and the child count, because getChildAt(0)
        // returns a row only once the list has laid it out.
        waitFor("the recent books", () -> recent.getAdapter().getCount() == 1 && recent.getChildCount() == 1);
        View row = recent.getChildAt(0);
        assertEquals("The Lighthouse Keeper's Cat", ((TextView) row.findViewById(R.id.book_title)).getText().toString());
        assertEquals("Mei Lan", ((TextView) row.findViewById(R.id.writer_tv)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1007", ((BookDetailsEntity.ResultBean.BookInfoBean) intent.getSerializableExtra(ReadActivity.INTENT_BOOK_INFO)).getId());
    }

    /** Opens the reader as the detail page's "read now" does and waits for the first chapter's text. */
    private static ActivityController<ReadActivity> read(String bookId) {
        BookDetailsEntity.ResultBean.BookInfoBean book = new BookDetailsEntity.ResultBean.BookInfoBean();
        book.setId(bookId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra(ReadActivity.INTENT_BOOK_INFO, book).putExtra(ReadActivity.INTENT_CURRY, -1);
        // chapter files outlive a test (the cache path is a static of the app): start uncached, as a first read is
        int first = Integer.parseInt(bookId) * 100 + 1; // the server's chapter ids: book id x 100 + number
        // getChapterFile returns null while no file exists. Deleting it forces the reader to fetch
        // chapter one. For example, book 1001 has first chapter id 1001*100+1 = 100101.
        File cached = CacheManager.getInstance().getChapterFile(bookId, first);
        if (cached != null) cached.delete();
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // The first chapter's file appearing in the cache marks the reader's load as done.
        waitFor("the first chapter", () -> CacheManager.getInstance().getChapterFile(bookId, first) != null);
        return reader;
    }

    @Test
    public void leavingTheReaderKeepsALocalReadingLog() {
        SQLUtils.clearHistory(DataBaseHelper.read_history);
        MainActivity main = openBookcase();
        main.findViewById(R.id.recently_tv).performClick();
        ListView recent = main.findViewById(R.id.recently_lv);
        // Waits for an adapter with zero rows, so the later count of one can only come from the
        // reader being left.
        waitFor("the empty recent tab", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 0);
        // pause and stop run the reader's leaving lifecycle, after which the local log below is
        // expected.
        read("1001").pause().stop();
        waitFor("the recent tab", () -> recent.getAdapter().getCount() == 1);
        List<ReadHistoryBean> log = SQLUtils.selectReadHistory();
        assertEquals(1, log.size());
        assertEquals("1001", log.get(0).getB_id());
        assertEquals("Light Across the Star Sea", log.get(0).getBook_name());
        // The count of 3 and the chapter title are the server's values for book 1001.
        assertEquals(3, log.get(0).getChapter_num());
        assertEquals("Chapter 1 The Scrapyard Dock", log.get(0).getRead_chapter());
    }

    @Test
    public void theAccountsReadingHistoryListsWhatWasReadAndClears() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login comes before reading, so leaving the reader records the read on the account's
        // history.
        login(main);
        read("1002").pause().stop();
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.read_history_lv);
        waitFor("the history", () -> list.getAdapter().getCount() == 1);
        assertEquals("1002", ((ReadHistoryEntity.ResultBean.BookListBean) list.getAdapter().getItem(0)).getBid());
        assertTrue(((TextView) history.findViewById(R.id.books_num_tv)).getText().toString().contains("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        list.getChildAt(0).performClick();
        assertEquals("1002", SearchJobsTest.started(history, BookDetailActivity.class).get("book_id"));
        // right_tv clears the history. A fresh ReadHistoryActivity then shows that the clear held
        // on the account and did not just empty this adapter.
        history.findViewById(R.id.right_tv).performClick();
        waitFor("the clear", () -> list.getAdapter().getCount() == 0);
        ReadHistoryActivity again = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        TextView count = again.findViewById(R.id.books_num_tv);
        // books_num_tv is filled when the history answers, so non-empty text marks the load as
        // done before the adapter count is read.
        waitFor("the history again", () -> count.getText().length() > 0);
        assertEquals(0, ((ListView) again.findViewById(R.id.read_history_lv)).getAdapter().getCount());
    }

    @Test
    public void leavingTheReaderOffersTheBookcaseAndAddPutsTheBookThere() {
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        MainActivity main = openBookcase();
        // The empty layout must show before reading, so the GONE check at the end can only be
        // caused by the add.
        waitFor("the empty bookcase", () -> main.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        ReadActivity reader = read("1006").get();
        // Back is fed straight to onKeyDown. For a book not in the bookcase, the reader is
        // expected to show JoinBookCaseDialog rather than close.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the prompt", () -> reader.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof JoinBookCaseDialog));
        JoinBookCaseDialog prompt = (JoinBookCaseDialog) reader.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof JoinBookCaseDialog).findFirst().get();
        // The dialog's add button is reached as a field. Its click must add 1006 locally, toast
        // and finish the reader.
        prompt.add.performClick();
        assertEquals(List.of("1006"), shelf());
        assertEquals(reader.getString(R.string.toast_add_bookcase_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        // Main stays alive behind the reader and must pick up the new book without being rebuilt.
        waitFor("the bookcase", () -> main.findViewById(R.id.empty_layout).getVisibility() == View.GONE);
        assertEquals(1, ((GridView) main.findViewById(R.id.bookcase_gv)).getAdapter().getCount());
    }

    @Test
    public void tappingAddedOnTheDetailPageRemovesTheBookFromTheAccount() {
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        MainActivity main = openBookcase();
        login(main);
        // Adds two books to the account from a comma-separated id list. They come back latest
        // first, so "1001,1004" reads as [1004, 1001].
        NetApi.addBookListToBookCase(main, "1001,1004");
        waitFor("the account's bookcase", () -> shelf().equals(List.of("1004", "1001")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("map", new HashMap<>(Map.of("book_id", "1004")));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView add = detail.findViewById(R.id.add_book_case);
        waitFor("the book", () -> ((TextView) detail.findViewById(R.id.book_title_tv)).getText().length() > 0);
        // dt_yjr is the label of a book already in the bookcase. A click on it toggles the label
        // back to dt_jrsj and removes the book from both sides.
        assertEquals(detail.getString(R.string.dt_yjr), add.getText().toString());
        add.performClick();
        waitFor("the removal", () -> shelf().equals(List.of("1001")) && add.getText().toString().equals(detail.getString(R.string.dt_jrsj)));
        BookCaseManager.getInstance().deleteAllBook();
        openBookcase();
        waitFor("the account's bookcase again", () -> shelf().equals(List.of("1001")));
    }

    @Test
    public void aGuestCanOnlyAddOnTheDetailPageAndOnlyLocally() {
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("map", new HashMap<>(Map.of("book_id", "1004")));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitFor("the book", () -> ((TextView) detail.findViewById(R.id.book_title_tv)).getText().length() > 0);
        TextView add = detail.findViewById(R.id.add_book_case);
        // As a guest, the first click adds locally. After a second of looper time, a second click
        // leaves exactly one entry, so the book is neither removed nor duplicated.
        add.performClick();
        assertEquals(detail.getString(R.string.toast_add_book_case_success), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.dt_yjr), add.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        add.performClick();
        assertEquals(List.of("1004"), shelf());
    }

    @Test
    public void editModeRefusesAnEmptySelectionAndAGuestDeletingAllGetsFindBooks() {
        MainActivity main = openBookcase();
        waitFor("the default books", () -> shelf().size() == 6);
        main.findViewById(R.id.setting).performClick();
        waitFor("edit mode", () -> main.findViewById(R.id.setting_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.home_tab_layout).getVisibility());
        // With nothing ticked, delete only toasts choice_delete_books and all six books stay.
        main.findViewById(R.id.delete).performClick();
        assertEquals(main.getString(R.string.choice_delete_books), ShadowToast.getTextOfLatestToast());
        assertEquals(6, shelf().size());
        // all ticks every book, so the next delete empties the shelf and the empty layout appears.
        main.findViewById(R.id.all).performClick();
        main.findViewById(R.id.delete).performClick();
        waitFor("the bookcase", () -> main.findViewById(R.id.book_case).getVisibility() == View.VISIBLE);
        assertTrue(shelf().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_layout).getVisibility());
        // find_book on the empty layout switches Main's pager to index 2.
        main.findViewById(R.id.find_book).performClick();
        waitFor("the class tab", () -> ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 2);
    }

    @Test
    public void theAccountsBookcaseCountsChaptersNotYetKnownLocally() {
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        // Stores a known count of three chapters for 1001 only. Book 1005 gets no row.
        SQLUtils.clearHistory(DataBaseHelper.books_chapters);
        BooksChaptersBean known = new BooksChaptersBean();
        known.setB_id("1001");
        known.setChapters(3);
        SQLUtils.addToTableBooksChapters(known);
        MainActivity main = openBookcase();
        login(main);
        NetApi.addBookListToBookCase(main, "1001,1005");
        GridView grid = main.findViewById(R.id.bookcase_gv);
        // Latest first puts 1005 at grid child 0. With no local count it shows a badge of 2, while
        // 1001's stored count of 3 leaves its badge hidden.
        waitFor("the account's bookcase", () -> shelf().equals(List.of("1005", "1001")) && grid.getChildCount() == 2);
        TextView badge = grid.getChildAt(0).findViewById(R.id.new_chapter);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.new_chapter).getVisibility());
    }

    /** A finger pulling the view down from its top. */
    private static void pullDown(View view) {
        // A single gesture: down at y=10, moves to 100 and then 600, up at 600, with x fixed at
        // 10. Every event shares t as both down time and event time.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void anExpiredSessionOnTheBookcaseAsksToLogInAgain() {
        SharedPreferencesUtil.getLocalInstance().putBoolean("first_get_book_case", false);
        MainActivity main = openBookcase();
        login(main);
        // Replacing the token makes the next bookcase request answer as an expired session.
        Constants.UserInfo.getResult().setToken("expired");
        BookCaseFragment bookcase = (BookCaseFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BookCaseFragment).findFirst().get();
        pullDown(bookcase.getView().findViewById(R.id.twinklingRefreshLayout));
        waitFor("the login prompt", () -> main.getSupportFragmentManager().findFragmentByTag("re_login") != null);
        // This relies on ReLoginDialog.newInstance() returning the dialog already shown. Otherwise
        // the dismiss and the isAdded check would act on a different object.
        ReLoginDialog.newInstance().dismiss();
        waitFor("the prompt to close", () -> !ReLoginDialog.newInstance().isAdded());
    }
}
