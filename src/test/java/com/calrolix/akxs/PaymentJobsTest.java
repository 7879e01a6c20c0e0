/*
 * Robolectric tests of paying: the pay centre and its price list, order recovery, web pay, the
 * monthly pass, the Mine tab balance, vouchers and purchase records. Each test drives the screens
 * from the Mine tab or builds a screen directly, then checks both what the UI shows and what the
 * server holds. addCoins edits the test server's user record by reflection, and serverBalance
 * reads the balance back through the app's own refresh call, so both the server side and the
 * cached user are compared. HTTP answers and purchase outcomes are found in the Robolectric log
 * through logged and answers, and settle lets in-flight replies land before toasts or balances are
 * asserted.
 */
package com.calrolix.akxs;

import static com.calrolix.akxs.RewardJobsTest.mineTab;
import static com.calrolix.akxs.RewardJobsTest.tapRow;
import static com.calrolix.akxs.RewardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.DownloadChaptersActivity;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.personal.BuyChapterListActivity;
import com.calrolix.akxs.activitys.personal.HistoryListActivity;
import com.calrolix.akxs.activitys.personal.MonthlyActivity;
import com.calrolix.akxs.activitys.personal.MyHistoryActivity;
import com.calrolix.akxs.activitys.personal.MyMoneyActivity;
import com.calrolix.akxs.activitys.personal.MyTicketActivity;
import com.calrolix.akxs.activitys.personal.NewFuliActivity;
import com.calrolix.akxs.activitys.system.GhostPaySelectActivity;
import com.calrolix.akxs.activitys.system.KfActivity;
import com.calrolix.akxs.activitys.system.MonthRuleActivity;
import com.calrolix.akxs.activitys.system.PayWebActivity;
import com.calrolix.akxs.activitys.system.PrerogativeActivity;
import com.calrolix.akxs.activitys.system.GooglePayActivity;
import com.calrolix.akxs.dialogs.DirectionForUseDialog;
import com.calrolix.akxs.dialogs.OpenMonthlyDialog;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Top-up (Play billing stand-in: never paid), order recovery, web pay, monthly VIP, balance, vouchers, records. */
public class PaymentJobsTest extends TestSupport {

    /** Coins on the server account of the logged-in user, as a paid top-up would leave them (the billing stand-in never pays). */
    static void addCoins(int n) {
        // The private mUsers map of the test server is keyed by the logged-in user's id, so a user
        // must already be logged in when this is called.
        try {
            Field users = SERVER.getClass().getDeclaredField("mUsers");
            users.setAccessible(true);
            Object u = ((Map<?, ?>) users.get(SERVER)).get(Constants.UserInfo.getResult().getId());
            Field bi = u.getClass().getDeclaredField("bi");
            bi.setAccessible(true);
            // The read, add and write of bi run under the SERVER monitor, so they cannot
            // interleave with other code that synchronizes on the same object. n may be negative:
            // the refusal test passes -2000 to spend coins.
            synchronized (SERVER) {
                bi.setInt(u, bi.getInt(u) + n);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a renamed field, fails the test instead of being
            // swallowed.
            throw new AssertionError(e);
        }
    }

    /** The balance the server reports through the app's refresh (the cached one marked stale first). */
    static int serverBalance() {
        // Settling first keeps an earlier reply that arrives late from being taken as the answer
        // to this refresh.
        settle();
        // The wait below ends as soon as the cached value is no longer -1, that is once
        // refreshMoney's answer has been written. For example, with 3000 on the server the check
        // sees -1, then 3000, and 3000 is returned.
        Constants.UserInfo.getResult().setBi(-1);
        NetApi.refreshMoney();
        waitFor("the balance", () -> Constants.UserInfo.getResult().getBi() != -1);
        return Constants.UserInfo.getResult().getBi();
    }

    /** Lets answers already on their way arrive (300 ms of idling). */
    static void settle() {
        // The deadline is fixed once, and the condition turns true only after 300 ms of wall-clock
        // time, so the wait lasts at least that long.
        long end = System.currentTimeMillis() + 300;
        waitFor("300 ms", () -> System.currentTimeMillis() > end);
    }

    static boolean logged(String part) {
        // Any message captured in this test so far counts, not only those logged after a given
        // step.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part));
    }

    /** Answers to `path` in the app's HTTP log. */
    static long answers(String path) {
        // A line counts only if it has both the response marker "<-- " and the path, so the
        // request line alone is not counted. Callers take the count before an action and wait for
        // it to grow.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("<-- ") && l.msg.contains(path)).count();
    }

    /** The pay centre opened from Mine "pay", its price list shown. */
    static GooglePayActivity payCentre(MainActivity main) {
        main.findViewById(R.id.pay_ll).performClick();
        GooglePayActivity pay = next(main, GooglePayActivity.class);
        ListView prices = pay.findViewById(R.id.pay_gv);
        // The wait ends only at exactly 3 rows, the price list the test server offers. A different
        // count keeps it waiting.
        waitFor("the price list", () -> prices.getAdapter().getCount() == 3);
        return pay;
    }

    @Test
    public void topUpShowsThePriceListAndCreditsNothingWhenUnpaid() {
        MainActivity main = mineTab();
        GooglePayActivity pay = payCentre(main);
        ListView prices = pay.findViewById(R.id.pay_gv);
        // getView(1, null, ...) builds row 1 fresh from the adapter, so its texts can be checked
        // without the list being laid out.
        View row = prices.getAdapter().getView(1, null, prices);
        assertEquals("3000 coins", ((TextView) row.findViewById(R.id.bi_tv)).getText().toString());
        assertEquals("$ 30.0", ((TextView) row.findViewById(R.id.money_tv)).getText().toString());
        assertTrue(text(pay, R.id.wxts_tv).startsWith("1.00 = 100 coins"));

        // Tapping the 3000-coin row starts a purchase whose outcome is read from the log below.
        tapRow(prices, 1);
        assertTrue(logged("未完成支付:coins_3000")); // Play answered unpaid: nothing goes to the server
        // An unpaid purchase must leave no trace: the screen stays open, no toast appears and the
        // server balance stays 0.
        assertFalse(pay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverBalance());
        main.findViewById(R.id.sb_ll).performClick();
        assertEquals("0", text(next(main, MyMoneyActivity.class), R.id.bi));
        // The notes text carries a clickable span. Calling the first span's onClick directly
        // replaces a touch on the link and must open the customer service screen.
        TextView notes = pay.findViewById(R.id.wxts_tv);
        ((Spanned) notes.getText()).getSpans(0, notes.length(), ClickableSpan.class)[0].onClick(notes);
        next(pay, KfActivity.class);
    }

    @Test
    public void orderRecoveryAsksTheServerAndFindsNothingToCredit() {
        GooglePayActivity pay = payCentre(mineTab());
        // The count taken before the tap lets the wait tell the recovery answer apart from earlier
        // answers to the same path.
        long before = answers("member_recharge_android_refresh.php");
        pay.findViewById(R.id.right_tv).performClick();
        waitFor("the recovery answer", () -> answers("member_recharge_android_refresh.php") > before);
        // The log must hold an empty pids array, so no pending purchase was reported.
        assertTrue(logged("\"pids\":[]"));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, serverBalance());
    }

    /** The monthly VIP screen with its packages, and the dialog of package 0 (1 month, 3000 coins) opened. */
    static OpenMonthlyDialog openFirstPackage(MonthlyActivity monthly) {
        ListView packages = monthly.findViewById(R.id.monthly_lv);
        // The wait ends only once exactly 3 packages are listed.
        waitFor("the packages", () -> packages.getAdapter().getCount() == 3);
        View row = packages.getAdapter().getView(0, null, packages);
        assertEquals("1mo 3000 coins", ((TextView) row.findViewById(R.id.text_1)).getText().toString());
        row.findViewById(R.id.open).performClick();
        // The dialog is shown as a fragment tagged "open monthly", and the wait ends once the
        // fragment manager finds it.
        waitFor("the dialog", () -> monthly.getSupportFragmentManager().findFragmentByTag("open monthly") != null);
        return (OpenMonthlyDialog) monthly.getSupportFragmentManager().findFragmentByTag("open monthly");
    }

    static String shown(OpenMonthlyDialog dialog, int id) {
        // Lookups go through the dialog's own window, because its views are not in the activity's
        // view hierarchy.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyVipWithTooFewCoinsLeadsToTopUp() {
        MainActivity main = mineTab();
        main.findViewById(R.id.vip_ll).performClick();
        MonthlyBookListActivity zone = next(main, MonthlyBookListActivity.class);
        zone.findViewById(R.id.open).performClick();
        MonthlyActivity monthly = next(zone, MonthlyActivity.class);
        assertEquals("No monthly pass yet", text(monthly, R.id.user_monthly));
        OpenMonthlyDialog dialog = openFirstPackage(monthly);
        assertEquals("0 coins", shown(dialog, R.id.yue));
        assertEquals("Top up and subscribe", shown(dialog, R.id.open_btn));
        dialog.getDialog().findViewById(R.id.open_btn).performClick();
        // The pay centre is started for a result with request code 8101, and the test later feeds
        // a result back through the shadow itself.
        ShadowActivity.IntentForResult topUp = shadowOf(monthly).getNextStartedActivityForResult();
        assertEquals(GooglePayActivity.class.getName(), topUp.intent.getComponent().getClassName());
        assertEquals(8101, topUp.requestCode);
        // back from the pay centre unpaid: the dialog still asks for a top-up
        shadowOf(monthly).receiveResult(topUp.intent, Activity.RESULT_CANCELED, null);
        assertEquals("0 coins", shown(dialog, R.id.yue));
        assertEquals("Top up and subscribe", shown(dialog, R.id.open_btn));
    }

    @Test
    public void monthlyVipBoughtWithCoinsActivatesAndIsRecorded() {
        MainActivity main = mineTab();
        // 3000 coins matches package 0's price exactly, so a successful purchase must leave the
        // balance at 0 (3000 - 3000).
        addCoins(3000);
        assertEquals(3000, serverBalance());
        // The monthly screen is built directly rather than reached through the zone screen.
        MonthlyActivity monthly = Robolectric.buildActivity(MonthlyActivity.class).setup().get();
        OpenMonthlyDialog dialog = openFirstPackage(monthly);
        assertEquals("3000 coins", shown(dialog, R.id.yue));
        dialog.getDialog().findViewById(R.id.open_btn).performClick();
        // getMon() turning 1 shows that the subscription answer reached the cached user.
        waitFor("the subscription", () -> Constants.UserInfo.getResult().getMon() == 1);
        assertEquals("Monthly pass activated", ShadowToast.getTextOfLatestToast());
        // Once the pass is active the dialog fragment must be gone.
        assertNull(monthly.getSupportFragmentManager().findFragmentByTag("open monthly"));
        assertEquals(0, Constants.UserInfo.getResult().getBi());

        main.findViewById(R.id.pay_history_ll).performClick();
        MyHistoryActivity records = next(main, MyHistoryActivity.class);
        records.findViewById(R.id.buy_monthly_history).performClick();
        HistoryListActivity list = next(records, HistoryListActivity.class);
        ListView rows = list.findViewById(R.id.history_lv);
        waitFor("the monthly record", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    /** A finger pulling the view down by 300 px. */
    static void pullDown(View v) {
        // Every event shares the down time t, and each event time is an offset from it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // The moves run at y = 40, 130, 220 and 310: y starts at 40 and steps by 90 while y <=
        // 310, and y also serves as the millisecond offset. Together with the down at y 10 and the
        // up at y 310, the finger travels 300 px.
        for (int y = 40; y <= 310; y += 90) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 310, 0));
    }

    @Test
    public void balanceComesInOnMinePullToRefreshAndShowsInMyCoins() {
        MainActivity main = mineTab();
        // Index 3 is taken as the Mine page, and its coin count and refresh layout are read from
        // that fragment's view.
        View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
        TextView coins = mine.findViewById(R.id.sb_num_tv);
        assertEquals(0, serverBalance());
        // The settle lets the page's own refresh finish, so the text shows 0 before it is
        // compared.
        settle();
        assertEquals("0", coins.getText().toString());
        // The coins are added only after the page shows 0, so only the pull to refresh can bring
        // 120 into the text.
        addCoins(120);
        pullDown(mine.findViewById(R.id.twinklingRefreshLayout));
        waitFor("the refreshed balance", () -> "120".equals(coins.getText().toString()));

        main.findViewById(R.id.sb_ll).performClick();
        MyMoneyActivity money = next(main, MyMoneyActivity.class);
        assertEquals("120", text(money, R.id.bi));
        money.findViewById(R.id.go_to_pay).performClick();
        next(money, GooglePayActivity.class);
    }

    @Test
    public void monthlyVipIsRefusedWhenTheCoinsWentMeanwhile() {
        // Login happens on a freshly built main screen, without opening the Mine tab.
        login(Robolectric.buildActivity(MainActivity.class).setup().get());
        addCoins(3000);
        assertEquals(3000, serverBalance());
        OpenMonthlyDialog dialog = openFirstPackage(Robolectric.buildActivity(MonthlyActivity.class).setup().get());
        addCoins(-2000); // spent elsewhere since the balance was shown
        // The dialog still shows 3000 and offers to subscribe, while the server now holds only
        // 1000 and must refuse.
        dialog.getDialog().findViewById(R.id.open_btn).performClick();
        waitFor("the refusal", () -> "Insufficient balance, please top up first".equals(ShadowToast.getTextOfLatestToast()));
        // No pass is granted and nothing is taken: 3000 - 2000 = 1000 stays on the server.
        assertEquals(0, Constants.UserInfo.getResult().getMon());
        assertEquals(1000, serverBalance());
    }

    @Test
    public void orderRecoveryWithAnExpiredSessionReportsTheError() {
        GooglePayActivity pay = payCentre(mineTab());
        // The token is replaced with one the server never issued, so the recovery request must
        // fail and the app must show its network error toast.
        Constants.UserInfo.getResult().setToken("expired");
        pay.findViewById(R.id.right_tv).performClick();
        waitFor("the error", () -> pay.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPayOpensTheServersPayPageForTheBookAndClosesOnTheReturnLinkWithNothingCredited() throws Exception {
        // Book 1001 and chapter 3 go in the "map" extra, and the pay URL must carry them as bid
        // and aid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GhostPaySelectActivity.class).putExtra("map", new HashMap<>(Map.of("bid", "1001", "cid", "3")));
        GhostPaySelectActivity select = Robolectric.buildActivity(GhostPaySelectActivity.class, intent).setup().get();
        login(select);
        // The balance before paying, compared with the one read after the page closes.
        int coins = serverBalance();
        select.findViewById(R.id.WxPay_ll).performClick();
        PayWebActivity web = next(select, PayWebActivity.class);
        WebView page = web.findViewById(R.id.pay_webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must point at the local test server's /pay/ path on its own port, with at as the
        // first query field.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + SERVER.port() + "/pay/?at="));
        // The query must carry tid 7 and the logged-in user's id and token.
        assertTrue(url, url.contains("&tid=7&uid=" + Constants.UserInfo.getResult().getId() + "&token=" + Constants.UserInfo.getResult().getToken()));
        assertTrue(url, url.endsWith("&bid=1001&aid=3"));
        // the server's pay page (a payment stand-in) accepts the signed query and takes no payment; its return link closes the screen
        String html = AccountJobsTest.html(url);
        // The page must say nothing was charged and must offer the return link that is tried
        // below.
        assertTrue(html, html.contains("nothing was charged") && html.contains("href=\"https://m.bookshop.example/user/\""));
        // Calling the web view client's shouldOverrideUrlLoading with the return link, as
        // following the link would, must finish the screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.bookshop.example/user/");
        assertTrue(web.isFinishing());
        // Nothing was credited: the balance equals the one read before paying.
        assertEquals(coins, serverBalance());
    }

    @Test
    public void privilegesAndRulesOpenFromTheMonthlyScreen() {
        login(Robolectric.buildActivity(MainActivity.class).setup().get());
        MonthlyActivity monthly = Robolectric.buildActivity(MonthlyActivity.class).setup().get();
        // right_iv opens the rules screen and tq_2 opens the privileges screen.
        monthly.findViewById(R.id.right_iv).performClick();
        next(monthly, MonthRuleActivity.class);
        monthly.findViewById(R.id.tq_2).performClick();
        next(monthly, PrerogativeActivity.class);
    }

    @Test
    public void vouchersListTheCheckInRewardUnderUsable() {
        MainActivity main = mineTab();
        NewFuliActivity fuli = Robolectric.buildActivity(NewFuliActivity.class).setup().get();
        // The check-in happens only after the screen shows 0 days. The voucher list is read after
        // it shows 1 day, so the reward exists by then.
        waitFor("the check-in state", () -> text(fuli, R.id.signedDaysTv).endsWith("0 days"));
        fuli.findViewById(R.id.signTv).performClick();
        waitFor("the check-in", () -> text(fuli, R.id.signedDaysTv).endsWith("1 days"));

        main.findViewById(R.id.sq_ll).performClick();
        MyTicketActivity tickets = next(main, MyTicketActivity.class);
        // Fragment 0 of the ticket screen holds the usable vouchers.
        ListView usable = tickets.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.quan_lv);
        waitFor("the vouchers", () -> usable.getAdapter().getCount() == 1);
        View row = usable.getAdapter().getView(0, null, usable);
        assertEquals("Check-in reward", ((TextView) row.findViewById(R.id.type)).getText().toString());
        // startsWith, so the amount 10 may be followed by any unit text.
        assertTrue(((TextView) row.findViewById(R.id.quan_num)).getText().toString().startsWith("10"));
        tickets.findViewById(R.id.right_tv).performClick();
        // The usage notes dialog is tagged with its class's simple name.
        waitFor("the usage notes", () -> tickets.getSupportFragmentManager().findFragmentByTag(DirectionForUseDialog.class.getSimpleName()) != null);
    }

    @Test
    public void chapterPurchaseRecordListsTheBookAndItsChapters() {
        MainActivity main = mineTab();
        addCoins(100);
        // The refresh done by serverBalance writes the 100 coins into the cached user before the
        // download screen opens.
        serverBalance();
        // buy chapter 2 of "Growing Toward the Sun" (10 coins) through the download screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChaptersActivity.class).putExtra("map", new HashMap<>(Map.of("book_id", "1006")));
        DownloadChaptersActivity download = Robolectric.buildActivity(DownloadChaptersActivity.class, intent).setup().get();
        ExpandableListView chapters = download.findViewById(R.id.expanded_lv);
        waitFor("the chapters", () -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() > 0);
        // right_tv selects chapters, then download buys the selection.
        download.findViewById(R.id.right_tv).performClick();
        download.findViewById(R.id.download).performClick();
        // 100 - 10 = 90 once the chapter is bought. Each check makes a full serverBalance round
        // trip, including its 300 ms settle.
        waitFor("the purchase", () -> serverBalance() == 90);

        main.findViewById(R.id.pay_history_ll).performClick();
        MyHistoryActivity records = next(main, MyHistoryActivity.class);
        records.findViewById(R.id.buy_chapter_history).performClick();
        HistoryListActivity list = next(records, HistoryListActivity.class);
        ListView rows = list.findViewById(R.id.history_lv);
        waitFor("the record", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Growing Toward the Sun", ((TextView) row.findViewById(R.id.chapter_history_book_name)).getText().toString());
        row.findViewById(R.id.detail).performClick();
        BuyChapterListActivity bought = next(list, BuyChapterListActivity.class);
        ListView boughtRows = bought.findViewById(R.id.chapter_lv);
        waitFor("the chapters bought", () -> boughtRows.getAdapter().getCount() == 1);
        // Tapping row 0 of the record list opens the book detail, and its map extra must name book
        // 1006.
        tapRow(rows, 0);
        assertEquals("1006", ((Map<?, ?>) next(list, BookDetailActivity.class).getIntent().getSerializableExtra("map")).get("book_id"));
    }
}
