/*
 * End-to-end Robolectric tests of the account flows. Each test drives real activities by typing
 * into fields and clicking views, waits for the app's asynchronous work with waitFor, and checks
 * the login state in Constants, the local preferences, the latest toast and the activity started
 * next. Requests go to the local SERVER from TestSupport, which also records the SMS codes that
 * smsCode reads back. Account names, phone numbers and LINE ids are built from System.nanoTime so
 * repeated runs do not collide with accounts the server already holds.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.personal.AccountSettingActivity;
import com.calrolix.akxs.activitys.personal.BindingActivity;
import com.calrolix.akxs.activitys.personal.ChangeNickNameActivity;
import com.calrolix.akxs.activitys.personal.ChangePswActivity;
import com.calrolix.akxs.activitys.personal.ForgetPswActivity;
import com.calrolix.akxs.activitys.personal.NewPswActivity;
import com.calrolix.akxs.activitys.personal.PersonalInfoActivity;
import com.calrolix.akxs.activitys.personal.PersonalLikeTypesActivity;
import com.calrolix.akxs.activitys.personal.RecommendDetailActivity;
import com.calrolix.akxs.activitys.personal.RegisterActivity;
import com.calrolix.akxs.activitys.system.AccountsLoginActivity;
import com.calrolix.akxs.activitys.system.AgreementActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.activitys.system.PerfectInformationActivity;
import com.calrolix.akxs.activitys.system.PhoneLoginActivity;
import com.calrolix.akxs.activitys.system.SettingActivity;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookRecommendEntity;
import com.calrolix.akxs.entitys.RecommendDetailEntity;
import com.calrolix.akxs.entitys.UserInfoEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.SkipToUserInfoListener;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.utils.CodeUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Accounts: login, register, password, profile. */
public class AccountJobsTest extends TestSupport {

    /**
     * Login mode, saved account name, password and phone number are all read from the local
     * preference file.
     */
    private static SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getLocalInstance();
    }

    /**
     * setText runs the field's text watchers as typed input would, but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Example: a nanoTime ending in 00042317 gives "13800042317"; the modulo and the zero padding
     * keep eight digits after the prefix.
     */
    private static String phone() {
        return "138" + String.format("%08d", System.nanoTime() % 100_000_000);
    }

    /** The reply that the code was sent (event 71001): it carries no code. */
    public static class Sms {
        boolean mSent;
        String mCode;

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event.getMessage() != 71001) return;
            // Set first, so waitFor in smsCode sees the reply as soon as the event arrives.
            mSent = true;
            // Kept so smsCode can check that the event brought no code along.
            mCode = (String) event.getData();
        }
    }

    /** Asks for a code for the typed phone and reads it off the server's SMS stand-in, as the phone's owner would. */
    private static String smsCode(Activity activity) {
        Sms sms = new Sms();
        // Registered only around this one request, so events from other steps do not reach this
        // listener.
        EventBus.getDefault().register(sms);
        activity.findViewById(R.id.identifying_code).performClick();
        waitFor("the SMS", () -> sms.mSent);
        EventBus.getDefault().unregister(sms);
        assertNull(sms.mCode);
        // The number is taken from the screen's phone field right after the request, so it is the
        // number the code was asked for.
        return SERVER.smsSentTo(text(activity.getWindow().getDecorView(), R.id.phone));
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        waitFor("dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The unchecked cast trusts the caller to name the right DialogFragment type for the tag.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The register screen: registers an account and closes. */
    private static void register(String name, String psw) {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.name_et, name);
        type(register, R.id.psw_et, psw);
        // Both password fields get the same text, so only the name decides whether registration
        // goes through.
        type(register, R.id.copy_psw_et, psw);
        register.findViewById(R.id.register_tv).performClick();
        // Finishing is the signal of success; callers check the toast themselves.
        waitFor("the registration", register::isFinishing);
    }

    /** The account login screen: logs in with an account and password. */
    private static AccountsLoginActivity accountLogin(AccountsLoginActivity login, String name, String psw) {
        type(login, R.id.name_et, name);
        type(login, R.id.psw_et, psw);
        // Asserting "logged out" first makes the wait on isLogin a test of this login rather than
        // of an earlier session.
        assertFalse(Constants.isLogin());
        login.findViewById(R.id.login_tv).performClick();
        waitFor("the account login", Constants::isLogin);
        return login;
    }

    /** Mine → gear → account & security, logged in. */
    private static AccountSettingActivity accountSetting(MainActivity main) {
        main.findViewById(R.id.setting_iv).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.account_setting).performClick();
        return next(setting, AccountSettingActivity.class);
    }

    /** The binding screen: binds this phone with the code the server issued. */
    private static void bind(BindingActivity binding, String phone) {
        type(binding, R.id.phone, phone);
        type(binding, R.id.identifying_code_et, smsCode(binding));
        binding.findViewById(R.id.binding).performClick();
        // Done once the cached user's phone equals the number, which is when the binding reply has
        // been applied.
        waitFor("the binding", () -> phone.equals(Constants.UserInfo.getResult().getPhone()));
    }

    /** A LINE user with this id through the app's own sign-in call, as TestSupport.login does. */
    private static void lineUser(MainActivity main, String usid) {
        // Constants.init drops the current login (accountLogin asserts "logged out" right after
        // it), so the wait below is not met by an earlier session.
        Constants.init();
        // Signing in with the same usid again returns the same LINE user, which later tests use to
        // reload that user's saved profile from the server.
        NetApi.loginByThirdParty(main, LoginActivity.MODE_LOGIN_LINE, "", usid, "Reader", "", "", false, true);
        waitFor("the LINE login", Constants::isLogin);
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; throws IndexOutOfBoundsException when no view shows the text.
        return found.get(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children: returns the first view of the type, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The favourite-genres screen: ticks the first genre of each of the given grids and confirms. */
    private static String likeTypes(PersonalLikeTypesActivity like, int... grids) {
        // man_gv filling up is taken as the sign that the genre list has loaded, for all the
        // grids.
        waitFor("the genres", () -> ((GridView) like.findViewById(R.id.man_gv)).getCount() > 0);
        // Clicks the first cell of each grid given, toggling its checkbox.
        for (int grid : grids) ((CheckBox) ((GridView) like.findViewById(grid)).getChildAt(0)).performClick();
        like.findViewById(R.id.right_tv).performClick();
        waitFor("the genres saved", like::isFinishing);
        // The genres the app saved on the cached user, as a comma-separated string.
        return Constants.UserInfo.getResult().getLtype();
    }

    /** The comment detail screen for a comment id, as a bean carrying only its cmid is completed by the screen. */
    private static RecommendDetailActivity commentDetail(String cmid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("bean", new Gson().fromJson("{\"cmid\":\"" + cmid + "\"}", BookRecommendEntity.ResultBean.CommentListBean.class));
        // The bean goes in under "map", the key SkipActivityUtil uses, so the screen reads it as
        // after a normal navigation.
        RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class, new Intent().putExtra("map", map)).setup().get();
        waitFor("the comment", () -> !text(detail.findViewById(R.id.head_layout), R.id.recommend_content).isEmpty());
        return detail;
    }

    /** Main[Mine] as a user reaches it. */
    private static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab layout's first child holds the tab views; child 3, the fourth, is Mine.
        CommonTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        waitFor("the mine tab", () -> true);
        return main;
    }

    /**
     * Covers the whole LINE sign-in from Mine: the request to LineLoginApi, the profile it
     * returns, the saved login mode and the login screen's label.
     */
    @Test
    public void lineSignInFromTheMineHeaderLogsInAndLabelsTheLastMethod() {
        MainActivity main = mine();
        main.findViewById(R.id.user_info_rl).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        login.findViewById(R.id.line_login_ly).performClick();
        // The LINE button starts LineLoginApi's login activity for a result; the test answers it
        // with a user id, a name and a picture URL.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LineLoginApi.ACTION_LOGIN, asked.intent.getAction());
        Intent answer = new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "line-" + System.nanoTime()).putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Liner")
                .putExtra(LineLoginApi.EXTRA_PICTURE_URL, "https://profile.line.example/liner.png");
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        waitFor("the LINE login", Constants::isLogin);
        // The display name becomes the user's contact name and the picture URL the avatar.
        assertEquals("Liner", Constants.UserInfo.getResult().getContact());
        assertEquals("https://profile.line.example/liner.png", Constants.UserInfo.getResult().getPic());
        assertEquals(LoginActivity.MODE_LOGIN_LINE, sp().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE));
        assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        next(login, MainActivity.class);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen now marks LINE as the last method used: login_line followed by
        // login_sc.
        assertEquals(login.getString(R.string.login_line) + login.getString(R.string.login_sc),
                ((TextView) again.findViewById(R.id.line_login)).getText().toString());
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndMineAsksToLogIn() {
        MainActivity main = mine();
        login(main);
        main.findViewById(R.id.setting_iv).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.login_out).performClick();
        // The logout confirmation is a DialogFragment tagged "LoginOutDialog", confirmed through
        // its exit button.
        DialogFragment out = dialog(setting, "LoginOutDialog");
        out.getDialog().findViewById(R.id.exit).performClick();
        assertFalse(Constants.isLogin());
        // Logging out resets the saved login mode to 0.
        assertEquals(0, sp().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE));
        next(setting, MainActivity.class);
        // Mine's header returns to the click_login text once MainActivity is shown again.
        waitFor("the logged-out header", () -> main.getString(R.string.click_login).equals(text(main.getWindow().getDecorView(), R.id.user_name)));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndClearsTheUserAndBookcase() {
        MainActivity main = mine();
        login(main);
        // A book in the bookcase, so the test can see it cleared afterwards.
        BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance("1", "A book", "", "", "", ""));
        AccountSettingActivity account = accountSetting(main);
        Constants.UserInfo.getResult().setToken("expired"); // the server no longer knows this session
        account.findViewById(R.id.user_nike_name).performClick();
        ChangeNickNameActivity nick = next(account, ChangeNickNameActivity.class);
        type(nick, R.id.nick_name, "New name");
        // Any request that needs the session would do; changing the nickname is the one used here.
        nick.findViewById(R.id.change).performClick();
        // The server's rejection of the token makes the app show the "re_login" dialog.
        DialogFragment relogin = dialog(nick, "re_login");
        relogin.getDialog().findViewById(R.id.exit).performClick();
        assertFalse(Constants.isLogin());
        // Confirming the dialog clears the user, the bookcase and the saved login mode, then opens
        // LoginActivity.
        assertTrue(BookCaseManager.getInstance().isEmpty());
        assertEquals(0, sp().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE));
        next(nick, LoginActivity.class);
    }

    @Test
    public void phoneLoginWithCaptchaAndTheIssuedSmsCodeLogsIn() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        String phone = "19" + phone().substring(2); // a 19x number, as valid as 13x
        type(login, R.id.phone, phone);
        // CodeUtil holds the captcha currently drawn on screen, so reading it is the same as a
        // user reading the picture.
        type(login, R.id.code_et, CodeUtil.getInstance().getCodeStr());
        type(login, R.id.identifying_code_et, smsCode(login));
        login.findViewById(R.id.login).performClick();
        waitFor("the phone login", Constants::isLogin);
        // The number entered becomes the phone of the logged-in user and is stored under
        // LOGIN_PHONE_NUMBER.
        assertEquals(phone, Constants.UserInfo.getResult().getPhone());
        assertEquals(phone, sp().getString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAnAccountThenLogInWithItsNameAndPassword() {
        String name = "user" + System.nanoTime() % 1_000_000;
        register(name, "secret1");
        // A successful registration shows 注册成功 and closes the screen.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        lineUser(mine(), "line-" + System.nanoTime()); // an earlier LINE login on this device
        // Drops the LINE session so accountLogin can assert "logged out" first.
        Constants.init();
        AccountsLoginActivity login = accountLogin(Robolectric.buildActivity(AccountsLoginActivity.class).setup().get(), name, "secret1");
        assertTrue(login.isFinishing());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // The account name is remembered while the password slot stays empty.
        assertEquals(name, sp().getString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS, ""));
        assertEquals("", sp().getString(StaticKey.SharedPreferencesPKey.USER_PSW, ""));
        assertEquals(LoginActivity.MODE_LOGIN_ACCOUNTS, sp().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After an account login, neither third-party button carries the last-method suffix.
        assertEquals(login.getString(R.string.login_facebook), ((TextView) again.findViewById(R.id.facebook_login)).getText().toString());
        assertEquals(login.getString(R.string.login_line), ((TextView) again.findViewById(R.id.line_login)).getText().toString());
        Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO, ""); // the cached user is gone
        Constants.init();
        NetApi.autoLogin(again); // nothing to replay: the LINE user is not logged in instead
        // With no cached user, automatic login fails with toast_login_error and logs nobody in.
        assertEquals(login.getString(R.string.toast_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhoneAndTheNewOneLogsIn() {
        String name = "user" + System.nanoTime() % 1_000_000, phone = phone();
        register(name, "secret1");
        AccountsLoginActivity login = accountLogin(Robolectric.buildActivity(AccountsLoginActivity.class).setup().get(), name, "secret1");
        // The phone has to be bound to the account for the reset to find it.
        bind(Robolectric.buildActivity(BindingActivity.class).setup().get(), phone);
        // Logs out locally so the reset starts from the login screen, as for a user who forgot the
        // password.
        Constants.init();
        login.findViewById(R.id.forget_psw).performClick();
        ForgetPswActivity forget = next(login, ForgetPswActivity.class);
        type(forget, R.id.phone, phone);
        type(forget, R.id.code_et, CodeUtil.getInstance().getCodeStr());
        type(forget, R.id.identifying_code_et, smsCode(forget));
        // On the reset screen the verify button has the id "binding".
        forget.findViewById(R.id.binding).performClick();
        NewPswActivity newPsw = next(forget, NewPswActivity.class);
        type(newPsw, R.id.psw_et, "secret2");
        // On the new-password screen the confirm button has the id "login_tv".
        newPsw.findViewById(R.id.login_tv).performClick();
        waitFor("the new password", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reset leads back to account login, where the new password has to work.
        accountLogin(next(newPsw, AccountsLoginActivity.class), name, "secret2");
    }

    @Test
    public void mineShowsANewUsersNameIdEmptyWalletAndLevel() {
        MainActivity main = mine();
        login(main);
        View root = main.getWindow().getDecorView();
        // Waits until the header shows the cached contact name.
        waitFor("the user header", () -> Constants.UserInfo.getResult().getContact().equals(text(root, R.id.user_name)));
        assertEquals("ID:" + Constants.UserInfo.getResult().getId(), text(root, R.id.user_id));
        // A new user has 0 in both sb_num_tv and sq_num_tv and level VIP0.
        assertEquals("0", text(root, R.id.sb_num_tv));
        assertEquals("0", text(root, R.id.sq_num_tv));
        assertEquals("VIP0", text(root, R.id.vip));
        root.findViewById(R.id.user_info_rl).performClick();
        // When logged in, tapping the header opens nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accountSettingsShowIdNicknameAndUnboundPhoneAndCopyTheId() {
        MainActivity main = mine();
        login(main);
        AccountSettingActivity account = accountSetting(main);
        View id = account.findViewById(R.id.user_id);
        assertEquals(Constants.UserInfo.getResult().getId(), text(id, R.id.item_right_text));
        // "Reader" is the nickname that the test login gives its user.
        assertEquals("Reader", text(account.findViewById(R.id.user_nike_name), R.id.item_right_text));
        // With no phone bound, the phone row shows the ma_wbd text.
        assertEquals(account.getString(R.string.ma_wbd), text(account.findViewById(R.id.user_phone), R.id.item_right_text));
        // A long press on the ID row copies the id to the clipboard.
        id.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) account.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Constants.UserInfo.getResult().getId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void avatarChosenFromTheGalleryIsCroppedAndUploaded() {
        MainActivity main = mine();
        login(main);
        AccountSettingActivity account = accountSetting(main);
        account.findViewById(R.id.user_avatar).performClick();
        DialogFragment choice = dialog(account, "choice photo");
        // item_2 of the photo choice dialog is the gallery, started as ACTION_PICK for a result.
        choice.getDialog().findViewById(R.id.item_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering with a content URI makes the screen start the crop for that image.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        // 8802 is the crop request code used by SystemUtils.resizeImage.
        assertEquals(8802, crop.requestCode);
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // A small bitmap under "data", the extra that return-data asks the crop app to send.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is done once the server's avatar URL, with "/avatar/" in its path, is on the
        // cached user.
        waitFor("the upload", () -> Constants.UserInfo.getResult().getPic().contains("/avatar/"));
        assertEquals(account.getString(R.string.toast_sccg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameChangeIsSavedAndShownInAccountSettings() {
        MainActivity main = mine();
        login(main);
        AccountSettingActivity account = accountSetting(main);
        account.findViewById(R.id.user_nike_name).performClick();
        ChangeNickNameActivity nick = next(account, ChangeNickNameActivity.class);
        type(nick, R.id.nick_name, "Night Owl");
        nick.findViewById(R.id.change).performClick();
        // The settings row changes after the nickname screen returns.
        waitFor("the new nickname", () -> "Night Owl".equals(text(account.findViewById(R.id.user_nike_name), R.id.item_right_text)));
        assertEquals("Night Owl", Constants.UserInfo.getResult().getContact());
        // Mine's header follows too, from the same cached user.
        waitFor("Mine's header", () -> "Night Owl".equals(text(main.getWindow().getDecorView(), R.id.user_name)));
    }

    @Test
    public void passwordChangeIsSavedAndTheNewPasswordLogsIn() {
        String name = "user" + System.nanoTime() % 1_000_000;
        register(name, "secret1");
        MainActivity main = mine();
        // Mine is built before the login so accountSetting can start from it.
        accountLogin(Robolectric.buildActivity(AccountsLoginActivity.class).setup().get(), name, "secret1");
        AccountSettingActivity account = accountSetting(main);
        account.findViewById(R.id.user_change_psw).performClick();
        ChangePswActivity change = next(account, ChangePswActivity.class);
        type(change, R.id.old_psw_et, "secret1");
        type(change, R.id.new_psw_et, "secret2");
        change.findViewById(R.id.change).performClick();
        waitFor("the change", change::isFinishing);
        // The new password is not written to the preferences either.
        assertEquals("", sp().getString(StaticKey.SharedPreferencesPKey.USER_PSW, ""));
        // Logs out locally; the new password must then log in.
        Constants.init();
        accountLogin(Robolectric.buildActivity(AccountsLoginActivity.class).setup().get(), name, "secret2");
    }

    @Test
    public void phoneIsBoundWithTheIssuedCodeAndShownInAccountSettings() {
        MainActivity main = mine();
        login(main);
        AccountSettingActivity account = accountSetting(main);
        account.findViewById(R.id.user_phone).performClick();
        String phone = "16" + phone().substring(2); // a 16x number, as valid as 13x
        BindingActivity binding = next(account, BindingActivity.class);
        // A different random number is typed first, and the code is requested for that one.
        type(binding, R.id.phone, phone());
        String code = smsCode(binding);
        type(binding, R.id.phone, phone); // the number edited after its code was sent
        type(binding, R.id.identifying_code_et, code);
        binding.findViewById(R.id.binding).performClick();
        // The code belongs to the number it was sent to, so it is refused for the edited number
        // and no phone is bound.
        waitFor("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Constants.UserInfo.getResult().getPhone());
        // A binding done properly for the final number; bind asks for a fresh code.
        bind(binding, phone);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        waitFor("the phone row", () -> phone.equals(text(account.findViewById(R.id.user_phone), R.id.item_right_text)));
    }

    @Test
    public void aSavedGuestSessionLogsInAutomaticallyAndTheHeaderStillOffersLogin() {
        // A saved guest mode with no cached user, so the app has to log in again when Mine opens.
        sp().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_LOGIN_YK);
        // A fresh device id each run, so the server meets a new guest.
        Settings.Secure.putString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
        Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO, (Serializable) null);
        // Marks this as the first entry into MainActivity, when the saved login mode is used.
        Constants.isFirstIntoMainActivity = true;
        MainActivity main = mine();
        waitFor("the guest login", Constants::isLogin);
        // The guest login is also recorded under LAST_LOGIN_MODE, a key separate from the mode set
        // above.
        assertEquals(LoginActivity.MODE_LOGIN_YK, sp().getInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE));
        // The new user is written back to the user cache.
        assertEquals(Constants.UserInfo.getResult().getId(), ((UserInfoEntity) Constants.sUserInfoLocalACache
                .getAsObject(StaticKey.ACacheKey.USER_INFO)).getResult().getId());
        // A guest still counts as not logged in for the header: tapping it opens LoginActivity.
        main.findViewById(R.id.user_info_rl).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void aGuestSessionOnADeviceWithoutAnIdIsRefused() {
        // A null ANDROID_ID gives the guest login no device to identify.
        Settings.Secure.putString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        sp().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_LOGIN_YK);
        Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO, (Serializable) null);
        Constants.isFirstIntoMainActivity = true;
        MainActivity main = mine();
        // The guest login is refused with toast_account_error.
        waitFor("the refusal", () -> main.getString(R.string.toast_account_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constants.isLogin());
    }

    @Test
    public void favouriteGenresAreSavedAndPreselectedNextTime() {
        MainActivity main = mine();
        String usid = "u" + System.nanoTime();
        // A fixed usid so the same LINE user can be signed in again later.
        lineUser(main, usid);
        PerfectInformationActivity info = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        info.findViewById(R.id.like_types).performClick();
        // Ticks one genre in woman_gv and one in public_gv.
        String ltype = likeTypes(next(info, PersonalLikeTypesActivity.class), R.id.woman_gv, R.id.public_gv);
        // Two genres picked give two comma-separated parts.
        assertEquals(2, ltype.split(",").length);
        assertEquals(info.getString(R.string.toast_dzcg), ShadowToast.getTextOfLatestToast());
        // Signing in again loads the user from the server, so the genres have to come back from
        // there.
        lineUser(main, usid);
        assertEquals(ltype, Constants.UserInfo.getResult().getLtype());
        PersonalLikeTypesActivity again = Robolectric.buildActivity(PersonalLikeTypesActivity.class).setup().get();
        waitFor("the genres", () -> ((GridView) again.findViewById(R.id.woman_gv)).getCount() > 0);
        // The reopened genre screen pre-ticks the saved genre from woman_gv.
        assertTrue(((CheckBox) ((GridView) again.findViewById(R.id.woman_gv)).getChildAt(0)).isChecked());
    }

    @Test
    public void completedProfileIsSavedOnBack() {
        MainActivity main = mine();
        String usid = "u" + System.nanoTime();
        lineUser(main, usid);
        PerfectInformationActivity info = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        // An unset sex shows 选择.
        assertEquals("选择", text(info.findViewById(R.id.user_sex), R.id.item_right_text));
        info.findViewById(R.id.like_types).performClick();
        String ltype = likeTypes(next(info, PersonalLikeTypesActivity.class), R.id.man_gv);
        info.findViewById(R.id.user_sex).performClick();
        DialogFragment sex = dialog(info, "sex");
        // item_2 of the sex dialog is saved as sex "2" and shown as 女.
        sex.getDialog().findViewById(R.id.item_2).performClick();
        info.findViewById(R.id.user_birthday).performClick();
        android.app.AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0: month 4 is May, so the screen shows 1990-5-12 and the
        // server gets 19900512.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 12);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.user_city).performClick();
        DialogFragment city = dialog(info, "city picker");
        // Confirming without turning the picker takes its initial city, checked below as 北京市东城区.
        withText(city.getDialog().getWindow().getDecorView(), info.getString(android.R.string.ok)).performClick();
        info.findViewById(R.id.user_nike_name).performClick();
        // The profile screen opens the ChangeNickNameActivity from the system package, not the
        // personal one.
        com.calrolix.akxs.activitys.system.ChangeNickNameActivity nick = next(info, com.calrolix.akxs.activitys.system.ChangeNickNameActivity.class);
        type(nick, R.id.nike_name_et, "Bookworm");
        nick.findViewById(R.id.save).performClick();
        // Robolectric does not deliver a finished activity's result by itself; this hands nick's
        // result code and intent to the profile screen.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // Going back saves the profile, then finishes the screen.
        info.onBackPressed();
        waitFor("the profile saved", info::isFinishing);
        PerfectInformationActivity reopened = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        assertEquals("女", text(reopened.findViewById(R.id.user_sex), R.id.item_right_text));
        // The birthday is shown without zero padding.
        assertEquals("1990-5-12", text(reopened.findViewById(R.id.user_birthday), R.id.item_right_text));
        // Signing the same LINE user in again reads the saved profile from the server.
        lineUser(main, usid);
        assertEquals("Bookworm", Constants.UserInfo.getResult().getContact());
        assertEquals("2", Constants.UserInfo.getResult().getSex());
        assertEquals("北京市东城区", Constants.UserInfo.getResult().getCity());
        assertEquals("19900512", Constants.UserInfo.getResult().getBirthday());
        assertEquals(ltype, Constants.UserInfo.getResult().getLtype());
    }

    @Test
    public void ownPublicProfileShowsNameAndBooksReadAndOpensAccountSettings() {
        MainActivity main = mine();
        login(main);
        // One book added, so the read count is 1.
        NetApi.addBookToBookCase(main, "1001");
        waitFor("the book added", () -> main.getString(R.string.toast_add_book_case_success).equals(ShadowToast.getTextOfLatestToast()));
        View avatar = main.findViewById(R.id.user_avatar);
        // Attaches the app's listener that opens a user's public profile by id.
        SkipToUserInfoListener.newInstance(main, avatar, Constants.UserInfo.getResult().getId());
        avatar.performClick();
        PersonalInfoActivity profile = next(main, PersonalInfoActivity.class);
        waitFor("the profile", () -> "Reader".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        // The count and its label share one text view, split by a newline.
        assertEquals("1本\n读过的书", text(profile.getWindow().getDecorView(), R.id.read_books_num));
        profile.findViewById(R.id.setting).performClick();
        next(profile, AccountSettingActivity.class);
    }

    @Test
    public void commentDetailTakesALikeOnceAndAReplyFromABoundUser() {
        MainActivity main = mine();
        login(main);
        // Replying needs a bound phone.
        bind(Robolectric.buildActivity(BindingActivity.class).setup().get(), phone());
        RecommendDetailActivity detail = commentDetail("2");
        View head = detail.findViewById(R.id.head_layout);
        // Both counts are read first, so the checks hold for whatever values the comment was
        // seeded with.
        int likes = Integer.parseInt(text(head, R.id.like)), replies = Integer.parseInt(text(head, R.id.reply));
        head.findViewById(R.id.like).performClick();
        waitFor("the like", () -> String.valueOf(likes + 1).equals(text(head, R.id.like)));
        head.findViewById(R.id.like).performClick();
        // The second like is refused at once on the device, with no request to wait for.
        assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.input_et, "So sweet!");
        detail.findViewById(R.id.post).performClick();
        android.widget.ListView list = detail.findViewById(R.id.reply_lv);
        // The new reply goes to the end of the list, at position replies.
        waitFor("the reply", () -> list.getCount() == replies + 1);
        assertEquals("So sweet!", ((RecommendDetailEntity.ResultBean) list.getItemAtPosition(replies)).getCont());
        assertEquals(String.valueOf(replies + 1), text(head, R.id.reply));
        // The input field is emptied after posting.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.input_et));
    }

    @Test
    public void cancelledLineSignInLogsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.line_login_ly).performClick();
        // A cancelled result with no data gives the cancel toast, logs nobody in and keeps the
        // login screen open.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.toast_login_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loggedOutMineEntriesAskToLogInFirst() {
        MainActivity main = mine();
        // Each Mine entry that needs an account shows toast_qxdl and opens LoginActivity.
        for (int entry : new int[]{R.id.sb_ll, R.id.sq_ll, R.id.pay_ll, R.id.read_history_ll, R.id.pay_history_ll}) {
            main.findViewById(entry).performClick();
            assertEquals(main.getString(R.string.toast_qxdl), ShadowToast.getTextOfLatestToast());
            next(main, LoginActivity.class);
            // Reset so each entry's toast is checked on its own.
            ShadowToast.reset();
        }
        main.findViewById(R.id.setting_iv).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        // While logged out, settings hide the logout row, and account settings leads to login.
        assertEquals(View.GONE, setting.findViewById(R.id.login_out).getVisibility());
        setting.findViewById(R.id.account_setting).performClick();
        next(setting, LoginActivity.class);
    }

    @Test
    public void registrationRefusesShortNamesShortOrUnequalPasswordsAndTakenNames() {
        String name = "user" + System.nanoTime() % 1_000_000;
        register(name, "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds name, password, repeated password and the expected toast: a name of 3, no
        // password, a password of 5, unequal passwords, and finally a name already registered
        // above, which only the server can refuse.
        String[][] cases = {{"abc", "secret1", "secret1", "用户名长度4-20"}, {name, "", "secret1", "请填写密码"}, {name, "12345", "12345", "密码长度6-15"},
                {name, "secret1", "secret2", "密码不一致"}, {name, "secret1", "secret1", "Username already taken"}};
        for (String[] c : cases) {
            type(register, R.id.name_et, c[0]);
            type(register, R.id.psw_et, c[1]);
            type(register, R.id.copy_psw_et, c[2]);
            // Reset before each click so the wait sees this click's toast, not a matching one left
            // from before.
            ShadowToast.reset();
            register.findViewById(R.id.register_tv).performClick();
            waitFor(c[3], () -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No refusal closes the register screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void accountLoginWithAWrongPasswordIsRefused() {
        String name = "user" + System.nanoTime() % 1_000_000;
        register(name, "secret1");
        AccountsLoginActivity login = Robolectric.buildActivity(AccountsLoginActivity.class).setup().get();
        type(login, R.id.name_et, name);
        type(login, R.id.psw_et, "secret9");
        login.findViewById(R.id.login_tv).performClick();
        // The progress dialog closing marks the end of the request; a refusal does not finish the
        // screen, so there is nothing else to wait for.
        waitFor("the refusal", () -> !login.progressDialog.isShowing());
        assertFalse(Constants.isLogin());
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginRefusesAWrongNumberCaptchaOrSmsCode() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phone, "12345");
        login.findViewById(R.id.identifying_code).performClick();
        // A five-digit number is refused before any request.
        assertEquals("电话号码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, phone());
        String captcha = CodeUtil.getInstance().getCodeStr();
        // Picks a captcha that is surely wrong: 2222, or 3333 when 2222 is the real one.
        type(login, R.id.code_et, captcha.equals("2222") ? "3333" : "2222");
        // A wrong captcha is reported as soon as it is typed, with no click.
        assertEquals("校验码错误", ShadowToast.getTextOfLatestToast());
        // The wrong entry redraws the captcha, so CodeUtil now holds a different code.
        assertFalse(captcha.equals(CodeUtil.getInstance().getCodeStr()));
        login.findViewById(R.id.identifying_code).performClick();
        // While the captcha field is wrong, the SMS request is refused too.
        assertEquals("校验码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.code_et, CodeUtil.getInstance().getCodeStr());
        String code = smsCode(login);
        // Picks an SMS code that surely differs from the issued one.
        type(login, R.id.identifying_code_et, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        waitFor("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constants.isLogin());
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndAShortNewOne() {
        String name = "user" + System.nanoTime() % 1_000_000;
        register(name, "secret1");
        accountLogin(Robolectric.buildActivity(AccountsLoginActivity.class).setup().get(), name, "secret1");
        ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        type(change, R.id.old_psw_et, "secret1");
        type(change, R.id.new_psw_et, "12345");
        change.findViewById(R.id.change).performClick();
        // The new-password length check runs before any request.
        assertEquals("密码长度6-15", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_psw_et, "wrong1");
        type(change, R.id.new_psw_et, "secret2");
        change.findViewById(R.id.change).performClick();
        // The wrong old password is refused by the server, and the screen stays open.
        waitFor("the refusal", () -> "Wrong current password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void aShortNicknameIsRefusedAndAPhoneOfAnotherAccountCannotBeBound() {
        MainActivity main = mine();
        login(main);
        ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        type(nick, R.id.nick_name, "Bo");
        nick.findViewById(R.id.change).performClick();
        // "Bo" is shorter than the 4-20 range, refused with no request.
        assertEquals("用户名长度4-20", ShadowToast.getTextOfLatestToast());
        String phone = phone();
        // Binds the number to the first user.
        bind(Robolectric.buildActivity(BindingActivity.class).setup().get(), phone);
        // A second login gives a user with no phone, as the empty phone checked at the end shows.
        login(main);
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(binding, R.id.phone, phone);
        binding.findViewById(R.id.identifying_code).performClick();
        // The refusal comes already at the code request.
        waitFor("the refusal", () -> "This phone number is linked to another account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Constants.UserInfo.getResult().getPhone());
    }

    @Test
    public void replyingNeedsALoginAndThenABoundPhone() {
        RecommendDetailActivity detail = commentDetail("1");
        type(detail, R.id.input_et, "Hello");
        detail.findViewById(R.id.post).performClick();
        // The order of checks: login first, then a bound phone.
        assertEquals("登录后回复", ShadowToast.getTextOfLatestToast());
        next(detail, LoginActivity.class);
        login(detail);
        detail.findViewById(R.id.post).performClick();
        // The toast and redirect of PublicAction.UserHadBind.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        next(detail, BindingActivity.class);
    }

    /** A page fetched from the server as a browser would, checked to be HTML; its text. */
    static String html(String url) throws IOException {
        // try-with-resources closes the response and its body.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Only type and subtype are compared, so a charset parameter does not matter.
            assertEquals("text/html", page.body().contentType().type() + "/" + page.body().contentType().subtype());
            return page.body().string();
        }
    }

    @Test
    public void termsLinkOfTheLoginScreenOpensTheServersTermsPage() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Characters 11 to 15 of the agreement text carry the terms link; the first ClickableSpan
        // there is clicked directly.
        TextView agreement = login.findViewById(R.id.agreement);
        ((Spanned) agreement.getText()).getSpans(11, 15, ClickableSpan.class)[0].onClick(agreement);
        WebView web = next(login, AgreementActivity.class).findViewById(R.id.webView);
        // Robolectric's WebView only records the URL it was asked to load, so the page is fetched
        // separately below.
        String url = shadowOf(web).getLastLoadedUrl();
        // The terms URL is built on the local server's port.
        assertEquals("http://127.0.0.1:" + SERVER.port() + "/h5/about/terms.php", url);
        assertTrue(html(url).contains("<h1>Terms of Service</h1>"));
    }

    @Test
    public void aSeededCommentsAuthorOpensTheirPublicProfile() {
        login(mine());
        RecommendDetailActivity detail = commentDetail("1");
        // Tapping the author's avatar on comment 1 opens that author's public profile.
        detail.findViewById(R.id.head_layout).findViewById(R.id.avatar).performClick();
        PersonalInfoActivity profile = next(detail, PersonalInfoActivity.class);
        waitFor("the profile", () -> "Night Whale".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
    }

    @Test
    public void aReplyToAReplyNamesItsAuthorAndLikesOnRepliesCountOnTheProfile() {
        MainActivity main = mine();
        login(main);
        bind(Robolectric.buildActivity(BindingActivity.class).setup().get(), phone());
        // The first user replies to comment 3.
        RecommendDetailActivity first = commentDetail("3");
        type(first, R.id.input_et, "Me too");
        first.findViewById(R.id.post).performClick();
        waitFor("the reply", () -> ((ListView) first.findViewById(R.id.reply_lv)).getCount() == 1);
        // A second logged-in user, also with a bound phone.
        login(main);
        bind(Robolectric.buildActivity(BindingActivity.class).setup().get(), phone());
        RecommendDetailActivity detail = commentDetail("3");
        ListView list = detail.findViewById(R.id.reply_lv);
        waitFor("the replies", () -> list.getCount() == 1);
        // The row view comes straight from the adapter, so its listeners can be used without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.like).performClick();
        // getIs_laud() reads 1 once the like is accepted.
        waitFor("the like", () -> ((RecommendDetailEntity.ResultBean) list.getItemAtPosition(0)).getIs_laud() == 1);
        list.performItemClick(null, 0, 0);
        // Tapping a reply opens "ReplyOrComplainDialog"; item_1 starts a reply to it.
        AccountJobsTest.<DialogFragment>dialog(detail, "ReplyOrComplainDialog").getDialog().findViewById(R.id.item_1).performClick();
        type(detail, R.id.input_et, "Agreed");
        detail.findViewById(R.id.post).performClick();
        waitFor("the reply to the reply", () -> list.getCount() == 2);
        // A reply to a reply is prefixed with "@" and that reply's author, Reader.
        assertEquals("@Reader Agreed", ((RecommendDetailEntity.ResultBean) list.getItemAtPosition(1)).getCont());
        // The row built earlier still opens the first replier's profile from its avatar.
        row.findViewById(R.id.avatar).performClick();
        PersonalInfoActivity profile = next(detail, PersonalInfoActivity.class);
        // The like given above shows as one on that user's profile.
        waitFor("the profile", () -> "1次\n被赞次数".equals(text(profile.getWindow().getDecorView(), R.id.liked_num)));
    }
}
