package com.renrelix.emojicon;

import android.view.View;

/**
 * Told when the emoji keyboard's backspace key is tapped.
 */
public interface EmojiconBackspaceListener {
    void onEmojiconBackspaceClicked(View v);
}
