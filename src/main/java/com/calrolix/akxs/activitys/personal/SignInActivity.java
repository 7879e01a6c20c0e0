/*
 * Shows the user's daily check-in state and a calendar of past check-ins, and lets the user check
 * in or make up a missed day. On create, getSignInInfo("1") reads the state and
 * httpGetCheckInRecord loads the history at the same time; the button calls getSignInInfo("2") to
 * check in. httpGetCheckInRecord fills both counters, redecorates the calendar and rebuilds
 * supplementSignDays, which the date listener reads to decide whether a tap sends a make-up
 * request through doSupplement. Each response handler returns early once the activity is destroyed
 * and opens the re-login dialog on the relogin code. A successful check-in or make-up calls
 * httpGetCheckInRecord again, so the calendar and counters pick up the new day.
 */
package com.calrolix.akxs.activitys.personal;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.custom_views.calendar.CustomDayFormatter;
import com.calrolix.akxs.custom_views.calendar.CustomSelectorDecorator;
import com.calrolix.akxs.custom_views.calendar.CustomSignedDecorator;
import com.calrolix.akxs.custom_views.calendar.CustomSupplementSignDecorator;
import com.calrolix.akxs.custom_views.calendar.CustomTitleFormatter;
import com.calrolix.akxs.custom_views.calendar.CustomWeekFormat;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.TaskSuccessDialog;
import com.calrolix.akxs.entitys.SignEntity;
import com.calrolix.akxs.entitys.SignHistoryEntity;
import com.calrolix.akxs.entitys.SupplementSignEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SignInActivity extends BaseActivity {

    /**
     * Serves as the check-in button as well as the status label; refreshView switches its enabled
     * state, text, size and background from the server's isin value.
     */
    TextView isSignInTv;
    MaterialCalendarView mCalendarView;
    private TextView continuity_days_tv, all_days_tv;
    private TaskSuccessDialog lSignInSuccessDialog;
    private ScrollView mScrollView;
    /**
     * Stays null until the first successful record response, so taps on the calendar before then
     * do nothing. Each successful record load replaces it; a failed load leaves the previous list
     * in place.
     */
    private List<CalendarDay> supplementSignDays;//可补签日期

    public void setRootView() {
        initRootView(R.layout.activity_sign_in);
    }

    /**
     * initCalendar runs before any request, so the date listener and formatters exist before
     * results arrive. The two requests at the end are not ordered against each other.
     */
    public void doSomethingOnCreate() {
        showLoadView();
        showBaseStatusView(false);
        AppUtils.setStatusBarHeight(findViewById(R.id.sign_status));
        isShowActionBar(false);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_v);
        isSignInTv = (TextView) findViewById(R.id.is_sign_in);
        mCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        initCalendar();
        continuity_days_tv = (TextView) findViewById(R.id.continuity_days);
        all_days_tv = (TextView) findViewById(R.id.all_days);

        isSignInTv.setOnClickListener(v -> {
            getSignInInfo("2");
        });

        // Type "1" only reads the state, so a failure here shows the retry view rather than a
        // toast.
        getSignInInfo("1");
        httpGetCheckInRecord();
    }

    private void initCalendar() {
        mCalendarView.setLeftArrowMask(null);//隐藏左箭头
        mCalendarView.setRightArrowMask(null);//隐藏右箭头
        mCalendarView.setTitleFormatter(new CustomTitleFormatter());
        mCalendarView.setWeekDayFormatter(new CustomWeekFormat());
        mCalendarView.setHeaderTextAppearance(R.style.calendar_head);//设置标题样式
        mCalendarView.setWeekDayTextAppearance(R.style.calendar_week);//设置星期样式
        mCalendarView.setDateTextAppearance(R.style.calendar_day);//设置内容文字样式
        // A transparent selection color means a tapped day shows no highlight; taps are used only
        // as make-up triggers.
        mCalendarView.setSelectionColor(getSoftReferenceContext().getResources().getColor(R.color.transparent));
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {//点击日期
                // Only dates in supplementSignDays start a make-up, so taps on signed days, today
                // or later days are ignored.
                if (supplementSignDays != null && supplementSignDays.contains(date)) {
                    doSupplement(date);
                }
            }
        });
    }

    /**
     * Builds the same signed parameter set as getSignInInfo, plus the app version code and the
     * chosen date. The date is written as year-month-day with one added to the month and no zero
     * padding; for example getMonth() 2 and getDay() 5 give "…-3-5".
     */
    private void doSupplement(CalendarDay date) {
        // key is computed from verify, so both must come from the same time value in one request.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        // Constants.UserInfo must already hold a result here; it is read without a null check.
        String uId = Constants.UserInfo.getResult().getId();
        String toKen = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uId);
        map.put("token", toKen);
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        map.put("source", "10000");
        map.put("date", date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
        LogUtil.d("https://api.reader.example//api/checkin/remain");
        OkHttpUtils.post().url("https://api.reader.example//api/checkin/remain").params(map).build().execute(new EntityCallback<SupplementSignEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(SupplementSignEntity response, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // The relogin code is tested before success, and the dialog is shown only when it
                // is not already added, so repeated responses don't stack dialogs.
                if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                } else if (response != null && response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    // The server message is toasted whatever sta is. sta then picks the follow-up:
                    // success refreshes the balance and reloads the record, which moves the day
                    // out of supplementSignDays and gives it the signed decoration; 203 opens the
                    // pay screen; any other value stops at the toast.
                    ToastUtils.showToast(response.getResult().getMsgX());
                    if (response.getResult().getSta() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                        NetApi.refreshMoney();
                        httpGetCheckInRecord();
                    } else if (response.getResult().getSta()==203){
                        SkipActivityUtil.skipToPayActivity(getSoftReferenceActivity());
                    }
                }
            }
        });
    }


    /**
     * Colors are applied on every resume, so a theme change made on another screen shows when the
     * user returns here.
     */
    public void doSomethingOnResume() {
        AppUtils.setStatusBarMode(this, false);
        if (Constants.isNightTheme) {
            setBackView(R.id.sign_back, R.color.md_grey_800);
            setTitle(R.id.sign_title, getString(R.string.sign_tittle), R.color.md_grey_800);
            continuity_days_tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_800));
            all_days_tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_800));
            findViewById(R.id.sign_in_root_layout).setBackgroundColor(ContextCompat.getColor(getSoftReferenceActivity(), R.color.md_grey_800));
        } else {
            setBackView(R.id.sign_back, R.color.white);
            setTitle(R.id.sign_title, getString(R.string.sign_tittle), R.color.white);
            continuity_days_tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
            all_days_tv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
            findViewById(R.id.sign_in_root_layout).setBackground(ContextCompat.getDrawable(getSoftReferenceActivity(), R.drawable.sign_bg));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void reLoadData() {
        getSignInInfo("1");
        httpGetCheckInRecord();
    }

    /**
     * 签到获取数据
     */
    private void getSignInInfo(String type) {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uId = Constants.UserInfo.getResult().getId();
        String toKen = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uId);
        map.put("token", toKen);
        map.put("source", "10000");
        if (type.equals("2")) {
            map.put("act", "checkin");
        }
        LogUtil.d("https://api.reader.example/p/member_checkin.php");
        OkHttpUtils.post().url("https://api.reader.example/p/member_checkin.php").params(map).build().execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed state query leaves nothing to show, so the retry view appears; a failed
                // check-in keeps the page and only toasts.
                if (type.equals("1")) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(SignEntity sSignEntity, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (sSignEntity != null && sSignEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                } else if (sSignEntity != null && sSignEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    showRootView();
                    refreshView(sSignEntity);
                    // Only after a real check-in: the entity is stored in Constants.sSignEntity,
                    // three MessageEvent codes go out on EventBus for other subscribers, the
                    // record is reloaded and the dialog shows the getDam value.
                    if (type.equals("2")) {
                        Constants.sSignEntity = sSignEntity;
                        EventBus.getDefault().post(new MessageEvent(10009));
                        EventBus.getDefault().post(new MessageEvent(10008));
                        EventBus.getDefault().post(new MessageEvent(222));
                        httpGetCheckInRecord();
                        showCustomDialog(String.valueOf(sSignEntity.getResult().getDam()));
                    }
                    // The balance is refreshed after every successful response of either type.
                    NetApi.refreshMoney();
                } else {
                    if (type.equals("1")) {
                        showReDoView();
                    } else {
                        // A rejected check-in toasts only when the server supplied a message;
                        // otherwise nothing is shown.
                        if (sSignEntity != null && !TextUtils.isEmpty(sSignEntity.getMsg()))
                            ToastUtils.showToast(sSignEntity.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The dialog is kept in a field so the delayed runnable can dismiss it 3000 ms later. The
     * dismiss only happens while isResume is true, so if the activity is paused at that moment the
     * dialog stays open.
     */
    private void showCustomDialog(String gold) {
        lSignInSuccessDialog = TaskSuccessDialog.newInstance(gold, 1);
        // When the activity is already destroyed the dialog is not shown, but the delayed dismiss
        // is still posted.
        if (!isDestroyed())
            lSignInSuccessDialog.show(getSupportFragmentManager(), "sign success");
        Handler lDialogDismissHandler = new Handler();
        lDialogDismissHandler.postDelayed(() -> {
            if (isResume) {
                if (lSignInSuccessDialog != null && !lSignInSuccessDialog.isHidden()) {
                    lSignInSuccessDialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Maps isin to the button look: 1 and 3 get the signed look, 2 disables the button and toasts
     * but leaves its text and background unchanged, and any other value enables it with the
     * not-signed text.
     */
    private void refreshView(SignEntity sSignEntity) {
        if (sSignEntity.getResult().getIsin() == 1) {
            isSignInTv.setEnabled(false);
            // Size 16 for the plain signed text; the not-signed branch uses 10 because its larger
            // part comes from a span.
            isSignInTv.setTextSize(16);
            isSignInTv.setText(R.string.signed);
            isSignInTv.setBackgroundResource(R.drawable.shape_had_sign);
        } else if (sSignEntity.getResult().getIsin() == 2) {
            isSignInTv.setEnabled(false);
            ToastUtils.showToast(getString(R.string.toast_ykbnqd));
        } else if (sSignEntity.getResult().getIsin() == 3) {
            isSignInTv.setEnabled(false);
            isSignInTv.setTextSize(16);
            isSignInTv.setText(R.string.signed);
            isSignInTv.setBackgroundResource(R.drawable.shape_had_sign);
        } else {
            isSignInTv.setEnabled(true);
            isSignInTv.setTextSize(10);
            isSignInTv.setText(getNotSignSpanStr());
            isSignInTv.setBackgroundResource(R.drawable.shape_not_sign);
        }
    }

    /**
     * The first two characters of sign_tips are drawn at 16dp converted to pixels, while the rest
     * keeps the size of 10 set in refreshView. setSpan needs the string to have at least two
     * characters.
     */
    private SpannableString getNotSignSpanStr() {
        String contentStr = getString(R.string.sign_tips);
        SpannableString signSpannable = new SpannableString(contentStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DpiUtils.dipTopx(16));//dp转为px
        signSpannable.setSpan(sizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return signSpannable;
    }

    /**
     * 获取签到记录
     */
    private void httpGetCheckInRecord() {
        // Unlike the other requests this one sends no verify or key; CheckParams.checkNull is
        // applied to the map before sending.
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        CheckParams.checkNull(map);
        LogUtil.d("https://api.reader.example/p/member_checkin_record.php");
        OkHttpUtils.post().url("https://api.reader.example/p/member_checkin_record.php").params(map).build().execute(new EntityCallback<SignHistoryEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network error here shows the retry view, even if the state request has
                // already shown the page.
                showReDoView();
            }

            @Override
            public void onResponse(SignHistoryEntity sSignHistoryEntity, int id) {
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                if (sSignHistoryEntity != null && sSignHistoryEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                } else if (sSignHistoryEntity != null && sSignHistoryEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    // The prefix is eight characters including the newline, so the spans from 8 to
                    // the end cover only the count; a count of 12 gives the prefix followed by
                    // "12", with only "12" bold and 20dp.
                    String continuityDaysPrefixStr = "连续签到（天）\n";
                    String continuityDaysStr = continuityDaysPrefixStr + sSignHistoryEntity.getResult().getCheckinc();
                    SpannableString continuityDaysSpannable = new SpannableString(continuityDaysStr);
                    AbsoluteSizeSpan continuityDaysSizeSpan = new AbsoluteSizeSpan(DpiUtils.dipTopx(20));//dp转为px
                    continuityDaysSpannable.setSpan(continuityDaysSizeSpan, 8, continuityDaysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan continuityDaysStyleSpan = new StyleSpan(Typeface.BOLD);
                    continuityDaysSpannable.setSpan(continuityDaysStyleSpan, 8, continuityDaysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continuity_days_tv.setText(continuityDaysSpannable);


                    // This prefix is seven characters, so offset 7 starts at the total. Changing
                    // either prefix text means changing its offsets too.
                    String allDaysPrefixStr = "总签到（天）\n";
                    String allDaysStr = allDaysPrefixStr + sSignHistoryEntity.getResult().getCheckin();
                    SpannableString allDaysSpannable = new SpannableString(allDaysStr);
                    StyleSpan allDaysStyleSpan = new StyleSpan(Typeface.BOLD);
                    allDaysSpannable.setSpan(allDaysStyleSpan, 7, allDaysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan allDaysSizeSpan = new AbsoluteSizeSpan(DpiUtils.dipTopx(20));//dp转为px
                    allDaysSpannable.setSpan(allDaysSizeSpan, 7, allDaysStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    all_days_tv.setText(allDaysSpannable);

                    // Both lists hold the same CalendarDay objects, one for the day formatter and
                    // one for the signed decorator, so each gets its own list.
                    List<CalendarDay> days = new ArrayList<>();
                    List<CalendarDay> days2 = new ArrayList<>();
                    if (!sSignHistoryEntity.getResult().getCheckin_date().isEmpty()) {
                        for (String date : sSignHistoryEntity.getResult().getCheckin_date()) {
                            // Each date string is split on "-" into year, month and day. The month
                            // is lowered by one to match CalendarDay, the same shift that
                            // doSupplement adds back; "Y-3-5" becomes month 2, day 5. A string
                            // without three numeric parts throws inside the callback.
                            String[] days_temp = date.split("-");
                            int year = Integer.parseInt(days_temp[0]);
                            int month = Integer.parseInt(days_temp[1]) - 1;
                            int day = Integer.parseInt(days_temp[2]);
                            CalendarDay calendarDay = new CalendarDay(year, month, day);
                            days.add(calendarDay);//已经签到日期
                            days2.add(calendarDay);
                        }
                    }

                    mCalendarView.setDayFormatter(new CustomDayFormatter(days2));
                    // Old decorators are removed first so repeated loads don't stack them.
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(new CustomSelectorDecorator(), new CustomSignedDecorator(days));
                    // The days of this month before today with no check-in can be made up by a tap
                    supplementSignDays = new ArrayList<>();
                    CalendarDay today = CalendarDay.today();
                    // Covers day 1 up to yesterday in the current month, so on the 1st the list is
                    // empty and today is never included. With today the 4th and a check-in on day
                    // 2, days 1 and 3 are added.
                    for (int day = 1; day < today.getDay(); day++) {
                        CalendarDay missed = CalendarDay.from(today.getYear(), today.getMonth(), day);
                        if (!days.contains(missed)) supplementSignDays.add(missed);
                    }
                    mCalendarView.addDecorator(new CustomSupplementSignDecorator(supplementSignDays));

                } else {
                    // On a non-success status only the selector decorator remains, so signed and
                    // make-up marks vanish while supplementSignDays keeps its last value.
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(new CustomSelectorDecorator());
                }
            }
        });
    }


}
