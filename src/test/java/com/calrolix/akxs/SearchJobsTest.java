/*
 * Robolectric tests drive the search screen and the screens it opens against the test server,
 * tapping views as a user would and checking both the rows shown and the activities started.
 * openSearch and results run the main looper through waitFor until adapters filled by network
 * answers have rows, because those answers arrive on other threads. started pops the next intent
 * an activity started and returns its "map" extra, which is how these screens pass their
 * arguments. Search history is stored through SQLUtils and emptied before each test, so history
 * assertions see only what that test adds.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.book.HotSearchListActivity;
import com.calrolix.akxs.activitys.book.SearchActivity;
import com.calrolix.akxs.activitys.book.WriterInfoActivity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.BeforhandEntity;
import com.calrolix.akxs.entitys.HotSearchEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.DataBaseHelper;
import com.calrolix.akxs.utils.SQLUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Search, live suggestions, search history, weekly hot searches, author page. */
public class SearchJobsTest extends TestSupport {

    @Before
    public void noHistory() {
        // Every test starts on channel "1"; the weekly hot-search test expects that channel's list
        // when its screen opens.
        Constants.SEX = "1";
        // Emptying the history table lets a test assert its exact contents; e.g. the first search
        // test expects only ["Chang'an"].
        SQLUtils.clearHistory(DataBaseHelper.search_history);
    }

    /**
     * Returns only once the hot-books grid has at least one row, since that grid is filled by a
     * network answer; callers can then tap child 0 without a null child.
     */
    private static SearchActivity openSearch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.search_gv);
        waitFor("the hot books", () -> hot.getAdapter().getCount() > 0);
        return search;
    }

    /**
     * Waits until the results list is both visible and non-empty, so callers can read item 0 and
     * tap child 0 at once.
     */
    private static ListView results(SearchActivity search) {
        ListView results = search.findViewById(R.id.layout_3_lv);
        waitFor("the results", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
        return results;
    }

    /** The "map" extra of the activity that `from` started, checked to be of class `to`. */
    static Map<?, ?> started(Activity from, Class<?> to) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order; if nothing was started the next line throws
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        // Values keep the type the app put in the map, so expected values must match it: book ids
        // here are Strings such as "1003".
        return (Map<?, ?>) intent.getSerializableExtra("map");
    }

    @Test
    public void searchByKeywordListsMatchesKeepsTheKeywordAndOpensDetail() {
        SearchActivity search = openSearch();
        GridView hot = search.findViewById(R.id.search_gv);
        // The expected book id is read from the same adapter row that was tapped, so the check
        // does not depend on which book the server ranks first.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals(((HotSearchEntity.ResultBean) hot.getAdapter().getItem(0)).getId(), started(search, BookDetailActivity.class).get("book_id"));
        EditText field = search.findViewById(R.id.search_et);
        field.setText("Chang'an");
        // Sending IME_ACTION_SEARCH stands in for the keyboard's search key; setText alone only
        // brings suggestions, as the next test relies on.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = results(search);
        // The server returns exactly one match for this keyword, and the keyword is then stored
        // once in history.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Under the Chang'an Moon", ((BookListItemBean) results.getAdapter().getItem(0)).getTitle());
        assertEquals(Collections.singletonList("Chang'an"), SQLUtils.selectHistory());
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Tapping the single result passes that book's id, "1003", to the detail screen.
        assertEquals("1003", started(search, BookDetailActivity.class).get("book_id"));
    }

    @Test
    public void typingShowsSuggestionsAndAnAuthorSuggestionOpensTheAuthorPage() {
        // Typing without a search action is enough for suggestions to be requested and shown in
        // layout_2_lv.
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_et)).setText("Chen");
        ListView suggestions = search.findViewById(R.id.layout_2_lv);
        waitFor("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() > 0);
        BeforhandEntity.ResultBean.SearchSuggestBean author = (BeforhandEntity.ResultBean.SearchSuggestBean) suggestions.getAdapter().getItem(0);
        // In this test the first suggestion is the author row, type 1, and tapping it opens
        // WriterInfoActivity with writer_id "204".
        assertEquals(1, author.getType());
        assertEquals("Chen Mo", author.getTitle());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("204", started(search, WriterInfoActivity.class).get("writer_id"));
    }

    @Test
    public void aHistoryEntrySearchesAgainAndClearEmptiesTheHistory() {
        // The entry is added before the activity is built, so it is already there when the history
        // list is filled on creation.
        SQLUtils.addIntoHistory("Cat");
        SearchActivity search = openSearch();
        ListView history = search.findViewById(R.id.history_lv);
        assertEquals(1, history.getAdapter().getCount());
        // Tapping the entry writes its text back into the box and runs the search; results then
        // waits for that search's rows.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("Cat", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
        assertEquals("The Lighthouse Keeper's Cat", ((BookListItemBean) results(search).getAdapter().getItem(0)).getTitle());
        // Clearing must empty both the table and the screen: the list goes to GONE and the
        // no_history view is shown.
        search.findViewById(R.id.clean_history).performClick();
        assertTrue(SQLUtils.selectHistory().isEmpty());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_history).getVisibility());
    }

    /** Picks a channel in the hot list's dialog, as a tap does, waiting for nothing. */
    private static void channel(HotSearchListActivity hot, int item) {
        // right_tv opens the channel dialog; executePendingTransactions commits its fragment at
        // once, otherwise the lookup by "hot_search_dialog" on the next line would find nothing.
        hot.findViewById(R.id.right_tv).performClick();
        hot.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) hot.getSupportFragmentManager().findFragmentByTag("hot_search_dialog")).getDialog().findViewById(item).performClick();
    }

    @Test
    public void weeklyHotSearchesListTheChannelAndSwitchToFemale() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.hot_search).performClick();
        // next asserts the started activity and builds it in its own controller, so the hot list
        // runs as a separate screen.
        HotSearchListActivity hot = next(search, HotSearchListActivity.class);
        ListView list = hot.findViewById(R.id.hot_search_lv);
        waitFor("the male list", () -> list.getAdapter().getCount() > 0);
        // The first channel's weekly list has 6 rows.
        assertEquals(6, list.getAdapter().getCount());
        TextView right = hot.findViewById(R.id.right_tv);
        assertEquals(hot.getString(R.string.cf_tag_ns), right.getText().toString());
        // female, then male again before either reply: only the male rows stay
        channel(hot, R.id.item_2);
        // This second pick leaves two requests in flight with no wait between them.
        channel(hot, R.id.item_1);
        // The wait is on OkHttp's running calls, not on the list, because the list is expected to
        // stay unchanged; once no call runs, both replies have been handed over.
        waitFor("both replies", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Idling runs the callbacks those replies queued on the main thread, so a late reply for
        // the other channel would show here as its 10 rows instead of 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getCount());
        channel(hot, R.id.item_2);
        // The other channel's list has 10 rows, which tells the two lists apart.
        waitFor("the female list", () -> list.getAdapter().getCount() == 10);
        assertEquals(hot.getString(R.string.cf_tag_ls), right.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The id expected in the detail intent comes from the tapped row of the new list.
        assertEquals(((BookListItemBean) list.getAdapter().getItem(0)).getId(), started(hot, BookDetailActivity.class).get("book_id"));
    }

    @Test
    public void authorPageShowsNameWorksAndWordCount() {
        // The writer id is passed in the same "map" extra that the search screen uses when it
        // opens this page.
        Map<String, String> map = Collections.singletonMap("writer_id", "204");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WriterInfoActivity.class).putExtra("map", new java.util.HashMap<>(map));
        WriterInfoActivity writer = Robolectric.buildActivity(WriterInfoActivity.class, intent).setup().get();
        TextView name = writer.findViewById(R.id.writer_name);
        // The name arrives from the server, so the test waits for non-empty text before reading
        // it.
        waitFor("the author", () -> name.getText().length() > 0);
        assertEquals("Chen Mo", name.getText().toString());
        // The info line's fixed opening carries the figure 2, the same count as the two rows
        // checked next.
        assertTrue(((TextView) writer.findViewById(R.id.info)).getText().toString().startsWith("作品数  2  累计字数"));
        assertEquals(2, ((ListView) writer.findViewById(R.id.scroll_lv)).getAdapter().getCount());
    }

    @Test
    public void anEmptySearchShowsNothingAndClearingTheBoxReturnsToTheHotBooks() {
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.search_et);
        // Searching with an empty box gives no visible change to wait for, so the test runs the
        // looper for one second of wall time before checking that nothing was stored or hidden.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        long sent = System.currentTimeMillis();
        waitFor("the empty search's answer", () -> System.currentTimeMillis() - sent > 1000);
        // An empty keyword is never added to history, and the hot-books layout_1 stays visible.
        assertTrue(SQLUtils.selectHistory().isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_1).getVisibility());
        field.setText("Lighthouse");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = results(search);
        assertEquals(Collections.singletonList("Lighthouse"), SQLUtils.selectHistory());
        // Emptying the text hides the results at once, checked without any wait, and brings
        // layout_1 back.
        field.setText("");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_1).getVisibility());
        // The cancel text closes the search screen.
        search.findViewById(R.id.search_cancel_tv).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void suggestionsOfACategoryATagAndABookOpenTheirScreens() {
        SearchActivity search = openSearch();
        ListView suggestions = search.findViewById(R.id.layout_2_lv);
        // Each row holds the typed text, the expected suggestion type, the key to read from the
        // started map and its expected value; e.g. "Cafe" is type 7 and must open
        // BookDetailActivity with book_id "1004".
        String[][] cases = {{"Sci-Fi", "2", "cid", "13"}, {"Healing", "3", "kw", "Healing"}, {"Cafe", "7", "book_id", "1004"}};
        for (String[] c : cases) {
            ((EditText) search.findViewById(R.id.search_et)).setText(c[0]);
            // The adapter still holds the previous case's rows until the new answer arrives, so
            // the wait checks that item 0's title contains the typed text; a count check alone
            // would pass on stale rows.
            waitFor("the suggestions for " + c[0], () -> suggestions.getAdapter().getCount() > 0
                    && ((BeforhandEntity.ResultBean.SearchSuggestBean) suggestions.getAdapter().getItem(0)).getTitle().contains(c[0]));
            assertEquals(Integer.parseInt(c[1]), ((BeforhandEntity.ResultBean.SearchSuggestBean) suggestions.getAdapter().getItem(0)).getType());
            suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
            // Only type 7 opens the book detail; type 2 and type 3 both open
            // ClassifyListForTypesOrTagsActivity, one with cid "13", the other with kw "Healing".
            Class<?> to = c[1].equals("7") ? BookDetailActivity.class : ClassifyListForTypesOrTagsActivity.class;
            assertEquals(c[3], started(search, to).get(c[2]));
        }
    }

    @Test
    public void zoneAndKeywordSuggestionsOpenTheZoneAndSearchTheKeyword() {
        SearchActivity search = openSearch();
        ListView suggestions = search.findViewById(R.id.layout_2_lv);
        EditText field = search.findViewById(R.id.search_et);
        field.setText("Monthly");
        // Waiting for type 6 as item 0 ensures the zone suggestion for "Monthly" is the row tapped
        // next.
        waitFor("the zone suggestion", () -> suggestions.getAdapter().getCount() > 0
                && ((BeforhandEntity.ResultBean.SearchSuggestBean) suggestions.getAdapter().getItem(0)).getType() == 6);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The zone row opens the category list with typename equal to the tag_bysk string
        // resource.
        assertEquals(search.getString(R.string.tag_bysk), started(search, ClassifyListForTypesOrTagsActivity.class).get("typename"));
        field.setText("sword");
        // The rows from "Monthly" are still in the adapter, so this wait checks for type 8, not
        // just a non-empty list.
        waitFor("the keyword suggestion", () -> suggestions.getAdapter().getCount() > 0
                && ((BeforhandEntity.ResultBean.SearchSuggestBean) suggestions.getAdapter().getItem(0)).getType() == 8);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // The keyword suggestion replaces the typed "sword" with its own title, "old sword", and
        // searches it.
        assertEquals("old sword", field.getText().toString());
        assertEquals("The Green Blade Seeks the Way", ((BookListItemBean) results(search).getAdapter().getItem(0)).getTitle());
    }
}
