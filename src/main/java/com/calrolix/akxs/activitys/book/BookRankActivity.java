/*
 * Shows book rankings in two tabs, each a RankFragment keyed "1" and "2". It needs no network load
 * of its own, so the root view is shown at once and reLoadData does nothing. When Constants.SEX
 * matches the woman value, the second tab is preselected. The right action text opens a
 * RankTypeDialog. The chosen period relabels that text and is pushed into every fragment held by
 * the adapter.
 */
package com.calrolix.akxs.activitys.book;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.beans.Sex;
import com.calrolix.akxs.dialogs.RankTypeDialog;
import com.calrolix.akxs.fragments.RankFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.List;

public class BookRankActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerFragmentAdapter lFragmentPagerAdapter;
    private RankTypeDialog mRankTypeDialog;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_rank);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.phb));
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(),R.color.md_grey_500));
        tabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(),R.color.light_black));
        ViewPager viewPager = findViewById(R.id.rank_vp);
        // With two pages, a limit of 2 keeps both fragments alive, so both can receive a new rank
        // type.
        viewPager.setOffscreenPageLimit(2);
        lFragmentPagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lFragmentPagerAdapter.addFragment(RankFragment.newInstance("1"));
        lFragmentPagerAdapter.addFragment(RankFragment.newInstance("2"));
        viewPager.setAdapter(lFragmentPagerAdapter);
        tabLayout.setViewPager(viewPager,new String[]{getString(R.string.bs_np),
                          getString(R.string.bs_lp)});
        if(Sex.Woman.getSex().equals(Constants.SEX)){
            // Tab index 1 is the second tab, the one labelled bs_lp.
            tabLayout.setCurrentTab(1);
        }
        isShowRightTv(true);
        // The label starts as the monthly ranking, and the dialog's listener changes it
        // afterwards.
        mActionRightTv.setText(R.string.month_rank);
        mActionRightTv.setOnClickListener(BookRankActivity.this);

        mRankTypeDialog = new RankTypeDialog();
        mRankTypeDialog.setOnRankTypeListener(new RankTypeDialog.OnRankTypeListener() {
            @Override
            public void type(int type) {
                // Type 1 shows the weekly label and 2 the monthly label; any other value falls
                // through to the total ranking.
                if(type == 1){
                    mActionRightTv.setText(R.string.week_rank);
                }else if(type == 2){
                    mActionRightTv.setText(R.string.month_rank);
                }else {
                    mActionRightTv.setText(R.string.total_rank);
                }
                List<Fragment> fragments = lFragmentPagerAdapter.getFragments();
                RankFragment rankFragment;
                for(Fragment fragment : fragments){
                    // The cast holds because only RankFragment pages are added to this adapter;
                    // adding another fragment type would throw ClassCastException here.
                    rankFragment = (RankFragment) fragment;
                    rankFragment.setType(type);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Each click goes through the double-click guard, and only the right action text is
        // handled.
        ViewsUtils.setViewNotDoubleClick(view);
        switch (view.getId()) {
            case R.id.right_tv:
                mRankTypeDialog.show(getSupportFragmentManager(),"rank_type_dialog");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the fragments held by the adapter before the adapter field is cleared.
        lFragmentPagerAdapter.removeAllFragment();
        lFragmentPagerAdapter = null;
    }
}
