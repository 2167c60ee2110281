package com.renrelix.emojicon;

import com.renrelix.emojicon.emoji.Emojicon;

/**
 * Told when an emoji of the emoji keyboard is tapped.
 */
public interface EmojiconClickListener {
    void onEmojiconSelected(Emojicon emojicon);
}
