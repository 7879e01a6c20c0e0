/*
 * Menu of five history categories, each an included row sharing the item_title layout.
 * doSomethingOnCreate sets each row's title and routes its clicks to onClick, which maps the row
 * id to a numeric type from 1 to 5 plus a title string. It puts both into the inherited mMap and
 * opens HistoryListActivity with them. The screen has no network data, so it shows the root view
 * at once and reLoadData does nothing.
 */
package com.calrolix.akxs.activitys.personal;

import android.view.View;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ViewsUtils;

public class MyHistoryActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_pay_histroy);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        View historyPayView = findViewById(R.id.pay_history);
        View buy_chapter_history = findViewById(R.id.buy_chapter_history);
        View buy_book_history = findViewById(R.id.buy_book_history);
        View play_tour_history = findViewById(R.id.play_tour_history);
        View buy_monthly_history = findViewById(R.id.buy_monthly_history);
        //设置标题
        ((TextView)(historyPayView.findViewById(R.id.item_title))).setText(R.string.ph_czjl);
        ((TextView)(buy_chapter_history.findViewById(R.id.item_title))).setText(R.string.ph_gmzj);
        ((TextView)(buy_book_history.findViewById(R.id.item_title))).setText(R.string.ph_gmwb);
        ((TextView)(play_tour_history.findViewById(R.id.item_title))).setText(R.string.ph_dsjl);
        ((TextView)(buy_monthly_history.findViewById(R.id.item_title))).setText(R.string.ph_byjl);
        //设置点击事件
        historyPayView.setOnClickListener(this);
        buy_chapter_history.setOnClickListener(this);
        buy_book_history.setOnClickListener(this);
        play_tour_history.setOnClickListener(this);
        buy_monthly_history.setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.mine_czxfjl));
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onClick(View v) {
        // Runs first on every click, before any branch navigates.
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.pay_history://充值记录
                // mMap is an inherited map reused across clicks. Each branch clears it first so no
                // keys from an earlier tap carry over.
                mMap.clear();
                // The type sent is 1 for recharge, 2 for chapters, 3 for whole books, 4 for tips
                // and 5 for monthly, matching the order of the rows above.
                mMap.put("type",1);
                mMap.put("title",getString(R.string.ph_czjl));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HistoryListActivity.class,mMap);
                break;
            case R.id.buy_chapter_history://购买章节
                mMap.clear();
                mMap.put("type",2);
                mMap.put("title",getString(R.string.ph_gmzj));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HistoryListActivity.class,mMap);
                break;
            case R.id.buy_book_history://购买整本
                mMap.clear();
                mMap.put("type",3);
                // This title uses ph_zbgm, while the row label set above uses ph_gmwb.
                mMap.put("title",getString(R.string.ph_zbgm));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HistoryListActivity.class,mMap);
                break;
            case R.id.play_tour_history://打赏
                mMap.clear();
                mMap.put("type",4);
                mMap.put("title",getString(R.string.ph_dsjl));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HistoryListActivity.class,mMap);
                break;
            case R.id.buy_monthly_history://包月
                mMap.clear();
                mMap.put("type",5);
                mMap.put("title",getString(R.string.ph_byjl));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), HistoryListActivity.class,mMap);
                break;
            // Clicks from any other view fall through without navigating.
            default:
                break;
        }
    }
}
