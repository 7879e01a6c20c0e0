/*
 * Builds the account page: a profile header, two balances, a sign-in label, a night-mode switch
 * and a set of click targets that open other screens. Most of the state it shows is read from
 * static fields on Constants (isLogin, UserInfo, isSign, isNightTheme) rather than kept in the
 * fragment. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so
 * onEvent keeps receiving MessageEvents while its views come and go. Pull-to-refresh calls
 * NetApi.refreshMoney, and the result arrives later as event 51001, which stops the spinner and
 * redraws the header. Most clicks first send NetApi.STATISTICS(P_TYPE, code) and then check login
 * before opening a screen.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.personal.MyHistoryActivity;
import com.calrolix.akxs.activitys.personal.MyMoneyActivity;
import com.calrolix.akxs.activitys.personal.MyTicketActivity;
import com.calrolix.akxs.activitys.personal.NewFuliActivity;
import com.calrolix.akxs.activitys.personal.ReadHistoryActivity;
import com.calrolix.akxs.activitys.personal.SuggestionActivity;
import com.calrolix.akxs.activitys.system.KfActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.activitys.system.SettingActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMineFragment extends BaseFragment implements View.OnClickListener {

    public static MainMineFragment newInstance() {
        return new MainMineFragment();
    }

    private ImageView mUserAvatarIv;
    private TextView mUserNameTv, mUserIdTv, mBiNumTv, mTicketNumTv,mVip;
    private TextView getTicketTv;
    private ImageView mMonthIv;
    private SwitchCompat mNightSc;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContextView(R.layout.fragment_main_mine);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * This page makes no network call of its own when it loads, and initAllViews shows the root
     * view directly, so there is nothing to retry.
     */
    @Override
    public void reLoadData() {
    }

    @Override
    protected void initAllViews() {
        showRootView();
        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(getSoftReferenceContext(),mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        // When logged in, the spinner keeps running until event 51001 arrives; when logged out, no
        // request is made, so refreshing ends at once.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (Constants.isLogin()){
                    NetApi.refreshMoney();
                }else{
                    mTwinklingRefreshLayout.finishRefreshing();
                }
            }
        });
        initViews(rootView);
        // A user who is logged in and signed sees "signed"; every other case sees "get ticket".
        // Event 10009 later repeats this choice but checks only isSign.
        if (Constants.isLogin()){
            if (Constants.isSign()){
                getTicketTv.setText(getString(R.string.signed));
            }else {
                getTicketTv.setText(getString(R.string.get_ticket));
            }
        }else {
            getTicketTv.setText(getString(R.string.get_ticket));
        }
    }

    @Override
    protected void onVisible() {
        // Sends a page-view statistic with code 0 each time the page is shown, and syncs the
        // switch in case isNightTheme changed elsewhere; the listener guard turns this into a
        // no-op.
        NetApi.STATISTICS(P_TYPE,0);
        mNightSc.setChecked(Constants.isNightTheme);
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Called with rootView, so view and rootView refer to the same tree here.
     */
    private void initViews(View view) {
        mUserAvatarIv = view.findViewById(R.id.user_avatar);
        mUserNameTv = view.findViewById(R.id.user_name);
        mUserIdTv = view.findViewById(R.id.user_id);
        view.findViewById(R.id.sb_ll).setOnClickListener(this);
        view.findViewById(R.id.sq_ll).setOnClickListener(this);
        view.findViewById(R.id.get_ticket_ll).setOnClickListener(this);
        view.findViewById(R.id.user_info_rl).setOnClickListener(this);
        view.findViewById(R.id.kf_ll).setOnClickListener(this);
        mBiNumTv = view.findViewById(R.id.sb_num_tv);
        mTicketNumTv = view.findViewById(R.id.sq_num_tv);
        getTicketTv = view.findViewById(R.id.get_ticket);
        mVip=view.findViewById(R.id.vip);
        mMonthIv = view.findViewById(R.id.item_2);
        // Must run after the header and balance views above are found, because initViewsByData
        // writes to them; it does not touch mNightSc.
        initViewsByData();
        view.findViewById(R.id.pay_ll).setOnClickListener(this);
        view.findViewById(R.id.vip_ll).setOnClickListener(this);
        view.findViewById(R.id.pay_history_ll).setOnClickListener(this);
        view.findViewById(R.id.read_history_ll).setOnClickListener(this);
        view.findViewById(R.id.suggestion_ll).setOnClickListener(this);
        view.findViewById(R.id.setting_iv).setOnClickListener(this);
        mNightSc = rootView.findViewById(R.id.night_sc);
        mNightSc.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Acts only while the page is visible and the new state differs from
            // Constants.isNightTheme. Programmatic setChecked calls from onVisible or event 3 pass
            // the current value, so they write nothing.
            if (isVisible && isChecked != Constants.isNightTheme) {
                Constants.isNightTheme = isChecked;
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, Constants.isNightTheme);
                AppUtils.setISNightModel(Constants.isNightTheme);
            }
        });
    }

    /**
     * Fills the header from Constants.UserInfo.getResult() when logged in. mon == 1 picks the open
     * monthly tag and any other value picks the plain tag; the VIP label is "VIP" plus the level,
     * so v = 3 shows "VIP3". When logged out, the balances show "0", the ID, monthly tag and VIP
     * views are hidden, and the avatar is loaded with an empty path.
     */
    private void initViewsByData() {
        if (Constants.isLogin()) {
        	ImageByGlide.setAvatarImage(getContext(),Constants.UserInfo.getResult().getPic(),mUserAvatarIv);
            mUserNameTv.setText(Constants.UserInfo.getResult().getContact());
            final String str = "ID:" + Constants.UserInfo.getResult().getId();
            mUserIdTv.setText(str);
            mUserIdTv.setVisibility(View.VISIBLE);
            mBiNumTv.setText(String.valueOf(Constants.UserInfo.getResult().getBi()));
            mTicketNumTv.setText(String.valueOf(Constants.UserInfo.getResult().getVouchers()));
            mMonthIv.setVisibility(View.VISIBLE);
            mVip.setVisibility(View.VISIBLE);
            if (Constants.UserInfo.getResult().getMon()==1){
                mMonthIv.setImageResource(R.drawable.monthly_open_tag);
            }else {
                mMonthIv.setImageResource(R.drawable.monthly_tag);
            }
            String s = "VIP"+Constants.UserInfo.getResult().getV();
            mVip.setText(s);
        } else {
            mBiNumTv.setText("0");
            mTicketNumTv.setText("0");
            mUserIdTv.setVisibility(View.GONE);
            mMonthIv.setVisibility(View.GONE);
            mVip.setVisibility(View.GONE);
            ImageByGlide.setAvatarImage(getContext(),"",mUserAvatarIv);
            mUserNameTv.setText(R.string.click_login);
        }
    }

    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            // The suggestion and customer-service entries both mark message status "3" for the
            // current user id, or "" when logged out. They then hide the red point by passing 0;
            // only the suggestion entry sends a statistic.
            case R.id.suggestion_ll:
                NetApi.STATISTICS(P_TYPE,12);
                NetApi.updateMassageStatus("3", Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), SuggestionActivity.class);
                showSuggestRedPoint(0);
                break;
            case R.id.kf_ll:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),KfActivity.class);
                NetApi.updateMassageStatus("3", Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
                showSuggestRedPoint(0);
                break;
            case R.id.user_info_rl:
                NetApi.STATISTICS(P_TYPE,1);
                // A user who is logged out, or logged in with mode MODE_LOGIN_YK, is sent to
                // login. For any other logged-in user, a tap on the header only sends the
                // statistic.
                boolean isGuest = Constants.isLogin() && (Constants.LoginModel == LoginActivity.MODE_LOGIN_YK);
                if (!Constants.isLogin() || isGuest) {
                    NetApi.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                }
                break;
            case R.id.sb_ll:
                NetApi.STATISTICS(P_TYPE,3);
                // Constants.checkLogin gates the balance, ticket, pay, read-history and
                // pay-history entries; the screen opens only when it returns true.
                if (Constants.checkLogin(getSoftReferenceActivity())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MyMoneyActivity.class);
                }
                break;
            case R.id.sq_ll:
                NetApi.STATISTICS(P_TYPE,4);
                if (Constants.checkLogin(getSoftReferenceActivity())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MyTicketActivity.class);
                }
                break;
            case R.id.pay_ll:
                NetApi.STATISTICS(P_TYPE,2);
                if (Constants.checkLogin(getSoftReferenceActivity())) {
                    SkipActivityUtil.skipToPayActivity(getSoftReferenceActivity());
                }
                break;
            case R.id.read_history_ll:
                NetApi.STATISTICS(P_TYPE,10);
                if (Constants.checkLogin(getSoftReferenceActivity())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ReadHistoryActivity.class);
                }
                break;
            case R.id.get_ticket_ll:
                // Unlike the other gated entries, this uses isLogin directly, sends no statistic,
                // and on logout follows the same login path as the header.
                if (Constants.isLogin()){
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), NewFuliActivity.class);
                }else {
                    NetApi.IsSkipToMainActivity();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                }
                break;
            case R.id.pay_history_ll:
                NetApi.STATISTICS(P_TYPE,8);
                if (Constants.checkLogin(getSoftReferenceActivity())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MyHistoryActivity.class);
                }
                break;
            // Settings and the monthly list open without any login check.
            case R.id.setting_iv:
                NetApi.STATISTICS(P_TYPE,11);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), SettingActivity.class);
                break;
            case R.id.vip_ll:
                NetApi.STATISTICS(P_TYPE,6);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),MonthlyBookListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The first argument of every STATISTICS call in this class. The second argument tells the
     * actions apart: 0 visible, 1 header, 2 pay, 3 and 4 balances, 6 monthly, 8 and 10 histories,
     * 11 settings, 12 suggestion.
     */
    public static final int P_TYPE = 7;

    /**
     * Runs on the main thread so it can touch views. Registration happens in onCreate, before
     * initAllViews assigns the views, which is why most branches check for null first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            // refresh finished, data carries whether it succeeded
            case 51001:
                if (null != mTwinklingRefreshLayout) {
                    mTwinklingRefreshLayout.finishRefreshing();
                    // The event data must be a Boolean for this cast; only a successful refresh
                    // redraws the header, but the spinner stops in either case.
                    boolean isRefreshSuccess = (boolean) messageEvent.getData();
                    if (isRefreshSuccess){
                        initViewsByData();
                    }
                }
                break;
            // suggestion red point count
            case 51003:
                // The data must be an Integer count; 0 hides the red point.
                showSuggestRedPoint((int) messageEvent.getData());
                break;
            // sign status changed
            case 10009:
                if (null == getTicketTv) {
                    break;
                }
                if (Constants.isSign()){
                    getTicketTv.setText(getString(R.string.signed));
                }else {
                    getTicketTv.setText(getString(R.string.get_ticket));
                }
                break;
            // night mode changed
            case 3:
                if (null != mNightSc) {
                    mNightSc.setChecked(Constants.isNightTheme);
                }
                break;

        }
    }

    /**
     * A count of 0 makes the badge INVISIBLE, so it still keeps its layout space; any other count
     * shows it as text, for example 5 shows "5". The view is looked up from rootView on every
     * call.
     */
    private void showSuggestRedPoint(int num) {
        TextView infoTxv = rootView.findViewById(R.id.suggest_red_point_tv);
        if (num == 0) {
            infoTxv.setVisibility(View.INVISIBLE);
        } else {
            infoTxv.setVisibility(View.VISIBLE);
            infoTxv.setText(String.valueOf(num));
        }
    }
}
