/*
 * Lets the user pick one of two payment entries. setRootView copies "bid" and "cid" from mMap when
 * present, and otherwise they stay empty strings. When Constants.isLogin() is true, each entry
 * starts PayWebActivity with a fixed URL prefix, a tid, bid, cid sent as "aid", and feat.
 * Otherwise it calls NetApi.IsOnBackPressed and opens LoginActivity. The two handlers differ only
 * in tid: "1" for AliPay_ll and "7" for WxPay_ll.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.utils.SkipActivityUtil;

//充值页面
public class GhostPaySelectActivity extends BaseActivity {

    private LinearLayout AliPay_ll,WxPay_ll;
    /**
     * The "" defaults keep the intent extras non-null when mMap lacks a key.
     */
    private String bid = "";
    private String cid = "";
    private String feat = "";
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_ghost_pay_select);

        // Each value is null-checked before the cast, so a missing key keeps the default.
        if (mMap.get("bid")!=null){
            bid = (String) mMap.get("bid");
        }
        if (mMap.get("cid")!=null){
            cid = (String) mMap.get("cid");
        }
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        AliPay_ll = (LinearLayout) findViewById(R.id.AliPay_ll);
        WxPay_ll = (LinearLayout) findViewById(R.id.WxPay_ll);

        AliPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin()){
                    Intent intent =new Intent(GhostPaySelectActivity.this, PayWebActivity.class);
                    intent.putExtra("urlPrefix","https://api.novelapp.example/pay/");
                    // tid is the only value that differs from the WxPay_ll handler below, which
                    // sends "7".
                    intent.putExtra("tid","1");
                    intent.putExtra("bid",bid);
                    // The key changes here: the cid taken from mMap travels to PayWebActivity as
                    // "aid".
                    intent.putExtra("aid",cid);
                    intent.putExtra("feat",feat);
                    startActivity(intent);
                }else {
                    // Logged-out users are sent to LoginActivity without the extras. They must tap
                    // an entry again after returning.
                    NetApi.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),LoginActivity.class);
                }

            }
        });
        WxPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin()){
                    Intent intent =new Intent(GhostPaySelectActivity.this, PayWebActivity.class);
                    intent.putExtra("urlPrefix","https://api.novelapp.example/pay/");
                    intent.putExtra("tid","7");
                    intent.putExtra("bid",bid);
                    intent.putExtra("aid",cid);
                    intent.putExtra("feat",feat);
                    startActivity(intent);
                }else {
                    NetApi.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),LoginActivity.class);
                }

            }
        });



    }

    @Override
    public void doSomethingOnResume() {

        setTitle("充值书币");
    }

    @Override
    public void reLoadData() {

    }

}
