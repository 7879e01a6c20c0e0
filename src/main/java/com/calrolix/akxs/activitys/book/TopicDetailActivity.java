/*
 * Shows one topic as a header with picture and intro above a list of its books, loaded by a POST
 * that sends the type and id passed in through mMap. setRootView reads type and id before
 * doSomethingOnCreate calls getDetail, and that order is needed because the request carries those
 * values. Tapping a book opens ReadActivity with that book's id, with the position shifted by one
 * to account for the header row. reLoadData repeats the same request, and the callback fills both
 * the header and the adapter's list.
 */
package com.calrolix.akxs.activitys.book;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TopicDetailLvAdapter;
import com.calrolix.akxs.entitys.TopicDetailEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TopicDetailActivity extends BaseActivity {

    /**
     * Both start as the text "null". setRootView overwrites them with whatever mMap holds, which
     * may be a Java null if the key is absent.
     */
    private String type ="null";
    private String id ="null";
    private View headView;
    private List<TopicDetailEntity.ResultBean.BookListBean> mBookListBeans=new ArrayList<>();
    private TopicDetailLvAdapter mTopicDetailLvAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_topic_detail);
        // Read here, ahead of doSomethingOnCreate, because getDetail puts these values into the
        // request.
        type = (String) mMap.get("type");
        id = (String) mMap.get("id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        ListView mListView = (ListView) findViewById(R.id.topic_detail_lv);
        // The header is added before setAdapter and kept in headView so that onResponse can later
        // fill its picture and intro text.
        headView = View.inflate(this,R.layout.topic_detial_head_layout, null);
        mListView.addHeaderView(headView);
        mTopicDetailLvAdapter = new TopicDetailLvAdapter(this,mBookListBeans);
        mListView.setAdapter(mTopicDetailLvAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position==0){return;}
                // The header takes position 0, so position 1 maps to mBookListBeans index 0,
                // position 2 to index 1, and so on.
                ReadActivity.startActivity(TopicDetailActivity.this,
                        mBookListBeans.get(position-1).getId(),-1);
            }
        });
        // The drawable of loading_iv is cast to AnimationDrawable, so the layout must give that
        // view an animation drawable or this cast throws ClassCastException.
        ImageView animLoadView = (ImageView) findViewById(R.id.loading_iv);
        // 获取AnimationDrawable对象
        AnimationDrawable animationDrawable = (AnimationDrawable) animLoadView.getDrawable();
        // 开启动画
        animationDrawable.start();

        getDetail();
    }

    @Override
    public void reLoadData() {
        getDetail();
    }

    private void getDetail(){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("source", "10000");
        map.put("verify", verify);
        map.put("key", key);
        map.put("type", type);
        map.put("id", id);
        map.put("sex_channel", Constants.SEX);
        map.put("feat", "21");
        LogUtil.d("https://api.bookapp.example/booklist_cont.php");
        LogUtil.d(map);
        // When CheckParams.haveNull reports a null value, no request is sent and the load view
        // shown earlier stays on screen.
        if (CheckParams.haveNull(map))return;
        OkHttpUtils.post()
                .url("https://api.bookapp.example/booklist_cont.php")
                .params(map)
                .build()
                .execute(new EntityCallback<TopicDetailEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(TopicDetailEntity response, int id) {
                        // Returns if the activity was destroyed while the request ran, so headView
                        // and the list aren't touched after teardown.
                        if (getSoftReferenceActivity().isDestroyed()){return;}
                        if (response !=null&&response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            // The header picture and intro are filled before the book list because
                            // the header shows even when the list is empty.
                            ImageByGlide.setRoundImage(TopicDetailActivity.this,response.getResult().getPic(),
                                    (ImageView) headView.findViewById(R.id.pic),5);
                            TextView mTextView = (TextView) headView.findViewById(R.id.head_text);
                            mTextView.setText(response.getResult().getIntro());
                            mBookListBeans.clear();
                            mBookListBeans.addAll(response.getResult().getBook_list());
                            mTopicDetailLvAdapter.notifyDataSetChanged();
                            // The screen title comes from the response here, since
                            // doSomethingOnResume sets none.
                            setTitle(R.id.title,response.getResult().getTitle());
                            // The root view is shown first and then replaced by the empty view
                            // when the topic has no books.
                            if (mBookListBeans.isEmpty()){
                                showEmptyView();
                            }
                        }else {
                            showReDoView();
                        }


                    }
                });
    }

    @Override
    public void doSomethingOnResume() {

    }
}
