/*
 * Shows a paged list of recommended books fetched from a channel endpoint, with pull-to-refresh
 * for page one and load-more for later pages. Both gestures and the retry path lead into
 * getBookList, which posts the current page and, on response, either replaces the list (page 1) or
 * appends to it before notifying the adapter. The page counter is shared state: refresh and
 * load-more change it before the request, and a failed request rolls it back so the next attempt
 * asks for the same page. Tapping a row opens BookDetailActivity with that book's id.
 */
package com.calrolix.akxs.activitys.book;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RecommendBookListActivity extends BaseActivity {
    ListView mListView;
    TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * A 1-based page sent as the p parameter; it is changed before each request and rolled back in
     * onError.
     */
    int page = 1;
    /** Page reached before the latest refresh, restored if that refresh fails. */
    int pageBeforeRefresh = 1;
    String title;
    String type;
    String feat;
    String sex;

    /**
     * The adapter shares this list by reference, so rows are changed here and then announced with
     * notifyDataSetChanged.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_recommed_book_list);
    }

    @Override
    public void reLoadData() {
        // Retry from the error view; it refetches whatever page was current when the request
        // failed.
        getBookList();
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        // A null launch map leaves all four fields null; an empty sex later falls back to the
        // stored preference.
        if (mMap != null) {
            title = (String) mMap.get("title");
            type = (String) mMap.get("type");
            feat = (String) mMap.get("feat");
            sex = (String) mMap.get("sex");
        }

        //下拉刷新
        mTwinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout
                .setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mTwinklingRefreshLayout.setEnableRefresh(true);
        // Load-more only happens on an explicit pull; it is also disabled after every response
        // until a successful one turns it back on.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Remembers the page reached so that a failed refresh, which keeps the old rows,
                // can restore it; e.g. after loading page 3 a refresh sends p=1, and a failure
                // sets page back to 3.
                pageBeforeRefresh = page;
                page = 1;
                getBookList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Incremented before the request; onError decrements it again if the load fails,
                // e.g. a failed request for page 4 leaves page at 3.
                page++;
                getBookList();
            }
        });

        mListView = (ListView) findViewById(R.id.lv);
        mListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));

        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mListItemBeans);
        mListView.setAdapter(mTypeFreeLvAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至书籍详情
                MapUtils.clear();
                // MapUtils holds one shared map, so it is cleared first to drop keys left by an
                // earlier navigation before book_id is added.
                MapUtils.getMap().put("book_id", mListItemBeans.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        BookDetailActivity.class, MapUtils.getMap());
            }
        });

        getBookList();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(title);
    }

    private void getBookList() {
        Map<String, String> map = NetParams.getMap();
        // The same timestamp string is sent as verify and also used to derive key, so both must
        // come from this single call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("source", "10000");
        map.put("type", type);
        // A null or empty sex passed at launch falls back to the stored Constants.SEX.
        if (TextUtils.isEmpty(sex)) {
            map.put("sex_channel", Constants.SEX);//为存储的性别标识
        } else {
            map.put("sex_channel", sex);//按传递过来的为准
        }
        map.put("p", String.valueOf(page));
        map = CheckParams.checkNull(map);
        LogUtil.d("https://api.reader-app.example//channel/rec_stack.php");
        LogUtil.d(map);
        OkHttpUtils.post().url("https://api.reader-app.example//channel/rec_stack.php").params(map)
                .build()
                .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are stopped because the failing request may have come
                        // from either gesture, and refresh and load-more are enabled again so the
                        // user can retry.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With nothing on screen the full retry view is shown; otherwise the rows
                        // stay and only a toast appears.
                        if (mListItemBeans.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources()
                                    .getString(R.string.network_error));
                            // A failed load-more steps back; a failed refresh restores the page
                            // reached before it, since the old rows stay.
                            if (page != 1) {
                                page--;
                            } else {
                                page = pageBeforeRefresh;
                            }
                        }
                    }

                    @Override
                    public void onResponse(ClassifyTypeListEntity response, int id) {
                        // A response that arrives after the activity is destroyed is dropped
                        // without touching any views.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response == null) {
                            // A null parsed body is handled exactly like a network error,
                            // including the page rollback.
                            onError(null, null, id);
                            return;
                        }

                        // Page 1 means the request came from the first load or a refresh; any
                        // higher page came from load-more.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more and the bottom overscroll are switched off while the list is
                        // updated; load-more is only switched back on for a success status.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);

                        if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showRootView();
                            // A refresh replaces the rows, later pages are appended, and a null
                            // result adds nothing.
                            if (page == 1) {
                                // 数据清空
                                mListItemBeans.clear();
                            }
                            if (response.getResult() != null) {
                                mListItemBeans.addAll(response.getResult());
                            }
                            mTypeFreeLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            // A non-success status with no rows shows the empty view; with rows
                            // already listed, the footer is changed and load-more stays disabled.
                            if (mListItemBeans.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(),
                                        mTwinklingRefreshLayout);
                            }
                        }

                        // The adapter is notified again 300 ms later, and only then is the bottom
                        // overscroll shown again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTypeFreeLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

}
