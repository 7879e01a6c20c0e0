/*
 * Lists frequently asked questions with their answers, taken from two parallel string lists. The
 * row count comes from the question list alone, so the answer list must have at least as many
 * entries. When an answer contains the zxkf string resource, that phrase becomes a clickable link
 * that opens KfActivity.
 */
package com.calrolix.akxs.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.system.KfActivity;
import com.calrolix.akxs.utils.SkipActivityUtil;

import java.util.List;

public class CommonSuggestionLvAdapter extends ArrayAdapter {

    private List<String> mQuestions;
    private List<String> mAnswers;

    public CommonSuggestionLvAdapter(Context context, List<String> questions, List<String> answers) {
        // No item list is passed to the superclass; getCount and getView read the two lists
        // directly.
        super(context, 0);
        this.mQuestions = questions;
        this.mAnswers = answers;
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_suggestion_layout, null);
            holder = new ViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.question_title);
            holder.answer = (TextView) convertView.findViewById(R.id.answer_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.question.setText(mQuestions.get(position));

        String answer=mAnswers.get(position);

        final String zxkf=getContext().getString(R.string.zxkf);

        // indexOf finds only the first occurrence, so only that one occurrence becomes a link.
        int index = answer.indexOf(zxkf);

        // Make the customer-service phrase in the answer a clickable link
        if(index>=0){

            SpannableString spanQ = new SpannableString(answer);
            ClickableSpan clickSpanQ = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Casting getContext() to Activity means the adapter must be built with an
                    // Activity context.
                    SkipActivityUtil.DoSkipToActivityByClass((Activity) getContext(), KfActivity.class);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    ds.setUnderlineText(true);
                }
            };
            // If the phrase starts at index 12 and is 4 characters long, the span covers 12 up to
            // 16. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the link.
            spanQ.setSpan(clickSpanQ, index, index+zxkf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ClickableSpan receives taps only when the TextView uses a link movement method; the
            // transparent highlight hides the pressed-state colour.
            holder.answer.setMovementMethod(LinkMovementMethod.getInstance());
            holder.answer.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
            holder.answer.setText(spanQ);
        }else{
            holder.answer.setText(mAnswers.get(position));
        }

        return convertView;
    }

    class ViewHolder {
        TextView question, answer;
    }
}
