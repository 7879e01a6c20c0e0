/*
 * Shows the logged-in user's reading history page by page and lets the user clear it. page is the
 * request cursor, sent as the day field. Pull-to-refresh resets it to 1 and load-more increments
 * it, and getBookHistory's callback either replaces mBeanList (page 1) or appends to it; the
 * adapter holds that same list. When a request fails and rows are already shown, page is rolled
 * back, using pageBeforeRefresh after a refresh, so the cursor stays in step with the rows on
 * screen. Both requests check for a re-login code before the status, and the clear request is
 * posted only while rows are shown.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.ReadHistoryLvAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.entitys.ReadHistoryEntity;
import com.calrolix.akxs.publics.Constants;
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

public class ReadHistoryActivity extends BaseActivity {

    /**
     * Shared with ReadHistoryLvAdapter. It is mutated in place and then notified, never replaced.
     */
    private List<ReadHistoryEntity.ResultBean.BookListBean> mBeanList = new ArrayList<>();
    private ReadHistoryLvAdapter mReadHistoryLvAdapter;
    private TextView vBooksNum;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Cursor of the page last requested, starting at 1. Each callback reads it to choose between
     * replacing and appending, so it must not change while a request is in flight.
     */
    private int page = 1;
    /** Page reached before the latest pull-to-refresh, restored if that refresh fails. */
    private int pageBeforeRefresh = 1;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_read_history);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setText(R.string.read_history_qcjl);
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows shown, no clear request is sent at all.
                if (!mBeanList.isEmpty()) {
                    httpGetCleadReadBook();
                }
            }
        });
        vBooksNum = (TextView) findViewById(R.id.books_num_tv);

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        ViewsUtils.setRefreshLayoutHead(this, mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setAutoLoadMore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The cursor is saved before it is reset. For example, after pages 1, 2 and 3 have
                // loaded, page is 3; if the refresh fails, onError puts it back to 3 rather than
                // leaving 1 while three pages of rows are still shown.
                pageBeforeRefresh = page;
                page = 1;
                getBookHistory();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The cursor is advanced before the request is sent, and onError steps it back if
                // that request fails while rows are shown.
                page++;
                getBookHistory();
            }
        });
        ListView listView = (ListView) findViewById(R.id.read_history_lv);
        listView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        mReadHistoryLvAdapter = new ReadHistoryLvAdapter(this, 0, mBeanList);
        listView.setAdapter(mReadHistoryLvAdapter);

        getBookHistory();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.read_history));
    }

    @Override
    public void reLoadData() {
        getBookHistory();
    }

    /**
     * 删除所有阅读记录
     */
    private void httpGetCleadReadBook() {
        // The map is signed with a verify and key pair, then uid and token are read from
        // Constants.UserInfo. This method only runs while rows are shown, and rows are only loaded
        // by getBookHistory after its login check.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String k = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", k);
        map.put("verify", verify);
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());

        OkHttpUtils
                .post()
                .url("https://api.novelsite.example/p/member_clear_history.php")
                .params(map)
                .build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            // A failed clear request leaves the list and all views unchanged.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (response == null || getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // The re-login code is checked before the status, so an expired session gets the
                // dialog rather than being handled as a plain result. The dialog is shown only
                // when ReLoginDialog.newInstance() reports that it is not already added.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    // 重新登陆
                    if (!ReLoginDialog.newInstance().isAdded())
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    return;
                }
                // On success the local rows are dropped, the adapter is notified so the list
                // empties, and the empty view replaces the root view.
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mBeanList.clear();
                    mReadHistoryLvAdapter.notifyDataSetChanged();
                    showEmptyView();
                }
            }
        });
    }

    private void getBookHistory() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String k = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", k);
        map.put("verify", verify);
        // verify and key are built before this check. A logged-out user returns here with no
        // request sent and every view left as it is.
        if (Constants.isLogin() != true) {
            return;
        }
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());

        // The page cursor goes to the server as the day field.
        map.put("day", String.valueOf(page));
        LogUtil.d("https://api.novelsite.example/p/member_recent_history.php");
        OkHttpUtils
                .post()
                .url("https://api.novelsite.example/p/member_recent_history.php")
                .params(map)
                .build().execute(new EntityCallback<ReadHistoryEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both spinners are stopped, because this request may have come from either a
                // refresh or a load-more. Both gestures are then re-enabled so the user can try
                // again.
                mTwinklingRefreshLayout.finishLoadmore();
                mTwinklingRefreshLayout.finishRefreshing();
                mTwinklingRefreshLayout.setEnableRefresh(true);
                mTwinklingRefreshLayout.setEnableLoadmore(true);
                mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                // With nothing shown, the retry view takes over. With rows already shown, the rows
                // stay and only a toast reports the failure.
                if (mBeanList.isEmpty()) {
                    showReDoView();
                } else {
                    String msg = getSoftReferenceContext().getResources().getString(R
                            .string.network_error);
                    ToastUtils.showToast(msg);
                    // Steps back so the next load-more asks for the same page again. A failed
                    // refresh restores the page reached before it, since the old rows stay.
                    if (page != 1) page--;
                    else page = pageBeforeRefresh;
                }
            }

            @Override
            public void onResponse(ReadHistoryEntity response, int id) {
                if (response == null || getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // A re-login response stops both spinners and returns before any cursor or list
                // logic runs, so page keeps the value this request used.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    mTwinklingRefreshLayout.finishRefreshing();
                    mTwinklingRefreshLayout.finishLoadmore();
                    if (mBeanList.isEmpty()) {
                        showReDoView();
                    }
                    // 重新登陆
                    if (ReLoginDialog.newInstance().isAdded() != true) {
                        ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                    }
                    return;
                }
                // page still holds the value this request was sent with. A value of 1 means a
                // refresh or the first load, and any higher value means a load-more.
                if (page == 1) {
                    mTwinklingRefreshLayout.finishRefreshing();
                } else {
                    mTwinklingRefreshLayout.finishLoadmore();
                }
                // Load-more and the bottom overscroll are switched off here. Only the success
                // branch below turns load-more back on.
                mTwinklingRefreshLayout.setOverScrollBottomShow(false);
                mTwinklingRefreshLayout.setEnableLoadmore(false);

                if (StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                    showRootView();
                    if (page == 1) {
                        mBeanList.clear();
                        String fstr = getString(R.string.read_history_txt_1);
                        String lstr = getString(R.string.read_history_txt_2);
                        // The book count sits between two string resources, and only the number is
                        // coloured. For example, with fstr of length 3, a count of 12 and lstr of
                        // length 2, mstr has length 7 and the span covers indices 3 to 5, exactly
                        // the digits "12".
                        String mstr = fstr + response.getResult().getBook_count() + lstr;
                        SpannableString spannableString = new SpannableString(mstr);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ReadHistoryActivity.this, R.color.light_red))
                                , fstr.length(), mstr.length() - lstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        vBooksNum.setText(spannableString);
                    }
                    // book_list is a list of lists. Each inner list is appended in order, so on
                    // later pages the new rows follow the ones already shown.
                    if (response.getResult() != null && response.getResult().getBook_list() != null) {
                        for (int i = 0; i < response.getResult().getBook_list().size(); i++) {
                            mBeanList.addAll(response.getResult().getBook_list().get(i));
                        }
                    }
                    // After a successful page, load-more is enabled again and the footer is reset
                    // through ViewsUtils.initRefreshLayoutFoot.
                    mTwinklingRefreshLayout.setEnableLoadmore(true);
                    ViewsUtils.initRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                } else {
                    // A non-success status with no rows shows the empty view. With rows present,
                    // load-more stays off and the footer is switched through setRefreshLayoutFoot.
                    // page is not rolled back here, unlike in onError.
                    if (mBeanList.isEmpty()) {
                        showEmptyView();
                    } else {
                        mTwinklingRefreshLayout.setEnableLoadmore(false);
                        ViewsUtils.setRefreshLayoutFoot(getSoftReferenceContext(), mTwinklingRefreshLayout);
                    }
                }
                // The adapter is notified at once. The bottom overscroll waits 300 ms after every
                // handled response, success or not.
                mReadHistoryLvAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTwinklingRefreshLayout.setOverScrollBottomShow(true);
                    }
                }, 300);
            }
        });
    }
}
