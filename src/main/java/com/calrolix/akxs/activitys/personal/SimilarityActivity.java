/*
 * Shows a paged list of books for the category id passed in through mMap, with pull-to-refresh and
 * pull-up load-more. setRootView reads title and cid, doSomethingOnCreate wires the refresh layout
 * and adapter and fetches the first page, and getBookList requests the page held in the page
 * field. The refresh listener and the request callback share that field: refresh resets it to 1,
 * load-more raises it, and the callback either replaces or appends items or rolls the page back on
 * error. The adapter wraps mListItemBeans, so the list is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Handler;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyTagListEntity;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SimilarityActivity extends BaseActivity{

    /**
     * The adapter holds this same instance, so it must only be changed in place, never reassigned.
     */
    private List<BookListItemBean> mListItemBeans = new ArrayList<>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    /**
     * One-based page sent as "p"; page 1 means the response replaces the list instead of extending
     * it.
     */
    private int page = 1;
    /** Page reached before the latest refresh, restored if that refresh fails. */
    private int pageBeforeRefresh = 1;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private String title,cid;
    public void setRootView() {
        initRootView(R.layout.activity_similarity);
        // Both values are cast to String from mMap, so they must arrive as Strings.
        title = (String) mMap.get("title");
        cid = (String) mMap.get("cid");
    }

    public void doSomethingOnCreate() {
        showLoadView();
        
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(true);
        // Load-more runs only when the user pulls up, not on reaching the bottom.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The old page is saved so a failed refresh can restore it; at page 3, a refresh
                // sets page 1, and if it fails page goes back to 3.
                pageBeforeRefresh = page;
                page = 1;
                getBookList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is raised before the request; the error callback lowers it again, so a
                // failed load from page 3 leaves page at 3.
                page++;getBookList();
            }
        });
        //初始化布局控件
        ListView typeFreeLv = (ListView) findViewById(R.id.type_free_lv);
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this, 0, mListItemBeans);
        typeFreeLv.setAdapter(mTypeFreeLvAdapter);

        getBookList();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(title);
    }

    @Override
    public void reLoadData() {
        getBookList();
    }

    //获取小说
    private void getBookList(){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> mMap1 = NetParams.getMap();
        mMap1.put("key", key);
        mMap1.put("verify", verify);
        mMap1.put("type", "u");
        mMap1.put("cid", cid);
        mMap1.put("p", page+"");
        mMap1.put("o", "utime");
        LogUtil.e(mMap1);
        LogUtil.e("https://api.reader.example/class.php");
        // tag(this) ties the request to this activity in OkHttpUtils, so requests can be cancelled
        // by that tag.
        OkHttpUtils.post().url("https://api.reader.example/class.php").tag(this)
                .params(mMap1).build()
                .execute(new EntityCallback<ClassifyTagListEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are closed because the callback can't tell whether a
                        // refresh or a load-more started the request.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With no items yet, the retry view replaces the list; otherwise the items
                        // stay, a toast appears and the page is rolled back as described at
                        // pageBeforeRefresh.
                        if (mListItemBeans.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                            if (page != 1)
                                page--;
                            else
                                page = pageBeforeRefresh;
                        }
                    }

                    @Override
                    public void onResponse(ClassifyTagListEntity response, int id) {
                        // A null response takes the error path, with null call and exception.
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }

                        // The page tells which gesture to finish: page 1 covers the first load and
                        // refresh, any higher page is a load-more.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load-more and bottom overscroll are turned off while the list updates;
                        // success turns load-more back on.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);

                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            // Only page 1 clears, so a refresh replaces the list and later pages
                            // append.
                            if (page == 1)
                                mListItemBeans.clear();
                            if (response.getResult() != null) {
                                if (response.getResult().getBook_list() != null) {
                                    mListItemBeans.addAll(response.getResult().getBook_list());
                                }
                            }
                            mTypeFreeLvAdapter.notifyDataSetChanged();

                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            // A non-success status with no items shows the empty view; with items,
                            // load-more stays off and setRefreshLayoutFoot sets the footer, so
                            // further pulls send no request.
                            if (mListItemBeans.isEmpty())
                                showEmptyView();
                            else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // The adapter is notified again 300 ms later. Bottom overscroll stays
                        // hidden until then.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mTypeFreeLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }
}
