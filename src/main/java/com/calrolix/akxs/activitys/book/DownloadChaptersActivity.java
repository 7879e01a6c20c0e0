/*
 * Lets the user pick chapters of one book and download them in bulk. getChaptersDownloadInfo loads
 * the chapter list into a CustomExpandableLvAdapter, whose check listener reports how many
 * chapters are selected and their coin cost. From those values the listener rewrites the info text
 * and sets the download button's label and tag. A click with tag 1 or 2 asks the server for a
 * download link for the selected ids, fetches that JSON file, deciphers each chapter and caches
 * it, then refreshes the book's table of contents. Tag 3 opens the pay screen instead. The fields
 * num, bi and mChapterListBeans are shared between the listener, the click handler and
 * onActivityResult.
 */
package com.calrolix.akxs.activitys.book;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.CustomExpandableLvAdapter;
import com.calrolix.akxs.dialogs.ReLoginDialog;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.entitys.ChapterDownloadEntity;
import com.calrolix.akxs.entitys.DownloadChapterEntity;
import com.calrolix.akxs.entitys.DownloadInfoEntity;
import com.calrolix.akxs.entitys.ZDChapterListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetApi;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.read.manager.CacheManager;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MD5;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.ToastUtils;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows a select-all toggle in the action bar, an expandable chapter list, a cost summary line and
 * one download button whose action depends on the current selection.
 */
public class DownloadChaptersActivity extends BaseActivity {
    private ExpandableListView mExpandableListView;
    private CustomExpandableLvAdapter mExpandableListAdapter;
    private String book_id;
    private TextView download_info, download;
    /**
     * Selected chapter count and total coin cost, copied in by the check listener and read again
     * by onActivityResult to rebuild the button state.
     */
    private int num, bi;
    /**
     * Local copy of the adapter's current selection, replaced on every listener callback. The
     * download click reads it and refuses to act while it is empty.
     */
    private List<ChapterDownloadEntity.ResultBean.ChapterListBean> mChapterListBeans = new ArrayList<>();
    /**
     * Last successful download-list response; initViews rebuilds the adapter from it, so it must
     * be set before initViews runs.
     */
    private ChapterDownloadEntity mChapterDownloadEntity;

    /**
     * Flattened chapters of every group from the chapter_list response, saved as the table of
     * contents.
     */
    private List<BookChaptersEntity.BookChapterBean> mChapterList = new ArrayList<>();

    @Override
    public void setRootView() {
        // Registered here, before the layout is set, so that onEvent can receive MessageEvents for
        // as long as the activity is registered; book_id comes from mMap under the key "book_id".
        EventBus.getDefault().register(this);
        initRootView(R.layout.activity_download_chapters);
        book_id = (String) mMap.get("book_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        mActionRightTv.setText("全选");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                if (mExpandableListAdapter != null) {
                    // The button's own label is the toggle state: while it reads "全选" the next
                    // click checks everything, otherwise it unchecks everything.
                    if (mActionRightTv.getText().equals("全选")) {
                        mActionRightTv.setText("取消全选");
                        mExpandableListAdapter.setAllChecked(true);
                    } else {
                        mActionRightTv.setText("全选");
                        mExpandableListAdapter.setAllChecked(false);
                    }
                }
            }
        });

        mExpandableListView = findViewById(R.id.expanded_lv);
        if (Constants.isNightTheme) {
            mExpandableListView.setDivider(new ColorDrawable(getResources().getColor(R.color.md_grey_100)));
            mExpandableListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.md_grey_100)));
        } else {
            mExpandableListView.setDivider(new ColorDrawable(getResources().getColor(R.color.md_grey_100)));
            mExpandableListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.md_grey_100)));
        }
        download_info = findViewById(R.id.download_info);
        download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                // Nothing selected means no request and only a prompt toast.
                if (mChapterListBeans.isEmpty()) {
                    ToastUtils.showToast("请选择要下载的章节");
                    return;
                }
                // The tag is set by the check listener: 1 means the selection is free, 2 means it
                // is paid and within balance, 3 means balance is insufficient.
                int type = (int) v.getTag();
                if (type == 1 || type == 2) {
                    StringBuilder aidList = new StringBuilder();
                    for (ChapterDownloadEntity.ResultBean.ChapterListBean chapterListBean : mChapterListBeans) {
                        aidList.append(chapterListBean.getId()).append(",");
                    }
                    // Drops the trailing comma, e.g. ids 12 and 15 build "12,15," and send
                    // "12,15". The emptiness check above guarantees at least one id, so the
                    // substring end is never negative.
                    String aids = aidList.substring(0, aidList.length() - 1);
                    downloadChapterURL(aids);
                } else if (type == 3) {
                    mMap.clear();
                    mMap.put("bid", book_id);
                    // Opens the pay screen with request code 7777. onActivityResult does not check
                    // the code; it re-evaluates the button after any result.
                    SkipActivityUtil.skipToPayActivityResult(DownloadChaptersActivity.this, mMap, 7777);
                }
            }
        });
        // Shows zero selected and zero cost until the chapter list arrives and the adapter reports
        // a real selection.
        download_info.setText(getSpannableString(0, 0));
        getChaptersDownloadInfo();
    }

    /**
     * Pays for or unlocks the given chapter ids, then hands the returned link to downloadChapter.
     * The progress dialog shown here stays open on success and is dismissed by downloadChapter's
     * callbacks.
     */
    private void downloadChapterURL(String aids) {
        progressDialog.show();
        Map<String, String> params = NetParams.getMap();
        // The verify value is a time from NetParams, and key is derived from it; both are sent so
        // the two match.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("bid", book_id);
        params.put("source", "10000");
        params.put("aid", aids);
        params = CheckParams.checkNull(params);
        LogUtil.e("https://api.reader.example/p/member_download_pay.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_download_pay.php")
                .params(params)
                .build().execute(
                new EntityCallback<DownloadInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.network_error));
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(DownloadInfoEntity mDownloadInfoEntity, int id) {
                        if (mDownloadInfoEntity == null) {
                            // A null parsed response only closes the dialog, without a message.
                            progressDialog.dismiss();
                            return;
                        }
                        // Stops before touching the UI when the activity behind the soft reference
                        // has been destroyed.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // A relogin code shows a single ReLoginDialog, and only if one is not
                        // already added.
                        if (mDownloadInfoEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            progressDialog.dismiss();
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            }
                            return;
                        }
                        if (mDownloadInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            // Starts the file download and, in parallel, re-fetches the chapter
                            // list so the cached contents carry the new purchase state.
                            downloadChapter(mDownloadInfoEntity.getResult().getDownload_link());
                            getBookChapters();//更新章节附带更新购买状态
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载失败");
                        }
                    }
                }
        );
    }

    private void downloadChapter(String url) {
        // The file is written to a "zd" folder under external storage and named after the book id.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zd/";
        String fileName = book_id + ".json";
        LogUtil.d(url);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(filePath, fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        ToastUtils.showToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (response == null) return;
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        // Lines are joined without separators, which is fine for JSON because line
                        // breaks are only whitespace there.
                        BufferedReader reader = null;
                        StringBuilder sb = new StringBuilder();
                        try {
                            reader = new BufferedReader(new InputStreamReader(new FileInputStream(response)));
                            String tempString;
                            while ((tempString = reader.readLine()) != null) {
                                sb.append(tempString);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载失败");
                        }
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Expects a JSON array of chapter objects. Each chapter's txt is
                            // deciphered, and the text to cache is built from the before-title
                            // mark, the title, the behind-title mark and the body, joined by CRLF.
                            // It is saved under the chapter's id parsed as an int.
                            List<DownloadChapterEntity> mBeans = DownloadChapterEntity.getList(new JSONArray(sb.toString()));
                            LogUtil.d(mBeans.size());
                            if (mBeans.size() > 0) {
                                for (DownloadChapterEntity mDownloadChapterEntity : mBeans) {
                                    String str = MD5.DecipheringArtical(mDownloadChapterEntity.getTxt());
                                    String chapterContent = getString(R.string.befor_title_mark) + "\r\n" + mDownloadChapterEntity.getTitle() + "\r\n" + getString(R.string.behind_title_mark) + "\r\n" + str;
                                    CacheManager.getInstance().saveChapterFile(book_id, Integer.parseInt(mDownloadChapterEntity.getId()), chapterContent);
                                }
                            }
                            // An empty array still reaches this point and is reported as a
                            // success.
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载成功");
                            // After caching, the balance is refreshed and the book is added to the
                            // bookcase.
                            NetApi.refreshMoney();
                            NetApi.addBookToBookCase(getSoftReferenceActivity(),book_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            ToastUtils.showToast("下载失败");
                        }
                    }
                });
    }

    /**
     * 更新章节附带更新购买状态
     */
    private void getBookChapters() {
        // Posts a MessageEvent with code 6 before requesting the list.
        EventBus.getDefault().post(new MessageEvent(6));
        Map<String, String> params = NetParams.getMap();
        params.put("bid", book_id);
        params = CheckParams.checkNull(params);
        LogUtil.d("https://api.reader.example/chapter_list.php");
        LogUtil.d(params);
        OkHttpUtils.post()
                .url("https://api.reader.example/chapter_list.php")
                .params(params)
                .tag(this)
                .build()
                .execute(
                        new EntityCallback<ZDChapterListEntity>(new JsonGenericsSerializable()) {
                            // Failures are ignored; the cached contents simply stay as they were.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(final ZDChapterListEntity mInfoEntity, int id) {
                                if (mInfoEntity != null) {
                                    if (mInfoEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                                        // Stores the result in the ZDChapterListEntity singleton.
                                        // It then flattens every group's chapter_list in order,
                                        // e.g. groups of 3 and 2 chapters yield 5 entries, and
                                        // saves them as the contents of this book.
                                        ZDChapterListEntity.getInstance().setResult(mInfoEntity.getResult());
                                        mChapterList.clear();
                                        if (!mInfoEntity.getResult().isEmpty()) {
                                            for (ZDChapterListEntity.ResultBean mResultBean : mInfoEntity.getResult()) {
                                                mChapterList.addAll(mResultBean.getChapter_list());
                                            }
                                        }
                                        CacheManager.getInstance().saveTocList(getSoftReferenceContext(), book_id, mChapterList);
                                    }
                                }
                            }
                        });
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Rebuilds the list from mChapterDownloadEntity with nothing checked. It resets the
        // select-all label and calls the listener with zero count and cost, which redraws the info
        // text and button.
        mChapterListBeans.clear();
        mExpandableListAdapter = new CustomExpandableLvAdapter(this, book_id, mExpandableListView, mChapterDownloadEntity.getResult().getChapter_list());
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListAdapter.setOnCheckListener(mOnCheckListener);
        mActionRightTv.setText("全选");
        // Passing the already cleared field list means the listener clears it and re-adds nothing,
        // leaving the selection empty.
        mOnCheckListener.checkedChapter(0, 0, mChapterListBeans);
    }

    /**
     * 下载数据处理
     *
     * @param num 已选章节数目
     * @param bi  所需书币数目
     */
    private SpannableString getSpannableString(int num, int bi) {
        // Builds text such as "已选3章节 / 共需40书币\n余额：…" with the chosen count, the cost and the
        // user's coin and voucher balance.
        StringBuilder info = new StringBuilder();
        info.append("已选");
        info.append(num);
        info.append("章节 / 共需");
        info.append(bi);
        info.append("书币\n余额：");
        // The balance is read from the shared user info only when logged in with a result present;
        // otherwise it shows zeros.
        if (Constants.isLogin()&&Constants.UserInfo.getResult()!=null) {
            info.append(Constants.UserInfo.getResult().getBi());
            info.append("书币 + ");
            info.append(Constants.UserInfo.getResult().getVouchers());
            info.append("书券");
        } else {
            info.append("0");
            info.append("书币 + ");
            info.append("0");
            info.append("书券");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        // The first span starts at index 2, right after the two-character prefix, and ends at the
        // first "章节". The second span runs from two characters past "共需" to the first "书币". For
        // num 3 and bi 40 these are [2,3), covering "3", and [10,12), covering "40".
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 2, info.indexOf("章节"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), info.indexOf("共需") + 2, info.indexOf("书币"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SpannableString.valueOf(builder);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("批量下载");
    }

    @Override
    public void reLoadData() {
        // The retry view reloads the chapter list.
        getChaptersDownloadInfo();
    }

    /**
     * 章节下载信息获取
     */
    private void getChaptersDownloadInfo() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> params = NetParams.getMap();
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("bid", book_id);
        params = CheckParams.checkNull(params);
        LogUtil.e("https://api.reader.example/p/member_download_list.php");
        OkHttpUtils.post()
                .url("https://api.reader.example/p/member_download_list.php")
                .params(params)
                .build().execute(
                new EntityCallback<ChapterDownloadEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(ChapterDownloadEntity mChapterDownloadEntity, int id) {
                        if (mChapterDownloadEntity == null) {
                            showReDoView();
                            return;
                        }
                        // The destroyed check comes after the null check so a missing response
                        // still shows the retry view.
                        if (getSoftReferenceActivity().isDestroyed()) return;
                        if (mChapterDownloadEntity.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                            if (!ReLoginDialog.newInstance().isAdded()) {
                                ReLoginDialog.newInstance().show(getSupportFragmentManager(), "re_login");
                            }
                            return;
                        }

                        if (mChapterDownloadEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            // Kept in the field because initViews later rebuilds the adapter from
                            // it.
                            DownloadChaptersActivity.this.mChapterDownloadEntity = mChapterDownloadEntity;
                            mExpandableListAdapter = new CustomExpandableLvAdapter(DownloadChaptersActivity.this, book_id, mExpandableListView, mChapterDownloadEntity.getResult().getChapter_list());
                            mExpandableListView.setAdapter(mExpandableListAdapter);
                            mExpandableListAdapter.setOnCheckListener(mOnCheckListener);
                        } else {
                            showReDoView();
                        }
                    }
                }
        );
    }

    /**
     * Receives the adapter's selection and refreshes the summary and button from it.
     */
    private CustomExpandableLvAdapter.OnCheckListener mOnCheckListener = new CustomExpandableLvAdapter.OnCheckListener() {
        @Override
        public void checkedChapter(int num, int bi, List<ChapterDownloadEntity.ResultBean.ChapterListBean> mChapterListBeans) {
            DownloadChaptersActivity.this.num = num;
            DownloadChaptersActivity.this.bi = bi;
            DownloadChaptersActivity.this.mChapterListBeans.clear();
            DownloadChaptersActivity.this.mChapterListBeans.addAll(mChapterListBeans);
            download_info.setText(getSpannableString(DownloadChaptersActivity.this.num, DownloadChaptersActivity.this.bi));
            // The button state is chosen by the selection and the balance, which is coins plus
            // vouchers. For example, with cost 50, 30 coins and 20 vouchers, 50 ≤ 50 gives tag 2,
            // while 29 coins gives tag 3. A selection costing 0 gives tag 1, and an empty
            // selection only changes the label and keeps the previous tag.
            if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi == 0) {
                download.setText("免费下载");
                download.setTag(1);
            } else if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi > 0 && DownloadChaptersActivity.this.bi <= (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
                download.setText("确认下载");
                download.setTag(2);
            } else if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi > 0 && DownloadChaptersActivity.this.bi > (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
                download.setText("余额不足，充值并购买");
                download.setTag(3);
            } else {
                download.setText("请选择下载章节");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-runs the listener's rules with the stored count and cost, so the text and button
        // reflect whatever Constants.UserInfo holds when any started activity returns.
        download_info.setText(getSpannableString(DownloadChaptersActivity.this.num, DownloadChaptersActivity.this.bi));
        if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi == 0) {
            download.setText("免费下载");
            download.setTag(1);
        } else if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi > 0 && DownloadChaptersActivity.this.bi <= (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
            download.setText("确认下载");
            download.setTag(2);
        } else if (DownloadChaptersActivity.this.num > 0 && DownloadChaptersActivity.this.bi > 0 && DownloadChaptersActivity.this.bi > (Constants.UserInfo.getResult().getBi() + Constants.UserInfo.getResult().getVouchers())) {
            download.setText("余额不足，充值并购买");
            download.setTag(3);
        } else {
            download.setText("请选择下载章节");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only message 61002 is handled, and it rebuilds the list with nothing selected. The
        // subscription is on the main thread, so initViews may touch views.
        if (event.getMessage() == 61002) {
            initViews();
        }
    }
}
