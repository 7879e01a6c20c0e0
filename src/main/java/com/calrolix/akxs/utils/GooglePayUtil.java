/*
 * Handles Play purchases through the server: the token of each paid or still-owned purchase is
 * kept in mPendingTokens under its product id and sent to NetApi.googlePay, tagged 503 for a new
 * purchase or 504 for recovery. The purchase is consumed only when a MessageEvent with one of
 * those codes lists that product id. Events with other codes are ignored, and ids with no pending
 * token are skipped.
 */
package com.calrolix.akxs.utils;

import android.app.Activity;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.PayInfoEntity;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PlayBilling;

/**
 * 谷歌内购：Google Play 付款后把订单交给服务器校验入账（NetApi.googlePay），服务器确认后才消耗订单；
 * 补单（queryOrder）时把未消耗的订单重新上传，再按服务器（NetApi.recoverPay）给出的已入账商品消耗
 */
public class GooglePayUtil {
    private static final int PAY_SUCCESS = 503; //服务器确认本次购买
    private static final int RECOVER_SUCCESS = 504; //服务器给出已入账的商品（NetApi.recoverPay）
    private static GooglePayUtil sInstance;

    public boolean isConnectGooglePlay;
    public String google_service_error;
    private PlayBilling mBilling;
    private List<PayInfoEntity.ResultBean.ListBean> mPayInfoList = new ArrayList<>();
    //等服务器确认的订单：商品 id → purchaseToken
    private final Map<String, String> mPendingTokens = new HashMap<>();

    public static synchronized GooglePayUtil getInstance() {
        if (sInstance == null) sInstance = new GooglePayUtil();
        return sInstance;
    }

    //连接 Google Play，连上后补单
    public void init() {
        // The billing client and the EventBus registration are created only on the first call.
        // Later calls only reconnect and rerun the recovery, without registering twice.
        if (mBilling == null) {
            mBilling = new PlayBilling(MainApplication.getContext());
            EventBus.getDefault().register(this);
        }
        // connect gives null when connected and otherwise the error text, which is kept for
        // callers.
        google_service_error = mBilling.connect();
        isConnectGooglePlay = google_service_error == null;
        if (isConnectGooglePlay) queryOrder(false);
    }

    //充值价格列表（NetApi.getPayInfo）
    public void setPayInfoList(List<PayInfoEntity.ResultBean.ListBean> list) {
        mPayInfoList = list;
    }

    //购买商品，付款成功后交服务器校验
    public void querySkuDetail(Activity activity, String productId) {
        // mBilling is created in init, so calling this before init throws a NullPointerException.
        mBilling.purchase(activity, productId, purchase -> {
            if (purchase == null) {
                LogUtil.d("未完成支付:" + productId);
                return;
            }
            // The map is keyed by product id, so a second purchase of the same product before
            // confirmation replaces the earlier token.
            mPendingTokens.put(purchase.productId, purchase.purchaseToken);
            NetApi.googlePay(purchase.productId, purchase.purchaseToken, "1", PAY_SUCCESS, false);
        });
    }

    //补单：isTips 时提示网络错误
    public void queryOrder(boolean isTips) {
        for (PlayBilling.Purchase purchase : mBilling.ownedPurchases()) {
            mPendingTokens.put(purchase.productId, purchase.purchaseToken);
            NetApi.googlePay(purchase.productId, purchase.purchaseToken, "1", RECOVER_SUCCESS, true);
        }
        NetApi.recoverPay(isTips);
    }

    private PayInfoEntity.ResultBean.ListBean findPayInfo(String productId) {
        for (PayInfoEntity.ResultBean.ListBean bean : mPayInfoList) {
            // Matches on pid. It returns null when the price list has no entry, and onEvent then
            // sends no revenue event.
            if (productId.equals(bean.getPid())) return bean;
        }
        return null;
    }

    //服务器已入账的商品：消耗订单，刷新余额；本次购买的再记一笔收入并关掉充值页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMessage() != PAY_SUCCESS && event.getMessage() != RECOVER_SUCCESS) return;
        // Each element of the event data is turned into text with String.valueOf before the map
        // lookup.
        for (Object pid : (List<?>) event.getData()) {
            // remove ensures each token is consumed at most once, even if the product is listed
            // again.
            String token = mPendingTokens.remove(String.valueOf(pid));
            if (token == null) continue;
            mBilling.consume(token);
            if (event.getMessage() == PAY_SUCCESS) {
                FirebaseEventUtils.sendEvent(FirebaseEventUtils.GOOGLE_PAY_SUCCESS);
                PayInfoEntity.ResultBean.ListBean bean = findPayInfo(String.valueOf(pid));
                if (bean != null && bean.getRmb() != null) FirebaseEventUtils.sendPurchaseEvent(bean.getRmb());
                ToastUtils.showToast(MainApplication.getContext().getString(R.string.pay_success));
                EventBus.getDefault().post(new MessageEvent(501));
            }
        }
        // The balance is refreshed for every 503 or 504 event, even when no token matched.
        NetApi.refreshMoney();
    }
}
