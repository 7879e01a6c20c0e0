package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.personal.SuggestionActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.ACache;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J03 session restore, J05–J08 notices, rating, links and routes; J09–J20 bookstore and browsing. */
public class BookstoreJobsTest extends TestSupport {

	/** Main as the process's first one, so it runs autoLogin and counts the launch. */
	private static MainActivity firstMain(Intent intent) {
		Constants.isFirstIntoMainActivity = true;
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Main's launch count is static: leave it as a first launch, which fits the next test's fresh preferences. */
	@After
	public void firstLaunchAgain() {
		Constants.openTime = 1;
	}

	private static String loggedInId() {
		return Constants.UserInfo.getResult().getId();
	}

	@Test
	public void autoLoginRestoresTheStoredUserWithoutARequest() {
		login(Robolectric.buildActivity(MainActivity.class).setup().get());
		String id = loggedInId();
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
		Field dir = ACache.class.getDeclaredField("mDir");
		dir.setAccessible(true);
		for (File f : ((File) dir.get(Constants.sUserInfoLocalACache)).listFiles()) f.delete();
		firstMain(null);
		waitFor("the replayed login", () -> Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO) != null);
		assertEquals(id, loggedInId());
		assertEquals(6, SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, 0));
	}

	@Test
	public void answeredSuggestionPutsADotOnMineUntilFeedbackIsOpened() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main);
		NetApi.postSuggestion(main, "", "The font is too small");
		waitFor("the suggestion", () -> SERVER.answerSuggestions("Fixed in the next version") > 0);
		EventBus.getDefault().post(new MessageEvent(21009));
		CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
		waitFor("the dot on Mine", () -> tabs.getMsgView(3).getVisibility() == View.VISIBLE);
		View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
		assertEquals("1", ((TextView) mine.findViewById(R.id.suggest_red_point_tv)).getText().toString());
		mine.findViewById(R.id.suggestion_ll).performClick();
		next(main, SuggestionActivity.class);
		EventBus.getDefault().post(new MessageEvent(21009));
		waitFor("the notice marked read", () -> Constants.systemNotifyEntity.getResult().getSuggestreply().getRd() == 0);
	}

	@Test
	public void bookshelfPromoPutsADotOnTheBookcaseAndShowsOnOpeningIt() {
		SERVER.shelfNotice = "shelf-promo";
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			login(main);
			CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
			waitFor("the dot on the bookcase", () -> tabs.getMsgView(0).getVisibility() == View.VISIBLE);
			((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
			waitFor("the promo", () -> main.getSupportFragmentManager().findFragmentByTag("book_case_massage") != null);
			DialogFragment promo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("book_case_massage");
			assertTrue(promo.getDialog().isShowing());
			promo.getDialog().findViewById(R.id.cancel).performClick();
			waitFor("the promo closed", () -> promo.getDialog() == null || !promo.getDialog().isShowing());
		} finally {
			SERVER.shelfNotice = null;
		}
	}

	@Test
	public void fourthLaunchAsksForARatingAndBadOpensSuggestions() {
		SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 3);
		MainActivity main = firstMain(null);
		DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GoodCommentDialog");
		assertNotNull(rate);
		rate.getDialog().findViewById(R.id.button_1).performClick();
		next(main, SuggestionActivity.class);
	}

	@Test
	public void routedLaunchWithABookIdOpensThatBook() {
		HashMap<String, Object> route = new HashMap<>();
		route.put("book_id", "1003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.INTENT, route)).setup().get();
		BookDetailActivity detail = next(main, BookDetailActivity.class);
		TextView title = detail.findViewById(R.id.more_title_tv);
		waitFor("the book", () -> title.getText().length() > 0);
		assertEquals("Under the Chang'an Moon", title.getText().toString());
	}

	/** The splash hands a link on only after Facebook's deferred-link answer, which can't come here: the link as the system delivers it. */
	@Test
	public void bookLinkOpensTheBookAndBackGoesToMain() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("wenxue-detail://book?book_id=1004&adId=ad77"));
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(BookDetailActivity.class.getName(), target.activityInfo.name);
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, view).setup().get();
		TextView title = detail.findViewById(R.id.more_title_tv);
		waitFor("the book", () -> title.getText().length() > 0);
		assertEquals("The Rainy Lane Cafe", title.getText().toString());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		next(detail, MainActivity.class);
	}
}
