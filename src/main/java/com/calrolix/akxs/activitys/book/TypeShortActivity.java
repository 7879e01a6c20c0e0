/*
 * Hosts one BookListForClassOrTagFragment in a ViewPager with the tab strip hidden, plus a
 * right-hand action text that opens SexChoiceDialog. The sex value taken from mMap is passed to
 * the fragment when it is created and also picks the action text's first label. A choice in the
 * dialog updates that label and pushes the chosen value to every fragment the adapter holds.
 * onDestroy empties the adapter and drops the reference.
 */
package com.calrolix.akxs.activitys.book;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ViewPagerFragmentAdapter;
import com.calrolix.akxs.dialogs.SexChoiceDialog;
import com.calrolix.akxs.fragments.BookListForClassOrTagFragment;
import com.calrolix.akxs.utils.ViewsUtils;

public class TypeShortActivity extends BaseActivity implements View.OnClickListener {

    private String sex;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    private SexChoiceDialog mSexChoiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_type_free);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // If mMap is null, sex stays null; the fragment then gets null and the label falls to the
        // cf_tag_ls branch.
        if (mMap != null) {
            sex = (String) mMap.get("sex");
        }
        SlidingTabLayout lTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        lTabLayout.setVisibility(View.GONE);
        ViewPager lViewPager = (ViewPager) findViewById(R.id.type_free_vp);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        BookListForClassOrTagFragment mFragment = BookListForClassOrTagFragment.newInstance(sex, "", "week",
                "d", null);
        lViewPagerFragmentAdapter.addFragment(mFragment);
        lViewPager.setAdapter(lViewPagerFragmentAdapter);

        isShowRightTv(true);
        mActionRightTv.setOnClickListener(this);
        // Only the exact string "1" selects cf_tag_ns; any other value, null included, selects
        // cf_tag_ls.
        if("1".equals(sex)){
            mActionRightTv.setText(R.string.cf_tag_ns);
        }else{
            mActionRightTv.setText(R.string.cf_tag_ls);
        }
        mSexChoiceDialog = new SexChoiceDialog();
        mSexChoiceDialog.setOnTypeListener(new SexChoiceDialog.OnTypeListener() {
            @Override
            public void type(int type) {
                // Types 1 and 2 change the label and any other value leaves it as is, yet every
                // value is still passed on to the fragments, so type 2 becomes the string "2".
                if(type==1){
                    mActionRightTv.setText(R.string.cf_tag_ns);
                }else if(type==2){
                    mActionRightTv.setText(R.string.cf_tag_ls);
                }
                // Each fragment is cast to BookListForClassOrTagFragment, so any other fragment
                // type added to this adapter would throw ClassCastException here.
                for(Fragment fragment: lViewPagerFragmentAdapter.getFragments()){
                    ((BookListForClassOrTagFragment)fragment).setSex(""+type);
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.jxdp));
    }

    @Override
    public void onClick(View v) {
        // setViewNotDoubleClick is applied to the clicked view before any branch runs.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()){
            // Only a view with id right_tv opens the dialog; any other id falls to default and
            // does nothing.
            case R.id.right_tv:
                mSexChoiceDialog.show(getSupportFragmentManager(),"free_type_dialog");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's fragments are removed after super.onDestroy, and the field is nulled so
        // the adapter isn't used again.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter=null;
    }
}
