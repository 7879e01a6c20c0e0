/*
 * Offers sign-in with Google, Facebook or LINE. The account id, name and photo URL go to
 * NetApi.loginByThirdParty along with cid, the mode of the button tapped. A tap records cid, shows
 * a wait dialog and starts the provider flow. Google and LINE results come back through
 * onActivityResult by request code. Facebook results pass through the CallbackManager registered
 * at create time and then a Graph "me" request. Cancels and errors show a toast, and the screen
 * finishes itself on restart once Constants reports a login.
 */
package com.calrolix.akxs.activitys.system;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Login mode codes; the provider modes are sent to the server as cid and read back from
     * LAST_LOGIN_MODE to mark the button used last.
     */
    public static final int MODE_NOT_LOGIN = 0;
    public static final int MODE_LOGIN_PHONE = 10000;
    public static final int MODE_LOGIN_ACCOUNTS = 10001;
    public static final int MODE_LOGIN_YK = 9999;
    public static final int MODE_LOGIN_FB = 4;
    public static final int MODE_LOGIN_GOOGLE = 5;
    public static final int MODE_LOGIN_LINE = 6;

    /**
     * Request codes that let onActivityResult tell the Google and LINE results apart.
     */
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 5001;
    public static final int LINE_LOGIN_REQUEST_CODE = 5002;
    /**
     * Wait dialog shown on every provider tap and closed on failure or cancel; it is created in
     * initDialog, so onClick relies on doSomethingOnCreate having run.
     */
    private Dialog progressDialog;
    private CallbackManager callbackManager;
    /**
     * Mode of the provider button tapped last; the async result handlers read it later, so a
     * second tap before a result arrives changes which mode is sent.
     */
    private int cid;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen after a login finished elsewhere closes it instead of showing
        // the buttons again.
        if (Constants.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("login activity destroy");
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_login);
    }

    @Override
    public void doSomethingOnCreate() {
        FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_LOGIN);
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);  //关掉默认状态栏
        // With the default status bar turned off, the layout is padded down by the status bar
        // height to stay clear of it.
        findViewById(R.id.rootView).setPadding(0, StatusBarCompat.getStatusBarHeight(getSoftReferenceContext()), 0, 0);
        initView();
        // Must run before any tap: onActivityResult passes every result to callbackManager, which
        // this method creates.
        initFacebookLogin();
        initDialog();
    }

    private void initView() {
        LinearLayout google_login_ly = findViewById(R.id.google_login_ly);
        LinearLayout facebook_login_ly = findViewById(R.id.facebook_login_ly);
        LinearLayout line_login_ly = findViewById(R.id.line_login_ly);
        google_login_ly.setOnClickListener(this);
        facebook_login_ly.setOnClickListener(this);
        line_login_ly.setOnClickListener(this);
        // A stored 5 (MODE_LOGIN_GOOGLE), for example, appends login_sc to the Google label; any
        // value other than 4, 5 or 6 leaves every label unchanged.
        switch (SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE)) {
            case LoginActivity.MODE_LOGIN_FB:
                TextView facebook_login = findViewById(R.id.facebook_login);
                facebook_login.setText(getString(R.string.login_facebook) + getString(R.string.login_sc));
                break;
            case LoginActivity.MODE_LOGIN_GOOGLE:
                TextView google_login = findViewById(R.id.google_login);
                google_login.setText(getString(R.string.login_google) + getString(R.string.login_sc));
                break;
            case LoginActivity.MODE_LOGIN_LINE:
                TextView line_login = findViewById(R.id.line_login);
                line_login.setText(getString(R.string.login_line) + getString(R.string.login_sc));
                break;
        }

        TextView agreement_tv = (TextView) findViewById(R.id.agreement);
        SpannableStringBuilder s = new SpannableStringBuilder(getString(R.string.login_txt_1));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
        // The last four characters of login_txt_1 get the accent color.
        s.setSpan(span, s.length() - 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable ranges 11 to 15 and 16 to the end are fixed offsets into login_txt_1, so
        // rewording that string moves the tappable text; they open AgreementActivity with type 0
        // and type 2.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                mMap.clear();
                mMap.put("type", 0);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), AgreementActivity.class, mMap);
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ViewsUtils.setViewNotDoubleClick(view);
                mMap.clear();
                mMap.put("type", 2);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), AgreementActivity.class, mMap);
            }
        }, 16, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans react to taps; the transparent highlight
        // color hides the highlight drawn over a tapped span.
        agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
        agreement_tv.setHighlightColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.transparent));
        agreement_tv.setText(s);
    }

    private void initDialog() {
        progressDialog = new Dialog(getSoftReferenceContext(), R.style.ProgressDialog);
        View progressView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.dialog_wait_layout, null);
        progressDialog.setContentView(progressView);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        // Each branch logs an event, sets cid and shows the wait dialog before it starts the flow,
        // so the result handlers report the right mode.
        switch (view.getId()) {
            case R.id.facebook_login_ly://Facebook 登錄
                FirebaseEventUtils.sendEvent("facebook_login");
                cid = MODE_LOGIN_FB;
                progressDialog.show();
                doFaceBookLogin();
                break;
            case R.id.google_login_ly://Google 登錄
                FirebaseEventUtils.sendEvent("gg_login");
                cid = MODE_LOGIN_GOOGLE;
                progressDialog.show();
                doGoogleLogin();
                break;
            case R.id.line_login_ly://Line 登錄
                FirebaseEventUtils.sendEvent("line_login");
                cid = MODE_LOGIN_LINE;
                progressDialog.show();
                doLineLogin();
                break;
        }
    }

    //region //google 登錄
    public void doGoogleLogin() {
        // The ID token is requested here, but only the id, display name and photo are read from
        // the account later.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST_CODE);
    }

    private void doFaceBookLogin() {
        List<String> permissions = new ArrayList<>();
        // Only public_profile is requested; getUserInfo then reads id, name and picture through
        // the Graph API.
        permissions.add("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void doLineLogin() {
        Intent loginIntent = LineLoginApi.getLoginIntent(getSoftReferenceContext(), "YOUR_LINE_CHANNEL_ID", new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE))
                .build()
        );
        startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results arrive here as well and go to callbackManager first; Google and LINE
        // results are then matched by their request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            googleLoginResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (requestCode == LINE_LOGIN_REQUEST_CODE) {
            lineLoginResult(data);
        }
    }

    private void googleLoginResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, which lands in the
            // catch; a missing photo becomes an empty string.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            // The dialog stays open here; only the failure paths dismiss it.
            NetApi.loginByThirdParty(getSoftReferenceActivity(), cid, "", account.getId(), account.getDisplayName(), photoUrl, "",false,true);
        } catch (ApiException e) {
            ToastUtils.showToast(getString(R.string.toast_login_error));
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void lineLoginResult(Intent data) {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        // SUCCESS sends the LINE user id, display name and picture URL (empty when absent); CANCEL
        // and any other code show a toast and close the dialog.
        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                String userId = result.getLineProfile().getUserId();
                String displayName = result.getLineProfile().getDisplayName();
                String thumbnailUrl = result.getLineProfile().getPictureUrl() != null ? result.getLineProfile().getPictureUrl().toString() : "";
                NetApi.loginByThirdParty(getSoftReferenceActivity(), cid, "", userId, displayName, thumbnailUrl, "",false,true);
                break;
            case CANCEL:
                // Login canceled by user
                ToastUtils.showToast(getString(R.string.toast_login_cancel));
                progressDialog.dismiss();
                break;
            default:
                // Login failed due to other error
                LogUtil.d(result.getResponseCode());
                ToastUtils.showToast(getString(R.string.toast_login_error));
                progressDialog.dismiss();
                break;
        }
    }

    //endregion

    //region //Facebook 登錄
    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.i("facebook login onSuccess");
                        // hide() rather than dismiss() keeps the dialog usable for the next tap;
                        // it is dismissed in onDestroy.
                        progressDialog.hide();
                        getUserInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.i("facebook login onCancel");
                        ToastUtils.showToast(getString(R.string.toast_login_cancel));
                        progressDialog.hide();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.i("facebook login onError:" + exception);
                        ToastUtils.showToast(getString(R.string.toast_login_error));
                        progressDialog.hide();
                    }
                });
    }

    private void getUserInfo(AccessToken accessToken) {
        Bundle parameters = new Bundle();
        // The fields parameter picks which values come back; the picture arrives nested as
        // picture.data.url.
        parameters.putString("fields", "id,name,gender,picture");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, final GraphResponse response) {
                        // A null object means the Graph request gave no user data; only a toast is
                        // shown, because the dialog was already hidden in onSuccess.
                        if (object == null) {
                            ToastUtils.showToast(getString(R.string.toast_login_error));
                            return;
                        }

                        LogUtil.d(object);
                        LogUtil.d(response);

                        String id = object.optString("id");
                        String name = object.optString("name");

                        JSONObject picture;
                        String pictureUrl = "";
                        JSONObject pictureObj = object.optJSONObject("picture");
                        // Assigns and checks the nested data object in one condition, so a missing
                        // picture or data object leaves pictureUrl empty.
                        if (pictureObj != null && (picture = pictureObj.optJSONObject("data")) != null) {
                            pictureUrl = picture.optString("url");
                        }
                        // All three values must be non-empty; an account whose picture has no url,
                        // for example, gets the error toast instead of a server login.
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pictureUrl)) {
                            NetApi.loginByThirdParty(getSoftReferenceActivity(), cid, "", id, name, pictureUrl, "",false,true);
                        } else {
                            ToastUtils.showToast(getString(R.string.toast_login_error));
                        }
                    }
                });
        request.setParameters(parameters);
        request.executeAsync();
    }

    //endregion

}
