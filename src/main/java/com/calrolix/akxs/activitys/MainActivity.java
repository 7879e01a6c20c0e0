/*
 * Main screen of the reader app: it holds four pages (bookcase, store, category, mine) in a pager
 * that stays in step with a bottom tab bar, and it starts on the store page. On the first creation
 * in a process it does one-time startup work, counts app opens and may show a rating dialog.
 * Launch-intent extras are routed to detail, reader or pay screens before the pages are built.
 * EventBus messages switch pages, hide or show the tab bar for settings mode, and start a
 * notification fetch whose result sets red dots and the bookcase dialog. A self-reposting handler
 * posts a tick event every five seconds until the activity is destroyed.
 */
package com.calrolix.akxs.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.BookListDetailActivity;
import com.calrolix.akxs.activitys.book.ReadActivity;
import com.calrolix.akxs.activitys.book.TopicDetailActivity;
import com.calrolix.akxs.activitys.system.H5Activity;
import com.calrolix.akxs.activitys.system.InviteForFreeActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.custom_views.CustomScrollViewPager;
import com.calrolix.akxs.custom_views.TabEntity;
import com.calrolix.akxs.dialogs.BookCaseMassageDialog;
import com.calrolix.akxs.dialogs.GoodCommentDialog;
import com.calrolix.akxs.entitys.BaseBookEntity;
import com.calrolix.akxs.entitys.BookDetailsEntity;
import com.calrolix.akxs.entitys.SystemNotifyEntity;
import com.calrolix.akxs.fragments.BookCityManOrWomanFragment;
import com.calrolix.akxs.fragments.MainBaseClassFragment;
import com.calrolix.akxs.fragments.MainBookcaseFragment;
import com.calrolix.akxs.fragments.MainMineFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.GooglePayUtil;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private CommonTabLayout mCommonTabLayout;
    private CustomScrollViewPager mViewPager;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    public final static String INTENT = "intent";
    public final static String TYPE = "type";

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always toasts.
     */
    private long clickTime;

    /**
     * Kept in a field so that tab taps are ignored while this dialog is visible.
     */
    private BookCaseMassageDialog bookCaseMassageDialog;

    /**
     * Set once the bookcase notification dialog has been shown; after that a later fetch hides the
     * bookcase dot instead of showing it.
     */
    private boolean haveShowSystemMassage = false;

    /**
     * Created during activity construction, so it posts to the looper of the thread that built the
     * activity.
     */
    private Handler mBannerHandler = new Handler();
    /**
     * Reposts itself every 5000 ms, so one post starts an endless loop of MessageEvent(2) until
     * its callbacks are removed.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent(2));
            mBannerHandler.postDelayed(bannerRunnable, 5000);
        }
    };

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_main);
        // Registration is needed for onEvent below to receive messages.
        EventBus.getDefault().register(this);
    }

    @Override
    public void doSomethingOnCreate() {
        // Static flag, so this block runs once per process even if the activity is recreated;
        // later creations reuse the openTime already in Constants.
        if (Constants.isFirstIntoMainActivity) {
            Constants.isFirstIntoMainActivity = false;
            FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_INDEX);
            Constants.isExit = false;
            NetApi.autoLogin(this);
            GooglePayUtil.getInstance().init();
            // Open count is read, incremented and written back; for example, a stored 3 becomes 4,
            // which shows the rating dialog below.
            Constants.openTime = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, 0) + 1;
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME, Constants.openTime);
        }
        LogUtil.d("Constants.openTime=" + Constants.openTime);
        // Open 1 stores today as the first-open date, open 4 always shows the rating dialog, and
        // any other count shows it at most once, when the day of month differs from the stored
        // date and "sec_show" (default true) is still set. Only the day of month is compared, so
        // the 5th of one month and the 5th of a later month count as the same day.
        if (Constants.openTime == 1) {
            Constants.firstOpenDate = Calendar.getInstance();
            SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.FIRST_OPEN_DATE, Constants.firstOpenDate);
        } else if (Constants.openTime == 4) {
            new GoodCommentDialog().show(getSupportFragmentManager());
        } else {
            Constants.firstOpenDate = SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.FIRST_OPEN_DATE, Calendar.class);
            Calendar calendar = Calendar.getInstance();
            int day = Constants.firstOpenDate.get(Calendar.DAY_OF_MONTH);
            int day2 = calendar.get(Calendar.DAY_OF_MONTH);
            if (day != day2 && SharedPreferencesUtil.getLocalInstance().getBoolean("sec_show", true)) {
                SharedPreferencesUtil.getLocalInstance().putBoolean("sec_show", false);
                new GoodCommentDialog().show(getSupportFragmentManager());
            }
        }
        // The INTENT extra must be a serialized Map; a book_id with no type opens book details,
        // while a type picks the target screen and unknown types open nothing.
        if (getIntent().getSerializableExtra(INTENT) != null) {
            Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra(INTENT);
            String book_id = (String) map.get("book_id");
            String type = (String) map.get(TYPE);
            if (!TextUtils.isEmpty(book_id) && TextUtils.isEmpty(type)) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, map);
            } else if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "bl":
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookListDetailActivity.class, map);
                        break;
                    case "hd":
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), InviteForFreeActivity.class);
                        break;
                    case "zt":
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), TopicDetailActivity.class, map);
                        break;
                    case "pay":
                        SkipActivityUtil.skipToPayActivity(this);
                        break;
                    case "read":
                        // For "read" the "id" entry must hold a BookInfoBean, not an id string;
                        // the reader is opened with -1.
                        ReadActivity.startActivity(this, (BookDetailsEntity.ResultBean.BookInfoBean) map.get("id"), -1);
                        break;
                    case "mission":
                        SkipActivityUtil.DoSkipToActivityByClass(this, H5Activity.class, map);
                        break;
                }
            }
        } else {
            // Without a routing map, a local book extra is copied field by field into a
            // BookInfoBean so the reader can open it at -1.
            BaseBookEntity localBook = (BaseBookEntity) getIntent().getSerializableExtra("OPEN_LOCAL_BOOK");
            if (localBook != null) {
                BookDetailsEntity.ResultBean.BookInfoBean bookInfoBean = new BookDetailsEntity.ResultBean.BookInfoBean();
                bookInfoBean.setId(localBook.getId());
                bookInfoBean.setTitle(localBook.getTitle());
                bookInfoBean.setPic(localBook.getPic());
                bookInfoBean.setDaodu(localBook.getDaodu());
                bookInfoBean.setZhang(localBook.getZhang());
                bookInfoBean.setContact(localBook.getContact());
                bookInfoBean.setPath(localBook.getPath());
                bookInfoBean.setLocal(localBook.isLocal());
                ReadActivity.startActivity(getSoftReferenceContext(), bookInfoBean, -1);
            }
        }
        // The pager must exist before initTabLayout, whose tab listener and initial setCurrentItem
        // use mViewPager.
        initViewPage();
        initTabLayout();
        showRootView();
        isShowActionBar(false);
        startBannerThread();
    }

    private void startBannerThread() {
        // Pending callbacks are cleared first so that repeated calls never run two tick loops at
        // once.
        mBannerHandler.removeCallbacksAndMessages(null);
        mBannerHandler.post(bannerRunnable);
    }

    @Override
    public void doSomethingOnResume() {
        AppUtils.setStatusColor(this, Constants.isNightTheme);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViewPage() {
        //书架
        MainBookcaseFragment mainBookcaseFragment = MainBookcaseFragment.newInstance();
        //书城
        BookCityManOrWomanFragment homeBookCityMainFragment = BookCityManOrWomanFragment.newInstance();
        //分类
        MainBaseClassFragment mainBaseClassFragment = MainBaseClassFragment.newInstance();
        //我的
        MainMineFragment mainMineFragment = MainMineFragment.newInstance();

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setScroll(false);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(mainBookcaseFragment);
        lViewPagerFragmentAdapter.addFragment(homeBookCityMainFragment);
        lViewPagerFragmentAdapter.addFragment(mainBaseClassFragment);
        lViewPagerFragmentAdapter.addFragment(mainMineFragment);
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        // A limit of 4 covers the three pages besides the current one, so all four fragments stay
        // alive while tabs are switched.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page is changed from code, such as by events
                // 34 to 36. mCommonTabLayout is assigned in initTabLayout before its
                // setCurrentItem(1) first fires this callback.
                mCommonTabLayout.setCurrentTab(position);
                switch (position) {
                    case 0:
                        // The bookcase dialog appears only when a fetched notification has
                        // bookshelf rd == 1; it is shown again on each later visit to page 0 while
                        // that stays true.
                        if (Constants.systemNotifyEntity != null && Constants.systemNotifyEntity.getResult().getBookshelf().getRd() == 1) {
                            haveShowSystemMassage = true;
                            bookCaseMassageDialog = BookCaseMassageDialog.newInstance(Constants.systemNotifyEntity.getResult().getBookshelf().getPic());
                            bookCaseMassageDialog.show(getSupportFragmentManager(), "book_case_massage");
                        }
                        break;
                    case 1:
                    case 2:
                        showBaseStatusView(true);
                        break;
                    case 3:
                        // Page 3 is the last tab, where the fetch puts the reply dot, so visiting
                        // it clears that dot.
                        hideMsg(position);
                        showBaseStatusView(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabLayout() {
        mCommonTabLayout = findViewById(R.id.home_tab_layout);
        mCommonTabLayout.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mCommonTabLayout.setIndicatorHeight(0);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.book_case), R.drawable.tabbar_bookshelf_sele, R.drawable.tabbar_bookshelf));
        tabEntities.add(new TabEntity(getString(R.string.book_store), R.drawable.tabbar_bookstore_sele, R.drawable.tabbar_bookstore));
        tabEntities.add(new TabEntity(getString(R.string.book_class), R.drawable.tabbar_class_sele, R.drawable.tabbar_class));
        tabEntities.add(new TabEntity(getString(R.string.book_mine), R.drawable.tabbar_mine_sele, R.drawable.tabbar_mine));
        mCommonTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.colorAccent));
        mCommonTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.gray));
        mCommonTabLayout.setIconHeight(20);
        mCommonTabLayout.setIconWidth(20);
        mCommonTabLayout.setTextsize(10);
        mCommonTabLayout.setTabData(tabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // While the bookcase dialog is visible, the tap neither changes the page nor is
                // reported.
                if (bookCaseMassageDialog != null && bookCaseMassageDialog.isVisible()) {
                    return;
                }
                mViewPager.setCurrentItem(position, false);
                // Tab indices are remapped before the statistics call: tab 1 sends 5, tab 0 sends
                // 1, and tabs 2 and 3 send their own index.
                if (position == 1) {
                    position = 5;
                } else if (position == 0) {
                    position = 1;
                }
                NetApi.STATISTICS(1, position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Both pager and tab bar are set to index 1 so the screen opens on the store page with the
        // matching tab highlighted.
        mViewPager.setCurrentItem(1);
        mCommonTabLayout.setCurrentTab(1);
    }

    @Override
    public void onBackPressed() {
        // In settings mode back posts event 12, which onEvent uses to restore the tab bar and
        // clear the mode. Otherwise two presses within 2000 ms exit: presses at 10000 and 11500
        // differ by 1500, so the second one resets Constants and finishes.
        if (!isSettingMode) {
            long l = System.currentTimeMillis();
            if (l - clickTime < 2000L) {
                Constants.init();
                finish();
            } else {
                clickTime = l;
                ToastUtils.showToast(getString(R.string.toast_exit_again));
            }
        } else {
            EventBus.getDefault().post(new MessageEvent(12));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the five-second tick loop, which would otherwise keep
        // reposting itself.
        mBannerHandler.removeCallbacksAndMessages(null);
        mViewPager.setAdapter(null);
        mViewPager = null;
        // Uses the saved adapter reference, since the pager's adapter was already detached just
        // above.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }

    @Override
    public void reLoadData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // 34, 35 and 36 select pages 0, 2 and 1, and onPageSelected then syncs the tabs. 11 and 12
        // hide or show the tab bar and set settings mode. 600 reapplies the system's preferred
        // language, and 21009 fetches notifications.
        switch (event.getMessage()) {
            case 36: //book store
                mViewPager.setCurrentItem(1);
                break;
            case 35: // book class
                mViewPager.setCurrentItem(2);
                break;
            case 34: //book case
                mViewPager.setCurrentItem(0);
                break;
            case 11:
                mCommonTabLayout.setVisibility(View.GONE);
                isSettingMode = true;
                break;
            case 12:
                mCommonTabLayout.setVisibility(View.VISIBLE);
                isSettingMode = false;
                break;
            case 600: {
                String language = LanguageUtil.getSystemPreferredLanguage();
                LanguageUtil.changeSystemLanguage(this, language, true);
            }
            break;
            case 21009:
                getBookCaseMassage();
                break;
        }
    }

    /**
     * Set only by events 11 and 12; onBackPressed reads it to choose between leaving settings mode
     * and the double-press exit.
     */
    boolean isSettingMode = false;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 26 there is no per-app install permission to check, so installing is treated
        // as allowed.
        boolean installAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installAllowed = getPackageManager().canRequestPackageInstalls();
        }
        // The APK install continues only when this result comes from the install-permission
        // request and the permission is now granted.
        if (requestCode == AppUtils.INSTALL_PACKAGES_REQUEST_CODE && installAllowed) {
            AppUtils.installAPKAction(this);
        }
    }

    private void getBookCaseMassage() {
        // The request is signed with a time value sent as "verify" and a key derived from it; uid
        // and token are added only when a user is logged in.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", verify);
        params.put("key", key);
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        params = CheckParams.checkNull(params);
        LogUtil.d("https://api.reader-app.example/p/member_notify.php");
        OkHttpUtils.post()
                .url("https://api.reader-app.example/p/member_notify.php")
                .params(params)
                .build()
                .execute(new EntityCallback<SystemNotifyEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(SystemNotifyEntity response, int id) {
                        // Null, result-less or non-success responses change nothing, and onError
                        // is empty, so a failed fetch keeps the previous dots and global
                        // notification.
                        if (response == null || response.getResult() == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE))
                            return;
                        // Stored globally so that onPageSelected can show the bookcase dialog from
                        // it later.
                        Constants.systemNotifyEntity = response;
                        // A reply notice with rd == 1 and a count above zero puts a dot on the
                        // last tab and posts MessageEvent(51003, 1) for other subscribers.
                        if (response.getResult().getSuggestreply().getRd() == 1 && Integer.parseInt(response.getResult().getSuggestreply().getNum()) > 0) {
                            mCommonTabLayout.showDot(mCommonTabLayout.getTabCount() - 1);
                            EventBus.getDefault().post(new MessageEvent(51003, 1));
                        }
                        // The bookcase dot shows only while the dialog has not yet been shown in
                        // this activity; otherwise the dot is cleared.
                        if (response.getResult().getBookshelf().getRd() == 1 && !haveShowSystemMassage) {
                            mCommonTabLayout.showDot(0);
                        } else {
                            hideMsg(0);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Public wrapper so that page 3 selection and the fetch callback can clear a tab's dot through
     * one call.
     */
    public void hideMsg(int position) {
        mCommonTabLayout.hideMsg(position);
    }
}
