/*
 * Shows a ranked fan list for one book. A factory stores the book id and rank type as arguments,
 * and the view setup binds a ListView to an adapter over a shared result list. A form POST then
 * fetches the ranking. A successful response refills that shared list and notifies the adapter,
 * while transport failures switch to a retry view whose reload repeats the same request.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.FanListAdapter;
import com.calrolix.akxs.entitys.FansRankListEntity;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FansRankFragment extends BaseFragment {
    /**
     * Book id, sent as "bid"; it is filled from the fragment arguments in onCreateView.
     */
    private String                        bid;
    /**
     * Rank type, sent unchanged as "type"; like bid, it comes from the arguments.
     */
    private String                        type;
    /**
     * Backing list handed to the adapter once; every response refills this same instance instead
     * of assigning a new list.
     */
    private List<FansRankListEntity.ResultBean> mResultBeans=new ArrayList<>();
    private FanListAdapter mFanListAdapter;
    /**
     * Both values travel in the arguments Bundle rather than in constructor parameters, because
     * arguments survive fragment recreation.
     */
    public static FansRankFragment newInstance(String bid,String type) {

        FansRankFragment fragment = new FansRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bid", bid);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_fans_rank);
        // getArguments() is null if the fragment was built without newInstance, and this line
        // would then throw.
        bid = getArguments().getString("bid");
        type = getArguments().getString("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {
        // Retry path: runs exactly the same request as the first load.
        httpGetFanTotalList();
    }

    @Override
    protected void initAllViews() {
        // The loading state stays until the request callback switches to the root, empty or retry
        // view.
        showLoadView();
        ListView chapterListView=rootView.findViewById(R.id.fans_list);
        chapterListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.list_divider));
        mFanListAdapter = new FanListAdapter(getContext(), mResultBeans);
        chapterListView.setAdapter(mFanListAdapter);
        httpGetFanTotalList();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * 获取粉丝榜单
     */
    private void httpGetFanTotalList() {
        // verify is a timestamp string and key is derived from that exact string, so both must
        // come from this one call and be sent together.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("bid", bid);
        map.put("key", key);
        map.put("verify", verify);
        map.put("type", type);
        // The request sends the map returned by checkNull, not the raw map built above.
        Map<String, String> checkedMap = CheckParams.checkNull(map);
        LogUtil.i(checkedMap);
        LogUtil.i("https://api.reader-app.example/book_fans.php");
        OkHttpUtils.post()
                .url("https://api.reader-app.example/book_fans.php")
                .params(checkedMap)
                .build()
                .execute(new EntityCallback<FansRankListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(FansRankListEntity response, int i) {
                        // A null body and any status other than the success code both end in the
                        // empty view rather than the retry view; only transport errors reach
                        // onError.
                        if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showEmptyView();
                        } else {
                            showRootView();
                            // Clearing first means a reload replaces the ranking instead of
                            // appending duplicate rows.
                            mResultBeans.clear();
                            mResultBeans.addAll(response.getResult());
                            mFanListAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }
}
