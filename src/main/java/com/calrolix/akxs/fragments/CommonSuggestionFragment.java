/*
 * Shows a fixed FAQ list: in initAllViews the question and answer string arrays are read from
 * resources and given together to CommonSuggestionLvAdapter. No network or refresh is involved, so
 * the root view is shown at once, and the visibility and reload hooks do nothing.
 */
package com.calrolix.akxs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.adapters.CommonSuggestionLvAdapter;

import java.util.Arrays;
import java.util.List;

public class CommonSuggestionFragment extends BaseFragment {

    private List<String> questions, answers;

    public static CommonSuggestionFragment newInstance() {
        return new CommonSuggestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_common_suggestion);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        //获取字符串数组中的内容
        questions = Arrays.asList(getSoftReferenceContext().getResources().getStringArray(R.array.common_questions));
        // The answers come from a separate resource array; both lists go to the adapter as loaded.
        answers = Arrays.asList(getSoftReferenceContext().getResources().getStringArray(R.array.common_answer));
        showRootView();
        ListView listView = rootView.findViewById(R.id.common_question_lv);
        listView.setAdapter(new CommonSuggestionLvAdapter(getSoftReferenceContext(), questions, answers));
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void reLoadData() {

    }
}
