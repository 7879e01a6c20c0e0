/*
 * Hosts two MonthlyBookListFragment pages, created with arguments 1 and 2, in a ViewPager under a
 * styled SlidingTabLayout whose titles come from bs_np and bs_lp. The standard action bar is
 * hidden in favour of the layout's own back icon and tab bar, and a rule view opens
 * MonthRuleActivity. When Constants.SEX matches Sex.Woman, the second tab is selected at start.
 * onDestroy removes the pager's fragments and drops the adapter.
 */
package com.calrolix.akxs.activitys.book;

import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.system.MonthRuleActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.fragments.MonthlyBookListFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.SkipActivityUtil;

public class MonthlyBookListActivity extends BaseActivity {
    /**
     * Tab titles in page order: index 0 pairs with newInstance(1) and index 1 with newInstance(2),
     * so titles and added fragments must stay the same length and order.
     */
    private String[] mStrings = new String[2];
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_monthly_book_list);
    }
    @Override
    public void doSomethingOnCreate() {
        mStrings[0] = getString(R.string.bs_np);
        mStrings[1] = getString(R.string.bs_lp);
        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.action_bar_tab);
        mSlidingTabLayout.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.selector_book_city_head_searche));
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.md_grey_400));
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setIndicatorCornerRadius(15f);
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(28f);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(MonthlyBookListFragment.newInstance(1));
        lViewPagerFragmentAdapter.addFragment(MonthlyBookListFragment.newInstance(2));
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        // A limit of 2 keeps both pages held by the pager while the user switches between them.
        mViewPager.setOffscreenPageLimit(2);
        // Called after the pager has its adapter and both fragments, so the tab layout pairs each
        // title with an existing page.
        mSlidingTabLayout.setViewPager(mViewPager, mStrings);
        findViewById(R.id.rule).setOnClickListener(view -> SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MonthRuleActivity.class));
        // Only the Woman channel moves to tab index 1; any other value stays on the first tab.
        if (Sex.Woman.getSex().equals(Constants.SEX)) {
            mSlidingTabLayout.setCurrentTab(1);
        }
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.by));
    }

    @Override
    public void reLoadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fragments are removed before the reference is cleared; the adapter field is assumed
        // non-null here, which holds once doSomethingOnCreate has run.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
