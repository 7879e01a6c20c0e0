/*
 * Robolectric tests that drive the reward screens from the user's side. Helpers build a logged-in
 * MainActivity on the Mine tab, open the welfare centre and lay out its task rows, tap list rows,
 * and find calendar cells. Each test clicks, waits for text that changes after a server reply, and
 * then checks the started intents, dialogs and labels. Tests share static state in Constants, the
 * SQLUtils read history and the server's record. Several tests re-create an activity so that a
 * label read there comes from a new fetch and not from the old views.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.personal.NewFuliActivity;
import com.calrolix.akxs.activitys.personal.PreferentialActivity;
import com.calrolix.akxs.activitys.personal.SignInActivity;
import com.calrolix.akxs.activitys.system.GooglePayActivity;
import com.calrolix.akxs.activitys.system.H5Activity;
import com.calrolix.akxs.activitys.system.InviteForFreeActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.activitys.system.ShareTaskActivity;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.dialogs.TaskSuccessDialog;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.read.readview.BaseReadView;
import com.calrolix.akxs.utils.SQLUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Rewards: daily check-in, daily tasks, calendar check-in, activities, invite event, share task list, H5 page. */
public class RewardJobsTest extends TestSupport {

    /** Main with a fresh user logged in, on the Mine tab. */
    static MainActivity mineTab() {
        // setup() runs create, start and resume, so the tab bar exists before login and the tab
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(main);
        CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        waitFor("the Mine tab", () -> main.findViewById(R.id.get_ticket_ll) != null);
        return main;
    }

    static String text(android.app.Activity a, int id) {
        // The cast is unchecked, so id must name a TextView in a's layout; an absent id makes
        // findViewById return null and this line throw.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyCheckInMarksTheDayAndGivesTheVoucherReward() {
        MainActivity main = mineTab();
        main.findViewById(R.id.get_ticket_ll).performClick();
        // Under Robolectric the click only records the started intent; building the activity from
        // that intent runs it with the extras Mine set.
        ActivityController<NewFuliActivity> screen = Robolectric.buildActivity(NewFuliActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NewFuliActivity fuli = screen.get();
        TextView sign = fuli.findViewById(R.id.signTv);
        // Waiting for the loaded "0 days" state first makes the later tap act on the server's
        // record, not on a blank page.
        waitFor("the check-in state", () -> text(fuli, R.id.signedDaysTv).equals("Checked in for 0 days"));
        assertEquals("Check in", sign.getText().toString());

        sign.performClick();
        waitFor("the check-in", () -> text(fuli, R.id.signedDaysTv).equals("Checked in for 1 days"));
        assertEquals("Checked in today", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // The dialog is found by the tag of its class's simple name; if it is absent, the next
        // line throws on null.
        TaskSuccessDialog done = (TaskSuccessDialog) fuli.getSupportFragmentManager().findFragmentByTag(TaskSuccessDialog.class.getSimpleName());
        assertEquals("+10 vouchers", ((TextView) done.getDialog().findViewById(R.id.task_gold)).getText().toString());
        assertTrue(Constants.isSign());
        // Mine relabels its entry and shows the voucher balance after the money refresh
        waitFor("the new balance", () -> text(main, R.id.sq_num_tv).equals("10"));
        assertEquals("Checked in", text(main, R.id.get_ticket));
        // left before the dialog closes itself (2 s): it closes without a crash
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(fuli.getSupportFragmentManager().findFragmentByTag(TaskSuccessDialog.class.getSimpleName()));
    }

    /** The welfare centre of a fresh user, its task list loaded. */
    static NewFuliActivity welfare() {
        MainActivity main = mineTab();
        main.findViewById(R.id.get_ticket_ll).performClick();
        return tasks(next(main, NewFuliActivity.class));
    }

    static NewFuliActivity tasks(NewFuliActivity fuli) {
        RecyclerView rv = fuli.findViewById(R.id.dailyTaskRv);
        // Exactly five rows is the ready signal, so a server list of any other length keeps this
        // wait from succeeding.
        waitFor("the task list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        return fuli;
    }

    /** The row of task `id` (seed order: 24, 22, 23, 5, 9), laid out. */
    static View task(NewFuliActivity fuli, int position) {
        // position is an adapter index from 0 to 4, in the seed order named above.
        RecyclerView rv = fuli.findViewById(R.id.dailyTaskRv);
        // A RecyclerView binds view holders only during layout; an exact 720 by 2000 pass gives
        // room for all five rows, without which the holder is null and itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void shareTaskOpensTheShareSheetAndClaimsItsReward() {
        NewFuliActivity fuli = welfare();
        // Adapter position 3 is the fourth seeded row, the share task.
        TextView action = task(fuli, 3).findViewById(R.id.taskActionTv);
        assertEquals("Share", action.getText().toString());
        action.performClick();
        Intent chooser = shadowOf(fuli).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(fuli.getString(R.string.share_txt), send.getStringExtra(Intent.EXTRA_TEXT));
        // Advancing the main looper 600 ms runs work the share click posted with a delay before
        // the claim is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the claim", () -> action.getText().toString().equals("Claimed"));
        assertFalse(action.isEnabled());
        // the server keeps the claim: the list fetched again on resume shows it claimed
        NewFuliActivity again = tasks(Robolectric.buildActivity(NewFuliActivity.class).setup().get());
        assertEquals("Claimed", ((TextView) task(again, 3).findViewById(R.id.taskActionTv)).getText().toString());
    }

    @Test
    public void readingTimeTaskShowsProgressThenClaimsAtTheGoal() {
        MainActivity main = mineTab();
        // Task_Read_Time is a static field read when the list is shown; 12 is below the goal, so
        // the row shows progress instead of a claim button.
        Constants.Task_Read_Time = 12; // as the reader leaves it
        main.findViewById(R.id.get_ticket_ll).performClick();
        NewFuliActivity fuli = tasks(next(main, NewFuliActivity.class));
        View row = task(fuli, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.readTaskLl).getVisibility());
        // The progress label is the minutes read followed by the task_30_min string, here "12"
        // plus that suffix.
        assertEquals("12" + fuli.getString(R.string.task_30_min), ((TextView) row.findViewById(R.id.readTimeTv)).getText().toString());
        row.findViewById(R.id.readTaskLl).performClick();
        next(fuli, MainActivity.class);

        // At 30 the goal is met, and a new welfare centre built after this reads the raised value.
        Constants.Task_Read_Time = 30;
        NewFuliActivity later = tasks(Robolectric.buildActivity(NewFuliActivity.class).setup().get());
        TextView action = task(later, 1).findViewById(R.id.taskActionTv);
        assertEquals("Claim", action.getText().toString());
        action.performClick();
        waitFor("the claim", () -> action.getText().toString().equals("Claimed"));
    }

    @Test
    public void startReadingAndTopUpTasksLeadToTheirScreens() {
        NewFuliActivity fuli = welfare();
        // Position 0 is the start-reading task and position 4 the top-up task, per the seed order.
        TextView read = task(fuli, 0).findViewById(R.id.taskActionTv);
        assertEquals(fuli.getString(R.string.task_read), read.getText().toString());
        read.performClick();
        next(fuli, MainActivity.class);
        TextView pay = task(fuli, 4).findViewById(R.id.taskActionTv);
        assertEquals(fuli.getString(R.string.task_pay), pay.getText().toString());
        pay.performClick();
        next(fuli, GooglePayActivity.class);
    }

    /** Performs a tap on row i of a list, with the row's own view. */
    static void tapRow(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate a new row; i is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void activityListRoutesToTopUpFreeZoneAndCalendarCheckIn() {
        PreferentialActivity act = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        login(act);
        ListView list = act.findViewById(R.id.activity_lv);
        // The three activities come in the order top-up, free zone, calendar check-in, which the
        // taps below rely on.
        waitFor("the activities", () -> list.getAdapter().getCount() == 3);
        tapRow(list, 0);
        next(act, GooglePayActivity.class);
        tapRow(list, 1);
        // The free-zone route passes a "map" extra whose typename equals the cf_type_xmzq string.
        assertEquals(act.getString(R.string.cf_type_xmzq), ((Map<?, ?>) next(act, ClassifyListForTypesOrTagsActivity.class).getIntent().getSerializableExtra("map")).get("typename"));

        tapRow(list, 2);
        SignInActivity sign = next(act, SignInActivity.class);
        TextView button = sign.findViewById(R.id.is_sign_in);
        // all_days ends with a newline and the total count, so "\n0" turning into "\n1" marks one
        // check-in.
        waitFor("the check-in state", () -> text(sign, R.id.all_days).endsWith("\n0"));
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor("the check-in", () -> text(sign, R.id.all_days).endsWith("\n1"));
        assertEquals("Checked in", button.getText().toString());
        assertFalse(button.isEnabled());
        assertTrue(text(sign, R.id.continuity_days).endsWith("\n1"));
        // The success dialog is shown under the tag "sign success".
        assertNotNull(sign.getSupportFragmentManager().findFragmentByTag("sign success"));
    }

    /** Main opened with the "intent" extra of a push route. */
    static MainActivity mainWith(Map<String, Object> route) {
        // MainActivity reads the route from its INTENT extra when created and starts the screen it
        // names, which each caller picks up with next.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.INTENT, new HashMap<>(route));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void inviteEventShowsItsBooksAndMarksThePickedOne() {
        // The route type "hd" leads to the invite event.
        InviteForFreeActivity invite = next(mainWith(Map.of("type", "hd")), InviteForFreeActivity.class);
        GridView books = invite.findViewById(R.id.books_gv);
        waitFor("the event", () -> "Invite friends to read together".equals(text(invite, R.id.title)));
        // The extra 500 ms lets the book grid fill after the title arrives, before its 13 rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(13, books.getAdapter().getCount());
        tapRow(books, 2);
        View picked = books.getAdapter().getView(2, null, books);
        // A new row view built after the tap reflects the adapter's picked state; the check
        // compares the resource its selector drawable was created from.
        assertEquals(R.drawable.invite_btn_icon_selector, shadowOf(((ImageView) picked.findViewById(R.id.selector)).getDrawable()).getCreatedFromResId());
        assertEquals("Light Across the Star Sea", ((TextView) books.getAdapter().getView(0, null, books).findViewById(R.id.name)).getText().toString());
        // The price shows the amount with the currency suffix, as in "4.50元".
        assertEquals("4.50元", ((TextView) books.getAdapter().getView(0, null, books).findViewById(R.id.money)).getText().toString());
        // the event is running: a guest's "share" goes to the login screen, with no sheet
        invite.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(invite, LoginActivity.class);
        assertNull(invite.getSupportFragmentManager().findFragmentByTag("invite_for_free"));
        // after login "share" opens the invite sheet for the picked book
        login(invite);
        // Resetting the toasts means the null check below sees only toasts from this tap.
        ShadowToast.reset();
        invite.findViewById(R.id.share).performClick();
        waitFor("the invite sheet", () -> invite.getSupportFragmentManager().findFragmentByTag("invite_for_free") != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The sheet's b_id argument is 1003, the book picked at row 2.
        assertEquals("1003", invite.getSupportFragmentManager().findFragmentByTag("invite_for_free").getArguments().getString("b_id"));
    }

    @Test
    public void shareTaskListsTheBooksReadAndOpensTheirDetail() {
        ReadHistoryBean read = new ReadHistoryBean();
        read.setB_id("1003");
        read.setBook_name("Under the Chang'an Moon");
        read.setTime(System.currentTimeMillis());
        // This history entry is the only book the share task lists, which is why the count below
        // is 1.
        SQLUtils.addReadHistory(read, true);
        // The "map" extra with type 1 opens the share task's book list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTaskActivity.class).putExtra("map", new HashMap<>(Map.of("type", 1)));
        ShareTaskActivity share = Robolectric.buildActivity(ShareTaskActivity.class, intent).setup().get();
        ListView list = share.findViewById(R.id.share_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Under the Chang'an Moon", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_name)).getText().toString());
        tapRow(list, 0);
        assertEquals("1003", ((Map<?, ?>) next(share, BookDetailActivity.class).getIntent().getSerializableExtra("map")).get("book_id"));
    }

    @Test
    public void h5RouteOpensThePageAndHandsPayLinksToTheirApp() {
        // The page is served by the local test server at SERVER's port.
        String url = "http://127.0.0.1:" + SERVER.port() + "/h5/mission.php";
        H5Activity h5 = next(mainWith(Map.of("type", "mission", "url", url)), H5Activity.class);
        WebView web = h5.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Returning true tells the WebView not to load the weixin link itself; the client starts
        // an ACTION_VIEW intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Intent wx = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wx.getDataString());
    }

    /** The calendar's cell of `day`, shown (the library's DayView, a CheckedTextView with getDate). */
    static View dayCell(View v, CalendarDay day) throws ReflectiveOperationException {
        // The search is depth-first, and the first match in child order is returned.
        if (v instanceof CheckedTextView) {
            Method date = v.getClass().getMethod("getDate");
            // Calling a public method through reflection needs setAccessible when its declaring
            // class is not public.
            date.setAccessible(true);
            // isShown is false when the cell or any ancestor is hidden, so only a displayed cell
            // is returned.
            return v.isShown() && day.equals(date.invoke(v)) ? v : null;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views that are
        // not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View cell = dayCell(((ViewGroup) v).getChildAt(i), day);
            if (cell != null) return cell;
        }
        return null;
    }

    @Test
    public void missedDayOfThisMonthIsMadeUpByATapForCoins() throws ReflectiveOperationException {
        CalendarDay today = CalendarDay.today();
        // On the first of the month there is no earlier day to make up, so the test is skipped,
        // not failed.
        assumeTrue("this month has no day before today", today.getDay() > 1);
        PreferentialActivity act = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
        login(act);
        // The 20 added coins fall to 0 after one make-up, so the balance check below shows that
        // one make-up costs exactly 20 coins.
        PaymentJobsTest.addCoins(20);
        ListView list = act.findViewById(R.id.activity_lv);
        waitFor("the activities", () -> list.getAdapter().getCount() == 3);
        tapRow(list, 2);
        SignInActivity sign = next(act, SignInActivity.class);
        waitFor("the check-in record", () -> text(sign, R.id.all_days).endsWith("\n0"));
        // Day 1 of the current month lies before today, because the assumption above excludes the
        // first of the month.
        dayCell(sign.findViewById(R.id.calendarView), CalendarDay.from(today.getYear(), today.getMonth(), 1)).performClick();
        waitFor("the make-up check-in", () -> text(sign, R.id.all_days).endsWith("\n1"));
        assertEquals(0, PaymentJobsTest.serverBalance());
    }

    @Test
    public void shareTaskSharesTheChosenBookAndClaimsTheShareReward() {
        ReadHistoryBean read = new ReadHistoryBean();
        read.setB_id("1003");
        read.setBook_name("Under the Chang'an Moon");
        SQLUtils.addReadHistory(read, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTaskActivity.class).putExtra("map", new HashMap<>(Map.of("type", 1)));
        ShareTaskActivity share = Robolectric.buildActivity(ShareTaskActivity.class, intent).setup().get();
        login(share);
        ListView list = share.findViewById(R.id.share_lv);
        // The tap goes to the row's own share button, not to the row, so no item click is made.
        list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text contains the chosen book's name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Under the Chang'an Moon"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the server keeps the claim: the welfare centre shows the share task claimed
        waitFor("the claim", () -> "Claimed".equals(((TextView) task(tasks(Robolectric.buildActivity(NewFuliActivity.class).setup().get()), 3).findViewById(R.id.taskActionTv)).getText().toString()));
    }

    @Test
    public void startReadingTaskCanBeClaimedOnceABookWasReadToday() {
        MainActivity main = mineTab();
        ReadActivity.startActivity(main, "1008", -1);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        FrameLayout widget = reader.findViewById(R.id.flReadWidget);
        // The reader's widget holds a BaseReadView, and isPrepared marks its first page as ready;
        // reading that page today turns the start-reading task into the claim label task_lq.
        waitFor("the first page", () -> widget.getChildCount() > 0 && ((BaseReadView) widget.getChildAt(0)).isPrepared);
        main.findViewById(R.id.get_ticket_ll).performClick();
        NewFuliActivity fuli = tasks(next(main, NewFuliActivity.class));
        TextView read = task(fuli, 0).findViewById(R.id.taskActionTv);
        assertEquals(fuli.getString(R.string.task_lq), read.getText().toString());
        read.performClick();
        waitFor("the claim", () -> read.getText().toString().equals(fuli.getString(R.string.task_ylq)));
    }
}
