/*
 * Lists the user's suggestions together with any replies, and lets the user submit a new one.
 * initAllViews shows the loading view, binds the adapter over mResultBeans, fetches the list and
 * wires up the input area. getMySuggestion rebuilds mResultBeans from each response and adds each
 * reply as its own entry. onVisible toggles a sign-in tip, EventBus message 31001 triggers a
 * refetch, and the post button passes the typed text to NetApi.postSuggestion.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.MySuggestionAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.MySuggestionEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySuggestionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initAllViews; showTips and hideTips depend on that having already run.
     */
    private TextView mTipsTv;
    private ListView mListView;
    /**
     * Holds the server entries plus the reply entries built here, in display order.
     * getMySuggestion clears and refills it in place.
     */
    private List<MySuggestionEntity.ResultBean> mResultBeans = new ArrayList<>();
    private MySuggestionAdapter mMySuggestionAdapter;
    private TextView post;
    private EditText mContextEt, mPhoneEt;

    public static MySuggestionFragment newInstance() {
        return new MySuggestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second register call if the view is created again for the same
        // instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContextView(R.layout.fragment_my_suggestion);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void reLoadData() {
        getMySuggestion();
    }

    @Override
    protected void initAllViews() {
        // The loading view shown here is replaced by the root view or the retry view when the
        // request started below finishes.
        showLoadView();
        mTipsTv = (TextView) rootView.findViewById(R.id.not_login_tips);
        mListView = (ListView) rootView.findViewById(R.id.suggestion_lv);
        mMySuggestionAdapter = new MySuggestionAdapter(getSoftReferenceContext(), mResultBeans);
        mListView.setAdapter(mMySuggestionAdapter);

        getMySuggestion();
        initPutUI();
    }

    private void initPutUI() {

        ScrollView bottom_sv = (ScrollView) rootView.findViewById(R.id.bottom_sv);
        // Scrolls the bottom area to its end when it is set up, after which the content field
        // takes focus.
        bottom_sv.fullScroll(ScrollView.FOCUS_DOWN);

        mContextEt = (EditText) rootView.findViewById(R.id.suggestion_context);
        mPhoneEt = (EditText) rootView.findViewById(R.id.phone);
        mContextEt.setFocusable(true);
        mContextEt.setFocusableInTouchMode(true);
        mContextEt.requestFocus();
        post = (TextView) rootView.findViewById(R.id.post);
        post.setOnClickListener(this);
    }


    @Override
    protected void onVisible() {

        // Runs on every visibility change, so the tip follows login state changes made elsewhere.
        if (Constants.isLogin()) {
            hideTips();
        } else {
            showTips();
        }
    }

    //获取我的建议
    private void getMySuggestion() {

        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);

        // Signed-out users still send the request, only without uid and token.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }

        LogUtil.d("https://api.novelsite.example/p/member_suggest_list.php");
        // Log the parameters without the session token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d(logMap);
        OkHttpUtils.post().url("https://api.novelsite.example/p/member_suggest_list.php")
                .params(map)
                .build()
                .execute(new EntityCallback<MySuggestionEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MySuggestionEntity mySuggestionEntity, int id) {
                        // The relogin code is checked before the status. The dialog is shown only
                        // while the activity exists and is not destroyed, and the list is left as
                        // it was.
                        if (mySuggestionEntity != null && mySuggestionEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (getSoftReferenceActivity() != null && !getSoftReferenceActivity().isDestroyed() && !ReLoginDialog.newInstance().isAdded())
                                ReLoginDialog.newInstance().show(getSoftReferenceActivity().getSupportFragmentManager(), "re_login");

                        } else if (mySuggestionEntity != null && mySuggestionEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();

                            // Reverses the response's own list in place before copying. For
                            // example, results [B, A], where A has reply r, end up as A, r, B in
                            // mResultBeans.
                            Collections.reverse(mySuggestionEntity.getResult());
                            mResultBeans.clear();
                            for (MySuggestionEntity.ResultBean bean : mySuggestionEntity.getResult()) {
                                mResultBeans.add(bean);

                                // A reply is shown as its own list entry after the suggestion
                                if (!TextUtils.isEmpty(bean.getReply())) {
                                    // The reply entry gets only three fields set: status "99", the
                                    // reply text as txt, and the ctime of the suggestion it
                                    // follows.
                                    MySuggestionEntity.ResultBean mResultBean = new MySuggestionEntity.ResultBean();
                                    mResultBean.setStatusX("99");
                                    mResultBean.setTxt(bean.getReply());
                                    mResultBean.setCtime(bean.getCtime());
                                    mResultBeans.add(mResultBean);
                                }
                            }
                            mMySuggestionAdapter.notifyDataSetChanged();

                            // Selects the last entry so that the list shows its end.
                            int fullScroll = mResultBeans.size() - 1;
                            mListView.setSelection(fullScroll);
                        } else {
                            // Non-success responses still show the root view and keep whatever
                            // mResultBeans already held.
                            showRootView();
                        }
                    }
                });
    }

    public void showTips() {
        mTipsTv.setVisibility(View.VISIBLE);
    }

    public void hideTips() {
        mTipsTv.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        switch (event.getMessage()) {
            case 31001:
                // This refetch does not show the loading view first.
                getMySuggestion();
                break;
        }

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // onClick is registered only on the post button. Empty content shows a toast and sends
        // nothing, while the phone field may be empty. After the call, only the content field is
        // cleared.
        if (TextUtils.isEmpty(mContextEt.getText().toString())) {
            ToastUtils.showToast(getString(R.string.toast_txt_8));
        } else {

            NetApi.postSuggestion(getSoftReferenceActivity(), mPhoneEt.getText().toString(), mContextEt.getText().toString());
            mContextEt.setText("");
        }
    }
}
