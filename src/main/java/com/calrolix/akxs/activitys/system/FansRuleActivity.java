/*
 * Shows a fixed chart of twelve fan levels in a ScrollListView through FansAdapter. Each level has
 * a name, the fan value it needs (held as a string) and an icon. The list takes no clicks or
 * focus, so it reads as a static table.
 */
package com.calrolix.akxs.activitys.system;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.FansAdapter;
import com.calrolix.akxs.beans.FansBean;
import com.calrolix.akxs.custom_views.ScrollListView;

import java.util.ArrayList;
import java.util.List;

//粉丝值规则
public class FansRuleActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_fans_rule);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // Rows go from threshold "1" up to "1000000", with icons ic_vip_0 to ic_vip_11 in the same
        // order. A new level should go in its place by value and get its own icon.
        List<FansBean> mList = new ArrayList<>();
        mList.add(new FansBean("无名", "1", R.drawable.ic_vip_0));
        mList.add(new FansBean("书虫", "500", R.drawable.ic_vip_1));
        mList.add(new FansBean("书迷", "1000", R.drawable.ic_vip_2));
        mList.add(new FansBean("书狂", "4000", R.drawable.ic_vip_3));
        mList.add(new FansBean("书尊", "7000", R.drawable.ic_vip_4));
        mList.add(new FansBean("书王", "10000", R.drawable.ic_vip_5));
        mList.add(new FansBean("书皇", "40000", R.drawable.ic_vip_6));
        mList.add(new FansBean("书帝", "70000", R.drawable.ic_vip_7));
        mList.add(new FansBean("书圣", "100000", R.drawable.ic_vip_8));
        mList.add(new FansBean("书仙", "400000", R.drawable.ic_vip_9));
        mList.add(new FansBean("书神", "700000", R.drawable.ic_vip_10));
        mList.add(new FansBean("天书至尊", "1000000", R.drawable.ic_vip_11));

        ScrollListView listView = ((ScrollListView) findViewById(R.id.rule_lv));
        FansAdapter adapter = new FansAdapter(FansRuleActivity.this, mList);
        listView.setAdapter(adapter);
        // Turning off click and focus keeps the rows from reacting to taps or taking focus, so the
        // list only displays.
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

    }

    @Override
    public void doSomethingOnResume() {

        setTitle("粉丝值说明");
    }

    @Override
    public void reLoadData() {

    }

}
