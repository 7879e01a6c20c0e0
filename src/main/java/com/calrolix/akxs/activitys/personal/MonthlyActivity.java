/*
 * Shows the signed-in user's monthly-membership screen: avatar, nickname and membership state from
 * the cached user info, plus a list of purchase options fetched from the server. On create it
 * registers for EventBus events, wires the header buttons, binds the adapter to mListList and
 * posts the price request. A successful reply replaces the list contents and refreshes the
 * adapter, while an error or non-success status shows the retry view, whose reLoadData repeats the
 * request. Tapping a row's open button creates an OpenMonthlyDialog held in lOpenMonthlyDialog,
 * which onActivityResult and onEvent later refresh or dismiss.
 */
package com.calrolix.akxs.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.system.MonthRuleActivity;
import com.calrolix.akxs.activitys.system.PrerogativeActivity;
import com.calrolix.akxs.custom_views.ScrollListView;
import com.calrolix.akxs.dialogs.OpenMonthlyDialog;
import com.calrolix.akxs.entitys.MonthlyListEntity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.MessageEvent;
import com.calrolix.akxs.publics.NetParams;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.SkipActivityUtil;
import com.calrolix.akxs.utils.glideUtils.ImageByGlide;
import com.calrolix.akxs.utils.okhttp.EntityCallback;
import com.calrolix.akxs.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthlyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each row is a raw JSON array of mixed values. The adapter holds this same list instance, so
     * the code only clears and refills it and never reassigns it.
     */
    private List<List<Object>> mListList = new ArrayList<>();
    private MonthlyLvAdapter mMonthlyLvAdapter;
    /**
     * Null until the first open tap. After that it points at the most recently created dialog.
     */
    private OpenMonthlyDialog lOpenMonthlyDialog;
    @Override
    public void setRootView() {
        initRootView(R.layout.activity_monthly);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until the price response switches to the root view or the
        // retry view.
        showLoadView();
        EventBus.getDefault().register(this);
        isShowRightIv(true);
        mActionRightIv.setImageResource(R.drawable.dou_ticket_rule);
        // Applies 15dp of padding on every side, shrinking the rule icon inside its header button.
        mActionRightIv .setPadding(DpiUtils.dipTopx(15), DpiUtils.dipTopx(15), DpiUtils.dipTopx(15), DpiUtils.dipTopx(15));
        mActionRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), MonthRuleActivity.class);
            }
        });
        ImageView tim = findViewById(R.id.user_avatar);
        // Reads Constants.UserInfo.getResult() with no null check, so user info must already be
        // loaded before this screen opens.
        ImageByGlide.setAvatarImage(MonthlyActivity.this, Constants.UserInfo.getResult().getPic(), tim);
        TextView tnick = findViewById(R.id.user_nike_name);
        tnick.setText(Constants.UserInfo.getResult().getContact());
        TextView tmonthly = findViewById(R.id.user_monthly);
        // Only a getMon() value of 1 selects by_txt_1. Any other value shows by_txt_2.
        tmonthly.setText(getString(Constants.UserInfo.getResult().getMon() == 1 ? R.string.by_txt_1 : R.string.by_txt_2));
        ScrollListView monthlyLv = findViewById(R.id.monthly_lv);
        monthlyLv.setAdapter(mMonthlyLvAdapter = new MonthlyLvAdapter(MonthlyActivity.this, 0, mListList));
        monthlyLv.setDivider(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.list_divider));
        // All three tiles share onClick, which opens PrerogativeActivity whichever tile was
        // tapped.
        findViewById(R.id.tq_1).setOnClickListener(this);
        findViewById(R.id.tq_2).setOnClickListener(this);
        findViewById(R.id.tq_3).setOnClickListener(this);
        httpGetPaymentMessage();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle(getString(R.string.dialog_open_month_vip));
    }

    @Override
    public void reLoadData() {
        httpGetPaymentMessage();
    }

    /**
     * Builds the shared base params, adds a verify time value from NetParams and a key computed
     * from it, then posts the form and handles the reply on the callbacks below.
     */
    private void httpGetPaymentMessage() {
        Map<String, String> map = NetParams.getMap();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        map.put("verify", verify);
        map.put("key", key);
        LogUtil.d("https://api.reader.example//monthly_amt.php");
        LogUtil.d(map);
        PostFormBuilder buider = OkHttpUtils.post().url("https://api.reader.example//monthly_amt.php");
        buider.params(map)
                .build()
                .execute(new EntityCallback<MonthlyListEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }

                    @Override
                    public void onResponse(MonthlyListEntity response, int id) {
                        // A null parsed response is treated like a failed call and offers a retry.
                        if (response == null) {
                            showReDoView();
                            return;
                        }
                        // Stops before touching any view once the activity is destroyed, because
                        // the reply can arrive after the user has left.
                        if (getSoftReferenceActivity().isDestroyed()) {
                            return;
                        }
                        if (response == null || !TextUtils.equals(response.getStatus(), StaticKey.ResultCode.SUCCESS_CODE)) {
                            showReDoView();
                        } else {
                            showRootView();
                            // Clearing before addAll makes a reload replace the rows instead of
                            // appending duplicates. Clear and addAll must both act on the
                            // adapter's own list, or notifyDataSetChanged shows nothing new.
                            mListList.clear();
                            mListList.addAll(response.getResult().getList());
                            mMonthlyLvAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), PrerogativeActivity.class);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8101 is handled. It asks the open dialog to refresh its balance, and
        // the null check covers results arriving before any dialog was opened.
        if(requestCode == 8101){
            if (lOpenMonthlyDialog != null) {
                lOpenMonthlyDialog.refreshYue();
            }
        }
    }

    /**
     * Binds each row array to item_monthly_layout. Index 0 is read as the month count, index 1 as
     * the price, and index 3 as secondary text.
     */
    class MonthlyLvAdapter extends ArrayAdapter<List<Object>> {

        MonthlyLvAdapter(@NonNull Context context, int resource, @NonNull List<List<Object>> objects) {
            super(context, resource, objects);
        }


        @Override
        public int getCount() {
            return super.getCount();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            View v = convertView;
            ViewHolder viewHolder;
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_monthly_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mTextView = (TextView) v.findViewById(R.id.text_1);
                viewHolder.open = v.findViewById(R.id.open);
                viewHolder.mTextView2 = (TextView) v.findViewById(R.id.text_2);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            final List<Object> userinfo = getItem(position);
            // The numbers must arrive as Double, which generic JSON parsing produces for numbers
            // in an Object list. Any other type throws ClassCastException here.
            int mon = ((Double) userinfo.get(0)).intValue();
            int money = ((Double) userinfo.get(1)).intValue();
            // The price is multiplied by 100 before display. For example, mon 3 and money 6 give
            // "3" + month label + "600" + suffix.
            String str = mon+ getString(R.string.dialog_month)  + (money*100) + getString(R.string.ph_sb);
            SpannableString ss = new SpannableString(str);
            // The coloured range starts two characters after the month label begins and ends two
            // characters before the end, so mainly the number between label and suffix is
            // highlighted.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.monthly_color)), str.indexOf(getString(R.string.dialog_month)) + 2, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mTextView2.setText((CharSequence) (userinfo.get(3)));
            // text_2 is filled from index 3 but always hidden.
            viewHolder.mTextView2.setVisibility(View.GONE);
            viewHolder.mTextView.setText(ss);
            viewHolder.open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the whole row array. The field keeps the reference so
                    // later results and events can reach this dialog.
                    lOpenMonthlyDialog = OpenMonthlyDialog.newInstance(userinfo);
                    lOpenMonthlyDialog.show(getSupportFragmentManager(), "open monthly");
                }
            });
            return v;
        }

        class ViewHolder {
            TextView mTextView,mTextView2;
            TextView open;
        }
    }
    /**
     * Runs on the main thread, so dismissing the dialog here is a UI-thread call. Only message
     * 81001 acts, and only when a dialog has been opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        if(event.getMessage() == 81001 && lOpenMonthlyDialog != null){
            lOpenMonthlyDialog.dismiss();
        }

    }
}
