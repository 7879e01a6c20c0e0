/*
 * Turns emoji phrases in a text into inline pictures: it scans the text with
 * EmotionsParser.PATTERN and lays an ImageSpan over each match the parser recognises. The phrase
 * characters stay in the string underneath, and unknown phrases are left as text.
 */
package com.calrolix.akxs.utils.emojiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.util.regex.Matcher;

public class SpannableStringTool {

    //把文字里的表情短语换成表情图（20dp）
    public static SpannableString parseStatusString(String text, Context context, EmotionsParser parser) {
        // Null text becomes an empty string, giving an empty result rather than an exception.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // 20 dp converted to pixels: at density 3.0 this is 60.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Matcher matcher = EmotionsParser.PATTERN.matcher(spannable);
        while (matcher.find()) {
            Drawable drawable = parser.getDrawable(matcher.group(), size);
            if (drawable != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the picture.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
