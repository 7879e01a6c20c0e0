/*
 * Shows mHistoryList, filled from SQLUtils.selectReadHistory. The adapter wraps that same list
 * object, so each reload clears and refills it in place and then notifies the adapter. Loading
 * runs on first visibility, on reLoadData and on the event. The fragment registers on EventBus in
 * onCreateView and unregisters in onDestroy.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.ReadHistoryAdapter;
import com.calrolix.akxs.beans.ReadHistoryBean;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.utils.SQLUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架的“最近阅读”页：本地SQLite read_history表里的书，最近读的在前；阅读页退出时(11002)刷新
 */
public class RecentlyBookCaseFragment extends BaseFragment {

    /**
     * Final and shared with the adapter. Assigning a new list here instead of clearing it would
     * leave the adapter showing the old rows.
     */
    private final List<ReadHistoryBean> mHistoryList = new ArrayList<>();
    private ReadHistoryAdapter mReadHistoryAdapter;

    public static RecentlyBookCaseFragment newInstance() {
        return new RecentlyBookCaseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance, so registration is checked first;
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_recently_book_case);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        ListView listView = rootView.findViewById(R.id.recently_lv);
        mReadHistoryAdapter = new ReadHistoryAdapter(getSoftReferenceContext(), 0, mHistoryList);
        listView.setAdapter(mReadHistoryAdapter);
        // The list view shows this view whenever the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(R.id.recently_empty));
    }

    @Override
    protected void onVisible() {
        // isFirstLoadData limits this path to one load; later refreshes come from reLoadData or
        // the event.
        if (isFirstLoadData) {
            isFirstLoadData = false;
            loadReadHistory();
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {
        loadReadHistory();
    }

    private void loadReadHistory() {
        showRootView();
        mHistoryList.clear();
        mHistoryList.addAll(SQLUtils.selectReadHistory());
        mReadHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter null check skips events that arrive before initAllViews has built the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // 11002：阅读页记下了一条阅读历史
        if (messageEvent.getMessage() == 11002 && mReadHistoryAdapter != null) {
            loadReadHistory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
