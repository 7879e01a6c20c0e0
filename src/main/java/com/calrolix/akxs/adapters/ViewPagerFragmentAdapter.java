/*
 * Pager adapter over an ordered fragment list that can be emptied and refilled. mBaseId keeps item
 * ids unique across refills, and getItemPosition reports removed fragments as gone so the pager
 * drops their pages.
 */
package com.calrolix.akxs.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按添加顺序展示一组Fragment的ViewPager适配器（标题由SlidingTabLayout给出）
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * FragmentPagerAdapter tags fragments by item id. With three pages (ids 0 to 2),
     * removeAllFragment sets the base to 3, so new pages get ids 3, 4 and so on and are not
     * matched to the old fragments.
     */
    private long mBaseId = 0;

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        // 旧行为：页面切换时调用setUserVisibleHint，BaseFragment靠它触发onVisible
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public void removeAllFragment() {
        mBaseId += mFragments.size();
        mFragments.clear();
        notifyDataSetChanged();
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mBaseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments no longer in the list return POSITION_NONE, so notifyDataSetChanged makes the
        // pager destroy their pages.
        return mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
