/*
 * Coupon screen with a tab strip bound to a pager of three QuanListFragment pages, created with
 * the arguments "1", "2" and "3". Tab titles come from the quan_state string array, and the tab
 * listener moves the pager when a tab is chosen. A text button in the header opens the usage
 * dialog.
 */
package com.calrolix.akxs.activitys.personal;

import android.content.res.Resources;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.dialogs.DirectionForUseDialog;
import com.calrolix.akxs.fragments.QuanListFragment;

/**
 * <pre>
 *     desc  :  优惠券
 * </pre>
 */
public class MyTicketActivity extends BaseActivity {
    private ViewPager mViewPager;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_my_quan);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        Resources re = getSoftReferenceContext().getResources();
        // setViewPager pairs these titles with the pager's pages by position, so the array should
        // hold one entry per fragment added below.
        String[] titles = re.getStringArray(R.array.quan_state);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        slidingTabLayout.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.selector_book_city_head_searche));
        slidingTabLayout.setTabWidth(100f);
        slidingTabLayout.setTextSelectColor(ContextCompat.getColor(this,R.color.white));
        slidingTabLayout.setTextUnselectColor(ContextCompat.getColor(this,R.color.md_grey_400));
        slidingTabLayout.setTabPadding(15f);
        slidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        slidingTabLayout.setIndicatorCornerRadius(15f);
        slidingTabLayout.setIndicatorColor(ContextCompat.getColor(this,R.color.colorAccent));
        slidingTabLayout.setIndicatorHeight(30f);
        // The listener reads mViewPager, which is only assigned further down. This works because
        // tab selection happens only after setup finishes.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager = (ViewPager) findViewById(R.id.quan_vp);
        ViewPagerFragmentAdapter mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // Page order fixes tab order: position 0 gets argument "1", position 1 gets "2" and
        // position 2 gets "3".
        mViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("1"));
        mViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("2"));
        mViewPagerFragmentAdapter.addFragment(QuanListFragment.newInstance("3"));
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        // This must run after setAdapter, because the tab layout reads its pages from the pager's
        // adapter.
        slidingTabLayout.setViewPager(mViewPager, titles);
        isShowRightTv(true);
        mActionRightTv.setText(R.string.my_q_sysm);
        mActionRightTv.setOnClickListener(v->{
            new DirectionForUseDialog().show(getSupportFragmentManager());
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.my_q_tittle));
    }

    @Override
    public void reLoadData() {
    }

}
