/*
 * Sends the app's login, bookshelf, balance, sign-in, messaging, feedback and store-purchase
 * requests to one backend, some through a lazily built Retrofit interface and most as OkHttpUtils
 * form posts parsed by EntityCallback. Each method fills a parameter map, often with a verify
 * time, a key derived from it and the current user's uid and token, then reacts asynchronously by
 * posting EventBus MessageEvent codes, showing toasts or opening the re-login dialog. Phone,
 * account and third-party logins funnel into doLoginNetWork, and guest login runs through YKLogin;
 * both call doLoginSuccessAction on success, which stores the user in Constants and starts the
 * balance, sign-in, binding, daily and price requests. Static flags shared by these callbacks
 * decide where a finished login navigates and cap automatic retries.
 */
package com.calrolix.akxs.publics;

import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.TaskSuccessDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.entitys.BeijinTimeEntity;
import com.calrolix.akxs.entitys.BookCaseMassageEntity;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.entitys.DailyTaskEntity;
import com.calrolix.akxs.entitys.GooglePayEntity;
import com.calrolix.akxs.entitys.IdentifyingCodeEntity;
import com.calrolix.akxs.entitys.MoneyEntity;
import com.calrolix.akxs.entitys.OpenMonthVipEntity;
import com.calrolix.akxs.entitys.PayBookInfoEntity;
import com.calrolix.akxs.entitys.PayInfoEntity;
import com.calrolix.akxs.entitys.RecoverOrder;
import com.calrolix.akxs.entitys.SignEntity;
import com.calrolix.akxs.entitys.TimeResultEntity;
import com.calrolix.akxs.entitys.UserInfoEntity;
import com.calrolix.akxs.interfaces.GetDailyTackBack;
import com.calrolix.akxs.interfaces.NetWorkListener;
import com.calrolix.akxs.read.manager.BookCaseManager;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.GooglePayUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MD5;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every member is static, so all screens share the login flags below and the session held in
 * Constants; a login started from one activity affects what the next callback does on any other.
 */
public class NetApi {

	/**
	 * Cached Retrofit service, built on the first getNetApi call and reused by getServiceTime,
	 * client, daily, getDailyTask, getTaskReward and getClassifyList.
	 */
	private static com.calrolix.akxs.interfaces.NetApi sNetApi;

	public static com.calrolix.akxs.interfaces.NetApi getNetApi(){
		// Built on first use with the application's shared OkHttp client and a Gson converter, so
		// the interface methods hand back bodies already parsed into entity classes.
		if (sNetApi == null)
			 sNetApi = new Retrofit.Builder()
					 .client(MainApplication.OkHttpClient)
					 .baseUrl("https://api.novel-reader.example/")
					 .addConverterFactory(GsonConverterFactory.create())
					 .build()
					 .create(com.calrolix.akxs.interfaces.NetApi.class);

		return sNetApi;
	}

	/**
	 * Armed through setIsFc; refreshMoney posts event 71003 only when this is true and the server
	 * reports isfc 1, then clears it, so each arming yields at most one such post.
	 */
	public static boolean IsFc;
	/**
	 * Set true only in autoLogin just before a saved third-party login is replayed; any parsed
	 * login response sets it false, and so does running out of retries.
	 */
	private static boolean autoLogin; //是否自动登录
	/**
	 * Counts failed automatic attempts and is reset to 0 on a successful login. Example with
	 * MaxLoginNum 5: failures one to four raise it to 1..4 and retry, the fifth failure makes it
	 * 5, 5 < 5 is false, so there are five attempts in all.
	 */
	private static int LoginNum; //当前自动登录次数
	private static int MaxLoginNum = 5;//自动登录最大次数
	public static boolean isOnBackPressed; //登录是否点击返回
	public static boolean isSkipToMainActivity; //登录是否到主页

	/**
	 * Call before starting a login so that success shows a toast and returns with onBackPressed;
	 * this and IsSkipToMainActivity keep the two flags mutually exclusive.
	 */
	public static void IsOnBackPressed() {
		isOnBackPressed = true;
		isSkipToMainActivity = false;
	}

	/**
	 * Call before starting a login so that success shows a toast and opens MainActivity instead of
	 * going back.
	 */
	public static void IsSkipToMainActivity() {
		isOnBackPressed = false;
		isSkipToMainActivity = true;
	}

	/**
	 * Clears both flags once a login ends, so a later automatic login neither navigates nor
	 * toasts; with both false the error branches stay silent too, apart from the retry-exhausted
	 * toast in doLoginNetWork.
	 */
	private static void NotBack() {
		isOnBackPressed = false;
		isSkipToMainActivity = false;
	}

	public static String t = "0";

	/**
	 * Asks the server for its clock through Retrofit; on a parsed reply it stores the clock offset
	 * and then, if this device was never recorded, calls client().
	 */
	public static void getServiceTime(){
		getNetApi().getServiceTime().enqueue(new Callback<TimeResultEntity>() {
			@Override
			public void onResponse(Call<TimeResultEntity> call, Response<TimeResultEntity> response) {
				if (response.isSuccessful()) {
					TimeResultEntity entity = response.body();
					if (entity != null){
						// Offset in seconds between server and device clocks: a result of 1000
						// while the device reads 990000 ms gives 1000 - 990 = 10.
						Constants.Time = entity.getResult() - (System.currentTimeMillis()/1000);
						// The CLIENT preference is set only by a successful client() call, so the
						// first-launch report is retried on each getServiceTime until it succeeds
						// once.
						if (!SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.CLIENT,false)){
							 client();
						}
					}
				}
			}
			// Transport failures are only logged; Constants.Time keeps its previous value and
			// client() is not attempted.
			@Override
			public void onFailure(Call<TimeResultEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
			}
		});
	}

	/**
	 * Reports this device's first launch with the common parameters; the CLIENT flag is written
	 * only on an HTTP success, which keeps getServiceTime calling this until the server has
	 * accepted it.
	 */
	public static void client() {
		getNetApi().client(CheckParams.changeMap2String(NetParams.getMap())).enqueue(new Callback<BaseEntity>() {
			@Override
			public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
				if (response.isSuccessful()) {
					LogUtil.d("记录设备首次启动");
					SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.CLIENT,true);
				}
			}
			@Override
			public void onFailure(Call<BaseEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
			}
		});
	}


	/**
	 * Sends the daily-activity ping with the network type name and, when logged in, the uid; the
	 * outcome is only logged and nothing is reported back to callers.
	 */
	public static void daily() {
		Map<String, String> map = NetParams.getMap();
		map.put("ntwk", NetworkUtils.getNetWorkTypeName(MainApplication.getContext()));
		if (Constants.isLogin())
		map.put("uid",Constants.UserInfo.getResult().getId());
		getNetApi().daily(CheckParams.changeMap2String(map)).enqueue(new Callback<BaseEntity>() {
			@Override
			public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
				// Success means a 2xx response, a parsed body and a status equal to SUCCESS_CODE;
				// any other reply is ignored.
				if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
					LogUtil.d("日活接口请求成功");
				}
			}
			@Override
			public void onFailure(Call<BaseEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
			}
		});

	}

	/**
	 * Fetches the daily task list and passes it to the callback only on a successful status;
	 * non-success replies and transport failures never reach the callback, so callers get no
	 * failure signal.
	 */
	public static void getDailyTask(GetDailyTackBack pGetDailyTackBack) {
		Map<String, String> map = NetParams.getMap();
		if (Constants.isLogin())
			map.put("uid",Constants.UserInfo.getResult().getId());
		getNetApi().getDailyTask(CheckParams.changeMap2String(map)).enqueue(new Callback<DailyTaskEntity>() {
			@Override
			public void onResponse(Call<DailyTaskEntity> call, Response<DailyTaskEntity> response) {
				if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
					if (pGetDailyTackBack != null)
						pGetDailyTackBack.resultData(response.body());
				}
			}
			@Override
			public void onFailure(Call<DailyTaskEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
			}
		});
	}

	/**
	 * Claims the reward of one task by id; unlike getDailyTask it reports all three outcomes to a
	 * non-null listener: success with the body, failure with a message, and error on transport
	 * failure.
	 */
	public static void getTaskReward(String taskId,NetWorkListener pNetWorkListener) {
		Map<String, String> map = NetParams.getMap();
		if (Constants.isLogin()){
			map.put("uid",Constants.UserInfo.getResult().getId());
			map.put("token",Constants.UserInfo.getResult().getToken());
		}
		map.put("id",taskId);
		getNetApi().getTaskReward(CheckParams.changeMap2String(map)).enqueue(new Callback<BaseEntity>() {
			@Override
			public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
				if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
					if (pNetWorkListener != null)
						pNetWorkListener.netWorkSuccess(response.body());
				}else {
					// When the body failed to parse, the HTTP reason phrase is passed instead of a
					// server message.
					if (pNetWorkListener != null)
						pNetWorkListener.netWorkFail(response.body() != null ? response.body().getMsg() : response.message());
				}
			}
			@Override
			public void onFailure(Call<BaseEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
				if (pNetWorkListener != null)
					pNetWorkListener.netWorkError();
			}
		});
	}


	/**
	 * Loads the category list for one sex channel. The listener is called without a null check on
	 * every path, so callers must pass one.
	 */
	public static void getClassifyList(String sexChannel,NetWorkListener pNetWorkListener){
		Map<String, String> map = NetParams.getMap();
		map.put("sex_channel", sexChannel);
		Map<String, String> tempMap = CheckParams.checkNull(map);
		getNetApi().getClassifyList(CheckParams.changeMap2String(tempMap)).enqueue(new Callback<ClassEntity>() {
			@Override
			public void onResponse(Call<ClassEntity> call, Response<ClassEntity> response) {
				if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().getStatus()) && response.body().getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
					pNetWorkListener.netWorkSuccess(response.body());
				}else{
					// Failure text is picked in order: the HTTP message when there is no body,
					// else the first non-empty of result_msg and msg, else the HTTP message again.
					if (response.body() == null)
						pNetWorkListener.netWorkFail(response.message());
					else if (!TextUtils.isEmpty(response.body().getResult_msg()))
						pNetWorkListener.netWorkFail(response.body().getResult_msg());
					else if (!TextUtils.isEmpty(response.body().getMsg()))
						pNetWorkListener.netWorkFail(response.body().getMsg());
					else
						pNetWorkListener.netWorkFail(response.message());
				}
			}
			@Override
			public void onFailure(Call<ClassEntity> call, Throwable t) {
				LogUtil.d("getApiToken Throwable:" + t);
				pNetWorkListener.netWorkError();
			}
		});
	}

	/**
	 * 添加到书架
	 * @param bookId
	 */
	public static  void addBookToBookCase(final AppCompatActivity pActivity, String bookId) {
		// uid and token are read without checking login, so Constants.UserInfo must already hold a
		// user before this is called.
		String uid =  Constants.UserInfo.getResult().getId();
		String token =  Constants.UserInfo.getResult().getToken();
		Map<String, String> map1 = NetParams.getMap();
		map1.put("uid",uid);
		map1.put("token",token);
		map1.put("bid",bookId);
		map1.put("source","10000");
		Map<String, String> checkMap = CheckParams.checkNull(map1);
		LogUtil.d("https://api.novel-reader.example/p/member_bookshelf_add.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_bookshelf_add.php")
				.params(checkMap)
				.build();
		// EntityCallback parses the reply with the JSON deserializer; a null entity means nothing
		// usable came back and the callback returns quietly.
		call.execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()){


			@Override
			public void onResponse(BookCaseMassageEntity bookCaseMassageEntity, int id) {
				if (bookCaseMassageEntity == null){
					return;
				}
				// A re-login status opens the re-login dialog while the activity is still alive
				// and returns before the success branch.
				if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
					return;
				}
				// On success a toast is shown and three MessageEvents are posted so that listening
				// screens can refresh their shelf data.
				if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					ToastUtils.showToast(pActivity.getString(R.string.toast_add_book_case_success));
					EventBus.getDefault().post(new MessageEvent(21001,true));
					EventBus.getDefault().post(new MessageEvent(11001,"refresh"));
					EventBus.getDefault().post(new MessageEvent(222));
				}
			}

			// Transport errors are ignored, so a failed add gives the user no feedback.
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}
		});

	}

	/**
	 * 批量添加到书架
	 * @param bookId
	 */
	public static  void addBookListToBookCase(final AppCompatActivity pActivity, String bookId) {

		// Unlike the single add, the batch endpoint is also sent a verify time and the key derived
		// from it; bookId is passed through unchanged as bid.
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);

		String uid =  Constants.UserInfo.getResult().getId();
		String token =  Constants.UserInfo.getResult().getToken();
		Map<String, String> map1 = NetParams.getMap();
		map1.put("verify",verify);
		map1.put("key",key);
		map1.put("uid",uid);
		map1.put("token",token);
		map1.put("bid",bookId);
		map1.put("source","10000");
		Map<String, String> checkMap = CheckParams.checkNull(map1);

		LogUtil.d("https://api.novel-reader.example/p/member_bookshelf_add_batch.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_bookshelf_add_batch.php")
				.params(checkMap)
				.build()
				;

		call.execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()){
			@Override
			public void onResponse(BookCaseMassageEntity  bookCaseMassageEntity, int id) {
				if (bookCaseMassageEntity == null){
					return;
				}
				if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
					return;
				}
				// Success posts the two shelf-refresh events but, unlike the single add, shows no
				// toast and does not post event 222.
				if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(21001,true));
					EventBus.getDefault().post(new MessageEvent(11001,"refresh"));
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}
		});
	}

	/**
	 * 从书架删除
	 */
	public static void deleteBooksFromBookCase(final AppCompatActivity pActivity,String ids) {

		// Nothing is sent unless a user is logged in. ids is split on commas after the server
		// confirms, and each piece is removed from the local BookCaseManager.
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);

		Map<String, String> map = NetParams.getMap();
		map.put("verify", verify);
		map.put("key", key);
		map.put("bids", ids);
		if (Constants.isLogin()) {
			String uid =  Constants.UserInfo.getResult().getId();
			String token =  Constants.UserInfo.getResult().getToken();
			map.put("uid", uid);
			map.put("token", token);
			Map<String, String> map1 = CheckParams.checkNull(map);
			LogUtil.d("https://api.novel-reader.example/p/member_bookshelf_del.php");
			LogUtil.d(map1);
			// The request is tagged with the activity, which lets OkHttpUtils cancel it by that
			// tag.
			RequestCall call = OkHttpUtils.post()
					.url("https://api.novel-reader.example/p/member_bookshelf_del.php")
					.params(map1)
					.tag(pActivity)
					.build();
			call.execute(new EntityCallback<BookCaseMassageEntity>(new JsonGenericsSerializable()) {
				@Override
				public void onResponse(BookCaseMassageEntity bookCaseMassageEntity, int id) {
					if (bookCaseMassageEntity == null) {
						return;
					}
					if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
						if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
							ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(), "re_login");
						return;
					}
					if (bookCaseMassageEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_delete_book_from_bookcase));
						EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
						EventBus.getDefault().post(new MessageEvent(21001, false));
						EventBus.getDefault().post(new MessageEvent(12));
						// Local removal happens only after a successful server reply: ids "12,34"
						// deletes books 12 and 34 locally, and a failed call leaves the local
						// shelf untouched.
						String[] split = ids.split(",");
						for (String s : split) {
							BookCaseManager.getInstance().deleteBookById(s);
						}
					}
				}

				@Override
				public void onError(okhttp3.Call call, Exception e, int id) {
				}
			});
		}
	}




	/**
	 * 手机号码登录
	 * @param activity
	 * @param phone
	 * @param loginCode
	 */
	public static void PhoneLogin(AppCompatActivity activity, String phone, String loginCode) {
		// Phone-number login. The SMS code is not put in the form directly; vsign carries the MD5
		// of a fixed prefix concatenated with the code.
		Map<String, String> map = NetParams.getMap();
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);
		map.put("sex_channel", Constants.SEX);
		map.put("phone", phone);
		// Changing the prefix or the hash changes every vsign value, so it has to match what the
		// server computes for the same code.
		map.put("vsign", MD5.md5("PHONE_LOGIN_SALT_PLACEHOLDER".concat(loginCode)));
		map.put("upush_dev",  AppUtils.getUmengDeviceInfo(MainApplication.getContext()));
		// Phone and code are written to preferences before the request, so they stay stored even
		// when the login fails.
		SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, phone);
		SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.PHONE_LOGIN_CODE, loginCode);
		// Hands over to doLoginNetWork with MODE_LOGIN_PHONE, the mode that is saved on success.
		doLoginNetWork(activity, LoginActivity.MODE_LOGIN_PHONE, "https://api.novel-reader.example/p/member_login_phone.php", map);
	}


	/**
	 * 游客登录
	 * @param pActivity
	 */
	public static void YKLogin(final AppCompatActivity pActivity) {
		// Guest login. The map starts empty rather than from NetParams.getMap(), so only the
		// fields set below plus verify and key are sent.
		Map<String, String> map = new HashMap<>();
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);

		map.put("sex_channel", Constants.SEX);
		map.put("source", "10000");
		map.put("idfv", AppUtils.getIMEI());
		map.put("build", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
		map.put("version", String.valueOf(AppUtils.getVersionName(MainApplication.getContext())));
		map.put("tuid", Constants.Channel);
		map.put("appt", "1");
		map.put("login", "1");
		map.put("app", "10000");
		map.put("qd", Constants.Channel);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d("https://api.novel-reader.example/p/member_login_tourist_jud.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post().url("https://api.novel-reader.example/p/member_login_tourist_jud.php").params(checkMap).build();
		call.execute(new EntityCallback<UserInfoEntity>( new JsonGenericsSerializable()){
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				// Transport error path: the progress dialog is closed first, then either the
				// automatic retry runs or, for an interactive login, an error toast is shown.
				EventBus.getDefault().post(new MessageEvent(1));
				if (pActivity instanceof BaseActivity)
					((BaseActivity) pActivity).progressDialog.dismiss();
				// During automatic login this retries through autoLogin until LoginNum reaches
				// MaxLoginNum, then stops and posts 41004; event 1 is posted on every error either
				// way.
				if (autoLogin) {
					LoginNum++;
					if (LoginNum < MaxLoginNum)
						autoLogin(pActivity);
					else {
						autoLogin = false;
						EventBus.getDefault().post(new MessageEvent(41004));
					}
				} else if (isOnBackPressed || isSkipToMainActivity)
					ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
				NotBack();
			}

			@Override
			public void onResponse(UserInfoEntity userInfoEntity, int id) {
				// Any parsed response clears autoLogin before its status is looked at.
				autoLogin = false;
				EventBus.getDefault().post(new MessageEvent(1));
				if (pActivity instanceof BaseActivity)
					((BaseActivity) pActivity).progressDialog.dismiss();

				if (userInfoEntity != null && userInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					// An exus of "1" rejects the account with a toast and returns before the
					// session is stored, so the user stays logged out and the navigation flags
					// keep their values.
					if (userInfoEntity.getResult().getExus().equals("1")) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_account_error));
						return;
					}
					LoginNum = 0;
					// Both the current and the last login mode are saved as guest; autoLogin reads
					// the current one later to choose YKLogin.
					SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE,LoginActivity.MODE_LOGIN_YK);
					SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE,LoginActivity.MODE_LOGIN_YK);

					// doLoginSuccessAction assigns Constants.UserInfo, so the cache write after it
					// stores the user that just logged in.
					doLoginSuccessAction(pActivity,userInfoEntity);
					Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO,Constants.UserInfo);

					// Navigation follows the flags set before the login: go back, open
					// MainActivity, or stay put when neither is set, as in automatic login.
					if (isOnBackPressed) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_success));
						pActivity.onBackPressed();
					} else if (isSkipToMainActivity) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_success));
						SkipActivityUtil.DoSkipToActivityByClass(pActivity, MainActivity.class);
					}
					NotBack();
				}else if (userInfoEntity != null && userInfoEntity.getStatus().equals("1005")){
					if (isOnBackPressed || isSkipToMainActivity){
						ToastUtils.showToast(userInfoEntity.getMsg());
					}
				}else{
					if (autoLogin) {
						LoginNum++;
						if (LoginNum < MaxLoginNum)
							autoLogin(pActivity);
						else {
							autoLogin = false;
							EventBus.getDefault().post(new MessageEvent(41004));
						}
					}
					if (isOnBackPressed || isSkipToMainActivity) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
					}
				}
			}
		});

	}

	/**
	 * 账号登录
	 * @param activity
	 * @param username
	 * @param password
	 */
	public static void loginByAccounts(final AppCompatActivity activity, final String username, final String password) {
		// Account login sends username and password in the form together with verify, key and
		// device and version fields.
		Map<String, String> map = NetParams.getMap();
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		map.put("username",username);
		map.put("password",password);
		map.put("verify",verify);
		map.put("key",key);
		map.put("source","10000");
		map.put("idfv", AppUtils.getIMEI());
		map.put("build", String.valueOf(AppUtils.getVersionCode(activity)));
		map.put("version", String.valueOf(AppUtils.getVersionName(activity)));
		map.put("sex_channel", Constants.SEX);
		map.put("tuid", Constants.Channel);
		map.put("appt", "1");
		map.put("app", "10000");
		map.put("qd", Constants.Channel);
		LogUtil.d("https://api.novel-reader.example/p/member_login.php");
		// The username is remembered and the USER_PSW entry removed before the request, so no
		// password stays in preferences for a later replay.
		SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS,username);
		SharedPreferencesUtil.getLocalInstance().remove(StaticKey.SharedPreferencesPKey.USER_PSW);
		doLoginNetWork(activity,LoginActivity.MODE_LOGIN_ACCOUNTS, "https://api.novel-reader.example/p/member_login.php",map);
	}

	/**
	 * 第三方登录
	 * @param activity
	 * @param loginMode
	 * @param token
	 * @param userId
	 * @param nickname
	 * @param iconurl
	 * @param gender
	 */
	public static  void loginByThirdParty(final AppCompatActivity activity, int loginMode, final String token, final String userId, final String nickname, final String iconurl, final String gender, boolean isVisitor, boolean isUndercarriage) {
		// Builds one login request for the provider chosen by loginMode; each of the three known
		// modes sets usid and its own endpoint, while any other mode leaves url empty and no usid.
		String url = "";
		Map<String,String> map = NetParams.getMap();
		switch (loginMode) {
			case LoginActivity.MODE_LOGIN_FB://FaceBook登录
				LogUtil.i("FaceBook登录");
				map.put("usid",userId);
				url = "https://api.novel-reader.example//p/member_login_fb.php";
				break;
			case LoginActivity.MODE_LOGIN_GOOGLE://Google登录
				LogUtil.i("Google登录");
				map.put("usid",userId);
				url = "https://api.novel-reader.example//p/member_login_gg.php";
				break;
			case LoginActivity.MODE_LOGIN_LINE://Line登录
				LogUtil.i("Line登录");
				map.put("usid",userId);
				url = "https://api.novel-reader.example//p/member_login_ln.php";
				break;
		}
			String verify = String.valueOf(NetParams.getProofReadingTime());
			String key = NetParams.getKey(verify);
			map.put("verify", verify);
			map.put("key", key);
			map.put("username", nickname);
			map.put("iconurl", iconurl);
			map.put("source","10000");
			// Cached ad id and title are sent as empty strings when absent instead of being left
			// out.
			String adId = Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.AD_ID);
			map.put("adId",adId == null?"":adId);
			String adTitle = Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.AD_TITTLE);
			map.put("adTittle",adTitle == null?"":adTitle);
			// Gender mapping: empty stays empty, "0" or "男" becomes "1", any other value becomes
			// "2"; for example "f" is sent as "2".
			map.put("sex", TextUtils.isEmpty(gender) ? "" : (gender.equals("0") ||gender.equals("男") ? "1" : "2")); // 性别 1=男 2=女
			map.put("sex_channel", Constants.SEX);
			map.put("idfv", AppUtils.getIMEI());
			map.put("build", String.valueOf(AppUtils.getVersionCode(activity)));
			map.put("version", String.valueOf(AppUtils.getVersionName(activity)));
			map.put("upush_dev", "");
			map.put("tuid", Constants.Channel);
			map.put("appt", "1");
			map.put("app", "10000");
			map.put("qd", Constants.Channel);
			// The endpoint is stored inside the map itself so that autoLogin can read it back from
			// the saved copy.
			map.put("url",url);
			LogUtil.d(url);
			LogUtil.d(map);
			// The whole map is persisted; autoLogin reloads it and only renews verify and key, so
			// nickname, icon and the other fields are resent exactly as saved here.
			SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.THIRD_PARTY_LOGIN_INFO, map);
			doLoginNetWork(activity, loginMode, url, map);
	}

	//执行登录网络操作
	public static void doLoginNetWork (final AppCompatActivity pActivity,final int cid,final String url,Map<String,String> map) {
		final Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d(url);
		// Only the parameter names are logged here, not their values.
		LogUtil.d(String.valueOf(checkMap.keySet()));
		RequestCall call = OkHttpUtils.post().url(url).params(checkMap).build();
		call.execute(new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(UserInfoEntity sUserInfoEntity, int id) {
				// Any parsed response clears autoLogin before its status is checked, and event 1
				// is posted for every parsed reply.
				autoLogin = false;
				EventBus.getDefault().post(new MessageEvent(1));
				if (pActivity instanceof BaseActivity)
					((BaseActivity) pActivity).progressDialog.dismiss();

				// Success needs a parsed entity, a non-null result and SUCCESS_CODE; only then is
				// LoginNum reset and cid saved as both the current and the last login mode.
				if (sUserInfoEntity != null && sUserInfoEntity.getResult() != null && sUserInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {

					LoginNum = 0;
					Constants.LoginModel = cid;
					SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE,Constants.LoginModel);
					SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE,Constants.LoginModel);

					doLoginSuccessAction(pActivity,sUserInfoEntity);
					Constants.sUserInfoLocalACache.put(StaticKey.ACacheKey.USER_INFO,Constants.UserInfo);

					if (isOnBackPressed) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_success));
						pActivity.onBackPressed();
					} else if (isSkipToMainActivity) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_success));
						SkipActivityUtil.DoSkipToActivityByClass(pActivity, MainActivity.class);
					}

					// An analytics event is sent for the three third-party modes; phone and
					// account logins send none.
					if (Constants.LoginModel == LoginActivity.MODE_LOGIN_GOOGLE) //Google登录成功统计事件
						FirebaseEventUtils.sendEvent("gg_login_success");
					else if (Constants.LoginModel == LoginActivity.MODE_LOGIN_FB)
						FirebaseEventUtils.sendEvent("facebook_login_success");
					else if (Constants.LoginModel == LoginActivity.MODE_LOGIN_LINE)
						FirebaseEventUtils.sendEvent("line_login_success");
					NotBack();
				}else  if (sUserInfoEntity != null && sUserInfoEntity.getStatus().equals("1005")){
					EventBus.getDefault().post(new MessageEvent(41004));
					if ( isOnBackPressed || isSkipToMainActivity){
						ToastUtils.showToast(sUserInfoEntity.getMsg());
					}
				} else{
					// Any other reply posts 41004 and, for an interactive login, shows the error
					// toast.
					if (autoLogin) {
						LoginNum++;
						if (LoginNum < MaxLoginNum)
							autoLogin(pActivity);
						else {
							autoLogin = false;
							ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
						}
					}
					EventBus.getDefault().post(new MessageEvent(41004));
					if (isOnBackPressed || isSkipToMainActivity) {
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
					}
				}
			}

			// Unlike YKLogin's error handler this posts no event 1; once retries are exhausted it
			// toasts and posts 41004, and otherwise an interactive login only gets the error
			// toast.
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				if (pActivity instanceof BaseActivity)
					((BaseActivity) pActivity).progressDialog.dismiss();
				if (autoLogin) {
					LoginNum++;
					if (LoginNum < MaxLoginNum)
						autoLogin(pActivity);
					else {
						autoLogin = false;
						ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
						EventBus.getDefault().post(new MessageEvent(41004));
					}
				} else if (isOnBackPressed || isSkipToMainActivity)
					ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
				NotBack();
			}
		});
	}

	/**
	 * 自动登录
	 * @param pActivity
	 */
	public static void autoLogin(final AppCompatActivity pActivity) {
		// Restores the session at start-up. The saved mode selects one of four paths: do nothing,
		// reuse the cached user, log in as guest, or replay a saved third-party request.
		Constants.LoginModel = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS_LOGIN_MODE, LoginActivity.MODE_NOT_LOGIN);

		LogUtil.d("登录模式：" + Constants.LoginModel);
		// With no saved mode it only posts event 1 and sends the daily ping as an anonymous user.
		if (Constants.LoginModel == LoginActivity.MODE_NOT_LOGIN){
			EventBus.getDefault().post(new MessageEvent(1));
			NetApi.daily(); //调用日活接口
			return;
		}
		// A cached user entity skips the network entirely; doLoginSuccessAction then refreshes the
		// balance and other data with that cached token.
		UserInfoEntity localUserInfoEntity = (UserInfoEntity) Constants.sUserInfoLocalACache.getAsObject(StaticKey.ACacheKey.USER_INFO);
		if (localUserInfoEntity != null){
			LogUtil.e("本地有用户信息，跳过登录");
			doLoginSuccessAction(pActivity,localUserInfoEntity);
			return;
		}else {
			LogUtil.i("本地没有用户信息，登录");
		}

		// Guest mode logs in again through YKLogin without setting autoLogin.
		if (Constants.LoginModel == LoginActivity.MODE_LOGIN_YK) {//游客登录
			YKLogin(pActivity);
		} else {
			// Only a third-party login is replayed: an account or phone login keeps no password or code.
			Map<String,String> map = Constants.LoginModel == LoginActivity.MODE_LOGIN_ACCOUNTS || Constants.LoginModel == LoginActivity.MODE_LOGIN_PHONE ? null
					: SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.THIRD_PARTY_LOGIN_INFO, HashMap.class);
			if (map != null) {
				String url = map.get("url");
				// autoLogin is set just before the replay, so the failure handlers in
				// doLoginNetWork come back here to retry, up to MaxLoginNum attempts in total.
				autoLogin = true;
				// The saved verify and key are overwritten with fresh ones derived from the
				// current time value before the map is resent.
				String verify = String.valueOf(NetParams.getProofReadingTime());
				String key = NetParams.getKey(verify);
				map.put("verify", verify);
				map.put("key", key);
				doLoginNetWork(pActivity, Constants.LoginModel, url, map);
			} else {
				// With no saved map the toast and event 1 end the attempt, and no retry is
				// scheduled.
				ToastUtils.showToast(pActivity.getString(R.string.toast_login_error));
				EventBus.getDefault().post(new MessageEvent(1));
			}

		}
	}

	/**
	 * Installs the user as the current session and starts the follow-up requests. Per-user task
	 * counters come from the cache under keys ending in the user id, e.g. TASK_READ_TIME followed
	 * by "42" for user 42.
	 */
	private static void doLoginSuccessAction(AppCompatActivity pActivity,UserInfoEntity sUserInfoEntity){
		Constants.UserInfo = sUserInfoEntity;
		String taskUnlockOneNumber = Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.TASK_UNLOCK_CHAPTER_NUMBER + Constants.UserInfo.getResult().getId());
		String taskReadTime = Constants.sUserInfoLocalACache.getAsString(StaticKey.ACacheKey.TASK_READ_TIME + Constants.UserInfo.getResult().getId());

		// An empty cached value becomes 0; any other value is parsed with Integer.parseInt, which
		// throws on non-numeric text.
		Constants.Task_Unlock_Chapter_Number = TextUtils.isEmpty(taskUnlockOneNumber) ? 0 : Integer.parseInt(taskUnlockOneNumber);
		Constants.Task_Read_Time = TextUtils.isEmpty(taskReadTime) ? 0 : Integer.parseInt(taskReadTime);

		// refreshMoney, checkIsSign, banding, daily and getPayInfo each read Constants.UserInfo,
		// so they must run after it is assigned at the top of this method.
		refreshMoney();
		EventBus.getDefault().post(new MessageEvent(1));
		EventBus.getDefault().post(new MessageEvent(51001,true));
		EventBus.getDefault().post(new MessageEvent(11001,"login"));
		EventBus.getDefault().post(new MessageEvent(21002));
		EventBus.getDefault().post(new MessageEvent(21009));
		EventBus.getDefault().post(new MessageEvent(41004));
		checkIsSign(pActivity); //检测是否签到
		banding(); //设备绑定
		EventBus.getDefault().post(new MessageEvent(222));
		NetApi.daily(); //调用日活接口
		NetApi.getPayInfo(); //获取充值价格
	}

	/**
	 * 获取充值价格列表
	 */
	public static void getPayInfo() {
		// The GET url is assembled by hand; a logged-out user sends an empty uid, and neither uid
		// nor Lang is URL-encoded.
		String url = "https://api.novel-reader.example/recharge_amount_list.php?uid="
				+ (Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "")
				+ "&lang=" + Constants.Lang
				+ "&source=" + "10000";
		LogUtil.d("url:" + url);
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new EntityCallback<PayInfoEntity>(new JsonGenericsSerializable()) {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						EventBus.getDefault().post(new MessageEvent(61001));
					}

					@Override
					public void onResponse(PayInfoEntity payInfoEntity, int id) {
						// The price list is handed to GooglePayUtil only when it is non-empty, so
						// an empty reply keeps the previous list; event 61001 is posted either way
						// with the entity, which may be null, while the error path posts it with
						// no payload.
						if (payInfoEntity != null && payInfoEntity.getResult() != null && payInfoEntity.getResult().getList() != null && !payInfoEntity.getResult().getList().isEmpty())
							GooglePayUtil.getInstance().setPayInfoList(payInfoEntity.getResult().getList());
						EventBus.getDefault().post(new MessageEvent(61001, payInfoEntity));
					}
				});
	}

	/**
	 * 获取购买书籍信息
	 */
	public static void getPayBookInfo(final AppCompatActivity pActivity, String url, String bid, String aid, String feat, int money) {
		// The endpoint url comes from the caller. The version code is sent twice, as bvc and as
		// build, and money carries the amount the caller passes in.
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		Map<String, String> map = NetParams.getMap();
		map.put("key", key);
		map.put("verify", verify);
		map.put("uid", Constants.UserInfo.getResult().getId());
		map.put("token", Constants.UserInfo.getResult().getToken());
		map.put("money", String.valueOf(money));
		map.put("bvc", String.valueOf(AppUtils.getVersionCode(pActivity)));
		map.put("source", "10000");
		map.put("bid", bid);
		map.put("aid", aid);
		map.put("idfv", AppUtils.getIMEI());
		map.put("build", String.valueOf(AppUtils.getVersionCode(pActivity)));
		map.put("version", String.valueOf(AppUtils.getVersionName(pActivity)));
		map.put("sex_channel", Constants.SEX);
		map.put("feat", feat);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d(url);
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post().url(url).params(checkMap).build();
		call.execute(new EntityCallback<PayBookInfoEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(PayBookInfoEntity payBookInfoEntity, int id) {
				// A re-login status opens the dialog and returns; only SUCCESS_CODE posts 61004
				// with the book payment info, and every other status is silent.
				if (payBookInfoEntity != null && payBookInfoEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
					return;
				}
				if (payBookInfoEntity != null && payBookInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(61004, payBookInfoEntity));
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(pActivity.getString(R.string.toast_network_error));
			}
		});
	}

	/**
	 * Public setter for IsFc, the flag refreshMoney checks before posting 71003.
	 */
	public static void setIsFc(boolean fs) {
		IsFc = fs;
	}

	/**
	 * 刷新余额
	 */
	public static void refreshMoney() {
		// Refreshes balance and membership fields in place on Constants.UserInfo and returns
		// immediately when no user is logged in.
		if (!Constants.isLogin())
			return;
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		String userId = Constants.UserInfo.getResult().getId();
		String token = Constants.UserInfo.getResult().getToken();
		Map<String, String> map = NetParams.getMap();
		map.put("verify", verify);
		map.put("key", key);
		map.put("uid", userId);
		map.put("token", token);
		final Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d("https://api.novel-reader.example/p/member_money_refresh.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post().url("https://api.novel-reader.example/p/member_money_refresh.php").params(checkMap).build();
		call.execute(new EntityCallback<MoneyEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(MainApplication.getContext().getResources().getString(R.string.network_error));
				EventBus.getDefault().post(new MessageEvent(51001,false));
			}
			@Override
			public void onResponse(MoneyEntity moneyEntity, int id) {
				// A re-login status is ignored here without a dialog, unlike the other calls in
				// this class.
				if (moneyEntity != null && moneyEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					return;
				}
				if (moneyEntity != null && moneyEntity.getResult() != null && moneyEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					// Login is checked again because the user may have been cleared while the
					// request was in flight.
					if (!Constants.isLogin())
						return;

					Constants.UserInfo.getResult().setBi(moneyEntity.getResult().getBi());
					Constants.UserInfo.getResult().setMon(moneyEntity.getResult().getMon());
					// mon_et arrives as a string; empty becomes 0L and "3600" becomes 3600L, while
					// non-numeric text makes Long.parseLong throw.
					Constants.UserInfo.getResult().setMon_et(TextUtils.isEmpty(moneyEntity.getResult().getMon_et()) ? 0L : Long.parseLong(moneyEntity.getResult().getMon_et()));
					Constants.UserInfo.getResult().setV(moneyEntity.getResult().getV());
					Constants.UserInfo.getResult().setVotes(moneyEntity.getResult().getVotes());
					Constants.UserInfo.getResult().setVouchers(moneyEntity.getResult().getVouchers());
					Constants.UserInfo.getResult().setRedpack(String.valueOf(moneyEntity.getResult().getRedpack()));
					Constants.UserInfo.getResult().setIsfc(moneyEntity.getResult().getIsfc());
					LogUtil.d(Constants.UserInfo.getResult().toString());
					EventBus.getDefault().post(new MessageEvent(101, moneyEntity.getResult().getBi()));
					EventBus.getDefault().post(new MessageEvent(51001,true));
					EventBus.getDefault().post(new MessageEvent(61002));
					// Event 71003 is posted only when the server reports isfc 1 and IsFc was
					// armed; clearing IsFc stops later refreshes from posting it again.
					if (moneyEntity.getResult().getIsfc() == 1 && IsFc) {
						EventBus.getDefault().post(new MessageEvent(71003));
						setIsFc(false);
					}

				}
			}
		});
	}

	/**
	 * 获取验证码
	 *
	 * @param phone
	 * @param type  验证类型 1=绑定手机,2=手机登录
	 */

	public static void getIdentifyingCode(String phone, int type) {
		// Requests an SMS code for a phone; success posts 71001 with the result, any other status
		// toasts the server message, and transport errors are ignored.
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);

		Map<String, String> map = NetParams.getMap();
		map.put("verify", verify);
		map.put("key", key);
		map.put("phone", phone);
		// type 1 sends "bind" and 2 sends "login"; any other value sends no type field at all.
		if (type == 1)//1=绑定手机
			map.put("type", "bind");
		else if (type == 2)//2=手机登录
			map.put("type", "login");
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d("https://api.novel-reader.example/p/member_sms_verify.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_sms_verify.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<IdentifyingCodeEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(IdentifyingCodeEntity sIdentifyingCodeEntity, int id) {
				if (sIdentifyingCodeEntity == null)
					return;
				if (sIdentifyingCodeEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(71001, sIdentifyingCodeEntity.getResult()));
				} else {
					ToastUtils.showToast(sIdentifyingCodeEntity.getMsg());
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}
		});
	}

	/**
	 * 开通月卡
	 *
	 * @param pActivity
	 * @param money
	 * @param num
	 */
	public static void openMonthly(final AppCompatActivity pActivity, String money, String num) {
		// Buys a monthly membership; money and num are passed on as strings, and uid and token are
		// read without a login check.
		Map<String, String> map = NetParams.getMap();
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String uid = String.valueOf(Constants.UserInfo.getResult().getId());
		String token = Constants.UserInfo.getResult().getToken();
		map.put("verify", verify);
		map.put("key", key);
		map.put("uid", uid);
		map.put("token", token);
		map.put("source","10000");
		map.put("num", num);
		map.put("money", money);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.d("https://api.novel-reader.example/p/member_monthly.php");
		LogUtil.d(checkMap);
		RequestCall call = OkHttpUtils.post().url("https://api.novel-reader.example/p/member_monthly.php").params(checkMap).build();
		call.execute(new EntityCallback<OpenMonthVipEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(pActivity.getString(R.string.toast_network_error));
			}
			@Override
			public void onResponse(OpenMonthVipEntity order, int id) {
				if (order == null)
					return;
				// Three outcomes: re-login opens the dialog, success toasts, posts 81001 and
				// refreshes the balance, and any other status shows the server message when there
				// is one.
				if (order.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
				} else if (order.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					ToastUtils.showToast(pActivity.getString(R.string.toast_ope_month_success));
					EventBus.getDefault().post(new MessageEvent(81001));
					refreshMoney(); //更新余额
				} else if (!TextUtils.isEmpty(order.getMsg())) {
					ToastUtils.showToast(order.getMsg());
				}
			}
		});
	}

	/**
	 * Binds this device to the user after login; the reply is ignored and errors are swallowed.
	 */
	private static void banding() {
		Map<String, String> map = NetParams.getMap();
		if (Constants.isLogin())
			map.put("uid", Constants.UserInfo.getResult().getId());
		LogUtil.d("https://api.novel-reader.example/a/stc_userdev.php");
		LogUtil.d(map);
		// The request is skipped entirely when CheckParams.haveNull reports a null in the map, and
		// this map is posted without the checkNull pass the other calls make.
		if (CheckParams.haveNull(map))
			return;

		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/a/stc_userdev.php")
				.params(map)
				.build();
		call.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(BaseEntity baseEntity, int id) {

			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}
		});
	}

	/**
	 * Likes a reply on the laud endpoint; success posts 19001 with pId, any other status toasts
	 * the server message, and transport errors toast a network error.
	 */
	public static void postLike(final String pId, boolean isReply) {
		Map<String, String> map = NetParams.getMap();
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);
		map.put("source", "10000");
		if (Constants.isLogin()) {
			map.put("uid", Constants.UserInfo.getResult().getId());
		}
		// The id is sent as reid only when isReply is true; the success event carries pId in both
		// cases.
		if(isReply) {
			map.put("reid", pId);
		}
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.i(checkMap);
		LogUtil.i("https://api.novel-reader.example/p/laud.php");
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/laud.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_network_error));
			}

			@Override
			public void onResponse(BaseEntity baseEntity, int id) {
				if (baseEntity == null) {
					return;
				}

				// getStatus() is compared without a null check on the status value itself.
				if (baseEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(19001, pId));
				} else if (!TextUtils.isEmpty(baseEntity.getMsg())) {
					ToastUtils.showToast(baseEntity.getMsg());
				}
			}
		});

	}

	/**
	 * Comment variant of postLike: same endpoint and handling, with the id sent as cmid.
	 */
	public static void postLike(final String pCommentId) {
		Map<String, String> map = NetParams.getMap();
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);
		map.put("source", "10000");
		if (Constants.isLogin()) {
			map.put("uid", Constants.UserInfo.getResult().getId());
		}
		map.put("cmid", pCommentId);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.i(checkMap);
		LogUtil.i("https://api.novel-reader.example/p/laud.php");
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/laud.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_network_error));
			}

			@Override
			public void onResponse(BaseEntity baseEntity, int id) {
				if (baseEntity == null) {
					return;
				}

				if (baseEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(19001, pCommentId));
				} else if (!TextUtils.isEmpty(baseEntity.getMsg())) {
					ToastUtils.showToast(baseEntity.getMsg());
				}
			}
		});

	}

	/**
	 * 检测是否签到
	 *
	 * @param pActivity
	 */

	public static void checkIsSign( final AppCompatActivity pActivity) {
		// Queries the sign-in state without the act field that doSignIn adds; returns at once when
		// no user is logged in.
		if (!Constants.isLogin())
			return;
		String uid = Constants.UserInfo.getResult().getId();
		String token = Constants.UserInfo.getResult().getToken();
		Map<String, String> map = NetParams.getMap();
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);
		map.put("uid", uid);
		map.put("token", token);
		map.put("source","10000");
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.i(checkMap);
		LogUtil.i("https://api.novel-reader.example/p/member_checkin.php");
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_checkin.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(SignEntity sSignEntity, int id) {
				if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)){
					if (!pActivity.isDestroyed() && !ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
					return;
				}
				// Success stores the entity in Constants.sSignEntity and posts 10009, the same
				// state update doSignIn makes.
				if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					Constants.sSignEntity = sSignEntity;
					EventBus.getDefault().post(new MessageEvent(10009));
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}
		});

	}

	/**
	 * 签到
	 *
	 * @param pActivity
	 */

	public static void doSignIn(final AppCompatActivity pActivity) {
		// Performs the sign-in with act=checkin; uid and token are read without a login check, and
		// the map is posted without the checkNull pass.
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		String uid = Constants.UserInfo.getResult().getId();
		String token = Constants.UserInfo.getResult().getToken();
		Map<String, String> map = NetParams.getMap();
		map.put("verify", verify);
		map.put("key", key);
		map.put("uid", uid);
		map.put("token", token);
		map.put("source","10000");
		map.put("act", "checkin");
		// The analytics event is sent before the request, so it counts attempts rather than
		// successful sign-ins.
		FirebaseEventUtils.sendEvent("sign");
		LogUtil.d("https://api.novel-reader.example/p/member_checkin.php");
		LogUtil.d(map);
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_checkin.php")
				.params(map)
				.build();
		call.execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(pActivity.getString(R.string.network_error));
			}

			@Override
			public void onResponse(SignEntity sSignEntity, int id) {
				if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					Constants.sSignEntity = sSignEntity;
					EventBus.getDefault().post(new MessageEvent(10009));
					EventBus.getDefault().post(new MessageEvent(10008));
					EventBus.getDefault().post(new MessageEvent(222));
					// The dialog shows the reward amount from getDam() and is auto-dismissed after
					// 2000 ms.
					final TaskSuccessDialog lSignInSuccessDialog = TaskSuccessDialog.newInstance(String.valueOf(sSignEntity.getResult().getDam()),1);
					lSignInSuccessDialog.show(pActivity.getSupportFragmentManager(), "sign success");
					// new Handler() binds to the looper of the thread running this callback; the
					// run method skips dismissal when the dialog is already hidden.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (lSignInSuccessDialog != null && !lSignInSuccessDialog.isHidden()){
								lSignInSuccessDialog.dismiss();
							}
						}
					}, 2000);
					// The balance is refreshed after a successful sign-in so the reward shows up
					// in the user's money fields.
					refreshMoney();
				} else if (sSignEntity != null && !TextUtils.isEmpty(sSignEntity.getMsg())) {
					ToastUtils.showToast(sSignEntity.getMsg());
				}
			}
		});
	}

	/**
	 * 消息列表变为已读
	 *
	 * @param type
	 * @param rid
	 */
	public static  void updateMassageStatus(String type, String rid) {
		// Marks messages as read by type and rid; the reply status is only logged and transport
		// errors are ignored.
		Map<String, String> map = NetParams.getMap();
		final String verify = String.valueOf(NetParams.getProofReadingTime());
		final String key = NetParams.getKey(verify);
		map.put("verify", verify);
		map.put("key", key);
		if (Constants.isLogin()) {
			map.put("uid", Constants.UserInfo.getResult().getId());
			map.put("token", Constants.UserInfo.getResult().getToken());
		}
		map.put("rid", rid);
		map.put("type", type);
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.i(checkMap);
		LogUtil.i("https://api.novel-reader.example/p/member_notify_update.php");
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_notify_update.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(BaseEntity baseEntity, int id) {
				if (baseEntity != null)
					LogUtil.i(baseEntity.getStatus());
			}
		});
	}



	/**
	 * Fetches a timestamp from a public time service over plain http and posts it as event 203
	 * when data is present; errors are ignored.
	 */
	public static void getBeiJinTime(){
		OkHttpUtils
				.get()
				.url("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp") //取淘宝/天猫标准北京时间
				.build()
				.execute(new EntityCallback<BeijinTimeEntity>(new JsonGenericsSerializable()) {

					@Override
					public void onResponse(BeijinTimeEntity sBeijinTimeEntity, int id) {
						if (sBeijinTimeEntity != null && sBeijinTimeEntity.getData() != null)
							EventBus.getDefault().post(new MessageEvent(203,sBeijinTimeEntity.getData().getT()));
					}

					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
					}
				});
	}

	/**
	 * Sends feedback; device model and OS version each go under two key names, and a logged-out
	 * user sends uid and token as empty strings instead of leaving them out.
	 */
	public static void postSuggestion(final AppCompatActivity pActivity, String contact, String con) {
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		Map<String, String> map = NetParams.getMap();
		map.put("key", key);
		map.put("verify", verify);
		map.put("tel", contact);
		map.put("mobile_type", android.os.Build.MODEL);
		map.put("os_ver", android.os.Build.VERSION.RELEASE);
		map.put("cont", con);
		// phoneModel, systemVersion and appVersion repeat data already set above, under different
		// key names.
		map.put("phoneModel",android.os.Build.MODEL );//	手机型号
		map.put("systemVersion",android.os.Build.VERSION.RELEASE );//	系统版本
		map.put("appVersion",AppUtils.getVersionName(MainApplication.getContext()));//	App版本
		if (Constants.isLogin()){
			map.put("uid", Constants.UserInfo.getResult().getId());
			map.put("token", Constants.UserInfo.getResult().getToken());
		}else {
			map.put("uid","");
			map.put("token","");
		}
		map.put("source","10000");
		Map<String, String> checkMap = CheckParams.checkNull(map);
		LogUtil.i(checkMap);
		LogUtil.i("https://api.novel-reader.example/p/member_suggest.php");
		RequestCall call = OkHttpUtils.post()
				.url("https://api.novel-reader.example/p/member_suggest.php")
				.params(checkMap)
				.build();
		call.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onError(okhttp3.Call call, Exception e, int id) {
				ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_network_error));
			}

			@Override
			public void onResponse(BaseEntity baseEntity, int id) {
				// Re-login is detected here by comparing getCode() with the integer constant, not
				// by the status string the other calls use.
				if (baseEntity != null && baseEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT){
					if (!ReLoginDialog.newInstance().isAdded())
						ReLoginDialog.newInstance().show(pActivity.getSupportFragmentManager(),"re_login");
					return;
				}
				if (baseEntity != null && baseEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					EventBus.getDefault().post(new MessageEvent(31001));
					ToastUtils.showToast("提交成功，我们将尽快处理！");
				}
			}
		});
	}


	/*
	谷歌内购相关
	 */

	/**
	 * 回传http GooglePlay充值订单 回调
	 * @param productId 商品唯一标识
	 * @param purchaseToken 交易凭证
	 * @param status 支付状态
	 */
	public static void googlePay(final String productId, final String purchaseToken, final String status, final int result_code, final boolean isUpload){
		// Reports a store purchase with its product id, purchase token and status; nothing is sent
		// when no user is logged in, and the map goes out without the checkNull pass.
		Map<String, String> map = NetParams.getMap();
		if (Constants.isLogin()) {
			map.put("uid", Constants.UserInfo.getResult().getId());
			map.put("token", Constants.UserInfo.getResult().getToken());

			map.put("productId", productId);
			map.put("purchaseToken", purchaseToken);
			map.put("status", status);
			LogUtil.i("https://api.novel-reader.example//p/member_recharge_android.php");
			LogUtil.i(map);
			RequestCall call = OkHttpUtils
					.post()
					.url("https://api.novel-reader.example//p/member_recharge_android.php")
					.params(map)
					.build();

			call.execute(new EntityCallback<GooglePayEntity>( new JsonGenericsSerializable()) {
				@Override
				public void onError(okhttp3.Call call, Exception e, int id) {
					// isUpload marks a background upload: then neither transport errors nor server
					// results produce toasts or events.
					if (!isUpload)
						ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_network_error));
				}

				@Override
				public void onResponse(GooglePayEntity googlePayEntity, int id) {
					if (googlePayEntity == null)
						return;
					LogUtil.d(googlePayEntity.getResult());
					if (!isUpload){
						// Only status "200" with result info "ok" posts result_code with a
						// one-element list holding productId, so the caller chooses which event
						// code carries the confirmation.
						if ("200".equals(googlePayEntity.getStatus())){
							if ("ok".equals(googlePayEntity.getResult().getInfo())){
								List<String> list = new ArrayList<>();
								list.add(productId);
								EventBus.getDefault().post(new MessageEvent(result_code, list));
							}
						}else {
							ToastUtils.showToast(MainApplication.getContext().getString(R.string.network_error));
						}
					}
				}
			});
		}
	}


	/**
	 * 支付失败丢失订单恢复接口
	 */
	public static void recoverPay(final boolean isTips){
		// Asks the backend for recoverable orders for the logged-out-free session; logged-out
		// callers send nothing, and isTips decides whether failures are toasted.
		Map<String, String> map = NetParams.getMap();
		if (Constants.isLogin()){
			map.put("uid",Constants.UserInfo.getResult().getId());
			map.put("token",Constants.UserInfo.getResult().getToken());
			LogUtil.i("https://api.novel-reader.example/p/member_recharge_android_refresh.php");
			LogUtil.i(map);
			RequestCall call = OkHttpUtils
					.post()
					.url("https://api.novel-reader.example/p/member_recharge_android_refresh.php")
					.params(map)
					.build();
			call.execute(new EntityCallback<RecoverOrder>(new JsonGenericsSerializable()) {
				@Override
				public void onError(okhttp3.Call call, Exception e, int i) {
					if (isTips)
						ToastUtils.showToast(MainApplication.getContext().getString(R.string.toast_network_error));
				}

				@Override
				public void onResponse(RecoverOrder recoverOrder, int i) {
					if (recoverOrder == null)
						return;
					LogUtil.d(recoverOrder);
					// Status "200" with a non-empty pids list posts event 504 carrying those ids;
					// an empty or missing list posts nothing.
					if ("200".equals(recoverOrder.getStatus())) {
						if (null != recoverOrder.getResult().getPids() && !recoverOrder.getResult().getPids().isEmpty())
							EventBus.getDefault().post(new MessageEvent(504,recoverOrder.getResult().getPids()));
					}else if (isTips){
						ToastUtils.showToast(MainApplication.getContext().getString(R.string.network_error));
					}
				}
			});
		}
	}

	public static void STATISTICS(int type,int typeId,String msg){
	}

	public static void STATISTICS(int type,int typeId){
	}

	/*
	谷歌内购相关结束
	 */


}
