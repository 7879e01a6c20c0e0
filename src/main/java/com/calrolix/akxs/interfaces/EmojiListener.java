/*
 * Callback that delivers one emoji string to an implementer.
 */
package com.calrolix.akxs.interfaces;

public interface EmojiListener {
    void stringByEmoji(String emoji);
}
