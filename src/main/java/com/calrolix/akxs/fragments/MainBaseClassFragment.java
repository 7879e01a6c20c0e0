/*
 * Hosts two category pages, one per reader sex, in a ViewPager with two text tabs above it. Views
 * are bound in initAllViews, but the pager adapter and its child fragments are created only on the
 * first onVisible, guarded by isFirstLoadData. Tab clicks move the pager and page changes recolor
 * the tabs, which keeps both in step. The starting page follows Constants.SEX.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.publics.Constants;

public class MainBaseClassFragment extends BaseFragment {
    private ViewPager     mViewPager;
    private TextView      manTv, womanTv;

    public static MainBaseClassFragment newInstance() {
        return new MainBaseClassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_main_base_class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        mViewPager = rootView.findViewById(R.id.classFragmentVp);
        manTv = rootView.findViewById(R.id.man_tv);
        womanTv = rootView.findViewById(R.id.woman_tv);
        // Tab indexes match the order in which fragments are added in onVisible: 0 is the "1" page
        // and 1 is the "2" page.
        manTv.setOnClickListener(view -> {
            mViewPager.setCurrentItem(0);
        });
        womanTv.setOnClickListener(v -> {
            mViewPager.setCurrentItem(1);
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onVisible() {

        // onVisible can run more than once; clearing the flag here stops the adapter, child
        // fragments and listener from being created a second time.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            showRootView();
            // Uses the child fragment manager, since these pages are nested inside this fragment.
            ViewPagerFragmentAdapter tViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());

            MainClassificationFragment boyClassificationFragment = MainClassificationFragment.newInstance("1");
            // Each page gets a reference back to this fragment.
            boyClassificationFragment.setParentFragment(this);
            MainClassificationFragment grilClassificationFragment = MainClassificationFragment.newInstance("2");
            grilClassificationFragment.setParentFragment(this);
            tViewPagerFragmentAdapter.addFragment(boyClassificationFragment);
            tViewPagerFragmentAdapter.addFragment(grilClassificationFragment);
            mViewPager.setAdapter(tViewPagerFragmentAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected tab gets md_grey_1a and the other gets md_grey_96A0AA; with
                    // only two pages, any position other than 0 means the second tab.
                    if (position == 0) {
                        manTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_1a));
                        womanTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_96A0AA));
                    } else {
                        manTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_96A0AA));
                        womanTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_1a));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Any SEX value that does not equal the man value, null included, opens page 1.
            if (Sex.Man.getSex().equals(Constants.SEX)){
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onInvisible() {

    }
}
