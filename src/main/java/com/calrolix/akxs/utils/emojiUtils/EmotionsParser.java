/*
 * Maps bracketed phrases to emoji drawable ids by position and provides PATTERN, the regex for
 * candidate phrases; SpannableStringTool runs PATTERN over a text and asks getDrawable for each
 * match. PATTERN matches a run with no brackets inside, so in "[[微笑]]" only the inner "[微笑]" is
 * found, and "[]" never matches.
 */
package com.calrolix.akxs.utils.emojiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情：文字里的 [短语] 对应一张表情图，两个数组下标一一对应
 */
public class EmotionsParser {
    private static final String[] PHRASES = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[点赞]", "[惊讶]", "[睡觉]"};
    /**
     * Entry i must stay paired with PHRASES[i]; both arrays hold eight entries.
     */
    private static final Integer[] DRAWABLES = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08};
    //任意 [..] 片段，不认识的短语原样留着
    static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]+]");

    private final Context mContext;

    public EmotionsParser(Context context) {
        mContext = context;
    }

    public static List<Integer> getAllDrawableID() {
        // A new list each call, so callers can change it without touching DRAWABLES.
        return new ArrayList<>(Arrays.asList(DRAWABLES));
    }

    public static String getEmotionPhrase(int position) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to 7.
        return PHRASES[position];
    }

    //短语对应的表情图，边长 size；不是表情时返回 null
    Drawable getDrawable(String phrase, int size) {
        // An exact, case-sensitive search of the eight phrases.
        int index = Arrays.asList(PHRASES).indexOf(phrase);
        if (index < 0) return null;
        Drawable drawable = ContextCompat.getDrawable(mContext, DRAWABLES[index]);
        // ImageSpan draws with these bounds, so the image is squeezed into a size x size square
        // whatever its own aspect.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
