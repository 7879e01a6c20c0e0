/*
 * Shows one book-store channel page, picked by the sex value, and switches between the two
 * channels on demand. On first visibility it reads the channel's cached BookCityEntity, then
 * either renders it offline or requests the page from the server. A good response replaces the
 * shown entity, is kept in the per-channel field and is written back to the cache. refreshView
 * then rebuilds each section from the entity, skips any section whose data is null, starts a
 * once-a-second countdown for the free section and sets up a padded, looping banner. Pull-up loads
 * more pages of the guess section into the list its grid adapter reads, and EventBus messages move
 * the banner forward.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.BookClassifyActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.activitys.book.BookListActivity;
import com.calrolix.akxs.activitys.book.BookListDetailActivity;
import com.calrolix.akxs.activitys.book.BookRankActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.book.MonthlyBookListActivity;
import com.calrolix.akxs.activitys.book.RecommendBookListActivity;
import com.calrolix.akxs.activitys.book.SearchActivity;
import com.calrolix.akxs.activitys.book.TypeShortActivity;
import com.calrolix.akxs.adapters.BookCityGvAdapter;
import com.calrolix.akxs.adapters.BookCityJxGvAdapter;
import com.calrolix.akxs.adapters.BookCityNewestGvAdapter;
import com.calrolix.akxs.adapters.BookCityVpAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.custom_views.ScrollGridView;
import com.calrolix.akxs.entitys.BookCityEntity;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.publics.StatisticsIDs;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.NetworkUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that is also the click listener for the channel icon, the search box and the five
 * header tabs, so every one of those clicks ends in onClick.
 */
public class BookCityManOrWomanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onCreateView; it holds a boolean, and true picks the Sex.Man channel.
     */
    public static final String SEX = "isMan";
    /**
     * Backing list of the guess grid: refreshGuessViews refills it with at most six items and
     * getMore appends further pages, so mBookCityGvAdapter must be the adapter built over this
     * same list object.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();

    /**
     * Last good response for each channel, kept in memory so changeSex and onRefresh can reuse it
     * without a request; each is set only in getBookCity's success branch.
     */
    private BookCityEntity mManBookCityEntity;
    private BookCityEntity mWoManBookCityEntity;
    /**
     * Entity the page renders now; every refresh* method reads it and assumes both it and its
     * result are non-null.
     */
    private BookCityEntity mBookCityEntity;

    /**
     * Set in refreshFreeViews; the countdown writes to whichever view this holds when a tick runs.
     */
    private TextView timeTv;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private BookCityVpAdapter mBookCityVpAdapter;
    /**
     * Time in milliseconds that the next countdown tick measures from; it starts at the clock in
     * refreshFreeViews and then grows by 1000 per tick instead of re-reading the clock.
     */
    private long nowTime;

    /**
     * Created the first time the hint pop-up is shown and reused afterwards.
     */
    private PopupWindow mPopwindow;
    /**
     * Channel value compared with Sex.Man.getSex() and Sex.Woman.getSex(); it is sent as
     * sex_channel and passed as "sex" to the list screens.
     */
    private String sex;
    private ImageView modelIv;

    /**
     * First argument of every NetApi.STATISTICS call here: PType_3 while the man channel is shown,
     * PType_4 otherwise, and recomputed whenever sex changes.
     */
    public int ptype;

    /**
     * Kept so getMore can notify the guess grid after appending to mBookListItemBeans.
     */
    private BookCityGvAdapter mBookCityGvAdapter;

    /**
     * Drives the free-section countdown: each message redraws timeTv from nowTime, advances
     * nowTime by one second and posts mRunnable again after a second, so a single message keeps
     * the loop going until the callbacks are removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setFreeTime(timeTv, nowTime);
            nowTime += 1000;
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Turns the delayed post back into a message for mHandler, which closes the once-a-second
     * loop.
     */
    private Runnable mRunnable = () -> mHandler.sendEmptyMessage(0);

    /**
     * Sets no arguments, so onCreateView falls back to Constants.SEX for the channel.
     */
    public static BookCityManOrWomanFragment newInstance() {
        BookCityManOrWomanFragment fragment = new BookCityManOrWomanFragment();
        return fragment;
    }

    /**
     * A page held to one channel: isMan true for Sex.Man, false for Sex.Woman.
     */
    public static BookCityManOrWomanFragment newInstance(boolean isMan) {
        BookCityManOrWomanFragment fragment = new BookCityManOrWomanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SEX, isMan);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The banner pager and its listener are kept so a rebuild can remove the old listener before
     * it adds a new one.
     */
    private ViewPager mBannerViewPager;
    private ViewPager.OnPageChangeListener mBannerPageChangeListener;
    /**
     * Banner items padded with a copy of the last item in front and a copy of the first at the
     * end.
     */
    private List<BookCityEntity.ResultBean.A1Bean> mA1BeanList = new ArrayList<>();
    /**
     * currentItem is the banner page last selected and count is the number of real banner items;
     * page is the guess-section page number and starts at 1.
     */
    private int currentItem, count, page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps registration to once, since EventBus refuses a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A page built with newInstance(isMan) starts on that channel, any other on the reader's.
        sex = getArguments() == null ? Constants.SEX
                : getArguments().getBoolean(SEX) ? Sex.Man.getSex() : Sex.Woman.getSex();
        // The statistics page type follows the starting channel; changeSex recomputes it the same
        // way.
        ptype = Sex.Man.getSex().equals(sex) ? StatisticsIDs.PType_3 : StatisticsIDs.PType_4;

        // The layout id is handed to the base class before super.onCreateView is called, and the
        // view that call returns becomes this fragment's view.
        setContextView(R.layout.fragment_book_city_man);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Wires the channel icon, the search box and the pull layout; the section content waits for
     * data in refreshView.
     */
    @Override
    protected void initAllViews() {

        modelIv = (ImageView) rootView.findViewById(R.id.model_iv);
        modelIv.setOnClickListener(this);
        // The icon shows the channel on screen and changeSex swaps it again.
        if (Sex.Man.getSex().equals(sex)) {
            modelIv.setImageResource(R.mipmap.book_city_man);
        } else {
            modelIv.setImageResource(R.mipmap.book_city_woman);
        }

        rootView.findViewById(R.id.search_tv).setOnClickListener(this);

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);

        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);

        // 刷新和加载
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            // Pull-down fetches only when the shown channel has no response in memory; otherwise
            // it just closes the spinner, so a loaded channel is never requested again by pulling.
            // page is reset to 1 before a fetch.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                if (Sex.Man.getSex().equals(sex)) {
                    if (mManBookCityEntity != null) {
                        mTwinklingRefreshLayout.finishRefreshing();
                    } else {
                        page = 1;
                        getBookCity();
                    }
                } else if (Sex.Woman.getSex().equals(sex)) {
                    if (mWoManBookCityEntity != null) {
                        mTwinklingRefreshLayout.finishRefreshing();
                    } else {
                        page = 1;
                        getBookCity();
                    }
                }
            }

            // Pull-up asks for the next guess page; getMore rolls page back if the request fails.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                getMore();
                NetApi.STATISTICS(ptype, StatisticsIDs.Posi_40);
            }

        });
    }

    /**
     * Shows a pop-up under the channel icon at most once, because the show_pop flag in local
     * preferences is turned off before the first showing.
     */
    private void initPop() {
        SharedPreferencesUtil spu = SharedPreferencesUtil.getLocalInstance();
        if (spu.getBoolean("show_pop", true)) {
            spu.putBoolean("show_pop", false);

            // The pop-up appears 200 ms later, after the current refreshView call has returned.
            new Handler().postDelayed(() -> {
                if (mPopwindow == null) {
                    View popView = View.inflate(getSoftReferenceContext(), R.layout.pop_layout, null);
                    mPopwindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    // The pop-up takes no touches and no focus, so the page underneath stays
                    // usable.
                    mPopwindow.setOutsideTouchable(true);
                    mPopwindow.setTouchable(false);
                    mPopwindow.setFocusable(false);
                }
                // Anchored below the channel icon and shifted 10 dp to the left.
                mPopwindow.showAsDropDown(modelIv, -DpiUtils.dipTopx(10), 0);
            }, 200);
        }
    }

    /**
     * Sends a page-view statistic on every visibility and runs the lazy load only on the first
     * one. With no cache it fetches. With a cache and a network it also fetches, and the cache
     * stays unshown until the reply or its fallback arrives. With a cache and no network it
     * renders the cache directly.
     */
    @Override
    protected void onVisible() {
        NetApi.STATISTICS(ptype, 0);
        if (isFirstLoadData) {
            LogUtil.d("书城懒加载");
            // The flag is cleared before loading, so later visibilities only send the statistic.
            isFirstLoadData = false;
            if (Sex.Man.getSex().equals(sex)) {
                mBookCityEntity = (BookCityEntity) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.BOOK_CITY_MAN_DATA);
            } else {
                mBookCityEntity = (BookCityEntity) Constants.sLocalACache.getAsObject(StaticKey.ACacheKey.BOOK_CITY_WOMAN_DATA);
            }
            if (mBookCityEntity == null) {
                getBookCity();
            } else {
                if (NetworkUtils.isConnected(getSoftReferenceContext())) {
                    getBookCity();
                } else {
                    showRootView();
                    refreshView();
                }
            }
        }
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Retry entry point: shows the loading view and requests the current channel again.
     */
    @Override
    public void reLoadData() {
        showLoadView();
        getBookCity();
    }

    /**
     * Rebuilds every section from mBookCityEntity in page order; each section method returns early
     * when its part of the result is null and leaves that section as it was.
     */
    private void refreshView() {
        // Network callbacks can arrive after the fragment is detached, when getResources and
        // getString would throw, so such late renders are dropped here.
        if (!isAdded()) return;

        // The pop-up is tried on every render but appears only once.
        initPop();

        refreshHeadViews();
        refreshZBTJViews();
        refreshJPViews();
        refreshNewestViews();
        refreshFreeViews();
        refreshJXViews();
        refreshGuessViews();
    }

    /**
     * Guess section: shows at most the first six items of A9, so ten items give six and four give
     * four, and it keeps its adapter for getMore.
     */
    private void refreshGuessViews() {

        if (mBookCityEntity.getResult().getA9() == null) return;

        View view = rootView.findViewById(R.id.guess);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(getResources()
                .getString(R.string.bs_jx_cnxh));
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);
        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        gv.setHorizontalSpacing(Constants.GridSpacing);
        gv.setVerticalSpacing(5);

        // The list is cleared first, so a re-render also drops any items that earlier load-more
        // pages appended.
        mBookListItemBeans.clear();
        if (mBookCityEntity.getResult().getA9().size() > 6) {
            mBookListItemBeans.addAll(mBookCityEntity.getResult().getA9().subList(0, 6));
        } else {
            mBookListItemBeans.addAll(mBookCityEntity.getResult().getA9());
        }
        LogUtil.e(mBookListItemBeans.size());
        // A new adapter is built over the same list object that getMore appends to.
        mBookCityGvAdapter = new BookCityGvAdapter(getSoftReferenceContext(), 0, mBookListItemBeans);
        mBookCityGvAdapter.setSTATISTICS(ptype, StatisticsIDs.Posi_34);
        gv.setAdapter(mBookCityGvAdapter);

    }

    /**
     * A11 section: a one-column list whose header link opens BookListActivity and whose rows open
     * BookListDetailActivity with the row's id.
     */
    private void refreshJXViews() {
        if (mBookCityEntity.getResult().getA11() == null) return;
        View view = rootView.findViewById(R.id.jx);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.bs_np_jxsd);
        TextView tv = (TextView) view.findViewById(R.id.right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            NetApi.STATISTICS(ptype, StatisticsIDs.Posi_33);
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                    BookListActivity.class);
        });
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);
        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        gv.setNumColumns(1);
        // The cast assumes the grid sits in a LinearLayout; the negative top margin pulls the list
        // 10 dp up under the header.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gv.getLayoutParams();
        layoutParams.topMargin = -DpiUtils.dipTopx(10);
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        gv.setLayoutParams(layoutParams);
        gv.setVerticalSpacing(0);
        gv.setAdapter(new BookCityJxGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA11()));
        gv.setOnItemClickListener((parent, view1, position, id) -> {
            ViewsUtils.setViewNotDoubleClick(view1);
            // The statistic position is the row index plus 31, so row 0 reports 31 and row 1
            // reports 32.
            NetApi.STATISTICS(this.ptype, position + 31);
            // A null row is ignored rather than opened.
            if (mBookCityEntity.getResult().getA11().get(position) != null) {
                // MapUtils' map is reached through static calls, so it is cleared before filling
                // to drop keys left over from an earlier navigation.
                MapUtils.clear();
                MapUtils.getMap().put("id", mBookCityEntity.getResult().getA11().
                        get(position).getId());

                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        BookListDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    /**
     * Free section: a grid of A8 books with a countdown in the header's right text, restarted from
     * the current time on every render.
     */
    private void refreshFreeViews() {
        if (mBookCityEntity.getResult().getA8() == null) return;
        View view = rootView.findViewById(R.id.free);

        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.bs_np_xsmf);

        timeTv = (TextView) view.findViewById(R.id.right_tv);
        timeTv.setVisibility(View.VISIBLE);
        // Removes the header's default drawables so the countdown text stands alone.
        timeTv.setCompoundDrawables(null, null, null, null);
        nowTime = System.currentTimeMillis();
        // Pending ticks are removed first; without this each render would start another loop and
        // the countdown would step more than once a second.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mRunnable);

        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);

        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        gv.setHorizontalSpacing(Constants.GridSpacing);
        BookCityGvAdapter adapter = new BookCityGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA8());
        adapter.setSTATISTICS(this.ptype, StatisticsIDs.Posi_28);
        // The free section shows at most 3 items.
        adapter.setCount(Math.min(3, mBookCityEntity.getResult().getA8().size()));
        gv.setAdapter(adapter);
    }

    /**
     * Opens BookDetailActivity with book_id in a new map rather than MapUtils' shared one.
     */
    private void skipToDetail(String book_id) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", book_id);
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                BookDetailActivity.class, map);
    }

    /**
     * Writes the remaining free time as days, hours, minutes and seconds, with each number group
     * in the accent color. It returns early and leaves the text as it is when there is no entity
     * or A8 is null or empty.
     */
    private void setFreeTime(TextView textView, long beginLongTime) {
        if (mBookCityEntity == null || mBookCityEntity.getResult().getA8() == null
                || mBookCityEntity.getResult().getA8().isEmpty()) return;
        // Only the first A8 item's free_end counts; it is multiplied by 1000 before a millisecond
        // time is subtracted, so it is read as seconds, and it must parse as a long.
        long freeEndTime = Long.parseLong(mBookCityEntity.getResult().getA8().get(0).
                getFree_end()) * 1000 - beginLongTime;

        // An ended offer shows as all zeros instead of negative numbers.
        if (freeEndTime < 0) {
            freeEndTime = 0;
        }
        // Example: 90,061,000 ms remaining gives 90,061 s, which is 1 day, 1 hour, 1 minute and 1
        // second.
        int ss = (int) (freeEndTime / 1000 % 60);
        int mm = (int) (freeEndTime / 1000 / 60 % 60);
        int hh = (int) (freeEndTime / 1000 / 60 / 60 % 24);
        int dd = (int) (freeEndTime / 1000 / 60 / 60 / 24);

        String day = getSoftReferenceContext().getString(R.string.sign_day);

        // Numbers under 10 get a leading zero, so 1 day, 1 hour, 1 minute and 1 second becomes "01
        // D 01 : 01 : 01", with D standing for the day word.
        StringBuilder text = new StringBuilder(dd < 10 ? "0" + dd : String.valueOf(dd));
        text.append(" ").append(day).append(" ");
        text.append(hh < 10 ? "0" + hh : String.valueOf(hh));
        text.append(" : ");
        text.append(mm < 10 ? "0" + mm : String.valueOf(mm));
        text.append(" : ");
        text.append(ss < 10 ? "0" + ss : String.valueOf(ss));

        // The countdown uses fixed 12 sp grey text; only the number groups are recolored below.
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_800));

        // Span offsets follow this layout: the day word, one space, two hour digits, " : ", two
        // minute digits, " : ", two second digits. With index 3 and a one-character day word, the
        // end-exclusive spans are 0–2 for days, 5–7 for hours, 10–12 for minutes and 15–17 for
        // seconds.
        int index = text.indexOf(day);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getSoftReferenceContext(),
                        R.color.colorAccent)), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getSoftReferenceContext(),
                        R.color.colorAccent)), (index + day.length() + 1),
                (index + day.length() + 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getSoftReferenceContext(),
                        R.color.colorAccent)), (index + day.length() + 6),
                (index + day.length() + 8), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getSoftReferenceContext(),
                        R.color.colorAccent)), (index + day.length() + 11),
                (index + day.length() + 13), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * A6 section: a one-column list of A6's book list; its header link opens
     * RecommendBookListActivity with a title, type a7, an empty feat and the channel.
     */
    private void refreshNewestViews() {
        if (mBookCityEntity.getResult().getA6() == null) return;
        View view = rootView.findViewById(R.id.newest);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.bs_np_xstj);

        TextView tv = (TextView) view.findViewById(R.id.right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            NetApi.STATISTICS(this.ptype, StatisticsIDs.Posi_27);
            MapUtils.clear();
            MapUtils.getMap().put("title", getContext().getString(R.string.bs_np_xstj));
            MapUtils.getMap().put("type", "a7");
            MapUtils.getMap().put("feat", "");
            MapUtils.getMap().put("sex", sex);
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                    RecommendBookListActivity.class, MapUtils.getMap());
        });

        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);
        // The cast assumes a LinearLayout parent; the negative top margin pulls the list 10 dp up
        // under the header.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) gv.getLayoutParams();
        mLayoutParams.topMargin = -DpiUtils.dipTopx(10);
        gv.setLayoutParams(mLayoutParams);
        gv.setVerticalSpacing(0);
        gv.setNumColumns(1);
        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        BookCityNewestGvAdapter adapter = new BookCityNewestGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA6().getBook_list());
        adapter.setSTATISTICS(this.ptype, 21, 24);
        gv.setAdapter(adapter);
    }

    /**
     * A4 section: a grid of A4's book list; its header link opens RecommendBookListActivity with
     * type a5, an empty feat and the current channel.
     */
    private void refreshJPViews() {
        if (mBookCityEntity.getResult().getA4() == null) return;
        View view = rootView.findViewById(R.id.jp);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.bs_np_jphj);
        TextView tv = (TextView) view.findViewById(R.id.right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            NetApi.STATISTICS(this.ptype, StatisticsIDs.Posi_20);
            MapUtils.clear();
            MapUtils.getMap().put("title", getContext().getString(R.string.bs_np_jphj));
            MapUtils.getMap().put("type", "a5");
            MapUtils.getMap().put("feat", "");
            MapUtils.getMap().put("sex", sex);
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                    RecommendBookListActivity.class, MapUtils.getMap());
        });
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);
        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        gv.setHorizontalSpacing(Constants.GridSpacing);
        BookCityGvAdapter adapter = new BookCityGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA4().getBook_list());
        adapter.setSTATISTICS(this.ptype, StatisticsIDs.Posi_14);
        gv.setAdapter(adapter);
    }

    /**
     * A3 section: a plain grid of A3 books with no header link and no statistics tag.
     */
    private void refreshZBTJViews() {
        if (mBookCityEntity.getResult().getA3() == null) return;
        View view = rootView.findViewById(R.id.tj);
        ((TextView) view.findViewById(R.id.head_title_tv)).setText(R.string.bs_np_zbtj);
        ScrollGridView gv = (ScrollGridView) view.findViewById(R.id.item_gv);
        gv.setFocusable(false);
        gv.setFocusableInTouchMode(false);
        gv.setHorizontalSpacing(Constants.GridSpacing);
        gv.setAdapter(new BookCityGvAdapter(getSoftReferenceContext(), 0,
                mBookCityEntity.getResult().getA3()));
    }

    /**
     * The banner and the five tabs are built only when A1 is non-null.
     */
    private void refreshHeadViews() {
        if (mBookCityEntity.getResult().getA1() == null) return;
        initHeadBanner();
        initHeadTab();
    }

    /**
     * Builds the looping banner: with n real items the adapter gets n + 2 pages, and the listener
     * jumps from a padding page to the matching real page without animation.
     */
    private void initHeadBanner() {
        mBannerViewPager = (ViewPager) rootView.findViewById(R.id.book_city_head_vp);

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Width is the value DpiUtils.getWidth returns minus 30 dp, and height keeps a 682:280
        // ratio; for example 1050 px wide gives 1050 × 280 / 682 = 431 px high after integer
        // division.
        mLayoutParams.width = DpiUtils.getWidth() - DpiUtils.dipTopx(30);
        mLayoutParams.height = mLayoutParams.width * 280 / 682;

        mBannerViewPager.setLayoutParams(mLayoutParams);

        // With no banner data the adapter is cleared, so no old banner stays on screen.
        if (mBookCityEntity == null || mBookCityEntity.getResult() == null ||
                mBookCityEntity.getResult().getA1() == null || mBookCityEntity.getResult().getA1().isEmpty()) {

            mBannerViewPager.setAdapter(null);
            return;
        }

        // 首尾各补一页，用于循环轮播
        mA1BeanList.clear();
        mA1BeanList.addAll(mBookCityEntity.getResult().getA1());
        count = mA1BeanList.size();
        // Example with items A, B, C: the list becomes C, A, B, C, A and count is 3, so page 1 is
        // the first real item and pages 0 and 4 are the copies.
        BookCityEntity.ResultBean.A1Bean last = mA1BeanList.get(mA1BeanList.size() - 1);
        BookCityEntity.ResultBean.A1Bean first = mA1BeanList.get(0);
        mA1BeanList.add(0, last);
        mA1BeanList.add(first);

        mBookCityVpAdapter = new BookCityVpAdapter(getSoftReferenceContext(), mA1BeanList);
        mBookCityVpAdapter.setSTATISTICS(this.ptype, 42);
        mBannerViewPager.setAdapter(mBookCityVpAdapter);
        // Each rebuild removes the previous listener, so listeners do not pile up on the same
        // pager.
        if (mBannerPageChangeListener != null) {
            mBannerViewPager.removeOnPageChangeListener(mBannerPageChangeListener);
        }
        mBannerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentItem = mBannerViewPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // When a drag starts or the pager goes idle, a padding page is swapped for its
                // real twin: page count + 1, a copy of the first item, goes to 1, and page 0, a
                // copy of the last item, goes to count. With three items, 4 becomes 1 and 0
                // becomes 3.
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (currentItem == (count + 1)) {
                            mBannerViewPager.setCurrentItem(1, false);
                        } else if (currentItem == 0) {
                            mBannerViewPager.setCurrentItem(count, false);
                        }
                        break;

                    case ViewPager.SCROLL_STATE_IDLE:

                        if (currentItem == 0) {
                            mBannerViewPager.setCurrentItem(count, false);
                        } else if (currentItem == (count + 1)) {
                            mBannerViewPager.setCurrentItem(1, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        };
        mBannerViewPager.addOnPageChangeListener(mBannerPageChangeListener);
        // Starts on page 1, the first real item, so a swipe back reaches the padding page at 0 and
        // wraps.
        if (mBookCityVpAdapter != null) {
            mBannerViewPager.setCurrentItem(1);
            mBookCityVpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header tabs: fixed names, icons loaded from head_btn when present, and clicks routed to
     * onClick; the row is made visible only after it is filled.
     */
    private void initHeadTab() {
        LinearLayout tab_layout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
        LinearLayout tab1 = (LinearLayout) tab_layout.findViewById(R.id.tab_1);
        LinearLayout tab2 = (LinearLayout) tab_layout.findViewById(R.id.tab_2);
        LinearLayout tab3 = (LinearLayout) tab_layout.findViewById(R.id.tab_3);
        LinearLayout tab4 = (LinearLayout) tab_layout.findViewById(R.id.tab_4);
        LinearLayout tab5 = (LinearLayout) tab_layout.findViewById(R.id.tab_5);

        ((TextView) tab1.findViewById(R.id.tab_name)).setText(R.string.bs_jx_fl);
        ((TextView) tab2.findViewById(R.id.tab_name)).setText(R.string.bs_jx_ph);
        ((TextView) tab3.findViewById(R.id.tab_name)).setText(R.string.bs_jx_mf);
        ((TextView) tab4.findViewById(R.id.tab_name)).setText(R.string.bs_jx_dp);
        ((TextView) tab5.findViewById(R.id.tab_name)).setText(R.string.bs_jx_by);

        ImageView tab_iv_1 = (ImageView) tab1.findViewById(R.id.tab_iv);
        ImageView tab_iv_2 = (ImageView) tab2.findViewById(R.id.tab_iv);
        ImageView tab_iv_3 = (ImageView) tab3.findViewById(R.id.tab_iv);
        ImageView tab_iv_4 = (ImageView) tab4.findViewById(R.id.tab_iv);
        ImageView tab_iv_5 = (ImageView) tab5.findViewById(R.id.tab_iv);

        if (mBookCityEntity.getResult().getHead_btn() != null) {
            LogUtil.d(mBookCityEntity.getResult().getHead_btn().getClassification());
        }

        // Each icon is loaded only when its head_btn value is non-null, so a missing one keeps the
        // layout's image.
        if (mBookCityEntity != null && mBookCityEntity.getResult() != null
                && mBookCityEntity.getResult().getHead_btn() != null) {
            if (mBookCityEntity.getResult().getHead_btn().getClassification() != null) {
                ImageByGlide.setImage(getSoftReferenceContext(),
                        mBookCityEntity.getResult().getHead_btn().getClassification(), tab_iv_1);
            }
            if (mBookCityEntity.getResult().getHead_btn().getRank() != null) {
                ImageByGlide.setImage(getSoftReferenceContext(),
                        mBookCityEntity.getResult().getHead_btn().getRank(), tab_iv_2);
            }
            if (mBookCityEntity.getResult().getHead_btn().getFree() != null) {
                ImageByGlide.setImage(getSoftReferenceContext(),
                        mBookCityEntity.getResult().getHead_btn().getFree(), tab_iv_3);
            }
            if (mBookCityEntity.getResult().getHead_btn().getNovelette() != null) {
                ImageByGlide.setImage(getSoftReferenceContext(),
                        mBookCityEntity.getResult().getHead_btn().getNovelette(), tab_iv_4);
            }
            if (mBookCityEntity.getResult().getHead_btn().getMonth() != null) {
                ImageByGlide.setImage(getSoftReferenceContext(),
                        mBookCityEntity.getResult().getHead_btn().getMonth(), tab_iv_5);
            }
        }

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);
        tab_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Any MessageEvent whose message is 2 moves the banner one page forward with animation, and
     * the page listener then wraps it past the padding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMessage() == 2) {
            if (mBannerViewPager != null)
                mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Stops the countdown loop and drops the EventBus subscription, so neither outlives the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Routes clicks from the channel icon, the search box and the header tabs; each tab sends its
     * statistic first (6 to 10 for tabs 1 to 5) and then opens its screen.
     */
    @Override
    public void onClick(View view) {
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.model_iv:
                changeSex();
                break;
            case R.id.search_tv:
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        SearchActivity.class);
                break;
            // Tabs 1, 2 and 5 open their screens without extras, while tabs 3 and 4 pass the
            // channel.
            case R.id.tab_1:
                NetApi.STATISTICS(ptype, 6);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        BookClassifyActivity.class);
                break;
            case R.id.tab_2:
                NetApi.STATISTICS(ptype, 7);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        BookRankActivity.class);
                break;
            // The free tab passes the channel and a localized type name to the list screen.
            case R.id.tab_3:
                NetApi.STATISTICS(this.ptype, 8);
                Map<String, String> map = new HashMap<>();
                map.put("sex", sex);
                map.put("typename", getString(R.string.bs_jx_mfzq));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        ClassifyListForTypesOrTagsActivity.class, map);
                break;
            case R.id.tab_4:
                NetApi.STATISTICS(ptype, 9);
                Map<String, String> map1 = new HashMap<>();
                map1.put("sex", sex);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        TypeShortActivity.class, map1);
                break;
            case R.id.tab_5:
                NetApi.STATISTICS(ptype, 10);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        MonthlyBookListActivity.class);
                break;
        }
    }

    /**
     * Flips between the two channels: updates sex, the icon and ptype, then renders the other
     * channel's in-memory response or, when there is none, shows loading and requests it. The disk
     * cache is not read here.
     */
    private void changeSex() {
        if (Sex.Man.getSex().equals(sex)) {
            sex = Sex.Woman.getSex();
            modelIv.setImageResource(R.mipmap.book_city_woman);
            if (mWoManBookCityEntity != null) {
                ptype = Sex.Man.getSex().equals(sex) ? StatisticsIDs.PType_3 : StatisticsIDs.PType_4;
                mBookCityEntity = mWoManBookCityEntity;
                refreshView();
            } else {
                ptype = Sex.Man.getSex().equals(sex) ? StatisticsIDs.PType_3 : StatisticsIDs.PType_4;
                showLoadView();
                getBookCity();
            }
        } else {
            sex = Sex.Man.getSex();
            modelIv.setImageResource(R.mipmap.book_city_man);
            if (mManBookCityEntity != null) {
                ptype = Sex.Man.getSex().equals(sex) ? StatisticsIDs.PType_3 : StatisticsIDs.PType_4;
                mBookCityEntity = mManBookCityEntity;
                refreshView();
            } else {
                ptype = Sex.Man.getSex().equals(sex) ? StatisticsIDs.PType_3 : StatisticsIDs.PType_4;
                showLoadView();
                getBookCity();
            }
        }
    }

    /**
     * Requests the whole page for the current channel. A failure or a non-success status falls
     * back to the cached entity, or to the retry view when there is none; a success renders the
     * response, keeps it for its channel and caches it.
     */
    private void getBookCity() {
        // verify is a time value from NetParams and key is derived from it, so both must come from
        // this one call.
        String verify = NetParams.getProofReadingTime();

        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));

        map.put("sex_channel", sex);
        // Captured so the success branch files the response under the channel that was requested,
        // not the one on screen when it returns.
        final String requestSex = sex;
        // Guests send an empty uid.
        map.put("uid", Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");

        LogUtil.i(map);
        LogUtil.i("https://api.bookapp.example//channel/bookstore.php");

        // The call is tagged with this fragment, which lets OkHttpUtils cancel it by tag.
        OkHttpUtils.post().url("https://api.bookapp.example//channel/bookstore.php")
                .params(map).tag(this)
                .build().execute(new EntityCallback<BookCityEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The spinner closes at once on error.
                mTwinklingRefreshLayout.finishRefreshing();
                // The fallback reads the cache for the channel on screen now.
                if (sex.equals("1")) {
                    FirebaseEventUtils.sendApiErrorEvent("BookCityMan_Load_Error", e.getMessage());
                    mBookCityEntity = (BookCityEntity) Constants.sLocalACache.
                            getAsObject(StaticKey.ACacheKey.BOOK_CITY_MAN_DATA);
                } else {
                    FirebaseEventUtils.sendApiErrorEvent("BookCityWoman_Load_Error", e.getMessage());
                    mBookCityEntity = (BookCityEntity) Constants.sLocalACache.
                            getAsObject(StaticKey.ACacheKey.BOOK_CITY_WOMAN_DATA);
                }

                if (mBookCityEntity != null) {
                    showRootView();
                    refreshView();
                } else {
                    showReDoView();
                }
            }

            @Override
            public void onResponse(BookCityEntity response, int id) {
                // A non-success status or a null result is handled like a network error: it is
                // reported and the page falls back to the cache.
                if (!response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)
                        || response.getResult() == null) {
                    if (Sex.Man.getSex().equals(sex)) {
                        FirebaseEventUtils.sendApiErrorEvent("BookCityMan_Load_Error", response.getResult_msg());
                        mBookCityEntity = (BookCityEntity) Constants.sLocalACache.
                                getAsObject(StaticKey.ACacheKey.BOOK_CITY_MAN_DATA);
                    } else {
                        FirebaseEventUtils.sendApiErrorEvent("BookCityWoman_Load_Error", response.getResult_msg());
                        mBookCityEntity = (BookCityEntity) Constants.sLocalACache.
                                getAsObject(StaticKey.ACacheKey.BOOK_CITY_WOMAN_DATA);
                    }
                    if (mBookCityEntity != null) {
                        showRootView();
                        refreshView();
                    } else {
                        showReDoView();
                    }
                } else {
                    showRootView();
                    mBookCityEntity = response;
                    refreshView();
                    // The response is stored for the channel that made the request, even if the
                    // channel was toggled while it was in flight.
                    if (Sex.Man.getSex().equals(requestSex)) {
                        mManBookCityEntity = mBookCityEntity;
                        FirebaseEventUtils.sendEvent("BookCityMan_Load_Success");
                        Constants.sLocalACache.put(StaticKey.ACacheKey.BOOK_CITY_MAN_DATA, response);
                    } else {
                        mWoManBookCityEntity = mBookCityEntity;
                        FirebaseEventUtils.sendEvent("BookCityWoman_Load_Success");
                        Constants.sLocalACache.put(StaticKey.ACacheKey.BOOK_CITY_WOMAN_DATA, response);
                    }
                }
                // On any reply the pull spinner closes after 400 ms.
                new Handler().postDelayed(() -> mTwinklingRefreshLayout.finishRefreshing(), 400);
            }
        });
    }

    /**
     * Loads guess-section page number page, six items per page, and appends the result to
     * mBookListItemBeans; the grid is notified 300 ms later.
     */
    private void getMore() {
        Map<String, String> map = NetParams.getMap();

        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        // Six items, the same cap refreshGuessViews uses for the first screen of the section.
        map.put("limit", "6");
        map.put("p", String.valueOf(page));

        LogUtil.d("https://api.bookapp.example//channel/guess_you_like.php");
        LogUtil.d(map);

        OkHttpUtils.post().url("https://api.bookapp.example//channel/guess_you_like.php")
                .params(map).build().execute(
                new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        ToastUtils.showToast(getSoftReferenceContext().
                                getResources().getString(R.string.network_error));
                        // Undoes the increment from onLoadMore so the same page is asked for next
                        // time; a failed page 3 leaves page at 2, and page never drops below 1.
                        if (page != 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(ClassifyTypeListEntity response, int id) {
                        // Load-more is switched off while the reply is handled and back on only
                        // for a success status; any other status leaves it off and sets the footer
                        // through setRefreshLayoutFoot.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);

                        // A success with a null result appends nothing but still leaves load-more
                        // on.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            if (response.getResult() != null) {
                                mBookListItemBeans.addAll(response.getResult());
                            }
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            mTwinklingRefreshLayout.setEnableLoadmore(false);
                            ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        }
                        // The grid refresh and the bottom over-scroll come back 300 ms later; if
                        // the guess section was never built the adapter is null and the notify is
                        // skipped.
                        new Handler().postDelayed(() -> {
                            if (mBookCityGvAdapter != null) {
                                mBookCityGvAdapter.notifyDataSetChanged();
                            }
                            mTwinklingRefreshLayout.setOverScrollBottomShow(true);

                        }, 300);
                    }
                });
    }
}
