/*
 * Shows the contents of one book list, identified by an "id" passed in through mMap. It posts that
 * id to the book list content endpoint and, on success, fills a ListView whose header carries the
 * title, intro, clickable tag chips and up to four cover thumbnails. Behind the list, the first
 * book's cover is blurred into a background image, and a vibrant color taken from it tints the
 * title and back icon. Until data arrives the list and background stay hidden under white bars,
 * and they switch to transparent bars once the content is shown. Tapping a row opens that book's
 * details, and tapping a tag opens a listing for that tag.
 */
package com.calrolix.akxs.activitys.book;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.adapters.TypeFreeLvAdapter;
import com.calrolix.akxs.custom_views.FlowLayout;
import com.calrolix.akxs.entitys.BookListItemBean;
import com.calrolix.akxs.entitys.TopicListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.ColorUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FastBlurUtil;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MapUtils;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.ViewsUtils;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.CheckParams;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BookListDetailActivity extends BaseActivity {
    /**
     * The adapter keeps this same list instance; refreshViews clears and refills it in place
     * rather than replacing it, so notifyDataSetChanged is enough to redraw.
     */
    private List<BookListItemBean> mBookListItemBeans = new ArrayList<>();
    private TypeFreeLvAdapter mTypeFreeLvAdapter;
    private RelativeLayout actionBarView;
    private ListView mListView;
    private ImageView mBgIv;
    private View mHeadView;
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private View statusView;
    private String book_list_id;
    /**
     * When true, the background and list are shown and the status and action bars go transparent
     * so the blurred image shows through; when false, both are hidden behind white bars, which is
     * the loading and error look.
     */
    private void initViewVisibility(boolean able){
        if(able){
            mBgIv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            statusView.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        }else {
            mBgIv.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            statusView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
            actionBarView.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        }
    }
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_topic_list);
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        getTopicList();
    }

    @Override
    public void doSomethingOnCreate() {
        // The base status view and action bar are hidden because this layout carries its own
        // status spacer and custom action bar.
        showBaseStatusView(false);
        showLoadView();
        isShowActionBar(false);
        // The value stored under "id" is cast to String, so the caller must pass the id as a
        // String or this line throws ClassCastException.
        book_list_id = (String) mMap.get("id");

        mBgIv = findViewById(R.id.bg_iv);

        statusView = findViewById(R.id.status_view);
        // The spacer is sized to the system status bar height so the custom action bar sits just
        // below it; the cast requires the spacer's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        params.height = StatusBarCompat.getStatusBarHeight(this);
        statusView.setLayoutParams(params);

        actionBarView = findViewById(R.id.custom_action_bar_1);
        actionBarView.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        mActionBarTitleTv = findViewById(R.id.custom_title);
        setBackView(R.id.custom_back);

        mListView = findViewById(R.id.topic_list_lv);
        mHeadView = View.inflate(this, R.layout.topic_list_lv_head_layout,null);
        // The header is added before setAdapter, which older Android ListViews require; adding it
        // afterwards fails there.
        mListView.addHeaderView(mHeadView);
        mTypeFreeLvAdapter = new TypeFreeLvAdapter(this,0,mBookListItemBeans);
        mTypeFreeLvAdapter.setTopicLv(true);
        mListView.setAdapter(mTypeFreeLvAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header view
                if(i == 0){
                    return;
                }
                // The shared mMap is cleared and reused for the next screen. Positions are shifted
                // by the header, so tapping position 1 opens the book at index 0.
                mMap.clear();
                mMap.put("book_id",mBookListItemBeans.get(i-1).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                        BookDetailActivity.class,mMap);
            }
        });

        // Hides the list and background until the first response, and getTopicList is also the
        // retry path.
        initViewVisibility(false);
        getTopicList();
    }

    private void getTopicList(){
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String > map = NetParams.getMap();
        // Besides the verify/key pair, the request names the list by book_list_id and sends the
        // current Constants.SEX as the channel.
        map.put("source","10000");
        map.put("verify",verify);
        map.put("key",key);
        map.put("type","bl");
        map.put("id",book_list_id);
        map.put("sex_channel", Constants.SEX);
        map = CheckParams.checkNull(map);
        LogUtil.d("https://api.bookapp.example/booklist_cont.php");
        LogUtil.d(map);
        OkHttpUtils
                .post()
                .url("https://api.bookapp.example/booklist_cont.php")
                .params(map)
                .build()
                .execute(new EntityCallback<TopicListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(TopicListEntity response, int id) {
                        // A null body shows the retry view before the destroyed check runs; the
                        // destroyed check only guards the success and status branches below.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        if(getSoftReferenceActivity().isDestroyed()){
                            return;
                        }
                        if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                            showRootView();
                            refreshViews(response);
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    private void refreshViews(TopicListEntity entity){
        LogUtil.d("refreshViews");
        mBookListItemBeans.clear();
        if(entity.getResult().getBook_list() == null){
            // A missing book_list leaves the list empty rather than null, so the adapter always
            // has a list to draw.
            mBookListItemBeans.addAll(new ArrayList<BookListItemBean>());
        }else {
            mBookListItemBeans.addAll(entity.getResult().getBook_list());
        }
        mTypeFreeLvAdapter.notifyDataSetChanged();

        initViewVisibility(true);
        mActionBarTitleTv.setText(entity.getResult().getTitle());
        // initHeadView is what assigns mPic1 to mPic4, so it has to run before the thumbnail array
        // below is built, or the array would hold nulls.
        initHeadView(entity.getResult());
        if(entity.getResult().getBook_list() != null && !entity.getResult().getBook_list().isEmpty()){
            ImageView[] imageViews = new ImageView[]{mPic1,mPic2,mPic3,mPic4};
            int iMax;
            // At most four thumbnails are filled. With 6 books iMax is 4; with 2 books only pic_1
            // and pic_2 are set and the other two are left as they were.
            if(entity.getResult().getBook_list().size() <= 4){
                iMax = entity.getResult().getBook_list().size();
            }else {
                iMax = 4;
            }
            for (int i = 0 ; i < iMax ; i++){
                BookListItemBean itemBean = entity.getResult().getBook_list().get(i);
                // Entries with no picture are skipped, which leaves that thumbnail slot unchanged.
                if(itemBean == null || TextUtils.isEmpty(itemBean.getPic())){
                    continue;
                }
                ImageByGlide.setRoundImage(this,itemBean.getPic(),imageViews[i],5);
            }
        }
        if(entity.getResult().getBook_list() != null && !entity.getResult().getBook_list().isEmpty()){
            // The first book's cover is loaded at full size. It is blurred with radius 20 for the
            // background, and a 24-color Palette picks the tint. When there is no vibrant swatch,
            // the title and back icon keep their current colors.
            Glide.with(BookListDetailActivity.this)
                    .asBitmap()
                    .load(entity.getResult().getBook_list().get(0).getPic())
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            mBgIv.setImageBitmap(FastBlurUtil.doBlur(resource,20,true));
                            Palette palette = Palette.generate(resource, 24);
                            if (palette.getVibrantSwatch() != null) {
                                int color = palette.getVibrantColor(0);
                                // The vibrant color is passed through ColorUtils.getFanColor
                                // before it is applied to both the title text and the back icon
                                // drawable.
                                color = ColorUtils.getFanColor(color);
                                mActionBarTitleTv.setTextColor(color);
                                mActionBarBackIv.setImageDrawable(ViewsUtils
                                        .changeDrawableColor(mActionBarBackIv.getDrawable(),color));
                            }
                        }
                    });
        }
    }

    private void initHeadView(TopicListEntity.ResultBean resultBean) {
        TextView titleTv = mHeadView.findViewById(R.id.topic_title_tv);
        titleTv.setText(resultBean.getTitle());
        TextView introTv = mHeadView.findViewById(R.id.topic_intro_tv);
        introTv.setText(resultBean.getIntro());
        FlowLayout flowLayout = mHeadView.findViewById(R.id.topic_tags_layout);
        if (!TextUtils.isEmpty(resultBean.getTag())) {
            // Tags come comma-separated: "a,b" makes two chips. A string of only commas splits to
            // an empty array, so the length check adds no chips.
            String[] tags = resultBean.getTag().split(",");
            if (tags.length > 0) {
                for (final String tag : tags) {
                    TextView tagTv = new TextView(this);
                    tagTv.setTextSize(12);
                    tagTv.setText(tag);
                    tagTv.setTextColor(ContextCompat.getColor(this,R.color.md_grey_800));
                    tagTv.setPadding(25,5,25,5);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(8);     // 设置矩形的圆角半径
                    // The border width is half of 1dp in pixels with integer division; for
                    // example, dipTopx(1) = 3 gives a 1 px stroke.
                    int dd = DpiUtils.dipTopx(1) / 2;
                    drawable.setStroke(dd, ContextCompat.getColor(this,R.color.md_grey_800));   // 设置边框的宽度和颜色
                    tagTv.setBackground(drawable);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5,5,10,5);
                    flowLayout.addView(tagTv, layoutParams);

                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewsUtils.setViewNotDoubleClick(view);
                            // MapUtils holds a shared map, so it is cleared before the tag
                            // screen's arguments are set; the tag text is passed as both typename
                            // and kw, with type "1".
                            MapUtils.clear();
                            MapUtils.getMap().put("type","1");
                            MapUtils.getMap().put("typename" ,tag);
                            MapUtils.getMap().put("kw" ,tag);
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(),
                                    ClassifyListForTypesOrTagsActivity.class,MapUtils.getMap());
                        }
                    });
                }
            }
        }

        // These header image views are looked up here and then filled by the thumbnail loop in
        // refreshViews.
        mPic1 = mHeadView.findViewById(R.id.pic_1);
        mPic2 = mHeadView.findViewById(R.id.pic_2);
        mPic3 = mHeadView.findViewById(R.id.pic_3);
        mPic4 = mHeadView.findViewById(R.id.pic_4);

    }
}
