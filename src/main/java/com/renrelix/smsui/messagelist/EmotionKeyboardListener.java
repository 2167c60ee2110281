package com.renrelix.smsui.messagelist;

import com.renrelix.emojicon.EmojiconPopupBuilder;
import com.rensaza.callerid.R;

/**
 * The emoji button shows a keyboard icon while the emoji keyboard is open, and the emoji icon
 * otherwise.
 */
class EmotionKeyboardListener implements EmojiconPopupBuilder.OnShowingChangedListener {
    private final ComposeView view;

    EmotionKeyboardListener(ComposeView view) {
        this.view = view;
    }

    @Override
    public void onShowingChanged(boolean showing) {
        // Called whenever the emoji keyboard opens or closes.
        view.emotionButton.setImageResource(showing ? R.drawable.sms_keyboard : R.drawable.sms_emotion);
    }
}
