/*
 * Covers Main's startup jobs and the bookstore's browsing screens. The startup jobs are session
 * restore through autoLogin, notice dots, the rating prompt by launch count and date, and routed
 * and link launches. The browsing screens are the store home, its head tabs, rankings, free and
 * short zones, book lists, topics and the monthly zone. Tests build Main or a target screen, click
 * through it, and follow navigation with next() or the shadow's started-intent queue. Helpers find
 * a tab's fragment view, section grids, adapter titles and the current pager page, and fake pull
 * gestures. Static state changed in a test is put back in firstLaunchAgain or in finally blocks.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookChaptersActivity;
import com.calrolix.akxs.activitys.book.BookClassifyActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.BookListActivity;
import com.calrolix.akxs.activitys.book.BookListDetailActivity;
import com.calrolix.akxs.activitys.book.BookRankActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.book.RecommendBookListActivity;
import com.calrolix.akxs.activitys.book.TopicDetailActivity;
import com.calrolix.akxs.activitys.book.TypeShortActivity;
import com.calrolix.akxs.activitys.personal.MonthlyActivity;
import com.calrolix.akxs.activitys.personal.ReadHistoryActivity;
import com.calrolix.akxs.activitys.personal.SimilarityActivity;
import com.calrolix.akxs.activitys.personal.SuggestionActivity;
import com.calrolix.akxs.activitys.system.H5Activity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.TopicBean;
import com.calrolix.akxs.fragments.BookCityManOrWomanFragment;
import com.calrolix.akxs.fragments.MainMineFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.ACache;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Session restore, notices, rating, links and routes; the bookstore and browsing. */
public class BookstoreJobsTest extends TestSupport {

    /** Main as the process's first one, so it runs autoLogin and counts the launch. */
    private static MainActivity firstMain(Intent intent) {
        // The static flag is set before building Main, so even after other Mains in the process
        // this one runs autoLogin and counts the launch.
        Constants.isFirstIntoMainActivity = true;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Main's launch count is static: leave it as a first launch, which fits the next test's fresh preferences. */
    @After
    public void firstLaunchAgain() {
        // Writes 1 back after every test, because the static would otherwise carry one test's
        // launch count into the next.
        Constants.openTime = 1;
    }

    /** The user cache gone, as when the system clears the app's cache. */
    private static void clearUserCache() throws Exception {
        // Reads ACache's private mDir by reflection to reach the user cache's directory, then
        // deletes each file in it.
        Field dir = ACache.class.getDeclaredField("mDir");
        dir.setAccessible(true);
        for (File f : ((File) dir.get(Constants.sUserInfoLocalACache)).listFiles()) f.delete();
    }

    private static String loggedInId() {
        return Constants.UserInfo.getResult().getId();
    }

    @Test
    public void autoLoginRestoresTheStoredUserWithoutARequest() {
        login(Robolectric.buildActivity(MainActivity.class).setup().get());
        String id = loggedInId();
        // Resets Constants so the in-memory user is gone. The first Main must then restore the
        // same id from the stored user alone.
        Constants.init();
        firstMain(null);
        assertTrue(Constants.isLogin());
        assertEquals(id, loggedInId());
    }

    @Test
    public void autoLoginReplaysTheThirdPartyLoginWhenTheStoredUserIsGone() throws Exception {
        login(Robolectric.buildActivity(MainActivity.class).setup().get());
        String id = loggedInId();
        Constants.init();
        // Both the in-memory user and the cached user are removed, so only the stored login mode
        // and its parameters remain for autoLogin to replay.
        clearUserCache();
        firstMain(null);
        // The cache gets USER_INFO back only when the replayed login answers. The stored mode
        // still reads 6 afterwards.
        waitFor("the replayed login", () -> Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO) != null);
        assertEquals(id, loggedInId());
        assertEquals(6, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 0));
    }

    @Test
    public void answeredSuggestionPutsADotOnMineUntilFeedbackIsOpened() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        NetApi.postSuggestion(main, "", "The font is too small");
        // Repeats answerSuggestions until it reports more than zero, that is, until the posted
        // suggestion has reached the server and been answered.
        waitFor("the suggestion", () -> SERVER.answerSuggestions(loggedInId(), "Fixed in the next version") > 0);
        // After this event, the answered suggestion is expected to show as a dot on tab 3 and as a
        // count of 1 on the Mine page.
        EventBus.getDefault().post(new MessageEvent(21009));
        CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        waitFor("the dot on Mine", () -> tabs.getMsgView(3).getVisibility() == View.VISIBLE);
        View mine = tab(main, MainMineFragment.class);
        assertEquals("1", ((TextView) mine.findViewById(R.id.suggest_red_point_tv)).getText().toString());
        mine.findViewById(R.id.suggestion_ll).performClick();
        next(main, SuggestionActivity.class);
        EventBus.getDefault().post(new MessageEvent(21009));
        // The second event comes after feedback has been opened. The reply notice's rd value must
        // then drop to 0.
        waitFor("the notice marked read", () -> Constants.systemNotifyEntity.getResult().getSuggestreply().getRd() == 0);
    }

    @Test
    public void bookshelfPromoPutsADotOnTheBookcaseAndShowsOnOpeningIt() {
        // shelfNotice is a static of the server. The finally block resets it to null so later
        // tests see no promo.
        SERVER.shelfNotice = "shelf-promo";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            login(main);
            CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
            waitFor("the dot on the bookcase", () -> tabs.getMsgView(0).getVisibility() == View.VISIBLE);
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
            // book_case_massage is the tag, as spelled in the app, under which the promo dialog is
            // added.
            waitFor("the promo", () -> main.getSupportFragmentManager().findFragmentByTag("book_case_massage") != null);
            DialogFragment promo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("book_case_massage");
            assertTrue(promo.getDialog().isShowing());
            promo.getDialog().findViewById(R.id.cancel).performClick();
            // After dismissal the dialog reference can be null, so a null dialog also counts as
            // closed.
            waitFor("the promo closed", () -> promo.getDialog() == null || !promo.getDialog().isShowing());
        } finally {
            SERVER.shelfNotice = null;
        }
    }

    /** A phone login stores its mode (6, as LINE's) but no replayable parameters. */
    @Test
    public void autoLoginWithNothingToReplayStaysLoggedOutWithAToast() throws Exception {
        // Only the login mode is stored and the cache is empty, so autoLogin has a mode but
        // nothing to replay. Main toasts toast_login_error and stays logged out.
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 6);
        clearUserCache();
        MainActivity main = firstMain(null);
        assertEquals(main.getString(R.string.toast_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isLogin());
    }

    @Test
    public void fourthLaunchAsksForARatingAndBadOpensSuggestions() {
        // OPEN_TIME is preset to 3, so the launch counted by this first Main is the fourth, and
        // GoodCommentDialog is shown.
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 3);
        MainActivity main = firstMain(null);
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoodCommentDialog");
        assertNotNull(rate);
        // button_1 is the low rating and leads to SuggestionActivity.
        rate.getDialog().findViewById(R.id.button_1).performClick();
        next(main, SuggestionActivity.class);
    }

    @Test
    public void ratingPromptGoodOpensTheAppsStorePage() {
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 3);
        MainActivity main = firstMain(null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoodCommentDialog")).getDialog().findViewById(R.id.button_2).performClick();
        // button_2 starts a market: URI built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingPromptShowsOnceOnALaterDay() {
        Calendar before = Calendar.getInstance();
        // Shifts the first-open date one day back, or one day forward on the 1st. For example, the
        // 15th becomes the 14th and the 1st becomes the 2nd. Either way the stored date is another
        // day than today.
        before.add(Calendar.DAY_OF_MONTH, before.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.FIRST_OPEN_DATE, before);
        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 1);
        assertNotNull(firstMain(null).getSupportFragmentManager().findFragmentByTag("GoodCommentDialog"));
        // The second Main opens on the same day right after the first one, and must not show the
        // prompt again.
        assertNull(firstMain(null).getSupportFragmentManager().findFragmentByTag("GoodCommentDialog"));
    }

    @Test
    public void routedLaunchWithABookIdOpensThatBook() {
        HashMap<String, Object> route = new HashMap<>();
        route.put("book_id", "1003");
        // The route map goes under MainActivity.INTENT. A book_id key makes Main start
        // BookDetailActivity for that book.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.INTENT, route)).setup().get();
        BookDetailActivity detail = next(main, BookDetailActivity.class);
        TextView title = detail.findViewById(R.id.more_title_tv);
        waitFor("the book", () -> title.getText().length() > 0);
        assertEquals("Under the Chang'an Moon", title.getText().toString());
    }

    @Test
    public void launchWithALocalBookOpensItInTheReader() {
        // A local book with id local-1 and title Notes.txt is passed as OPEN_LOCAL_BOOK. The
        // reader intent must carry it as a BookInfoBean with the same title.
        BaseBookEntity local = BaseBookEntity.getInstance("local-1", "Notes.txt", "", "", "0", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OPEN_LOCAL_BOOK", local)).setup().get();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("Notes.txt", ((BookDetailsEntity.ResultBean.BookInfoBean) read.getSerializableExtra(ReadActivity.INTENT_BOOK_INFO)).getTitle());
    }

    /** The splash hands a link on only after Facebook's deferred-link answer, which can't come here: the link as the system delivers it. */
    @Test
    public void bookLinkOpensTheBookAndBackGoesToMain() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("wenxue-detail://book?book_id=1004&adId=ad77"));
        // Resolves the link through the manifest first, which shows the link maps to
        // BookDetailActivity. That activity is then started with the same view intent.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(BookDetailActivity.class.getName(), target.activityInfo.name);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, view).setup().get();
        TextView title = detail.findViewById(R.id.more_title_tv);
        waitFor("the book", () -> title.getText().length() > 0);
        assertEquals("The Rainy Lane Cafe", title.getText().toString());
        detail.findViewById(R.id.menu).performClick();
        // menu opens the chapter list. Its key is BOOK_ID in upper case, unlike the book_id of the
        // map extras.
        assertEquals("1004", SearchJobsTest.started(detail, BookChaptersActivity.class).get("BOOK_ID"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Back from a page opened by a link finishes it, and the next screen started is Main.
        next(detail, MainActivity.class);
    }

    /** The view of Main's tab page of class `page`. */
    private static View tab(MainActivity main, Class<? extends Fragment> page) {
        // Returns the view of the first fragment of that class. The view is null if the fragment
        // has not created it yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Main on the store tab, its home loaded; the store page's view. */
    private static View store(MainActivity main) {
        View store = tab(main, BookCityManOrWomanFragment.class);
        GridView guess = grid(store, R.id.guess);
        // The guess grid having rows is taken as the whole home having loaded. Other sections are
        // read after this without a wait of their own.
        waitFor("the bookstore home", () -> guess.getAdapter() != null && guess.getAdapter().getCount() > 0);
        return store;
    }

    private static GridView grid(View page, int section) {
        // Every section holds a grid with the shared id item_gv, so the section id is looked up
        // first to tell the grids apart.
        return page.findViewById(section).findViewById(R.id.item_gv);
    }

    private static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<>();
        // Only BookListItemBean items count. Other item kinds are skipped, so the result can be
        // shorter than getCount().
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof BookListItemBean) titles.add(((BookListItemBean) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /** A finger pulling the list at its end (dy < 0: up at its bottom, to load more). */
    private static void pull(ViewGroup layout, float dy) {
        // The layout's last child is taken as the scrolling list and moved to its end. A ListView
        // selects its last row. Any other view scrolls to half of Integer.MAX_VALUE when dy < 0,
        // or to 0 otherwise.
        View list = layout.getChildAt(layout.getChildCount() - 1);
        if (list instanceof ListView) ((ListView) list).setSelection(((ListView) list).getCount() - 1);
        else list.scrollTo(0, dy < 0 ? Integer.MAX_VALUE / 2 : 0);
        long t = SystemClock.uptimeMillis();
        // Every event is at x=100, starting at y=500 and moving by dy/2 and then dy. With dy=-400
        // the finger goes 500, 300, 100 and lifts at 100, an upward drag.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, 500 + e[1], 0));
    }

    /** The page of a pager that shows now. */
    private static View page(ViewPager pager) throws Exception {
        // ViewPager keeps each child's page position in the private position field of its
        // LayoutParams. It is read by reflection because a child's index need not match its page.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (position.getInt(pager.getChildAt(i).getLayoutParams()) == pager.getCurrentItem()) return pager.getChildAt(i);
        throw new AssertionError("no current page");
    }

    @Test
    public void bookstoreHomeLoadsMoreGuessesAndATileOpensItsBook() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View store = store(main);
        GridView guess = grid(store, R.id.guess);
        int shown = guess.getAdapter().getCount();
        pull(store.findViewById(R.id.twinklingRefreshLayout), -400);
        // Pulling up at the bottom must load another page of guesses.
        waitFor("more guesses", () -> guess.getAdapter().getCount() > shown);
        // The set of titles must be as large as the row count, so the added page brings no
        // repeated title.
        assertEquals(guess.getAdapter().getCount(), new HashSet<>(titles(guess)).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String first = titles(grid(store, R.id.tj)).get(0);
        // The first tj tile is built straight from the adapter and clicked, so the grid does not
        // need to have laid out child 0.
        grid(store, R.id.tj).getAdapter().getView(0, null, grid(store, R.id.tj)).performClick();
        TextView title = next(main, BookDetailActivity.class).findViewById(R.id.more_title_tv);
        waitFor("the book", () -> title.getText().length() > 0);
        assertEquals(first, title.getText().toString());
    }

    @Test
    public void channelIconSwitchesTheStoreToTheFemaleChannelOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View store = store(main);
        assertFalse(titles(grid(store, R.id.tj)).contains("Under the Chang'an Moon"));
        store.findViewById(R.id.model_iv).performClick();
        // The switch counts as loaded once a female-channel title appears in tj. A male-channel
        // title must then be gone, and SEX must read "1".
        waitFor("the female channel", () -> titles(grid(store, R.id.tj)).contains("Under the Chang'an Moon"));
        assertFalse(titles(grid(store, R.id.tj)).contains("Light Across the Star Sea"));
        assertEquals("1", Constants.SEX);
    }

    @Test
    public void bannersOpenTheirBookAndAfterFiveSecondsTheNextBannersList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = store(main).findViewById(R.id.book_city_head_vp);
        page(banner).performClick();
        assertEquals("1001", ((Map<?, ?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("map")).get("book_id"));
        // Five seconds of looper time is expected to advance the banner to its next page, which
        // opens a book list instead of a book.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        page(banner).performClick();
        TextView title = next(main, BookListDetailActivity.class).findViewById(R.id.custom_title);
        waitFor("the book list", () -> title.getText().length() > 0);
        assertEquals("Weekend Reads", title.getText().toString());
    }

    /** Row i of a recycler as its adapter builds and binds it. */
    private static View row(RecyclerView list, int i) {
        // The unchecked cast lets the test call createViewHolder and bindViewHolder with the
        // adapter's own holder type. The holder is built detached from the list, whatever the
        // list's scroll state.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The book list a screen shows, once loaded. */
    private static ListView books(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        // Waits until at least one BookListItemBean title is present. A list holding only other
        // item kinds never ends this wait.
        waitFor("the books", () -> !titles(list).isEmpty());
        return list;
    }

    /** The activity that a click on one of Main's store head tabs (tab_1 … tab_5) opens. */
    private static <T extends Activity> T headTab(int tab, Class<T> to) {
        // Each call builds its own Main and waits for the store home before clicking the head tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        store(main).findViewById(tab).performClick();
        return next(main, to);
    }

    /** Main's category tab: the male channel's categories, loaded through the Retrofit call; a category opens its list. */
    @Test
    public void mainCategoryTabListsTheChannelsCategoriesAndOneOpensItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // The category list exists only after the tab's fragment inflates, so the null check comes
        // before its adapter is read.
        waitFor("the categories", () -> main.findViewById(R.id.classification_rv) != null
                && ((RecyclerView) main.findViewById(R.id.classification_rv)).getAdapter().getItemCount() > 0);
        RecyclerView list = main.findViewById(R.id.classification_rv);
        assertEquals("Fantasy", ((TextView) row(list, 0).findViewById(R.id.class_name_tv)).getText().toString());
        // a holder that showed Mystery's two covers, bound to Fantasy with one, shows the default in the second slot
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, 4);
        ImageView second = holder.itemView.findViewById(R.id.right_iv);
        // Waits until the second slot holds a BitmapDrawable not created from a resource (resource
        // id -1), that is, Mystery's loaded cover rather than a placeholder.
        waitFor("Mystery's second cover", () -> second.getDrawable() instanceof BitmapDrawable && shadowOf(second.getDrawable()).getCreatedFromResId() == -1);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, 0);
        PaymentJobsTest.settle();
        // After rebinding to row 0, which has a single cover, the second slot must hold
        // book_cover_default and not the leftover image.
        assertEquals(R.drawable.book_cover_default, shadowOf(second.getDrawable()).getCreatedFromResId());
        row(list, 0).findViewById(R.id.item_layout).performClick();
        next(main, ClassifyListForTypesOrTagsActivity.class);
    }

    /** The store's category head tab, with its male / female choice. */
    @Test
    public void categoriesOfTheFemaleChannelListACategorysBooksAndOpenOne() {
        BookClassifyActivity classes = headTab(R.id.tab_1, BookClassifyActivity.class);
        RecyclerView list = classes.findViewById(R.id.classify_rv);
        waitFor("the categories", () -> list.getAdapter().getItemCount() > 0);
        ((RadioButton) classes.findViewById(R.id.famale_rb)).setChecked(true);
        // Checking famale_rb (the id as spelled in the layout) reloads the list. Row 0 reading
        // Historical Romance marks the female set as loaded.
        waitFor("the female categories", () -> ((TextView) row(list, 0).findViewById(R.id.type_name)).getText().toString().equals("Historical Romance"));
        row(list, 1).findViewById(R.id.item_layout).performClick();
        ClassifyListForTypesOrTagsActivity category = next(classes, ClassifyListForTypesOrTagsActivity.class);
        ListView books = books(category, R.id.type_free_lv);
        assertEquals(List.of("The Rainy Lane Cafe"), titles(books));
        // performItemClick with a null view passes only position 0 to the list's click listener.
        books.performItemClick(null, 0, 0);
        assertEquals("1004", ((Map<?, ?>) shadowOf(category).getNextStartedActivity().getSerializableExtra("map")).get("book_id"));
    }

    @Test
    public void rankingsListTheChannelAndTheCompletedTabOnlyCompletedBooks() {
        BookRankActivity rank = headTab(R.id.tab_2, BookRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.classify_rv);
        waitFor("the ranking", () -> list.getAdapter().getItemCount() == 6);
        RadioGroup kinds = rank.findViewById(R.id.radio_group);
        ((RadioButton) kinds.getChildAt(1)).setChecked(true);
        // The second radio button narrows the six ranked books to four, and each of those must
        // show the wj state label.
        waitFor("the completed ranking", () -> list.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) assertEquals(rank.getString(R.string.wj), ((TextView) row(list, i).findViewById(R.id.book_state)).getText().toString());
    }

    @Test
    public void rankingsOpenedWithoutNetworkOfferARetryThatLoadsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View store = store(main);
        // the network drops: every request fails to connect
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> { throw new ConnectException("no network"); }).build());
        store.findViewById(R.id.tab_2).performClick();
        BookRankActivity rank = next(main, BookRankActivity.class);
        // The retry view re_do lives in the rank screen's first fragment.
        View retry = rank.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.re_do);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        // Puts back the application's own client, so the retry's request can reach the server.
        OkHttpUtils.initClient(MainApplication.OkHttpClient);
        retry.performClick();
        RecyclerView list = rank.findViewById(R.id.classify_rv);
        waitFor("the ranking", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void freeZoneListsFreeBooksAndItsSexChoiceReloadsThem() {
        ClassifyListForTypesOrTagsActivity zone = headTab(R.id.tab_3, ClassifyListForTypesOrTagsActivity.class);
        ListView list = books(zone, R.id.type_free_lv);
        // Compared as sets, since the order of the free list is not asserted.
        assertEquals(Set.of("The Green Blade Seeks the Way", "The Lighthouse Keeper's Cat", "The Night Train Ticket"), new HashSet<>(titles(list)));
        zone.findViewById(R.id.right_tv).performClick();
        waitFor("the sex choice", () -> zone.getSupportFragmentManager().findFragmentByTag("SexChoiceDialog") != null);
        ((DialogFragment) zone.getSupportFragmentManager().findFragmentByTag("SexChoiceDialog")).getDialog().findViewById(R.id.item_2).performClick();
        // item_2 of SexChoiceDialog picks the female channel. The same ListView is refilled in
        // place, so the captured list sees the new titles.
        waitFor("the female channel's free books", () -> titles(list).contains("The Rainy Lane Cafe"));
        assertFalse(titles(list).contains("The Green Blade Seeks the Way"));
    }

    @Test
    public void shortStoriesListTheChannelsShortBooks() {
        TypeShortActivity shorts = headTab(R.id.tab_4, TypeShortActivity.class);
        assertEquals(Set.of("The Old Clock Shop", "The Lighthouse Keeper's Cat", "The Night Train Ticket"), new HashSet<>(titles(books(shorts, R.id.type_free_lv))));
    }

    @Test
    public void boutiqueMoreListsTheMaleChannelsBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The jp section's right_tv opens its full list.
        store(main).findViewById(R.id.jp).findViewById(R.id.right_tv).performClick();
        RecommendBookListActivity more = next(main, RecommendBookListActivity.class);
        List<String> titles = titles(books(more, R.id.lv));
        assertTrue(titles.contains("Light Across the Star Sea"));
        assertFalse(titles.contains("Under the Chang'an Moon"));
    }

    @Test
    public void tagChipOnABookListsTheChannelsBooksWithThatTag() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("book_id", "1005");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("map", map)).setup().get();
        ViewGroup tags = detail.findViewById(R.id.tags_flow_layout);
        // Tags fill the flow layout once the book loads. Tag 0 of book 1005 is Mystery.
        waitFor("the tags", () -> tags.getChildCount() > 0);
        TextView mystery = (TextView) tags.getChildAt(0);
        assertEquals("Mystery", mystery.getText().toString());
        mystery.performClick();
        ClassifyListForTypesOrTagsActivity tagged = next(detail, ClassifyListForTypesOrTagsActivity.class);
        assertEquals(Set.of("The Old Clock Shop", "The Night Train Ticket"), new HashSet<>(titles(books(tagged, R.id.type_free_lv))));
    }

    @Test
    public void bookListsIndexOpensAListWithItsBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        store(main).findViewById(R.id.jx).findViewById(R.id.right_tv).performClick();
        BookListActivity index = next(main, BookListActivity.class);
        // The list appears only once the index page inflates, so both the null check and the count
        // check are needed.
        waitFor("the book lists", () -> index.findViewById(R.id.book_list_lv) != null && ((ListView) index.findViewById(R.id.book_list_lv)).getCount() > 0);
        ListView lists = index.findViewById(R.id.book_list_lv);
        // the first tab ends with the lists as sent: "Weekend Reads" with two tags, then "Completed Picks" with none
        View row = lists.getAdapter().getView(2, null, lists);
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.tags_layout)).getChildCount());
        assertEquals(0, ((ViewGroup) lists.getAdapter().getView(3, row, lists).findViewById(R.id.tags_layout)).getChildCount());
        String name = ((TopicBean) lists.getAdapter().getItem(0)).getTitle();
        lists.performItemClick(null, 0, 0);
        BookListDetailActivity detail = next(index, BookListDetailActivity.class);
        // Which list comes first is not fixed, so the first list's title chooses the expected book
        // set.
        List<String> expected = name.equals("Weekend Reads") ? List.of("Light Across the Star Sea", "Under the Chang'an Moon", "The Old Clock Shop")
                : List.of("The Green Blade Seeks the Way", "The Rainy Lane Cafe", "The Old Clock Shop");
        assertEquals(expected, titles(books(detail, R.id.topic_list_lv)));
        assertEquals(name, ((TextView) detail.findViewById(R.id.custom_title)).getText().toString());
    }

    @Test
    public void topicRouteListsItsBooksAndARowOpensTheReader() {
        HashMap<String, Object> route = new HashMap<>();
        route.put("type", "zt");
        // Type zt with id 2 routes Main to TopicDetailActivity.
        route.put("id", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.INTENT, route)).setup().get();
        TopicDetailActivity topic = next(main, TopicDetailActivity.class);
        ListView list = topic.findViewById(R.id.topic_detail_lv);
        waitFor("the topic", () -> list.getCount() > 1);
        assertEquals("Gentle Times", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        assertEquals(3, list.getCount());
        // Position 2 is clicked, and it must start the reader with book id 1004 as a string extra.
        list.performItemClick(null, 2, 0);
        Intent read = shadowOf(topic).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1004", read.getStringExtra(ReadActivity.INTENT_BOOK_ID));
    }

    @Test
    public void monthlyZoneShowsVipBooksItsListAndSendsGuestsToLogin() {
        MonthlyBookListActivity monthly = headTab(R.id.tab_5, MonthlyBookListActivity.class);
        View page = monthly.findViewById(android.R.id.content);
        // page is the content root. The new_books section may not exist until the screen loads, so
        // the null check comes first.
        waitFor("the monthly books", () -> page.findViewById(R.id.new_books) != null && titles(grid(page, R.id.new_books)).contains("Light Across the Star Sea"));
        monthly.findViewById(R.id.more).performClick();
        ClassifyListForTypesOrTagsActivity list = next(monthly, ClassifyListForTypesOrTagsActivity.class);
        assertEquals(List.of("Light Across the Star Sea"), titles(books(list, R.id.type_free_lv)));
        monthly.findViewById(R.id.open).performClick();
        // As a guest, open goes to LoginActivity. The logged-in case further down goes to
        // MonthlyActivity instead.
        next(monthly, LoginActivity.class);
    }

    @Test
    public void readingHistoryRowFindsSimilarBooksOfItsCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        // startActivity queues the reader intent on Main. Building the reader from that intent
        // records book 1008 in the account's history.
        ReadActivity.startActivity(main, "1008", -1);
        Robolectric.buildActivity(ReadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View mine = tab(main, MainMineFragment.class);
        mine.findViewById(R.id.read_history_ll).performClick();
        ReadHistoryActivity history = next(main, ReadHistoryActivity.class);
        ListView rows = history.findViewById(R.id.read_history_lv);
        waitFor("the history", () -> rows.getCount() > 0);
        // The similarity_book button of a freshly built row 0 opens SimilarityActivity with the
        // category's books.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.similarity_book).performClick();
        SimilarityActivity similar = next(history, SimilarityActivity.class);
        assertEquals(Set.of("The Old Clock Shop", "The Night Train Ticket"), new HashSet<>(titles(books(similar, R.id.type_free_lv))));
    }

    @Test
    public void storeFallsBackToTheLastLoadedHomeWhenTheServerRefuses() {
        // These are the tj titles from a normal first load.
        List<String> loaded = titles(grid(store(Robolectric.buildActivity(MainActivity.class).setup().get()), R.id.tj));
        // Changing SERVER.window is how this test makes the server refuse. A second Main must then
        // show the titles of the first load, and finally puts 600 back for later tests.
        SERVER.window = -1;
        try {
            assertEquals(loaded, titles(grid(store(Robolectric.buildActivity(MainActivity.class).setup().get()), R.id.tj)));
        } finally {
            SERVER.window = 600;
        }
    }

    @Test
    public void monthlyZoneGreetsALoggedInNonMemberAndOpensTheSubscription() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        store(main).findViewById(R.id.tab_5).performClick();
        MonthlyBookListActivity monthly = next(main, MonthlyBookListActivity.class);
        assertEquals("Reader", ((TextView) monthly.findViewById(R.id.title)).getText().toString());
        // A logged-in non-member sees the name Reader and the mb_not_vip line.
        assertEquals(monthly.getString(R.string.mb_not_vip), ((TextView) monthly.findViewById(R.id.is_vip)).getText().toString());
        monthly.findViewById(R.id.open).performClick();
        next(monthly, MonthlyActivity.class);
    }

    @Test
    public void rankingPeriodChoiceRelabelsAndReloadsTheRanking() {
        BookRankActivity rank = headTab(R.id.tab_2, BookRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.classify_rv);
        waitFor("the ranking", () -> list.getAdapter().getItemCount() == 6);
        TextView period = rank.findViewById(R.id.right_tv);
        assertEquals(rank.getString(R.string.month_rank), period.getText().toString());
        period.performClick();
        waitFor("the period choice", () -> rank.getSupportFragmentManager().findFragmentByTag("rank_type_dialog") != null);
        ((DialogFragment) rank.getSupportFragmentManager().findFragmentByTag("rank_type_dialog")).getDialog().findViewById(R.id.item_1).performClick();
        // Choosing item_1 relabels the period to week_rank at once, before the weekly reload has
        // finished.
        assertEquals(rank.getString(R.string.week_rank), period.getText().toString());
        waitFor("the weekly ranking", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void activityBannerOpensTheServersActivityPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = store(main).findViewById(R.id.book_city_head_vp);
        // Selects the second-to-last page without smooth scrolling (for 4 pages, index 2), the
        // banner that opens the activity page.
        banner.setCurrentItem(banner.getAdapter().getCount() - 2, false);
        page(banner).performClick();
        WebView web = next(main, H5Activity.class).findViewById(R.id.webView);
        // The WebView must have loaded the h5 activity path on the port that SERVER reports.
        assertEquals("http://127.0.0.1:" + SERVER.port() + "/h5/activity.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void detailPageFillsMoreLikeThisAndNamesTheRightsHolder() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("book_id", "1003");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("map", map)).setup().get();
        GridView more = detail.findViewById(R.id.other_gv);
        // Eight related books fill other_gv, and change_tv is enabled once they are shown.
        waitFor("more like this", () -> more.getAdapter().getCount() == 8);
        assertTrue(detail.findViewById(R.id.change_tv).isEnabled());
        assertEquals("From Lamplight House Press", ((TextView) detail.findViewById(R.id.copyright_name)).getText().toString());
    }

    @Test
    public void newBooksAndTheBoutiquesMoreFollowTheChannel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View store = store(main);
        assertTrue(titles(grid(store, R.id.newest)).contains("Light Across the Star Sea"));
        store.findViewById(R.id.newest).findViewById(R.id.right_tv).performClick();
        // The newest section's list shows Light Across the Star Sea first while the channel is
        // male.
        assertEquals("Light Across the Star Sea", titles(books(next(main, RecommendBookListActivity.class), R.id.lv)).get(0));
        store.findViewById(R.id.model_iv).performClick();
        waitFor("the female channel", () -> titles(grid(store, R.id.tj)).contains("Under the Chang'an Moon"));
        store.findViewById(R.id.jp).findViewById(R.id.right_tv).performClick();
        List<String> titles = titles(books(next(main, RecommendBookListActivity.class), R.id.lv));
        assertTrue(titles.contains("Under the Chang'an Moon"));
        assertFalse(titles.contains("Light Across the Star Sea"));
    }

    @Test
    public void publishedChoiceListsItsOwnCategories() {
        BookClassifyActivity classes = headTab(R.id.tab_1, BookClassifyActivity.class);
        RecyclerView list = classes.findViewById(R.id.classify_rv);
        waitFor("the categories", () -> list.getAdapter().getItemCount() > 0);
        ((RadioButton) ((RadioGroup) classes.findViewById(R.id.radio_group)).getChildAt(2)).setChecked(true);
        // The third radio button selects published books. Row 0 must then read Literary Fiction.
        waitFor("the published categories", () -> ((TextView) row(list, 0).findViewById(R.id.type_name)).getText().toString().equals("Literary Fiction"));
    }

    @Test
    public void popularBookListsComeInOrderOfTheirBooksViews() throws Exception {
        // Opens book 1001's detail page three times, waiting each time for its title, so the
        // server records three views of that book.
        for (int i = 0; i < 3; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("book_id", "1001");
            TextView title = Robolectric.buildActivity(BookDetailActivity.class, new Intent().putExtra("map", map)).setup().get().findViewById(R.id.more_title_tv);
            waitFor("the book", () -> title.getText().length() > 0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        store(main).findViewById(R.id.jx).findViewById(R.id.right_tv).performClick();
        BookListActivity index = next(main, BookListActivity.class);
        ViewPager tabs = index.findViewById(R.id.book_list_vp);
        // Waits for all three tab pages to be children. setCurrentItem(2) then selects the popular
        // tab, and page() finds that tab's view by position.
        waitFor("the tabs", () -> tabs.getChildCount() == 3);
        tabs.setCurrentItem(2);
        ListView popular = page(tabs).findViewById(R.id.book_list_lv);
        waitFor("the popular lists", () -> popular.getCount() > 0);
        // Weekend Reads holds 1001, the book viewed three times above, so it must come first.
        assertEquals("Weekend Reads", ((TopicBean) popular.getAdapter().getItem(0)).getTitle());
    }
}
