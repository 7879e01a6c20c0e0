/*
 * Robolectric tests of the channel choice screen and the main screen. Tapping the man channel must
 * store the choice both in local preferences and in Constants.SEX before the main screen starts.
 * The main screen must open on tab 1 of four with the guess grid filled, keep the pager and the
 * tab bar on the same index after each tab tap, and come back on tab 1 after being recreated.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.SexChoiceActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Channel choice, the main tabs with the bookstore home. */
public class MainTabsTest extends TestSupport {

    @Test
    public void channelChoiceStoresManAndOpensMain() {
        SexChoiceActivity choice = Robolectric.buildActivity(SexChoiceActivity.class).setup().get();
        choice.findViewById(R.id.man).performClick();
        assertTrue(SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX, false));
        assertEquals("1", SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, ""));
        assertEquals("1", Constants.SEX);
        next(choice, MainActivity.class);
    }

    @Test
    public void mainOpensOnTheBookstoreWithItsBooksAndEachTabShowsItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentTab());

        GridView guess = main.findViewById(R.id.guess).findViewById(R.id.item_gv);
        waitFor("the bookstore home", () -> guess.getAdapter() != null && guess.getAdapter().getCount() > 0);

        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        // Tabs 0, 2 and 3 are each reached by a click, and the last click, on 1, proves the pager
        // can also move back to the tab it opened on.
        for (int i : new int[]{0, 2, 3, 1}) {
            tabViews.getChildAt(i).performClick();
            // The condition is always true, so this call is used only for the waiting it does
            // before the pager and tab bar are compared.
            waitFor("tab " + i, () -> true);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, tabs.getCurrentTab());
            // Fragments are looked up by the tab index, so this check relies on the fragment
            // manager listing them in tab order.
            View page = main.getSupportFragmentManager().getFragments().get(i).getView();
            assertTrue(page.isShown());
        }
    }

    @Test
    public void mainRecreatedBeforeTheShelfWasOpenedDoesNotCrash() {
        // recreate() runs right after setup, before any other tab was selected, and the rebuilt
        // pager must still start on tab 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
