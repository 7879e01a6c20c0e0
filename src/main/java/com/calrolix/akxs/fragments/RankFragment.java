/*
 * Shows a ranking list of books for the reader channel held in `sex`. Rank tabs are built as radio
 * buttons, and an optional week/month/year filter is set through setType. Checking a tab or
 * changing the filter calls initData, which posts to Api.RANK_INFO. The response replaces the
 * contents of the shared list that the RecyclerView adapter displays. The first load waits until
 * the fragment is both prepared and visible. A failed request shows the retry view, and reLoadData
 * then repeats the same request.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.RankRvAdapter;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.ClassifyRankListEntity;
import com.calrolix.akxs.entitys.ClassifyTypeListEntity;
import com.calrolix.akxs.publics.Api;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RankFragment extends BaseFragment {
    private RecyclerView lRecyclerView;
    private RankRvAdapter mRankRvAdapter;
    /**
     * Starts as the first entry of rankTabType, so the first request matches the tab that
     * initAllViews checks first.
     */
    private String type = "sylc";
    /**
     * Filled from the arguments bundle in onCreateView and stays null if no arguments were set; it
     * is sent as sex_channel on every request.
     */
    private String sex;
    /**
     * Read only in the ClassifyRankListEntity branch of initData; any value other than 1, 2 or 3
     * leaves the list empty after a response.
     */
    private int rank_type = 2;//1 本周，2 本月，3 全年
    /**
     * The adapter is built around this same instance, so responses clear and refill it in place;
     * assigning a new list would detach it from the adapter.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();

    /**
     * The parameter sets rank_type, not the `type` field, and a new request is sent at once; the
     * response handler notifies mRankRvAdapter, so call this only after initAllViews has created
     * it.
     */
    public void setType(int type) {
        this.rank_type = type;
        initData();
    }

    /**
     * Keeping the channel in the arguments bundle lets Android restore it when it recreates the
     * fragment; onCreateView reads it back.
     */
    public static RankFragment newInstance(String sex) {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            sex = getArguments().getString("sex");
        }
        LogUtil.d(sex);
        // The layout is registered before the base implementation runs, and the view that call
        // returns becomes this fragment's view.
        setContextView(R.layout.fragment_rank);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        showLoadView();
        rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        RadioGroup radioGroup = rootView.findViewById(R.id.radio_group);
        // Clears any buttons already in the group, so running initAllViews again does not add a
        // second set of tabs.
        radioGroup.removeAllViews();
        String[] rankTab = getResources().getStringArray(R.array.rank_tab);
        // Parallel to the rank_tab resource and indexed by the same i; if that array has more than
        // four entries, indexing here throws ArrayIndexOutOfBoundsException.
        String[] rankTabType = new String[]{"sylc", "wbfy", "ksrd", "syds"};
        for (int i = 0; i < rankTab.length; i++) {
            String tab = rankTab[i];
            String rankType = rankTabType[i];
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(tab);
            radioButton.setPadding(0,
                    DpiUtils.dipTopx(12),
                    0,
                    DpiUtils.dipTopx(12));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.home_radio_button));
            radioButton.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.classify_rb_bg));
            ViewsUtils.RadioButtonNullDrawable(radioButton);
            radioGroup.addView(radioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The first tab is checked before its listener is attached, so this does not trigger a
            // request; the first load comes from onVisible.
            if (tab.equals(rankTab[0])) {
                radioButton.setChecked(true);
            }
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The listener also fires on the button being unchecked; acting only on the
                // checked one sends one request per switch, not two.
                if (isChecked) {
                    type = rankType;
                    initData();
                }
            });

        }
        lRecyclerView = rootView.findViewById(R.id.classify_rv);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRankRvAdapter = new RankRvAdapter(getContext(), mBookListItemBeans);
        lRecyclerView.setAdapter(mRankRvAdapter);
    }

    @Override
    protected void onVisible() {
        // Loads once, when the base class reports the views are ready and the page is visible;
        // clearing isFirstLoadData first stops later visibility changes from reloading.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            initData();
        }
    }

    @Override
    public void reLoadData() {
        // Retry entry point: it repeats the request with the current type, sex and rank_type.
        initData();
    }

    private void initData() {
        Map<String, String> map = NetParams.getMap();
        // One timestamp is used both for verify and to derive key, so the two parameters always
        // belong to the same moment.
        String timestamp = String.valueOf(NetParams.getProofReadingTime());//时间戳
        map.put("type", type);
        map.put("key", NetParams.getKey(timestamp));
        map.put("verify", timestamp);
        map.put("sex_channel", sex);
        map = CheckParams.checkNull(map);
        LogUtil.i(map);
        LogUtil.i(Api.RANK_INFO);
        // For "wbfy" and "gx" the server answers with one flat list parsed as
        // ClassifyTypeListEntity; every other type is parsed as ClassifyRankListEntity with
        // separate week, month and year lists.
        if (type.equals("wbfy") || type.equals("gx")) {
            OkHttpUtils.post()
                    .url(Api.RANK_INFO)
                    .params(map)
                    .tag(this)
                    .build()
                    .execute(new EntityCallback<ClassifyTypeListEntity>(new JsonGenericsSerializable()) {
                        @Override
                        public void onResponse(ClassifyTypeListEntity entity, int id) {
                            // The root view is shown only on a success status; on any other status
                            // the current view state and list are left as they were.
                            if (entity != null && StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {
                                showRootView();
                                mBookListItemBeans.clear();
                                mBookListItemBeans.addAll(entity.getResult());
                                mRankRvAdapter.notifyDataSetChanged();
                                // Here an empty result switches to the empty view after the
                                // adapter has been refreshed.
                                if (mBookListItemBeans.isEmpty()) {
                                    showEmptyView();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showReDoView();
                        }
                    });
        } else {
            OkHttpUtils.post()
                    .url(Api.RANK_INFO)
                    .params(map)
                    .tag(this)
                    .build()
                    .execute(new EntityCallback<ClassifyRankListEntity>(new JsonGenericsSerializable()) {
                        @Override
                        public void onResponse(ClassifyRankListEntity entity, int id) {
                            // Unlike the flat-list branch, the root view is shown before the
                            // status check, so it appears even when the status is not a success.
                            showRootView();
                            if (entity != null && StaticKey.ResultCode.SUCCESS_CODE.equals(entity.getStatus())) {
                                mBookListItemBeans.clear();
                                // With rank_type 2 and a non-null month list, only that list is
                                // copied in; if the selected list is null, the list stays empty
                                // and no empty view is shown.
                                if (rank_type == 1 && entity.getResult().getWeek() != null) {//周
                                    mBookListItemBeans.addAll(entity.getResult().getWeek());
                                } else if (rank_type == 2 && entity.getResult().getMonth() != null) {//月
                                    mBookListItemBeans.addAll(entity.getResult().getMonth());
                                } else if (rank_type == 3 && entity.getResult().getYear() != null) {//年
                                    mBookListItemBeans.addAll(entity.getResult().getYear());
                                }
                                mRankRvAdapter.notifyDataSetChanged();
                                // After the list is replaced, this scrolls back to the top so the
                                // new ranking starts at its first item.
                                lRecyclerView.smoothScrollToPosition(0);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showReDoView();
                        }
                    });
        }

    }

    @Override
    protected void onInvisible() {

    }
}
