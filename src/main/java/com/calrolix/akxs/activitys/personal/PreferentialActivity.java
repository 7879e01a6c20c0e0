/*
 * Loads a list of promotional activities from the activity endpoint and sends each tapped row on
 * by its type string. Type "1" opens the pay screen, "2" and "3" open a classified book list for
 * one of two zones, and "4" opens sign-in, or login when no user is logged in. doSomethingOnCreate
 * binds the adapter to mBeanList and then calls getActivity, whose callback refills that same list
 * and notifies the adapter. Pull-to-refresh and load-more are both switched off, so the list only
 * changes through getActivity.
 */
package com.calrolix.akxs.activitys.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.book.ClassifyListForTypesOrTagsActivity;
import com.calrolix.akxs.activitys.system.LoginActivity;
import com.calrolix.akxs.adapters.ActivityLvAdapter;
import com.calrolix.akxs.entitys.ActivityEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.AppUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PreferentialActivity extends BaseActivity {
    /**
     * The adapter is given this same list instance, so the list is cleared and refilled in place.
     * notifyDataSetChanged can then show the new rows without the adapter being rebuilt.
     */
    private List<ActivityEntity.ResultBean.ActivityListBean> mBeanList = new ArrayList<>();
    private ActivityLvAdapter mActivityLvAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_activity);

    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // The refresh layout only wraps the list here: refresh, load-more and auto load-more are
        // all disabled.
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableRefresh(false);
        twinklingRefreshLayout.setAutoLoadMore(false);
        ListView listView = (ListView) findViewById(R.id.activity_lv);
        mActivityLvAdapter = new ActivityLvAdapter(this,0,mBeanList);
        listView.setAdapter(mActivityLvAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type string picks the target screen. Values other than "1" to "4" match no
                // case, so the tap does nothing.
                String type = mBeanList.get(position).getType();
                switch (type){
                    case "1": //跳转到充值界面
                        SkipActivityUtil.skipToPayActivity(PreferentialActivity.this);
                        break;
                    case "2": //跳转到限免专区
                        // mMap is emptied before sex and typename are put, so keys from an earlier
                        // skip do not travel along as extras. The typename string resource selects
                        // the zone that the classified list opens.
                        mMap.clear();
                        mMap.put("sex",Constants.SEX);
                        mMap.put("typename",getString(R.string.cf_type_xmzq));
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class,mMap);
                        break;
                    case "3":
                        mMap.put("sex",Constants.SEX);
                        mMap.put("typename",getString(R.string.cf_type_yfzq));
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), ClassifyListForTypesOrTagsActivity.class,mMap);
                        break;
                    case "4": //跳转到每日签到，未登录时先登录
                        // Sign-in opens only for a logged-in user; otherwise the login screen
                        // opens in its place.
                        if(Constants.isLogin()) {
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), SignInActivity.class);
                        }else{
                            NetApi.IsOnBackPressed();
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), LoginActivity.class);
                        }
                        break;
                }
            }
        });
        getActivity();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("活动");
    }

    /**
     * verify comes from NetParams.getProofReadingTime and key is derived from that same verify
     * value, so both must be built from one call. bvc sends the app version code.
     */
    private void getActivity(){
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String k = NetParams.getKey(verify);
        map.put("verify", verify);
        map.put("key", k);
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
        LogUtil.d("https://api.novelsite.example//activity.php");
        LogUtil.d(map);
        OkHttpUtils
                .post()
                .url("https://api.novelsite.example//activity.php")
                .params(map)
                .build().execute(new EntityCallback<ActivityEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(ActivityEntity response, int id) {
                // A null response, or one that arrives after the activity is destroyed, is ignored
                // so no views are touched; the load view stays as it was.
                if (response == null || getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // Any status other than the success code shows the retry view instead of the list.
                if (response!=null&&response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                    showRootView();
                    mBeanList.clear();
                    mBeanList.addAll(response.getResult().getActivity_list());
                    mActivityLvAdapter.notifyDataSetChanged();
                    // An empty activity_list still counts as success. The adapter is notified
                    // first, and then the empty view replaces the root view.
                    if(mBeanList.isEmpty())
                        showEmptyView();

                }else{
                    showReDoView();
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }
}
