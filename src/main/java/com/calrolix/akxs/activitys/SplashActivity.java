/*
 * Runs the launch screen: it hides the status bar, logs an analytics event, shows a rounded logo,
 * asks for storage permissions on Android M and later, and then requests the server time and
 * starts a 5-second timer. While the timer runs, it fetches Facebook deferred app-link data. A
 * matching link opens that link, a missing link moves on at once, and otherwise the timer routes
 * to MainActivity or SexChoiceActivity. claimSkip is the single gate shared by the timer and the
 * link callback, so only the first of them to claim it starts a new screen.
 */
package com.calrolix.akxs.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import bolts.AppLinks;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.system.SexChoiceActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;

/**
 * 
 * 类描述：闪屏页
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before the timer calls gotoNext when no deferred link has taken over
	 * first.
	 */
	private final static int DELAYED_TIME = 5000;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final static int PERMISSION_RESULT_CODE = 12345;
	public static final String OPEN_LOCAL_BOOK = "OPEN_LOCAL_BOOK";

	/**
	 * Set through claimSkip, by gotoNext or by the deferred-link callback before it opens a link.
	 * The deferred-link callback checks it so that an answer arriving after
	 * the timer has already moved on is dropped.
	 */
	private boolean hadSkiped = false;

	@Override
	public void reLoadData() {
	}

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_splash);
	}

	@Override
	public void doSomethingOnResume() {
	}

	@Override
	public void doSomethingOnCreate() {
		AppUtils.hideStatusBar(SplashActivity.this);
		//发送firebase统计事件-进入启动页
		FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_SPLASH);
		fileList();
		isShowActionBar(false);
		showBaseStatusView(false);
		showRootView();
		ImageView logo_iv = findViewById(R.id.logo_iv);
		Glide.with(this).load(R.mipmap.logo)
				.apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(10))))
				.into(logo_iv);

		// Leads to showAd either at once or only after the permission dialog returns its result.
		checkPermission();
		LogUtil.d("用户网络：" + NetworkUtils.getNetWorkTypeName(this));
	}

	private void checkPermission() {
		// Runtime permissions exist only from M on, so older devices skip the dialog and go
		// straight to showAd.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions  = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(SplashActivity.this,permissions, PERMISSION_RESULT_CODE);
		} else {
			showAd();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// b ends true only if every denied permission can still show a rationale; a denied one
		// that cannot breaks out with false. All granted leaves b false, e.g. WRITE denied with
		// rationale and READ granted gives true and asks again.
		if(requestCode == PERMISSION_RESULT_CODE){
			// 仅当有被拒绝但仍可再次询问的权限时重新申请
			boolean b = false;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
						b = true;
					} else {
						b=false;
						break;
					}
				}
			}
			// Repeats the request until the user grants the permissions or chooses not to be asked
			// again.
			if (b){
				checkPermission();
			} else{
				showAd();
			}
		}
	}

	private void showAd() {
		// Requests the server time first; the timer and link lookup start in the same call and do
		// not wait for it.
		NetApi.getServiceTime();
		delaySkip();
	}

	private void delaySkip() {
		// The handler is kept so the link callback can cancel the pending gotoNext through
		// removeCallbacksAndMessages.
		final Handler splash_handler = new Handler();
		splash_handler.postDelayed(() -> gotoNext(),DELAYED_TIME);
		// The SDK is initialized here, right before the deferred-link fetch below.
		FacebookSdk.setAutoInitEnabled(true);
		FacebookSdk.fullyInitialize();
		// Because claimSkip is synchronized, this callback and the timer can race on hadSkiped
		// without both moving on.
		AppLinkData.fetchDeferredAppLinkData(SplashActivity.this, getString(R.string.facebook_app_id), appLinkData -> {
			if (hadSkiped) {
				return;
			}
			if (appLinkData != null){
				if (appLinkData.getRefererData() != null){
					LogUtil.d("appLinkData:getRefererData=" + appLinkData.getRefererData());
				}
				if (appLinkData.getArgumentBundle() != null){
					LogUtil.d("appLinkData:getArgumentBundle=" + appLinkData.getArgumentBundle());
				}
				if (appLinkData.getRef() != null){
					LogUtil.d("appLinkData:getRef=" + appLinkData.getRef());
				}
				if (appLinkData.getPromotionCode() != null){
					LogUtil.d("appLinkData:getPromotionCode=" + appLinkData.getPromotionCode());
				}

				Uri targetUri = appLinkData.getTargetUri();
				LogUtil.d("appLinkData:getTargetUri=" + targetUri);
				if (targetUri != null) {
					String link = targetUri.toString();
					LogUtil.d("深度链接:" + link);
					// Links with other prefixes do nothing here, which leaves the timer to move on
					// after the delay.
					if (link.startsWith("wenxue-read") || link.startsWith("wenxue-detail")) {
						// The claim comes before cancelling the timer; if the timer already won,
						// this answer is dropped.
						if (!claimSkip()) {
							return;
						}
						splash_handler.removeCallbacksAndMessages(null);
						// The ad fields are cached before the link is opened, so the book screen
						// can read them.
						saveAdId(targetUri);
						Intent intentAppLink = new Intent(Intent.ACTION_VIEW, targetUri);
						startActivity(intentAppLink);
						finish();
					}
				} else {
					LogUtil.d("无深度链接");
					//无深度链接，直接进入首页
					splash_handler.removeCallbacksAndMessages(null);
					gotoNext();
				}
			}
			else{
				// Use Bolt to retrieve app link data for previous Facebook SDK users
				// 处理上一版本FACEBOOK SDK使用者的深度链接
				Uri targetUrl =
						AppLinks.getTargetUrlFromInboundIntent(getSoftReferenceContext(), getIntent());
				// When Facebook returns no data, the inbound intent is checked through Bolts with
				// the same prefix rules.
				if (targetUrl != null) {
					String link = targetUrl.toString();
					LogUtil.d("深度链接:" + link);
					if (link.startsWith("wenxue-read") || link.startsWith("wenxue-detail")) {
						if (!claimSkip()) {
							return;
						}
						splash_handler.removeCallbacksAndMessages(null);
						saveAdId(targetUrl);
						Intent intentAppLink = new Intent(Intent.ACTION_VIEW, targetUrl);
						startActivity(intentAppLink);
						finish();
					}
				} else {
					LogUtil.d("无深度链接");
					//无深度链接，直接进入首页
					splash_handler.removeCallbacksAndMessages(null);
					gotoNext();
				}
			}
		});
	}
	//将深度链接内广告ID本地缓存供打开书籍传入
	private void saveAdId(Uri uri) {
		// A cached ad ID wins: only when no ID is cached are both ID and title read from the link.
		// For example, a cached "7" stays even if the link has adId=9.
		String adId =Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.AD_ID);
		String adTittle =Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.AD_TITTLE);
		if (adId == null){
			adId=uri.getQueryParameter("adId");
			adTittle=uri.getQueryParameter("adTittle");
			// Missing or empty query values are not stored, so a later link can still supply them.
			if (!TextUtils.isEmpty(adId)){
				Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.AD_ID,adId);
			}
			if (!TextUtils.isEmpty(adTittle)){
				Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.AD_TITTLE,adTittle);
			}
		}
		LogUtil.d("本地持久化 localAdId="+adId+" localAdTittle="+adTittle);
	}

	private void gotoNext() {
		if (!claimSkip()) {
			return;
		}
		Intent intent;
		// MainActivity opens only when the CHOICED_SEX flag is stored as true; a missing flag
		// counts as false.
		boolean hadChoiced = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX, false);
		if (hadChoiced) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, SexChoiceActivity.class);
		}
		startActivity(intent);
		// finish removes the splash screen so Back cannot return to it.
		finish();
	}

	/**
	 * Test-and-set under the instance lock; it returns true at most once per activity instance.
	 */
	private synchronized boolean claimSkip() {
		if (hadSkiped) {
			return false;
		}
		hadSkiped = true;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events are consumed so the splash screen cannot be left early by key
		// presses.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
