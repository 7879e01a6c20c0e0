/*
 * Shows two suggestion pages in a ViewPager under a SlidingTabLayout. doSomethingOnCreate puts the
 * mine page at index 0 and the common page at index 1, then links tabs and pager both ways. A page
 * swipe moves the selected tab, and a tab tap jumps the pager to that page without animation.
 * onDestroy empties the adapter after the base teardown.
 */
package com.calrolix.akxs.activitys.personal;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.fragments.CommonSuggestionFragment;
import com.calrolix.akxs.fragments.MySuggestionFragment;

public class SuggestionActivity extends BaseActivity {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;//模块
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;//模块适配器

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_suggestion);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        mSlidingTabLayout.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_500));
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.light_black));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Fragments are added in the order they will appear. The title array passed to
        // setViewPager below must list titles in the same order.
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(new MySuggestionFragment());
        lViewPagerFragmentAdapter.addFragment(new CommonSuggestionFragment());
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is added before setViewPager is called, so the null check keeps a
                // page event from touching the tab layout while that reference is unset.
                if (mSlidingTabLayout != null) {
                    mSlidingTabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Titles are matched to pages by position: index 0 is the mine page and index 1 is the
        // common page.
        mSlidingTabLayout.setViewPager(
                mViewPager,
                new String[]{
                        getString(R.string.suggestion_mine),
                        getString(R.string.suggestion_common)
                });
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the scroll animation. onPageSelected then
                // receives the same position.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });



    }

    @Override
    public void doSomethingOnResume() {

        setTitle(getString(R.string.suggestion_tittle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy. The field is then nulled, so no code in this class may
        // use the adapter afterwards.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }

    @Override
    public void reLoadData() {

    }

}
