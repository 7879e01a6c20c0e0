/*
 * Shows an author's page with avatar, name, a styled line giving the number of works and the total
 * words, and the author's books listed in a ScrollListView. setRootView reads writer_id from mMap
 * before doSomethingOnCreate calls getWriterInfo, which posts it as zid. The response callback
 * sets the header views, sums each book's num for the word total and refills the adapter's list in
 * place. The book count and total are shown in accent color and larger text through spans placed
 * by character index.
 */
package com.calrolix.akxs.activitys.book;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.WriterInfoEntity;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WriterInfoActivity extends BaseActivity {

    private String writer_id;
    private ImageView avatar_iv;
    private TextView writer_tv;
    private TextView info_tv;
    private List<BookListItemBean> mBookListItemBeanList=new ArrayList<>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_writer_info);
        // Read before doSomethingOnCreate because getWriterInfo sends this value as zid.
        writer_id= (String) mMap.get("writer_id");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        avatar_iv = (ImageView) findViewById(R.id.writer_avatar);
        writer_tv = (TextView) findViewById(R.id.writer_name);
        info_tv = (TextView) findViewById(R.id.info);

        ScrollListView lScrollListView = (ScrollListView) findViewById(R.id.scroll_lv);
        lScrollListView.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.list_divider));
        // The adapter gets the same list that onResponse later clears and refills, so
        // notifyDataSetChanged is enough to show new books.
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this,0,mBookListItemBeanList);
        lScrollListView.setAdapter(mTypeFreeLvAdapter);
        getWriterInfo();
    }

    /**
     * The body is empty, so leaving the retry view starts no new request from here.
     */
    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {

        setTitle("作者主页");

    }
    private void getWriterInfo(){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("zid", writer_id);
        Map<String, String> stringStringMap = CheckParams.checkNull(map);
        LogUtil.i(stringStringMap);
        LogUtil.i("https://api.bookapp.example/collections.php");
        OkHttpUtils.post()
                .url("https://api.bookapp.example/collections.php")
                .params(stringStringMap)
                .build()
                .execute(new EntityCallback<WriterInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }
                    @Override
                    public void onResponse(WriterInfoEntity response, int id) {
                        // Here the null check comes before the destroyed check, so a null response
                        // shows the retry view even if the activity is being torn down.
                        if (response == null){showReDoView();return;}

                        if (getSoftReferenceActivity().isDestroyed()){return;}
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)){
                            showRootView();
                            ImageByGlide.setAvatarImage(getSoftReferenceContext(), response.getResult().getUpic(),avatar_iv);
                            writer_tv.setText(response.getResult().getContact());
                            // Each book's num is parsed with Integer.parseInt. An empty or
                            // non-numeric num is skipped, and the int sum wraps
                            // past Integer.MAX_VALUE.
                            int lWords=0;
                            if (!response.getResult().getBook_list().isEmpty()){
                                for (BookListItemBean lBookListItemBean :response.getResult().getBook_list()){
                                    try {
                                        int lSum = Integer.parseInt(lBookListItemBean.getNum());
                                        lWords+=lSum;
                                    } catch (NumberFormatException e) {
                                        LogUtil.i("invalid word count: " + lBookListItemBean.getNum());
                                    }
                                }
                            }
                            // The total is shown in units of 10,000 words. With FLOOR, 123456
                            // becomes 12.3456 and shows as "12.3". Because "0.0" requires an
                            // integer digit, 5000 shows as "0.5" and 0 shows as "0.0".
                            double dWords = Double.valueOf(lWords)/10000;
                            DecimalFormat df = new DecimalFormat("0.0");
                            df.setRoundingMode(RoundingMode.FLOOR);
                            // With two books and 123456 words, info reads "作品数  2  累计字数  12.3
                            // 万字", where the book count is the list size, not how many nums
                            // parsed.
                            String info = "作品数  "+ response.getResult().getBook_list().size() +"  累计字数  "+df.format(dWords)+"  万字";
                            SpannableStringBuilder builder = new SpannableStringBuilder(info);
                            // The span ends come from indexOf on the labels, while the start 3 is
                            // the length of "作品数". In the example above, indexOf("累计字数") is 8, so
                            // the first span covers [3, 8), which is "  2  " including its spaces.
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(),R.color.colorAccent)), 3,
                                    info.indexOf("累计字数"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), 3,
                                    info.indexOf("累计字数"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The +4 skips the four characters of "累计字数": the start is 8 + 4 = 12
                            // and indexOf("万字") is 20, so the span [12, 20) covers "  12.3  ". If
                            // a label's text changes, 3 and 4 must change with it.
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(),R.color.colorAccent)), info.indexOf("累计字数") + 4,
                                    info.indexOf("万字"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(20)), info.indexOf("累计字数") + 4,
                                    info.indexOf("万字"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            info_tv.setText(builder);

                            // Unlike the topic screens, an empty book list shows no empty view
                            // here; the header keeps showing 0 works and 0.0.
                            mBookListItemBeanList.clear();
                            mBookListItemBeanList.addAll(response.getResult().getBook_list());
                            mTypeFreeLvAdapter.notifyDataSetChanged();

                        }else {
                            showReDoView();
                        }
                    }
                });
    }
}
