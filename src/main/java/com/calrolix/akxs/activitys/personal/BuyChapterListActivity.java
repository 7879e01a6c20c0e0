/*
 * Shows the purchased chapters of one book, page by page. The book_id and book_name come from mMap
 * in setRootView. httpGetBookRecordDetail posts a signed request for the page held in page.
 * Pull-to-refresh resets to page 1, and load-more increments first. A failed request rolls page
 * back, using pageBeforeRefresh when it was a refresh. Results go into mResultBeanList, which the
 * adapter also holds. Page 1 replaces the list and later pages append. A non-success status on a
 * non-empty list ends load-more.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Handler;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.BuyChapterLvAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BuyChapterEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BuyChapterListActivity extends BaseActivity {
    /**
     * The adapter keeps this same list instance. It is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<BuyChapterEntity.ResultBean> mResultBeanList = new ArrayList<>();
    /**
     * Holds the page number sent as "p" on the next or current request.
     */
    private int page = 1;
    /** Page reached before the latest refresh, restored if that refresh fails. */
    private int pageBeforeRefresh = 1;
    private String book_id;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private BuyChapterLvAdapter mBuyChapterLvAdapter;
    private String book_name;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_buy_chapter_list);
        book_id = (String) mMap.get("book_id");
        book_name = (String) mMap.get("book_name");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();

        mBuyChapterLvAdapter = new BuyChapterLvAdapter(this, mResultBeanList);
        ((ListView) findViewById(R.id.chapter_lv)).setAdapter(mBuyChapterLvAdapter);

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableRefresh(true);
        // Auto load-more is off, so further pages load only when the user pulls up.
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Saves the current page so a failed refresh can put it back. Without this, a
                // failure would leave page at 1 while the list still holds several pages.
                pageBeforeRefresh = page;
                page = 1;
                httpGetBookRecordDetail();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Incremented before the request. onError undoes this by decrementing when the
                // list is not empty.
                page++;
                httpGetBookRecordDetail();
            }
        });

        httpGetBookRecordDetail();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(book_name);
    }

    /**
     * Called from the retry view. It re-requests whatever page currently holds.
     */
    @Override
    public void reLoadData() {
        httpGetBookRecordDetail();
    }


    private void httpGetBookRecordDetail() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("bid", book_id);
        map.put("p", String.valueOf(page));

        LogUtil.d("https://api.novel-reader.example/p/member_buy_bookinfo.php");

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.novel-reader.example/p/member_buy_bookinfo.php")
                .params(map)
                .build().execute(new EntityCallback<BuyChapterEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                if (mResultBeanList.isEmpty()) {
                    showReDoView();
                } else {
                    ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                    if (page != 1) {
                        page--;
                    } else {
                        page = pageBeforeRefresh;
                    }
                }
            }

            @Override
            public void onResponse(final BuyChapterEntity response, int id) {
                if (response == null) {
                    // A null entity is handled exactly like a network failure, with a null call
                    // and a null exception.
                    onError(null, null, id);
                    return;
                }
                // Stops before any view work if the activity was destroyed during the request.
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // Only the spinners are stopped. The list and page stay as they were while the
                // re-login dialog is shown.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.finishLoadmore();
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                    return;
                }
                // Page 1 means this request came from the initial load or a refresh, so the
                // refresh header is closed. Otherwise the load-more footer is closed.
                if (page == 1) {
                    mTwinklingRefreshLayout.finishRefreshing();
                } else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                // Bottom overscroll and load-more are turned off during the update. The success
                // branch turns load-more back on, and overscroll comes back after 300 ms.
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.setEnableLoadmore(false);

                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                    showRootView();
                    if (page == 1) {
                        // Clearing only on page 1 makes a refresh replace the list, while later
                        // pages append to it.
                        mResultBeanList.clear();
                    }
                    // A null result on success leaves the list as it was.
                    if (response.getResult() != null) {
                        mResultBeanList.addAll(response.getResult());
                    }
                    mBuyChapterLvAdapter.notifyDataSetChanged();
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    // A non-success status on an empty list shows the empty view. On a non-empty
                    // list it is treated as the end of the data: load-more stays disabled and
                    // setRefreshLayoutFoot swaps in the end footer.
                    if (mResultBeanList.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }

                // After 300 ms, the adapter is refreshed again and bottom overscroll is restored.
                // This runs on every non-relogin response, including the empty-view case.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBuyChapterLvAdapter.notifyDataSetChanged();
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }

                }, 300);
            }
        });
    }
}
