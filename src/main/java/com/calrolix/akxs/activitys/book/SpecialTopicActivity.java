/*
 * Lists topics fetched by a POST request and opens a detail screen for the tapped one.
 * doSomethingOnCreate shows the loading state, binds the adapter to mBeanList, wires item clicks
 * and then calls getTopics, and reLoadData repeats that request. The response callback refills
 * mBeanList in place, so the adapter, which holds that same list, shows the new rows after
 * notifyDataSetChanged. A tap writes type, id and title into the inherited mMap and hands it to
 * TopicDetailActivity, which reads type and id back from its own mMap.
 */
package com.calrolix.akxs.activitys.book;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.SpecialTopicLvAdapter;
import com.calrolix.akxs.entitys.TopicEntity;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SpecialTopicActivity extends BaseActivity {

    private SpecialTopicLvAdapter mSpecialTopicLvAdapter;
    /**
     * The list object is never replaced, only cleared and refilled, because the adapter keeps a
     * reference to this exact instance.
     */
    private List<TopicEntity.ResultBean> mBeanList=new ArrayList<>();

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_special_topic);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        ListView lListView = (ListView) findViewById(R.id.special_topic_lv);
        mSpecialTopicLvAdapter=new SpecialTopicLvAdapter(this,mBeanList);
        lListView.setAdapter(mSpecialTopicLvAdapter);
        lListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mMap is cleared first so keys from an earlier use don't travel to the next
                // screen. position indexes mBeanList directly because this ListView has no header
                // row.
                mMap.clear();
                mMap.put("type","zt");
                mMap.put("id",mBeanList.get(position).getId());
                mMap.put("title",mBeanList.get(position).getTitle());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),TopicDetailActivity.class,mMap);
            }
        });
        getTopics();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("专题");
    }

    @Override
    public void reLoadData() {
        getTopics();
    }

    /**
     * The key is computed from the same verify string that is sent beside it, so both must come
     * from this single getProofReadingTime call. The checked map returned by CheckParams.checkNull
     * is what gets posted.
     */
    private void getTopics(){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);
        map.put("type", "zt");
        Map<String, String> stringStringMap = CheckParams.checkNull(map);
        LogUtil.d("https://api.bookapp.example/booklist.php");
        LogUtil.d(stringStringMap);
        OkHttpUtils
                .post()
                .url("https://api.bookapp.example/booklist.php")
                .params(stringStringMap)
                .build()
                .execute(new EntityCallback<TopicEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(TopicEntity response, int id) {
                        // Returns without touching views if the activity was destroyed while the
                        // request was in flight.
                        if (getSoftReferenceActivity().isDestroyed()){return;}
                        // A null response or any status other than the success code shows the
                        // retry view, from which reLoadData runs getTopics again.
                        if (response !=null&&response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            mBeanList.clear();
                            mBeanList.addAll(response.getResult());
                            mSpecialTopicLvAdapter.notifyDataSetChanged();
                            // The root view is shown first and is then replaced by the empty view
                            // when the result held no topics.
                            if (mBeanList.isEmpty()){
                                 showEmptyView();
                            }
                        }else {
                            showReDoView();
                        }


                    }
                });
    }
}
