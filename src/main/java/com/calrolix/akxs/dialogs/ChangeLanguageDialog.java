/*
 * Lets the user pick the app language from a bottom-sheet list. The first row means the system
 * default, and the remaining rows come from a string array resource. On opening, one row is
 * highlighted based on the saved locale preference. Tapping a different row writes the matching
 * Locale, or null for the default, to shared preferences. It then reapplies the language through
 * LanguageUtil and notifies ChangedCallBack. The language_list rows and
 * LanguageUtil.mSupportLanguages must share the same order, because a row position minus one
 * indexes that array.
 */
package com.calrolix.akxs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.custom_views.BaseDialogFragment;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChangeLanguageDialog extends BaseDialogFragment {

    /**
     * Row labels: index 0 is the default entry, and index n is language_list[n - 1].
     */
    private List<String> mLanguageList;

    private ListAdapter mListAdapter;

    private ChangedCallBack mChangedCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setChangedCallBack(ChangedCallBack changedCallBack) {
        mChangedCallBack = changedCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_language_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wl.windowAnimations = R.style.dialogAnim;
        window.setAttributes(wl);

        String[] strings = getContext().getResources().getStringArray(R.array.language_list);

        mLanguageList = new ArrayList<>();

        mLanguageList.add(getContext().getString(R.string.default_language));

        mLanguageList.addAll(Arrays.asList(strings));

        ListView languageLv = view.findViewById(R.id.language_lv);

        mListAdapter = new ListAdapter(getContext());

        // Null means no explicit choice was saved, which selects the default row.
        Locale locale = SharedPreferencesUtil.getLocalInstance().getObject(StaticKey.SharedPreferencesPKey.Language, Locale.class);

        if (locale == null) {
            mListAdapter.select_id = 0;
        } else {
            // The saved value only decides default versus non-default. Which non-default row is
            // highlighted depends on Constants.Language, not on the stored Locale. A TW or HK
            // country code or a Hant script tag selects row 2, and anything else selects row 1. So
            // select_id is only ever 0, 1 or 2.
            boolean isTW = Constants.Language.getCountry().contains("TW");
            boolean isHK = Constants.Language.getCountry().contains("HK");
            boolean isHant = Constants.Language.toLanguageTag().contains("Hant");
            if (isTW || isHK || isHant) {
                mListAdapter.select_id = 2;
            } else {
                mListAdapter.select_id = 1;
            }
        }

        languageLv.setAdapter(mListAdapter);

        languageLv.setOnItemClickListener((parent, view1, position, id) -> {
            // Tapping the row that is already highlighted just closes the dialog, without touching
            // preferences.
            if (mListAdapter.select_id == position) {
                dialog.dismiss();
            } else {
                if (position == 0) {
                    SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.Language, null);
                } else {
                    // Skips past the default row. For example, tapping position 2 stores
                    // mSupportLanguages[1].
                    SharedPreferencesUtil.getLocalInstance().putObject(StaticKey.SharedPreferencesPKey.Language, LanguageUtil.mSupportLanguages[position - 1]);
                }
                // Runs after the preference write so that the new value is the one applied. This
                // branch does not dismiss the dialog.
                LanguageUtil.initSystemLanguage();
                if (mChangedCallBack != null) {
                    mChangedCallBack.changeLanguage();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(view12 -> dialog.dismiss());

        return dialog;
    }

    /**
     * Builds one centred TextView per row. The row at select_id gets the accent colour and the
     * others grey. It reads the outer mLanguageList, so that list must be filled before setAdapter
     * is called.
     */
    class ListAdapter extends ArrayAdapter<String> {

        /**
         * Index of the highlighted row. It is set once before setAdapter and is not changed by
         * taps.
         */
        int select_id = 0;

        public ListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            // The count comes from the outer list, not from the ArrayAdapter's own storage, which
            // stays empty because super is given no items.
            return mLanguageList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(getContext());
            textView.setText(mLanguageList.get(position));
            textView.setTextSize(16);
            textView.setPadding(DpiUtils.dipTopx(15), DpiUtils.dipTopx(15),
                    DpiUtils.dipTopx(15), DpiUtils.dipTopx(15));
            textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            textView.setGravity(Gravity.CENTER);
            if (position == select_id) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.md_grey_800));
            }
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return textView;
        }
    }

    public interface ChangedCallBack {
        void changeLanguage();
    }
}
