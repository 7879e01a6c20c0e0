package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.personal.NewFuliActivity;
import com.calrolix.akxs.dialogs.TaskSuccessDialog;
import com.calrolix.akxs.publics.Constants;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** H: J66 daily check-in, J67 daily tasks, J68 calendar check-in, J70 invite event, J72 H5 page. */
public class RewardJobsTest extends TestSupport {

	/** Main with a fresh user logged in, on the Mine tab. */
	static MainActivity mineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main);
		CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
		waitFor("the Mine tab", () -> main.findViewById(R.id.get_ticket_ll) != null);
		return main;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyCheckInMarksTheDayAndGivesTheVoucherReward() {
		MainActivity main = mineTab();
		main.findViewById(R.id.get_ticket_ll).performClick();
		NewFuliActivity fuli = next(main, NewFuliActivity.class);
		TextView sign = fuli.findViewById(R.id.signTv);
		waitFor("the check-in state", () -> text(fuli, R.id.signedDaysTv).equals("Checked in for 0 days"));
		assertEquals("Check in", sign.getText().toString());

		sign.performClick();
		waitFor("the check-in", () -> text(fuli, R.id.signedDaysTv).equals("Checked in for 1 days"));
		assertEquals("Checked in today", sign.getText().toString());
		assertFalse(sign.isEnabled());
		assertNotNull(fuli.getSupportFragmentManager().findFragmentByTag(TaskSuccessDialog.class.getSimpleName()));
		assertTrue(Constants.isSign());
		// Mine relabels its entry and shows the voucher balance after the money refresh
		waitFor("the new balance", () -> text(main, R.id.sq_num_tv).equals("10"));
		assertEquals("Checked in", text(main, R.id.get_ticket));
	}
}
