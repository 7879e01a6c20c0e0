package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Area G: J47–J65, login, register, password, profile. */
public class AccountJobsTest extends TestSupport {

	private static SharedPreferencesUtil sp() {
		return SharedPreferencesUtil.getLocalInstance();
	}

	/** Main[Mine] as a user reaches it. */
	private static MainActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
		waitFor("the mine tab", () -> true);
		return main;
	}

	/** LoginActivity's LINE button, answered by LINE with this user. */
	private static void lineLogin(LoginActivity login, String userId, String name) {
		login.findViewById(R.id.line_login_ly).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(LineLoginApi.ACTION_LOGIN, asked.intent.getAction());
		Intent answer = new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, userId).putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, name);
		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, answer);
	}

	@Test
	public void lineSignInFromTheMineHeaderLogsInAndLabelsTheLastMethod() {
		MainActivity main = mine();
		main.findViewById(R.id.user_info_rl).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		lineLogin(login, "line-" + System.nanoTime(), "Liner");
		waitFor("the LINE login", Constants::isLogin);
		assertEquals("Liner", Constants.UserInfo.getResult().getContact());
		assertEquals(LoginActivity.MODE_LOGIN_LINE, sp().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE));
		assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
		next(login, MainActivity.class);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(login.getString(R.string.login_line) + login.getString(R.string.login_sc),
				((TextView) again.findViewById(R.id.line_login)).getText().toString());
	}
}
