/*
 * Builds the book store screen: a three-page ViewPager driven by a SlidingTabLayout, plus a search
 * button. The pages are recommendations, then two BookCityManOrWomanFragment pages built with true
 * and false. The starting tab follows Constants.SEX. A Handler loop started in initAllViews posts
 * a MessageEvent with code 2 every five seconds, until onDestroyView clears the handler queue and
 * releases the pager fragments. Search clicks record a statistic before opening SearchActivity.
 */
package com.calrolix.akxs.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.book.SearchActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 书城
 */
public class MainBookStoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pager holding the three store pages in adapter order: 0 recommend, 1 the true page, 2 the
     * false page.
     */
    private ViewPager mViewPager;

    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    private SlidingTabLayout         mSlidingTabLayout;
    /**
     * Page type sent with the search statistic; it is static, so every instance shares it.
     */
    public static int PTYPE = 2;
    public static MainBookStoreFragment newInstance() {
        return new MainBookStoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_tab_3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        //初始化fragment

        showRootView();
        mViewPager = rootView.findViewById(R.id.book_city_vp);
        // A limit of 4 exceeds the three pages, so no page is destroyed while swiping between
        // them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Uses the activity's fragment manager rather than the child one, which is why
        // onDestroyView removes the pages explicitly through the adapter.
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSoftReferenceActivity().getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(BookCityRecommendFragment.newInstance());
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance(true));
        lViewPagerFragmentAdapter.addFragment(BookCityManOrWomanFragment.newInstance(false));
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 4) {
                    SharedPreferencesUtil.getLocalInstance().putBoolean("show_new", false);
                    mSlidingTabLayout.hideMsg(4);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //开启轮询
        mBannerHandler.removeCallbacksAndMessages(null);
        // Pending posts were just removed, so a repeat run of initAllViews restarts a single loop
        // instead of stacking a second one; the first event is posted right away.
        mBannerHandler.post(bannerRunnable);

        mSlidingTabLayout = rootView.findViewById(R.id.book_city_action_bar);
        mSlidingTabLayout.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.selector_book_city_head_searche));
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setIndicatorCornerRadius(15f);
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(30f);
        // Three titles for three pages; setViewPager pairs them with the pages by index.
        String mTitles[] = new String[]{getString(R.string.bs_jx), getString(R.string.bs_np), getString(R.string.bs_lp)};
        mSlidingTabLayout.setViewPager(mViewPager, mTitles);
        // Each tab takes a third of the screen width, converted from pixels to dip for
        // setTabWidth.
        mSlidingTabLayout.setTabWidth(DpiUtils.pxTodip(DpiUtils.getWidth() / 3));
        ImageView mSearch = rootView.findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        // Wrapping and mutate give this ImageView its own drawable state, so the grey tint does
        // not spread to other users of icon_search.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        mSearch.setImageDrawable(drawable);
        // SEX "1" opens page 1 (the true page); any other value opens page 2 (the false page).
        int tBookCityPosition = Constants.SEX.equals("1") ? 1 : 2;
        // Tab and pager are both set, so the indicator and the visible page agree from the start.
        mSlidingTabLayout.setCurrentTab(tBookCityPosition);
        mViewPager.setCurrentItem(tBookCityPosition);
        setThemeColor();
    }


    private Handler mBannerHandler = new Handler();
    /**
     * The runnable reschedules itself after each run, so events keep coming every 5000 ms until
     * the handler queue is cleared.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent(2));
            mBannerHandler.postDelayed(bannerRunnable, 5000);
        }
    };

    /**
     * 设置主题色
     */
    private void setThemeColor() {
        // Reapplies the background and the tab text colors; initAllViews calls this after the tab
        // layout is fully configured.
        mSlidingTabLayout.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.selector_book_city_head_searche));
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));
    }


    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            //书城搜索
            NetApi.STATISTICS(PTYPE,1);
            // The statistic (PTYPE, action 1) is sent before search is launched.
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), SearchActivity.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //当前fragment退出
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
        // Stops the five-second loop; without this, the runnable would keep posting after the view
        // is gone.
        mBannerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reLoadData() {

    }
}
