/*
 * Shows a grid of emoji images, one ImageView per drawable resource id. A tap sends the phrase
 * EmotionsParser returns for that grid position to the EmojiListener, if one is set.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calrolix.akxs.interfaces.EmojiListener;
import com.calrolix.akxs.utils.emojiUtils.EmotionsParser;

import java.util.List;

public class EmojiGvAdapter extends ArrayAdapter<Integer> {

    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        this.mEmojiListener = emojiListener;
    }

    public EmojiGvAdapter(Context context, int resource, List<Integer> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on each call and convertView is ignored. The phrase is looked
        // up by grid position, not by the resource id shown.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(getItem(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmojiListener != null) {
                    mEmojiListener.stringByEmoji(EmotionsParser.getEmotionPhrase(position));
                }
            }
        });
        return imageView;
    }
}
