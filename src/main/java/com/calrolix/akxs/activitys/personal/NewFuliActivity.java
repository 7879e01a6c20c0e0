/*
 * Shows a seven-day check-in streak with a sign-in button, plus a list of daily tasks. Check-in
 * data comes from getSignInInfo: type "1" only queries the status, and type "2" also sends
 * act=checkin. A successful response goes to refreshView, which sets the button and the seven day
 * slots. Daily tasks are requested through NetApi.getDailyTask(this) and come back in resultData,
 * which rebuilds the list. After a successful sign-in the response is stored in
 * Constants.sSignEntity, three MessageEvents are posted, a reward dialog is shown and the coin
 * balance is refreshed.
 */
package com.calrolix.akxs.activitys.personal;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.NewDailyTaskAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.dialogs.TaskSuccessDialog;
import com.calrolix.akxs.entitys.DailyTaskEntity;
import com.calrolix.akxs.entitys.SignEntity;
import com.calrolix.akxs.interfaces.GetDailyTackBack;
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

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing GetDailyTackBack is what lets NetApi.getDailyTask(this) hand its result back
 * through resultData.
 */
public class NewFuliActivity extends BaseActivity  implements GetDailyTackBack {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_new_fuli);
        //订阅者进行注册操作
        EventBus.getDefault().register(this);
    }

    @Override
    public void doSomethingOnCreate() {
        mActionBarTitleTv.setText(R.string.flzx);
        showLoadView();
        // signTv must be looked up before getSignInInfo runs, because refreshView writes to it
        // when the response arrives.
        signTv = (TextView) rootView.findViewById(R.id.signTv);
        //签到
        signTv.setOnClickListener(view->getSignInInfo("2"));
        mRecyclerView = rootView.findViewById(R.id.dailyTaskRv);
        // The first load only queries the streak, so a failure here switches the whole page to the
        // retry view instead of a toast.
        getSignInInfo("1");
    }

    @Override
    public void doSomethingOnResume() {
        // This runs on every resume, including the first one, so the task list is fetched again
        // each time the screen comes back.
        NetApi.getDailyTask(this);
    }

    @Override
    public void reLoadData() {
        // This is the retry path from the retry view, so it repeats both the streak query and the
        // task fetch.
        getSignInInfo("1");
        NetApi.getDailyTask(this);
    }


    @Override
    public void resultData(DailyTaskEntity entity) {
        mDailyTaskEntity = entity;
        initTaskUI();
    }

    private void initTaskUI() {
         // A new adapter and layout manager are built on each result, so each fetch replaces the
         // whole list with the entity's daily missions.
         mRvAdapter = new NewDailyTaskAdapter(getSoftReferenceContext(), mDailyTaskEntity.getResult().getMission().getDaily(), R.layout.new_task_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mRvAdapter);

    }

    private void refreshView(SignEntity signEntity) {
        // The button can be clicked only while getIsin() is 0, meaning today is not yet signed;
        // once signed it shows the done text and is disabled.
        signTv.setEnabled(0 == signEntity.getResult().getIsin());
        if(0 == signEntity.getResult().getIsin()) {
            // A streak of "6" gets its own prompt, because the next sign-in would fill the seventh
            // slot.
            if("6".equals(signEntity.getResult().getCheckinc())) {
                signTv.setText(getString(R.string.sign_tips_txt2));
            } else {
                signTv.setText(getString(R.string.sign_tips_txt));
            }
        } else {
            signTv.setText(getString(R.string.sign_tips_txt3));
        }

        TextView signedDaysTv = (TextView)rootView.findViewById(R.id.signedDaysTv);
        signedDaysTv.setText(getString(R.string.sign_ylxqd) + signEntity.getResult().getCheckinc() + getString(R.string.sign_day));

        // getCheckinc() is a numeric string, and parseInt throws if it is not a plain integer.
        int checkinc = Integer.parseInt(signEntity.getResult().getCheckinc());
        // today is the index of the slot for the current day. Unsigned with checkinc=3 gives
        // today=3, the next slot. Signed with checkinc=3 gives today=2, the slot just filled.
        int today = checkinc;
        //今天已签到
        if(0 != signEntity.getResult().getIsin()) {
            today = today - 1;
        }
        LogUtil.d("checninc=" + checkinc);
        LogUtil.d("today=" + today);
        int[] signedDayIds = new int[] {R.id.signed_item_1, R.id.signed_item_2, R.id.signed_item_3, R.id.signed_item_4, R.id.signed_item_5, R.id.signed_item_6, R.id.signed_item_7};
        // Line k-1 joins slot k-1 to slot k. It turns the accent color when slot k is signed or is
        // today, and stays gray otherwise.
        int[] signedLineIds = new int[] {R.id.line_1, R.id.line_2, R.id.line_3, R.id.line_4, R.id.line_5, R.id.line_6};
        RelativeLayout[] ryItems = new RelativeLayout[7];

        for(int i=0; i<ryItems.length; i++) {
            ryItems[i] = (RelativeLayout)rootView.findViewById(signedDayIds[i]);
            TextView daysTv = ryItems[i].findViewById(R.id.daysTv);
            daysTv.setText((i+1) + getString(R.string.sign_day));
            View bgV = ryItems[i].findViewById(R.id.bg_v_1);
            TextView itemTv = ryItems[i].findViewById(R.id.itemTv);
            ImageView isSignedIv = ryItems[i].findViewById(R.id.signedIv);
            // Slots below the streak count show the check icon on the signed background. With
            // checkinc=3, slots 0 to 2 are marked and line_2 and line_3 are colored.
            if(i < checkinc) {
                bgV.setBackgroundResource(R.drawable.new_fuli_sign_day_bg);
                isSignedIv.setVisibility(View.VISIBLE);
                itemTv.setVisibility(View.INVISIBLE);
                if(i > 0) {
                    rootView.findViewById(signedLineIds[i-1]).setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
                }
            } else {
                // The seventh slot, when not yet signed, always shows its special image with no
                // icon or text. Only its connecting line changes, turning accent when checkinc is
                // 6 and today is unsigned.
                if(i == 6) {
                    bgV.setBackgroundResource(R.mipmap.sign_7th_day);
                    isSignedIv.setVisibility(View.INVISIBLE);
                    itemTv.setVisibility(View.INVISIBLE);
                    if(i == today) {
                        rootView.findViewById(signedLineIds[i-1]).setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
                    } else {
                        rootView.findViewById(signedLineIds[i-1]).setBackgroundResource(R.color.gray_ef);
                    }
                } else {


                    // This is the highlighted next slot: with checkinc=3 and isin=0, slot 3 gets
                    // white text and line_3 turns accent. Slots 4 and 5 fall into the gray branch.
                    if(i == today) {
                        bgV.setBackgroundResource(R.drawable.new_fuli_sign_day_bg);
                        itemTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(),R.color.white));
                        if(i > 0) {
                            rootView.findViewById(signedLineIds[i-1]).setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
                        }
                    } else {
                        bgV.setBackgroundResource(R.drawable.new_fuli_sign_day_bg_grey);
                        itemTv.setTextColor(ContextCompat.getColor(getSoftReferenceContext(),R.color.md_grey_96A0AA));
                        if(i > 0) {
                            rootView.findViewById(signedLineIds[i-1]).setBackgroundResource(R.color.gray_ef);
                        }
                    }
                    isSignedIv.setVisibility(View.INVISIBLE);
                    itemTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void getSignInInfo(String type) {
        // Constants.UserInfo must already hold a logged-in result, since uid and token are read
        // from it with no checks.
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        Map<String, String> map = NetParams.getMap();
        map.put("uid", uid);
        map.put("token", token);
        map.put("source", "10000");
        // Only type "2" adds act=checkin. Without it, the same endpoint returns the current
        // status.
        if(type.equals("2")) {
            map.put("act", "checkin");
        }

        LogUtil.d("https://api.reader.example/p/member_checkin.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_checkin.php")
                .params(map)
                .build()
                .execute(new EntityCallback<SignEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed first load replaces the page with the retry view. A failed
                        // sign-in keeps the page and only shows a toast.
                        if(type.equals("1")) {
                            showReDoView();
                        } else {
                            ToastUtils.showToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(SignEntity signEntity, int id) {
                        // The callback can arrive after the activity has been destroyed; returning
                        // early keeps it from touching views or showing dialogs.
                        if(getSoftReferenceActivity().isDestroyed())
                            return ;

                        // The relogin code ends handling before the status check, so neither the
                        // page nor the retry view changes.
                        if(signEntity != null && signEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if(!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            }
                            return ;
                        }
                        if(signEntity != null && signEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            refreshView(signEntity);
                            if("2".equals(type)) {
                                // The other side effects apply only to an actual sign-in. The
                                // status query falls through to just refreshView and the money
                                // refresh.
                                Constants.sSignEntity = signEntity;
                                EventBus.getDefault().post(new MessageEvent(10009));
                                EventBus.getDefault().post(new MessageEvent(10008));
                                EventBus.getDefault().post(new MessageEvent(222));
                                final TaskSuccessDialog dialog = TaskSuccessDialog.newInstance(String.valueOf(signEntity.getResult().getDam()), 1);
                                dialog.show(getSoftReferenceActivity().getSupportFragmentManager());
                                // The reward dialog closes itself after 2000 ms.
                                // dismissAllowingStateLoss avoids an exception if the activity has
                                // already saved its state. The checks skip dialogs that were
                                // already closed or belong to a destroyed activity.
                                new Handler().postDelayed(() -> {
                                    if (dialog != null && dialog.isAdded() && !dialog.isHidden() && !isDestroyed()) {
                                        dialog.dismissAllowingStateLoss();
                                    }
                                }, 2000);
                            }
                            //刷新用户金币信息
                            NetApi.refreshMoney();
                        } else {
                            // Without a success status, the first load shows the retry view. A
                            // sign-in shows the server message only when one is present.
                            if("1".equals(type)) {
                                showReDoView();
                            } else {
                                if(signEntity != null && !TextUtils.isEmpty(signEntity.getMsg()))
                                    ToastUtils.showToast(signEntity.getMsg());
                            }

                        }
                    }
                });
    }


    //在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        // EventBus requires the registered class to have at least one @Subscribe method, and this
        // handler only reads the message.
        event.getMessage();
    }

    /**
     * These are filled in doSomethingOnCreate and used by refreshView and initTaskUI.
     * mDailyTaskEntity holds the latest task result.
     */
    TextView signTv;
    RecyclerView mRecyclerView;
    private NewDailyTaskAdapter mRvAdapter;
    DailyTaskEntity mDailyTaskEntity;
}
