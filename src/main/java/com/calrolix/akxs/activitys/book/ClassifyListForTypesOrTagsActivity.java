/*
 * Shows one list fragment in a ViewPager with the tab strip hidden, set up from the launch
 * parameters in mMap. The four zone strings must be loaded before doSomethingOnCreate compares
 * typename with them to derive a type code. The right action text shows the current sex label and
 * opens a SexChoiceDialog. The dialog's choice is pushed into every fragment the adapter holds.
 */
package com.calrolix.akxs.activitys.book;

import android.text.TextUtils;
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

import java.util.List;

public class ClassifyListForTypesOrTagsActivity extends BaseActivity implements View.OnClickListener {
    private String sex;
    private String typename;
    private String wjzq;
    private String yfzq;
    private String mfzq;
    private String xmzq;
    private SexChoiceDialog mSexChoiceDialog;
    private String kw;
    private String type;

    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    private String cid;

    @Override
    public void setRootView() {
        // Loaded here so the comparisons in doSomethingOnCreate have values to match against.
        yfzq = getString(R.string.cf_type_yfzq);
        xmzq = getString(R.string.cf_type_xmzq);
        wjzq = getString(R.string.cf_type_wjzq);
        mfzq = getString(R.string.cf_type_mfzq);
        initRootView(R.layout.activity_type_free);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {
        // Runs on every resume, so the title is always set from the launch typename.
        setTitle(typename);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        if (mMap != null) {
            sex = (String) mMap.get("sex");
            typename = (String) mMap.get("typename");
            kw = (String) mMap.get("kw");
            type = (String) mMap.get("type");
            cid = (String) mMap.get("cid");
        }
        // Derive the type code from the zone name when none was passed in
        if (TextUtils.isEmpty(type)) {
            // For example, a typename equal to cf_type_xmzq gives type "x". If no zone matches,
            // type keeps whatever empty value it had.
            if (typename.equals(yfzq))
                type = "y";
            else if (typename.equals(xmzq))
                type = "x";
            else if (typename.equals(wjzq))
                type = "w";
            else if (typename.equals(mfzq))
                type = "m";
        }
        SlidingTabLayout lSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.common_tab_layout);
        lSlidingTabLayout.setVisibility(View.GONE);
        ViewPager lViewPager = (ViewPager) findViewById(R.id.type_free_vp);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // This name gets the fragment variant built without cid, type or kw. Every other name
        // passes all five values.
        if (typename.equals(getString(R.string.mb_bysk))) {
            isShowRightTv(true);
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, "week", true));
        } else {
            isShowRightTv(true);
            lViewPagerFragmentAdapter.addFragment(BookListForClassOrTagFragment.newInstance(sex, cid, "week", type, kw));
        }
        lViewPager.setAdapter(lViewPagerFragmentAdapter);
        mActionRightTv.setOnClickListener(this);

        // A sex of "1" shows the ns label, and any other non-empty value shows the ls label. An
        // empty sex hides the right text that both branches above turned on.
        if (!TextUtils.isEmpty(sex))
            if ("1".equals(sex))
                mActionRightTv.setText(R.string.cf_tag_ns);
            else
                mActionRightTv.setText(R.string.cf_tag_ls);
        else
            isShowRightTv(false);

        mSexChoiceDialog = new SexChoiceDialog();
        // A choice of 1 maps to "1" and anything else to "2". The local sex shadows the field, so
        // the field keeps its launch value.
        mSexChoiceDialog.setOnTypeListener((type) -> {
            String sex;
            if (type == 1) {
                mActionRightTv.setText(R.string.cf_tag_ns);
                sex = "1";
            } else {
                mActionRightTv.setText(R.string.cf_tag_ls);
                sex = "2";
            }
            List<Fragment> llist = lViewPagerFragmentAdapter.getFragments();
            // The cast holds because only BookListForClassOrTagFragment instances are added to
            // this adapter.
            for (Fragment la : llist) {
                ((BookListForClassOrTagFragment) la).setSex(sex);
            }
        });
    }


    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // Only the right action text is handled; clicks on other views fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.right_tv:
                mSexChoiceDialog.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's fragments after the base teardown and drops the reference.
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter = null;
    }
}
