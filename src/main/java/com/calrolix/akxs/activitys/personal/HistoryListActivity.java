/*
 * Shows one of five paged record lists for the signed-in user in a ListView inside a
 * TwinklingRefreshLayout, choosing which one from the integer type passed in through mMap.
 * loadData builds the shared request map with key, verify, uid, token and page, binds the matching
 * adapter, sets url and sends the first request. Pull-to-refresh and load more then reuse that
 * same url and map, changing only the "p" entry. Each request method posts the map, parses the
 * reply into its own entity type and adds the rows to its own list behind the adapter, replacing
 * the list on page 1. The page counter is shared by all callbacks and stepped back on failure. For
 * types 2 and 3, tapping a row opens the book detail screen for that row's book id.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.book.BookDetailActivity;
import com.calrolix.akxs.adapters.ChapterHistoryLvAdapter;
import com.calrolix.akxs.adapters.MonthlyHistoryLvAdapter;
import com.calrolix.akxs.adapters.PayHistoryLvAdapter;
import com.calrolix.akxs.adapters.RewardHistoryLvAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.ChapterHistoryEntity;
import com.calrolix.akxs.entitys.MonthlyHistoryEntity;
import com.calrolix.akxs.entitys.PayHistoryEntity;
import com.calrolix.akxs.entitys.RewardOutEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Lifecycle comes from BaseActivity: setRootView supplies the layout, doSomethingOnCreate wires
 * the views and starts the first load, doSomethingOnResume sets the title, and reLoadData repeats
 * loadData.
 */
public class HistoryListActivity extends BaseActivity {
    private ListView mListView;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Read once from mMap; any value outside 1 to 5 matches no switch case, so no adapter is set
     * and no request is sent.
     */
    private int type;//1 支付记录，2 连载章节购买记录，3 全本购买记录， 4 打赏记录 ，5 月票记录
    private PayHistoryLvAdapter mPayHistoryLvAdapter;
    /**
     * Each list below is created once and never replaced; it is passed to its adapter in loadData,
     * so the callbacks change it in place and then notify that adapter.
     */
    private List<PayHistoryEntity.ResultBean> mBeanList = new ArrayList<>();
    /**
     * Shared by types 2 and 3, which both use ChapterHistoryLvAdapter; the row click handler also
     * reads book ids from this list.
     */
    private List<ChapterHistoryEntity.ResultBean> mChapterBeanList = new ArrayList<>();
    private List<RewardOutEntity.ResultBean> mRewardBeanList = new ArrayList<>();
    private List<MonthlyHistoryEntity.ResultBean> mMonthlyList = new ArrayList<>();

    private RewardHistoryLvAdapter mRewardHistoryLvAdapter;
    private MonthlyHistoryLvAdapter mMonthlyHistoryLvAdapter;
    private ChapterHistoryLvAdapter mChapterHistoryLvAdapter;

    /**
     * Built in loadData and reused for every later request; refresh and load more only overwrite
     * its "p" entry, so it is null until loadData has run.
     */
    private Map<String, String> parameter;
    /**
     * url is set in loadData for the current type; title comes from mMap and is applied in
     * doSomethingOnResume.
     */
    private String url, title;
    /**
     * One-based page number sent as "p"; refresh sets it to 1, load more raises it, and failed
     * requests lower it again.
     */
    int page = 1;
    /** Page reached before the latest refresh, restored if that refresh fails. */
    int pageBeforeRefresh = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_history_list);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until a response or error calls showRootView, showEmptyView or
        // showReDoView.
        showLoadView();
        if (mMap != null) {
            // type and title are copied out of mMap here because the row click handler clears mMap
            // before reusing it for navigation. If mMap is null, type stays 0 and title stays
            // null.
            type = (Integer) mMap.get("type");
            title = (String) mMap.get("title");
        }

        mTwinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        mTwinklingRefreshLayout.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_100));
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setAutoLoadMore(false);

        // Both handlers use parameter and url from loadData, which runs at the end of this method,
        // after the listeners are set.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                //刷新后默认到第一页，并更新数据
                pageBeforeRefresh = page;
                // Example: after pages 1 to 3 have loaded, a refresh stores 3 in pageBeforeRefresh
                // and asks for page 1; on success the page 1 branch clears the list before adding
                // the new rows.
                page = 1;
                parameter.put("p", String.valueOf(page));
                // Turns load more back on, since a non-success answer on an earlier page leaves it
                // off.
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                switch (type) {
                    case 1:
                        getPayHistoryList(url, parameter);//支付记录
                        break;
                    case 2:
                        getBuyChapterHistory(url, parameter);//购买单章节记录
                        break;
                    case 3:
                        getBuyBookHistory(url, parameter);//购买全本记录
                        break;
                    case 4:
                        getExceptionalData(url, parameter);//打赏记录
                        break;
                    case 5:
                        getMonthlyData(url, parameter);//月票记录
                        break;
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // page is raised before sending; if the request fails, onError lowers it again so
                // the same page is asked for on the next pull.
                page++;
                parameter.put("p", String.valueOf(page));
                switch (type) {
                    case 1:
                        getPayHistoryList(url, parameter);
                        break;
                    case 2:
                        getBuyChapterHistory(url, parameter);
                        break;
                    case 3:
                        getBuyBookHistory(url, parameter);
                        break;
                    case 4:
                        getExceptionalData(url, parameter);
                        break;
                    case 5:
                        getMonthlyData(url, parameter);
                        break;
                }
            }
        });

        mListView = findViewById(R.id.history_lv);
        mListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Only types 2 and 3 fill mChapterBeanList, so position i indexes that list only
                // for those types.
                if (HistoryListActivity.this.type == 2 || HistoryListActivity.this.type == 3) {
                    // type and title already live in fields, so clearing mMap leaves this screen's
                    // state unchanged; the map then carries only book_id to BookDetailActivity.
                    mMap.clear();
                    mMap.put("book_id", String.valueOf(mChapterBeanList.get(i).getBid()));
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), BookDetailActivity.class, mMap);
                }
            }
        });
        // Runs last, so parameter and url exist before any refresh or load more can read them.
        loadData();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(title);
    }

    @Override
    public void reLoadData() {
        // Repeats the first load with a fresh key and verify pair; page is not reset, so it asks
        // for whatever page is current.
        loadData();
    }

    /**
     * Builds a new parameter map, binds the adapter for type to the ListView, sets url and sends
     * the first request. Each call makes a new adapter over the same list, so rows already loaded
     * are shown again at once.
     */
    private void loadData() {
        // verify comes from NetParams.getProofReadingTime and key is derived from it by
        // NetParams.getKey; both are computed once here and then reused by every later page
        // request through the shared map.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        parameter = NetParams.getMap();
        parameter.put("key", key);
        parameter.put("verify", verify);
        // Constants.UserInfo and its result must be set before this runs, since uid and token are
        // read from them.
        parameter.put("uid", Constants.UserInfo.getResult().getId());
        parameter.put("token", Constants.UserInfo.getResult().getToken());
        // page is 1 on the first call; on reLoadData it is whatever page was last reached.
        parameter.put("p", String.valueOf(page));//请求第几页的数据
        switch (type) {
            case 1:
                mPayHistoryLvAdapter = new PayHistoryLvAdapter(this, mBeanList);
                mListView.setAdapter(mPayHistoryLvAdapter);
                url = "https://api.novelapp.example/p/member_recharge_record.php";
                getPayHistoryList(url, parameter);
                break;
            case 2:
                mChapterHistoryLvAdapter = new ChapterHistoryLvAdapter(this, mChapterBeanList);
                // Types 2 and 3 share the list and the adapter class and differ only in the value
                // passed to setType and in the url.
                mChapterHistoryLvAdapter.setType(1);
                mListView.setAdapter(mChapterHistoryLvAdapter);
                url = "https://api.novelapp.example//p/member_buy_book.php";
                getBuyChapterHistory(url, parameter);//传递第几页参数
                break;
            case 3:
                mChapterHistoryLvAdapter = new ChapterHistoryLvAdapter(this, mChapterBeanList);
                mChapterHistoryLvAdapter.setType(2);
                mListView.setAdapter(mChapterHistoryLvAdapter);
                url = "https://api.novelapp.example/p/member_purchase_book_record.php";
                getBuyBookHistory(url, parameter);
                break;
            case 4:
                mRewardHistoryLvAdapter = new RewardHistoryLvAdapter(this, mRewardBeanList);
                mListView.setAdapter(mRewardHistoryLvAdapter);
                url = "https://api.novelapp.example/p/member_reward_out.php";
                getExceptionalData(url, parameter);
                break;
            case 5:
                mMonthlyHistoryLvAdapter = new MonthlyHistoryLvAdapter(this, mMonthlyList);
                mListView.setAdapter(mMonthlyHistoryLvAdapter);
                url = "https://api.novelapp.example//p/member_monthly_record.php";
                getMonthlyData(url, parameter);
                break;
        }
    }

    /**
     * Posts the shared map to url and merges the parsed MonthlyHistoryEntity into mMonthlyList.
     * The four other request methods follow the same steps with their own entity, list and
     * adapter.
     */
    private void getMonthlyData(String url, Map<String, String> params) {
        // Both the url and the whole parameter map, including key and token, are passed to
        // LogUtil.d.
        LogUtil.d(url);
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new EntityCallback<MonthlyHistoryEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Both finish calls are made because the failed request may have come from
                        // either a refresh or a load more. Refresh, load more and the bottom
                        // overscroll are then all turned on so the user can retry by pulling.
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // With no rows, the redo view offers a retry through reLoadData. With
                        // rows, they are kept, a toast is shown and page steps back. For example,
                        // if load more for page 3 fails, page goes back to 2 and the next pull
                        // asks for page 3 again. A failed refresh goes back to the page before it.
                        if (mMonthlyList.isEmpty()) {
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
                    public void onResponse(MonthlyHistoryEntity response, int id) {
                        // A null parsed response is treated as a network failure; onError reads
                        // neither call nor e, so passing null for both does not change its path.
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        // Stops before touching any view once the screen has been destroyed.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A re-login code finishes the header and footer and ends handling here.
                        // The dialog is shown under the tag "re_login" unless isAdded returns true.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {//重新登陆
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }

                        // page still holds the number that was requested, so 1 means a refresh or
                        // first load and anything else means a load more.
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        // Load more and the bottom overscroll are turned off while the list is
                        // updated; success turns load more back on, and the delayed task below
                        // restores the overscroll.
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        // Only a status equal to SUCCESS_CODE adds rows; a success with a null
                        // result keeps the current rows and still shows the root view.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            // Page 1 replaces the rows and later pages append. Example: 20 rows
                            // from page 1 plus 20 from page 2 leave 40 rows in the list.
                            if (page == 1)
                                mMonthlyList.clear();
                            if (response.getResult() != null)
                                mMonthlyList.addAll(response.getResult());
                            mMonthlyHistoryLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            // With no rows the empty view is shown. With rows, load more stays off
                            // and page is not stepped back; only a refresh or a failed request
                            // turns load more on again.
                            if (mMonthlyList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // The adapter is told right away when the list changes, and again 300 ms
                        // later, after the finish call on the header or footer. Every change to the
                        // list behind the adapter must be followed by notifyDataSetChanged.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mMonthlyHistoryLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Same request and response steps as getMonthlyData, for RewardOutEntity rows held in
     * mRewardBeanList and shown by mRewardHistoryLvAdapter.
     */
    private void getExceptionalData(String url, Map<String, String> params) {
        LogUtil.d(url);
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new EntityCallback<RewardOutEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        if (mRewardBeanList.isEmpty()) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                            // Example: a refresh from page 4 had set page to 1; if it fails while
                            // rows are shown, restoring pageBeforeRefresh puts page back to 4,
                            // matching the rows still listed, so the next load more asks for page
                            // 5.
                            if (page != 1)
                                page--;
                            else
                                page = pageBeforeRefresh;
                        }
                    }

                    @Override
                    public void onResponse(RewardOutEntity response, int id) {
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        // Checked only after the null test, so a null response on a destroyed
                        // screen still runs onError.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // A re-login answer skips the list update and the page adjustment, so page
                        // keeps the number that was requested.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {//重新登陆
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }

                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        // Status is compared with equals, so getStatus must not return null here.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            if (page == 1)
                                mRewardBeanList.clear();
                            if (response.getResult() != null)
                                mRewardBeanList.addAll(response.getResult());
                            mRewardHistoryLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            if (mRewardBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // Runs for success and non-success alike, so the bottom overscroll is
                        // restored on every path that reaches this point.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mRewardHistoryLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }


    /**
     * Handles type 3 with the same steps as getBuyChapterHistory; both methods write to
     * mChapterBeanList and notify mChapterHistoryLvAdapter.
     */
    private void getBuyBookHistory(String url, Map<String, String> params) {
        LogUtil.d(url);
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new EntityCallback<ChapterHistoryEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // Emptiness of the shared chapter list decides between the full-screen
                        // redo view and a toast that keeps the current rows.
                        if (mChapterBeanList.isEmpty()) {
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
                    public void onResponse(ChapterHistoryEntity response, int id) {
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {//重新登陆
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }
                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        // On a non-success status page stays at the number requested; if that was
                        // 3, the next load more after a refresh-free retry asks for page 4.
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            if (page == 1)
                                mChapterBeanList.clear();
                            if (response.getResult() != null)
                                mChapterBeanList.addAll(response.getResult());
                            mChapterHistoryLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            if (mChapterBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mChapterHistoryLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Handles type 2; the parsed ChapterHistoryEntity rows fill mChapterBeanList, which the row
     * click handler indexes for book ids.
     */
    private void getBuyChapterHistory(String url, Map<String, String> params) {
        LogUtil.d(url);
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new EntityCallback<ChapterHistoryEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        if (mChapterBeanList.isEmpty()) {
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
                    public void onResponse(ChapterHistoryEntity response, int id) {
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {//重新登陆
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }

                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            // Clearing before adding on page 1 means a refresh never leaves rows
                            // from earlier pages behind.
                            if (page == 1)
                                mChapterBeanList.clear();
                            if (response.getResult() != null)
                                mChapterBeanList.addAll(response.getResult());
                            mChapterHistoryLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            if (mChapterBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mChapterHistoryLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

    /**
     * Handles type 1, filling mBeanList for mPayHistoryLvAdapter; that adapter is created in
     * loadData, so loadData must have run with type 1 first.
     */
    private void getPayHistoryList(String url, Map<String, String> params) {
        LogUtil.d(url);
        LogUtil.d(params);
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new EntityCallback<PayHistoryEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mTwinklingRefreshLayout.finishLoadmore();
                        mTwinklingRefreshLayout.finishRefreshing();
                        mTwinklingRefreshLayout.setEnableRefresh(true);
                        mTwinklingRefreshLayout.setEnableLoadmore(true);
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                        // mBeanList is the only list type 1 uses, so its emptiness tells whether
                        // any row has been shown yet.
                        if (mBeanList.isEmpty()) {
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
                    public void onResponse(PayHistoryEntity response, int id) {
                        if (response == null) {
                            onError(null, null, id);
                            return;
                        }
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        // The header and footer are finished, but the refresh and load more
                        // settings are left as they were.
                        if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {//重新登陆
                            mTwinklingRefreshLayout.finishRefreshing();
                            mTwinklingRefreshLayout.finishLoadmore();
                            if (!ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            return;
                        }

                        if (page == 1) {
                            mTwinklingRefreshLayout.finishRefreshing();
                        } else {
                            mTwinklingRefreshLayout.finishLoadmore();
                        }
                        mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            if (page == 1)
                                mBeanList.clear();
                            if (response.getResult() != null)
                                mBeanList.addAll(response.getResult());
                            mPayHistoryLvAdapter.notifyDataSetChanged();
                            mTwinklingRefreshLayout.setEnableLoadmore(true);
                            ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                        } else {
                            if (mBeanList.isEmpty()) {
                                showEmptyView();
                            } else {
                                mTwinklingRefreshLayout.setEnableLoadmore(false);
                                ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                            }
                        }
                        // new Handler() takes the Looper of the thread it is created on, so this
                        // callback must run on a thread that has one; the task then runs 300 ms
                        // later on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mPayHistoryLvAdapter.notifyDataSetChanged();
                                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                            }
                        }, 300);
                    }
                });
    }

}
