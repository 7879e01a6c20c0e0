/*
 * Google Play top-up screen. It registers on EventBus in setRootView and shows a loading view.
 * When no PayInfoEntity is held, it asks NetApi.getPayInfo for the product list. Event 61001
 * stores the entity and reruns initList, which fills the grid, preselects the item with sel==1,
 * and builds the notes text with a tappable customer-service phrase. Tapping a product asks
 * GooglePayUtil for its SKU when the Play connection is up, and event 501 closes the page.
 */
package com.calrolix.akxs.activitys.system;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.NewPayGvAdapter;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.entitys.PayInfoEntity;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.GooglePayUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 谷歌支付页面
 */
public class GooglePayActivity extends BaseActivity {

    private NewPayGvAdapter mPayGvAdapter;
    private TextView mPayWayTv;//支付方式
    private TextView wxtsTv;
    /**
     * This list is shared with NewPayGvAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<PayInfoEntity.ResultBean.ListBean> mListList = new ArrayList<>();
    /**
     * Stays null until event 61001 brings data. initList uses it to decide between drawing the
     * list and requesting it.
     */
    PayInfoEntity mPayInfoEntity;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_google_pay);
        EventBus.getDefault().register(this);

    }

    @Override
    public void doSomethingOnCreate() {
        FirebaseEventUtils.sendEvent(FirebaseEventUtils.INTO_GOOGLE_PAY);
        findView();
        initView();
        showLoadView();

    }

    @Override
    public void doSomethingOnResume() {

        setTitle(getString(R.string.pay_center));
    }


    private void findView() {

        ScrollListView gridView = findViewById(R.id.pay_gv);
        mPayGvAdapter = new NewPayGvAdapter(this, 0, mListList);
        gridView.setAdapter(mPayGvAdapter);
        mPayWayTv = (TextView) findViewById(R.id.pay_way);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            ViewsUtils.setViewNotDoubleClick(view);
            // The connection flag is read at tap time. When it is false, the stored
            // google_service_error text is shown if non-empty, and a failure event is logged
            // instead of a query.
            if (GooglePayUtil.getInstance().isConnectGooglePlay){
                String productId = mListList.get(position).getPid();
                LogUtil.d("选择购买的商品id:" + productId);
                // Event names are 1-based by position, so the first product sends "pay_1".
                FirebaseEventUtils.sendEvent("pay_" + (position + 1));
                GooglePayUtil.getInstance().querySkuDetail(getSoftReferenceActivity(),productId);
            }else {
                if (!TextUtils.isEmpty(GooglePayUtil.getInstance().google_service_error)){
                    ToastUtils.showToast(GooglePayUtil.getInstance().google_service_error);
                }
                FirebaseEventUtils.sendEvent("google_pay_connect_fail");


            }

        });
    }


    private void initView() {
        mActionRightTv.setText(R.string.hfcz);
        mActionRightTv.setVisibility(View.VISIBLE);
        // Each tap on the right-hand action text calls queryOrder(true).
        mActionRightTv.setOnClickListener(v -> GooglePayUtil.getInstance().queryOrder(true));
        wxtsTv = (TextView) rootView.findViewById(R.id.wxts_tv);

        initList();
    }

    private void initList() {
        if (mPayInfoEntity != null) {
            showRootView();
            mListList.clear();
            // An empty product list leaves mListList empty and the grid blank.
            if (!mPayInfoEntity.getResult().getList().isEmpty()) {
                mListList.addAll(mPayInfoEntity.getResult().getList());
            }
            // Only the first item with sel==1 becomes checkedId. If no item has it, checkedId
            // keeps its earlier value.
            for (int i = 0; i < mListList.size(); i++) {
                if (mListList.get(i).getSel()==1) {
                    mPayGvAdapter.checkedId = i;
                    break;
                }
            }
            mPayGvAdapter.notifyDataSetChanged();
            StringBuilder all_s = new StringBuilder();
            for (String s : mPayInfoEntity.getResult().getDes()) {
                all_s.append(s);
                all_s.append("\n");
            }
            // Each description line was given a trailing newline, and the last one is cut off
            // here. For example, lines "a" and "b" give "a\nb\n" and then "a\nb". An empty des
            // gives "".
            String result = all_s.length() > 0 ? all_s.substring(0, all_s.length() - 1) : "";
            //设置点击帮助-转成我们规定的格式
            String zxkf = getString(R.string.zxkf);
            // The search runs on all_s, which differs from result only by that last newline, so a
            // found index points at the same characters in result.
            int index = all_s.indexOf(zxkf);
            if (index >= 0) {

                SpannableString msp = new SpannableString(result);
                // The span makes the phrase a link that opens KfActivity. updateDrawState only
                // sets the accent colour and does not call super.
                msp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), KfActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
                    }
                }, index, index + zxkf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod lets the span receive taps, and the transparent highlight
                // hides the press colour.
                wxtsTv.setMovementMethod(LinkMovementMethod.getInstance());
                wxtsTv.setHighlightColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.transparent));
                wxtsTv.setText(msp);
            } else {
                wxtsTv.setText(result);
            }

        } else {
            NetApi.getPayInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 61001://初始化数据
                // A payload whose getResult is null shows the retry view and stops. A null payload
                // skips the cast and reruns initList with the held entity, which requests the data
                // again if none is held.
                if (event.getData() != null && ((PayInfoEntity) event.getData()).getResult() == null) {
                    showReDoView();
                    break;
                }
                if (event.getData() != null) {
                    mPayInfoEntity = (PayInfoEntity) event.getData();
                }
                initList();
                break;
            // Event 501 closes this screen through onBackPressed.
            case 501://关闭该页面
                onBackPressed();
                break;
        }
    }


    @Override
    public void reLoadData() {
        // The retry path requests the data again, and the answer arrives as event 61001.
        NetApi.getPayInfo();
    }
}
