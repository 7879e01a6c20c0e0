/*
 * Shows one list of the user's vouchers for the type given to newInstance. initAllViews shows the
 * loading view and binds MyQuanListAdapter over mResultBean with that type. onVisible then
 * requests the vouchers for the same type and replaces the list contents with the result. A
 * relogin code opens ReLoginDialog, success fills the list, any other response shows the empty
 * view, and a network error shows the retry view.
 */
package com.calrolix.akxs.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.MyQuanListAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.MyQuanEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class QuanListFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView; used both by the adapter and as the request's type
     * parameter.
     */
    private String type;
    private MyQuanListAdapter mMyQuanListAdapter;
    private List<MyQuanEntity.ResultBean> mResultBean = new ArrayList<>();

    /**
     * The type string must be supplied here, because onCreateView reads it from the arguments.
     */
    public static QuanListFragment newInstance(String type) {
        QuanListFragment fragment = new QuanListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        type = getArguments().getString("type");
        setContextView(R.layout.fragment_quan_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // The loading view stays until the request made from onVisible replaces it.
        showLoadView();

        ListView mListView = (ListView) rootView.findViewById(R.id.quan_lv);
        // Gaps between entries come from this divider drawable.
        Drawable divider = ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider_10dp);
        mListView.setDivider(divider);

        mMyQuanListAdapter = new MyQuanListAdapter(getSoftReferenceContext(), type, mResultBean);
        mListView.setAdapter(mMyQuanListAdapter);
    }

    @Override
    protected void onVisible() {

        // There is no first-load flag here, so each time the fragment is prepared and becomes
        // visible the vouchers are fetched again and the list is replaced.
        if (isVisible && isPrepared) {
            httpGetVochers();
        }
    }

    //获取代金券
    private void httpGetVochers() {

        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> map = NetParams.getMap();
        map.put("verify", verify);
        map.put("key", key);

        // uid and token are added only for signed-in users; type is added in either case.
        if (Constants.isLogin()) {
            String uid = Constants.UserInfo.getResult().getId();
            String token = Constants.UserInfo.getResult().getToken();
            map.put("uid", uid);
            map.put("token", token);
        }

        map.put("type", type);
        LogUtil.d("https://api.novelsite.example/p/member_vouchers.php");
        // Log the parameters without the session token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d(logMap);
        OkHttpUtils.post().url("https://api.novelsite.example/p/member_vouchers.php")
                .params(map)
                .build()
                .execute(new EntityCallback<MyQuanEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MyQuanEntity myQuanEntity, int id) {
                        // The relogin code is checked first. The dialog needs a live,
                        // non-destroyed activity, and the list is left unchanged.
                        if (myQuanEntity != null && myQuanEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (getSoftReferenceActivity() != null && !getSoftReferenceActivity().isDestroyed() && !ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSoftReferenceActivity().getSupportFragmentManager(), "re_login");

                        } else {
                            // On success the list is cleared before copying, so two responses
                            // never mix. A null or non-success response shows the empty view
                            // without clearing mResultBean.
                            if (myQuanEntity != null && myQuanEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                                showRootView();
                                mResultBean.clear();
                                mResultBean.addAll(myQuanEntity.getResult());
                                mMyQuanListAdapter.notifyDataSetChanged();
                            } else {
                                showEmptyView();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {

    }
}
