/*
 * Lets the user pick a sex, records the choice and moves on to MainActivity. Each choice sets
 * Constants.SEX, logs a Firebase event, and stores Sex, PING_DAO and CHOICED_SEX in local
 * preferences. It then forwards any incoming "intent" extra and finishes. Skipping behaves exactly
 * like choosing woman.
 */
package com.calrolix.akxs.activitys.system;

import android.content.Intent;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.FirebaseEventUtils;
import com.calrolix.akxs.utils.SharedPreferencesUtil;
import com.calrolix.akxs.utils.ViewsUtils;

/**
 * 性别的选择
 */
public class SexChoiceActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_sex_choice);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);

        findViewById(R.id.man).setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            // Male is stored as "1" with PING_DAO false; the woman handler below stores "2" with
            // PING_DAO true.
            Constants.SEX = "1";
            FirebaseEventUtils.sendEvent("Choice_Man");
            SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex,"1");
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.PING_DAO, false);
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX,true);
            Intent intent = new Intent(this,MainActivity.class);

            // Forwards the serializable "intent" extra unchanged when the caller supplied one, so
            // MainActivity receives it.
            if (getIntent().getSerializableExtra("intent") != null){
                intent.putExtra("intent", getIntent().getSerializableExtra("intent"));
            }
            startActivity(intent);
            // Finishing removes this screen, so going back from MainActivity does not return here.
            finish();
        });

        findViewById(R.id.woman).setOnClickListener(v -> {
            ViewsUtils.setViewNotDoubleClick(v);
            FirebaseEventUtils.sendEvent("Choice_WoMan");
            Constants.SEX = "2";
            SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex,"2");
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.PING_DAO, true);
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.CHOICED_SEX,true);
            Intent intent = new Intent(this,MainActivity.class);

            if (getIntent().getSerializableExtra("intent") != null){
                intent.putExtra("intent", getIntent().getSerializableExtra("intent"));
            }
            startActivity(intent);
            finish();
        });

        findViewById(R.id.skipTv).setOnClickListener(v -> {
            // Skip reuses the woman handler, so it also logs Choice_WoMan and stores "2".
            findViewById(R.id.woman).performClick();

        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

}
